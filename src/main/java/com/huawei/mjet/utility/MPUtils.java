/*
 * Static helpers that open the app's barcode, PDF and video screens, change language and proxy
 * preferences, and send login, logout and user lookups to a login manager. Screen launches cast
 * the context to Activity and start it for a result with a request code, so the caller's
 * onActivityResult can tell the results apart. Login-related methods pick the manager from
 * AppConfiguration's app type. Type 2 uses MPMultiRoleLoginManager, and type 3 uses an intranet
 * manager chosen by the associate-with-W3 setting. Type 1 or any other value falls back to
 * MPInternetLoginManager. A fresh manager is built on every call, and this class holds no state of
 * its own.
 */
package com.huawei.mjet.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.huawei.mjet.barcode.CaptureActivity;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.video.VideoActivity;
import com.huawei.mjet.vudroid.PdfViewerActivity;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;
import java.util.Locale;

public class MPUtils {
    
	public static final String LOGIN_NOT_FORCE="login_not_force_on_keyback";
	
	/**
	 * Tag passed to LogTools when starting the W3 activity fails in fireW3InternalApp.
	 */
	private static final String LOG_TAG=MPUtils.class.getName();
	/**
	 * barcode requestCode
	 */
	public static final int REQUEST_BARCODE=0x10000610;

	/**
	 * Request code for videoView. The four request codes differ, so results from the barcode, bulk
	 * barcode, video and PDF screens can be told apart.
	 */
	public static final int REQUEST_VIDEO=0x10000611;
	
	/**
	 * pdf requestCode
	 */
	public static final int REQUEST_PDF = 0x10000612;
	
	/**
	 * Kept apart from REQUEST_BARCODE so a caller can handle single and bulk scan results in
	 * different branches.
	 */
	public static final int REQEUST_BARCODE_IN_BULK_MODE = 0x10000613;
	
	/**
	 * start zxing  barcode activity.
	 * @param context
	 */
	public static void barcode(Context context) {
		barcode(context, CaptureActivity.class);
	}
	
	
	public static void barcode(Context context, BarcodeFormat[] decodeFormats) {
		// An empty or null format array makes this a no-op, as in the three-argument overload it
		// delegates to.
		barcode(context, CaptureActivity.class, decodeFormats);
	}
	/**
	 * start zxing barcode activity
	 * @param context
	 * @param c  capture activity class, CaptureActivity if null
	 */
	public static void barcode(Context context, Class<?> c) {
		// A null class falls back to the bundled CaptureActivity, so callers can pass null to get
		// the default.
		if (c == null) {
			c = CaptureActivity.class;
		}
		// The cast below needs context to be an Activity; any other Context throws
		// ClassCastException before the scan screen opens.
		Intent intent = new Intent(context, c);		
		((Activity)context).startActivityForResult(intent, REQUEST_BARCODE);
	}

	/**
	 * start zxing  barcode activity in bulk mode.
	 * @param context
	 */
	public static void barcodeInBulkMode(Context context) {
		barcodeInBulkMode(context, CaptureActivity.class);
	}
	
	public static void barcodeInBulkMode(Context context, Class<?> c) {
		if (c == null) {
			c = CaptureActivity.class;
		}
		Intent intent = new Intent(context, c);	
		// Apart from this isBulkMode flag and the bulk request code, the launch is the same as the
		// plain barcode launch.
		intent.putExtra("isBulkMode", true);
		((Activity)context).startActivityForResult(intent, REQEUST_BARCODE_IN_BULK_MODE);
	}
	
	/**
	 * start zxing barcode activity
	 * @param context
	 * @param c capture activity class, CaptureActivity if null
	 * @param decodeFormats  supported  BarcodeFormat collection
	 */
	public static void barcode(Context context, Class<?> c, BarcodeFormat[] decodeFormats) {
		// Returns without opening any screen when no formats are given, unlike barcode(Context,
		// Class), which scans with no format list.
		if (decodeFormats == null || decodeFormats.length == 0) 
			return;
		// Joins format names with commas, e.g. {QR_CODE, EAN_13} becomes "QR_CODE,EAN_13".
		// deleteCharAt then drops the trailing comma, which the guard above guarantees is there.
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<decodeFormats.length; i++) {
			sb.append(decodeFormats[i].toString()).append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		
		if (c == null) {
			c = CaptureActivity.class;
		}
		Intent mIntent = new Intent(context, c);
		// The format list travels to the capture activity as the zxing SCAN action plus the
		// SCAN_FORMATS extra.
		mIntent.setAction("com.google.zxing.client.android.SCAN");// ACTION_SCAN
		mIntent.putExtra("SCAN_FORMATS", sb.toString());
		((Activity)context).startActivityForResult(mIntent, REQUEST_BARCODE);
	}
	
