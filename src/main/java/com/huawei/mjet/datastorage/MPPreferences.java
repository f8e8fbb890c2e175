/*
 * Static helpers that write and read one string, boolean or long in a private SharedPreferences
 * file the caller names. Each call reopens the file through prefs, and each save commits before
 * returning.
 */
package com.huawei.mjet.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's private preference file of the given name.
 */
public final class MPPreferences {

    /**
     * No instances; every member is static.
     */
    private MPPreferences() {
    }

    public static void save(Context context, String file, String key, String value) {
        // commit writes synchronously and blocks the calling thread, so a read right after sees
        // the value.
        edit(context, file).putString(key, value).commit();
    }

    public static void save(Context context, String file, String key, boolean value) {
        edit(context, file).putBoolean(key, value).commit();
    }

    public static void save(Context context, String file, String key, long value) {
        edit(context, file).putLong(key, value).commit();
    }

    public static String read(Context context, String file, String key, String def) {
        // Returns def when the key is absent; a key stored under another type makes the getter
        // throw ClassCastException.
        return prefs(context, file).getString(key, def);
    }

    public static boolean read(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static long read(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit(Context context, String file) {
        return prefs(context, file).edit();
    }
}
