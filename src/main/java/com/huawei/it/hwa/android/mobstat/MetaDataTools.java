/*
 * Reads the SDK's settings from the application's manifest meta-data through MetaDataToolsBase,
 * with one getter per key on a shared singleton.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

final class MetaDataTools extends MetaDataToolsBase { 
	/**
	 * Keys looked up in the application's meta-data bundle; AD_SEND_DELAY and AD_TIME_INTERVAL
	 * have no getter in this class.
	 */
	public static final String AD_STAT_ID = "HuaweiMobAd_STAT_ID";
	public static final String AD_CHANNEL = "HuaweiMobAd_CHANNEL"; 
	public static final String AD_EXCEPTION_LOG = "HuaweiMobAd_EXCEPTION_LOG";
	public static final String AD_ONLY_WIFI = "HuaweiMobAd_ONLY_WIFI";
	public static final String AD_CELL_LOCATION="HuaweiMobAd_CELL_LOCATION";
	public static final String AD_GPS_LOCATION="HuaweiMobAd_GPS_LOCATION";
	public static final String AD_WIFI_LOCATION="HuaweiMobAd_WIFI_LOCATION";
	public static final String AD_SEND_STRATEGY="HuaweiMobAd_SEND_STRATEGY";
	public static final String AD_SEND_DELAY="HuaweiMobAd_SEND_DELAY";
	public static final String AD_TIME_INTERVAL="HuaweiMobAd_TIME_INTERVAL";
	public static final String AD_PACKAGE_NAME = "HuaweiMobAd_PACKAGE_NAME";

	static MetaDataTools instance = new MetaDataTools();

	public static MetaDataTools getInstance() {
		return instance;
	} 
	
	/**
	 * String getters give null and boolean getters false when the key is absent, the bundle is
	 * missing or the package lookup fails.
	 */
	public String getAppKey(Context context) {
		return getMetaString(context, AD_STAT_ID, null);
	}

	public String getChannel(Context context) {
		return getMetaString(context, AD_CHANNEL, null);
	}
	public boolean getExceptionLog(Context context){
		return getMetaBoolean(context, AD_EXCEPTION_LOG, false);
	}
	/**
	 * Returns the raw manifest text, not a SendStrategyEnum.
	 */
	public String getSendStrategy(Context context){
		return getMetaString(context, AD_SEND_STRATEGY, null);
	}
	public boolean getOnlyWifi(Context context){
		return getMetaBoolean(context, AD_ONLY_WIFI, false);
	}
	public boolean getCellLocation(Context context){
		return getMetaBoolean(context, AD_CELL_LOCATION, false);
	}
	public boolean getGpsLocation(Context context){
		return getMetaBoolean(context, AD_GPS_LOCATION, false);
	}
	public boolean getWifiLocation(Context context){
		return getMetaBoolean(context, AD_WIFI_LOCATION, false);
	}
	public String getPackageName(Context context){
		return getMetaString(context, AD_PACKAGE_NAME, null);
	}
	
}
