/*
 * Reads and writes single values in one private SharedPreferences file named by shareFile. Every
 * method opens that file from the given Context. When the Context is null, storage is skipped:
 * getters return a fixed fallback of false, "" or -1, and putters return false. Every putter uses
 * commit(), so it writes synchronously and returns whether the write succeeded.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil
{
	/**
	 * Every method reads this name, so changing it points them all at a different file and leaves
	 * values stored under the old name unread.
	 */
	public static final String shareFile = "common";

	public static boolean getBoolean(Context context, String key)
	{
		return getBoolean(context, key, false);
	}
	/**
	 * With a null context the result is false, even when deaultValue is true.
	 */
	public static boolean getBoolean(Context context, String key, boolean deaultValue)
	{
		boolean result = false;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			result = settings.getBoolean(key, deaultValue);
		}
		return result;
	}
	public static boolean putBoolean(Context context, String key, boolean param)
	{
		boolean result = false;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, param);
			// commit() blocks until the value is written, so a failed write shows up as a false
			// return value.
			result = editor.commit();
		}
		return result;
	}
	
	public static String getString(Context context, String key)
	{
		// A null context and an absent key both yield "", so an empty result does not say which
		// case occurred.
		if (context == null)
		{
			return "";
		}
		SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	public static boolean putString(Context context, String key, String param)
	{
		boolean result = false;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, param);
			result = editor.commit();
		}
		return result;
	}

	public static long getLong(Context context, String key)
	{
		// -1 is returned for a null context and for an absent key, so a stored -1 cannot be told
		// apart from either case.
		long result = -1;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			result = settings.getLong(key, -1);
		}
		return result;
	}
	public static boolean putLong(Context context, String key, long param)
	{
		boolean result = false;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, param);
			result = editor.commit();
		}
		return result;
	}
	
	public static int getInt(Context context, String key)
	{
		// Same fallback rule as getLong: a null context or an absent key both give -1.
		int result = -1;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			result = settings.getInt(key, -1);
		}
		return result;
	}
	
	public static int getInt(Context context, String key, int defaultValue)
	{
		// A null context yields -1, not defaultValue. Only when a context is present does an
		// absent key yield defaultValue.
		int result = -1;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			result = settings.getInt(key, defaultValue);
		}
		return result;
	}
	
	public static boolean putInt(Context context, String key, int param)
	{
		boolean result = false;
		if (context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, param);
			result = editor.commit();
		}
		return result;
	}

	
}
