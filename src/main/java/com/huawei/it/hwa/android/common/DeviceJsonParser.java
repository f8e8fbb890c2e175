package com.huawei.it.hwa.android.common;

import com.huawei.it.hwa.android.objects.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes the device record with the short keys of the other records (did, uid, t).
 */
public class DeviceJsonParser
{
	/**
	 * DeviceUtil leaves userId and time unset, so they go out as null and 0 unless the setters ran
	 * first.
	 */
	public static JSONObject encode(DeviceInfo info) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("did", info.deviceId);
		json.put("uid", info.userId);
		json.put("t", info.time);
		json.put("os_v", info.osVersion);
		json.put("model", info.model);
		json.put("brand", info.manufacturer);
		json.put("w", info.width);
		json.put("h", info.height);
		json.put("net", info.networkType);
		json.put("app_vn", info.appVersion);
		return json;
	}
}
