/*
 * Runs intranet login and keeps the signed-in user's state on the device. A UI-thread login clears
 * the SSO cookie, cancels any earlier login task and starts a new asynchronous one. A sub-thread
 * login posts synchronously over HTTPS; when that fails on WiFi it hands a warning dialog to a
 * main-looper handler instead of reporting the result. Device and mail binding reuse the login
 * parameters in an MPIntranetBindDeviceTask kept in one shared slot. User name, password, AES key
 * and profile fields live under "mjet_preferences"; the saved names and password are blanked when
 * no AES key is stored.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.Contant;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

/**
 * 
 * 登录管理器 <br>
 * 
 * 
 */
public class MPIntranetLoginManager extends MPLoginManager {

    /**
     *子线程登录失败且处于WiFi网络时，在主线程弹出提示框
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        
        // Runs on the main thread whatever thread sent the message; the message's fields are not
        // read.
        @Override
        public void handleMessage(Message msg) {
            // getDialog returns null when the context does not implement IDialogContext, and then
            // no dialog is shown.
            IDialog dialog = getDialog(getContext());
            if (null == dialog) {
                return;
            }
            String bodyText = StringUtils.getStringFromRes(getContext(), "mjet_https_wifi_notification",
                    "your wifi network is not safe!please switch to mobile network,then relogin");
            dialog.setBodyText(bodyText);
            String middleButtonText = StringUtils.getStringFromRes(getContext(), "mjet_https_login", "login");
            // The single button dismisses the dialog and reopens the login screen with
            // MPUtils.getLoginOption().
            dialog.setMiddleButton(middleButtonText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
                }
            });
            dialog.show();
        };
    };
    
    public MPIntranetLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    public MPIntranetLoginManager(Context context, IDealLogin deaLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, deaLogin, httpErrorHandler);
    }

    /**
     *
     *UI线程中登录
     */
    @Override
    public void loginOnUIThread(String userName, String password, MPLoginSetting loginSetting) {
        // The parent call comes first. The setting is then stored here and pushed to the login
        // interface when one exists. loginSetting must not be null, since its progress flag is
        // read next.
        super.loginOnUIThread(userName, password, loginSetting);
        setLoginSetting(loginSetting);
        if (null != getLoginInterface()) {
            getLoginInterface().setLoginSetting(loginSetting);
        }

        boolean showProgressDialog = loginSetting.isShowProgressDialog();
        loginOnUIThread(userName, password, showProgressDialog);
    }

    /**
     *
     * Login in UI Thread<br>
     *
     * @param userName
     * @param password
     * @param showProgressDialog
     */
    private void loginOnUIThread(String userName, String password, boolean showProgressDialog) {

        // Removing the stored SSO cookie first leaves no earlier session's cookie in place while
        // the new login runs.
        clearSSOCookie(getContext());

        LogTools.p(LOG_TAG, "[Method:loginOnUIThread]showProgressDialog-->" + showProgressDialog);
        // 获取postParameters
        HashMap<String, String> postParameters = getLoginRequestParams(getContext(), userName, password);

        // Cancels any earlier login task, so only the newest task occupies the login-task slot.
        Commons.cancelAsyncTask(getLoginTask());

        IHttpErrorHandler iHttpErrorHandler = getHttpErrorHandler();

        BaseAsyncTask<MPLoginResult> loginTask = newLoginTask(iHttpErrorHandler);
        loginTask.setUserName(userName);
        loginTask.setUserPassword(password);
        loginTask.setHttpRequestEncryptStatus(2);

        if (showProgressDialog) {
            loginTask.showDefaultProgress(12);
        }
        // For an HTTPS login URL, an MPHttpErrorHandler is given this manager, the same post
        // parameters and the progress flag, so it holds what the request was sent with.
        if (loginTask.getRequestUrl().startsWith("https")
                && iHttpErrorHandler instanceof MPHttpErrorHandler) {
            ((MPHttpErrorHandler) iHttpErrorHandler).setMPLoginMananger(this).setParameters(postParameters)
                    .setShowProgressDialog(showProgressDialog);
        }
        // The task is stored before executeLoginTaskOnExecutor runs, so the next call can find it
        // through getLoginTask and cancel it.
        setLoginTask(loginTask);

        executeLoginTaskOnExecutor(postParameters);
    }

