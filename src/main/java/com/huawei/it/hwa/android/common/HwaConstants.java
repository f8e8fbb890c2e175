package com.huawei.it.hwa.android.common;

/**
 * Settings shared by the statistics SDK.
 */
public class HwaConstants
{
	/** LogUtil writes nothing unless this is set (StatService.setDebugOn). */
	public static boolean DebugMode = false;
	public static String defaultTag = "hwa";
	/** Loading and saving the last session happen under this lock, from several threads. */
	public static final Object saveOnlineConfigMutex = new Object();
	/** A session that ended less than this many ms ago goes on instead of a new one starting. */
	public static long kContinueSessionMillis = 30000L;
	/**
	 * Base addresses (scheme, host and port) of the two collector hosts. Each is a setting, the
	 * system properties hwa.collector and hwa.stats, so that a run points them at this machine.
	 */
	public static String collectorUrl = System.getProperty("hwa.collector", "http://127.0.0.1:8090");
	/**
	 * Both addresses are read from the system properties once, when this class is first loaded; a
	 * property set afterwards changes nothing unless the field is assigned.
	 */
	public static String statsUrl = System.getProperty("hwa.stats", "http://127.0.0.1:8090");
}
