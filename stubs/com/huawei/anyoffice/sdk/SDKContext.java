/*
 * Stand-in for the AnyOffice device-management SDK's SDKContext: keeps the user the SDK was set
 * up for.
 */
package com.huawei.anyoffice.sdk;

import android.content.Context;

import java.io.File;

public class SDKContext {

    private static final SDKContext INSTANCE = new SDKContext();

    private String userName;

    public static SDKContext getInstance() {
        return INSTANCE;
    }

    /** Sets the SDK up for a user; the working folder must exist or be creatable. */
    public synchronized boolean init(Context context, String userName, String workPath) {
        File dir = new File(workPath);
        if (userName == null || !(dir.isDirectory() || dir.mkdirs())) {
            return false;
        }
        this.userName = userName;
        return true;
    }

    public synchronized boolean sdkInitComplete() {
        return userName != null;
    }
}
