/*
 * Password field that can show a stored encrypted password as a row of "*" marks while keeping the
 * cipher text aside, and drops back to plain typed input on the first edit. setRSAPassword fills
 * the marks and then attaches one shared TextWatcher. The first change it sees detaches the
 * watcher, wipes the cipher and keeps only the newly typed characters. getString returns the
 * trimmed cipher while in encrypted mode, otherwise the trimmed visible text.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MPPwdEdit extends EditText {

	private String rsaCipher;
	private boolean isRSAPassword = false;
	private int passwordLength = 0;
	private boolean passwordVisible = true;
	private TextWatcher rsaChangeTW;

	public static final String PASSWORD_MARK = "*";

	public MPPwdEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The watcher is removed before fillPasswordMark so the "*" fill is not treated as a user
	 * edit; with pwdLength 6 the field shows "******".
	 */
	public void setRSAPassword(String rsaCipher, int pwdLength) {
		this.rsaCipher = rsaCipher;
		this.isRSAPassword = true;
		this.passwordLength = pwdLength;
		this.passwordVisible = false;

		if (rsaChangeTW != null) {
			this.removeTextChangedListener(rsaChangeTW);
		}
		fillPasswordMark();
		setTextChangedListener();
	}

	public void fillPassword(String pwdStr) {
		this.passwordVisible = false;
		setText(pwdStr);

		setTextChangedListener();
	}

	private void setTextChangedListener() {
		if (rsaChangeTW == null) {
			rsaChangeTW = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					clearPassword();
					// A pure deletion has count 0, so the field stays empty; an insertion keeps
					// only the inserted characters, and the marks are gone.
					if (count >= 1) {
						MPPwdEdit.this.setText(s.subSequence(start, start
								+ count));
						MPPwdEdit.this.setSelection(count);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			};
		}
		this.addTextChangedListener(rsaChangeTW);
	}

	public boolean isRSAPassword() {
		return isRSAPassword;
	}

	public boolean isPasswordVisible() {
		return passwordVisible;
	}

	private void clearPassword() {
		if (rsaChangeTW != null) {
			this.removeTextChangedListener(rsaChangeTW);
		}
		isRSAPassword = false;
		setText("");
		rsaCipher = "";

		passwordVisible = true;
	}

	private void fillPasswordMark() {
		if (isRSAPassword && passwordLength > 0) {
			StringBuilder fillWords = new StringBuilder(passwordLength);
			int count = passwordLength;
			while (count-- > 0) {
				fillWords.append(PASSWORD_MARK);
			}
			setText(fillWords.toString());
		}
	}

	public String getString() {
		if (isRSAPassword) {
			return rsaCipher.trim();
		}
		return super.getText().toString().trim();
	}
}
