package com.huawei.it.hwa.android.objects;

/**
 * When the cached logs are uploaded: at each start, once a day, or at a set interval.
 */
public enum SendStrategyEnum
{
	/**
	 * CooperService parses manifest values with valueOf, so renaming a constant breaks existing
	 * settings.
	 */
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
