package com.huawei.mjet.login.ui;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;

/**
 * Base of a login screen. The error handler calls back here when the gateway wants this device
 * bound (errors 1006, 1014) or the binding moved to it (1016), for the saved account.
 */
public class MPLoginActivity extends MPActivity {

    /**
     * Uses the saved login name and password, not what is on the screen; each call makes a new
     * manager.
     */
    public void bindDevice() {
        MPLoginManager manager = newBindManager();
        manager.bindDevice(manager.getSavedLoginName(), manager.getSavedUserPassword());
    }

    public void binderExchange() {
        MPLoginManager manager = newBindManager();
        manager.binderExchange(manager.getSavedLoginName(), manager.getSavedUserPassword());
    }

    /**
     * Always an intranet manager, even for multi-role apps, which sign in the same way.
     */
    private MPLoginManager newBindManager() {
        return new MPIntranetLoginManager(this, new MPDealIntranetLogin(this));
    }
}
