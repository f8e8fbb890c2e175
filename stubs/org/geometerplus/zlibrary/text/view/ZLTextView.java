/*
 * Stand-in for the e-book reader's text view: keeps the position at the top of the reader's
 * screen.
 */
package org.geometerplus.zlibrary.text.view;

public class ZLTextView {

    private volatile ZLTextWordCursor start = new ZLTextWordCursor(null, 0);

    public ZLTextWordCursor getStartCursor() {
        return start;
    }

    public void gotoPosition(ZLTextParagraphCursor paragraph, int element) {
        start = new ZLTextWordCursor(paragraph, element);
    }
}
