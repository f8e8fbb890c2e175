/*
 * Holds app-wide constants in a class with no methods. They cover image size and width enums, task
 * type and learner status codes, operation and vote state codes, image aspect ratios, timeouts,
 * SharedPreferences key names, shortcut intent keys and launcher shortcut actions. Several groups
 * reuse the same small integers such as 1, 2 and 3, so a value means something only together with
 * the constant it is compared against.
 */
package com.huawei.it.ilearning.sales.util;

import java.io.File;

/**
 * 文件描述：静态公用常量
 */
public class PublicConst {
	/** 资源图片尺寸 */
	public enum Size{
		/**
		 * Listed from the largest size down to the smallest. Reordering changes the ordinal values
		 * and the enum's natural ordering.
		 */
		S_BIG_PIC,
		BIG_PIC,
		MIDDLE_PIC,
		SMALL_PIC,
		MINI_PIC
	}
	
	/** 图片类型*/
	public static final String  IMAGE_TYPE_MOOC="100";
	/** 默认缓存路径 */
	public static final String DEFAULT_CACHE_PATH = File.separator + "imageCache";
	/** 缺省刷新 */
	public static final int DEFAULT_REFRESH_TIME = -1;
	
	public static final boolean COMPLICATING_FLAG = true;
	
	/**学员状态--开始学习/未学习**/
	public static final int TASK_START_OR_PROGRESS = 1;
	/**学员状态--已学习**/
	public static final int TASK_ATTENDED = 2;
	/**任务类别--课程**/
	public static final int TASK_COURSE = 1;
	/**任务类别--视频**/
	public static final int TASK_VIDEO = 2;
	/**任务类别--专题**/
	public static final int TASK_TOPIC = 3;
	/**任务类别--考试**/
	public static final int TASK_EXAM = 5;
	/**任务类别--调查**/
	public static final int TASK_QUESTIONNAIRE = 6;
	/**任务类别--练习**/
	public static final int TASK_EXERCISE = 7;
	/**任务类别--IStore应用**/
	public static final int TASK_ISTORE = 8;
	/**任务类别--书籍**/
	public static final int TASK_BOOK = 15;
	/**任务类别--精品案例**/
	public static final int TASK_CASE = 16;
	/**任务类别--慕课（MOOC）**/
	public static final int TASK_MOOC = 17;
	/** WebAppConstant WebAppBaseActivity**/
	public static final int TYPE_IAPP_HTML5=1;
	/**
	 * Same values as ISTORE_APPTYPE_HTML5 and ISTORE_APPTYPE_RAW below: 1 for HTML5 and 2 for raw.
	 */
	public static final int TYPE_IAPP_RAW=2;
	
	/**图片的宽度**/
	public enum ImageWidth{BIG,MINI}
	
	/**
	 * Operation codes are not contiguous: create is -1, stop is 0, and start, pause and resume are
	 * 1 to 3. Any switch over them must allow a negative value.
	 */
	public static final int OPERTYPE_CREAT = -1;//创建
	public static final int OPERTYPE_START = 1;//开始
	public static final int OPERTYPE_PAUSE = 2;//暂停
	public static final int OPERTYPE_RESET = 3;//恢复
	public static final int OPERTYPE_STOP = 0;//停止

	/**课程图片高度比例**/
	public static final float COURSE_SCALE_HEIGHT = 1.35f;
	/**
	 * Per the inline comments these are height over width, so a course image 100 px wide gets 160
	 * px of height with COURSE_SCALE.
	 */
	public static final float COURSE_SCALE = 1.6f;  //课程高宽比
	public static final float BOOK_SCALE = 1.3f;  //书籍高宽比
	public static final float EXAM_SCALE = 1.12f;  //考试高宽比
	public static final float CASE_SCALE = 1.16f;  //案例高宽比

	/** 调用http请求的等待超时时间 **/
	public static final int DEFAULT_TIME_OUT = 30000;

	/** 完成状态 **/
	public static final int FINISH_START = 1;
	/**
	 * The FINISH_* and LEARNING_* groups share the values 1, 2 and 3. Compare each value only
	 * against its own group.
	 */
	public static final int FINISH_PROGRESS = 2;
	public static final int FINISH_ATTENDED = 3;

