/*
 * Turns failed HTTP responses and server error payloads into on-screen reactions: dialogs, toasts,
 * the login screen, logout, a forced upgrade or a retry of login over plain http. handleErrorInfo
 * and handleErrorCode sort each result into a message code and post it to errorHandler, and
 * handleErrorMessage dispatches it by code to the protected handleError_* hooks that subclasses
 * can override. Because every report goes through the Handler, the hooks run on that Handler's
 * looper thread whatever thread reported the error. The HTTPS retry works only after
 * setMPLoginMananger, and it uses the values given to setParameters and setShowProgressDialog.
 * Dialogs appear only when the context implements IDialogContext.
 */
package com.huawei.mjet.request.error;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetAutoLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginTask;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginTask;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.multi.MPDealMultiRoleAutoLogin;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用平台web端所有请求错误的处理类
 */
public class MPHttpErrorHandler implements IHttpErrorHandler {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * EINFO.
     */
    protected static final int EINFO = 0;

    /**
     * ECODE.
     */
    protected static final int ECODE = 1;

    /**
     * HTTPS_ERROR.
     */
    protected static final int HTTPS_ERROR = 2;

    /**
     * POCODE.
     */
    protected static final int POCODE = 7;
    /**
     * NODATA.
     */
    protected static final int NODATA = 8;
    /**
     * MPLoginManager.
     */
    private MPLoginManager loginManager;
    /**
     * HashMap.
     */
    private HashMap<String, String> parameters;
    /**
     * showProgressDialog.
     */
    private boolean showProgressDialog;

    /**
     * 构造函数.
     *
     * @param mContext 上下文.
     */
    public MPHttpErrorHandler(Context mContext) {
        // This context is used for strings, toasts, dialogs and starting activities, and several
        // paths cast it to Activity, so in practice it must be an Activity.
        this.context = mContext;
    }

    /**
     * 处理异常信息Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // the object must be constructed on a thread that has one; the hooks then run on that
        // thread.
        public void handleMessage(Message msg) {
            handleErrorMessage(msg);
        }
    };

    /**
     * 处理异常信息.
     *
     * @param msg Message信息.
     */
    protected void handleErrorMessage(Message msg) {
        // The what values 0 to 8 are local codes and the 1000-range values are server status
        // codes, so the two sets never overlap. Codes 1000, 1100, 1101 and HTTPS_ERROR carry no
        // text and the rest carry a String in obj. Any other what value is ignored.
        switch (msg.what) {
            case EINFO:
                handleError_EINFO((String) msg.obj);
                break;
            case ECODE:
                handleError_ECODE((String) msg.obj);
                break;
            case HTTPS_ERROR:
                handleError_Https();
                break;
            case POCODE:
                handleError_POCODE((String) msg.obj);
                break;
            case NODATA:
                handleError_NODATA((String) msg.obj);
                break;
            case 1000://未鉴权，使登录框弹出
                handleError_1000();
                break;
            case 1003://版本强制更新，退出应用且跳转到下载安装包
                handleError_1003((String) msg.obj);
                break;
            case 1006: // 用户没有权限
                handleError_1006((String) msg.obj);
                break;
            case 1008://无数据
                handleError_1008((String) msg.obj);
                break;
            case 1014: // 设备超过最大数
                handleError_1014((String) msg.obj);
                break;
            case 1015: // 你的终端不允许登录
                handleError_1015((String) msg.obj);
                break;
            case 1016: // 你的帐号已绑定在其它终端
                handleError_1016((String) msg.obj);
                break;
            case 1021: // 您的密码已过期
                handleError_1021((String) msg.obj);
                break;
            case 1090: // 登陆失败，账号或密码输入错误
                // A 1090 first stores the time of the failure and adds one to the stored failure
                // count, then clears MPLoginManager.LOGIN1090, and only after that shows the
                // dialog.
                Commons.set1090Time(getContext(), System.currentTimeMillis());
                int num = Commons.get1090Num(getContext());
                Commons.set1090Num(getContext(), num + 1); // 登陆错误次数累计
                MPLoginManager.LOGIN1090 = false;
                handleError_1090((String) msg.obj);
                break;
            case 1091: // 你的密码将过期，请修改
                handleError_1091((String) msg.obj);
                break;
            case 1100:
                handleError_1100();
                break;
            case 1101:
                handleError_1101();
                break;
        }
    }

