/*
 * Manages login and device binding for subclasses. It builds the encrypted login request
 * parameters and runs the login task on a shared executor. A Handler created by initLoginHandler
 * receives the finished results and passes them to dealLoginResult or dealBindDeviceResult, which
 * report each outcome through IDealLogin callbacks. Subclasses supply the login and bind tasks
 * through the setters and must call initLoginHandler before those tasks post messages. The
 * abstract methods let subclasses decide how credentials are stored. Static helpers copy
 * Set-Cookie headers into the WebView CookieManager under the URL from MPUtils.getProxy.
 */
package com.huawei.mjet.login.multiform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginParams;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 各类登录方式的操作管理类：登录、绑定设备、换绑设备，各类状态设置、HttpTask各属性操作等。
 * 
 * @see MPLoginSetting
 * @see MPLoginParams
 */
public abstract class MPLoginManager {
    /**
     * Login state values; only LOGINSTATE_SUCCESS is written here, through Commons.setLoginState
     * when a login succeeds.
     */
    public static final int    LOGINSTATE_NO         = 0;

    public static final int    LOGINSTATE_ING        = 1;

    public static final int    LOGINSTATE_SUCCESS    = 2;

    public static final int    LOGINSTATE_FAIL       = 3;

    /**
     * Values of Message.what that the handler switches on; a task posting to getHandler() must use
     * one of these, or its message is ignored.
     */
    public static final int    LOGIN_MSG_WHAT        = 1;

    public static final int    BINDDEVICE_MSG_WHAT   = 2;

    /**
     * Uses the runtime subclass's simple name, so log lines show the concrete manager.
     */
    protected final String     LOG_TAG               = this.getClass().getSimpleName();

    /**
     * Static, so every manager instance shares one pool; it is created lazily on the first login
     * run on API 11 or later.
     */
    protected static Executor  mExecutor;

    private Context            context;

    private IHttpErrorHandler  httpErrorHandler;

    /**
     * Return codes of the deal and login methods; they are not final, so any code can reassign
     * them.
     */
    public static int          LOGIN_RESULT_FAILED   = -1;

    public static int          LOGIN_RESULT_SUCCESS  = 1;

    /**
     * Set to true on the full login success path and false on a user name or password error; other
     * failures, and the expired or upgrade branches, leave it unchanged.
     */
    public static boolean      LOGIN1090             = true;

    /**
     * Receives every login and bind outcome callback.
     */
    private IDealLogin         deaLogin;

    /**
     * Holds the last result the handler read from loginTask before passing it to dealLoginResult.
     */
    private MPLoginResult      loginResult;

    /**
     * Created in the constructor; getLoginSetting recreates it if setLoginSetting(null) cleared
     * it.
     */
    private MPLoginSetting     loginSetting;

    /**
     * Created by initLoginHandler and replaced on each call, so messages must go to the current
     * instance from getHandler().
     */
    private Handler            handler;

    /**
     * Set through setLoginTask; while it is null, executeLoginTaskOnExecutor and the handler's
     * login case do nothing.
     */
    private BaseAsyncTask<MPLoginResult>     loginTask;

    private BaseAsyncTask<MPBindDeviceInfo>  bindDeviceTask;

