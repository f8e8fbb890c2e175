/*
 * Stand-in for the e-book reader's text model: the paragraphs of a book.
 */
package org.geometerplus.zlibrary.text.model;

public interface ZLTextModel {

    int getParagraphsNumber();

    /** Characters in the paragraphs up to and including this one (0 before the first). */
    int getTextLength(int paragraphIndex);
}
