/*
 * Stand-in for the e-book reader's BookmarkQuery: one page of a book's bookmarks of one type.
 */
package org.geometerplus.fbreader.book;

public class BookmarkQuery {

    public final Book book;
    public final int limit, offset;
    /** 0 bookmarks, 1 notes. */
    public int mark_type;

    public BookmarkQuery(Book book, int limit) {
        this(book, limit, 0);
    }

    private BookmarkQuery(Book book, int limit, int offset) {
        this.book = book;
        this.limit = limit;
        this.offset = offset;
    }

    public BookmarkQuery next() {
        BookmarkQuery next = new BookmarkQuery(book, limit, offset + limit);
        next.mark_type = mark_type;
        return next;
    }
}
