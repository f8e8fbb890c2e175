/*
 * Stand-in for the e-book reader's intent extras: a book and a bookmark travel as serialized
 * extras.
 */
package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

/**
 * Puts books and bookmarks in as Java-serialized extras, where the real reader passes them as XML
 * strings.
 */
public class FBReaderIntents {

    private static final String BOOK = "fbreader.book", BOOKMARK = "fbreader.bookmark";

    public static void putBookExtra(Intent intent, Book book) {
        intent.putExtra(BOOK, book);
    }

    public static Book getBookExtra(Intent intent) {
        return (Book) intent.getSerializableExtra(BOOK);
    }

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(BOOKMARK, bookmark);
    }

    public static Bookmark getBookmarkExtra(Intent intent) {
        return (Bookmark) intent.getSerializableExtra(BOOKMARK);
    }
}
