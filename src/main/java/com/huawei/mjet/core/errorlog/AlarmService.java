/*
 * Uploads stored error logs in the background: each intent names a log type, and the matching
 * records are read through ErrorLogManger. Each record is then posted as form fields to the
 * crash-log URL and deleted only after its post succeeds, so failed uploads stay in the database
 * for a later intent.
 */
package com.huawei.mjet.core.errorlog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PhoneUtils;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警上报服务
 * 
 */
public class AlarmService extends IntentService {

	private static final String TAG = AlarmService.class.getSimpleName();

	private Context mContext;

	public AlarmService() {
		super("AlarmService");
	}

	@Override
	public void onCreate() {
		// mContext is set before any intent is handled because sendLog reads the package name and
		// the request URL through it.
		this.mContext = this;
		super.onCreate();
	}

	/**
	 * 发送日志
	 * 
	 * @param log
	 */
	private boolean sendLog(ErrorLog log) {
		// osType and clientType describe the device at send time, not at the time the record was
		// saved; errorCount is sent as text, so a count of 3 becomes "3".
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("errorLog", log.getErrorlog());
		paraMap.put("errorOccurDate", log.getErrorOccurDate());
		paraMap.put("errorType", log.getLogType());
		paraMap.put("userId", log.getUserId());
		paraMap.put("osType", PhoneUtils.getSysReleaseVersion());
		paraMap.put("clientType", PhoneUtils.getProductModel());
		paraMap.put("clientId", log.getClientId());
		paraMap.put("networkType", log.getNetworkType());
		paraMap.put("packageName", mContext.getPackageName());
		paraMap.put("traceId", log.getTraceId());
		paraMap.put("errorCount", log.getErrorCount() + "");
		
		boolean suc = false;
		
		String requestUrl = ServiceUrl.getCrashLogUrl(mContext);
		if (paraMap.size() >= 0) {
			MPHttpResult httpResult = MPHttpRequest.requestPost(mContext, requestUrl, paraMap, null);
			// Success means MPHttpErrorHandler finds no HTTP error; any other result returns false
			// and leaves the record stored.
			if (!MPHttpErrorHandler.hasHttpError(httpResult)) {
				suc = true;
			}
		}
		return suc;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String logType = intent.getStringExtra(ErrorLogManger.LOGTYPE);
		if(TextUtils.isEmpty(logType)){
			return;
		}
		try {
			// An exception here stops the loop, so the remaining records wait for the next intent.
			List<ErrorLog> logs = ErrorLogManger.getInstance().getLog(logType);
			if(logs != null && logs.size() > 0){
				for(ErrorLog log : logs){
					if(sendLog(log))
						ErrorLogManger.getInstance().delLog(log);
				}
			}
		} catch (Exception e) {
			LogTools.e(TAG, "[onHandleIntent]", e);
		}
	}

}
