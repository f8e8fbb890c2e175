package com.huawei.mjet.app;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The activities of an IApplication, newest last.
 */
class ActivityStack {
    private final LinkedList<Activity> activities = new LinkedList<Activity>();

    synchronized void add(Activity activity) {
        activities.add(activity);
    }

    synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** True when no activity is open or the newest one is finishing. */
    synchronized boolean isFinishing() {
        // An empty stack counts as finishing, so an app with no open activity reads as exiting.
        return activities.isEmpty() || activities.getLast().isFinishing();
    }

    synchronized void finishAll() {
        // Activities already finishing are not finished again. After clear, the remove from each
        // onDestroy finds nothing.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
