/*
 * Installs an APK through the system installer and checks by package name whether an app is
 * installed, reading PackageManager's NameNotFoundException as not installed.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class PackageUtils {

    private PackageUtils() {
    }

    /** Hands the APK to the system installer. */
    public static void installPackage(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets this start the installer from a context that is not an activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageIntalled(Context context, String packageName) {
        return getPackageInfoByName(context, packageName) != null;
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
