/*
 * Builds a login request to the proxy's LoginServlet path over HTTPS. When the response arrives,
 * it parses the result and copies the credentials the task holds onto the parsed user info.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONObject;

/**
 * 外网登录任务类
 * 
 */
public class MPInternetLoginTask extends BaseAsyncTask<MPLoginResult> {

	public MPInternetLoginTask(Context context,
			IHttpErrorHandler errorHanlder, Handler backHandler) {
		super(context,null,errorHanlder,backHandler,0);
		setRequestUrl(reWriteUrl());
		this.setMessageWhat(1);
	}

	@Override
	protected MPLoginResult parseRequestResult(MPHttpResult httpResult,JSONObject json) {
		// Copies the task's loginName and loginPassword onto the parsed user info, so the caller
		// receives them together with the server's answer.
		MPLoginResult data = MPInternetLoginRequestParser.parseLoginRequestResult(this.getContext(),httpResult, json);
		data.getLoginUserInfo().setUserName(loginName);
		data.getLoginUserInfo().setUserPassword(loginPassword);
		return data;
	}


	private String reWriteUrl(){
		String urlText = ServiceUrl.getProxy(getContext()) + "/m/uniportal/service/LoginServlet?";
		if(!urlText.startsWith("https")){
			urlText= urlText.replace("http", "https");
		}
		return urlText;
	}
}
