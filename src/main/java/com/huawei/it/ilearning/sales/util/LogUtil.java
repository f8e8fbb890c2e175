package com.huawei.it.ilearning.sales.util;

import android.util.Log;

/**
 * Log facade of the app: android.util.Log under the app tag when no tag is given. A null message is
 * logged as "null".
 */
public final class LogUtil {
	private static final String TAG = "iLearning";

	private LogUtil() {
	}

	/**
	 * Messages without a tag go under the app tag, so all app logs can be filtered by one tag.
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// Log would reject a null message, so null is written as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
