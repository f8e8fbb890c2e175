/*
 * Stand-in for the e-book reader's word cursor: a position in the text, as a paragraph and an
 * element of it.
 */
package org.geometerplus.zlibrary.text.view;

public class ZLTextWordCursor {

    private final ZLTextParagraphCursor paragraph;
    private final int element;

    ZLTextWordCursor(ZLTextParagraphCursor paragraph, int element) {
        this.paragraph = paragraph;
        this.element = element;
    }

    /** Null while no text is open. */
    public ZLTextParagraphCursor getParagraphCursor() {
        return paragraph;
    }

    public int getElementIndex() {
        return element;
    }
}