    /**
     * The task that sends the login of loginOnUIThread.
     */
    protected BaseAsyncTask<MPLoginResult> newLoginTask(IHttpErrorHandler httpErrorHandler) {
        // Subclasses can return a different task; loginOnUIThread sets its credentials, encryption
        // status and progress, then stores it.
        return new MPIntranetLoginTask(getContext(), httpErrorHandler, getHandler());
    }

    /**
     *
     *子线程登录
     */
    @Override
    synchronized public void loginOnSubThread(String userName, String password, MPLoginSetting loginSetting) {
        // When LOGIN1090 is false no request is sent; an MPHttpErrorHandler shows the 1090 message and
        // the caller has to log in on the main thread.
        if (!LOGIN1090) {
            if (super.getHttpErrorHandler() instanceof MPHttpErrorHandler) {
                ((MPHttpErrorHandler) super.getHttpErrorHandler()).handleError_repeat_1090("");
            }
            LogTools.e(LOG_TAG, "[Method:loginOnSubThread] Login failed,Please go to the main thread Login!");
        }
        else {
            // The method is synchronized on the manager, so concurrent sub-thread logins run one
            // after another, and the POST below blocks the calling thread.
            clearSSOCookie(getContext());
            setLoginSetting(loginSetting);
            if (null != getLoginInterface()) {
                getLoginInterface().setLoginSetting(loginSetting);
            }

            LogTools.p(LOG_TAG, "[Method:loginOnSubThread]");
            HashMap<String, String> postParameters = getLoginRequestParams(getContext(), userName, password);
            String proxy = ServiceUrl.getProxy(getContext());
            // The default URL is the proxy followed by the login servlet path; a login URL in the
            // setting replaces it.
            String loginReuestUrl = new StringBuilder(String.valueOf(proxy)).append("/m/Service/LoginServlet?")
                    .toString();
            if (loginSetting != null && loginSetting.getLoginUrl() != null) {
            	loginReuestUrl = loginSetting.getLoginUrl();
            }
            if (!loginReuestUrl.startsWith("https")) {
                loginReuestUrl = loginReuestUrl.replace("http", "https");
            }
            MPHttpResult result = MPHttpRequest.requestPost(getContext(), loginReuestUrl, postParameters,
                    getHttpErrorHandler(), null, 2);

            MPLoginResult loginResult = null;
            // A null HTTP result leaves loginResult null, and that null goes to dealLoginResult
            // unless the WiFi branch below returns first.
            if (null != result) {
                loginResult = processResutl(userName, password, result);
            }

            // When a failed or missing HTTPS result arrives on WiFi, an empty message goes to the
            // main-looper handler to show the warning dialog, and dealLoginResult is skipped.
            if ((null == loginResult || !loginResult.isLoginSuccuss()) && loginReuestUrl.startsWith("https")) {
                if (Commons.isWifiNet(getContext())) {
                    handler.obtainMessage().sendToTarget();
                    return;
                }
            }
            dealLoginResult(loginResult);
        }
    }

    /**
     *
     * 处理登陆result
     *
     * @param userName
     * @param password
     * @param result
     * @return
     */
    private MPLoginResult processResutl(String userName, String password, MPHttpResult result) {
        // The parser returns a result object even for an empty body; the caller's user name and
        // password are then copied into its user info.
        MPLoginResult loginResult = MPIntranetLoginRequestParser.parseLoginRequestResult(getContext(), result,
                result.getJSONResult());

        loginResult.getLoginUserInfo().setUserName(userName);
        loginResult.getLoginUserInfo().setUserPassword(password);
        return loginResult;
    }

