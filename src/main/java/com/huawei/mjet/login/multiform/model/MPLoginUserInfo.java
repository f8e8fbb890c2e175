/*
 * Serializable holder of one user's login data. Each field has a getter and setter that store and
 * return the value as given, with no checks, so null and empty strings pass through. Instances
 * travel inside MPSharedClientInfo, which MPSharedUtils saves to the app's cache and reads back
 * under one key, so the whole object goes through Java serialization.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

/**
 * The logged-in user as a login answer describes it, and what is kept of the password: the
 * password as typed or AES-encrypted (userPassword), RSA-encrypted for the server
 * (userLoginPassword) and its length.
 */
public class MPLoginUserInfo implements Serializable {
    /**
     * Fixed so that an instance serialized into the cache can be read back by this class. Changing
     * it makes copies cached earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String userName;
    private String userPassword;
    private String userAESKey;
    private String userLoginPassword;
    private String userNameEN;
    private String userNameZH;
    private String userCN;
    private String userType;
    private String userScope;
    private String userCookie;
    private String userDualPassword;
    private String dynamicPublicRSAKey;
    /**
     * Stays 0 until it is set, since an int field cannot be null, so callers cannot tell an unset
     * length from a length of zero.
     */
    private int userLoginPasswordLength;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserAESKey() {
        return userAESKey;
    }

    public void setUserAESKey(String userAESKey) {
        this.userAESKey = userAESKey;
    }

    public String getUserLoginPassword() {
        return userLoginPassword;
    }

    /**
     * Nothing ties userPassword, userLoginPassword and the length together: setting one leaves the
     * others as they were. A caller that changes the password must therefore update all three
     * itself.
     */
    public void setUserLoginPassword(String userLoginPassword) {
        this.userLoginPassword = userLoginPassword;
    }

    public String getUserNameEN() {
        return userNameEN;
    }

    public void setUserNameEN(String userNameEN) {
        this.userNameEN = userNameEN;
    }

    public String getUserNameZH() {
        return userNameZH;
    }

    public void setUserNameZH(String userNameZH) {
        this.userNameZH = userNameZH;
    }

    public String getUserCN() {
        return userCN;
    }

    public void setUserCN(String userCN) {
        this.userCN = userCN;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getUserCookie() {
        return userCookie;
    }

    public void setUserCookie(String userCookie) {
        this.userCookie = userCookie;
    }

    public String getUserDualPassword() {
        return userDualPassword;
    }

    public void setUserDualPassword(String userDualPassword) {
        this.userDualPassword = userDualPassword;
    }

    public String getDynamicPublicRSAKey() {
        return dynamicPublicRSAKey;
    }

    public void setDynamicPublicRSAKey(String dynamicPublicRSAKey) {
        this.dynamicPublicRSAKey = dynamicPublicRSAKey;
    }

    public int getUserLoginPasswordLength() {
        return userLoginPasswordLength;
    }

    public void setUserLoginPasswordLength(int userLoginPasswordLength) {
        this.userLoginPasswordLength = userLoginPasswordLength;
    }
}
