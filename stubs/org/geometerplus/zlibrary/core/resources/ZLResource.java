/*
 * Stand-in for the e-book reader's resources: the language ("en" or "zh") of the reader's own
 * texts.
 */
package org.geometerplus.zlibrary.core.resources;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ZLResource {

    private static final ZLStringOption LANGUAGE = new ZLStringOption("en");

    public static ZLStringOption getLanguageOption() {
        return LANGUAGE;
    }

    /** The text in the reader's language. */
    public static String text(String en, String zh) {
        return "zh".equals(LANGUAGE.getValue()) ? zh : en;
    }
}
