/*
 * Builds server endpoint URLs from one base proxy address plus a fixed servlet path, often chosen
 * by AppConfiguration's app type. getProxy returns the configured proxy URL. When that is null or
 * empty, it picks a fallback host from Commons.getDebugMode instead. For the version, contact and
 * feedback servlets, types 2 and 3 share /m/Service paths, while type 1 and unknown types use
 * /m/uniportal/service paths. The upload and password-change URLs are fixed strings that ignore
 * the proxy.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;

public class ServiceUrl {
	
	public static String getProxy(Context context) {
		// A configured value always wins; the debug-mode fallback applies only when it is null or
		// empty.
		String proxyUrl = AppConfiguration.getInstance().getProxyURL();// url is get from application by configure
		
		if (proxyUrl == null || proxyUrl.equals("")) {
			// fall back to a proxy chosen by the debug mode
			switch (Commons.getDebugMode(context)) {
			// Mode 11 and any unlisted mode both give the beta host; only 12 and 13 pick other
			// hosts.
			case 11:
				proxyUrl ="http://portal-beta.example";
				break;
				
			case 12:
				proxyUrl ="http://portal-alpha.example";
				break;
			case 13:
				proxyUrl ="http://portal.example";
				break;
			default:
				proxyUrl ="http://portal-beta.example";
				break;
			}
		}

		return proxyUrl;
	}
	
	public static String getCrashLogUrl(Context context) {
		return getProxy(context) + "/m/Service/ClientCrashLogServlet";
	}

	public static String getUpgradeUrl(Context context) {
		String url = "";
		
		// Type 1 and unknown types share the uniportal path; types 2 and 3 share the /m/Service
		// path.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			url = getProxy(context) + "/m/uniportal/service/VersionServlet";
			break;
		case 2:
			
			url = getProxy(context) + "/m/Service/VersionServlet";
			break;
		case 3:
			
			url = getProxy(context) + "/m/Service/VersionServlet";
			break;

		default:
			
			url = getProxy(context) + "/m/uniportal/service/VersionServlet";
			break;
		}
		
		return url;
	}

	public static String getBindDivUrl(Context context) {
		String url = "";
		
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			url = getProxy(context) + "/m/uniportal/service/ContactServlet?";
			break;
		case 2:
			
			url = getProxy(context) + "/m/Service/ContactServlet?";
			break;
		case 3:
			
			url = getProxy(context) + "/m/Service/ContactServlet?";
			break;

		default:
			
			url = getProxy(context) + "/m/uniportal/service/ContactServlet?";
			break;
		}
		// When latestVersionCode is set, it goes after the trailing ?, e.g. code 5 gives
		// ".../ContactServlet?&latestVersionCode=5". A null or empty code leaves the URL ending in
		// ?.
		if(!TextUtils.isEmpty(MPUpgradeTask.latestVersionCode)){
			url +="&latestVersionCode=" + MPUpgradeTask.latestVersionCode;
		}
		return url;
	}

	public static String getFeedbackUrl(Context context) {
		String url = "";
		
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			url = getProxy(context) + "/m/uniportal/service/ItonlineServlet";
			break;
		case 2:
			
			url = getProxy(context) + "/m/Service/ItonlineServlet";
			break;
		case 3:
			
			url = getProxy(context) + "/m/Service/ItonlineServlet";
			break;

		default:
			
			url = getProxy(context) + "/m/uniportal/service/ItonlineServlet";
			break;
		}
		
		return url;
	}

	public static String getUploadTokenUrl(Context context) {
		String url = "";
		
		// All four branches give the same REST URL, so the app type does not change the result.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			url = getProxy(context) + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		case 2:
			
			url = getProxy(context) + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		case 3:
			
			url = getProxy(context) + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;

		default:
			
			url = getProxy(context) + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		}
		
		return url;
	}

	public static String getUploadUrl(Context context) {
		String url = "";
		
		// Every branch returns the same fixed upload host, and neither the proxy nor the context
		// is used.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			url = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;
		case 2:
			
			url = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;
		case 3:
			
			url = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;

		default:
			
			url = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;
		}
		
		return url;
	}

	public static String getInsightUrl(Context context) {

		return getProxy(context) + "/m/Service/OperationServlet?";
	}

	public static String getW3UpdateUrl(Context context) {
		// A device type of "pad" gives osType=4, anything else osType=3. A null device type throws
		// NullPointerException at the equals call.
		String phoneInfo = AppConfiguration.getInstance().getDeviceType();
		String flashUrl = getProxy(context) + "/m/Service/ClientDownloadServlet?osType=4";
		String apkUrl = getProxy(context) + "/m/Service/ClientDownloadServlet?osType=3";
		String resultUrl =flashUrl;
		if(!phoneInfo.equals("pad")){
			resultUrl=apkUrl;
		}
		return  resultUrl;
	}

	public static String getChangePwdrUrl(Context context){
		String url;
		// Modes 11, 12 and unknown modes share the beta SSO page; only 13 selects the other host.
		// The configured proxy plays no part.
		switch (Commons.getDebugMode(context)) {
		case 11:
		case 12:
			url = "https://sso-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			break;
		case 13:
			url = "https://sso.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			break;
		default:
			url = "https://sso-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			break;
		}
		return url;
	}
	
	public static String getRequestAESUrl(Context context) {
		String url = "";
		
		// Only type 1 uses the uniportal key path. Here unknown types follow types 2 and 3,
		// whereas in the other type-based URLs they follow type 1.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			
			// MPUtils.getProxy returns ServiceUrl.getProxy, so the base matches the other methods.
			url = MPUtils.getProxy(context) + "/m/uniportal/service/KeyServlet";
			break;
		case 2:
			
			url = MPUtils.getProxy(context) + "/m/Service/KeyServlet";
			break;
		case 3:
			
			url = MPUtils.getProxy(context) + "/m/Service/KeyServlet";
			break;

		default:
			
			url = MPUtils.getProxy(context) + "/m/Service/KeyServlet";
			break;
		}
		
		return url;
	}
}
