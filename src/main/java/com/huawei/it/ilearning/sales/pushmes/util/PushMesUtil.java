package com.huawei.it.ilearning.sales.pushmes.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.StringUtils;

import java.util.List;

public class PushMesUtil {
	
	/**
	 * Is the string null or empty?
	 * @param msg_extra
	 * @return  boolean
	 */
	public static boolean isN(String msg_extra) {
		return (msg_extra == null || "".equals(msg_extra));
	}
	
	/**
	 * Is the string neither null nor empty?
	 * @param msg_extra
	 * @return  boolean
	 */
	public static boolean notN(String msg_extra) {
		return !isN(msg_extra);
	}
	
	/**
	 * toString of the object, "" for null
	 * @param o
	 * @return  String
	 */
	public static String getStringNotNull(Object o) {
		String v = "";
		if (o == null) {
			v = "";
		} else {
			v = o.toString();
		}
		return v;
	}
	
	/**
	 * This service is running?
	 * @param context
	 * @param serviceName 全限定类名  类似 com.huawei.client.yim.service.ChatService
	 * @return  boolean
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean flag = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo s : services) {
			// The match is on the exact fully qualified class name of each running service in the
			// device list.
			if (serviceName.equals(s.service.getClassName())) {
				flag = true;
				break;
			}

		}
		return flag;
	}
	
	
	/**
	 * stop the service of Class, if it is running
	 * @param context
	 * @param cls
	 */
	public static void stopService(Context context,Class<?> cls) {
		
		// The intent is built from the application context, so the caller's context can be an
		// activity without being held by the intent.
		if (PushMesUtil.isServiceRunning(context, cls.getName())) {
			Intent service = new Intent(context
					.getApplicationContext(), cls);
			context.stopService(service);
		}
	}
	
