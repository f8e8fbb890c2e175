/*
 * Wraps MPHttpRequest.requestGet so each GET carries the current user's account, a millisecond
 * request time, an MD5 sign over key, account and time, and the client type. The caller's map is
 * filled in place with these fields. Each variant returns the library's result map. If the call
 * threw or the map lacks "code", it returns a new map holding only code "404", so callers can read
 * "code" without a null check. The variants differ only in extra fields: requestGet also adds
 * language and client version and logs the query, requestGet1 adds neither, and
 * requestGetWithLanguage takes the language as an argument. getHttpSuffix builds the same signed
 * fields as a query string.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.util.Log;

import com.huawei.mjet.request.MPHttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneMPHttpRequest extends MPHttpRequest {
	/**
	 * Prepended to the account and the time before hashing in getSignString.
	 */
	public static final String key = "YOUR_SIGN_KEY";
	private static final String W3_HUAWEI_ACCOUNT = "w3HuaweiAccount";
	/**
	 * 客户端类型：Android
	 */
	private static final String CLIENT_TYPE_ANDROID = "2";
	private static final String clientType = CLIENT_TYPE_ANDROID;
	private static final String TAG = "PhoneMPHttpRequest";

	public static HashMap<String,Object> requestGet(Context context,String url,Map<String,String> requestMap){
		
		return requestGet(context,url,requestMap,false,false);
	}
	

	// 用户名转为小写后再请求
	public static HashMap<String,Object> requestGetConvertW3(Context context,String url,Map<String, String> requestMap){
		
		// Passes isConverW3 as true, so the account is lowercased before it goes into both the map
		// and the sign.
		return requestGet(context, url, requestMap, false, true);
	}

	public static HashMap<String, Object> requestGet1(Context context,
			String url, Map<String, String> requestMap) {
		return requestGet1(context, url, requestMap, false);
	}

	/**
	 * A null map is replaced with a new one. A map supplied by the caller gets the signing fields
	 * written into it and keeps them after the call.
	 */
	public static HashMap<String, Object> requestGet(Context context,
			String url, Map<String, String> requestMap,
			boolean isSkipCheckTimeOut,boolean isConverW3) {
		
		if(requestMap==null){
			requestMap=new HashMap<String, String>();
		}
		
		// One requestTime string goes into both the map and the sign, so the two agree. Separate
		// Date calls could differ by a millisecond and produce a mismatched sign.
		String requestTime = new Date().getTime() + "";
		String w3HuaweiAccount = Common.getCurrentUserName(context);
		requestMap.put("requestTime", requestTime);
		
		// Lowercasing happens before the account is stored and signed, so the map entry and the
		// hash use the same text.
		if(isConverW3){
			w3HuaweiAccount=w3HuaweiAccount.toLowerCase();
		}
		requestMap.put(W3_HUAWEI_ACCOUNT, w3HuaweiAccount);
		// The language value is inverted: index 0 sends "1", and any other index sends "0".
		requestMap.put("language",LanguageInfo.CURRENT_LANGUAGE_INDEX==0?1+"":0+"");
		requestMap.put("sign", getSignString(requestTime, w3HuaweiAccount));
		requestMap.put("clientType", clientType);
		requestMap.put("clientVer", "15");
		
		HashMap<String, Object> resultMap = null;
		try {
			
			/*
			 * 拼接请求参数，用于日志输出
			 */
			StringBuffer temp = new StringBuffer();
			// Builds key=value& pairs only for the debug log. The map already holds at least five
			// entries, so the trailing '&' always exists for deleteCharAt to remove. For example,
			// keys a and b log "a=1&b=2" appended to the url.
			for (String key:requestMap.keySet()) {				
				temp.append( key + "="+ requestMap.get(key));
				temp.append("&");
			}		
			temp.deleteCharAt(temp.length() - 1);
			LogUtil.d("HttpRequest", "url=" + url + temp);
			resultMap=MPHttpRequest.requestGet(context, url, requestMap,null);
			// If the map has no "result", this line throws. The catch logs the exception, but
			// resultMap is already set from the call above and is still returned.
			LogUtil.d("HttpResult", "result=" + resultMap.get("result").toString());
			
		} catch (Exception e) {

			LogUtil.e(TAG, e.toString());
		}
		// Fallback: a missing map or a missing "code" becomes {"code": "404"}.
		if(resultMap==null||resultMap.get("code")==null){
			
			resultMap = new HashMap<String, Object>();
			resultMap.put("code", "404");
		}
		
		return resultMap;
	}

	/**
	 * requestMap must be non-null because it is written to directly. No language, client version
	 * or log line is added here.
	 */
	public static HashMap<String, Object> requestGet1(Context context,
			String url, Map<String, String> requestMap,
			boolean isSkipCheckTimeOut) {
		String requestTime = new Date().getTime() + "";
		String w3HuaweiAccount = Common.getCurrentUserName(context);
		requestMap.put("requestTime", requestTime);
		requestMap.put(W3_HUAWEI_ACCOUNT, w3HuaweiAccount);
		requestMap.put("sign", getSignString(requestTime, w3HuaweiAccount));
		requestMap.put("clientType", clientType);

		HashMap<String, Object> resultMap = null;
		try {
			resultMap = MPHttpRequest.requestGet(context, url, requestMap,
					null);
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}
		if (resultMap == null || resultMap.get("code") == null) {

			resultMap = new HashMap<String, Object>();
			resultMap.put("code", "404");
		}

		return resultMap;
	}
	
	/**
	 * 指定语言发送请求
	 * @param context
	 * @param url
	 * @param requestMap
	 * @param Language
	 * @return
	 */
	public static HashMap<String, Object> requestGetWithLanguage(Context context,
			String url, Map<String, String> requestMap,int Language) {
		// Same signing fields as requestGet1, plus a language taken from the argument instead of
		// LanguageInfo.
		String requestTime = new Date().getTime() + "";
		String w3HuaweiAccount = Common.getCurrentUserName(context);
		requestMap.put("requestTime", requestTime);
		requestMap.put(W3_HUAWEI_ACCOUNT, w3HuaweiAccount);
		requestMap.put("sign", getSignString(requestTime, w3HuaweiAccount));
		requestMap.put("clientType", clientType);
		// Same inversion as requestGet, but driven by the argument: Language 0 sends "1", and any
		// other value sends "0".
		requestMap.put("language",(Language==0?1:0)+"");

		HashMap<String, Object> resultMap = null;
		try {
			resultMap = MPHttpRequest.requestGet(context, url, requestMap,
					null);
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}
		if (resultMap == null || resultMap.get("code") == null) {

			resultMap = new HashMap<String, Object>();
			resultMap.put("code", "404");
		}

		return resultMap;
	}

	public static String getSignString(String requestTime,
			String w3HuaweiAccount) {
		// The order is key, then account, then time. For account "abc" and time "1000", the MD5
		// input is the key followed by "abc1000". Changing the order changes every sign.
		return PublicUtil.md5(key + w3HuaweiAccount + requestTime);
	}

	public static String getHttpSuffix(String requestTime,
			String w3HuaweiAccount) {
		// Uses the same language inversion. The suffix starts with the account name and has no
		// leading '&' or '?', so the caller supplies the separator.
		int language = LanguageInfo.CURRENT_LANGUAGE_INDEX == 0 ? 1 : 0;
		return "w3HuaweiAccount=" + w3HuaweiAccount + "&requestTime="
				+ requestTime + "&sign="
				+ getSignString(requestTime, w3HuaweiAccount) + "&clientType="
				+ clientType + "&language=" + language;
	}
}
