package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;

/**
 * Reads what the W3 app shares with the apps bound to it.
 */
public final class ShareStoreData {
    /**
     * Holds no state; every call reads the shared info afresh.
     */
    private static final ShareStoreData INSTANCE = new ShareStoreData();

    private ShareStoreData() {
    }

    public static ShareStoreData getInstance() {
        return INSTANCE;
    }

    /** The account logged in to W3, "" when none is shared. */
    public String getSharedUserName(Context context) {
        MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
        // Any missing link in the shared info gives "", so callers never get null.
        if (info == null || info.getLoginUserInfo() == null || info.getLoginUserInfo().getUserName() == null) {
            return "";
        }
        return info.getLoginUserInfo().getUserName();
    }
}
