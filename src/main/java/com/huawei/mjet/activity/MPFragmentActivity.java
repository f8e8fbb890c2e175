package com.huawei.mjet.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

/**
 * Base of MJet's fragment activities: shows MJet dialogs and hears about the session.
 */
public class MPFragmentActivity extends FragmentActivity implements IDialogContext {
    private MPDialogFactory dialogFactory;
    /** Set when a login succeeded or the session was found expired. */
    protected boolean cookieTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are the same lifecycle calls as MPActivity, so fragment screens also join the
        // stack and the started count.
        MPActivityLife.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MPActivityLife.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This undoes the count from onStart. An unmatched call would leave RUNNING_ACTIVITY_NUM
        // off by one.
        MPActivityLife.onStop();
    }

    @Override
    protected void onDestroy() {
        // The activity leaves the stack before super.onDestroy, the reverse order of onCreate.
        MPActivityLife.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public MPDialogFactory getDialogFactory() {
        // The factory is made once, on first use, and kept for this activity.
        if (dialogFactory == null) {
            dialogFactory = new MPDialogFactory();
        }
        return dialogFactory;
    }

    public void setCookieTimeOut(boolean cookieTimeOut) {
        this.cookieTimeOut = cookieTimeOut;
    }

    /** Called after an automatic login renewed the session this screen was using. */
    public void loginSucceed() {
    }
}
