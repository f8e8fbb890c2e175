package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;

/**
 * Handles the outcome of an internet login as the intranet one does, and keeps the user's
 * auto-login choice where the request client and the error handler read it.
 */
public class MPDealInternetLogin extends MPDealIntranetLogin {

    public MPDealInternetLogin(Context context) {
        super(context);
    }

    /** After the login the stored error logs go up, and the crashes that CrashManager stored. */
    @Override
    protected void sendCrashLog() {
        super.sendCrashLog();
        // The parent's logs go first, then the crashes CrashManager stored.
        CrashManager.getInstance().sendMsgAfterLogin();
    }

    @Override
    public void saveLoginSetting(MPLoginSetting loginSetting) {
        super.saveLoginSetting(loginSetting);
        // This is written after the parent's save. The file "mjet_preferences" and key
        // "auto_login" must match wherever the flag is read back.
        MPPreferences.save(getContext(), "mjet_preferences", "auto_login", loginSetting.isAutoLogin());
    }
}
