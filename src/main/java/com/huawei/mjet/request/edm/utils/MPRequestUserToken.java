package com.huawei.mjet.request.edm.utils;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

/**
 * Asks the gateway for the user's EDM upload token.
 */
public final class MPRequestUserToken {
    /**
     * Holds no state, so one shared instance serves every caller and thread.
     */
    private static final MPRequestUserToken INSTANCE = new MPRequestUserToken();

    private MPRequestUserToken() {
    }

    public static MPRequestUserToken getInstance() {
        return INSTANCE;
    }

    /** On code 200 the result is the token. */
    public MPHttpResult getUserToken(Context context) {
        // The token URL is looked up again on every call and is never kept.
        return MPHttpRequest.requestGet(context, ServiceUrl.getUploadTokenUrl(context), null, null);
    }
}