    /**
     * One warning dialog per manager, reused across messages; volatile so the double-checked
     * creation in getDialog sees a completed write.
     */
    private volatile IDialog dialog;

    /**
     *
     * Get a dialog<br>
     * 
     * @param context
     * @return
     */
    private IDialog getDialog(Context context) {

        // Double-checked creation locks on the MPIntranetLoginTask class object. If createDialog
        // returns null, the field stays null and creation is retried on the next call.
        if (null == dialog) {
            synchronized (MPIntranetLoginTask.class) {
                if (null == dialog) {
                    dialog = this.createDialog(context);
                }
            }
        }

        // A dialog that is already showing is cancelled, so the same instance can be reconfigured
        // and shown again by the handler.
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
        return dialog;
    }

    /**
     *
     * create the dialog<br>
     *
     * @param context
     * @return
     */
    private IDialog createDialog(Context context) {

        IDialog dialog = null;

        // Only an IDialogContext can build the dialog. The dialog can be cancelled with back but
        // not by a touch outside it; any other context yields null.
        if (context instanceof IDialogContext) {
            dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        else {
            LogTools
                    .e(
                            LOG_TAG,
                            "The Context must implement IDialogContext. Otherwise, the warnning dialog can not be created");
        }
        return dialog;
    }

    @Override
    public void bindDevice(String loginName, String loginPassword) {
        super.bindDevice(loginName, loginPassword);

        LogTools.p(LOG_TAG, "[Method:bindDevice]");

        // bindDevice and binderExchange share one task slot, so starting either one cancels a
        // pending task of the other.
        Commons.cancelAsyncTask(getBindDeviceTask());
        // 获取postParameters
        HashMap<String, String> postParameters = getLoginRequestParams(getContext(), loginName, loginPassword);
        if (postParameters != null) {
            if (!postParameters.isEmpty()) {
                // The "need" entry of the login parameters is dropped for binding requests.
                postParameters.remove("need");
            }
        }
        
        MPIntranetBindDeviceTask bindDeviceTask = new MPIntranetBindDeviceTask(getContext(), getHttpErrorHandler(),
                getHandler(),false);
        bindDeviceTask.showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(postParameters);
    }
    
    @Override
    public void binderExchange(String loginName, String loginPassword) {
        super.binderExchange(loginName, loginPassword);

        LogTools.p(LOG_TAG, "[Method:binderExchange]");

        Commons.cancelAsyncTask(getBindDeviceTask());
        // 获取postParameters
        HashMap<String, String> postParameters = getLoginRequestParams(getContext(), loginName, loginPassword);
        if (postParameters != null) {
            if (!postParameters.isEmpty()) {
                postParameters.remove("need");
            }
        }
        // Adds method=binderExchange, and the task is built with isBindExchange true, so its
        // parsed result is flagged as the mail variant.
        postParameters.put("method", "binderExchange");
        MPIntranetBindDeviceTask bindDeviceTask = new MPIntranetBindDeviceTask(getContext(), getHttpErrorHandler(),
                getHandler(),true);
        bindDeviceTask.showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(postParameters);
    }

    /**
     * 
     * 保存用户名
     */
    @Override
    public void saveLoginName(String loginName) {

        // With an AES key present, "current_login_user" holds the name as given and "user_name"
        // holds it encrypted with Commons.getAESKey. With no key, both are blanked. commit writes
        // synchronously.
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();

        String aesKey = getAESKey(getContext());
        if (!"".equals(aesKey)) {
            editor.putString("current_login_user", loginName);
            String encrpt = MPEncode.getAESEncryptLocal(Commons.getAESKey(getContext()), loginName);
            editor.putString("user_name", encrpt);
        }
        else {
            editor.putString("current_login_user", "");
            editor.putString("user_name", "");
        }
        editor.commit();
    }

    /**
     * get Last login userName<br>
     *
     * 
     * @return
     */
    @Override
    public String getSavedLoginName() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        // Returns the unencrypted name from "current_login_user", or "" when none is saved.
        return settings.getString("current_login_user", "");
    }

