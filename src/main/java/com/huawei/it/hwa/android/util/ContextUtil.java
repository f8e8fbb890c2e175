/*
 * Static helpers that read device and app facts from an Android Context: screen size, app version,
 * cell and Wi-Fi location, MAC address and connection type. Most catch failures, log them through
 * LogUtil and fall back to a default value. The location, MAC and Wi-Fi readers first check
 * permissions through CommonUtil and return their default when the permission is absent.
 */
package com.huawei.it.hwa.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.it.hwa.android.common.CommonUtil;

public final class ContextUtil {
	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 获取屏幕宽度 库内部 方法
	 * 
	 * @param context
	 * @return 屏幕宽度
	 */
	public static int getWidth(Context context) {
		// A fresh DisplayMetrics is kept as the fallback, so if the lookup throws, that object's
		// unset width is returned instead.
		DisplayMetrics dm = new DisplayMetrics();
		try {
			dm = ContextUtil.getDisplayMetrics(context);
		} catch (Exception e) {
			LogUtil.error("ContextUtil getWidth:" + e.toString());
		}

		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度 库内部 方法
	 * 
	 * @param context
	 * @return 屏幕高度
	 */
	public static int getHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		try {
			dm = ContextUtil.getDisplayMetrics(context);
		} catch (Exception e) {
			LogUtil.error("ContextUtil getHeight:" + e.toString());
		}

		return dm.heightPixels;
	}

	/**
	 * 获取apk版本号 库内部 方法
	 * 
	 * @param context
	 * @return apk版本号
	 */
	public static int getVersionCode(Context context) {
		// Falls back to 1 only when the package lookup throws NameNotFoundException; other
		// exceptions are not caught here.
		int versioncode = 1;
		  PackageManager manager = context.getPackageManager();
		   String packageName = context.getPackageName();
		           PackageInfo info;

		           try {
		       // Flag 0 asks for basic package info, which already holds versionCode and
		       // versionName.
		       info = manager.getPackageInfo(packageName, 0);
			   versioncode = info.versionCode;
		          
		           } catch (PackageManager.NameNotFoundException e) {
		        	    LogUtil.error("ContextUtil getVersionCode:"+e.toString());
		   }

		   return versioncode;
	}

	/**
	 * 获取apk版本号名称 库内部 方法
	 * 
	 * @param context
	 * @return apk版本名称
	 */
	public static String getVersionName(Context context) {
		// An empty string is returned when the app's own package is not found.
		String versionName = "";
		
		  PackageManager manager = context.getPackageManager();
		   String packageName = context.getPackageName();
		           PackageInfo info;

		           try {
		       info = manager.getPackageInfo(packageName, 0);
		       versionName = info.versionName;
		           } catch (PackageManager.NameNotFoundException e) {
		        	   LogUtil.error("ContextUtil getVersionName:"+e.toString());
		   }

		           return versionName;
	}

	/**
	 * 基站定位信息 库内部 方法
	 * 
	 * @param context
	 * @return 基站定位信息
	 */
	public static String getLocation(Context context) {
		// The default "0_0_0" is returned when no location permission is held or no cell location
		// is available.
		String info = String.format("%s_%s_%s", 0, 0, 0);

		// 判断权限
		boolean has_permission = CommonUtil.checkPermissions(context,
				Manifest.permission.ACCESS_FINE_LOCATION);

		if (!has_permission)
			has_permission = CommonUtil.checkPermissions(context,
					Manifest.permission.ACCESS_COARSE_LOCATION);

		if (!has_permission)
			return info;

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		//小区位置码 信息
		CellLocation cellLocation = telManager.getCellLocation();

		if (cellLocation != null) {
			// GSM example: cid 1234 and lac 56 give "1234_56_0", since the third slot is always 0
			// here.
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation location = (GsmCellLocation) cellLocation;
				info = String.format("%s_%s_%s",
						String.format("%d", location.getCid()),
						String.format("%d", location.getLac()), 0);
			} else // 针对CDMA网络
			{
				try {
					// For other cell types, the location's toString is stripped of brackets and
					// split on commas, and items 0, 3 and 4 are joined: "[a,b,c,d,e]" gives
					// "a_d_e". Fewer than five items throw, which is logged and keeps the default.
					String[] cellLocations = cellLocation.toString()
							.replace("[", "").replace("]", "").split(",");
					info = String.format("%s_%s_%s", cellLocations[0],
							cellLocations[3], cellLocations[4]);
				} catch (Exception e) {
					LogUtil.error("ContextUtil getLocation:"+e.toString());
				}

			}

		}

		return info;
	}

	/**
	 * 获取手机网卡的MAC地址 库内部 方法
	 * 
	 * @param context
	 * @return MAC地址, 无权限时为空
	 */
	public static String getMacAddress(Context context) {
		// Stays empty when the permission is missing or any step throws.
		String mac = "";

		try {
			boolean has_permission = CommonUtil.checkPermissions(context,
					Manifest.permission.ACCESS_WIFI_STATE);

			if (!has_permission) {
				LogUtil.debug("You need the android.Manifest.permission.ACCESS_WIFI_STATE permission. Open AndroidManifest.xml and just before the final </manifest> tag add:android.permission.ACCESS_WIFI_STATE");

				return mac;
			}

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
			LogUtil.error("ContextUtil getMacAddress:"+e.toString() );
		}

		return mac;
	}

	/**
	 * 获取信号最强的网络接入点地址 (BSSID_信号强度) 库内部 方法
	 * 
	 * @param context
	 * @return 地址信息
	 */
	public static String getWifiLocation(Context context) {
		String rst = "";

		try {
			boolean has_permission = CommonUtil.checkPermissions(context,
					Manifest.permission.ACCESS_WIFI_STATE);

			if (!has_permission) {
				return rst;
			}

			// 获取wifi服务
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// 判断wifi是否开启
			if (!wifiManager.isWifiEnabled()) {

				return rst;
			}

			// Picks the scan result with the smallest absolute level, which is the strongest
			// signal since levels are negative dBm: -40 beats -70 because 40 < 70. idx stays -1
			// for an empty list, so rst stays empty.
			int idx = -1;
			
			int minV = Integer.MAX_VALUE;
			
			for( int i = 0; i < wifiManager.getScanResults().size(); i++ )
			{				 
				ScanResult scanResult = wifiManager.getScanResults().get(i);
				
				if( minV > Math.abs( scanResult.level ) )
				{
					minV = Math.abs( scanResult.level );
					idx = i;						
				}
			}
			
			
			if( idx >= 0 )
			{
				ScanResult scanResult = wifiManager.getScanResults().get(idx);
				// Colons are removed and letters lowercased: BSSID "AB:CD:EF" at level -55 gives
				// "abcdef_55".
				String bssid = scanResult.BSSID.replace(":", "").toLowerCase();
				rst = String.format("%s_%s", bssid,
					Math.abs( scanResult.level ) );
			}
			
		} catch (Exception e) {
			LogUtil.error("ContextUtil getWifiLocation:"+e.toString());
		}

		return rst;
	}

	/**
	 * 获取链接类型 库内部 方法
	 * 
	 * @param context
	 * @return 非WIFI时优先返回子类型名称
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// The comparison with "WIFI" is exact and case-sensitive; for any other type a non-null
		// subtype name replaces the type name.
		String rs = info.getTypeName();
		if (!rs.equals("WIFI"))
			if (info.getSubtypeName() != null)
				rs = info.getSubtypeName();

		return rs;
	}
}
