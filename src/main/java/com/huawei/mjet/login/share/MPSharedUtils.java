package com.huawei.mjet.login.share;

import android.content.Context;

import com.huawei.mjet.core.cache.MPCache;

/**
 * Stand-in for the login data shared with the W3 app: here it is kept in this app's own store,
 * where a W3 login would have put it.
 */
public final class MPSharedUtils {
    /**
     * Saving and reading must use this same key, or the info is never found.
     */
    private static final String SHARED_KEY = "meap_shared_client_info";

    private MPSharedUtils() {
    }

    /** The shared client info, or null when none has been shared. */
    public static MPSharedClientInfo getMeapSharedClientInfo(Context context) {
        // The cast throws if anything other than an MPSharedClientInfo was saved under this key.
        return (MPSharedClientInfo) MPCache.readCache(SHARED_KEY, context);
    }

    public static void saveMEAPSharedClientInfo(Context context, MPSharedClientInfo info) {
        MPCache.saveCache(info, SHARED_KEY, context);
    }
}
