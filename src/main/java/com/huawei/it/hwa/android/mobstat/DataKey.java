/*
 * Short JSON field names shared by the session, page, event and exception records that DataCore
 * and EventHandleThread build, send and cache.
 */
package com.huawei.it.hwa.android.mobstat;

class DataKey
{
	public static final String SESSION_KEY = "ss";
	public static final String PAGE_KEY = "pv";
	public static final String EVENT_KEY = "ev";
	public static final String EXCEPTION_KEY = "ex";
	
	public static final String SESSION_ID = "ssid";
	public static final String USER_ID = "uid";
	public static final String PAGE_ID = "p_id";
	public static final String PAGE_NAME = "pn";
	public static final String EVENT_ID = "e_id";
	public static final String EVENT_TYPE = "evt";
	public static final String START_DATE = "s_t";//session里面的
	public static final String END_DATE = "e_t";//session里面的
	public static final String TIME = "t";
	
	/**
	 * d holds the event duration in milliseconds; EventDataThread writes 0 when no duration was
	 * given.
	 */
	public static final String DURATION = "d";
	public static final String EVENT_LABEL = "obj";//事件标识，代表此事件描述
	public static final String EVENT_LABEL_TYPE = "obj_t";//自定义
	public static final String EVENT_EXTEND_DATA = "biz";//扩展数据
	public static final String COUNT = "c";
	
	public static final String EXCEPTION_Y = "y";
	/**
	 * Shares the key "c" with COUNT, so a record cannot carry both under separate keys.
	 */
	public static final String EXCEPTION_CAUSE = "c";
	
	public static final String APP_NAME = "app_n";
	public static final String APP_PACKAGE_NAME = "app_pn";
	public static final String APP_VERSION_CODE = "app_vc";
	public static final String APP_VERSION_NAME = "app_vn";
	public static final String APP_UID = "appuid";
}