    /**
     * handleError_Https.
     */
    private void handleError_Https() {

        // With no login manager set, an SSL error is dropped here. A dialog appears only when the
        // current login task's URL starts with "https".
        if (loginManager != null) {
            BaseAsyncTask<MPLoginResult> loginTask = loginManager.getLoginTask();
            // 判断登录请求地址
            if (loginTask.getRequestUrl().startsWith("https")) {
                // 弹出https错误对话框
                httpsErrorDialog(loginTask);
            }
        }

    }

    /**
     * 弹出https异常Dialog对话框.
     */
    private void httpsErrorDialog(final BaseAsyncTask<MPLoginResult> loginTask) {

        // createDialog returns null for a context that is not an IDialogContext, and then no
        // warning is shown.
        final IDialog dialog = createDialog(getContext());
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));

        // On wifi the dialog offers only cancel. On a mobile network it also offers to continue,
        // which retries the login over http.
        if (Commons.isWifiNet(context)) {// 判断是否为wifi网络
            // WIFI网络
            LogTools.p(LOG_TAG, "SSLException,wifi network may be attacked by others");
            dialog.setBodyText(StringUtils.getStringFromRes(context, "mjet_https_wifi_notification",
                    "your wifi network is not safe!please switch to mobile network,then relogin"));
            dialog.setMiddleButton(StringUtils.getStringFromRes(context, "mjet_cancel", "cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // 移动网络
            dialog.setBodyText(StringUtils.getStringFromRes(context, "mjet_https_mobile_notification",
                    "your mobile network is not safe!do you want to continue?"));
            // Continue dismisses the dialog, then clears the stored cookies, builds an http copy
            // of the login task, installs it on the login manager and runs it with the stored
            // parameters.
            dialog.setRightButton(StringUtils.getStringFromRes(context, "mjet_https_continue", "continue"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    LogTools.p(LOG_TAG, "SSLException,mobile network,continue throw http");
                    dialog.dismiss();
                    httpsErrorTryHttp(loginTask);
                }
            });
            dialog.setLeftButton(StringUtils.getStringFromRes(context, "mjet_cancel", "cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LogTools.p(LOG_TAG, "SSLException,mobile network,cancle");
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * httpsErrorTryHttp
     *
     * @param loginTask loginTask
     */
    private void httpsErrorTryHttp(final BaseAsyncTask<MPLoginResult> loginTask) {
        // 清空本地保存的Cookie
        MPLoginManager.clearLocalCookie(context);
        // 构建新的登录Task
        BaseAsyncTask<MPLoginResult> newLoginTask = buildNewTask(loginTask);
        // 设置任务
        loginManager.setLoginTask(newLoginTask);
        // 执行登录任务
        loginManager.executeLoginTaskOnExecutor(parameters);
    }

    /**
     * 构建用于登陆的Task
     *
     * @param loginTask loginTask
     * @return BaseAsyncTask
     */
    private BaseAsyncTask<MPLoginResult> buildNewTask(BaseAsyncTask<MPLoginResult> loginTask) {

        // Keeps the kind of the failed task, internet or intranet. The new task reports to this
        // handler and to the login manager's Handler, so its errors come back through this class.
        BaseAsyncTask<MPLoginResult> newLoginTask;
        if (loginTask instanceof MPInternetLoginTask) {
            // 互联网登录
            newLoginTask = new MPInternetLoginTask(this.context, this, loginManager.getHandler());
        } else {
            // 内网登录
            newLoginTask = new MPIntranetLoginTask(this.context, this, loginManager.getHandler());
        }

        // Copies the user name, password and encryption status from the failed task, so the retry
        // sends the same credentials.
        newLoginTask.setUserName(loginTask.getUserName());
        newLoginTask.setUserPassword(loginTask.getUserPassword());
        newLoginTask.setRequestUrl(loginTask.getRequestUrl().replace("https", "http"));
        newLoginTask.setHttpRequestEncryptStatus(loginTask.getHttpRequestEncryptStatus());

        // A progress display is requested only when setShowProgressDialog(true) was called.
        if (showProgressDialog) {
            newLoginTask.showDefaultProgress(12);
        }
        return newLoginTask;

    }

    /**
     * 处理访问业务请求后返回的错误信息,即[message:error()]
     *
     * @param httpResult MPHttpResult
     * @return true:错误信息已处理过 false:无错误信息，未处理
     */
    @Override
    public boolean handleErrorInfo(MPHttpResult httpResult) {
        // Only 200 and 204 count as success. With a JSON body the body itself is checked for error
        // fields, and with no JSON the result is false. Any other code is reported through
        // handleErrorCode and the result is true.
        boolean isError = false;
        int code = httpResult.getResponseCode();
        JSONObject jsonObject = httpResult.getJSONResult();
        if (code == 200 || code == 204) {
            // 如果Json中包含错误信息
            if (jsonObject != null) {
                isError = handleErrorInfo(jsonObject);
            }
        } else {
            handleErrorCode(code, httpResult.getResult().toString());
            isError = true;
        }
        return isError;
    }

    /**
     * 处理访问业务请求后返回的错误信息,即[message:error()]
     *
     * @param jsonObject jsonObject
     * @return true:错误信息已处理过 false:无错误信息，未处理
     */
    @Override
    @Deprecated
    public boolean handleErrorInfo(JSONObject jsonObject) {
        // This branch matches only when errorInfo is the object's only key and holds at least 6
        // characters. A value starting with a six-character "(NNNN)" prefix is the expected case,
        // because later steps cut the first 6 characters.
        try {
            if (jsonObject.has("errorInfo") && jsonObject.length() == 1
                    && jsonObject.getString("errorInfo") != null
                    && jsonObject.getString("errorInfo").length() >= 6) {
                String errorInfo = jsonObject.getString("errorInfo");
                LogTools.v("errorInfo", errorInfo);
                //解析错误代码
                int statusCode = 0;
                boolean isDig = false;
                try {
                    // Takes the digits between the first "(" and the first ")". For "(1090)Wrong
                    // password" that is the text from index 1 to 5, "1090". If there are no
                    // parentheses or the text is not a number, the exception is caught, statusCode
                    // stays 0, isDig stays false, and the default branch shows the whole text.
                    statusCode = Integer.parseInt(errorInfo.substring(
                            errorInfo.indexOf("(") + 1, errorInfo.indexOf(")")));
                    LogTools.v("statusCode", "statusCode" + statusCode);
                    isDig = true;
                } catch (Exception e) {
                    LogTools.e(LOG_TAG, e);
                }
                // error错误处理
                handleErrorByStatusCode(statusCode, isDig, errorInfo);
                return true;
            } else if (!jsonObject.isNull("message") && jsonObject.has("permission")) {
                Message poMsg = errorHandler.obtainMessage();
                poMsg.what = POCODE;
                //app.js端需要解析的错误信息，前半部分为状态码，后半部分为错误信息，中间用：隔开。
                //这里需要加错误码
                poMsg.obj = new StringBuilder(String.valueOf(jsonObject.getInt("permission"))).append(":").append(jsonObject.getString("message")).toString();
                errorHandler.sendMessage(poMsg);
                return true;
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return false;
    }

    /**
     * handleErrorCode.
     *
     * @param code   int
     * @param result String
     */
    @Override
    @Deprecated
    public void handleErrorCode(int code, String result) {
        // An SSL exception code is routed to the HTTPS retry path, and every other code to a plain
        // error dialog. The HTTPS path never reads obj.
        Message msg = errorHandler.obtainMessage();
        if (code == MPErrorMsgEnum.SSL_EXCEPTION.code) {
            msg.what = HTTPS_ERROR;
        } else {
            msg.what = ECODE;
        }
        // Known codes use text from HttpError.http_code_map, keyed by the code as a decimal
        // string. For 404 with a mapped text T the message becomes "T(404)".
        String errorInfo = HttpError.http_code_map.get(code + "");
        if (errorInfo != null && !errorInfo.equals("")) {
            msg.obj = errorInfo + "(" + code + ")";
        } else if (result == null || "".equals(result) || "null".equals(result)) {
            msg.obj = context.getText(CR.getStringsId(context, "mjet_alertdialog_str_un")).toString();
        } else {
            // For code 4936 the server text is shown without the "(code)" suffix. Every other
            // unmapped code gets the suffix.
            if (code != 4936) {
                msg.obj = result + "(" + code + ")";
            } else {
                msg.obj = result;
            }
        }

        errorHandler.sendMessage(msg);
    }

    /**
     * 针对error错误处理.
     *
     * @param statusCode int
     * @param isDig      boolean
     * @param errorInfo  String
     */
    protected void handleErrorByStatusCode(int statusCode, boolean isDig, String errorInfo) {
        // A non-zero statusCode here always comes from a successful parse, so the listed codes can
        // cut the 6-character "(NNNN)" prefix without checking isDig. Codes 1000, 1100 and 1101
        // pass no text.
        switch (statusCode) {
            case 1000://未鉴权，使登录框弹出
                Message msg1000 = errorHandler.obtainMessage();
                msg1000.what = 1000;
                errorHandler.sendMessage(msg1000);
                break;
            case 1100: // session超时(重新打开登陆)
                Message msg1100 = errorHandler.obtainMessage();
                msg1100.what = 1100;
                errorHandler.sendMessage(msg1100);
                break;
            case 1101: // session超时(不重新打开登陆)
                Message msg1101 = errorHandler.obtainMessage();
                msg1101.what = 1101;
                errorHandler.sendMessage(msg1101);
                break;
            case 1003:
            case 1006:
            case 1008:
            case 1014:
            case 1015:
            case 1016:
            case 1021:
            case 1090: // 登录错误
            case 1091:
                Message msg_default = errorHandler.obtainMessage();
                msg_default.what = statusCode;
                // For "(1091)Password expires soon" this leaves "Password expires soon".
                msg_default.obj = errorInfo.substring(6);
                errorHandler.sendMessage(msg_default);
                break;
            default:
                /**
                 *其他的error统一处理.
                 */
                LogTools.v("default", "default" + statusCode);
                Message msg = errorHandler.obtainMessage();
                msg.what = EINFO;
                // The prefix is cut only when a code was parsed. An errorInfo without a valid code
                // is shown whole.
                if (isDig) {
                    msg.obj = errorInfo.substring(6);
                } else {
                    msg.obj = errorInfo;
                }
                errorHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * 打开登录对话框.
     *
     * @param mContext 上下文.
     */
    protected void openLogin(Context mContext) {
        // The activity is flagged as having a timed-out cookie before the login UI is chosen.
        if (mContext instanceof MPActivity) {
            ((MPActivity) mContext).setCookieTimeOut(true);
        } else if (mContext instanceof MPFragmentActivity) {
            ((MPFragmentActivity) mContext).setCookieTimeOut(true);
        }

        // 已经过鉴权期，服务器端不会再进行请求转发
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                // 打开uni登陆界面
                openUniportalLogin();
                break;
            case 2:
                // 打开Hy登陆界面
                openHybridLogin();
                break;
            case 3:
                // 打开原生登陆界面
                MPUtils.openLoginActivity(mContext, MPUtils.getLoginOption());
                // The welcome activity is finished once the native login screen has been started,
                // which takes it off the back stack.
                if (mContext instanceof MPWelcomeActivity) {
                    ((Activity) mContext).finish();
                }
                break;
            default:
                break;
        }
    }

    private boolean isAutoLogin(Context mContext) {
        // Reads the "auto_login" flag from "mjet_preferences". A missing flag counts as false.
        SharedPreferences preferences = mContext.getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        boolean auto_login = preferences.getBoolean("auto_login", false);
        return auto_login;
    }

    /**
     * 打开Uni【应用平台】登陆界面.
     */
    private void openUniportalLogin() {
        // With auto login on, this logs in again with the saved name and password through an
        // internet login manager on the UI thread and shows no login screen. This path casts the
        // context to Activity.
        if (isAutoLogin(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPLoginSetting loginSetting = new MPLoginSetting();
                    loginSetting.setAutoLogin(true);
                    loginSetting.setSaveUserAndPassword(true);
                    //设置处理登陆结果的Dealer
                    IDealLogin dealLogin = new MPDealInternetAutoLogin(context);
                    dealLogin.setLoginSetting(loginSetting);
                    // 登陆管理器
                    MPInternetLoginManager loginManager = new MPInternetLoginManager(context, dealLogin);
                    loginManager.setLoginSetting(loginSetting);
                    String user = loginManager.getSavedLoginName();
                    String password = loginManager.getSavedUserPassword();
                    loginManager.loginOnUIThread(user, password, loginSetting);
                }
            });
        } else {
            MPUtils.openLoginActivity(context, MPUtils.getLoginOption());
        }
    }

    /**
     * 打开Hybrid【混合平台】登陆界面.
     */
    private void openHybridLogin() {
        // Works like openUniportalLogin but uses the multi-role manager and dealer, with the same
        // saved credentials and the same auto-login settings.
        if (isAutoLogin(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPLoginSetting loginSetting = new MPLoginSetting();
                    loginSetting.setAutoLogin(true);
                    loginSetting.setSaveUserAndPassword(true);
                    //设置处理登陆结果的Dealer
                    IDealLogin dealLogin = new MPDealMultiRoleAutoLogin(context);
                    dealLogin.setLoginSetting(loginSetting);
                    // 登陆管理器
                    MPMultiRoleLoginManager loginManager = new MPMultiRoleLoginManager(context, dealLogin);
                    loginManager.setLoginSetting(loginSetting);
                    String user = loginManager.getSavedLoginName();
                    String password = loginManager.getSavedUserPassword();
                    loginManager.loginOnUIThread(user, password, loginSetting);
                }
            });
        } else {
            MPUtils.openLoginActivity(context, MPUtils.getLoginOption());
        }
    }

    /**
     * private IDialog createDialog(Context).
     *
     * @param mContext 上下文.
     * @return IDialog
     */
    private IDialog createDialog(Context mContext) {
        IDialog dialog = null;
        // Dialogs come only from the context's own dialog factory. Any other context gets null and
        // an error log, and every caller checks for that null.
        if (mContext instanceof IDialogContext) {
            dialog = ((IDialogContext) mContext).getDialogFactory().createMJetDialog(mContext);
            // The back key cancels the dialog, but a touch outside it does not.
            dialog.setCancelable(true);//设置是否可以按返回键取消
            dialog.setCanceledOnTouchOutside(false);//设置点击对话框外部不可取消
        } else {
            LogTools.e(LOG_TAG, "The Context must implement IDialogContext. Otherwise, the warnning dialog can not be created");
        }
        return dialog;

    }

    /**
     * private IDialog createDialogWithConfirm(Context, String, OnClickListener).
     *
     * @param mContext             上下文.
     * @param message              String
     * @param certainClickListener OnClickListener
     * @return IDialog
     */
    private IDialog createDialogWithConfirm(final Context mContext, String message, DialogInterface.OnClickListener certainClickListener) {
        IDialog dialog = null;
        // Returns null when the context is invalid or has no dialog factory. The right button runs
        // the caller's listener, which must dismiss the dialog itself if it should close, and the
        // left button only dismisses.
        if (MPUtils.checkContextIsValid(mContext)) {
            dialog = createDialog(mContext);
            if (dialog != null) {
                dialog.setTitleText(mContext.getString(CR.getStringsId(mContext, "mjet_alert_dialog_title_warn_error")));
                dialog.setBodyText(message);
                dialog.setRightButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_dialog_ok")), certainClickListener);
                dialog.setLeftButton(mContext.getString(CR.getStringsId(mContext, "mjet_cancel")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * private IDialog createDialogWithNotify(Context, String).
     *
     * @param mContext 上下文.
     * @param message  String
     * @return IDialog
     */
    private IDialog createDialogWithNotify(final Context mContext, String message) {
        IDialog dialog = null;
        // Builds the warning dialog with the message and a single middle cancel button. It returns
        // null in the same cases as createDialogWithConfirm.
        if (MPUtils.checkContextIsValid(mContext)) {
            dialog = createDialog(mContext);
            if (dialog != null) {
                dialog.setTitleText(mContext.getString(CR.getStringsId(mContext, "mjet_alert_dialog_title_warn_error")));
                dialog.setBodyText(message);
                dialog.setMiddleButton(mContext.getString(CR.getStringsId(mContext, "mjet_cancel")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * EINFO.
     *
     * @param errorMsg String
     */
    protected void handleError_EINFO(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            // The dialog is shown only when it exists and the activity is not finishing, since
            // showing a dialog on a finishing activity can fail.
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * ECODE.
     *
     * @param errorMsg String
     */
    protected void handleError_ECODE(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1091 你的密码将过期，点击确定跳转修改密码页面.
     *
     * @param errorMsg String
     */
    protected void handleError_1091(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            // OK opens the change-password URL from ServiceUrl with an ACTION_VIEW intent, so any
            // app that handles that link can open it.
            IDialog dialog = createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrl.getChangePwdrUrl(context)));
                    context.startActivity(intent);
                }

            });
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1021 您的密码已过期，需重新登录并修改
     *
     * @param errorMsg String
     */
    protected void handleError_1021(String errorMsg) {
        // The stored public RSA key and saved password are cleared before the dialog is built, so
        // they are gone even when no dialog can be shown.
        Commons.clearPublicRSAKey(context);
        Commons.clearSavedUserPassword(context);
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK goes to openLogin without dismissing the dialog.
                    openLogin(context);
                }

            });
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1000 未鉴权，直接打开登录界面
     */
    protected void handleError_1000() {
        // The login screen opens unless all three hold: the app supports auto login, the W3-forced
        // login flag is off, and auto login is enabled for this user. When all three hold, nothing
        // happens here.
        if (context != null && !(AppConfiguration.getInstance().isSupportAutoLogin()
                && !Commons.isLoginAndFroceWithW3() && Commons.getIsAutoLogin(context))) {
            // 已经过鉴权期，服务器端不会再进行请求转发
            openLogin(context);
        }
    }

    /**
     * 1003 版本强制更新.
     */
    protected void handleError_1003(String errorMsg) {
        // 强制更新
        if (context != null) {
            IDialog dialog = createDialog(context);
            if (dialog != null) {
                // 升级对话框
                // 弹出升级提示框
                String msgContent = errorMsg;
                // A null or blank server message falls back to the default forced-update text.
                if (null == errorMsg || "".equals(errorMsg.trim())) {
                    msgContent = context.getString(CR.getStringsId(context, "mjet_version_force_dialog"));
                }

                dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));
                dialog.setBodyText(msgContent);
                // "Later" exits the app, so the only way to stay is to update. The back key
                // reaches the cancel listener, which also exits.
                dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_update_later")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Commons.exit();
                                dialog.dismiss();
                            }
                        });
                dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_update_ok")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The download starts only when NetworkUtils.getAlertOfNetWork
                                // returns true. The dialog stays open either way.
                                if (NetworkUtils.getAlertOfNetWork(context)) {
                                    // 下载新客户端
                                    MPUpgradeManager.getInstance().downloadNewClient(context, null, null);
                                }
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Commons.exit();
                        dialog.dismiss();
                    }
                });
                if (!checkActivityIsFinished(context)) {
                    dialog.show();
                }
            }
        }
    }


    /**
     * POCODE.
     *
     * @param errorMsg String
     */
    protected void handleError_POCODE(String errorMsg) {
        if (context != null) {
            // Shows the "permission:message" text built in handleErrorInfo, unchanged.
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * NODATA.
     *
     * @param errorMsg String
     */
    protected void handleError_NODATA(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            // Shows the localized no-data text posted by checkHasData.
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1006, 用户没有权限，请先绑定.
     *
     * @param errorMsg String
     */
    protected void handleError_1006(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The device is bound only when the context is the login activity. On any
                    // other screen OK just closes the dialog.
                    if (context instanceof MPLoginActivity) {
                        // 发送制定命令绑定设备
                        ((MPLoginActivity) context).bindDevice();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1008 ---> No Data Found
     *
     * @param errorMsg String
     */
    protected void handleError_1008(String errorMsg) {
        String msg = "No Data Found";
        // The trimmed server text "No data found." is replaced with the fixed "No Data Found", and
        // any other text is shown as is. A toast is used instead of a dialog.
        if (!"No data found.".trim().equals(errorMsg.trim())) {
            msg = errorMsg;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 1014, 设备超过最大数，将要更该设备.
     *
     * @param errorMsg String
     */
    protected void handleError_1014(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // As with 1006, binding happens only from the login activity.
                    if (context instanceof MPLoginActivity) {
                        // 发送制定命令绑定设备
                        ((MPLoginActivity) context).bindDevice();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1016 你的帐号已绑定在其它终端，需要更改绑定帐号吗.
     *
     * @param errorMsg String
     */
    protected void handleError_1016(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // From the login activity, OK moves the binding to this device through
                    // binderExchange. Elsewhere it only dismisses.
                    if (context instanceof MPLoginActivity) {
                        // 交换绑定信息
                        ((MPLoginActivity) context).binderExchange();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 1015, 您的帐号没有绑定终端.
     *
     * @param errorMsg String
     */
    protected void handleError_1015(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null) {
                // After createDialogWithNotify has set the cancel text, setMiddleButton is called
                // again with the OK text.
                dialog.setMiddleButton(context.getResources().getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                if (!checkActivityIsFinished(context)) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * 登录1090错误.
     */
    protected void handleError_1090(String errorMsg) {
        // 这里的错误信息直接弹出来即可
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, errorMsg);
            if (dialog != null) {
                dialog.setMiddleButton(context.getResources().getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                if (!checkActivityIsFinished(context)) {
                    dialog.show();
                }
            }
        }

        // The message is logged under the tag "devlog" whether or not a dialog was shown.
        Log.d("devlog", "handleError_1090" + errorMsg);
    }

    /**
     * 1090 重复错误.
     *
     * @param errorMsg String
     */
    public void handleError_repeat_1090(String errorMsg) {
        // Called directly on the caller's thread, without going through errorHandler. So the
        // stored 1090 time and count are not updated and MPLoginManager.LOGIN1090 is not cleared.
        handleError_1090(errorMsg);
    }

    /**
     * 1100 session 超时.
     */
    protected void handleError_1100() {
        // session超时
        if (context != null) {
            // Logs out first, then opens the login UI that openLogin chooses.
            MPUtils.logout(context);
            this.openLogin(context);
        }
    }

    /**
     * 1101 session超时.
     */
    protected void handleError_1101() {
        // session超时
        if (context != null) {
            // Unlike 1100, this only logs out and opens no login UI.
            MPUtils.logout(context);
        }
    }

    /**
     * 检查Json某字段是否有数据（具体判断数据获取是否正确）.
     * 目前正确的取值有多个：含有list字段，list的值不为null，list不为[]等
     * 故，目前在错误处理类来统一对JSON数据进行简单处理，不代表业务数据获取正确
     * 需要业务层自行判断服务器返回的业务数据的正确性，是否已正常取到数据
     *
     * @return boolean
     */
    protected boolean checkHasData(JSONObject jsonObject) {
        boolean flag = false;
        try {
            // Flags no data for a null or empty object, or when "list" is present and is an empty
            // array. For example {} and {"list":[]} give true, while {"list":[1]} and {"a":1} give
            // false. A "list" that is not an array raises JSONException, which is caught, and the
            // method returns false.
            if (jsonObject == null || jsonObject.length() <= 0
                    || !(jsonObject.isNull("list") || jsonObject.getJSONArray("list").length() > 0)) {
                Message poMsg = errorHandler.obtainMessage();
                poMsg.what = NODATA;
                // The localized no-data text is posted to the Handler, so handleError_NODATA shows
                // it later on the Handler's thread.
                poMsg.obj = context.getString(CR.getStringsId(context, "mjet_nodata"));
                errorHandler.sendMessage(poMsg);
                flag = true;
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }

        return flag;

    }

    /**
     * 判断接口返回的结果是否包含错误信息
     *
     * @param httpResult 请求结果
     * @return true, 若包含错误信息 <br/>
     * false, 不包含错误信息
     */
    public static boolean hasHttpError(MPHttpResult httpResult) {
        // Starts from true, so any code other than 200 or 204 counts as an error. A success code
        // with no JSON body counts as no error, and so does a body that throws while being read.
        boolean hasError = true;
        int code = httpResult.getResponseCode();
        JSONObject jsonObject = httpResult.getJSONResult();
        if (code == 200 || code == 204) {
            // 如果Json中包含错误信息
            if (jsonObject != null) {
                try {
                    hasError = hasHttpError(jsonObject);
                } catch (JSONException e) {
                    LogTools.e(MPHttpErrorHandler.class.getSimpleName(), "", e);
                    hasError = false;
                }
            } else {
                hasError = false;
            }
        }

        return hasError;
    }

    /**
     * 判断接口返回的结果是否包含错误信息
     *
     * @param jsonObject 请求结果
     * @return true, 若包含错误信息 <br/>
     * false, 不包含错误信息
     */
    private static boolean hasHttpError(JSONObject jsonObject) throws JSONException {
        boolean hasError = true;
        // Broader than handleErrorInfo: any non-null "message" counts as an error, with or without
        // "permission". A sole errorInfo of at least 6 characters also counts.
        if (!jsonObject.isNull("message") ||
                (jsonObject.has("errorInfo") && jsonObject.length() == 1
                        && jsonObject.getString("errorInfo") != null
                        && jsonObject.getString("errorInfo").length() >= 6)) {
            hasError = true;
        } else {
            hasError = false;
        }
        return hasError;
    }


    /**
     * getErrorHandler().
     *
     * @return Handler
     */
    protected Handler getErrorHandler() {
        // Lets a subclass post its own messages through the same dispatch in handleErrorMessage.
        return errorHandler;
    }

    /**
     * 检查当前的Activity是否已经finish.
     *
     * @param mContext Context
     * @return true: 该Activity已经finish或者context无效
     */
    protected boolean checkActivityIsFinished(Context mContext) {
        // An invalid context counts as finished, so callers skip showing the dialog. A valid
        // context is cast to Activity to check isFinishing.
        if (MPUtils.checkContextIsValid(context)) {
            return ((Activity) mContext).isFinishing();
        }

        return true;
    }

    /**
     * context .
     */
    private Context context;

    /**
     * getContext().
     *
     * @return Context
     */
    protected Context getContext() {
        return context;
    }


    /**
     * 设置MPLoginManager
     *
     * @param loginManager loginManager
     * @return MPHttpErrorHandler
     */
    public MPHttpErrorHandler setMPLoginMananger(final MPLoginManager loginManager) {
        // Needed for the HTTPS retry. Without it handleError_Https does nothing. Returns this so
        // the setters can be chained.
        this.loginManager = loginManager;
        return this;
    }

    /**
     * 设置请求参数.
     *
     * @param parameters HashMap<String, String>
     * @return MPHttpErrorHandler
     */
    public MPHttpErrorHandler setParameters(HashMap<String, String> parameters) {
        // These parameters are what the rebuilt http login task is run with.
        this.parameters = parameters;
        return this;
    }


    /**
     * 设置showProgressDialog.
     *
     * @param showProgressDialog boolean
     * @return MPHttpErrorHandler
     */
    public MPHttpErrorHandler setShowProgressDialog(final boolean showProgressDialog) {
        // Decides whether the rebuilt login task shows its default progress display.
        this.showProgressDialog = showProgressDialog;
        return this;
    }

}
