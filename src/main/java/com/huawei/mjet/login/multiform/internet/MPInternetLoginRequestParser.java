package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginRequestParser;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONObject;

/**
 * Reads the answer of the uniportal login, which has the intranet login's form.
 */
public class MPInternetLoginRequestParser {

    /** Never null; see MPIntranetLoginRequestParser. */
    public static MPLoginResult parseLoginRequestResult(Context context, MPHttpResult result, JSONObject loginResult) {
        // Parsing is shared with the intranet login, so changing the intranet parser changes this
        // one too.
        return MPIntranetLoginRequestParser.parseLoginRequestResult(context, result, loginResult);
    }
}
