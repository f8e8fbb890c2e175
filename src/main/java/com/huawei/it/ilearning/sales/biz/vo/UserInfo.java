/*
 * Holds the signed-in user's account, password, encoded password and login date; the encoded
 * password and the date have setters only.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.util.Date;

/**
 * The signed-in user as Session reads it back from the preferences.
 */
public class UserInfo {
	private String w3HuaweiAccount;
	private String password;
	private String passwordEnc;
	private Date loginDate;

	public String getW3HuaweiAccount() {
		return w3HuaweiAccount;
	}

	public void setW3HuaweiAccount(String w3HuaweiAccount) {
		this.w3HuaweiAccount = w3HuaweiAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordEnc(String passwordEnc) {
		this.passwordEnc = passwordEnc;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}
}
