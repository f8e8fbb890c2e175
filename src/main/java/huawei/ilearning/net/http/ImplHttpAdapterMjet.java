/*
 * Sends the app's HTTP requests and returns each result either as a string (execForString) or
 * through a StringCallbackListener (exec); both paths call execForResultWithMethod. exec reports
 * failure until init or checkAdapter has set the static init flag. It also reports failure when
 * there is no connectivity. When it does send, it first adds a client-version parameter. It then
 * checks the response body for a session timeout and may log in again on the calling thread's own
 * looper before reissuing the request. A thread-local flag tells the outer exec that the reissued
 * call has already reported to the listener.
 */
package huawei.ilearning.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.client.HttpRequest.HttpMethod;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.UserInfo;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.ilearning.apps.trainingplan.utils.http.PostMethod;
import huawei.ilearning.net.http.listener.StringCallbackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImplHttpAdapterMjet implements IHttpAdapter {

    public static final String LOCAL_URL_LOGIN = "login";
    public static final String LOCAL_URL_LOGIN_OUT = "login/out";
    public static final String LOCAL_URL_LOGIN_CHECK = "login/check";
    /**
     * Set once by init, and nothing here resets it; exec refuses to send while it is false.
     */
    private static boolean isInit = false;
    /**
     * No code here changes it, so request URLs are always logged by exec.
     */
    private static boolean isDebug = true;
    private static final HttpMethod defaultHttpMethod = HttpMethod.GET;
    /**
     * Per-thread because the relogin handler runs on the thread that called exec, through the
     * looper started in sessionTimeOutRelogin; exec clears it before and after reading it.
     */
    private static final ThreadLocal<Boolean> reloginRetried = new ThreadLocal<Boolean>();
    public ImplHttpAdapterMjet() {
    }

    /**
     * 初始化配置
     */
    public synchronized static boolean init(Context context) {
        // Synchronized so that concurrent callers share one flag; context is not read, and every
        // call returns true.
        try {
            if (isInit) {
                return isInit;
            }
            isInit = true;
        } catch (Exception e) {
            LogUtils.e("init mjet config error", e);
        }

        return isInit;
    }

    @Override
    public boolean checkAdapter(Context context, boolean isDebug) {
        // The isDebug argument is ignored; the static field keeps its own value.
        return init(context);
    }

    public void login(Context context, Handler handler) {
        // Credentials come from the current session; MjetLogin turns a successful login into
        // message 200 on the given handler.
        MPInternetLoginManager loginManager = new MPInternetLoginManager(context,new MjetLogin(context,handler));
        UserInfo info = Session.getSession().getUserInfo();
        loginManager.loginOnSubThread(info.getW3HuaweiAccount(), info.getPassword(), new MPLoginSetting());
    }

    /**
     * Only success is overridden, so a failed login sends nothing and the 10-second timeout
     * message ends the wait instead.
     */
    public class MjetLogin extends MPDealInternetLogin {

        private Handler handler;
        public MjetLogin(Context mContext) {
            super(mContext);
        }

        public MjetLogin(Context context, Handler handler_) {
            super(context);
            handler = handler_;
        }

        @Override
        public void loginSuccess(MPLoginResult loginResult) {
            super.loginSuccess(loginResult);
            if (handler != null)
                handler.sendEmptyMessage(200);
        }
    }

    /**
     * Any method other than POST, not only GET, is sent as a GET; POST sends the params with a
     * JSON content-type header.
     */
    private static MPHttpResult execForResultWithMethod(Context context, HttpMethod method,
                                                 String url, Map<String, Object> params) {
        MPHttpResult mprest;
        switch (method) {
            case POST:
                Map<String, String> connectionHeader = new HashMap<String, String>();
                connectionHeader.put("Content-type", "application/json");
                mprest = PostMethod.requestPost(context, url, params, null, connectionHeader, 0);
                break;
            case GET:
            default:
                mprest = MPHttpRequest.requestGet(context, url, params, null);
        }
        return mprest;
    }

    @Override
    public String execForString(final Context context, HttpMethod method, final String url, Map<String, Object> params) throws HttpException {
        ErrorType error = ErrorType.UNKNOW_EXCEPTION;
        if (NetworkUtils.isConnectivityAvailable(context)) {
            MPHttpResult mpResult = execForResultWithMethod(context, method, url, params);
            // A missing result or a result without a "code" entry is treated as a bad URL rather
            // than a server error.
            if (mpResult == null || mpResult.get("code") == null) {
                error = ErrorType.SERVER_RESPONSE_ERROR_URL;
            } else {
                // A response with a non-success code is thrown with the server's code and body
                // instead of being returned.
                if (ErrorType.SERVER_RESPONSE_SUCCESS.code != mpResult.getResponseCode()) {
                    throw new HttpException(mpResult.getResponseCode(), mpResult.getResult());
                }
                return mpResult.getResult();
            }
        } else {
            error = ErrorType.NO_NETWORK;
        }
        // Only the bad-URL or no-network case reaches here, so this throws with that error's code
        // and message.
        if (error != ErrorType.DATA_RESPONSE_SUCCESS) {
            throw new HttpException(error.code, error.getMsg());
        }
        return "";
    }

    @Override
    public String execForString(final Context context, final String url, Map<String, Object> params) throws HttpException {
        return execForString(context, defaultHttpMethod, url, params);
    }

    @Override
    public void exec(final Context context, final int requestCode, final String url,
                     final Map<String, Object> params, final StringCallbackListener listener) {
        exec(context, requestCode, defaultHttpMethod, url, params, listener);
    }

    @Override
    public void exec(final Context context, final int requestCode, HttpMethod method, final String url, final Map<String, Object> params,
                     StringCallbackListener listener) {
        int code;
        String res = "unkown error";
        ErrorType error = ErrorType.UNKNOW_EXCEPTION;
        // With a null listener there is no one to report to, so execution falls through and the
        // request is still attempted.
        if (!isInit) {
            error = ErrorType.MJECT_ADP_INIT_FAILD;
            code = error.code;
            res = error.getMsg();
            if (listener != null) {
                listener.onComplete(requestCode, code, res);
                return;
            }
        }

        if (!NetworkUtils.isConnectivityAvailable(context)) {
            error = ErrorType.NO_NETWORK;
            code = error.code;
            res = error.getMsg();
            if (listener != null) {
                listener.onComplete(requestCode, code, res);
                return;
            }
        }

        // Zero sizes signal only that the request has started.
        if (listener != null)
            listener.onLoading(0L, 0L, false);
        try {
            if (params != null) {
                // The caller's map is changed in place; with null params nothing is added and
                // nothing is logged here.
                params.put("clientVer", "15");
                if (isDebug)
                    LogRequestUrl(params, url);
            }

            // The isTestCase key skips the network and reports a fixed success string.
            if (params != null && params.containsKey("isTestCase")) {
                code = ErrorType.SERVER_RESPONSE_SUCCESS.code;
                res = "this is test case,the return data is created  by yourself.";
                listener.onComplete(requestCode, code, res);
                return;
            }

            MPHttpResult mpResult = execForResultWithMethod(context, method, url, params);
            if (mpResult == null || mpResult.get("code") == null) {
                error = ErrorType.SERVER_RESPONSE_ERROR_URL;
                code = error.code;
                res = error.getMsg();
            } else {
                error = ErrorType.SERVER_RESPONSE_SUCCESS;
                // The server's response code and body are passed through as they are, whether or
                // not the code means success.
                code = mpResult.getResponseCode();
                res = mpResult.getResult();

                // Cleared first so that a value left over from an earlier call on this thread
                // cannot suppress this call's report.
                reloginRetried.set(false);
                sessionTimeOutRelogin(context, requestCode, url, res, listener, params);
                // True only when login succeeded and the handler reissued the request, which has
                // already called onComplete.
                if (Boolean.TRUE.equals(reloginRetried.get())) {
                    reloginRetried.set(false);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(res, e);
            // This also catches a JSONException from sessionTimeOutRelogin, so a body that is not
            // JSON is reported as a request failure once 20 minutes have passed since the last
            // login.
            error = ErrorType.MJECT_ADP_REQ_FAILD;
            code = error.code;
            res = error.getMsg();
        }

        // The callback fires once per call; after a successful relogin the retry's exec has
        // already reported, and this call returned above without reporting.
        if (listener != null)
            listener.onComplete(requestCode, code, res);

        if (isDebug)
            LogRequestUrl(params, url);
    }

    private void sessionTimeOutRelogin(final Context context, final int requestCode, final String url,
                                       String res, final StringCallbackListener listener,
                                       final Map<String, Object> params) throws Exception {
        long curTime = System.currentTimeMillis();
        long lastLoginTime = SharedPreferencesUtil.getLong(context, "lastLoginTime");
        // re-login at most once every 20 minutes
        if (System.currentTimeMillis() - lastLoginTime >= 1200000L) {
            JSONObject json = new JSONObject(res);
            // optInt gives 0 when flag is absent, so only an explicit -2 triggers a relogin.
            boolean isTimeOut = json.optInt("flag") == -2;
            if (isTimeOut) {
                // The time is stored before the login runs, so even a failed attempt blocks the
                // next one; a second timeout 900000 ms later is below 1200000 and does not log in.
                SharedPreferencesUtil.putLong(context, "lastLoginTime", curTime);
                // This makes the calling thread a looper thread, so the Handler created next binds
                // to it and loop() blocks here until quit.
                Looper.prepare();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 200:
                                // The retry uses the default-method overload. The flag is set only
                                // after that nested exec returns, because the nested call clears
                                // it at its own start.
                                exec(context, requestCode, url, params, listener);
                                reloginRetried.set(true);
                                break;
                            default:
                                break;
                        }
                        // Either message ends the loop, whichever arrives first: 200 on success or
                        // the timeout message.
                        getLooper().quit();
                    }
                };
                login(context, handler);
                // If no success arrives within 10000 ms, the loop quits with the flag still false,
                // and the outer exec reports the original timed-out response.
                handler.sendEmptyMessageDelayed(-99, 1000 * 10);
                Looper.loop();
            }
        }
    }


    /**
     * LOG返回的request URL
     */
    private void LogRequestUrl(Map<String, Object> params, final String url) {
        if (isDebug) {
            if (params != null) {
                // Builds url?k=v&k=v and then drops the last character: for url "a" and {x=1},
                // "a?x=1&" becomes "a?x=1"; an empty map turns "a?" into "a".
                StringBuffer temp = new StringBuffer();
                temp.append(url + "?");
                for (String key : params.keySet()) {
                    temp.append(key + "=" + params.get(key));
                    temp.append("&");
                }
                temp.deleteCharAt(temp.length() - 1);
                LogUtils.d("request url:" + temp.toString());
            }else{
                LogUtils.d("request url:" + url);
            }


        }
    }
    @Override
    public Map<String, Object> getSession(Context context) {
        // Always null; this adapter keeps no session map of its own.
        return null;
    }

    /**
     * Holds a response envelope: a flag and its message, paging counters, and the items as a raw
     * string.
     */
    static class FormatResultEntity {
        public int flag;
        public String flagMsg;
        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currentPage;
        public String items;
    }
}
