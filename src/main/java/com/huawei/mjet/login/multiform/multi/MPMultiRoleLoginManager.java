package com.huawei.mjet.login.multiform.multi;

import android.content.Context;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Login of a multi-role ("uniportal&amp;login") app, which signs in at the gateway's
 * /m/Service/LoginServlet like an intranet app.
 */
public class MPMultiRoleLoginManager extends MPIntranetLoginManager {

    /**
     * Both constructors only delegate, so a multi-role login behaves exactly as an intranet login
     * does.
     */
    public MPMultiRoleLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    /**
     * httpErrorHandler is passed on unchanged to the intranet manager.
     */
    public MPMultiRoleLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, dealLogin, httpErrorHandler);
    }
}
