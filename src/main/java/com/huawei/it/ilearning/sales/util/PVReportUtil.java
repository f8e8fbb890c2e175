/*
 * Defines the fixed menu descriptors used for page-view reporting. Each public array holds, in
 * order, a menu number, a display name, the parent menu number and a menu level. The numbers come
 * from private int ids converted with String.valueOf. Level-1 entries carry the NO_PARENT marker,
 * and level-2 entries carry their parent's number in the third slot. Both submitReport overloads
 * take one of these arrays, but their bodies are empty, so calling them sends nothing and has no
 * effect.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;

/**
 * PV上报工具类
 * <p>
 * 上报类型为String数组：{ 菜单编号, 菜单名称, 父菜单编号, 菜单级别 }
 */
public class PVReportUtil {
	
	//是否上报开关 true 上报 false 不上报
	private static final boolean isEnable = false;
	
	/**
	 * Level-1 menu ids run from 1 to 13. Each id becomes slot 0 of its own level-1 array and slot
	 * 2, the parent, of every child array under it.
	 */
	private static final int ITEM_HOME = 1; // 首页
	private static final int ITEM_TOPIC = 2; // 专题
	private static final int ITEM_COURSE = 3; // 课程
	private static final int ITEM_VIDEO = 4; // 视频
	private static final int ITEM_MYDOWNLOAD = 5; // 我的下载
	private static final int ITEM_MYFAVORITE = 6; // 我的收藏
	private static final int ITEM_MYHISTORY = 7; // 我的浏览
	private static final int ITEM_MESSAGE = 8; // 消息
	private static final int ITEM_SETTINGS = 9; // 设置
	private static final int ITEM_ABOUT = 10; // 关于
	private static final int ITEM_FEEDBACK = 11; // 反馈
	private static final int ITEM_LOGOUT = 12; // 注销
	private static final int ITEM_MYTASK = 13; // 我的任务

	/**
	 * Home child ids are six-digit numbers. HOME_FOCUS, for instance, becomes {"110004", name,
	 * "1", "2"}.
	 */
	private static final int ITEM_HOME_LOVE = 110001; // 猜你喜欢
	private static final int ITEM_HOME_LAST_UPDATA = 110002; // 最近更新
	private static final int ITEM_HOME_HOTEST = 110003; // 最热课程
	private static final int ITEM_HOME_FOCUS = 110004; // 焦点课程

	/**
	 * The topic child ids below are used by TOPIC_CATEGORY/TOPIC_ORDER and also by
	 * COURSE_CATEGORY/COURSE_ORDER.
	 */
	private static final int ITEM_TOPIC_CATEGORY = 210001; // 专题-分类
	private static final int ITEM_TOPIC_ORDER = 220001; // 专题-排序

	/**
	 * Video child ids are three-digit numbers, unlike the six-digit home and topic children.
	 */
	private static final int ITEM_VIDEO_CATEGORY = 401; // 视频-分类
	private static final int ITEM_VIDEO_ORDER = 402; // 视频-排序

	private static final int ITEM_MYFAVORITE_COURSE = 601; // 我的收藏-课程

	private static final int ITEM_MESSAGE_COURSE = 801; // 消息-课程

	private static final String TYPE_ANDROID = "2"; // Android

	/**
	 * Levels and the parent placeholder are strings, so every descriptor is a uniform String[4]
	 * that can be passed straight to submitReport.
	 */
	private static final String LEVEL_1 = "1"; // 一级菜单
	private static final String LEVEL_2 = "2"; // 二级菜单
	private static final String NO_PARENT = "unknow"; // 无父菜单

	/**
	 * Top-level descriptor: the parent slot is NO_PARENT and the level slot is LEVEL_1.
	 */
	public static final String[] HOME = { String.valueOf(ITEM_HOME), "首页", NO_PARENT, LEVEL_1 };
	
	/**
	 * Second-level descriptors under home: the parent slot is String.valueOf(ITEM_HOME), which is
	 * "1", and the level is "2".
	 */
	public static final String[] HOME_FOCUS = { String.valueOf(ITEM_HOME_FOCUS), "焦点课程",String.valueOf(ITEM_HOME),LEVEL_2};
	public static final String[] HOME_LOVE = { String.valueOf(ITEM_HOME_LOVE), "猜你喜欢",String.valueOf(ITEM_HOME),LEVEL_2};
	public static final String[] HOME_LAST_UPDATA = { String.valueOf(ITEM_HOME_LAST_UPDATA), "最近更新",String.valueOf(ITEM_HOME),LEVEL_2};
	public static final String[] HOME_HOTEST = { String.valueOf(ITEM_HOME_HOTEST), "最热课程",String.valueOf(ITEM_HOME),LEVEL_2};

