/*
 * Stand-in for the e-book reader's paragraph cursor: a paragraph of the text, whose elements are
 * its characters.
 */
package org.geometerplus.zlibrary.text.view;

public class ZLTextParagraphCursor {

    private final int index, length;

    public ZLTextParagraphCursor(int index, int length) {
        this.index = index;
        this.length = length;
    }

    public int getParagraphIndex() {
        return index;
    }

    public int getParagraphLength() {
        return length;
    }
}
