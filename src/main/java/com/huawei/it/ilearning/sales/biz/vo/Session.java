/*
 * Keeps one process-wide Session and reads or writes the stored login in shared preferences.
 * setUserInfo encrypts the account and password with Encryptor and stores them with the current
 * time. getUserInfo decrypts them back into a single cached UserInfo on every call. clear() drops
 * the singleton; exist, userIsEmpty and existOrReLogin test it, and existOrReLogin sends the user
 * to the login screen when no account is stored.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.App;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.utils.Encryptor;

import java.util.Date;

public final class Session {

	private static Session session = new Session();
	/**
	 * One UserInfo object is reused and refilled by each getUserInfo call, so an earlier returned
	 * reference sees later values.
	 */
	private UserInfo userInfo = new UserInfo();
	public static final String APP_PACKAGE = "package";
	public static final String APP_CLASSNAME = "className";
	public static final String RELOGIN = "reLogin";
	public static final String UPGRADABLE = "upgradable";
	private boolean upgradable = false;

	public boolean isUpgradable() {
		return upgradable;
	}

	public void setUpgradable(boolean upgradable) {
		this.upgradable = upgradable;
	}

	/**
	 * 登录取本地用户
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		String account = SharedPreferencesUtil.getString(App.getContext(), "LOGIN_RENMING");
		String yoaChi = SharedPreferencesUtil.getString(App.getContext(), "LOGIN_YOACHI");
		account = Encryptor.decryptString(account);
		yoaChi = Encryptor.decryptString(yoaChi);
		userInfo.setW3HuaweiAccount(account);
		userInfo.setPassword(yoaChi);
		userInfo.setPasswordEnc(SharedPreferencesUtil.getString(App.getContext(), "LOGIN_YOACHIENC"));
		Date loginDate = new Date(SharedPreferencesUtil.getLong(App.getContext(), "LOGIN_LOGINDATE"));
		userInfo.setLoginDate(loginDate);
		return userInfo;
	}

	/**
	 * The account and login time are always rewritten. The password pair is written only when
	 * password is non-empty, so an empty password keeps the previously stored one.
	 */
	public void setUserInfo(String w3HuaweiAccount, String password, String passwordEnc) {
		BaseService.setAccountProfile(w3HuaweiAccount);
		
		String s = Encryptor.encryptString(w3HuaweiAccount);
		SharedPreferencesUtil.putString(App.getContext(), "LOGIN_RENMING", s);
		SharedPreferencesUtil.putLong(App.getContext(), "LOGIN_LOGINDATE", new Date().getTime());
		if (!TextUtils.isEmpty(password)) {
			String s1 = Encryptor.encryptString(password);
			SharedPreferencesUtil.putString(App.getContext(), "LOGIN_YOACHI", s1);
			SharedPreferencesUtil.putString(App.getContext(), "LOGIN_YOACHIENC", passwordEnc);

		}
	}
	
	/**
	 * 清除登录密码
	 */
	public void clearPassword() {
		// Clears by storing empty strings under both keys; the account and login date stay.
		SharedPreferencesUtil.putString(App.getContext(), "LOGIN_YOACHI", "");
		SharedPreferencesUtil.putString(App.getContext(), "LOGIN_YOACHIENC", "");
	}
	
	/**
	 * Recreates the singleton after clear(), so exist() is true again once this is called.
	 */
	public static Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	/**
	 * 是否存在用户登录
	 * 
	 * @return
	 */
	public static boolean exist() {
		// Tests only the singleton reference, not whether any account is stored.
		if (session != null) {
			return true;
		}
		return false;
	}

	public static void clear() {
		session = null;
	}

	/**
	 * 判断userinfo是否为空
	 * 
	 * @return
	 */
	public static boolean userIsEmpty() {
		// True when the session was cleared or the stored account decrypts to an empty value; the
		// check rereads preferences through getUserInfo.
		boolean empty = true;
		if (session != null) {
			UserInfo user = session.getUserInfo();
			if (user != null && !TextUtils.isEmpty(user.getW3HuaweiAccount())) {
				empty = false;
			}
		}
		return empty;
	}

	/**
	 * 判断session是否存在,如果不存在,返回登录页面
	 * 
	 * @param activity
	 * @return true:session存在
	 */
	public static boolean existOrReLogin(Activity activity) {
		boolean exists = true;
		Log.d("test", "session=" + session);
		// The login intent carries the caller's extras plus RELOGIN and the caller's package and
		// class name. The caller is then finished, so false means it is closing.
		if (userIsEmpty()) {
			// 重新登录
			Intent intent = new Intent();
			intent.setClass(activity, CustomerLoginActivity2.class);
			intent.putExtras(activity.getIntent());
			intent.putExtra(Session.RELOGIN, true);
			intent.putExtra(Session.APP_PACKAGE, activity.getPackageName());
			intent.putExtra(Session.APP_CLASSNAME, activity.getClass().getName());
			activity.startActivity(intent);
			activity.finish();
			exists = false;
		}

		return exists;
	}
}