	public static final String[] TOPIC = { String.valueOf(ITEM_TOPIC), "专题", NO_PARENT, LEVEL_1 };
	/**
	 * Topic children carry only short names, so the parent slot "2" is what ties them to topics in
	 * a report.
	 */
	public static final String[] TOPIC_CATEGORY = { String.valueOf(ITEM_TOPIC_CATEGORY), "分类",String.valueOf(ITEM_TOPIC),LEVEL_2};
	public static final String[] TOPIC_ORDER = { String.valueOf(ITEM_TOPIC_ORDER), "排序",String.valueOf(ITEM_TOPIC),LEVEL_2};	

	public static final String[] COURSE = { String.valueOf(ITEM_COURSE), "课程", NO_PARENT, LEVEL_1 };
	/**
	 * Course children take their parent slot from ITEM_COURSE, so it holds "3".
	 */
	public static final String[] COURSE_CATEGORY = { String.valueOf(ITEM_TOPIC_CATEGORY), "分类",String.valueOf(ITEM_COURSE),LEVEL_2};
	public static final String[] COURSE_ORDER = { String.valueOf(ITEM_TOPIC_ORDER), "排序",String.valueOf(ITEM_COURSE),LEVEL_2};		 
	
	public static final String[] VIDEO = { String.valueOf(ITEM_VIDEO), "视频", NO_PARENT, LEVEL_1 };
	/**
	 * Video children have parent "4" and ids 401 and 402.
	 */
	public static final String[] VIDEO_CATEGORY = { String.valueOf(ITEM_VIDEO_CATEGORY), "分类",String.valueOf(ITEM_VIDEO),LEVEL_2};
	public static final String[] VIDEO_ORDER = {String.valueOf(ITEM_VIDEO_ORDER),"排序",String.valueOf(ITEM_VIDEO),LEVEL_2};
	
	public static final String[] MY_DOWNLOAD = { String.valueOf(ITEM_MYDOWNLOAD), "我的下载", NO_PARENT, LEVEL_1 };
	
	public static final String[] MY_FAVORITE = { String.valueOf(ITEM_MYFAVORITE), "我的收藏", NO_PARENT, LEVEL_1 };
	/**
	 * Uses the same display name as MY_FAVORITE. It differs only in id 601, parent "6" and level
	 * "2".
	 */
	public static final String[] MY_FAVORITE_COURSE = {String.valueOf(ITEM_MYFAVORITE_COURSE),"我的收藏",String.valueOf(ITEM_MYFAVORITE),LEVEL_2};
	
	public static final String[] MY_HISTORY = { String.valueOf(ITEM_MYHISTORY), "浏览记录", NO_PARENT, LEVEL_1 };	

	public static final String[] MY_TASK = { String.valueOf(ITEM_MYTASK), "我的任务", NO_PARENT, LEVEL_1 };
	
	public static final String[] MESSAGE = { String.valueOf(ITEM_MESSAGE), "消息", NO_PARENT, LEVEL_1 };
	/**
	 * Uses the same display name as MESSAGE. It is told apart by id 801, parent "8" and level "2".
	 */
	public static final String[] MESSAGE_COURSE = {String.valueOf(ITEM_MESSAGE_COURSE),"消息",String.valueOf(ITEM_MESSAGE),LEVEL_2};
	
	/**
	 * Settings, about and feedback are all top-level entries with no parent.
	 */
	public static final String[] SETTINGS = { String.valueOf(ITEM_SETTINGS), "设置", NO_PARENT, LEVEL_1 };
	public static final String[] ABOUT = { String.valueOf(ITEM_ABOUT), "关于", NO_PARENT, LEVEL_1 };
	public static final String[] FEEDBACK = { String.valueOf(ITEM_FEEDBACK), "反馈", NO_PARENT, LEVEL_1 };

	public static final String[] LOGOUT = { String.valueOf(ITEM_LOGOUT), "注销", NO_PARENT, LEVEL_1 };

	
	/**
	 * PV上报（当前未启用，不做任何操作）
	 * @param mContext
	 * @param info	用户信息
	 * @param types PV上报类型，使用PVReportUtil静态属性中的String数组，比如 MY_FAVORITE
	 */
	public static void submitReport(Context mContext, String info, String[] types) {
	}

	
	/**
	 * PV上报（当前未启用，不做任何操作）
	 * @param mContext
	 * @param types PV上报类型，使用PVReportUtil静态属性中的String数组，比如 MY_FAVORITE
	 */
	public static void submitReport(Context mContext, String[] types) {
	}

}
