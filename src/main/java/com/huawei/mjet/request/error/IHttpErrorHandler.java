package com.huawei.mjet.request.error;

import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONObject;

/**
 * Shows the user what went wrong with a request.
 */
public interface IHttpErrorHandler {
    /** @return true when the result held an error, which has been handled */
    boolean handleErrorInfo(MPHttpResult httpResult);

    /**
     * DefaultHttpReceiver calls only the MPHttpResult overload.
     */
    @Deprecated
    boolean handleErrorInfo(JSONObject jsonObject);

    @Deprecated
    void handleErrorCode(int code, String result);
}
