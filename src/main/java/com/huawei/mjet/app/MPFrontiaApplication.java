package com.huawei.mjet.app;

import android.app.Activity;

import com.baidu.frontia.FrontiaApplication;

/**
 * Base application of an MJet app that uses the Frontia push service: keeps its activities so
 * that exit can close them all.
 */
public class MPFrontiaApplication extends FrontiaApplication implements IApplication {
    private static MPFrontiaApplication instance;
    /**
     * This stack is separate from MPApplication's. Only the app's own application class keeps one.
     */
    private final ActivityStack stack = new ActivityStack();

    /** The running application, or null when the app's application is not an MPFrontiaApplication. */
    public static MPFrontiaApplication getInstance() {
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
