/*
 * Callbacks an app implements to react to a login or device binding: one per outcome plus hooks
 * that store credentials and settings. The outcomes are success, expired password, client upgrade,
 * name or password error, other error, and the binding results.
 */
package com.huawei.mjet.login.multiform.logininterface;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;

/**
 * What an app does with the outcome of a login or a device binding.
 */
public interface IDealLogin {
    void loginSuccess(MPLoginResult loginResult);

    void saveUserAndPassword(MPLoginResult loginResult);

    /**
     * MPDealInternetLogin's version also stores the auto-login flag under "auto_login" in
     * "mjet_preferences".
     */
    void saveLoginSetting(MPLoginSetting loginSetting);

    void passwordExpired(MPLoginResult loginResult);

    void upgradeClient(MPLoginResult loginResult);

    /**
     * Gets only the error marker, not the whole login result.
     */
    void dealNameOrPasswordError(MPLoginErrorInfo errorInfo);

    void dealOtherError(MPLoginResult loginResult);

    void binderExchangeSuccess(MPBindDeviceInfo bindDeviceInfo);

    void bindDeviceSuccess(MPBindDeviceInfo bindDeviceInfo);

    void bindDeviceFailed(MPBindDeviceInfo bindDeviceInfo);

    void setLoginSetting(MPLoginSetting loginSetting);

    void setLoginResult(MPLoginResult loginResult);
}
