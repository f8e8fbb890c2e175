/*
 * Gathers the static helpers that app code calls for configuration, login state, device identity
 * and W3 client checks. Most values come from the AppConfiguration singleton. Many calls branch on
 * its app type (1, 2 or 3) and, for type 3, on whether the associate-with-W3 setting is "force",
 * then pass cookie and AES-key work to the matching login manager. Persistent values live in the
 * "mjet_preferences" file, so each setter and getter pair shares a key such as "uuid",
 * "RSA_PUBLIC_KEY" or "loginState". The dialog helpers need a Context that also implements
 * IDialogContext, and their buttons end the app through exit().
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.app.MPApplication;
import com.huawei.mjet.app.MPFrontiaApplication;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no in-memory state, so each call reads configuration or
 * preferences again.
 */
public class Commons {
	/**
	 * Both tags resolve to "Commons", and the methods below use either one.
	 */
	private static final String LOG_TAG = Commons.class.getSimpleName();
	private static final String TAG = Commons.class.getSimpleName();

	//加密Key
	private static final String encryptkey = "JW/eTrT3Lum/gYtTztgBuPsB2yzPlTz7/AwOhGdiAM3deLEKY/vSWQJJToT4dDE09LTaElCHmv1X/JMtejiJTM86TtPF88jD2GN6LIy9EuQDvA1NcP504oN6rNtjA6Czmn/cjWuu/AnOPkG/kOFPCRHACJ";

	/**
	 * Return codes of isMatchW3client: not installed, installed but older than required, or new
	 * enough.
	 */
	public static final int W3CLIENT_NOT_INSTALLED = -1;
	public static final int W3CLIENT_MATCH_FALSE = 0;
	public static final int W3CLIENT_MATCH_TRUE = 1;

	/**
     * app更新地址
     */
	public static String getAppUpdateUrl(Context context) {
		// This getter and the other plain configuration getters ignore their context argument and
		// read the AppConfiguration singleton.
		return AppConfiguration.getInstance().getAppUpdateUrl();
	}

	/**
     * 获取配置文件中配置的类
     * @return
     */
	@SuppressWarnings("rawtypes")
	public static Class getClassFromConfig(Context context, String key) {
		return AppConfiguration.getInstance().getClassFromConfig(key);
	}

	/**
     * 应用版本号
     *
     * @return
     */
	public static String getVersionName(Context context) {
		return AppConfiguration.getInstance().getVersionName(context);
	}

	/**
     * 是否EDMUniportal类型
     *
     * @return
     */
	public static boolean isEDMUniportal(Context context) {
		return AppConfiguration.getInstance().isEDMUniportal();
	}

	/**
     * 是否调试模式
     *
     * @return
     */
	public static int getDebugMode(Context context) {
		return AppConfiguration.getInstance().getDebugMode();
	}

	/**
     * 获取Theme样式名称
     *
     * @return
     */
	public static String getThemeName(Context context) {
		return AppConfiguration.getInstance().getThemeName();
	}

	/**
     * 获取离线登录功能开启值
     *
     * @return
     */
	public static boolean isSupportOfflineLogin(Context context) {
		return AppConfiguration.getInstance().isSupportOfflineLogin();
	}

