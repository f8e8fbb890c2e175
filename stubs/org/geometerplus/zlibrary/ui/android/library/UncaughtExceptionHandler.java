/*
 * Stand-in for the e-book reader's crash handler: logs the crash, then hands it to the handler
 * that was in place before.
 */
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.util.Log;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The context goes unused in this stub; the reader's own handler uses it to open a bug report
     * screen.
     */
    public UncaughtExceptionHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("reader", "uncaught in " + thread.getName(), e);
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
