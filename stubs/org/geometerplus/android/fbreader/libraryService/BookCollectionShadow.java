/*
 * Stand-in for the e-book reader's library service: the books the reader opened and their
 * bookmarks and notes, kept in one file of the application ("reader_library") for every instance.
 */
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;
import android.util.Log;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.IBookCollection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps books and bookmarks in static lists guarded by one lock and writes both lists whole to one
 * file with Java serialization after each change. The real shadow binds to the reader's library
 * service instead, which stores them in a database.
 */
public class BookCollectionShadow implements IBookCollection {

    private static final Object LOCK = new Object();
    private static File file;
    private static ArrayList<Book> books = new ArrayList<Book>();
    private static ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

    /** Loads the application's library, unless it is loaded already, then runs onBind. */
    @SuppressWarnings("unchecked")
    public void bindToService(Context context, Runnable onBind) {
        synchronized (LOCK) {
            File f = new File(context.getApplicationContext().getFilesDir(), "reader_library");
            if (!f.equals(file)) {
                file = f;
                books = new ArrayList<Book>();
                bookmarks = new ArrayList<Bookmark>();
                if (f.exists()) {
                    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                        books = (ArrayList<Book>) in.readObject();
                        bookmarks = (ArrayList<Bookmark>) in.readObject();
                    } catch (Exception e) {
                        Log.e("reader", "library unreadable, starting empty", e);
                    }
                }
            }
        }
        // onBind runs at once on the caller's thread, while the real class runs it once its
        // service connection is up.
        if (onBind != null) onBind.run();
    }

    public Book getBookById(long id) {
        synchronized (LOCK) {
            for (Book book : books) {
                if (book.getId() == id) return book;
            }
            return null;
        }
    }

    /** The library's book for this file, added on its first opening. */
    public Book getBookByFile(String path, String title) {
        synchronized (LOCK) {
            long id = 0;
            for (Book book : books) {
                if (book.getPath().equals(path)) return book;
                id = Math.max(id, book.getId());
            }
            Book book = new Book(id + 1, path, title);
            books.add(book);
            save();
            return book;
        }
    }

    /** Adds the bookmark, or replaces the saved one it is a copy of. */
    public void saveBookmark(Bookmark bookmark) {
        synchronized (LOCK) {
            long id = 0;
            for (int i = 0; i < bookmarks.size(); i++) {
                if (bookmark.getId() != 0 && bookmarks.get(i).getId() == bookmark.getId()) {
                    bookmarks.set(i, bookmark);
                    save();
                    return;
                }
                id = Math.max(id, bookmarks.get(i).getId());
            }
            bookmark.setId(id + 1);
            bookmarks.add(bookmark);
            save();
        }
    }

    @Override
    public List<Bookmark> bookmarks(BookmarkQuery query) {
        List<Bookmark> found = new ArrayList<Bookmark>();
        synchronized (LOCK) {
            for (Bookmark b : bookmarks) {
                if (query.book != null && b.getBookId() == query.book.getId() && b.getType() == query.mark_type
                        && b.isVisible()) {
                    found.add(b);
                }
            }
        }
        return found.subList(Math.min(query.offset, found.size()), Math.min(query.offset + query.limit, found.size()));
    }

    private static void save() {
        if (file == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(books);
            out.writeObject(bookmarks);
        } catch (Exception e) {
            Log.e("reader", "library not saved", e);
        }
    }
}
