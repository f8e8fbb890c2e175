/*
 * Stand-in for the e-book reader's UI helpers: error messages by key, as a toast.
 */
package org.geometerplus.android.util;

import android.content.Context;
import android.widget.Toast;

import org.geometerplus.zlibrary.core.resources.ZLResource;

public class UIUtil {

    public static void showErrorMessage(Context context, String key) {
        // Keys other than cannotOpenBook are shown as they stand in this stub; the reader's own
        // helper looks each key up among its error messages.
        String message = "cannotOpenBook".equals(key) ? ZLResource.text("Cannot open the book", "无法打开这本书") : key;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
