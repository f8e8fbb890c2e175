/*
 * Reads the device's Android release string and model name from android.os.Build.
 */
package com.huawei.mjet.utility;

import android.os.Build;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static String getSysReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProductModel() {
        return Build.MODEL;
    }
}
