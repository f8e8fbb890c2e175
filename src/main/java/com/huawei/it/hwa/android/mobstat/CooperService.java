/*
 * A single shared object holds settings that StatService may set while the app runs. Each getter
 * returns the set value when there is one, and otherwise asks MetaDataTools, passing or falling
 * back to a fixed default. setSendLogStrategy sets three settings in one call, and createSessionId
 * builds an id from the device id, the clock and a random number.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.objects.SendStrategyEnum;

import java.util.Random;

/**
 * The SDK's settings. A value given through StatService before setOn wins; otherwise the manifest
 * meta-data is read (MetaDataTools), and then the defaults below apply.
 */
class CooperService
{
	/**
	 * Created when the class loads, so getInstance never returns null and all callers read and
	 * write the same fields.
	 */
	private static CooperService instance = new CooperService();

	private String appKey;
	/**
	 * Boxed types let null mean "not set through StatService"; a primitive would always hold a
	 * value, and the manifest would never be consulted.
	 */
	private Boolean exceptionLog;
	private Boolean onlyWifi;
	private SendStrategyEnum sendStrategy;
	private Integer sendLogPeriod;
	private Integer logSenderDelayed;

	public static CooperService getInstance()
	{
		return instance;
	}

	/** Device id, time and a random number from 0 to 99, like the page ids. */
	public static String createSessionId(Context context)
	{
		// For device id "D", time 1000 and a random draw of 7, this gives "D-1000-7"; the random
		// part is at most two digits.
		return CommonUtil.getDeviceId(context) + "-" + System.currentTimeMillis() + "-" + new Random().nextInt(100);
	}

	public SendStrategyEnum getSendStrategy(Context context)
	{
		if (sendStrategy != null)
		{
			return sendStrategy;
		}
		try
		{
			// valueOf needs the exact constant name, so "once_a_day" or a missing value makes it
			// throw, and that case falls back to APP_START.
			return SendStrategyEnum.valueOf(MetaDataTools.getInstance().getSendStrategy(context));
		}
		catch (Exception e)
		{
			return SendStrategyEnum.APP_START;
		}
	}

	/** Seconds before the first timed upload. */
	public int getLogSenderDelayed(Context context)
	{
		// With nothing set and no meta-data value, 5 is passed as the default, so the first timed
		// upload comes after 5 seconds.
		return logSenderDelayed != null ? logSenderDelayed : MetaDataTools.getInstance().getMetaInt(context, MetaDataTools.AD_SEND_DELAY, 5);
	}

	/** Seconds between timed uploads. */
	public int getSendLogPeriod(Context context)
	{
		return sendLogPeriod != null ? sendLogPeriod : MetaDataTools.getInstance().getMetaInt(context, MetaDataTools.AD_TIME_INTERVAL, 10);
	}

	public boolean getOnlyWifi(Context context)
	{
		return onlyWifi != null ? onlyWifi : MetaDataTools.getInstance().getOnlyWifi(context);
	}

	public boolean getExceptionLog(Context context)
	{
		return exceptionLog != null ? exceptionLog : MetaDataTools.getInstance().getExceptionLog(context);
	}

	public void setExceptionLog(boolean exceptionLog)
	{
		this.exceptionLog = exceptionLog;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public void setOnlyWifi(boolean onlyWifi)
	{
		this.onlyWifi = onlyWifi;
	}

	public void setSendStrategy(SendStrategyEnum sendStrategy)
	{
		this.sendStrategy = sendStrategy;
	}

	/**
	 * Setting all three fields at once means each of their getters stops consulting the manifest
	 * from then on.
	 */
	public void setSendLogStrategy(SendStrategyEnum sendStrategy, int period, boolean onlyWifi)
	{
		this.sendStrategy = sendStrategy;
		this.sendLogPeriod = period;
		this.onlyWifi = onlyWifi;
	}

	public void setLogSenderDelayed(int logSenderDelayed)
	{
		this.logSenderDelayed = logSenderDelayed;
	}
}
