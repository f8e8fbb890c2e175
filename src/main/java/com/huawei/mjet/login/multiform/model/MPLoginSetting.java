package com.huawei.mjet.login.multiform.model;

/**
 * How a login runs and what it keeps.
 */
public class MPLoginSetting {
    /**
     * All flags default to false and loginUrl to null, so a new setting turns on none of these
     * behaviors and uses the login servlet's own address.
     */
    private boolean autoLogin;
    private boolean saveUserAndPassword;
    private boolean showProgressDialog;
    /** The password is passed already RSA-encrypted. */
    private boolean rsaPassword;
    /** The request asks the server for a new AES key. */
    private boolean needAESKey;
    /** Replaces the login servlet's address when set. */
    private String loginUrl;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isSaveUserAndPassword() {
        return saveUserAndPassword;
    }

    public void setSaveUserAndPassword(boolean saveUserAndPassword) {
        this.saveUserAndPassword = saveUserAndPassword;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    public boolean isRSAPassword() {
        return rsaPassword;
    }

    /**
     * The flag is kept apart from the password itself; nothing here checks that the two agree.
     */
    public void setRSAPassword(boolean rsaPassword) {
        this.rsaPassword = rsaPassword;
    }

    public boolean isNeedAESKey() {
        return needAESKey;
    }

    public void setNeedAESKey(boolean needAESKey) {
        this.needAESKey = needAESKey;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
