package huawei.ilearning.service.app.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;

import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;

/**
 * Turns a request's reply into a ResultEntity and hands it to onComplete on the main thread. A
 * 200 reply is parsed, so its flag is the server's (1 success, 0 failure, -2 session timeout); any
 * other result keeps its code as flag and its text as flagMsg. Subclasses may parse a request
 * themselves and pass their entity on with sendMessage(obtainMessage(...)).
 */
public abstract class EntityCallbackHandler extends StringCallbackListener {

	/**
	 * Bound to the main looper, so onComplete runs on the UI thread whichever thread the reply
	 * arrives on.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			onComplete(msg.what, (ResultEntity) msg.obj);
		}
	};

	public abstract void onComplete(ResultEntity re);

	/**
	 * Override this to see the request code; the default drops it.
	 */
	public void onComplete(int requestCode, ResultEntity re) {
		onComplete(re);
	}

	@Override
	public void onComplete(int requestCode, int errorCode, String msg) {
		ResultEntity re = new ResultEntity();
		try {
			if (errorCode == ResultType.SERVER_RESPONSE_SUCCESS.code) {
				JSONUtils.parseObject(msg, re);
			} else {
				re.flag = errorCode;
				re.flagMsg = msg;
			}
		} catch (Exception e) {
			re.flag = ResultType.JSON_FORMAT_ERROR.code;
			re.flagMsg = ResultType.JSON_FORMAT_ERROR.getMsg();
			LogUtils.d(re.flagMsg, e);
		}
		// msg.what carries the request code through to onComplete.
		sendMessage(obtainMessage(requestCode, re));
	}

	public Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what, obj);
	}

	public boolean sendMessage(Message msg) {
		return mHandler.sendMessage(msg);
	}
}
