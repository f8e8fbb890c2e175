package com.huawei.mjet.app;

import android.app.Activity;

/***
 * used to add, remove activity of ActivityStack and exit. 
 */
public interface IApplication {
    
    /**
     * Reports whether the application is finishing, so callers can check this before touching the
     * activity stack.
     */
    public boolean isFinishing();
    
    /**
     * add a activity to ActivityStack
     * 
     * @param activity
     */
    public void addActivityToStack(Activity activity);

    /**
     * remove a Activity informed to ActivityStack
     * 
     * @param activity
     */
    public void removeActivityFromStack(Activity activity);

    /**
     * finish all activity in ActivityStack
     */
    public void finishAllActivity();

    /**
     * exit current application
     */
    public void exit();
}
