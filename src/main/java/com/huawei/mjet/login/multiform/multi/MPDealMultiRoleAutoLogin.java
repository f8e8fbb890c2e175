package com.huawei.mjet.login.multiform.multi;

import android.content.Context;

import com.huawei.mjet.login.multiform.intranet.MPDealIntranetAutoLogin;

/**
 * Outcome of an automatic multi-role login: on failure the login screen opens.
 */
public class MPDealMultiRoleAutoLogin extends MPDealIntranetAutoLogin {

    /**
     * Adds nothing: all handling, including opening the login screen on failure, is the intranet
     * one's.
     */
    public MPDealMultiRoleAutoLogin(Context context) {
        super(context);
    }
}
