/*
 * Static entry point for the network package. initialize prepares Loader's cache directory and
 * main-thread handler. The useGetRequest and usePostRequest overloads build Loader instances
 * without starting them, and the remaining helpers inspect connectivity and build query strings.
 * Each overload chain ends in a single constructor call, filling omitted arguments with null, so
 * results go to the cache directory unless a save directory is passed. getNetWorkType uses
 * ConnectivityManager to tell Wi-Fi from mobile, then TelephonyManager to split mobile into slow
 * and fast.
 */
package com.bm.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.Map;

public class NetWorkFunc {

	/**
	 * 初始化：创建缓存目录，
	 *  获取主线程（数据加载完毕更新UI使用）
	 * @param context
	 */
	public static final void initialize(Context context) {
		// Must be called before any Loader is used, since the cache directory and handler it sets
		// are static.
		Loader.initialize(context);
	}

	/**
	 * 注册总速度监听
	 * @param listener 速度回调类
	 */
	public static final void openTotalVelocityListener(VelocityListener listener) {
		Observer.registerTotalVelocity(listener);
	}

	/**
	 * 清除监听
	 */
	public final static void clear() {
		Observer.clear();
	}

	/**
	 * 2g3g 暂时只分为两个，4g归入3g
	 */
	public enum Type {
		/**
		 * LTE is reported as Mobile_3G, because isFastMobileNetwork classes it as fast.
		 */
		Wifi, Mobile_2g, Mobile_3G, None
	};
    
	// 网络状态类型
	public static final Type NONE = Type.None;
	public static final Type WIFI = Type.Wifi;
	public static final Type MOBILE_2G = Type.Mobile_2g;
	public static final Type MOBILE_3G = Type.Mobile_3G;
	/**
	 * 判断当前网络是否可用
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return 是否可用
	 */
	public static boolean isNetworkConnected(Context context) {

		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();

			if (mNetworkInfo != null) {

				// Reports whether the active network is available; false when the context is null
				// or there is no active network.
				return mNetworkInfo.isAvailable();

			}
		}

		return false;
	}

	/**
	 * 得到当前网络类型
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return 当前网络类型
	 */
	public static Type getNetWorkType(Context context) {

		Type netType = Type.None;

		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();

			// An unavailable network counts as None, and every non-Wi-Fi type is classed by the
			// telephony network type.
			if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {

				netType = Type.None;

			} else {

				int nType = mNetworkInfo.getType();

				if (nType == ConnectivityManager.TYPE_WIFI) {

					netType = Type.Wifi;

				} else if (isFastMobileNetwork(context)) {

					netType = Type.Mobile_3G;

				} else {

					netType = Type.Mobile_2g;

				}

			}

		}

		return netType;
	}

	public static String toString(Map<Object, Object> map) {
		return toString(null, map);
	}
	/**
	 * @param url 如果 url是null或者“”，就不是拼接，只是从map返回&连接的字符串
	 * @param map
	 * @return
	 */
	public static String toString(String url, Map<Object, Object> Parameter) {
		Map<Object, Object> map = Parameter;
		if (map != null && !map.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// Keys and values are appended through their toString, without URL encoding, in the
			// map's iteration order; {a=1, b=2} gives "a=1&b=2".
			for (Object key : map.keySet()) {
				sb.append(key).append("=").append(map.get(key)).append("&");
			}
			// Drops the trailing & added after the last pair.
			sb.deleteCharAt(sb.length() - 1);

			if (url != null && !"".equals(url)) {
				StringBuilder h = new StringBuilder(url);
				// One trailing slash is removed before the ?, so "x/" with {a=1} gives "x?a=1".
				if (url.endsWith("/")) {
					h.deleteCharAt(h.length() - 1);
				}
				h.append("?");
				h.append(sb);
				return h.toString();
			} else {
				return sb.toString();
			}

		} else {
			Log.i(Loader.TAG, "fromMapToString : map == null 或者  map.isEmpty()");
			// Returns null, not an empty string, when there are no parameters.
			return null;
		}
	}


	public static Loader useGetRequest(String url){
		return useGetRequest(url, null, null, null, null);
	}

	public static Loader useGetRequest(String url, VelocityListener v,
			ProgressListener p, OnStopListener s) {
		return useGetRequest(url, null, v, p, s);
	}

	public static Loader useGetRequest(String url, String saveDirectory){
		// The string is wrapped in a File without checks and becomes the loader's save directory.
		return useGetRequest(url, new File(saveDirectory), null, null, null);
	}

	public static Loader useGetRequest(String url, File saveDirectory){
		return useGetRequest(url, saveDirectory, null, null, null);
	}

	public static Loader useGetRequest(String url, File saveDirectory, VelocityListener v,
			ProgressListener p, OnStopListener s) {
		return useGetRequest(url, saveDirectory, v, p, s, false);
	}
	
	public static Loader useGetRequest(String url, File saveDirectory, VelocityListener v,
			ProgressListener p, OnStopListener s, boolean needEnc) {
		// Only builds the loader; nothing is fetched until getBytes, getString or getFile is
		// called.
		return new Loader(url, saveDirectory, v, p, s, needEnc);
	}
	
	public static Loader usePostRequest(String url, String data, Map<String, String> header) {
		return usePostRequest(url, data, header, null, null, null, null);
	}
	
	public static Loader usePostRequest(String url, String data, Map<String, String> header, VelocityListener v,
			ProgressListener p, OnStopListener s) {
		return usePostRequest(url, data, header, null, v, p, s);
	}

	public static Loader usePostRequest(String url, String data, Map<String, String> header, String saveDirectory){
		return usePostRequest(url, data, header, new File(saveDirectory), null, null, null);
	}

	public static Loader usePostRequest(String url, String data, Map<String, String> header, File saveDirectory){
		return usePostRequest(url, data, header, saveDirectory, null, null, null);
	}

	public static Loader usePostRequest(String url, String data, Map<String, String> header, File saveDirectory, VelocityListener v,
			ProgressListener p, OnStopListener s) {
		// POST loaders always pass needEnc as false. header must be non-null whenever data is,
		// since doPost iterates it.
		return new Loader(url, true, data, header, saveDirectory, v, p, s, false);
	}

	/**
	 * 判断是否为 3g或者4g
	 * @param context
	 * @return
	 */
	private static boolean isFastMobileNetwork(Context context) {
		boolean is = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Maps the radio technology to a speed class. 1xRTT, CDMA, EDGE, GPRS and iDEN are slow;
		// the EVDO, HSPA and UMTS types, eHRPD and LTE are fast.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			is = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			is = false; // ~ 14-64 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			is = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			is = true; // ~ 400-1000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			is = true; // ~ 600-1400 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			is = false; // ~ 100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			is = true; // ~ 2-14 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			is = true; // ~ 700-1700 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			is = true; // ~ 1-23 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			is = true; // ~ 400-7000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			is = true; // ~ 1-2 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			is = true; // ~ 5 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			is = true; // ~ 10-20 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			is = false; // ~25 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			is = true; // ~ 10+ Mbps
			break;
		// Any network type not listed above counts as slow.
		default:
			is = false;
			break;
		}
		return is;
	}

}
