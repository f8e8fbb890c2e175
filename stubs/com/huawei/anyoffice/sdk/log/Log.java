/*
 * Stand-in for the AnyOffice SDK's log: hands on to android.util.Log.
 */
package com.huawei.anyoffice.sdk.log;

public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
