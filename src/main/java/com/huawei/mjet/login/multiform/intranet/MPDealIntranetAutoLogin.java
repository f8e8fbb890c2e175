/*
 * Handles the outcomes of an automatic login. On success it sends crash logs, sets the cookie
 * timeout flag and tells the hosting activity that login succeeded. On a name or password error,
 * any other error or an expired password, it reopens the login screen with the stored login option
 * instead of showing the parent's dialogs. A client upgrade is only logged, so no upgrade dialog
 * or download starts from this handler.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

/**
 * 自动登录的登录结果处理，失败时重新打开登录界面
 * 
 */
public class MPDealIntranetAutoLogin extends MPDealIntranetLogin{

	public MPDealIntranetAutoLogin(Context context) {
		super(context);
	}
	
	@Override
	public void loginSuccess(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:loginSuccess]");
		//发送Crash日志
		sendCrashLog();
		// The two activity checks run independently. Whichever of MPActivity or MPFragmentActivity
		// the context is gets both the cookie flag and the loginSucceed call. Any other kind of
		// context gets neither, though crash logs are still sent.
		if(getContext() instanceof MPActivity){
    	   ((MPActivity)getContext()).setCookieTimeOut(true);//Cookie timeOut
		   ((MPActivity)getContext()).loginSucceed();        	
     	}
		if(getContext() instanceof MPFragmentActivity){
    	   ((MPFragmentActivity)getContext()).setCookieTimeOut(true);//Cookie timeOut
		   ((MPFragmentActivity)getContext()).loginSucceed();        	
     	}
		
	}
	
	@Override
	public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
		LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
		//重新开启登录界面
		MPUtils.openLoginActivity(getContext(),MPUtils.getLoginOption());
	}

	@Override
	public void dealOtherError(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:dealOtherError]");
		//重新开启登录界面
		MPUtils.openLoginActivity(getContext(),MPUtils.getLoginOption());
	}

	@Override
	public void passwordExpired(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:passwordExpired]");
		//重新开启登录界面
		MPUtils.openLoginActivity(getContext(),MPUtils.getLoginOption());
	}
	
	@Override
	public void upgradeClient(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:upgradeClient]");
	}

}
