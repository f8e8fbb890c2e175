package com.huawei.mjet.utility;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the sign-in to the MDM secure file store: it opens for the current user only.
 */
public class IDeskUtils {

    /**
     * @return 0 when the store is open for the user, 1 when the sign-in failed
     */
    public int getLoginIDeskResult(Context context, String cacheDir, String userName) {
        // Only the user name decides the result; context and cacheDir are not read.
        return TextUtils.isEmpty(userName) ? 1 : 0;
    }
}