	/**
     * 获取允许登录用户权限
     * 
     * @return
     */
	public static boolean isSupportUser(Context context, MPLoginResult result) {
		// result and its user info must be non-null, or this line throws NullPointerException.
		MPLoginUserInfo savedInfo = result.getLoginUserInfo();
		String userType = savedInfo.getUserType();
		// The configured list must be non-null, because equals is called on it directly.
		String userType_config = AppConfiguration.getInstance().getSupportUserType();// 在config文件中的userType，以逗号分隔
		String[] typeArray = null;
		// An empty list allows every user type. Otherwise the type must match one entry exactly:
		// with config "A,B", "B" passes but " B" and "b" fail, since split keeps spaces and equals
		// is case-sensitive.
		if (!userType_config.equals("")) {
			typeArray = userType_config.split(",");
			for (int i = 0; i < typeArray.length; i++) {
				if (typeArray[i].equals(userType)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	public static String getAppAccessUri(Context context) {
		return AppConfiguration.getInstance().getAppAccessUri();
	}

	public static String getMinRequiredW3Version(Context context) {
		return AppConfiguration.getInstance().getMinRequiredW3Version();
	}

	public static String getAppDownloadWebsiteUrl(Context context) {
		return AppConfiguration.getInstance().getAppDownloadWebsite();
	}

	/**
     * getLanguage
     * @return
     */
	public static String getLanguage(Context context) {
		// A language saved through saveLanguage wins; null means none was ever saved.
		String languageType = MPPreferences.read(context, "mjet_preferences", "system_lanuage", null);
		if (languageType == null) {

			languageType = compareLanguageType(getSystemLanguage(context));
		}
		return languageType;
	}

	/**
     * compareLanguageType
     * @param languageString
     * @return
     */
	private static String compareLanguageType(String languageString) {
		// Only zh and en survive, compared without case, and the original spelling is kept. For
		// example "fr" becomes "en" while "ZH" is returned as "ZH".
		if (languageString == null
				|| !(languageString.equalsIgnoreCase("zh") || languageString.equalsIgnoreCase("en"))) {
			return Locale.ENGLISH.getLanguage();
		} else {
			return languageString;
		}
	}

	/**
     * getSystemLanguage
     * @return
     */
	public static String getSystemLanguage(Context context) {
		Resources resource = context.getResources();
		Configuration configuration = resource.getConfiguration();
		Locale locale = configuration.locale;
		return locale.getLanguage();
	}

	/**
     * saveLanguage
     * @param language
     */
	public static void saveLanguage(Context context, String language) {
		// Writes the same key that getLanguage reads first, so this choice overrides the system
		// locale from now on.
		MPPreferences.save(context, "mjet_preferences", "system_lanuage", language);
	}

	/**
     * getSSOCookie
     * @return
     */
	public static String getSSOCookie(Context context) {
		String ssoCookie = "";
		// App types 1, 2 and 3 choose a login manager; any other type returns "".
		int appType = AppConfiguration.getInstance().getAppType();
		switch (appType) {
		case 1:
			ssoCookie = MPInternetLoginManager.getSSOCookie(context);
			break;
		case 2:
			ssoCookie = MPMultiRoleLoginManager.getSSOCookie(context);
			break;
		case 3:
			ssoCookie = getIntranetSSOCookie(context);
			break;
		default:
			break;
		}
		return ssoCookie;
	}

	/**
     * getIntranetSSOCookie
     * @return
     */
	private static String getIntranetSSOCookie(Context context) {
		String ssoCookie = "";
		// "not_bind" and "not_force" both use the intranet manager; any other value, including
		// null, leaves "".
		if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
			ssoCookie = MPIntranetUniteLoginManager.getSSOCookie(context);
		} else if ("not_bind".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
			ssoCookie = MPIntranetLoginManager.getSSOCookie(context);
		} else if ("not_force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
			ssoCookie = MPIntranetLoginManager.getSSOCookie(context);
		}
		return ssoCookie;
	}

	/**
     * clearCookies
     */
	public static void clearCookies(Context context) {
		MPLoginManager.clearLocalCookie(context);
	}

	/**
     * saveSSOCookie
     * @param urlConnecttion
     */
	public static void saveSSOCookie(Context context, HttpURLConnection urlConnecttion) {
		// Unlike getIntranetSSOCookie, here any setting other than "force" goes to
		// MPIntranetLoginManager; app types other than 1 to 3 store nothing.
		int appType = AppConfiguration.getInstance().getAppType();
		switch (appType) {
		case 1:
			MPInternetLoginManager.saveSSOCookie(context, urlConnecttion);
			break;
		case 2:
			MPMultiRoleLoginManager.saveSSOCookie(context, urlConnecttion);
			break;
		case 3:
			if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
				MPIntranetUniteLoginManager.saveSSOCookie(context, urlConnecttion);
			} else {
				MPIntranetLoginManager.saveSSOCookie(context, urlConnecttion);
			}
			break;
		}
	}

	/**
     * saveSSOCookie
     * @param meethod
     */
	public static void saveSSOCookie(Context context, MPHttpMethod meethod) {
		// Same dispatch as the HttpURLConnection overload, taking the cookie from a framework HTTP
		// method.
		int appType = AppConfiguration.getInstance().getAppType();
		switch (appType) {
		case 1:
			MPInternetLoginManager.saveSSOCookie(context, meethod);
			break;
		case 2:
			MPMultiRoleLoginManager.saveSSOCookie(context, meethod);
			break;
		case 3:
			if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
				MPIntranetUniteLoginManager.saveSSOCookie(context, meethod);
			} else {
				MPIntranetLoginManager.saveSSOCookie(context, meethod);
			}
			break;
		}
	}

	/**
     * saveSSOCookie
     * @param response
     */
	public static void saveSSOCookie(Context context, HttpResponse response) {
		// Same dispatch again, for an Apache HttpResponse.
		int appType = AppConfiguration.getInstance().getAppType();
		switch (appType) {
		case 1:
			MPInternetLoginManager.saveSSOCookie(context, response);
			break;
		case 2:
			MPMultiRoleLoginManager.saveSSOCookie(context, response);
			break;
		case 3:
			if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
				MPIntranetUniteLoginManager.saveSSOCookie(context, response);
			} else {
				MPIntranetLoginManager.saveSSOCookie(context, response);
			}
			break;
		}
	}

