/*
 * Bundle of one login's user name, password and setting. The fields are final, but the
 * MPLoginSetting they point to can still change, as when the internet manager fills in its URL.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * A login's account, password and setting in one.
 */
public class MPLoginParams {
    private final String userName;
    private final String password;
    private final MPLoginSetting loginSetting;

    public MPLoginParams(String userName, String password, MPLoginSetting loginSetting) {
        this.userName = userName;
        this.password = password;
        this.loginSetting = loginSetting;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public MPLoginSetting getLoginSetting() {
        return loginSetting;
    }
}
