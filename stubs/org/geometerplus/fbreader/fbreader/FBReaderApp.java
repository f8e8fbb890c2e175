/*
 * Stand-in for the e-book reader's FBReaderApp: the open book, its model, the reading position and
 * the collection of bookmarks.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public class FBReaderApp extends ZLApplication {

    /** The reader counts a page as this many characters. */
    private static final int PAGE_CHARS = 1500;

    public volatile BookModel Model;
    public final IBookCollection Collection;
    /** Pages per character of text. */
    public float factor = 1f / PAGE_CHARS;

    private volatile Book currentBook;
    private final ZLTextView textView = new ZLTextView();

    public FBReaderApp(IBookCollection collection) {
        Collection = collection;
    }

    public Book getCurrentBook() {
        return currentBook;
    }

    public ZLTextView getTextView() {
        return textView;
    }

    public void openBook(Book book, BookModel model) {
        currentBook = book;
        Model = model;
        gotoPosition(0, 0);
    }

    public void gotoPosition(int paragraph, int element) {
        if (Model == null || paragraph >= Model.paragraphs.size()) return;
        textView.gotoPosition(new ZLTextParagraphCursor(paragraph, Model.paragraphs.get(paragraph).length()), element);
    }

    /** A bookmark at the reading position, with up to maxLength characters of the text there. */
    public Bookmark createBookmark(int maxLength, boolean visible) {
        ZLTextParagraphCursor paragraph = textView.getStartCursor().getParagraphCursor();
        if (currentBook == null || paragraph == null) return null;
        int p = paragraph.getParagraphIndex(), e = textView.getStartCursor().getElementIndex();
        String text = Model.paragraphs.get(p);
        text = text.substring(e, Math.min(text.length(), e + maxLength));
        return new Bookmark(currentBook.getId(), Model.chapterOf(p), text, null, p, e, 0, visible);
    }
}