	/**
	 * start zxing barcode activity in bulk mode
	 * @param context
	 * @param decodeFormats  supported  BarcodeFormat collection
	 */
	public static void barcodeInBulkMode(Context context, BarcodeFormat[] decodeFormats) {
		barcodeInBulkMode(context, CaptureActivity.class, decodeFormats);
	}
	
	/**
	 * Uses the same format joining and null-class fallback as barcode(Context, Class,
	 * BarcodeFormat[]), adding the isBulkMode flag and the bulk request code.
	 */
	public static void barcodeInBulkMode(Context context, Class<?> c, BarcodeFormat[] decodeFormats) {
		if (decodeFormats == null || decodeFormats.length == 0) 
			return;
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<decodeFormats.length; i++) {
			sb.append(decodeFormats[i].toString()).append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		
		if (c == null) {
			c = CaptureActivity.class;
		}
		Intent intent = new Intent(context, c);
		intent.putExtra("isBulkMode", true);
		intent.setAction("com.google.zxing.client.android.SCAN");// ACTION_SCAN
		intent.putExtra("SCAN_FORMATS", sb.toString());
		((Activity)context).startActivityForResult(intent, REQEUST_BARCODE_IN_BULK_MODE);
	}
	
	/**
	 * start android-pdf-viewer
	 */
	public static void openPDFReader(Context context, String url) {
		Intent intent = new Intent();
		// The file name extra is always the fixed text "PDF NAME"; only the URL changes from call
		// to call.
		intent.putExtra("fileName", "PDF NAME"); // name of the pdf
		intent.putExtra("fileUrl", url);  //url of the pdf
		intent.setClass(context, PdfViewerActivity.class);
		((Activity)context).startActivityForResult(intent, REQUEST_PDF);
	}
	

	/**
	 * start VideoActivity
	 */
	public static void videoView(Context context, String url) {
		Intent mIntent = new Intent(context, VideoActivity.class);
		mIntent.putExtra("VideoUrl", url);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing VideoActivity in the task to the top and
		// finishes the activities above it, instead of stacking another copy.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivityForResult(mIntent, REQUEST_VIDEO);
	}
	
	/**
	 * start the login activity.
	 * @param context
	 * @param options 
	 */
	@Deprecated
	public static void openLogin(Context context, HashMap<String, Object> options) {
		openLoginActivity(context, options);
	}
	
	/**
	 * Passes false for isSaveOption.
	 */
	public static void openLoginActivity(Context context,
			HashMap<String, Object> options) {
		openLoginActivity(context, options, false);
	}

