package com.huawei.mjet.login.share;

import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;

import java.io.Serializable;

/**
 * What the W3 app and the apps bound to it share: the device id and the logged-in user.
 */
public class MPSharedClientInfo implements Serializable {
    /**
     * Stored whole through MPSharedUtils. Keep this id so saved entries still read back, and keep
     * MPLoginUserInfo Serializable.
     */
    private static final long serialVersionUID = 1L;
    private String deviceID;
    private MPLoginUserInfo loginUserInfo;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public MPLoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(MPLoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }
}
