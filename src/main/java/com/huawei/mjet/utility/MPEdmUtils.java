/*
 * Finds the EDM server to upload to and reports it to a caller's Handler as a Message whose what
 * is GET_SERVER_ADDRESS_SUCCESS or GET_SERVER_ADDRESS_FAILED. A chosen server is stored in the
 * "mjet_preferences" store with a timestamp, and readEDMServer reuses it for a week. After that it
 * falls back to the in-memory SERVER_LIST or asks the server for a new list. A list request runs
 * on a GetServerListThread, which posts an hw_edm_code, times each returned host with pingHost and
 * sorts the hosts fastest first. selectDefaultEDMServer first fetches a user token on a background
 * thread and stores it in BkHttpRequest before it starts the list request.
 */
package com.huawei.mjet.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.edm.utils.MPRequestUserToken;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.request.upload.bktransmission.BkHttpRequest;
import com.huawei.mjet.request.upload.bktransmission.UploadTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此工具类提供了Edm相关的公共方法
 * 
 */
public class MPEdmUtils {

	private static final String LOG_TAG = MPEdmUtils.class.getSimpleName();

	// Edm获取服务器地址中，请求地址失败的消息标识
	public static final int GET_SERVER_ADDRESS_FAILED = 0x01000000;

	// Edm获取服务器地址中，请求地址成功的消息标识
	public static final int GET_SERVER_ADDRESS_SUCCESS = 0x01000001;

	/**
	 * Preference keys for the saved server URL, its display name and the save time in epoch
	 * milliseconds.
	 */
	private static final String SAVE_EDM_SERVER_KEY = "mjet_edm_default_server_url";
	private static final String SAVE_EDM_SERVER_NAME_KEY = "mjet_edm_default_server_name";
	private static final String SAVE_EDM_SERVER_CACHE_KEY = "mjet_edm_server_cache_time";
    /**
     * Read by requestServerList, which uses "HTM" when no system name has been saved.
     */
    public static final String SAVE_EDM_SYSTEM_KEY="mjet_edm_system_name";

	/**
	 * Filled only on a read where it is still empty, from the "defaultserver" URL for the current
	 * debug mode.
	 */
	public static String DEFAULT_SERVER = "";
	/**
	 * Replaced as a whole by GetServerListThread with its sorted results, so index 0 is the
	 * fastest host from the latest list fetch.
	 */
	private static ArrayList<ServerModel> SERVER_LIST = new ArrayList<ServerModel>();

	/**
	 * 保存edm服务器
	 */
	public static void saveEDMServer(final Context context, String url,
			String servername) {
		// An empty url writes nothing. A non-empty one stores the url, the name and the current
		// time, which restarts the one-week expiry checked on read.
		if (!url.equals("")) {
			String serverUrl = url;
			MPPreferences.save(context, "mjet_preferences",
					SAVE_EDM_SERVER_KEY, serverUrl);
			MPPreferences.save(context, "mjet_preferences",
					SAVE_EDM_SERVER_NAME_KEY, servername);
			MPPreferences.save(context, "mjet_preferences",
					SAVE_EDM_SERVER_CACHE_KEY, new Date().getTime());
		}
	}

	/**
	 * The reply can come two ways. With a cached URL or a non-empty SERVER_LIST, the message is
	 * sent at once from the calling thread; otherwise a background list request sends it later.
	 */
	public static void readEDMServer(Context context, Handler handler) {
		getEDMServerModel(context, handler);
	}

