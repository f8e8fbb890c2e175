/*
 * Sends a device-binding request to the bind URL that ServiceUrl gives for the context, and turns
 * the JSON reply into an MPBindDeviceInfo. The constructor's flag marks whether the mail variant
 * was requested, and that flag is copied into every result that has a contact.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 绑定设备任务<br>
 */
public class MPIntranetBindDeviceTask extends BaseAsyncTask<MPBindDeviceInfo> {

    public final static int MSG_WHAT = 1;

    /**
     * 
     * 绑定类型（是否为开通邮箱）
     */
    private boolean isBindExchange = false;

    public MPIntranetBindDeviceTask(Context context, IHttpErrorHandler httpErrorHandler, Handler handler,
            boolean isBindExchange) {
        super(context, null, httpErrorHandler, handler, 0);
        this.isBindExchange = isBindExchange;
        // The URL is fixed at construction through the overridable getRequestUrl, using the
        // context passed in.
        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
    }

    @Override
    protected MPBindDeviceInfo parseRequestResult(MPHttpResult result, JSONObject data) {
        MPBindDeviceInfo bindInfo = new MPBindDeviceInfo();
        String contact = null;
        try {
            // getString throws when "contact" is absent, so contact stays null and the result
            // reports failure with no contact or binding type set.
            contact = data.getString("contact");
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, "", e);
        }
        if (null == contact) {
            bindInfo.setBindSuccess(false);
        }
        else {
            // Only "successed", with surrounding spaces ignored, counts as success. For example, "
            // successed " gives true and "failed" gives false, and the untrimmed contact is kept
            // either way.
            boolean isSuccess = "successed".equals(contact.trim()) ? true : false;
            bindInfo.setBindSuccess(isSuccess);
            bindInfo.setContact(contact);
            bindInfo.setBindExchange(isBindExchange);
        }

        return bindInfo;
    }

    @Override
    public String getRequestUrl() {
        return ServiceUrl.getBindDivUrl(getContext());
    }

}
