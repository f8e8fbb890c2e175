/*
 * Saves and loads one Java-serialized value per key. saveCache and readCache both reach the same
 * file through getFile, so a key read back returns what was last saved under it. closeOutputStream
 * is the shared close step. Input and output failures are logged through LogTools and never
 * thrown.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Keeps serializable values under a key, one file each in the app's private "mjet_cache" directory.
 */
public final class MPCache {
    private static final String LOG_TAG = MPCache.class.getSimpleName();

    private MPCache() {
    }

    public static void saveCache(Object data, String key, Context context) {
        ObjectOutputStream out = null;
        try {
            File file = getFile(key, context);
            // The mjet_cache directory may not exist before the first save, and FileOutputStream
            // cannot create it.
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The value must be Serializable, or this cast throws ClassCastException, which the
            // IOException catch below does not take.
            out.writeObject((Serializable) data);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:saveCache]", e);
        } finally {
            // Closing the object stream flushes it to the file; a failed close is only logged.
            closeOutputStream(out);
        }
    }

    /** The value saved under the key, or null. */
    public static Object readCache(String key, Context context) {
        File file = getFile(key, context);
        // A key that was never saved returns null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:readCache]", e);
        } catch (ClassNotFoundException e) {
            LogTools.e(LOG_TAG, "[Method:readCache]", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "[Method:readCache]", e);
                }
            }
        }
        // Reached after a logged read or class-loading failure, so null also covers an unreadable
        // file.
        return null;
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "[Method:closeOutputStream]", e);
            }
        }
    }

    private static File getFile(String key, Context context) {
        // For example, key "user" maps to files/mjet_cache/user. FileOutputStream truncates that
        // file, so a new save replaces the old value.
        return new File(new File(context.getFilesDir(), "mjet_cache"), key);
    }
}