	/**
	 * start the Service of Class, if it is not running
	 * @param context
	 * @param cls
	 */
	public static void startService(Context context,Class<?> cls) {
		
		// The running check keeps startService from being sent again to a service that is already
		// up.
		if (!PushMesUtil.isServiceRunning(context, cls.getName())) {
			Intent service = new Intent(context
					.getApplicationContext(), cls);
			context.startService(service);
		}
	}
	
	
	/**
	 * Use to check a special 'package' top there
	 * @param context
	 * @param packageName
	 * @return  boolean
	 */
	public static boolean isTopActivity(Context context, String packageName) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);

		// The list can be empty, so only the first task is checked, and only after the size test.
		if (runningTaskInfos.size() > 0) {
			if (packageName.equals(runningTaskInfos.get(0).topActivity
					.getPackageName()))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Reads a meta-data value of the application
	 * @param pContext
	 * @param pMetaKey ex:com.huawei.android.push.appid
	 * @return  String
	 */
	public static String getMetaValue(Context pContext,  
	        String pMetaKey) {  
	    Bundle metaData = null;  
	    String metaValue = null;  
	    if (pContext == null || pMetaKey == null) {  
	        return null;  
	    }  
	    // A missing package, missing meta-data or missing key all give null. The
	    // NameNotFoundException is swallowed on purpose so callers only need a null check.
	    try {  
	        ApplicationInfo ai = pContext.getPackageManager()  
	                .getApplicationInfo(pContext.getPackageName(),  
	                        PackageManager.GET_META_DATA);  
	        if (null != ai) {  
	            metaData = ai.metaData;  
	        }  
	        if (null != metaData) {  
	            // Bundle.getString returns null when the stored value is not a string, for example
	            // a numeric meta-data value.
	            metaValue = metaData.getString(pMetaKey);  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {  
	    }  
	    return metaValue;  
	}
	
	
	/**
	 * Use to check 'RunningActivities' has a special 'package'
	 * @param context
	 * @param packageName
	 * @return  boolean
	 */
	public static boolean isActivityRunning(Context context, String packageName) {  
	    ActivityManager am = (ActivityManager) context  
	            .getSystemService(Context.ACTIVITY_SERVICE);  
	    // An entry matches only when both the top and the base activity of a task belong to the
	    // package. A task that another app started and that only shows this package on top does
	    // not count.
	    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);  
	    for (ActivityManager.RunningTaskInfo info : list) {  
	        if (info.topActivity.getPackageName().equals(packageName)  
	                && info.baseActivity.getPackageName().equals(packageName)) {  
	            return true;  
	        }  
	    }  
	    return false;  
	}
	
	public static String MSG_TYPE_FACTION_01 = "2001";
	public static String MSG_TYPE_FACTION_02 = "2002";
	public static String MSG_TYPE_FACTION_03 = "2003";
	public static String MSG_TYPE_FACTION_04 = "2004";
	public static String MSG_TYPE_FACTION_05 = "2005";
	public static String MSG_TYPE_GUIDE_01 = "1001";
	public static String MSG_TYPE_FACTION_06 = "2006";
	public static String MSG_TYPE_FACTION_07 = "2007";
	public static String MSG_TYPE_FACTION_08 = "2008";
	/**
	 * The constant numbered 09 holds "2010", not "2009".
	 */
	public static String MSG_TYPE_FACTION_09 = "2010";
	
	public static String MSG_PARM_SPLIT = "##";  
	public static String MSG_PARM_VALUE_SPLIT = "::";
	public static String MSG_PARM_VALUE_SPLIT2 = ":";
	
	/**
	 * 取得没读的条数
	 * @param ctx
	 * @return  int
	 */
	public static int getNotificationCount(Context ctx) {
		// Zero is returned when nothing has been stored yet.
		return SharedPreferencesUtil.getInt(ctx, "notification_count", 0);
	}
	
	/**
	 * 设置没读的条数
	 * @param ctx
	 * @param count
	 */
	public static void setNotificationCount(Context ctx, int count) {
		SharedPreferencesUtil.putInt(ctx, "notification_count", count);
	}
	
	/**
	 * 没读的条数置零并清除通知
	 * @param context
	 */
	public static void setNotificationCountDefault(Context context) {
		// The count is reset to zero before the shown notifications are cleared, so the two stay
		// in step.
		PushMesUtil.setNotificationCount(context, 0);
		PushMesUtil.cancelAllNotifi(context);
	}
	
	/**
	 * 取消所有的通知
	 * @param ctx
	 */
	public static void cancelAllNotifi(Context ctx) {
		NotificationManager mManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE); 
		mManager.cancelAll();
	}

	
	/**
	 * 取得自定义的推送信息
	 * Format: key::value##key:value, "" if the key is not found
	 * @param msgParmList
	 * @param getKey
	 * @return  String
	 */
	public static String getMsgValueByKey(String msgParmList,String getKey) {
		if (StringUtils.isEmptyOrNull(msgParmList) 
				|| StringUtils.isEmptyOrNull(getKey)) {
			return "";
		}
	    String value = "";
    	// Entries are separated by "##". Example: "id::42##type:2001" with key "type" gives
    	// "2001", and with key "id" gives "42". A key that is absent, or present with no value,
    	// gives "".
    	String[] parmArray = msgParmList
				.split(PushMesUtil.MSG_PARM_SPLIT);
		if(parmArray != null && parmArray.length > 0) {
			for(int x = 0;x < parmArray.length;x++) {
				String parmElement = parmArray[x];
				parmElement = StringUtils.isEmptyOrNull(parmElement)
						?"": parmElement;
				// The "::" test must come before the ":" test. Every "::" entry also contains ":",
				// so splitting it on ":" would produce an empty middle part and a wrong value.
				if (parmElement.contains(PushMesUtil.MSG_PARM_VALUE_SPLIT)) {
					String parmElementValueArray[] = parmElement.split(
							PushMesUtil.MSG_PARM_VALUE_SPLIT);
					if(parmElementValueArray != null
							&& (parmElementValueArray.length > 1)) {
						// Only the first two parts are used. "a::b::c" gives "b" for key "a", and
						// a trailing separator such as "a::" gives no match, because split drops
						// trailing empty strings.
						String parmKey = parmElementValueArray[0];
						String parmValue = parmElementValueArray[1];
						// The first matching entry wins, so a duplicate key later in the list is
						// never read.
						if(getKey.equals(parmKey)) {
							value = parmValue;
							return value;
						}
					}
				} else if (parmElement.contains(PushMesUtil.MSG_PARM_VALUE_SPLIT2)) {
					String parmElementValueArray[] = parmElement.split(
							PushMesUtil.MSG_PARM_VALUE_SPLIT2);
					if(parmElementValueArray != null
							&& (parmElementValueArray.length > 1)) {
						String parmKey = parmElementValueArray[0];
						String parmValue = parmElementValueArray[1];
						if(getKey.equals(parmKey)) {
							value = parmValue;
							return value;
						}
					}
				}
				
			}
		}
	    return value;
	}

}
