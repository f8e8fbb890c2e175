/*
 * Internet login manager that reuses the intranet manager's flow, with two changes. Its login task
 * is an MPInternetLoginTask. When the setting has no login address, it first fills in the
 * uniportal servlet under the proxy address, then delegates to the parent.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.ServiceUrl;

/**
 * Login through the internet ("uniportal") gateway: the intranet login's flow and stores, sent to
 * /m/uniportal/service/LoginServlet.
 */
public class MPInternetLoginManager extends MPIntranetLoginManager {

    public MPInternetLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    public MPInternetLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, dealLogin, httpErrorHandler);
    }

    @Override
    protected BaseAsyncTask<MPLoginResult> newLoginTask(IHttpErrorHandler httpErrorHandler) {
        // The parent calls this to create the request task; the task gets this manager's context,
        // the given error handler and this manager's handler.
        return new MPInternetLoginTask(getContext(), httpErrorHandler, getHandler());
    }

    /** Logs in at the uniportal servlet unless the setting names another address. */
    @Override
    public synchronized void loginOnSubThread(String userName, String password, MPLoginSetting loginSetting) {
        // Only a null URL is replaced; an empty or other address is kept. The setting is changed
        // in place, so the default stays on it for later logins that reuse the same object.
        if (loginSetting.getLoginUrl() == null) {
            loginSetting.setLoginUrl(ServiceUrl.getProxy(getContext()) + "/m/uniportal/service/LoginServlet?");
        }
        // The method is synchronized on this manager, so the URL check and the delegation run
        // under one lock.
        super.loginOnSubThread(userName, password, loginSetting);
    }
}
