/*
 * Integer constants for subscription settings: one request code and four subscription message-type
 * codes (global, rank, product line, department).
 */
package huawei.ilearning.apps.setting.util;

public class SettingPublicConst {
	
	/**
	 * "个人订阅的请求码" 
	 */
	public static final int REQUEST_SUBSCRIBE = 0X01;
	
	/**
	 * "全局订阅的信息类型";
	 */
	public static final int SUBSCRIBE_GENERALLY = 3;
	
	/**
	 * "职级订阅的信息类型";
	 */
	public static final int SUBSCRIBE_PROFESSIONAL = 2;
	
	/**
	 * "产品线订阅的信息类型";
	 */
	public static final int SUBSCRIBE_PRODUCTION = 1;
	
	/**
	 * "部门订阅的信息类型";
	 */
	public static final int SUBSCRIBE_DEPARTMENT = 4;
}
