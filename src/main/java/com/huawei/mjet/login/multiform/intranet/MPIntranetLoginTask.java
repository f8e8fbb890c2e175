/*
 * Login request task for the intranet gateway. The constructor fixes the URL to the proxy's
 * /m/Service/LoginServlet over https and sets message code 1. parseRequestResult turns the answer
 * into an MPLoginResult whose user info carries the task's loginName and loginPassword.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

/**
 * Intranet login task: posts to the gateway's /m/Service/LoginServlet over HTTPS.
 */
public class MPIntranetLoginTask extends BaseAsyncTask<MPLoginResult> {

    public MPIntranetLoginTask(Context context, IHttpErrorHandler errorHandler, Handler backHandler) {
        super(context, null, errorHandler, backHandler, 0);
        String url = ServiceUrl.getProxy(context) + "/m/Service/LoginServlet?";
        setRequestUrl(url.startsWith("https") ? url : url.replace("http", "https"));
        setMessageWhat(1);
    }

    @Override
    protected MPLoginResult parseRequestResult(MPHttpResult httpResult, JSONObject json) {
        MPLoginResult data = MPIntranetLoginRequestParser.parseLoginRequestResult(getContext(), httpResult, json);
        // Overwrites whatever user name and password the parser left with the credentials this
        // task sent.
        data.getLoginUserInfo().setUserName(loginName);
        data.getLoginUserInfo().setUserPassword(loginPassword);
        return data;
    }
}
