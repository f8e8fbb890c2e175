package com.huawei.it.hwa.android.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.util.ContextUtil;
import com.huawei.it.hwa.android.util.LogUtil;

import java.util.List;

/**
 * Device, app and page facts the SDK puts into its records.
 */
public class CommonUtil
{
	/** The IMEI where the phone permission gives it, else the Android id, else "". */
	public static String getDeviceId(Context context)
	{
		// The IMEI is tried only when READ_PHONE_STATE is granted; a thrown call is logged and the
		// Android id is used instead.
		String id = null;
		try
		{
			if (checkPermissions(context, Manifest.permission.READ_PHONE_STATE))
			{
				id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
		}
		catch (Exception e)
		{
			LogUtil.error("CommonUtil getDeviceId:" + e.toString());
		}
		// An empty IMEI counts as missing, the same as null.
		if (id == null || id.length() == 0)
		{
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Callers get "" rather than null, so string joins such as createSessionId never write
		// "null".
		return id == null ? "" : id;
	}

	/**
	 * Reports only whether the device has GPS hardware, not whether it is on or permitted.
	 */
	public static boolean hasGps(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	/** "WIFI" or the mobile subtype name; "unknown" without an active network. */
	public static String getNetworkTypeString(Context context)
	{
		// Any exception from ContextUtil becomes "unknown", the same value as no active network,
		// so a failure never reaches the caller.
		try
		{
			return ContextUtil.getNetworkType(context);
		}
		catch (Exception e)
		{
			return "unknown";
		}
	}

	/** The app's name, package, version and uid; the fields stay empty when they cannot be read. */
	public static AppInfo getAppInfo(Context context)
	{
		AppInfo info = new AppInfo();
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			info.packageName = pi.packageName;
			info.versionName = pi.versionName;
			info.versionCode = pi.versionCode;
			info.uid = pi.applicationInfo.uid;
			// Read last, so a failing loadLabel still leaves the package, version and uid already
			// set.
			info.appName = pi.applicationInfo.loadLabel(pm).toString();
		}
		catch (Exception e)
		{
			LogUtil.error("CommonUtil getAppInfo:" + e.toString());
		}
		return info;
	}

	/** The page name: the activity's class, else the top activity of the app's task, else the context's class. */
	public static String getActivityName(Context context)
	{
		// An Activity names itself; only other contexts ask the ActivityManager.
		if (!(context instanceof Activity))
		{
			try
			{
				// getRunningTasks(1) asks for the top task only.
				List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
				if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
				{
					return tasks.get(0).topActivity.getClassName();
				}
			}
			catch (Exception e)
			{
				LogUtil.error("CommonUtil getActivityName:" + e.toString());
			}
		}
		// Reached for an Activity, and for other contexts when no top activity is found or the
		// lookup throws.
		return context.getClass().getName();
	}

	public static boolean isForeground(Context context)
	{
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo process : processes)
			{
				// Only the process named exactly like the package matches, so a process with a
				// ":name" suffix is never checked; no match gives false.
				if (process.processName.equals(context.getPackageName()))
				{
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * checkCallingOrSelfPermission also counts the permission when a calling process holds it.
	 */
	public static boolean checkPermissions(Context context, String permission)
	{
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