	/** 学习状态列表 **/
	public static final int LEARNING_START = 1;
	public static final int LEARNING_IN_PROGRESS = 2;
	public static final int LEARNING_ATTENDED = 3;

	/** 默认分类ID **/
	public static final int CLASSIFY_INIT_ID = 0;

	/** 权限有无 **/
	public static final int PURVIEW_YES=1;
	public static final int PURVIEW_NO=0;

	/** TaskListActivity SharedPreferences name key **/
	public static final String SP_LASTEST = "refresh_lastest";
	/**
	 * Each SP_* string names a stored preference entry. Renaming one leaves values saved under the
	 * old name unread.
	 */
	public static final String SP_DYNAMIC_FACTION = "refresh_dynamic_faction";
	public static final String SP_RECOMMEND = "refresh_recommend";
	public static final String SP_TOPIC = "refresh_topic";
	public static final String SP_COURSE = "refresh_course";
	public static final String SP_VIDEO = "refresh_video";
	public static final String SP_ALL = "refresh_all";

    /** 默认状态 **/
    public static final int SORT_NONE = -1;
    /** 时间排序 **/
    public static final int SORT_TIME = 0;

    /** 投票内容状态 **/
    public static final int VOTE_STATE_NORMAL = -1;
    /**
     * Vote states are not in lifecycle order: normal is -1, stop is 0, start is 1 and pause is 2.
     */
    public static final int VOTE_STATE_START = 1;
    public static final int VOTE_STATE_STOP = 0;
    public static final int VOTE_STATE_PAUSE = 2;

	/**投票 评论**/
	public static final int VOTINGTYPE_VOTE = 0;
	/**
	 * Together with VOTINGTYPE_VOTE, these give 0 for vote, 1 for rating and 2 for both.
	 */
	public static final int VOTINGTYPE_RATTING = 1;
	public static final int VOTINGTYPE_ALL = 2;

	/** 快捷方式key */
	public static final String KEY_INTENT_APPID = "com.huawei.ilearning.it.shortcut.intent_appid";
	/**
	 * The shortcut extra keys share one prefix. The intent that creates a shortcut and the code
	 * that reads it must use the same constant.
	 */
	public static final String KEY_INTENT_FILEPATH = "com.huawei.ilearning.it.shortcut.intent_filepath";
	public static final String KEY_INTENT_TITLE = "com.huawei.ilearning.it.shortcut.intent_title";
	public static final String KEY_INTENT_TYPE = "com.huawei.ilearning.it.shortcut.intent_type";
	public static final String KEY_INTENT_SINGLE = "com.huawei.ilearning.it.shortcut.intent_single";
    public static final String KEY_INTENT_LIGHTAPP = "com.huawei.ilearning.it.shortcut.intent_lightapp";
    public static final String KEY_INTENT_IMGID = "com.huawei.ilearning.it.shortcut.intent_imgid";

    /** 快捷方式指令 */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * These action strings must match exactly what the launcher listens for, or the broadcast is
     * ignored.
     */
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/** 1:访问,2:下载 **/
    public static final int ISTORE_OPRE_TYPE_ACCESS = 1;
    /**
     * Access is 1 and download is 2. DOWNLOAD_HTML_PARAMS_EXTRA hard-codes opreType=2 and
     * appType=1, which are the download value and the HTML5 value.
     */
    public static final int ISTORE_OPRE_TYPE_DOWNLOAD = 2;
    /** 应用类型 **/
    public static final int ISTORE_APPTYPE_HTML5 = 1;
    public static final int ISTORE_APPTYPE_RAW = 2;
    /**下载参数  - 应用下载  **/
 	public static final String DOWNLOAD_HTML_PARAMS_EXTRA ="&opreType=2&appType=1";
 	/** 任务列表删除标志 **/
 	public static final int DEL_TASK = -2;
 	/** 任务列表页面跳转传递参数 **/
 	public static final String INTENT_TASK_POS = "intent_task_pos";
 	/**
 	 * mytaskactivity 刷新任务列表广播
 	 */
 	public static final String ACTION_MYTASKACTIVITY_REFRESH = "action_mytaskactivity_refresh";
 	
 	/** 调用http请求的等待超时时间 **/
 	public static final long REQUEST_TIME=60000L;
 	
 	/**
 	 * 未知类型
 	 */
 	public static final String UNKOWN_TYPE="-1000";
 	public static final int REQ_CODE=18;
}
