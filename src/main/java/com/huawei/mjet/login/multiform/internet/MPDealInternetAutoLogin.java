package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetAutoLogin;

/**
 * Outcome of an automatic internet login (the saved account, after the session expired): on
 * failure the login screen opens.
 */
public class MPDealInternetAutoLogin extends MPDealIntranetAutoLogin {

    public MPDealInternetAutoLogin(Context context) {
        super(context);
    }

    /** As after the first login: the stored error logs and CrashManager's crashes go up. */
    @Override
    protected void sendCrashLog() {
        // The parent's upload runs first, then CrashManager's, in the same order as after a first
        // login.
        super.sendCrashLog();
        CrashManager.getInstance().sendMsgAfterLogin();
    }
}
