package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user id and the id of the device whose record was sent, across starts.
 */
class BasicStoreTools
{
	private static BasicStoreTools instance = new BasicStoreTools();

	public static BasicStoreTools getInstance()
	{
		return instance;
	}

	/** null until a user id is set. */
	public String loadUserId(Context context)
	{
		return prefs(context).getString("uid", null);
	}

	public void setUserId(Context context, String userId)
	{
		// commit writes synchronously, so the value is on disk before the call returns.
		prefs(context).edit().putString("uid", userId).commit();
	}

	/** null until the device record was sent. */
	public String loadGenerateDeviceCUID(Context context)
	{
		return prefs(context).getString("cuid", null);
	}

	public void setGenerateDeviceCUID(Context context, String cuid)
	{
		prefs(context).edit().putString("cuid", cuid).commit();
	}

	private SharedPreferences prefs(Context context)
	{
		// Both values share one private preferences file, so clearing the app's data clears them
		// together.
		return context.getSharedPreferences("__hwa_basic_store", Context.MODE_PRIVATE);
	}
}