	@Deprecated
	public static void openLogin(Context context,
			HashMap<String, Object> options, boolean isSaveOption) {
		openLoginActivity(context, options, isSaveOption);
	}
	/**
	 * start the login activity of the configured app type
	 * @param context
	 * @param options
	 * @param isSaveOption
	 */
	public static void openLoginActivity(Context context,
			HashMap<String, Object> options, boolean isSaveOption) {
		// Worked cases: type 3 with setting "not_bind" ends in MPIntranetLoginManager, and type 0
		// or 4 takes the default branch to the internet manager, just like type 1.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			new MPInternetLoginManager(context, null, null)
					.openLoginActivity(options, isSaveOption);
			break;
		case 2:
			new MPMultiRoleLoginManager(context, null, null)
					.openLoginActivity(options, isSaveOption);
			break;
		case 3:
			openIntranetLoginActivity(context, options, isSaveOption);
			break;
		default:
			new MPInternetLoginManager(context, null, null)
					.openLoginActivity(options, isSaveOption);
			break;
		}
	}
	
	/**
	 * Because the literal comes first in the comparison, any associate value other than
	 * "not_bind", including null, selects the unite manager.
	 */
	private static void openIntranetLoginActivity(Context context,
			HashMap<String, Object> options,boolean isSaveOption) {
		String associateStrategy = AppConfiguration.getInstance().getAssociateWithW3();
		if (!"not_bind".equals(associateStrategy)) {
			new MPIntranetUniteLoginManager(context, null, null)
					.openLoginActivity(options, isSaveOption);
		} else {
			new MPIntranetLoginManager(context, null, null)
					.openLoginActivity(options, isSaveOption);
		}
	}

	/**
	 * get login option ,now not support
	 * @return null
	 */
	public static HashMap<String, Object> getLoginOption() {
	    // Always returns null, so callers must handle a null map.
	    return null;	
	}


	/* 打开w3m */
	public static void openW3m(Context context) {
		// Does nothing when W3 is not installed, whereas fireW3InternalApp shows a dialog in that
		// case.
		boolean result = Commons.isInstalledW3(context);
		if (result) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(W3Constants.getW3FireURI());
			intent.setData(uri);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * change system locale language
	 * and save the setting to file 
	 * 
	 * @param context
	 * @param locale
	 */
	public static void changeSystemLanguage(Context context, String locale){
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        String language = locale;
        // Chinese gets the predefined Locale.CHINESE. Any other string becomes the language of a
        // new Locale with no country, e.g. "fr" gives Locale fr.
        if(Locale.CHINESE.toString().equals(locale)){
            config.locale = Locale.CHINESE;
        }else{
            config.locale = new Locale(language);
        }
        // Applies the change to this Resources object. saveLanguage then stores the locale's
        // string form, e.g. "zh" for Chinese.
        resources.updateConfiguration(config, null);
        Commons.saveLanguage(context, config.locale.toString());
    }
	
	/**
	 * 
	 * @param context
	 * @param flag    is use proxy
	 */
    public static void changeSystemUseOpenPoxy(Context context,boolean flag) {
    	// Writes only; the flag goes to preferences file mjet_preferences under key
    	// use_open_proxy.
    	MPPreferences.save(context, "mjet_preferences", "use_open_proxy", flag);
   }
	
    /**
     *      return the proxy url
     * @param context
     * @return the proxy url
     */
    public static String getProxy(Context context) {
    	// Returns the configured proxy URL, or a fallback host chosen by debug mode when none is
    	// configured.
    	return ServiceUrl.getProxy(context);
    }
    
    /**
     * get current  login user account name
     * @param context
     * @return the saved login name
     */
    public static String getCurrentUser(Context context) {
    	String userName = null;
    	// Uses the same app-type dispatch as openLoginActivity, and each branch builds a manager
    	// with null extra arguments just to read its saved login name.
    	switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			userName = new MPInternetLoginManager(context, null, null)
			.getSavedLoginName();
			break;
		case 2:
			userName = new MPMultiRoleLoginManager(context, null, null)
			.getSavedLoginName();
			break;
		case 3:
			if (AppConfiguration.getInstance().getAssociateWithW3().equals("not_bind")) {
				userName = new MPIntranetLoginManager(context, null, null)
				.getSavedLoginName();	
			}else{
				userName = new MPIntranetUniteLoginManager(context, null, null)
				.getSavedLoginName();
			}
			break;
		default:
			userName = new MPInternetLoginManager(context, null, null)
			.getSavedLoginName();
			break;
		}
    	return userName;
    }
    
    /**
     * logout the current account
     * @param context
     */
    public static void logout(Context context) {
    	// Error log sending is stopped first, before the logout, whatever the app type.
    	ErrorLogManger.getInstance().stopSendErrorLog();
    	
    	switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			new MPInternetLoginManager(context, null, null)
			.logout();
			break;
		case 2:
			new MPMultiRoleLoginManager(context, null, null)
			.logout();
			break;
		case 3:
			if (AppConfiguration.getInstance().getAssociateWithW3().equals("not_bind")) {
				new MPIntranetLoginManager(context, null, null)
				.logout();	
			}else{
				new MPIntranetUniteLoginManager(context, null, null)
				.logout();
			}
			break;
		default:
			new MPInternetLoginManager(context, null, null)
			.logout();
			break;
		}
    	
 	}
    
    
    /**
     *  get the current  login user number
     * @param context
     * @return the current user number
     */
    public static String getCurrentUserNum(Context context){
        String userId = null;
        // Uses the same dispatch as getCurrentUser, asking the chosen manager for the user number
        // instead of the name.
        switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			userId = new MPInternetLoginManager(context, null, null)
			.getCurrentUserNum();
			break;
		case 2:
			userId = new MPMultiRoleLoginManager(context, null, null)
			.getCurrentUserNum();
			break;
		case 3:
			if (AppConfiguration.getInstance().getAssociateWithW3().equals("not_bind")) {
				userId = new MPIntranetLoginManager(context, null, null)
				.getCurrentUserNum();	
			}else{
				userId = new MPIntranetUniteLoginManager(context, null, null)
				.getCurrentUserNum();
			}
			break;
		default:
			userId = new MPInternetLoginManager(context, null, null)
			.getCurrentUserNum();
			break;
		}
		return userId;
	}

    /**
     * share the login info with w3 and fire an app inside w3
     * @param context
     * @param appAliasName
     * @param params
     */
    
    public static void fireW3InternalApp(Context context, String appAliasName, HashMap<String, Object> params) { 
    	// Acts only for intranet apps whose associate setting is "not_bind"; every other
    	// configuration returns without doing anything.
    	if(Commons.isAppIntranet(context) && "not_bind".equals(AppConfiguration.getInstance().getAssociateWithW3())){
    		if(Commons.isInstalledW3(context)){
    			// Gathers the AES key, SSO cookie, names, encrypted passwords, user type and RSA
    			// key into one MPLoginUserInfo. It is saved through MPSharedUtils before the
    			// intent is started.
    			MPDealIntranetLogin dealIntranetLogin = new MPDealIntranetLogin(context);
    			MPLoginManager loginSystem = new MPIntranetLoginManager(context, dealIntranetLogin);
        		MPSharedClientInfo sharedClientInfo = new MPSharedClientInfo();
        		MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
        		loginUserInfo.setUserAESKey(Commons.getAESKey(context));
        		loginUserInfo.setUserCookie(Commons.getSSOCookie(context));
        		loginUserInfo.setUserName(getCurrentUser(context));
        		loginUserInfo.setUserNameEN(loginSystem.getSavedLoginENName());
        		loginUserInfo.setUserNameZH(loginSystem.getSavedLoginZHName());
        		loginUserInfo.setUserCN(loginSystem.getSavedLoginCNName());
        		loginUserInfo.setUserPassword(loginSystem.getSavedUserPasswordEncrypt());
        		loginUserInfo.setUserType(loginSystem.getLoginUserType());
        		loginUserInfo.setUserDualPassword(loginSystem.getSavedUserPasswordDualEncrypt());
        		loginUserInfo.setDynamicPublicRSAKey(Commons.getPublicRSAKey(context));
        		sharedClientInfo.setLoginUserInfo(loginUserInfo);
        		MPSharedUtils.saveMEAPSharedClientInfo(context, sharedClientInfo);
        		Intent intent = new Intent();
        		Uri uri = Uri.parse(W3Constants.getW3FireURI());
        		// The extras target=fireApp, appName and params go along with the W3 fire URI.
        		intent.putExtra("target", "fireApp");
        		intent.putExtra("appName", appAliasName);
        		
        		intent.setData(uri);
        		intent.putExtra("params", params);
        		try{
        			context.startActivity(intent);
        		}catch(Exception e){
        			LogTools.e(LOG_TAG, e);
        			if (e instanceof ActivityNotFoundException) {
						Commons.openW3NotInstalledDialog(context);
					}
        		}
        	}else {
        	    // When W3 is not installed, the dialog is shown and no shared login info is saved.
        	    Commons.openW3NotInstalledDialog(context);
        	}
    	}
    }
    
    
    /**
     * check the context whether is valid for show dialog
     * @param context
     * @return true if the context can show a dialog
     */
	public static boolean checkContextIsValid(Context context) {
		// Returns true only for an Activity that also implements IDialogContext and is not
		// finishing. Null, plain Contexts and finishing activities give false.
		if (context == null
				|| !(context instanceof Activity)
				|| !(context instanceof IDialogContext)
				|| (context != null && context instanceof Activity && ((Activity) context)
						.isFinishing()))
			return false;
		return true;
	}
}
