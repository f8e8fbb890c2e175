/*
 * Sends one HTTP method with retries and turns every outcome into an MPHttpResult that is handed
 * to the receiver. executeHttpMethod first waits while a login is in progress and stamps a trace
 * id. It then loops: a -1 response code or a timeout is retried up to the method's max try count,
 * and other failures set an error code and message. processResult looks for a one-key errorInfo
 * JSON reply. Code 1000 may start an auto-login through doLogin, and when isRetry turns true it
 * re-runs executeHttpMethod. isRetry is shared by these paths and by the login callbacks.
 */
package com.huawei.mjet.request.client;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.internet.MPDealInternetAutoLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetAutoLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHttpClient extends MPHttpClient {

    /**
     * Set to true by isNeedRetry or by the login callbacks and never cleared in this class. Once a
     * request on this client has been re-sent, a later 1000 reply takes the failed-login branch
     * instead of retrying.
     */
    private boolean isRetry = false;

    /**
     * 默认初始化
     * 
     * @param cxt 当前上下文环境
     */
    public DefaultHttpClient(Context cxt) {
        super(cxt);
    }

    /**
     * 执行HTTP请求方法
     * 
     * @param msg HTTP请求方法
     * @param receiver 请求结果处理器
     * @return 请求结果
     */
    @Override
    public MPHttpResult executeHttpMethod(MPHttpMethod msg, MPHttpReceiver receiver) {
        LogTools.p(LOG_TAG, "[Method:executeHttpMethod] connect-->start");
        // 请求错误码
        int responseCode = 0;
        // 用于socket重试次数累计
        int socketTryCount = 0;
        // 用于请求失败自动重试累计
        int again = 0;
        // 请求结果实体
        MPHttpResult result = null;
        // Starts with the default code and the "try later" text, which the receiver gets when msg
        // is null.
        result = initHttpResult();
        if (null == msg)
            return receiver.receiveHttpResult(msg, result);

        // 没有登陆的时候等待登陆
        wait(msg.getUrl(), getContext());

        // 设置TraceId
        String traceId = Commons.getTraceId();
        msg.setTranceId(traceId);

        // The loop condition counts only -1 responses, through again. Timeouts are limited
        // separately by socketTryCount, and every other path leaves through break or return. With
        // a max try count of 3, three -1 codes raise again to 3, the loop ends, and -1 is stored
        // as the response code.
        do {
            try {
                // 网络状态判断
                if (NetworkUtils.isConnectivityAvailable(getContext())) {
                    long startTime = System.currentTimeMillis();
                    if (null != msg) {
                        // 正常调用接口
                        responseCode = msg.excute();
                    }
                    long endTime = System.currentTimeMillis();
                    long useTime = endTime - startTime;
                    LogTools.p(LOG_TAG, "[Method:executeHttpMethod] use time:" + useTime + "ms");
                    // 返回异常的情况为自动重试
                    if (responseCode == -1) {
                        again++;
                        LogTools.p(LOG_TAG, "[Method:executeHttpMethod]connect-->retry--->" + again);
                        msg.disconnect();
                        continue;
                    }
                    result.setResponseCode(Integer.valueOf(responseCode));

                    // A normal code goes straight to processResult, which may re-run this whole
                    // method for an expired login.
                    return processResult(msg, receiver, result);
                }
                else {
                    // 没有网络提示
                    responseCode = MPErrorMsgEnum.NO_NETWORK.code;
                    result.setResult(getContext().getText(
                            CR.getStringsId(getContext(), "mjet_network_alert")).toString());
                }
                // Reached only in the no-network case, which skips retries and falls through to
                // the final result assignment.
                break;
            }
            catch (UnknownHostException e) { //域名异常,默认网络有问题
                msg.disconnect();
                LogTools.e(LOG_TAG,
                        "[Method:executeHttpMethod]" + e.getClass().getSimpleName() + ":"
                        + msg.getUrl() + e.getMessage(), e, traceId);
                responseCode = MPErrorMsgEnum.UNKNOWHOST_EXCEPTION.code;
                result.setResult(MPErrorMsgEnum.getErrorMsg(getContext(),
                    MPErrorMsgEnum.UNKNOWHOST_EXCEPTION));
            }
            catch (InterruptedIOException e) { //出现超时为自动重试
                msg.disconnect();
                socketTryCount++;
                LogTools.p(LOG_TAG, "[Method:executeHttpMethod]connect-->retry--->" + socketTryCount);
                LogTools.e(LOG_TAG,
                        "[Method:executeHttpMethod]" + e.getClass().getSimpleName() + ":"
                        + msg.getUrl() + e.getMessage(), e, traceId);
                msg.disconnect();
                // With a max try count of 2, the first timeout retries and the second stores
                // SOCKET_TIMEOUT.
                if (socketTryCount < msg.getMaxTryCount()) {
                    continue;
                }
                else {
                    responseCode = MPErrorMsgEnum.SOCKET_TIMEOUT.code;
                    result.setResult(
                        MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.SOCKET_TIMEOUT));
                }
            }
            catch (SSLException e) { //SSL异常
                msg.disconnect();
                responseCode = MPErrorMsgEnum.SSL_EXCEPTION.code;
                LogTools.e(LOG_TAG,
                        "[Method:executeHttpMethod]" + e.getClass().getSimpleName() + ":"
                        + msg.getUrl() + e.getMessage(), e, traceId);
                result.setResult(MPErrorMsgEnum.getErrorMsg(getContext(),
                    MPErrorMsgEnum.SSL_EXCEPTION));

            }
            catch (IOException e) { //IO异常
                msg.disconnect();
                responseCode = MPErrorMsgEnum.IOEXCEPTION.code;
                LogTools.e(LOG_TAG,
                        "[Method:executeHttpMethod]" + e.getClass().getSimpleName() + ":"
                        + msg.getUrl() + e.getMessage(), e, traceId);
                result.setResult(MPErrorMsgEnum.getErrorMsg(getContext(),
                    MPErrorMsgEnum.IOEXCEPTION));
            }
            catch (Exception e) {
                msg.disconnect();
                LogTools.e(LOG_TAG,
                        "[Method:executeHttpMethod]" + e.getClass().getSimpleName() + ":"
                        + msg.getUrl() + e.getMessage(), e, traceId);
                responseCode = MPErrorMsgEnum.UNKNOW_EXCEPTION.code;
                result.setResult(MPErrorMsgEnum.getErrorMsg(getContext(),
                    MPErrorMsgEnum.UNKNOW_EXCEPTION));
            }
            // Each exception handler that does not continue ends here, with the code it chose.
            result.setResponseCode(Integer.valueOf(responseCode));
            return processResult(msg, receiver, result);
        }
        while (again < msg.getMaxTryCount());

        result.setResponseCode(Integer.valueOf(responseCode));
        return processResult(msg, receiver, result);
    }

    /**
     * 对结果进行处理
     * 
     * @param result 返回结果
     * @return 返回结果
     */
    private MPHttpResult processResult(MPHttpMethod msg, MPHttpReceiver receiver,
            MPHttpResult result) {
        // The receiver sees the result before any login check. Its return value is what the caller
        // gets unless a retry replaces it.
        MPHttpResult res = receiver.receiveHttpResult(msg, result);
        Context mContext = getContext();

        // Login-expiry handling applies only when the app supports auto-login, the saved setting
        // enables it, and isLoginAndFroceWithW3 is false. Otherwise the receiver's result is
        // returned unchanged.
        if (!(AppConfiguration.getInstance().isSupportAutoLogin()
            && Commons.getIsAutoLogin(mContext) && !Commons.isLoginAndFroceWithW3())) {
            return res;
        }

        try {
            JSONObject resultJson = result.getJSONResult();
            // 如果返回的结果不是json格式，说明结果不需要判断是否登录信息过期
            if (resultJson == null) {
                LogTools.p(LOG_TAG, "[Method:processResult] The response result is not json format.");
            }
            else if (hasErrorInfo(resultJson))
            {
                // 返回 {"errorInfo":"(1000)..."},并且这个格式里字段只有一个
                String errorInfo = resultJson.getString("errorInfo");
                // For an errorInfo of "(1000)session" this extracts "1000". A value without
                // parentheses makes substring throw, and the catch below only logs that, so res is
                // returned as it is.
                String errorCode = errorInfo.substring(errorInfo.indexOf("(") + 1,
                    errorInfo.indexOf(")"));
                if ("1000".equals(errorCode)) {
                    // A 1000 reply on a client that has already retried stores state 3 and opens
                    // the login screen only when the auto-login-fail setting is "true".
                    if (isRetry) {
                        LogTools.p(LOG_TAG, "[Method:processResult] retry retrun 1000");
                        // 说明自动登录失败了
                        Commons.setLoginState(mContext, 3);
                        String autoLoginFail = AppConfiguration.getInstance().getAutoLoginFail();
                        if ("true".equals(autoLoginFail)) {
                            // 跳转到登录页
                            MPUtils.openLoginActivity(mContext, MPUtils.getLoginOption());
                        }
                        else {
                            LogTools.i(LOG_TAG, "[Method:processResult] auto login fail");
                        }
                    }
                    else {
                        // The lock is on the class, so concurrent clients run the state update and
                        // isNeedRetry one at a time before isRetry is read below.
                        synchronized (DefaultHttpClient.class) {
                            // 设置自动登录状态
                            Commons.setLoginState(mContext, 0);
                            // 判断是否需要重试
                            isNeedRetry(mContext);
                        }
                        if (isRetry) {
                            LogTools.p(LOG_TAG, "[Method:processResult] isRetry is true");
                            Commons.setLoginState(mContext, 2);
                            // The recursive call runs the full retry loop again with a new trace
                            // id. Because isRetry stays true, a second 1000 reply cannot recurse
                            // further.
                            res = executeHttpMethod(msg, receiver);
                        }
                        else {
                            LogTools.p(LOG_TAG, "[Method:processResult] isRetry is false");
                            Commons.setLoginState(mContext, 3);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:processResult]", e);
        }

        return res;
    }

    /**
     * 判断返回结果是否包含errorInfo这个key，并且值得长度>=6
     */
    private boolean hasErrorInfo(JSONObject resultJson) throws JSONException {
        // Checks for the key first so getString is never called on a missing key.
        // {"errorInfo":"(1000)x"} passes, while an extra key or a value shorter than 6 characters
        // fails.
        return resultJson.has("errorInfo")
            && resultJson.length() == 1
            && resultJson.getString("errorInfo") != null
            && resultJson.getString("errorInfo").length() >= 6;
    }

    /**
     * Reuses a recent login instead of starting a new one. If the stored success time is less than
     * 6000 ms in the past, isRetry is set; otherwise the state becomes 1 and doLogin runs. A
     * success 2500 ms ago gives flag 2500 and a retry, and one 7000 ms ago starts a login. A
     * stored time in the future gives a negative flag and also starts a login.
     */
    private void isNeedRetry(Context mContext) {
        long currentTime = System.currentTimeMillis();
        long autoLoginSuceessTime = Commons.getAutoLoginSuceessTime(mContext);
        long flag = currentTime - autoLoginSuceessTime;
        LogTools.p(LOG_TAG, "[Method:isNeedRetry] currentTime = " + currentTime
                + "; autoLoginSuceessTime = " + autoLoginSuceessTime + ";"
                + "duration = " + flag);
        if (flag < 6000L && flag > 0) {
            this.isRetry = true;
        }
        else {
            // 设置自动登录状态
            Commons.setLoginState(mContext, 1);
            // 执行自动登录
            doLogin(mContext);
        }
    }

    /**
     * 执行自动登录
     */
    private void doLogin(final Context mContext) {
        // Only intranet and Uniportal apps log in here. For any other app nothing runs and isRetry
        // keeps its value. Both branches use the saved name and password and keep them saved.
        MPLoginSetting option = null;
        if (Commons.isAppIntranet(mContext)) {
            // loginSuccess, upgradeClient and passwordExpired all set isRetry and record the
            // success time that isNeedRetry compares against. Only loginSuccess also calls the
            // parent handler.
            MPDealIntranetAutoLogin loginhandle = new MPDealIntranetAutoLogin(mContext) {

                @Override
                public void loginSuccess(MPLoginResult loginInfo) {
                    super.loginSuccess(loginInfo);
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

                @Override
                public void upgradeClient(MPLoginResult loginInfo) {
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

                @Override
                public void passwordExpired(MPLoginResult loginInfo) {
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

            };
            MPIntranetLoginManager mm = new MPIntranetLoginManager(mContext, loginhandle, null);
            option = new MPLoginSetting();
            option.setAutoLogin(true);
            option.setSaveUserAndPassword(true);
            mm.loginOnSubThread(mm.getSavedLoginName(), mm.getSavedUserPassword(), option);

        }
        else if (Commons.isAppUniportal(mContext)) {
            // Same callbacks as the intranet branch, used with the internet login manager.
            MPDealInternetAutoLogin loginhandle = new MPDealInternetAutoLogin(mContext) {

                @Override
                public void loginSuccess(MPLoginResult loginInfo) {
                    super.loginSuccess(loginInfo);
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

                @Override
                public void upgradeClient(MPLoginResult loginInfo) {
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

                @Override
                public void passwordExpired(MPLoginResult loginInfo) {
                    isRetry = true;
                    Commons.setAutoLoginSuccessTime(mContext, System.currentTimeMillis());
                }

            };
            MPInternetLoginManager mm = new MPInternetLoginManager(mContext, loginhandle, null);
            option = new MPLoginSetting();
            option.setAutoLogin(true);
            option.setSaveUserAndPassword(true);
            mm.loginOnSubThread(mm.getSavedLoginName(), mm.getSavedUserPassword(), option);
        }
    }

    /**
     * 登陆过程需要一定时间，等待过程避免不必要的错误
     * 
     * @param requestUrl 请求地址
     * @param mContext 当前上下文环境
     */
    private void wait(String requestUrl, Context mContext) {
        // Waiting is skipped for empty URLs and for URLs containing the login servlet,
        // meapLoginCheck=false or MEAPRESTFreeServlet, and also when auto-login is unsupported or
        // switched off.
        if (AppConfiguration.getInstance().isSupportAutoLogin() && !Commons.isLoginAndFroceWithW3()
            && !TextUtils.isEmpty(requestUrl)
            && !requestUrl.contains("/LoginServlet")
            && !requestUrl.contains("meapLoginCheck=false")
            && !requestUrl.contains("MEAPRESTFreeServlet")
            && Commons.getIsAutoLogin(mContext)) {
            LogTools.p(LOG_TAG,
                "[Method:wait] LoginState:" + Commons.getLoginState(mContext));
            long startTime = System.currentTimeMillis();
            // 登录中时等待，最长6秒
            while (System.currentTimeMillis() - startTime < 6000L
                && 1 == Commons.getLoginState(mContext)) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1) {
                    LogTools.e(LOG_TAG, "[Method:wait]", e1);
                }
            }
        }

    }

    /**
     * 初始化结果信息
     */
    private MPHttpResult initHttpResult() {
        MPHttpResult httpResult = new MPHttpResult();
        // 4936 is the code kept when nothing overwrites it, such as when msg is null.
        httpResult.setResponseCode(Integer.valueOf(4936));
        httpResult.setResult(getContext().getText(
            CR.getStringsId(getContext(), "mjet_try_later")).toString());
        return httpResult;
    }

}
