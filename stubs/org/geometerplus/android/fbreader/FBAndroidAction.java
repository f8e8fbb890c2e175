/*
 * Stand-in for the e-book reader's menu action: an action of the reader screen on the reader.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public abstract class FBAndroidAction {

    protected final FBReader BaseActivity;
    protected final FBReaderApp Reader;

    protected FBAndroidAction(FBReader baseActivity, FBReaderApp fbreader) {
        BaseActivity = baseActivity;
        Reader = fbreader;
    }

    /** Whether the reader offers the action now. */
    public boolean isVisible() {
        return true;
    }

    protected abstract void run(Object... params);
}
