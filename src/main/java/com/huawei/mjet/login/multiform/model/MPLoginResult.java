/*
 * Login answer that takes over the HTTP result's data and adds four detail objects plus two flags
 * set by the parser. The detail objects are created once with the result and never replaced.
 * isNeedUpgradeClient is derived from the upgrade info, not stored.
 */
package com.huawei.mjet.login.multiform.model;

import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * The answer of a login request, read: whether it succeeded, why not, and what it told about the
 * user, the password's expiry and a newer client.
 */
public class MPLoginResult extends MPHttpResult {
    private static final long serialVersionUID = 1L;
    /**
     * Final and created eagerly, so these getters never return null and callers fill the objects
     * in place, as MPIntranetLoginTask does with the user info.
     */
    private final MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
    private final MPClientUpgradeInfo clientUpgradeInfo = new MPClientUpgradeInfo();
    private final MPAccountExpiredInfo accountExpiredInfo = new MPAccountExpiredInfo();
    private final MPLoginErrorInfo loginErrorInfo = new MPLoginErrorInfo();
    /**
     * False until the parser sets it.
     */
    private boolean loginSuccuss;
    private boolean userNameOrPasswordError;

    public MPLoginResult() {
    }

    /** Keeps the code, body and headers of the login answer. */
    public MPLoginResult(MPHttpResult httpResult) {
        // A null result yields an answer with only default flags: not successful, no name or
        // password error, no upgrade.
        if (httpResult != null) {
            putAll(httpResult);
        }
    }

    public MPLoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public MPClientUpgradeInfo getClientUpgradeInfo() {
        return clientUpgradeInfo;
    }

    public MPAccountExpiredInfo getAccountExpiredInfo() {
        return accountExpiredInfo;
    }

    public MPLoginErrorInfo getLoginErrorInfo() {
        return loginErrorInfo;
    }

    public boolean isLoginSuccuss() {
        return loginSuccuss;
    }

    public void setLoginSuccuss(boolean loginSuccuss) {
        this.loginSuccuss = loginSuccuss;
    }

    public boolean isUserNameOrPasswordError() {
        return userNameOrPasswordError;
    }

    public void setUserNameOrPasswordError(boolean userNameOrPasswordError) {
        this.userNameOrPasswordError = userNameOrPasswordError;
    }

    public boolean isNeedUpgradeClient() {
        return clientUpgradeInfo.getUpgradeType() == 1;
    }

    @Override
    public String toString() {
        // Appends the parent's toString, so the text also shows whatever MPHttpResult prints.
        return "MPLoginResult[success=" + loginSuccuss + ", nameOrPasswordError=" + userNameOrPasswordError
                + ", needUpgrade=" + isNeedUpgradeClient() + ", expired=" + accountExpiredInfo.isExpired() + ", "
                + super.toString() + "]";
    }
}