	/**
     * 获取手机设备UUID
     * @return
     */
	public static String getPhoneUid(Context context) {
		// Lookup order is the cached "uuid" preference, then the shared client's device id, then
		// the local device id. Only getLocalDeviceID writes "uuid", so a shared id is fetched
		// again on each call.
		SharedPreferences sp = context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (TextUtils.isEmpty(uuid)) {

			uuid = getShareDeviceID(context);
			if (TextUtils.isEmpty(uuid)) {
				uuid = getLocalDeviceID(context);
			}
		}
		LogTools.d("my uid--------------" + uuid);
		return uuid;
	}
	
	/**
	 * 获取设备UUID，同getPhoneUid
	 * @return
	 */
	public static String getUUID(Context context) {
		// Alias kept so either name yields the identical id.
		return getPhoneUid(context);
	}

	/**
     *获取本地的DeviceID并存储
     * @return
     */
	@SuppressWarnings("deprecation")
	private static String getLocalDeviceID(Context context) {
		String deviceId = "";

		// Without telephony the manager can be null; deviceId then stays "", which fails the digit
		// check below and falls back to ANDROID_ID.
		TelephonyManager tmp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取DeviceId
		if (tmp != null) {
			deviceId = tmp.getDeviceId();
		}
		// Any id that is not all digits is replaced by ANDROID_ID, for example an id containing
		// letters.
		if (deviceId == null || !deviceId.matches("^[0-9]+$")) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Only alphanumeric ids are adjusted and cached. Anything else, such as a null ANDROID_ID,
		// is returned without being stored, so the next call tries again.
		if (deviceId != null && deviceId.matches("^[A-Za-z0-9]+$")) {

			// 如果是 真机
			if (AppConfiguration.getInstance().isTrueMobile()) {
				// A numeric id of "0" or fifteen zeros is replaced: below API 9 by the MAC
				// address, otherwise by Build.SERIAL, which exists from API 9. The replacement is
				// cached without another format check.
				if ("0".equals(deviceId) || "000000000000000".equals(deviceId)) {
					if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 9) {
						// 系统版本低于9版本，获取mac地址
						deviceId = NetworkUtils.getLocalMacAddress(context);

					} else {
						deviceId = Build.SERIAL;

					}
				}
			} else {
				// When not configured as a real device, the configured simulator postfix is
				// appended. For example "abc123" plus postfix "_sim" caches "abc123_sim".
				deviceId += AppConfiguration.getInstance().getSimulatorPostfix();
			}

			// 存储到本地
			SharedPreferences sp = context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
			// commit writes synchronously, so the next getPhoneUid call finds the cached value.
			sp.edit().putString("uuid", deviceId).commit();
		}

