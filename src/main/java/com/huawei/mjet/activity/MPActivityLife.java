package com.huawei.mjet.activity;

import android.app.Activity;

import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.login.util.MPLoginContant;

/**
 * What MJet's base activities do on their lifecycle: join the application's activity stack while
 * alive and count themselves in MPLoginContant.RUNNING_ACTIVITY_NUM while started.
 */
final class MPActivityLife {

    private MPActivityLife() {
    }

    static void onCreate(Activity activity) {
        // Only an IApplication keeps a stack. Under another Application the activity is not
        // tracked.
        if (activity.getApplication() instanceof IApplication) {
            ((IApplication) activity.getApplication()).addActivityToStack(activity);
        }
    }

    /**
     * The counter is a shared static, so both changes lock the class. Every onStart needs one
     * onStop, or the count drifts.
     */
    static synchronized void onStart() {
        MPLoginContant.RUNNING_ACTIVITY_NUM++;
    }

    static synchronized void onStop() {
        MPLoginContant.RUNNING_ACTIVITY_NUM--;
    }

    static void onDestroy(Activity activity) {
        if (activity.getApplication() instanceof IApplication) {
            ((IApplication) activity.getApplication()).removeActivityFromStack(activity);
        }
    }
}
