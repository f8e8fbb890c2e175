/*
 * Stand-in for the e-book reader's Bookmark: a place in a book with the text there; a note
 * (type 1) also carries what the reader wrote.
 */
package org.geometerplus.fbreader.book;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class Bookmark implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum DateType {
        Creation, Access
    }

    /** Orders bookmarks by their place in the book. */
    public static class ByTocComparator implements Comparator<Bookmark> {
        @Override
        public int compare(Bookmark a, Bookmark b) {
            return a.paragraph != b.paragraph ? Integer.compare(a.paragraph, b.paragraph)
                    : Integer.compare(a.element, b.element);
        }
    }

    private long id;
    private final long bookId;
    private final String toc, text, markContent;
    private final int paragraph, element, type;
    private final boolean visible;
    private final Date created = new Date();
    private Date accessed;

    public Bookmark(long bookId, String toc, String text, String markContent, int paragraph, int element,
            int type, boolean visible) {
        this.bookId = bookId;
        this.toc = toc;
        this.text = text;
        this.markContent = markContent;
        this.paragraph = paragraph;
        this.element = element;
        this.type = type;
        this.visible = visible;
    }

    /** The id the collection gave it when first saved, 0 before. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    /** Title of the chapter the bookmark is in. */
    public String getBookToc() {
        return toc;
    }

    public String getText() {
        return text;
    }

    public String getMarkContent() {
        return markContent;
    }

    public int getParagraphIndex() {
        return paragraph;
    }

    public int getElementIndex() {
        return element;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public Date getDate(DateType type) {
        return type == DateType.Creation ? created : accessed;
    }

    public void markAsAccessed() {
        accessed = new Date();
    }
}
