package com.huawei.it.hwa.android.common;

import android.content.Context;
import android.os.Build;

import com.huawei.it.hwa.android.objects.DeviceInfo;
import com.huawei.it.hwa.android.util.ContextUtil;

/**
 * Gathers the device record. The location getters are left out: their manifest switches
 * (HuaweiMobAd_*_LOCATION) are off unless set, and nothing here reads them.
 */
public class DeviceUtil
{
	/**
	 * The device id falls back to "" and the network type to "unknown", so each field gets a
	 * value; userId and time are set by the caller through the setters.
	 */
	public static DeviceInfo getDeviceInfo(Context context)
	{
		DeviceInfo info = new DeviceInfo();
		info.deviceId = CommonUtil.getDeviceId(context);
		info.osVersion = Build.VERSION.RELEASE;
		info.model = Build.MODEL;
		info.manufacturer = Build.MANUFACTURER;
		info.width = ContextUtil.getWidth(context);
		info.height = ContextUtil.getHeight(context);
		info.networkType = CommonUtil.getNetworkTypeString(context);
		info.appVersion = ContextUtil.getVersionName(context);
		return info;
	}
}