		return deviceId;
	}

	private static String getShareDeviceID(Context context) {
		// Reads the shared device id only when isBindW3Mobile holds; otherwise returns "", which
		// getPhoneUid treats as absent.
		if (isBindW3Mobile(context)) {
			MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
			if (info != null) {
				String deviceId = info.getDeviceID();
				if (deviceId != null) {
					LogTools.p(LOG_TAG, "[Method:getShareDeviceID]  deviceID:" + deviceId);
					return deviceId;
				}
			}
		}
		return "";
	}

	public static boolean isBindW3Mobile(Context context) {
		// All three must hold: intranet app type 3, W3 package installed, and the associate
		// setting equal to "force".
		return isAppIntranet(context)
				&& isInstalledW3(context)
				&& "force".equals(AppConfiguration.getInstance().getAssociateWithW3());
	}

	/**
     * 获取服务器传递过来的AESKEY
     * @return
     */
	public static String getAESKey(Context context) {
		String aesKey = "";
		// Dispatch matches saveSSOCookie; for other app types the result stays "", which
		// isNeedRequestAESKey reads as missing.
		int appType = AppConfiguration.getInstance().getAppType();
		switch (appType) {
		case 1:
			aesKey = MPInternetLoginManager.getAESKey(context);
			break;
		case 2:
			aesKey = MPMultiRoleLoginManager.getAESKey(context);
			break;
		case 3:
			if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
				aesKey = MPIntranetUniteLoginManager.getAESKey(context);
			} else {
				aesKey = MPIntranetLoginManager.getAESKey(context);
			}
			break;
		}
		return aesKey;
	}

	/**
     * 保存AESKEY
     * @param key
     */
	public static void saveAESKey(Context context, String key) {
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			MPInternetLoginManager.saveAESKey(context, key);
			break;
		case 2:
			MPMultiRoleLoginManager.saveAESKey(context, key);
			break;
		case 3:
			if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
				MPIntranetUniteLoginManager.saveAESKey(context, key);
			}
			MPIntranetLoginManager.saveAESKey(context, key);
			break;
		}
	}

	/**
     * 保存服务器传递过来的RSA公钥
     * @param key
     */
	public static void savePublicRSAKey(Context context, String key) {
		// A null or empty key is ignored and any earlier key stays; use clearPublicRSAKey to reset
		// it.
		if (!TextUtils.isEmpty(key)) {
			MPPreferences.save(context, "mjet_preferences", "RSA_PUBLIC_KEY", key);
		}
	}

	/**
     * 获取RSA公钥
     *
     * @return
     */
	public static String getPublicRSAKey(Context context) {
		return MPPreferences.read(context, "mjet_preferences", "RSA_PUBLIC_KEY", "");
	}

	/**
     * 删除RSA公钥
     */
	public static void clearPublicRSAKey(Context context) {
		// Stores "" instead of removing the key, so getPublicRSAKey returns "" and getIMAuthInfo
		// reports publicKeyFlag "0".
		MPPreferences.save(context, "mjet_preferences", "RSA_PUBLIC_KEY", "");
	}

	/**
     * RSA加密后的用户名
     *
     * @return
     */
	public static String getUserNameRSAEncrypt(Context context) {
		SharedPreferences setting = context.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// Reads the user name under the same key that getUserId falls back to.
		String name = setting.getString("current_login_user", "");

		// The public key is the mjet_login_key string resource with its first three characters
		// dropped, passed through getKnow. A resource shorter than three characters throws
		// StringIndexOutOfBoundsException.
		String publicKey = getKnow(context.getString(CR.getStringsId(context, "mjet_login_key")).substring(3));
		try {
			name = MPEncode.getRSAEncrypt(publicKey, name);
		} catch (Exception e) {
			// On any encryption failure the name becomes "", so callers never receive the name in
			// plain form.
			name = "";
			LogTools.e(TAG, "[Method:getUserNameRSAEncrypt]", e);
		}
		return name;
	}

	/**
     * 用户密码
     *
     * @return
     */
	public static String getSavedUserPasswordRSAEncrypt(Context context) {
		SharedPreferences setting = context.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// Both the AES key and the stored password must be non-empty; otherwise "" is returned
		// without trying to decrypt.
		String key = setting.getString("AES_KEY_SAVE", "");

		String password = setting.getString("login_password", "");
		String savePwd = "";
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(password)) {
			try {
				// Despite the method name, the result is the AES-decrypted stored password; a
				// decryption error is logged and "" is returned.
				savePwd = MPEncode.getAESDecryptLocal(key, password);
			} catch (Exception e) {
				LogTools.e(LOG_TAG, "[Method:getSavedUserPasswordRSAEncrypt]", e);
			}
		}

		return savePwd;
	}

	public static void clearSavedUserPassword(Context context) {
		SharedPreferences setting = context.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		SharedPreferences.Editor settingEditor = setting.edit();
		// Blanks both password keys instead of removing them, so getSavedUserPasswordRSAEncrypt
		// then returns "".
		settingEditor.putString("user_password", "");
		settingEditor.putString("login_password", "");
		settingEditor.commit();
	}

	public static String getIMAuthInfo(Context context) {
		JSONObject json = new JSONObject();
		String deviceId = getPhoneUid(context);
		String savedPwd = getSavedUserPasswordRSAEncrypt(context);
		String clientType;
		// publicKeyFlag is "1" only when an RSA public key has been saved.
		if (TextUtils.isEmpty(getPublicRSAKey(context))) {
			clientType = "0";
		} else {
			clientType = "1";
		}
		String clientId = Commons.getVersionName(context);
		try {
			json.put("deviceId", deviceId);
			json.put("publicKeyFlag", clientType);
			json.put("username", getUserNameRSAEncrypt(context));
			json.put("password", savedPwd);
			json.put("clientId", clientId);
		} catch (Exception e) {
			LogTools.d(LOG_TAG, "[Method:getIMAuthInfo]", e);
		}
		return json.toString();
	}

	public static void cancelAsyncTask(AsyncTask<?, ?, ?> _task) {
		// Only a task in RUNNING state is cancelled, with interruption allowed; pending or
		// finished tasks are left alone.
		if (_task != null && AsyncTask.Status.RUNNING == _task.getStatus()) {
			_task.cancel(true);
		}
	}

	/**
     * 检测W3是否安装
     * @return boolean
     */
	public static boolean isInstalledW3(Context context) {
		return PackageUtils.isPackageIntalled(context, W3Constants.getW3PackageName());
	}

	/**
     * 检测登录方式是否为单入口
     *
     * @return boolean
     */
	public static boolean isUniportalLogin(Context context) {
		// Same test as isAppUniportal: app type 1.
		return AppConfiguration.getInstance().getAppType() == 1;
	}

	/**
     * 检测是否单入口
     * @return boolean
     */
	public static boolean isAppUniportal(Context context) {
		return AppConfiguration.getInstance().getAppType() == 1;
	}

	/**
     * 是否多角色
     * @return boolean
     */
	public static boolean isAppHybrid(Context context) {
		// App type 2; type 3 is isAppIntranet.
		return AppConfiguration.getInstance().getAppType() == 2;
	}

	/**
     * 是否内网
     * @return boolean
     */
	public static boolean isAppIntranet(Context context) {
		return AppConfiguration.getInstance().getAppType() == 3;
	}

	/**
     * 获取当前皮肤下指定drawable
     *
     * @param source
     * @return
     */
	public static int getThemeResourceId(Context context, String source) {
		String currentTheme = getThemeName(context);
		// The drawable name is the source plus "_" plus the theme, so "btn_bg" under theme "blue"
		// looks up "btn_bg_blue"; CR resolves it to an id.
		return CR.getDrawableId(context, source + "_" + currentTheme);
	}

	/**
     * 获取密钥
     * @return
     */
	public static String getKnow(String strRan) {
		// Returns strRan followed by the class's fixed string; a null argument throws
		// NullPointerException.
		String key = strRan.concat(encryptkey);

		return key;
	}

	public static int isMatchW3client(Context pContext) {
		int isMatch = W3CLIENT_NOT_INSTALLED;
		// A null PackageInfo means the W3 package is not installed.
		PackageInfo packageInfo = PackageUtils.getPackageInfoByName(pContext, W3Constants.getW3PackageName());
		if (null == packageInfo) {
			isMatch = W3CLIENT_NOT_INSTALLED;
		} else {
			// 比较最低要求版本与当前W3版本号
			String minRequiredW3Version = getMinRequiredW3Version(pContext);
			// The installed versionCode is compared as a string against the configured minimum,
			// which must be non-null and made only of digits without leading zeros.
			String w3Version = String.valueOf(packageInfo.versionCode);
			// The two versions are compared as numbers: a longer digit string is larger, and equal
			// lengths are compared character by character. A result of 0 or below counts as a match.
			int result = minRequiredW3Version.length() != w3Version.length()
					? minRequiredW3Version.length() - w3Version.length()
					: minRequiredW3Version.compareTo(w3Version);
			// With minimum "120" and installed 95, the lengths 3 and 2 give 1, so the result is
			// MATCH_FALSE. With minimum "95" and installed 120, the result is -1, so it is
			// MATCH_TRUE.
			if (result > 0) {
				isMatch = W3CLIENT_MATCH_FALSE;
			} else {
				isMatch = W3CLIENT_MATCH_TRUE;
			}
		}
		return isMatch;
	}

	/**
     * 判断AESKey是否为空
     * @return
     */
	public static boolean isNeedRequestAESKey(Context context) {
		String aesKey = getAESKey(context);
		// A null or empty key means a new AES key must be requested.
		return aesKey == null || aesKey.equals("");
	}

	/**
     * 关闭输入流
     */
	public static void closeInputStream(InputStream inputStream) {
		// Accepts null, and a failing close is logged rather than thrown, so it fits in finally
		// blocks.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				LogTools.e(LOG_TAG, "", e);
			}
		}
	}

	/**
     * 关闭输出流
     */
	public static void closeOutputStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				LogTools.e(LOG_TAG, "", e);
			}
		}
	}

	/**
     * 弹出W3未安装对话框
     *
     * @param context
     */
	public static void openW3NotInstalledDialog(final Context context) {
		// A context rejected by MPUtils shows nothing. An accepted context must also implement
		// IDialogContext, or the cast below throws ClassCastException.
		if (!MPUtils.checkContextIsValid(context)) {
			return;
		}

		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_title")));
		dialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_detail")));
		dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_installW3_later")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						// Choosing later ends the whole app.
						Commons.exit();
					}
				});
		dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_installW3_now")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						// Opens the W3 website through ACTION_VIEW, then exits this app.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(W3Constants.getW3Website()));
						context.startActivity(intent);
						Commons.exit();
					}
				});
		// Back and outside taps cannot dismiss the dialog, so the user must press a button, and
		// both buttons end the app.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/*
     * 弹出w3版本不匹配Dialog
     *
     * @param context
     */
	public static void openW3NotMatchDialog(final Context context) {
		// Same structure as openW3NotInstalledDialog, with the version-mismatch texts.
		if (!MPUtils.checkContextIsValid(context)) {
			return;
		}

		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_title")));
		dialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_detail")));
		dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_later")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						Commons.exit();
					}
				});
		dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_now")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						// Sends the user to the same W3 website as the install dialog, then exits.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(W3Constants.getW3Website()));
						context.startActivity(intent);
						Commons.exit();
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
     * 弹出未登录w3对话框
     *
     * @param context
     */
	public static void openW3NotLoginDialog(final Context context) {
		// Same structure as the other two W3 dialogs, with the not-logged-in texts.
		if (!MPUtils.checkContextIsValid(context)) {
			return;
		}

		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_title")));
		dialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_detail")));
		dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_exit")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						Commons.exit();
					}
				});
		dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_now")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						// Opens the W3 fire URI with extras "target"="loginw3" and "url" set to
						// this app's access URI, then exits.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(W3Constants.getW3FireURI()));
						intent.putExtra("target", "loginw3");
						intent.putExtra("url", AppConfiguration.getInstance().getAppAccessUri());
						context.startActivity(intent);
						Commons.exit();
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static boolean isW3MobileLogin(Context context) {
		// Returns true only when the shared info holds a non-empty user name, AES key and cookie;
		// any missing piece gives false.
		MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
		if (info != null) {
			// 获得共享的用户登录信息
			MPLoginUserInfo navLoginUserInfo = info.getLoginUserInfo();
			if (navLoginUserInfo != null) {
				String userName = navLoginUserInfo.getUserName();
				String aesKey = navLoginUserInfo.getUserAESKey();
				String cookie = navLoginUserInfo.getUserCookie();
				if (!StringUtils.isEmptyOrNull(userName) && !StringUtils.isEmptyOrNull(aesKey)
						&& !StringUtils.isEmptyOrNull(cookie)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
     * 退出整个应用程序
     */
	public static void exit() {
		// Tries MPApplication first, then MPFrontiaApplication. If neither instance exists, an
		// error is logged and the app keeps running.
		IApplication application = MPApplication.getInstance();
		if (application == null) {
			// 校验是不是Frontia框架
			application = MPFrontiaApplication.getInstance();
			if (application != null) {
				application.exit();
			} else {
				LogTools.e(LOG_TAG, "you must extends MPApplication or MPFrontiaApplication!");
			}
			return;
		}
		application.exit();
	}

	/**
     * 生成TraceId
     * @return
     */
	public static String getTraceId() {
		UUID uuid = UUID.randomUUID();
		// Removing the four hyphens from the 36-character UUID string leaves 32 lowercase hex
		// characters.
		return (uuid == null) ? "" : uuid.toString().replace("-",
				"").toLowerCase();
	}

	/**
     * 获取用户名
     * @return
     */
	public static String getUserId(Context mContext) {
		// In type 3 with "force" the user name comes from the shared store; otherwise from
		// "current_login_user", or "" when none is saved.
		if (Commons.isAppIntranet(mContext)
				&& (AppConfiguration.getInstance().getAssociateWithW3()).equals("force")) {
			// 使用共享区域的用户名
			return ShareStoreData.getInstance().getSharedUserName(mContext);
		} else {
			SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
					Context.MODE_APPEND);
			return setting.getString("current_login_user", "");
		}
	}

	/**
     * 将日期格式化为字符串
     * @param date
     * @return String
     */
	public static String getChinaDateStr(Date date) {
		// 使用中国区域设置
		Locale locale = Locale.CHINA;
		// 拼接日期字符串
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
		// uses the default time zone and a 24-hour clock.
		SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
		return df.format(date);
	}

	public static void setIsUploadLog(Context mContext, boolean isUpload) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		setting.edit().putBoolean("isUploadLog", isUpload).commit();
	}

	public static Boolean getIsUploadLog(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// Upload is off until setIsUploadLog stores true.
		return setting.getBoolean("isUploadLog", false);
	}

	/**
     * 是否是自动登录
     */
	public static boolean getIsAutoLogin(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// A missing "auto_login" key reads as false.
		if (setting.contains("auto_login")) {
			return setting.getBoolean("auto_login", false);
		}
		return false;
	}

	/**
     * 是否使用内网绑定W3登录
     * @return
     */
	public static boolean isLoginAndFroceWithW3() {
		// The same type 3 plus "force" condition that chooses MPIntranetUniteLoginManager above.
		if (AppConfiguration.getInstance().getAppType() == 3
				&& "force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
			return true;
		}
		return false;
	}

	/**
     * 自动登录成功时间
     * @param mContext
     * @param autoLoginSuccessTime
     */
	public static void setAutoLoginSuccessTime(Context mContext, long autoLoginSuccessTime) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		setting.edit().putLong("autoLoginTime", autoLoginSuccessTime).commit();
	}

	public static long getAutoLoginSuceessTime(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// 0 means no auto-login time was ever stored.
		return setting.getLong("autoLoginTime", 0);
	}

	/**
     * 1090登录时间
     * @param mContext
     * @param time
     */
	public static void set1090Time(Context mContext, long time) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		setting.edit().putLong("login_time_1090", time).commit();
	}

	public static long get1090Time(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// Returns 0 when set1090Time has never been called.
		return setting.getLong("login_time_1090", 0);
	}

	/**
     * 1090次数
     * @param mContext
     * @param time
     */
	public static void set1090Num(Context mContext, int time) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		setting.edit().putInt("1090Number", time).commit();
	}

	public static int get1090Num(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		// Returns 0 when set1090Num has never been called.
		return setting.getInt("1090Number", 0);
	}

	/**
     * 登录状态
     * @param mContext
     * @param loginState
     */
	public static void setLoginState(Context mContext, int loginState) {
		// MODE_MULTI_PROCESS is used on both write and read, so a login state written in another
		// process is reloaded here.
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND | Context.MODE_MULTI_PROCESS);
		setting.edit().putInt("loginState", loginState).commit();
	}

	public static int getLoginState(Context mContext) {
		SharedPreferences setting = mContext.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND | Context.MODE_MULTI_PROCESS);
		return setting.getInt("loginState", 0);
	}

	/**
     * 是否处于Wifi网络
     * @return
     */
	public static boolean isWifiNet(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null with no active network, which yields false.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
     * getSSOCookies
     * @return
     */
	public static String[] getSSOCookies(Context context) {
		// Each ";"-separated part of the SSO cookie gets Path=/ and the fixed Domain attribute
		// appended. "a=1;b=2" yields two entries starting "a=1; Path=/" and "b=2; Path=/". Spaces
		// after semicolons stay in the tokens, and an empty cookie gives an empty array.
		String cookie = getSSOCookie(context);
		// 创建并处理Cookie字符串
		List<String> cookieList = new ArrayList<String>();
		if (!TextUtils.isEmpty(cookie)) {
			StringTokenizer st = new StringTokenizer(cookie, ";");
			while (st.hasMoreTokens()) {
				StringBuilder cookieBuild = new StringBuilder();
				cookieBuild.append(st.nextToken()).
						append("; ").append("Path=/"). // Path
						append("; ").append("Domain=.corp.example");
				cookieList.add(cookieBuild.toString());
			}
		}
		return cookieList.toArray(new String[0]);
	}
}
