/*
 * Sends requests through one shared static HttpAdapterEngine, created on first use. checkAdapter
 * stores the debug flag and runs init, which succeeds once and then returns true. The six-argument
 * exec turns the parameter map into RequestParams, uploading File values and file keys as files
 * and sending other values as strings, and passes the request and the listener to the engine.
 */
package huawei.ilearning.net.http;

import android.content.Context;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.HttpAdapterEngine;
import com.huawei.it.ilearning.engine.http.RequestParams;
import com.huawei.it.ilearning.engine.http.client.HttpRequest;
import com.huawei.it.ilearning.engine.util.LogUtils;

import huawei.ilearning.net.http.listener.StringCallbackListener;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class ImplHttpAdapterEngine implements IHttpAdapter {
	/**
	 * Shared by all instances; both init and exec reach it through getHttpAdapterEngine.
	 */
	private static HttpAdapterEngine mHttpAdpter;
	private static boolean isInit = false;
	private static boolean isDebug = false;
	private static final HttpRequest.HttpMethod defaultHttpMethod = HttpRequest.HttpMethod.GET;

	// 登录、登录检验、登出url
	public static final String LOCAL_URL_LOGIN = "login";
	public static final String LOCAL_URL_LOGIN_CHECK = "login/check";
	public static final String LOCAL_URL_LOGIN_OUT = "login/out";


	private static HttpAdapterEngine getHttpAdapterEngine(){
		if(mHttpAdpter == null){
			mHttpAdpter = new HttpAdapterEngine();
		}
		return mHttpAdpter;
	}
	/**
	 * 初始化HTTP引擎，只执行一次
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static boolean init(Context context) {
		try {
			// After one success, later calls return at once.
			if(isInit){
				return isInit;
			}
			getHttpAdapterEngine();
			isInit = true ;
		} catch (Exception e) {
			// On failure isInit stays false, so a later call tries again.
			LogUtils.e("init mjet config error", e);
		}
		return isInit;
	}

	/**
	 * 初始化网络适配器
	 * 
	 */
	public boolean checkAdapter(Context ctx, boolean isDebug) {
		// This is a static field, so the last call sets it for every instance.
		ImplHttpAdapterEngine.isDebug = isDebug;
		return init(ctx);
	}

	/**
	 * 获取session，未实现
	 * 
	 * @return null
	 */
	public Map<String, Object> getSession(Context context) {
		return null;
	}

	/**
	 * 同步请求的请求接口，未实现
	 * 
	 * @param context 
	 * @param method 请求方式GET/POST
	 * @param logicURL
	 * @param paramMap
	 * @return null
	 * @throws HttpException
	 */
	public String execForString(Context context, HttpRequest.HttpMethod method, String logicURL, Map<String, Object> paramMap) throws HttpException {
		return null;
	}

	/**
	 * 同步请求的请求接口,请求方式为默认方式，未实现
	 * 
	 * @param context 
	 * @param logicURL
	 * @param paramMap
	 * @return null
	 */
	public String execForString(Context context, String logicURL, Map<String, Object> paramMap) throws HttpException {
		return null;
	}

	/**
	 * 异步请求的请求接口,请求方式为默认方式，未实现
	 * 
	 * @param context  
	 * @param requestCode 标识，返回查看
	 * @param logicURL
	 * @param paramMap
	 * @param listener
	 */
	public void exec(Context context, final int requestCode, String logicURL, Map<String, Object> paramMap,
					 final StringCallbackListener listener) {
	}

	/**
	 * 异步请求的请求接口
	 * 
	 * @param context 
	 * @param requestCode 标识，返回查看
	 * @param method 请求方式GET/POST
	 * @param logicURL
	 * @param paramMap
	 * @param listener
	 */
	@Override
	public void exec(final Context context, final int requestCode, HttpRequest.HttpMethod method, final String logicURL, Map<String, Object> paramMap, final StringCallbackListener listener) {
		LogUtils.d("request :" + paramMap);
		RequestParams rp = new RequestParams();
		// paramMap must not be null, as it is iterated directly.
		Map<String, Object> valueMap = paramMap;
		Iterator<Map.Entry<String, Object>> it = valueMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// Entries with null values are left out of the request.
			if (value != null) {
				// "file"/"fileData" 的值总是作为文件上传
				if ("file".equals(key) || "fileData".equals(key)) {
					if (File.class.isInstance(value)) {
						rp.addBodyParameter(key, (File) value);
					} else {
						// A non-File value is used as a path, so the String "/sdcard/a.jpg"
						// becomes new File("/sdcard/a.jpg").
						rp.addBodyParameter(key, new File(value + ""));
					}
				} else {
					if(value instanceof File){
						rp.addBodyParameter(key, (File) value);
					}else{
						// Any other value is sent in its string form; the Integer 5 becomes "5".
						rp.addBodyParameter(key, value + "");
					}
				}
			}
		}
		// The caller's method is passed on as given, and the listener receives the result from the
		// engine.
		getHttpAdapterEngine().send(method, logicURL, rp, listener);
	}
}
