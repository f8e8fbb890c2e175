package com.huawei.mjet.activity;

import android.app.ActionBar;
import android.view.View;

/**
 * An MJet activity with a navigation bar (the action bar) that a screen may hide.
 */
public class MPBaseActivity extends MPActivity {

    public void setNavigationBarVisiable(boolean visible) {
        ActionBar bar = getActionBar();
        // getActionBar is null when the theme has no action bar, and then nothing changes.
        if (bar != null) {
            if (visible) {
                bar.show();
            } else {
                bar.hide();
            }
        }
    }

    /** @param visibility View.VISIBLE shows the bar, GONE or INVISIBLE hide it */
    public void setNavigationBarVisiability(int visibility) {
        setNavigationBarVisiable(visibility == View.VISIBLE);
    }
}
