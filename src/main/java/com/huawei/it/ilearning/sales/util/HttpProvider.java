/*
 * Runs each query on a shared pool of five worker threads, either reading a bundled asset named by
 * mockFileName or calling the subclass's doHttpRequest, then parses the reply with Gson and posts
 * a message code to mHandler, whose handleMessage calls the matching QueryListener method. Results
 * and error details pass from the worker thread to handleMessage through the instance fields data,
 * jsonResult, flag and flagMsg. listener and queryFlag are fields too, so starting a second query
 * on the same instance before the first one finishes makes the first query's messages report to
 * the second listener and flag. Each run posts its outcome message first and MSG_FINISH last.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class HttpProvider {
	private static Executor mExecutor = Executors.newFixedThreadPool(5);

	private static final int MSG_SUCCESS_JSON_STRING = 0x222;
	private static final int MSG_SUCCESSD_ENTITY = 0X111;
	private static final int MSG_NO_NET_WORK = 0X444;
	private static final int MSG_NET_TIME_OUT = 0X555;
	private static final int MSG_FAILURE = 0X333;
	private static final int MSG_FINISH = 0X666;

	private String jsonResult; // 成功时字符串：
	private Entity<?> data; // 成功时实体
	private int flag; // 返回错误
	private String flagMsg; // 错误信息
	private QueryListener listener; // 查询回调接口
	private int queryFlag;

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs this object, so
	 * every listener callback runs on that thread and the object must be created on a thread that
	 * has a Looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESSD_ENTITY:
				listener.onSucceed(data, queryFlag);
				break;

			case MSG_SUCCESS_JSON_STRING:
				listener.onSucceed(jsonResult, queryFlag);
				break;

			case MSG_FAILURE:
				listener.onFailure(flag, flagMsg, queryFlag);
				break;
			case MSG_NO_NET_WORK:
				listener.onNoNetWork(queryFlag);
				break;
			case MSG_NET_TIME_OUT:
				listener.onNetTimeout(queryFlag);
				break;
			case MSG_FINISH:
				listener.onFinish(queryFlag);
				break;
			}
		}
	};

	/** mock测试标记 **/
	private static final boolean MOCK_FLAG = true;

	/**
	 * get方式查询
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param requestMap
	 *            请求参数集合
	 * @param type
	 *            返回类型
	 * @param listener
	 *            查询回调接口
	 * @param queryFlag
	 *            请求标识
	 */
	public void queryByGet(final Context context, final String url, final Map<String, String> requestMap, final Type type,
			final QueryListener listener, int queryFlag, final String mockFileName) {
		// With no listener nothing is queued at all, so a null listener means no request and no
		// callbacks.
		if (listener == null) {
			return;
		}
		this.listener = listener;
		this.queryFlag = queryFlag;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					// A non-empty mockFileName reads that asset as UTF-8 text and skips both the
					// network check and doHttpRequest.
					if (!TextUtils.isEmpty(mockFileName)) {
						InputStream is = context.getAssets().open(mockFileName);
						result = new String(PublicUtil.inputStreamToByte(is), "utf-8");
					} else {
						if (!PublicUtil.isNetworkConnected(context) && listener != null) {
							// Returning here still runs the finally block, so onNoNetWork is
							// followed by onFinish.
							mHandler.sendEmptyMessage(MSG_NO_NET_WORK);
							return;
						}
						result = doHttpRequest(context, url, requestMap);
					}
					parseResult(context, result, type, listener, queryFlag);
				} catch (SocketTimeoutException e) {
					if (listener != null) {
						mHandler.sendEmptyMessage(MSG_NET_TIME_OUT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// flag and flagMsg are not set on this path, so onFailure receives whatever
					// values those fields last held (0 and null on a fresh instance).
					if (listener != null) {
						mHandler.sendEmptyMessage(MSG_FAILURE);
					}
				} finally {
					if (listener != null) {
						mHandler.sendEmptyMessage(MSG_FINISH);
					}
				}
			}
		});
	}

	public void queryByGet(final Context context, final String url, final Map<String, String> requestMap, final Type type,
			final QueryListener listener, int queryFlag) {
		queryByGet(context, url, requestMap, type, listener, queryFlag, null);
	}

	public void queryByGet(Context context, String url, Map<String, String> requestMap, Type type, final QueryListener listener) {
		// Uses 0 as the query tag and no mock file.
		queryByGet(context, url, requestMap, type, listener, 0,null);
	}

	/**
	 * With a type, the parsed Entity is delivered; with no type, the reply is parsed as a raw
	 * Entity only to read flag, and the original JSON string is delivered instead.
	 */
	private void parseResult(Context context, String result, Type type, final QueryListener listener, int queryFlag) throws Exception {
		Entity<?> data = null;
		if (type != null) {
			data = new Gson().fromJson(result, type);
		} else {
			data = new Gson().fromJson(result, Entity.class);
		}
		if (data != null) {
			// A negative flag from the server is reported through onFailure with the server's own
			// flag and message.
			if (data.flag < 0) {
				flag = data.flag;
				flagMsg = data.flagMsg;
				mHandler.sendEmptyMessage(MSG_FAILURE);
			} else {
				if (type != null) {
					this.data = data;
					mHandler.sendEmptyMessage(MSG_SUCCESSD_ENTITY);
				} else {
					jsonResult = result;
					mHandler.sendEmptyMessage(MSG_SUCCESS_JSON_STRING);
				}
			}
		} else {
			// A null parse result (Gson returns null for empty input) is reported as flag -1 with
			// a localized message.
			flag = -1;
			flagMsg = context.getString(R.string.l_get_data_failure);
			mHandler.sendEmptyMessage(MSG_FAILURE);
		}
	}

	/**
	 * Called on a pool worker thread, never on the handler's thread, and returns the response body
	 * that parseResult decodes.
	 */
	public abstract String doHttpRequest(Context context, String url, Map<String, String> requestMap);

	/**
	 * Every callback receives the queryFlag given to queryByGet, so one listener can tell its
	 * requests apart.
	 */
	public interface QueryListener {
		public void onSucceed(Entity<?> data, int queryFlag);

		public void onSucceed(String jsonResult, int queryFlag);

		public void onFailure(int flag, String flagMsg, int queryFlag);

		public void onNetTimeout(int queryFlag);

		public void onNoNetWork(int queryFlag);

		public void onFinish(int queryFlag);
	}

}
