package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.it.hwa.android.util.LogUtil;

/**
 * Meta-data is included in the file "AndroidManifest.xml"（META-DATA is setted
 * in <APPLICATION>,which the <META-DATA> is child tag of <APPLICATION>）
 * 
 * 
 */
public class MetaDataToolsBase {

	/**
	 * Tries to get the Application bundle. Returns null on failure.
	 *
	 * @param context the Android context
	 * @return the application bundle, or null if it can't be found
	 */
	private Bundle getApplicationInfo(Context context) {
		// Returns null for a null context, when the package lookup throws, or when the app
		// declares no meta-data, since metaData is then null. Every getter below calls this, so
		// each lookup queries PackageManager anew.
		try {
			if (context != null) {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (ai != null) {
					return ai.metaData;
				}
			}
		}catch(Exception e){
			LogUtil.error("MetaDataToolsBase getApplicationInfo:"+e.toString());
		}
		return null;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public String getMetaString(Context context, String metaName, String defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			// getString yields null both for a missing key and for a value of another type, such
			// as a manifest number or boolean. Both cases keep the caller's default.
			String value = bundle.getString(metaName);
			if (value != null)
				defaultValue = value;
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public int getMetaInt(Context context, String metaName, int defaultValue) {

		// The default is returned when the bundle is unavailable and when the key is absent or
		// holds another type. The same rule holds for the other scalar getters below.
		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getInt(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public boolean getMetaBoolean(Context context, String metaName, boolean defaultValue) {

		// Only a boolean-typed value counts; a string stored under the key yields the default.
		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getBoolean(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public long getMetaLong(Context context, String metaName, long defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getLong(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public byte getMetaByte(Context context, String metaName, byte defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getByte(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public char getMetaChar(Context context, String metaName, char defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getChar(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public double getMetaDouble(Context context, String metaName, double defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getDouble(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public float getMetaFloat(Context context, String metaName, float defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getFloat(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 * @param defaultValue a default value in case one can't be found in the bundle
	 */
	public short getMetaShort(Context context, String metaName, short defaultValue) {

		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			defaultValue = bundle.getShort(metaName, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 */
	public byte[] getMetaByteArray(Context context, String metaName) {
		// Unlike the scalar getters there is no default: null means no bundle or no such key.
		byte[] aValue = null;
		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			aValue = bundle.getByteArray(metaName);
		}
		return aValue;
	}

	/**
	 * This method uses the meta-data bundle in the manifest to set a
	 * configuration value based on a metaName, which is a key in the meta-data
	 * bundle. It returns a generic object that's tested into the proper data
	 * type by the caller.
	 *
	 * @param context the Android context
	 * @param metaName the key in the meta-data bundle
	 */
	public Object getMeta(Context context, String metaName) {
		// Returns the stored object whatever its type. The result is null when the bundle is
		// unavailable or the key is absent.
		Object obj = null;
		Bundle bundle = getApplicationInfo(context);
		if (bundle != null)
		{
			obj = bundle.get(metaName);
		}
		return obj;
	}

}
