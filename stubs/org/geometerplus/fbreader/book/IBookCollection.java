/*
 * Stand-in for the e-book reader's book collection: the library's books and bookmarks.
 */
package org.geometerplus.fbreader.book;

import java.util.List;

public interface IBookCollection {

    /** The visible bookmarks the query asks for, in the order they were made. */
    List<Bookmark> bookmarks(BookmarkQuery query);
}
