/*
 * Acts on each outcome of an intranet login. On success it sends crash logs and sets the cookie
 * timeout flag on the hosting activity. saveUserAndPassword writes the user name, encrypted
 * passwords and profile fields into the "mjet_preferences" SharedPreferences. Errors and
 * device-binding results show one-button notices, while password expiry and client upgrade go
 * through dialogs whose buttons later call loginSuccess, open a browser or start a download.
 * setLoginSetting must be called before saving, and the stored loginResult is what the dialog
 * callbacks and the upgrade flag map read.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.network.INetworkStatusListener;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

/**
 * 处理登录情况
 * 
 */
public class MPDealIntranetLogin implements IDealLogin {
   
	/**
	 * Uses the runtime class name, so a subclass such as the auto-login handler logs under its own
	 * name.
	 */
	protected final String LOG_TAG = this.getClass().getSimpleName();
	//上下文
	private Context context;
	//登录配置参数
	private MPLoginSetting loginSetting;
	//登录返回结果
	private MPLoginResult loginResult;
	
	/**
	 * Assigned only when the user confirms the upgrade dialog and the network check passes. It
	 * turns a message with what 1 into loginSuccess. The silent WIFI download also passes this
	 * field to the upgrade manager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler upgradeClientHanlder;
	
	/**
	 * The login setting and the login result stay null until the setters or one of the flow
	 * methods fill them in.
	 */
	public MPDealIntranetLogin(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 登录成功
	 */
	@Override
	public void loginSuccess(MPLoginResult loginResult) {
		// Unlike the auto-login subclass, this base success path only sets the cookie timeout flag
		// and never calls the activity's loginSucceed.
		LogTools.p(LOG_TAG, "[Method:loginSuccess]");
		//发送Crash日志
		sendCrashLog();
    	if( context instanceof MPActivity){
    		 ((MPActivity)context).setCookieTimeOut(true);//Cookie timeOut
    	} 
    	// Each activity type is checked on its own; a context that is neither is left untouched.
    	if( context instanceof MPFragmentActivity){
    		 ((MPFragmentActivity)context).setCookieTimeOut(true);//Cookie timeOut
    	} 
	}
	
	/**
	* CrashError日志文件发送
	* CrashError日志是否发送
	*/
	protected void sendCrashLog() {
		// 发送Crash日志
		ErrorLogManger.getInstance().sendCrashLog();
		LogTools.p(LOG_TAG, "[Method:sendCrashLog]");
		// 是否打开上传错误日志开关
		if (Commons.getIsUploadLog(context)) {
			// Crash logs are sent either way. Only the ongoing error-log upload is started or
			// stopped, depending on the upload switch stored through Commons.
			ErrorLogManger.getInstance().startSendErrorLog();
			LogTools.p(LOG_TAG, "[Method:startSendErrorLog]");
		} else {
			ErrorLogManger.getInstance().stopSendErrorLog();
		}
	}

	/**
	 * 保存用户密码
	 */
	@Override
	public void saveUserAndPassword(MPLoginResult loginResult) {
		// loginSetting must already have been set through setLoginSetting, because it is read here
		// and below without a null check.
		LogTools.p(LOG_TAG, "[Method:sendCrashLog]isSaveUserAndPassword-->" + loginSetting.isSaveUserAndPassword());
		// Stores the result first, so later upgrade and dialog steps read the same result that was
		// saved.
		this.setLoginResult(loginResult);
		// 登录用户信息
		MPLoginUserInfo userLoginInfo = loginResult.getLoginUserInfo();
		if (userLoginInfo != null) {
			// The device AES key is read here only to decide whether the previous user's data must
			// be cleared.
			String localAESKey = Commons.getAESKey(context);
			// An empty local AES key, or a saved login name that differs from the new user's name,
			// counts as an account switch. Either one triggers clearLastUserData before anything
			// new is written.
			if ("".equals(localAESKey)
					|| !(new MPIntranetLoginManager(getContext(), null, null)).getSavedLoginName().equals(userLoginInfo.getUserName())) {
				// 切换账号情况下 清空上一个用户的登录信息
				clearLastUserData(context, userLoginInfo.getUserName());
			}
		}
		// Order matters here. saveRSAPassword RSA-encrypts the plain userPassword and records its
		// length. Only after that is userPassword replaced by its AES ciphertext, so the RSA step
		// must run first to see the plain text.
		if (loginSetting.isSaveUserAndPassword()) {
			// 保存RSA加密后的密码
			saveRSAPassword(userLoginInfo);
			// 本地保存
			if (!(getLoginSetting().isRSAPassword())) {
				// 用户本地AESKey加密密码
				String userPassword = userLoginInfo.getUserPassword();
				// Encrypts with the per-user AES key carried in the login info.
				// saveUserAndPasswordForLocal later stores this value as user_password without
				// encrypting it again.
				userPassword = MPEncode.getAESEncryptLocal(userLoginInfo.getUserAESKey(), userPassword);
				userLoginInfo.setUserPassword(userPassword);
			}
			// Writes the name and the already transformed passwords. When saving is turned off,
			// the else branch clears stored credentials instead. The profile fields are written in
			// both cases.
			saveUserAndPasswordForLocal(userLoginInfo);
		} else {
			// 不记得密码，清除所有登录信息
			(new MPIntranetLoginManager(context, null, null)).clearSavedUserPassword();
		}
		// 保存个人信息
		this.saveUserInfoForLocal(userLoginInfo);
	}
	
	/**
	 * 切换账号清空上一个用户登录信息
	 * @param context 上下文
	 */
	protected void clearLastUserData(Context context, String userName){
		// A hook that only logs in this class. An overriding class can clear the previous user's
		// stored data here.
		LogTools.p(LOG_TAG, "[Method:clearLastUserData]changeUser");
	}

	/**
	 * 保存共享客户端信息到share文件
	 */
	protected void saveUserAndPasswordForShare(Context context,MPLoginUserInfo userLoginInfo) {
		LogTools.p(LOG_TAG, "[Method:saveUserAndPasswordForShare]");
		// Saves a newly constructed MPSharedClientInfo through MPSharedUtils.
		MPSharedClientInfo info = new MPSharedClientInfo();
		MPSharedUtils.saveMEAPSharedClientInfo(context, info);
	}
	
	 /**
     * 保存用户名密码到本地SharedPreferences，用户名和登录密码以AES加密存储
     * 
     * @param userLoginInfo 用户登录信息
     */
	protected void saveUserAndPasswordForLocal(MPLoginUserInfo userLoginInfo) {
		LogTools.p(LOG_TAG, "[Method:saveUserAndPasswordForLocal]");
		// 以AES加密       	
		String aesKey = Commons.getAESKey(getContext());
		SharedPreferences setting =getContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		SharedPreferences.Editor settingEditor = setting.edit();
		if (!TextUtils.isEmpty(aesKey)) {
			// 保存用户名
			String aseUserName = MPEncode.getAESEncryptLocal(aesKey,    					
					userLoginInfo.getUserName());   
			// The name is kept twice: AES-encrypted under user_name and in plain text under
			// current_login_user.
			settingEditor.putString("user_name", aseUserName); // 用户名，加密   			
			// 用户名,当前登录用户账号
			settingEditor.putString("current_login_user",
					userLoginInfo.getUserName());				
			// Password entries are written only when isRSAPassword is false. That is the same
			// condition under which saveRSAPassword filled userLoginPassword and its length.
			if (!(getLoginSetting().isRSAPassword())) {
				// AES 用户登录密码
				settingEditor.putString("login_password",
						MPEncode.getAESEncryptLocal(aesKey,
								userLoginInfo.getUserLoginPassword())); // 登陆密码，加密
				// 密码长度
				int passwordLength = userLoginInfo.getUserLoginPasswordLength();
				// A zero or negative length leaves any earlier stored login_password_length as it
				// was.
				if (passwordLength > 0) {
					settingEditor.putInt("login_password_length",
							userLoginInfo.getUserLoginPasswordLength());
				}
				// 用户缓存密码
				String cacheUserPassword = userLoginInfo.getUserPassword();

				// user_password already holds the ciphertext made with the user's AES key. It is
				// stored as is, and only when it is non-null and non-empty.
				if (null != cacheUserPassword && !TextUtils.isEmpty(cacheUserPassword)) {
					settingEditor.putString("user_password",
							userLoginInfo.getUserPassword()); // 用户缓存密码，AES加密
				}
			}
		} else {  	// 无AESKey时清空保存的信息
			// Blanks four entries; login_password_length keeps whatever value it had.
			settingEditor.putString("user_name", "");
			settingEditor.putString("user_password", ""); 
			settingEditor.putString("login_password", "");         
			settingEditor.putString("current_login_user", "");
		}     	    
		// commit writes the edits synchronously before the method returns.
		settingEditor.commit();   	    
    }
    
    /**
     * RSA密码保存
     * 
     * @param userLoginInfo 用户登录信息
     */
    protected void saveRSAPassword(MPLoginUserInfo userLoginInfo) {
    	// 不使用RSA明文登录方式
    	if (!loginSetting.isRSAPassword()) {
    		// 上下文
    		Context context = getContext();
    		// Runs only when isRSAPassword is false and a context exists. Otherwise
    		// userLoginPassword and its length are left as they were.
    		if (context != null) {
    			// 公钥
    			String publicRSAKey = Commons.getPublicRSAKey(getContext());
    			// If no public key is stored, a fallback key is derived from the mjet_login_key
    			// string resource. Its first three characters are dropped and the rest is passed
    			// through Commons.getKnow.
    			if (TextUtils.isEmpty(publicRSAKey)) {
    				String mjetLoginKey = context.getString(CR.getStringsId(
    						context, "mjet_login_key")).substring(3);
    				publicRSAKey = Commons.getKnow(mjetLoginKey);
    			}
    			try {
    				// 用户登录密码
    				String userLoginPassword = userLoginInfo.getUserPassword();
    				// Puts the RSA ciphertext of the plain password into userLoginPassword and
    				// records the plain password's length. For example, an eight-character
    				// password gives a length of 8.
    				String loginName = MPEncode.getRSAEncrypt(publicRSAKey,userLoginPassword);
    				userLoginInfo.setUserLoginPassword(loginName);
    				//用户密码长度
    				userLoginInfo.setUserLoginPasswordLength(userLoginPassword.length());
    				
    			} catch (Exception e) {
    				// Any failure while encrypting is logged and swallowed, so saveUserAndPassword
    				// goes on saving the rest of the data.
    				LogTools.e(LOG_TAG, "[Method:saveUserAndPassword]", e);
    			}
    		}
    	}
    }
    
    /**
     * 保存个人信息到本地
     * 
     * @param userLoginUserInfo 用户登录信息
     */
    protected void saveUserInfoForLocal(MPLoginUserInfo userLoginUserInfo) {
    	// Stores five profile fields in plain text in the same preferences file. A null value
    	// passed to putString removes that key.
    	LogTools.p(LOG_TAG, "[Method:saveUserInfo]");
    	SharedPreferences setting = getContext().getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
    	SharedPreferences.Editor settingEditor = setting.edit();
    	settingEditor.putString("userNameEN", userLoginUserInfo.getUserNameEN());
    	settingEditor.putString("userNameZH", userLoginUserInfo.getUserNameZH());
    	settingEditor.putString("userCN", userLoginUserInfo.getUserCN());
    	settingEditor.putString("userType", userLoginUserInfo.getUserType());
    	settingEditor.putString("userScope", userLoginUserInfo.getUserScope());
    	settingEditor.commit();
    }
    
	/**
	 * 保存登录配置参数
	 */
	@Override
	public void saveLoginSetting(MPLoginSetting loginSetting) {
		// Only logs here; the setting itself is kept by setLoginSetting.
		LogTools.p(LOG_TAG, "[Method:saveLoginSetting]");
	}
	
	/**
	 * 密码过期处理
	 */
	@Override
	public void passwordExpired(MPLoginResult loginResult) {
		try {
			LogTools.p(LOG_TAG, "[Method:passwordExpired]isNeedUpgradeClient-->" + loginResult.isNeedUpgradeClient());
			this.setLoginResult(loginResult);
			// Both branches build the same expiry dialog. The flag only decides whether cancelling
			// it leads to the upgrade dialog or straight to loginSuccess.
			if (loginResult.isNeedUpgradeClient()) {
				// 密码过期，并且需要升级客户端
				createExpiredDialog(loginResult.getAccountExpiredInfo().getExpiredInfo(), true).show();
			} else {
				// 密码过期，但是不需要升级客户端
				createExpiredDialog(loginResult.getAccountExpiredInfo().getExpiredInfo(), false).show();
			}
		} catch (Exception e) {
			// Any exception while reading the expiry info or showing the dialog is logged, and no
			// further login callback runs.
			LogTools.e(LOG_TAG, "[Method:passwordExpired]", e);
		}
	}
	
	/**
	 * 生成密码过期提示框
	 * @param text 过期提示文本
	 */
	private IDialog  createExpiredDialog(final String text, final boolean isNeedUpgradeClient) {
		// Returns null when the context is not an IDialogContext. Otherwise it returns a
		// cancelable warning dialog with two buttons.
		IDialog dialog = null;
		if (context instanceof IDialogContext) {
			dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
			dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));
			dialog.setBodyText(text);
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Cancel continues the login. It opens the upgrade dialog if the client needs
			// upgrading, and otherwise calls loginSuccess with the stored result.
			dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_cancel")), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isNeedUpgradeClient) {
						showUpgradeClientDialog(loginResult.getClientUpgradeInfo());
					} else {
						loginSuccess(loginResult);
					}
				}
			});
			// OK dismisses the dialog, then opens the change-password URL in a browser if the
			// network check passes. In both cases the login does not continue from this button.
			dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(NetworkUtils.getAlertOfNetWork(context)){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrl.getChangePwdrUrl(getContext())));
						context.startActivity(intent);
					}
				}
			});
		}
		return dialog;
	}
	
	/**
	 * 升级客户端
	 */
	@Override
	public void upgradeClient(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:upgradeClient]");
		// Stores the result so the network listener and the upgrade dialog callbacks can later
		// build the upgrade flag map from it.
		this.loginResult = loginResult;
		// With silent download on, login succeeds at once and the listener waits for WIFI to fetch
		// the package in the background. With it off, the upgrade dialog holds the login until the
		// user chooses.
		boolean silentDownload = AppConfiguration.getInstance().isSilentDownload();
		//如果允许后台下载
		if (silentDownload) {
			// 开启监听网络变化服务
			MPNetworkStatusManager.getInstance().startNetworkStatus(getContext(),networkStatusListener);
			//直接进入登录成功页面
			this.loginSuccess(loginResult);
		} else if(!silentDownload) {
			showUpgradeClientDialog(loginResult.getClientUpgradeInfo());
		}
	}
	
	/**
 	 * 监听网络变化是否是WIFI，是WIFI后开始进行静默下载
     */
    private INetworkStatusListener networkStatusListener =  new INetworkStatusListener() {
		
		// Called on network changes. Only a connected WIFI network with no download already
		// running for the update URL starts a silent download, so a download in progress is not
		// started again.
		@Override
		public void getNetworkStatus(boolean isConnected, String networkType) {
			//已经链接，并且当前链接是wifi
			if(isConnected&&"WIFI".equals(networkType)) {
				//检测是否正在下载升级包
				boolean isDownloading = MPDownloadWithNoticeManager.getNoticeManager()
													.isDownloading(Commons.getAppUpdateUrl(getContext()),"");
				if (!isDownloading) {
					// The flag map reads the stored loginResult. upgradeClient stores that result
					// before it registers this listener.
					HashMap<String, String> valueMap = extractFlagMapFromUpgradeInfo();
					// 后台下载标志
					valueMap.put("isBackgroudDownload", String.valueOf(true));
					//开始下载安装包
					MPUpgradeManager.getInstance() //静默升级
					.silentdownloadNewClient(context, upgradeClientHanlder, valueMap, null);
				}
			}
		}
	};	
	
	/**
	 * 升级客户端提示框
	 * @param upgradeInfo 客户端升级信息
	 */
	private void showUpgradeClientDialog(MPClientUpgradeInfo upgradeInfo) {
		// Shows nothing when the context is not an IDialogContext.
		if (context instanceof IDialogContext) {
			String content = upgradeInfo.getUpgradeInfo();
			// Null or empty upgrade text from the server falls back to the
			// mjet_version_alert_dialog string resource.
			if (null == content || "".equals(content)) {
				// content内容为空时
				content = context.getText(CR.getStringsId(context, "mjet_version_alert_dialog")).toString();
			} 
			IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
			dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));
			dialog.setBodyText(content);
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Skipping the upgrade goes straight on to loginSuccess with the stored result.
			dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_update_cancel")), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					loginSuccess(loginResult);
				}
			});
			// Opens the update URL in a browser with the version code appended, for example
			// "...&latestVersionCode=21". That value is the static field last written by
			// extractFlagMapFromUpgradeInfo, and the login does not continue from this button.
			dialog.setMiddleButton(context.getString(CR.getStringsId(context, "mjet_alert_update_web")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 打开浏览器
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(Commons.getAppUpdateUrl(context) + "&latestVersionCode=" + MPUpgradeTask.latestVersionCode));
					context.startActivity(browserIntent);
					dialog.dismiss();
				}
			});
			dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_update_ok")), new DialogInterface.OnClickListener() {		
						@SuppressLint("HandlerLeak")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//检查网络状态，确认是否继续升级
							if(NetworkUtils.getAlertOfNetWork(context)){
								// The handler is created only after the network check passes. When
								// the download posts a message with what 1, it continues with
								// loginSuccess; other messages are ignored. If the check fails,
								// the dialog stays open.
								upgradeClientHanlder = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										if(msg.what==1)
											loginSuccess(loginResult);
									}
								};
								// Building the flag map also updates
								// MPUpgradeTask.latestVersionCode before the download starts.
								downloadNewClient(extractFlagMapFromUpgradeInfo(), upgradeClientHanlder);
								dialog.dismiss();
							}
							
						} 			 
			});
			dialog.show();
		}
	}
	
	/**
	 * Builds the parameters for the upgrade manager from the stored loginResult, which must be
	 * non-null. For example, with validation required, MD5 "abc", version "2.1" and code "21", the
	 * map is valid=1, clientMD5=abc, latestVersion=2.1, latestVersionCode=21. Without validation,
	 * valid is 0 and there is no clientMD5.
	 */
	protected HashMap<String, String> extractFlagMapFromUpgradeInfo() {
		HashMap<String, String> valueMap = new HashMap<String, String>();
		// 最新版本信息，从登录结果信息中获取
		MPClientUpgradeInfo clientUpgradeInfo = loginResult.getClientUpgradeInfo();											
		// 如果平台要求为新版本进行下载验证，则标识为1.否则标识为0	
		if (loginResult.getClientUpgradeInfo().isNeedCheckValid()) {										
			valueMap.put("valid", "1"); 													
			valueMap.put("clientMD5", clientUpgradeInfo.getClientMD5()); 
		} else {														
			valueMap.put("valid", "0"); 
		}	
		valueMap.put("latestVersion", clientUpgradeInfo.getLatestVersion());
		String latestVersionCode = clientUpgradeInfo.getLatestVersionCode();
		valueMap.put("latestVersionCode", latestVersionCode);
		// Also stores the version code in the static MPUpgradeTask field, which the browser button
		// of the upgrade dialog reads.
		MPUpgradeTask.latestVersionCode = latestVersionCode;
		return valueMap;												
	}
	
	/**
	 * 下载新版本客户端
	 * @param valueMap 升级标识参数
	 * @param upgradeClientHanlder 下载结果回调
	 */
	protected void downloadNewClient(HashMap<String, String> valueMap, Handler upgradeClientHanlder) {
		// An overridable step that hands the flag map and the handler to the upgrade manager's
		// download.
		MPUpgradeManager.getInstance().downloadNewClient(context, upgradeClientHanlder, valueMap);
	}
    
	/**
	 * 用户名密码错误
	 */
	@Override
	public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
		LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
		// A name or password error only shows a notice here; this base class does not reopen the
		// login screen.
		showDialogForNotify(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR.getStringsId(context, "mjet_login_toast_text_failed")));
	}
	
	/**
	 * 其它错误
	 */
	@Override
	public void dealOtherError(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:dealOtherError]");
		showDialogForNotify(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")), 
				context.getString(CR.getStringsId(context, "mjet_login_dialog_text_failed_")) );
	} 
	
	/**
	 * 换绑成功
	 */
	@Override
	public void binderExchangeSuccess(MPBindDeviceInfo binDeviceInfo) {
		LogTools.p(LOG_TAG, "[Method:binderExchangeSuccess]");
		// The device-binding outcomes, like the errors above, share the warning title and differ
		// only in body text.
		showDialogForNotify(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")), 
				context.getString(CR.getStringsId(context, "mjet_login_bind_exchange")));
	}
	
	/**
	 * 绑定成功
	 */
	@Override
	public void bindDeviceSuccess(MPBindDeviceInfo binDeviceInfo) {
		LogTools.p(LOG_TAG, "[Method:bindDeviceSuccess]");
		showDialogForNotify(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")),
				context.getString(CR.getStringsId(context, "mjet_device_bind_success")));				
	}
	
	/**
	 * 绑定失败
	 */
	@Override
	public void bindDeviceFailed(MPBindDeviceInfo binDeviceInfo) {
		LogTools.p(LOG_TAG, "[Method:bindDeviceFailed]");
		showDialogForNotify(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")),
				context.getString(CR.getStringsId(context, "mjet_device_bind_failed")));	
	}
	
	/**
	 * 设置登录配置参数
	 * @param loginSetting 登录配置参数
	 */
	@Override
	public void setLoginSetting(MPLoginSetting loginSetting) {
		// Replaces the setting that the save methods read; nothing else in this class uses it.
		this.loginSetting = loginSetting;
	}
	
	/**
	 * 获取登录配置参数
	 */
	public MPLoginSetting getLoginSetting() {
		return loginSetting;
	}
	
	/**
	 * 设置登录返回结果
	 * @param loginResult 登录返回结果
	 */
	@Override
	public void setLoginResult(MPLoginResult loginResult) {
		// saveUserAndPassword, passwordExpired and upgradeClient also overwrite this result. The
		// latest of those calls decides what the dialog callbacks and the flag map use.
		this.loginResult = loginResult;
	}
	
	/**
	 * 获取登录返回结果
	 */
	public MPLoginResult getLoginResult() {
		return loginResult;
	}

	/**
	 * 提示信息框
	 * @param title 标题
	 * @param text 正文
	 */
	private void showDialogForNotify(String title, String text) {
		// Builds a cancelable dialog with a single OK button that only dismisses it. Nothing
		// happens if the context is not an IDialogContext.
		if (context instanceof IDialogContext) {
			IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
			dialog.setTitleText(title);
			dialog.setBodyText(text);
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setMiddleButton(context.getString(CR.getStringsId(
					context, "mjet_alert_dialog_ok")),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
     * 获取上下文对象
     */
    protected Context getContext() {
    	return context;
    }
}
