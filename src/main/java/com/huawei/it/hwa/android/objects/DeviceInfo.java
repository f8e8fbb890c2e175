package com.huawei.it.hwa.android.objects;

/**
 * The device record sent once per install; DeviceUtil fills it and DeviceJsonParser encodes it.
 */
public class DeviceInfo
{
	public String deviceId;
	public String userId;
	/**
	 * time stays 0 and userId null until the setters run; DeviceUtil sets neither.
	 */
	public long time;
	public String osVersion;
	public String model;
	public String manufacturer;
	public int width;
	public int height;
	public String networkType;
	public String appVersion;

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}
}
