/*
 * Turns a string HTTP callback into handler-thread work and parses the response into a
 * ResultEntity. onComplete packs the request code, error code and body into a Message.
 * processMessage then runs on the handler's looper: it rewrites the JSON through changeJsonData,
 * parses it, and dispatches to onSuccess, onNoNetWork or onFailure, then calls onFinish after
 * whichever branch ran. Subclasses must implement the entity onSuccess and onFinish, and may
 * override changeJsonData to rename array keys before parsing.
 */
package huawei.ilearning.service.app.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;

import org.json.JSONException;

/**
 * Feature:处理http请求回调，处理 entity 实体与 ResultEntity 一样的格式
 * 
 */
public abstract class EntityCallbackHandlerExtra extends StringCallbackListener {
	
	/**
	 * Default handler is bound to the main looper; it is replaced below only when the constructing
	 * thread has a looper.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			EntityCallbackHandlerExtra.this.processMessage(msg);
		}
	};

	/**
	 * When this is constructed on a thread that has a looper, callbacks are delivered on that
	 * thread. Otherwise the main-looper handler from the field initializer is kept.
	 */
	public EntityCallbackHandlerExtra() {
		if (Looper.myLooper() != null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					EntityCallbackHandlerExtra.this.processMessage(msg);
				}
			};
		}
	}

	/**
	 * arg1 carries the error code. The success code leads to parsing, the no-network code leads to
	 * onNoNetWork, and any other code is passed unchanged to onFailure.
	 */
	protected void processMessage(Message msg) {
		int requestCode = msg.what;
		String jsonResult = (String) msg.obj;
		int errorCode = msg.arg1;
		ResultEntity re = new ResultEntity();
		if (errorCode == ResultType.SERVER_RESPONSE_SUCCESS.code) {
			try {
				// The rewrite must come before parsing so that JSONUtils sees the renamed key. The
				// string onSuccess also receives the rewritten text, not the raw body.
				jsonResult = changeJsonData(jsonResult);
				// A JSONException here skips both onSuccess calls and reports JSON_FORMAT_ERROR
				// through onFailure instead.
				JSONUtils.parseObject(jsonResult, re);
				onSuccess(requestCode, re);
				onSuccess(requestCode, jsonResult);
			} catch (JSONException e) {
				
				LogUtil.e(e.getMessage());
				onFailure(requestCode, ResultType.JSON_FORMAT_ERROR.code);
			}
		} else if (errorCode == ResultType.NO_NETWORK.code) {
			onNoNetWork(requestCode);
		} else {
			onFailure(requestCode, errorCode);
		}
		onFinish(requestCode);
	}
	
	/**
	 * This is a plain text replacement of every occurrence, so a matching substring inside a
	 * string value is renamed too. For example, {"list":[1]} becomes {"items":[1]}. str must not
	 * be null.
	 */
	public String changeJsonData(String str){
		return str.replace("\"list\":[", "\"items\":[");		
	}

	/** 执行业务逻辑 **/
	public abstract void onSuccess(int requestCode, ResultEntity re);
    
	
	/** 业务逻辑完成后,刷新界面等操作 **/
	public abstract  void onFinish(int requestCode);

	/** 失败时操作 **/
	public  void onFailure(int requestCode, int httpStatusCode){
		//subClass
	};
	
	/** 执行业务逻辑 **/
	public  void onSuccess(int requestCode, String jsonResult){
	//subClass
	};
	
	/**
	 * Default no-network handling shows a short toast through the application context; subclasses
	 * may override it.
	 */
	public void onNoNetWork(int requestCode) {
		ToastUtils.toastShort(App.getContext(), App.getContext().getString(R.string.network_unconnected));
	}
	@Override
	public void onComplete(int requestCode, int errorCode, String resultString) {
		// Only packages the result and posts it, so every subclass callback runs on mHandler's
		// looper rather than on the caller's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = requestCode;
		msg.arg1 = errorCode;
		msg.obj = resultString;
		mHandler.sendMessage(msg);
	}

	
}