    public MPLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.deaLogin = dealLogin;
        this.httpErrorHandler = httpErrorHandler;
        loginSetting = new MPLoginSetting();
    }

    /**
     * Defaults the error handler to an MPHttpErrorHandler built from the same context.
     */
    public MPLoginManager(Context context, IDealLogin dealLogin) {
        this(context, dealLogin, new MPHttpErrorHandler(context));
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 
     * 
     * @param userName 用户名
     * @param password 用户密码
     * @param loginSetting 登录设置，参见{@linkplain MPLoginSetting}
     */
    public void loginOnUIThread(String userName, String password, MPLoginSetting loginSetting) {
        // In this class it only recreates the handler; the credentials and setting are not read
        // here.
        initLoginHandler();
    }

    /**
     * 
     * @param loginParams 登录配置类，参见{@linkplain MPLoginParams}
     */
    public void loginOnUIThread(MPLoginParams loginParams) {
        this.loginOnUIThread(loginParams.getUserName(),
                             loginParams.getPassword(),
                             loginParams.getLoginSetting());
    }

    /**
     * 初始化处理登录及绑定设备结果的Handler
     */
    @SuppressLint("HandlerLeak")
    protected void initLoginHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // run on a thread that has one, normally the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOGIN_MSG_WHAT:
                        // The result is taken from the task when the message arrives, not from the
                        // message, so the task must have finished before it posts LOGIN_MSG_WHAT.
                        if (loginTask != null) {
                            loginResult = loginTask.getRequestResult();
                            dealLoginResult(loginResult);
                        }

                        break;
                    case BINDDEVICE_MSG_WHAT:
                        if (bindDeviceTask != null) {
                            dealBindDeviceResult(bindDeviceTask.getRequestResult());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 在其他线程中登录
     * @param userName 用户名
     * @param password 用户密码
     */
    public abstract void loginOnSubThread(String userName, String password, MPLoginSetting loginSetting);

    public void loginOnSubThread(MPLoginParams loginParams) {
        this.loginOnSubThread(loginParams.getUserName(),
                              loginParams.getPassword(),
                              loginParams.getLoginSetting());
    }

    /**
     * Runs the login task in parallel on API 11 and later through the shared cached pool, and with
     * plain execute on older devices; for example SDK 10 takes execute and SDK 19 takes the pool.
     * Nothing happens while no task has been set.
     */
    public void executeLoginTaskOnExecutor(Object param) {
        if (loginTask != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                if (mExecutor == null) {
                    mExecutor = Executors.newCachedThreadPool();
                }
                loginTask.executeOnExecutor(mExecutor, param);
            } else {
                loginTask.execute(param);
            }
        }
    }

    /**
     * 绑定设备
     * @param userName 用户名
     * @param userPassword 用户密码
     */
    public void bindDevice(String userName, String userPassword) {
        // Like loginOnUIThread, this only recreates the handler in this class.
        initLoginHandler();
    }

    public void binderExchange(String userName, String userPassword) {
        initLoginHandler();
    }

    /**
     * Returns null if reading the key or any encryption step throws, so callers must check for
     * null before sending the request.
     */
    protected HashMap<String, String> getLoginRequestParams(Context context, String userName,
                                                            String password) {
    	LogTools.p(LOG_TAG, "[Method:getLoginRequestParams]");
        HashMap<String, String> _paramsMap = new HashMap<String, String>();

        // getSavedLoginName must not return null, because equals is called on its result.
        String lastUserName = getSavedLoginName();

        boolean isDiffUser = !lastUserName.equals(userName);

        int publicKeyFlag = 0;
        String username;
        String newpass;
        try {
            // The key comes from the mjet_login_key string resource; its first three characters
            // are dropped before Commons.getKnow is applied.
            String encryptKey = Commons.getKnow(context.getString(CR.getStringsId(context,
                                                                                  "mjet_login_key"))
                    .substring(3));
            String dynamicKey = "";
            // The stored key from Commons.getPublicRSAKey is used only when the same user logs in
            // again; a different user always falls back to the resource key.
            if (!isDiffUser) {
                dynamicKey = Commons.getPublicRSAKey(getContext());
            }

            // publicKeyFlag tells the server which key encrypted the password: 0 means the
            // resource key and 1 means the stored key. For example, the same user with a stored
            // key gives flag 1, and a new user gives flag 0.
            if (TextUtils.isEmpty(dynamicKey)) {
                dynamicKey = encryptKey;
            } else {
                publicKeyFlag = 1;
            }

            //将用户名使用RSA公钥加密
            username = MPEncode.getRSAEncrypt(encryptKey, userName);

            MPLoginSetting loginSetting = getLoginSetting();
            // When isRSAPassword is set, the password is sent unchanged with no RSA step here. The
            // setting comes from getLoginSetting, not from the setting passed to loginOnUIThread.
            if (loginSetting.isRSAPassword()) {
                newpass = password;
            } else {
                newpass = MPEncode.getRSAEncrypt(dynamicKey, password);
            }

        } catch (Exception e) {
        	LogTools.e(LOG_TAG, "", e);
            return null;
        }

        String lang = Commons.getLanguage(context);
        _paramsMap.put("uid", username);
        _paramsMap.put("password", newpass);
        _paramsMap.put("lang", lang);

        // For example, model X on release 9 gives "android_X_9".
        _paramsMap.put("device_name", "android_" + android.os.Build.MODEL + "_"
                       + android.os.Build.VERSION.RELEASE);
        _paramsMap.put("publicKeyFlag", String.valueOf(publicKeyFlag));

        // Asks the server for an AES key with need=1, and sets the flag on the login setting,
        // whenever the user changed or Commons reports that a key is needed.
        if (isDiffUser || Commons.isNeedRequestAESKey(context)) {
            _paramsMap.put("need", "1");
            getLoginSetting().setNeedAESKey(true);
        }

        return _paramsMap;
    }

    /**
     * Returns LOGIN_RESULT_SUCCESS or LOGIN_RESULT_FAILED, and always reports the outcome through
     * exactly one IDealLogin branch.
     */
    public int dealLoginResult(MPLoginResult loginResult) {
    	LogTools.p(LOG_TAG, "[Method:dealLoginResult]-->start");
        // A null result, for example when the task produced nothing, becomes a failure with code
        // 4936 and the localized try-later text, sent to dealOtherError.
        if (loginResult == null) {
            loginResult = new MPLoginResult();
            loginResult.setResponseCode(4936);
            loginResult.setResult(getContext().getText(CR.getStringsId(getContext(),
                                                                       "mjet_try_later"))
                    .toString());
            deaLogin.dealOtherError(loginResult);
            return LOGIN_RESULT_FAILED;
        }

        // Fills in a missing or empty AES key from Commons.getAESKey; getLoginUserInfo must not
        // return null here.
        if (loginResult.getLoginUserInfo().getUserAESKey() == null
            || loginResult.getLoginUserInfo().getUserAESKey().equals("")) {
            loginResult.getLoginUserInfo().setUserAESKey(Commons.getAESKey(getContext()));
        }

        // The dynamic RSA key is saved before the success check, so it is stored after failed
        // logins too. getPublicRSAKey reads this key on the next login.
        Commons.savePublicRSAKey(context, loginResult.getLoginUserInfo().getDynamicPublicRSAKey());
        LogTools.p(LOG_TAG, "[Method:dealLoginResult]isLoginSuccuss-->"+loginResult.isLoginSuccuss());
        if (loginResult.isLoginSuccuss()) {
            // Login state, credentials and setting are saved before the expiry and upgrade checks,
            // so those early returns still leave the user recorded as logged in. The returns skip
            // the cookie timeout flag, loginSuccess and LOGIN1090.
            Commons.setLoginState(context, LOGINSTATE_SUCCESS);

            deaLogin.saveUserAndPassword(loginResult);

            deaLogin.saveLoginSetting(loginSetting);

            if(loginResult.getAccountExpiredInfo().isExpired()){//密码过期
            	deaLogin.passwordExpired(loginResult);
            	return LOGIN_RESULT_SUCCESS;
            }
            
            if (loginResult.isNeedUpgradeClient()) {//需要升级
            	deaLogin.upgradeClient(loginResult);
            	return LOGIN_RESULT_SUCCESS;
            }
            
            // The two activity checks are independent, so a context of either type gets its cookie
            // timeout flag set.
            if (context instanceof MPFragmentActivity) {
                ((MPFragmentActivity) context).setCookieTimeOut(true);
            }
            if (context instanceof MPActivity) {
                ((MPActivity) context).setCookieTimeOut(true);
            }
            deaLogin.setLoginResult(loginResult);
            deaLogin.loginSuccess(loginResult);

            LOGIN1090 = true;
            return LOGIN_RESULT_SUCCESS;
        } 

        //帐号或者密码错误
        if (loginResult.isUserNameOrPasswordError()) {
            deaLogin.dealNameOrPasswordError(loginResult.getLoginErrorInfo());
            LOGIN1090 = false;
            return LOGIN_RESULT_FAILED;
        } else {
            deaLogin.dealOtherError(loginResult);
            LogTools.d(LOG_TAG, "[Method:dealLoginResult]  login failed,loginResult:" + loginResult);
            return LOGIN_RESULT_FAILED;
        }
    }

    /**
     * The return value is LOGIN_RESULT_FAILED in every branch, so callers learn the bind outcome
     * only from the callbacks. A null argument throws at the log line.
     */
    public int dealBindDeviceResult(MPBindDeviceInfo binDeviceInfo) {
        LogTools.p(LOG_TAG, "[Method:dealLoginResult]isBindSuccess-->"+binDeviceInfo.isBindSuccess());
        if (binDeviceInfo.isBindSuccess()) {
            // A successful bind is reported as a bind exchange or a new binding, depending on the
            // result's isBindExchange flag.
            if (binDeviceInfo.isBindExchange()) {
                deaLogin.binderExchangeSuccess(binDeviceInfo);
            } else {
                deaLogin.bindDeviceSuccess(binDeviceInfo);
            }
        } else {
            deaLogin.bindDeviceFailed(binDeviceInfo);
        }
        return LOGIN_RESULT_FAILED;
    }

    /**
     * In this class an offline login always reports failure.
     */
    public int loginWithoutNetwork(String userName, String password) {
        return LOGIN_RESULT_FAILED;
    }

    public IDealLogin getLoginInterface() {
        return deaLogin;
    }

    protected void setLoginInterface(IDealLogin deaLogin) {
        this.deaLogin = deaLogin;
    }

    /**
     * @return the loginSetting
     */
    public MPLoginSetting getLoginSetting() {
        // Never returns null; it recreates a default setting if needed.
        if (loginSetting == null) {
            loginSetting = new MPLoginSetting();
        }
        return loginSetting;
    }

    /**
     * @param loginSetting the loginSetting to set
     */
    public void setLoginSetting(MPLoginSetting loginSetting) {
        this.loginSetting = loginSetting;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public BaseAsyncTask<MPLoginResult> getLoginTask() {
        return loginTask;
    }

    public void setLoginTask(BaseAsyncTask<MPLoginResult> loginTask) {
        this.loginTask = loginTask;
    }

    public Handler getHandler() {
        return handler;
    }

    protected BaseAsyncTask<MPBindDeviceInfo> getBindDeviceTask() {
        return bindDeviceTask;
    }

    protected void setBindDeviceTask(BaseAsyncTask<MPBindDeviceInfo> bindDeviceTask) {
        this.bindDeviceTask = bindDeviceTask;
    }

    /**
     * Cancels both tasks; either one may still be null when this runs.
     */
    public void cancelAllTasks() {
        Commons.cancelAsyncTask(loginTask);
        Commons.cancelAsyncTask(bindDeviceTask);
    }

    /**
     * 获取登录用户的姓名
     * @return String 返回已保存的登陆用户名
     */
    public abstract String getSavedLoginName();

    /**
     * 清空已保存的登陆用户名
     */
    public abstract void clearSavedUserName();

    /**
     * 清空保存的登入用户的密码
     */
    public abstract void clearSavedUserPassword();

    /**
     * No-op hooks; subclasses may override them to store the extra name and user fields.
     */
    public void saveLoginZHName(String ZHName) {

    }

    public void saveLoginENName(String ENName) {

    }

    public void saveLoginCNName(String CNName) {

    }

    public void saveLoginUserType(String loginUserType) {

    }

    public void saveLoginUserScope(String loginUserScope) {

    }

    public abstract void saveLoginName(String loginUserName);

    public abstract void saveUserPassword(String password);

    public abstract String getCurrentUserNum();

    public abstract String getSavedUserPassword();

    public abstract String getSavedLoginZHName();

    public abstract String getSavedLoginENName();

    public abstract String getSavedLoginCNName();

    public abstract String getLoginUserType();

    public abstract String getLoginUserScope();

    /**
     * 获取用户登陆的密码(加密形式)
     * @return String 返回已保存的加密形式登陆用户密码
     */
    public abstract String getSavedUserPasswordEncrypt();

    public String getSavedUserPasswordRSAEncrypt() {
        return Commons.getSavedUserPasswordRSAEncrypt(context);
    }

    public String getSavedUserPasswordDualEncrypt() {
        // Reads the login_password entry from the mjet_preferences file and returns an empty
        // string when it is absent.
        SharedPreferences sp = getContext().getSharedPreferences("mjet_preferences",
                                                                 Context.MODE_APPEND);
        return sp.getString("login_password", "");
    }

    public int getSavedUserPasswordRSALength() {
        SharedPreferences sp = getContext().getSharedPreferences("mjet_preferences",
                                                                 Context.MODE_APPEND);
        // Returns 0 when no length has been stored.
        return sp.getInt("login_password_length", 0);
    }

    /**
     * The loop starts at index 1 because HttpURLConnection gives index 0 to the status line, whose
     * key is null. It stops at the first null key, which marks the end of the headers. Each
     * non-empty Set-Cookie value is stored for the proxy URL, and sync flushes all of them
     * together.
     */
    public static void saveSSOCookie(Context context, HttpURLConnection urlConnecttion) {
        CookieSyncManager manager = CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        int intLoop = 1;
        while (true) {
            String key = urlConnecttion.getHeaderFieldKey(intLoop);
            if (key != null) {
                if (key.equalsIgnoreCase("SET-COOKIE")) {
                    String cook = urlConnecttion.getHeaderField(intLoop);
                    if (!TextUtils.isEmpty(cook)) {
                        cm.setCookie(MPUtils.getProxy(context), cook);
                    }
                }
                intLoop++;
            } else {
                break;
            }
        }
        manager.sync();
    }

    /**
     * Walks the MPHttpMethod headers the same way, stopping at the first index whose key is null.
     */
    public static void saveSSOCookie(Context context, MPHttpMethod method) {
        CookieSyncManager manager = CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        int intLoop = 1;
        while (true) {
            String key = method.getHeaderFieldKey(intLoop);
            if (key != null) {
                if (key.equalsIgnoreCase("SET-COOKIE")) {
                    String cook = method.getHeaderField(intLoop);
                    if (!TextUtils.isEmpty(cook)) {
                        cm.setCookie(MPUtils.getProxy(context), cook);
                    }
                }
                intLoop++;
            } else {
                break;
            }
        }
        manager.sync();
    }

    /**
     * Checks every header of the Apache response, matching the name without regard to case.
     */
    public static void saveSSOCookie(Context context, HttpResponse response) {
        CookieSyncManager manager = CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        for (Header header : response.getAllHeaders()) {
            if (header.getName().equalsIgnoreCase("SET-COOKIE")) {
                String cook = header.getValue();
                if (!TextUtils.isEmpty(cook)) {
                    cm.setCookie(MPUtils.getProxy(context), cook);
                }
            }
        }
        manager.sync();
    }

    /**
     * Splits on ';' and stores each non-empty part as its own cookie with ";Path=/;" appended; for
     * example "a=1;b=2" gives "a=1;Path=/;" and "b=2;Path=/;". A string without ';', such as
     * "a=1", stores nothing.
     */
    protected static void saveAsLocalCookie(Context context, String s) {
        if (s.indexOf(";") != -1) {
            String cookies[] = s.split("[;]");
            CookieSyncManager manager = CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cm = CookieManager.getInstance();
            for (String cook : cookies) {
                if (!TextUtils.isEmpty(cook)) {
                    cook = cook + ";Path=/;";
                    cm.setCookie(MPUtils.getProxy(context), cook);
                }
            }
            manager.sync();
        }
    }

    protected static String getLocalCookie(Context context) {
        // createInstance is called before CookieManager is used; a missing cookie comes back as an
        // empty string, not null.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        String cookieStr = cm.getCookie(MPUtils.getProxy(context));
        if (cookieStr == null) {
            cookieStr = "";
        }
        return cookieStr;
    }

    public static void clearLocalCookie(Context context) {
        CookieSyncManager manager = CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        // Removes every cookie in the WebView store, not only those for the proxy URL.
        cm.removeAllCookie();
        manager.sync();
        LogTools.p("MPLoginManager", "finished to clearLocalCookie...");
    }

    protected abstract HashMap<String, Object> getLoginOptions();

    protected abstract void saveLoginOptions(HashMap<String, Object> options,
                                             boolean isOverallized);

    public abstract void logout();

    public abstract void openLoginActivity(HashMap<String, Object> options, boolean isFullScreen);

}
