package com.huawei.mjet.login.multiform.intranet.unite;

import android.content.Context;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.ShareStoreData;

import java.util.HashMap;

/**
 * Login of an intranet app bound to W3 ("force"): the user is the one logged in to W3, and a login
 * is done in the W3 app.
 */
public class MPIntranetUniteLoginManager extends MPIntranetLoginManager {

    public MPIntranetUniteLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, dealLogin, httpErrorHandler);
    }

    @Override
    public String getSavedLoginName() {
        // The name comes from the store shared with W3, not from this app's own preferences, so it
        // follows whoever is logged in to W3.
        return ShareStoreData.getInstance().getSharedUserName(getContext());
    }

    /** Sends the user to W3: to install it first when it is missing, else to log in there. */
    @Override
    public void openLoginActivity(HashMap<String, Object> options, boolean isSaveOption) {
        // options and isSaveOption are ignored. No login screen of this app opens, only a dialog
        // pointing to W3.
        if (Commons.isInstalledW3(getContext())) {
            Commons.openW3NotLoginDialog(getContext());
        } else {
            Commons.openW3NotInstalledDialog(getContext());
        }
    }
}
