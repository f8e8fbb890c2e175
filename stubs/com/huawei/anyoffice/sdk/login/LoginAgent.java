/*
 * Stand-in for the AnyOffice SDK's LoginAgent: signs the application in to the device-management
 * gateway. No gateway is reached here: the sign-in succeeds once the SDK is set up for a user.
 */
package com.huawei.anyoffice.sdk.login;

import com.huawei.anyoffice.sdk.SDKContext;

import java.net.InetSocketAddress;

public class LoginAgent {

    private static final int SUCCESS = 0, NOT_INITIALIZED = 1;

    private static final LoginAgent INSTANCE = new LoginAgent();

    public static LoginAgent getInstance() {
        return INSTANCE;
    }

    public int doAppAuthentication(InetSocketAddress gateway, Object loginParam) {
        return SDKContext.getInstance().sdkInitComplete() ? SUCCESS : NOT_INITIALIZED;
    }
}
