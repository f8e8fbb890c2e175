package com.huawei.it.ilearning.engine.util;

import android.util.Log;

/**
 * Log facade; the tag is the simple name of the calling class.
 */
public final class LogUtils
{
    private LogUtils()
    {
    }

    // Index 2 of the trace is the caller of the public method that called tag().
    private static String tag()
    {
        // Index 0 is tag() itself and 1 the public method here, so tag() must be called straight
        // from those methods; another helper in between would shift the index.
        String name = new Throwable().getStackTrace()[2].getClassName();
        // A nested class keeps its "Outer$Inner" part. A class in the default package has no dot,
        // so lastIndexOf gives -1 and the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void d(String msg)
    {
        Log.d(tag(), msg);
    }

    public static void d(String msg, Throwable tr)
    {
        Log.d(tag(), msg, tr);
    }

    public static void i(String msg)
    {
        Log.i(tag(), msg);
    }

    public static void w(String msg)
    {
        Log.w(tag(), msg);
    }

    public static void e(String msg)
    {
        Log.e(tag(), msg);
    }

    public static void e(String msg, Throwable tr)
    {
        Log.e(tag(), msg, tr);
    }
}
