package com.huawei.mjet.app;

import android.app.Activity;
import android.app.Application;

/**
 * Base application of an MJet app: keeps its activities so that exit can close them all.
 */
public class MPApplication extends Application implements IApplication {
    private static MPApplication instance;
    private final ActivityStack stack = new ActivityStack();

    /** The running application, or null when the app's application is not an MPApplication. */
    public static MPApplication getInstance() {
        // This is null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set after super.onCreate returns, so getInstance is null before that.
        instance = this;
    }

    @Override
    public boolean isFinishing() {
        return stack.isFinishing();
    }

    @Override
    public void addActivityToStack(Activity activity) {
        stack.add(activity);
    }

    @Override
    public void removeActivityFromStack(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void finishAllActivity() {
        stack.finishAll();
    }

    @Override
    public void exit() {
        // Activities are finished first. System.exit(0) then ends the process, so nothing after
        // exit runs.
        finishAllActivity();
        System.exit(0);
    }
}