    /**
     *
     * 清除当前用户名<br>
     */
    @Override
    public void clearSavedUserName() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = settings.edit();
        // Blanks the encrypted name and the password, but "current_login_user" is left as it is.
        settingEditor.putString("user_name", "");
        settingEditor.putString("user_password", "");

        settingEditor.commit();
    }

    /**
     *
     * 保存加密后的密码<br>
     */
    @Override
    public void saveUserPassword(String userPassword) {

        String aesKey = getAESKey(getContext());
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = settings.edit();
        // The password is stored exactly as passed in, and only while an AES key exists; otherwise
        // "" is stored.
        if (!"".equals(aesKey)) {
            settingEditor.putString("user_password", userPassword);
        }
        else {
            settingEditor.putString("user_password", "");
        }
        settingEditor.commit();
    }

    /**
     *
     * 获取存在配置文件中的加密后的密码<br>
     */
    @Override
    public String getSavedUserPasswordEncrypt() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        return settings.getString("user_password", "");
    }

    /**
     *
     * get the encryption password from local<br>
     *
     */
    @Override
    public String getSavedUserPassword() {
        String savedPwd = getSavedUserPasswordEncrypt();

        String key = getAESKey(getContext());
        // Returns "" without decrypting when the key or the saved value is empty.
        if ("".equals(key) || savedPwd == null || savedPwd.equals(""))
            return "";

        try {
            return MPEncode.getAESDecryptLocal(key, savedPwd);
        }
        catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            // A failed decryption clears the AES key, so later calls return "" at the empty-key
            // check until a new key is saved.
            clearAESKey(getContext());
            LogTools.e(LOG_TAG, "[Method:getSavedUserPassword] decrpt error");
        }
        return "";
    }

    /**
     *
     * clear the saved userPassword<br>
     *
     */
    @Override
    public void clearSavedUserPassword() {

        Commons.clearSavedUserPassword(getContext());
    }

    /**
     *
     * set SSOCookie to local<br>
     *
     * @param context
     * @param cookie
     */
    public static void saveSSOCookie(Context context, String cookie) {
        MPLoginManager.saveAsLocalCookie(context, cookie);
    }

    /**
     *
     * get SSOCookie from local<br>
     *
     */
    public static String getSSOCookie(Context context) {
        return MPLoginManager.getLocalCookie(context);
    }

    /**
     *
     * clear SSOCookie from local<br>
     *
     */
    public static void clearSSOCookie(Context context) {
        MPLoginManager.clearLocalCookie(context);
    }

    /**
     *
     * set AESKey to local<br>
     *
     * @param context
     * @param AESKey
     */
    public static void saveAESKey(Context context, String AESKey) {
        MPPreferences.save(context, "mjet_preferences", "AES_KEY_SAVE", AESKey);
    }

    /**
     *
     * get AESKey from local<br>
     *
     */
    public static String getAESKey(Context context) {
        String key = MPPreferences.read(context, "mjet_preferences", "AES_KEY_SAVE",
                "");
        // An empty key is logged but still returned; callers treat "" as no key.
        if (key.equals("")) {
            LogTools.e("MPIntranetLoginManager", "[Method:getAESKey] key is null......");
        }
        return key;
    }

    /**
     *
     * clear AESKey from local<br>
     *
     */
    public static void clearAESKey(Context context) {
        MPPreferences.save(context, "mjet_preferences", "AES_KEY_SAVE", "");
    }

    @Override
    public void logout() {

        // Logout removes the password, SSO cookie, AES key and public RSA key, then overwrites the
        // cached login options with an empty map.
        clearSavedUserPassword();
        clearSSOCookie(getContext());
        clearAESKey(getContext());
        Commons.clearPublicRSAKey(getContext());

        saveLoginOptions(new HashMap<String, Object>(), true);
    }

    /**
     *
     * 重新打开登陆界面<br>
     *
     */
    @Override
    public void openLoginActivity(HashMap<String, Object> loginOptions, boolean isSaveLoginOption) {

        Intent intent = new Intent();
        // A login class named in the configuration takes precedence; otherwise MPLoginActivity is
        // opened.
        Class<?> loginClass = Commons.getClassFromConfig(getContext(), Contant.LOGIN_CLASS_NAME);

        if (loginClass != null) {
            LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->CustomLoginActivity");
            intent.setClass(getContext(), loginClass);
        }
        else {
            LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->DefaultLoginActivity");
            intent.setClass(getContext(), MPLoginActivity.class);
        }

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, and
        // CLEAR_TOP brings an existing login screen to the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // Options are cached after the activity is started, and only when isSaveLoginOption is
        // true.
        saveLoginOptions(loginOptions, isSaveLoginOption);
    }

    /**
     *
     * save login options<br>
     *
     * @param loginOptions
     * @param isSaveLoginOption
     */
    @Override
    protected void saveLoginOptions(HashMap<String, Object> loginOptions, boolean isSaveLoginOption) {

        // With the flag false nothing is written, and the previous cache entry stays in place.
        if (isSaveLoginOption)
            MPCache.saveCache(loginOptions, "loginOptions", getContext());

    }

    @SuppressWarnings("unchecked")
    @Override
    protected HashMap<String, Object> getLoginOptions() {

        Object obj = MPCache.readCache("loginOptions", getContext());
        HashMap<String, Object> loginOptions = null;

        // Returns null when nothing is cached. The cast assumes the entry is the HashMap written
        // by saveLoginOptions.
        if (obj != null) {
            loginOptions = (HashMap<String, Object>) obj;
        }

        return loginOptions;
    }

    /**
     *
     * get current user truncated CNNumber<br>
     * 
     * @return
     */
    @Override
    public String getCurrentUserNum() {
        String num = null;
        String CNName = getSavedLoginCNName();
        if (CNName != null) {
            // Takes the second space-separated token. For example, "Name 12345" gives "12345",
            // "abc" or "" gives null, and "a  b" gives "" because of the empty middle token.
            String[] userInfo = CNName.split(" ");
            if (userInfo != null && userInfo.length > 1) {
                num = userInfo[1];
            }
        }

        return num;
    }

    @Override
    public String getSavedLoginENName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        // Each of these getters reads the key that the matching save method writes under
        // "mjet_preferences", and defaults to "".
        String localname = sharedPreferences.getString("userNameEN", "");
        return localname;
    }

    @Override
    public String getSavedLoginZHName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        String localname = sharedPreferences.getString("userNameZH", "");
        return localname;
    }

    @Override
    public String getSavedLoginCNName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        String localCNName = sharedPreferences.getString("userCN", "");
        return localCNName;
    }

    /**
     * 获取保存的用户类型
     */
    @Override
    public String getLoginUserType() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        String userType = sharedPreferences.getString("userType", "");
        return userType;
    }

    /**
     * 获取用户归属
     */
    @Override
    public String getLoginUserScope() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("mjet_preferences",
                Context.MODE_APPEND);
        String userScope = sharedPreferences.getString("userScope", "");
        return userScope;
    }

    @Override
    public void saveLoginENName(String ENName) {
        // The name, CN, type and scope savers write through MPPreferences under the same
        // preferences name and the keys the getters above read.
        MPPreferences.save(getContext(), "mjet_preferences", "userNameEN", ENName);

    }

    @Override
    public void saveLoginZHName(String ZHName) {
        MPPreferences.save(getContext(), "mjet_preferences", "userNameZH", ZHName);

    }

    @Override
    public void saveLoginCNName(String CNName) {
        MPPreferences.save(getContext(), "mjet_preferences", "userCN", CNName);

    }

    @Override
    public void saveLoginUserType(String userType) {
        MPPreferences.save(getContext(), "mjet_preferences", "userType", userType);

    }

    @Override
    public void saveLoginUserScope(String userScope) {
        MPPreferences.save(getContext(), "mjet_preferences", "userScope", userScope);

    }
}
