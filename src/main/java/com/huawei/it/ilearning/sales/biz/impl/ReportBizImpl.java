/*
 * Reports client data to the server. Each method copies its arguments into a string parameter map
 * under fixed key names, sends the map with PhoneMPHttpRequest.requestGet to a CourseUrl endpoint,
 * and returns true only when the response's "code" entry reads "200".
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;

import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.ReportBiz;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import java.util.HashMap;

/**
 * 
 * 与服务器上报相关的接口实现
 *
 */
public class ReportBizImpl implements ReportBiz{

	@Override
	public boolean subminReportLoginInfo(Context context,String... infos) {
		HashMap<String,String> params = new HashMap<String,String>();
		String[] keyStrings={"firstLoginDate","userTimeZone","clientVersion","phoneType","sysType","deviceId"};
		// Values pair with keys by position, so at most six may be passed; passing fewer leaves
		// the later keys unsent.
		for (int i = 0; i < infos.length; i++) {
			params.put(keyStrings[i], infos[i]);
		}
		HashMap<String,Object> map = PhoneMPHttpRequest.requestGet(context, CourseUrl.ADDUSERFIRSTLOGIN, params);
		// The response must hold a "code" entry for toString to succeed; any other code, such as
		// "500", gives false.
		if(!"200".equals(map.get("code").toString())){
			return false;
		}
		return true;
	}

	@Override
	public boolean sendCrashInfo(Context context, String infoStr,
			String exceptionStr) {
		HashMap<String,String> params = new HashMap<String,String>();
		String[] keyStrings={"deviceInfo","exceptionInfo"};
		String[] values = {infoStr,exceptionStr};
		for (int i = 0; i < keyStrings.length; i++) {
			params.put(keyStrings[i], values[i]);
		}
		HashMap<String,Object> map = PhoneMPHttpRequest.requestGet(context, CourseUrl.SEND_CRASH_INFO, 
				params);
		if(!"200".equals(map.get("code").toString())){
			return false;
		}
		return true;
	}

	@Override
	public boolean updateStatus(Context context, int studyStatus,
			String resourceid, int resourceType) {
		HashMap<String,String> params = new HashMap<String,String>();
		String[] keyStrings={"studyStatus","resourceid","resourceType"};
		// Int arguments become strings by concatenation, so a studyStatus of 1 is sent as "1".
		String[] values = {studyStatus+"",resourceid,resourceType+""};
		for (int i = 0; i < keyStrings.length; i++) {
			params.put(keyStrings[i], values[i]);
		}
		HashMap<String,Object> map = PhoneMPHttpRequest.requestGet(context, CourseUrl.UPDATE_STATUS, 
				params);
		if(!"200".equals(map.get("code").toString())){
			return false;
		}
		return true;
	}

}