	private static void getEDMServerModel(Context context, Handler handler) {
		if (DEFAULT_SERVER.equals("")) {
			DEFAULT_SERVER = getAppropriateUrl(context, "defaultserver");
		}
		String serverUrl = MPPreferences.read(context,
				"mjet_preferences", SAVE_EDM_SERVER_KEY, "");
		String servername = MPPreferences.read(context,
				"mjet_preferences", SAVE_EDM_SERVER_NAME_KEY, "");
		
		long lastCacheTime = MPPreferences.read(context,
				"mjet_preferences", SAVE_EDM_SERVER_CACHE_KEY, 0L);

		// The expiry is 7*24*3600*1000 = 604,800,000 ms, which still fits in an int. A URL saved
		// at time T counts as expired on any read at T+604,800,000 or later.
		long now = new Date().getTime();
		// 如果服务器的地址不为空且缓存时间已过期（一周），清除缓存的服务器地址
		if (!serverUrl.equals("") && now - lastCacheTime >= 7 * 24 * 3600 * 1000) {
			// Clearing the local copy makes the branch below take the list path.
			serverUrl = "";
			saveEDMServer(context, "", "");
		}
		// 服务器地址为空时，若已有服务器列表则返回第一个，否则请求服务器列表
		if (serverUrl.equals("")) {
			// The list entry is sent without being saved to preferences.
			if (SERVER_LIST.size() > 0) {
				LogTools.p("MPEdmUtils",
						"[Method:getEDMServerModel] url:"+SERVER_LIST.get(0));
				Message msg = new Message();
				msg.what = GET_SERVER_ADDRESS_SUCCESS;
				msg.obj = SERVER_LIST.get(0);
				handler.sendMessage(msg);
			} else {
				// With isArray false, the thread saves and sends only the fastest server.
				requestServerList(context, handler,false);
			}
		} else {
			LogTools.p(LOG_TAG, "[Method:getEDMServerModel] url:" + serverUrl);
			// Only url and servername are set; consumedTime and success keep their defaults of 0
			// and false.
			ServerModel model = new ServerModel();
			model.url = serverUrl;
			model.servername = servername;
			Message msg = new Message();
			msg.what = GET_SERVER_ADDRESS_SUCCESS;
			msg.obj = model;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取服务器列表
	 * 
	 * @param handler
	 *            线程消息
	 */
	public static void selectDefaultEDMServer(final Context context,
			Handler handler) {
		selectDefaultEDMServer(context, handler, null);
	}

	/**
	 * 获取服务器列表
	 * 
	 * @param handler
	 *            线程消息
	 */
	public static void selectDefaultEDMServer(final Context context,
			final Handler handler, IHttpErrorHandler httpErrorHandler) {
		if (httpErrorHandler == null) {
			httpErrorHandler = new MPHttpErrorHandler(context);
		}
		// Both the token request and the list request are network calls, so they run off the
		// caller's thread. A null httpResult sends no message at all. A non-200 result sends
		// FAILED with text like "(401)" followed by the response body.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MPRequestUserToken requestTool = MPRequestUserToken
						.getInstance();
				MPHttpResult httpResult = requestTool.getUserToken(context);
				if (null != httpResult) {
					if (httpResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String token = httpResult.getResult();
						// The token is stored before the list request is started.
						BkHttpRequest.setUploadToken(token);
						requestServerList(context, handler,false);
					} else {
						if (handler != null) {
							Message serverMsg = new Message();
							serverMsg.what = MPEdmUtils.GET_SERVER_ADDRESS_FAILED;
							serverMsg.obj = "("
									+ httpResult.getResponseCode() + ")"
									+ httpResult.getResult();
							handler.sendMessage(serverMsg);
						}
					}
				}

			}
		}).start();
	}
	
	/**
	 * With isArray true, the thread sends the whole sorted ArrayList as msg.obj and saves nothing
	 * to preferences.
	 */
	public static void getEDMServerList(Context context,Handler handler){
		requestServerList(context, handler,true);
	}

	private static void requestServerList(Context context, Handler handler,boolean isArray) {
		// The list URL depends on Commons.getDebugMode; see getAppropriateUrl.
		String url = getAppropriateUrl(context, "serverlist");
		LogTools.p(LOG_TAG, "[Method:requestServerList]  url:" + url);
		Map<String, String> requestEdmCodeMap = new HashMap<String, String>();
		String system_name=MPPreferences.read(context, "mjet_preferences", SAVE_EDM_SYSTEM_KEY, "HTM");
		requestEdmCodeMap.put("hw_system_name", system_name);
		requestEdmCodeMap.put("hw_user_id", MPUtils.getCurrentUser(context));
		// UploadTool builds hw_upload_code from the system name and the current user id, and the
		// request sends it as hw_edm_code.
		String hw_upload_code = UploadTool
				.getHw_upload_code(requestEdmCodeMap);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hw_edm_code", hw_upload_code);
		GetServerListThread thread = new GetServerListThread(context, url,
				params, handler,isArray);
		thread.start();
	}
	
	/**
	 * 对服务器地址进行ping
	 */
	public static ServerModel pingHost(Context context, String serviceUrl) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		ServerModel sModel = new ServerModel();
		sModel.url = serviceUrl;
		String pingUrl = getPingUrl(serviceUrl);
		if (netInfo != null && netInfo.isAvailable()) {
			try {
				// The measured time covers the connect plus the wait for the response code.
				long startTime = System.currentTimeMillis();
				
				HttpURLConnection urlConn = BkHttpRequest.getConnectionForUrl(context,pingUrl);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setConnectTimeout(10000);
				urlConn.setReadTimeout(10000);
				urlConn.connect();

				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					long endTime = System.currentTimeMillis();
					sModel.success = true;
					sModel.consumedTime = endTime - startTime;
				} else {
					sModel.success = false;
					// A failure or exception records 10000 ms, the same as the connect timeout, so
					// it ranks behind most hosts that answered.
					sModel.consumedTime = 10000;
				}
			} catch (Exception e) {
				sModel.success = false;
				sModel.consumedTime = 10000;
			}
		}
		LogTools.i("--MPEdmUtility--", "host :" + sModel.url
				+ ",consumedTime:" + sModel.consumedTime
				+ ",success:" + sModel.success);
		return sModel;
	}
	
	private static String getPingUrl(String serviceUrl){
		String pingUrl="";
		StringTokenizer token = new StringTokenizer(serviceUrl , "/");
		int index = 0;
		while(token.hasMoreTokens()){
			String temp = token.nextToken();
			if(index<3){
				if(temp.endsWith(":")){
					pingUrl = temp + "//";
				}else{
					pingUrl += temp + "/";
				}
			}
			index++;
		}
		pingUrl += "page/ping.jsp";
		return pingUrl;
		
	}
	
	
	private static class TimeComparator implements Comparator<ServerModel>{
		@Override
		public int compare(ServerModel lhs, ServerModel rhs) {
			// Sorts by consumedTime from lowest to highest; equal times return -1.
			return (lhs.consumedTime - rhs.consumedTime)>0?1:-1;
		}
		
	}
	
	/**
	 * 服务器访问时长
	 */
	public static class ServerModel{
		public String url;
		/**
		 * Time in milliseconds from pingHost, or 10000 on failure; it is the sort key.
		 */
		public long consumedTime;
		public boolean success;
		/**
		 * The key of this host in the bocsList JSON object.
		 */
		public String servername;
		
	}

	/**
	 * Fetches the server list, pings each host in turn, sorts the results and sends the outcome to
	 * handler. isArray decides whether one model or the whole list is sent.
	 */
	private static class GetServerListThread extends Thread {

		private String mRequestUrl;
		private HashMap<String, Object> parameters;
		private Handler handler;
		private Context context;
		private ArrayList<ServerModel> servers;
		private boolean isArray;

		public GetServerListThread(Context context, String requestUrl,
				HashMap<String, Object> parameters, Handler handler,boolean isArray) {
			this.context = context;
			this.parameters = parameters;
			this.handler = handler;
			this.isArray = isArray;
			this.mRequestUrl = requestUrl;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// 根据requestUrl发送请求到服务端
			HashMap<String, Object> resultMap = BkHttpRequest.requestPost(
					context, mRequestUrl, parameters);
			// If the thread was interrupted during the request, no message is sent.
			if (!isInterrupted()) {
				int code = (Integer) resultMap.get("code");
				String result = (String) resultMap.get("result");
				LogTools.d(LOG_TAG, "[Method:run] getServerList url:"
						+ mRequestUrl + ",result:" + result);

				// When the Context is a finishing Activity, the thread returns without sending any
				// message.
				if (((context instanceof Activity)
						&& ((Activity) context).isFinishing())) {
					return;
				}
				if (code != HttpURLConnection.HTTP_OK) {
					sendServerListMessage(GET_SERVER_ADDRESS_FAILED, result);
				} else {
					// The response headers decide whether the body must be decoded before
					// MPHttpRequest parses it into JSON.
					Map<String, List<String>> headers = (Map<String, List<String>>) resultMap
							.get("httpRequest_response_key");
					boolean isResultEncoded = MPHttpRequest
							.isResponseEncoded(headers);
					JSONObject jsonObject = MPHttpRequest.parseResult(context,
							result, isResultEncoded);
					servers = new ArrayList<ServerModel>();
					try {
						// The expected body holds LocalServerListVO, whose bocsList is a string
						// that is itself a JSON object mapping server names to host URLs. The
						// hosts are pinged one after another, so n unreachable hosts can take
						// about n times the 10-second timeouts.
						JSONObject jsonObjectTemp = jsonObject
								.getJSONObject("LocalServerListVO");
						String serverJsonStr = jsonObjectTemp
								.getString("bocsList");
						JSONObject serverJson = new JSONObject(serverJsonStr);
						Iterator<?> i = serverJson.keys();
						while (i.hasNext()) {
							String key = i.next().toString();
							String host = serverJson.getString(key);

							ServerModel model = pingHost(context, host);
							model.servername = key;
							// 如果线程是被外部中断的，就return
							if (isInterrupted()) {
								return;
							}
							servers.add(model);
						}
						// An empty bocsList sends no message.
						if (servers.size() > 0) {

							Collections.sort(servers, new TimeComparator());
							// The shared list is replaced before the handler is told, so a later
							// readEDMServer can use it.
							SERVER_LIST = servers;
							
							
							// Thread.interrupted() tests the running thread, which is this one,
							// and clears its interrupt flag.
							if (!interrupted() && servers != null) {
								if(!isArray){
									LogTools.p(LOG_TAG,
											"[Method:GetServerListThread] url:"
													+ servers.get(0).url);
									// Saving the fastest host restarts the one-week cache that
									// readEDMServer checks.
									saveEDMServer(context, servers.get(0).url,
											servers.get(0).servername);
									sendServerListMessage(
											GET_SERVER_ADDRESS_SUCCESS,
											servers.get(0));
								}else{
									sendServerListMessage(
											GET_SERVER_ADDRESS_SUCCESS,
											servers);
								}
							} else {
								sendServerListMessage(GET_SERVER_ADDRESS_FAILED,
										"server is null");
							}
						}
					} catch (JSONException e) {
						LogTools.e(LOG_TAG, e.getMessage(), e);
						// The JSON error text comes from MPErrorMsgEnum using the Context.
						String errorMsg = MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.JSON_FORMAT_ERROR);
						sendServerListMessage(GET_SERVER_ADDRESS_FAILED, errorMsg);
					}
				}
				// Thread.run with no Runnable target does nothing.
				super.run();
			}
		}

		/**
		 * Handler.sendMessage queues the message, and it is handled on the thread that owns the
		 * handler's looper.
		 */
		private void sendServerListMessage(int what, Object msgObj) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = msgObj;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Maps debug modes 11, 12 and 13 to fixed URLs, and any other mode to the default case. A mode
	 * string other than "serverlist" or "defaultserver" returns "". For "defaultserver", modes 11
	 * and 12 give the same URL as the default.
	 */
	private static String getAppropriateUrl(Context context, String mode) {
		String url = "";
		if (mode.equalsIgnoreCase("serverlist")) {
			switch (Commons.getDebugMode(context)) {

			case 11:
				url = "https://files-beta.example/edoc/rest/public/mobile/serverList";
				break;
			case 12:
				url = "https://files-alpha.example/edoc/rest/public/mobile/serverList";
				break;
			case 13:
				url = "https://files.example/edoc/rest/public/mobile/serverList";
				break;
			default:
				url = "https://files-beta.example/edoc/rest/public/mobile/serverList";
				break;
			}
		} else if (mode.equalsIgnoreCase("defaultserver")) {
			switch (Commons.getDebugMode(context)) {

			case 11:
				url = "https://files-beta.example/edoc/rest/public/mobile/upload";
				break;
			case 12:
				url = "https://files-beta.example/edoc/rest/public/mobile/upload";
				break;
			case 13:
				url = "https://files.example/edoc/rest/public/mobile/upload";
				break;
			default:
				url = "https://files-beta.example/edoc/rest/public/mobile/upload";
				break;
			}
		}

		return url;
	}
}
