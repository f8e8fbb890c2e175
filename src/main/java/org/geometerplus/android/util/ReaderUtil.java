/*
 * Estimates a one-based page number for a paragraph in the open book from the character count
 * before the view's start cursor, scaled by the application's factor. getCurrentPage calls
 * sizeOfTextBeforeCursor, and both read the shared application instance's model and text view.
 */
package org.geometerplus.android.util;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

public class ReaderUtil {

    /**
     * Null becomes an empty string.
     */
    public static String getStringNoNull(Object str) {
        return (str == null) ? "" : str.toString();
    }

    public static int getCurrentPage(int paragraphNumber) {
        int currentPage = 1;

        FBReaderApp application = (FBReaderApp) ZLApplication.Instance();
        ZLTextModel textModel = application.Model.getTextModel();
        if (textModel != null && textModel.getParagraphsNumber() != 0) {
            int textSize = sizeOfTextBeforeCursor(paragraphNumber);
            // -1 means the cursor has no paragraph, so the full text length is used instead.
            if (textSize == -1) {
                textSize = textModel.getTextLength(textModel.getParagraphsNumber() - 1) - 1;
            }
            if (textSize < 1) {
                textSize = 1;
            }
            final float pages = textSize * application.factor;
            // Example: textSize 1000 and factor 0.01 give pages 10, so currentPage is
            // (int)(10.995), which is 10.
            currentPage = (int) (1.0f + pages - 0.5f * application.factor);
            currentPage = currentPage > 1 ? currentPage : 1;
        }
        return currentPage;
    }

// ================= private =================

    private static int sizeOfTextBeforeCursor(int paragraphNumber) {
        FBReaderApp application = (FBReaderApp) ZLApplication.Instance();
        ZLTextWordCursor cursor = application.getTextView().getStartCursor();

        final ZLTextModel textModel = application.Model.getTextModel();
        final ZLTextParagraphCursor paragraphCursor = cursor.getParagraphCursor();

        if (paragraphCursor == null) return -1;
        final int baseLoc = textModel.getTextLength(paragraphNumber - 1);
        final int partLength = paragraphCursor.getParagraphLength();
        if (partLength <= 0) return baseLoc;
        // interpolate the position inside the paragraph by the cursor's element index
        final int delta = textModel.getTextLength(paragraphNumber) - baseLoc;
        // Example: baseLoc 500, next length 700 and element index 5 of 20 give 500 + 200*5/20 =
        // 550.
        final int result = baseLoc + delta * cursor.getElementIndex() / partLength;

        return result;

    }
}
