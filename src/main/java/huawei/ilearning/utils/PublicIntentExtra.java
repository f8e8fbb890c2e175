/*
 * Holds the string keys that screens use to pass values to one another as Intent extras. A sender
 * and a receiver must use the same constant, one in putExtra and the other in the matching get
 * call, or the value is not found. The keys are plain strings, so two constants with equal values
 * address the same extra. Course, book, case and MOOC keys use underscore-style strings, while the
 * faction group uses dot-separated strings.
 */
package huawei.ilearning.utils;

/**
 * Intent的一些参数常量
 * 
 */
public class PublicIntentExtra {
	public static final String INTENT_EXTRA_COUNT_PRAISE = "intent_extra_count_praise";// 课程表扬数
	public static final String INTENT_EXTRA_COUNT_VIEW = "intent_extra_count_view";// 课程观看数
	public static final String INTENT_EXTRA_COURSE_ID = "intent_extra_course_id";// 课程id

	public static final String INTENT_EXTRA_BOOK_ID = "intent_extra_book_id";
	public static final String INTENT_EXTRA_CASE_ID = "intent_extra_case_id";

	/**
	 * These keys carry a MOOC resource's id, title, content and URL to the screen that shows it.
	 */
	public static final String INTENT_EXTRA_MOOC_RES_ID = "intent_extra_mooc_res_id";
	public static final String INTENT_EXTRA_MOOC_RES_TITLE = "intent_extra_mooc_res_title";
	public static final String INTENT_EXTRA_MOOC_RES_CONTENT = "intent_extra_mooc_res_content";
	public static final String INTENT_EXTRA_MOOC_RES_URL = "intent_extra_mooc_res_url";
	public static final String INTENT_EXTRA_MOOC_AFFICHE_DATE = "intent_extra_mooc_affiche_date";
	/**
	 * The constant names and key texts do not always match word for word. For example,
	 * INTENT_EXTRA_TASK_COURSE_ID maps to "intent_extra_mooc_course_id" and
	 * INTENT_EXTRA_TASK_COURSE_NAME to "intent_extra_course_name". Search by constant rather than
	 * by key text.
	 */
	public static final String INTENT_EXTRA_TASK_COURSE_ID = "intent_extra_mooc_course_id";
	public static final String INTENT_EXTRA_TASK_COURSE_NAME = "intent_extra_course_name";
	public static final String INTENT_EXTRA_TASK_ID = "intent_extra_mooc_task_id";
	public static final String INTENT_EXTRA_TASK_CASE_ID = "intent_extra_task_case_id";
	/**
	 * This constant has the same key string as INTENT_EXTRA_TASK_ID. Within one Intent, a value
	 * put under either constant replaces the other, and a get through either constant reads it.
	 */
	public static final String INTENT_EXTRA_MOOC_CLAZZ_ID = "intent_extra_mooc_task_id";
	public static final String INTENT_EXTRA_CLAZZ_ID = "intent_extra_clazz_id";
	public static final String INTENT_EXTRA_MOOC_WEEK_COUNT = "intent_extra_mooc_week";
	public static final String INTENT_EXTRA_MOOC_DETAIL_TITLE = "intent_extra_mooc_title";
	public static final String INTENT_EXTRA_CLAZZ_NAME = "intent_extra_clazz_name";
	public static final String INTENT_EXTRA_MOOC_HAS_CIRCLE  = "intent_extra_mooc_course_has_circle";
	
	
	
	
	/**
	 * These general keys are shared by several screens: course type, starting list position,
	 * resource image id and title, whether the screen was opened from home, and video type.
	 */
	public static final String INTENT_EXTRA_COURSE_TYPE = "intent_extra_course_type";// 课程类型
	public static final String INTENT_EXTRA_INIT_POSITION = "intent_extra_init_position";
	public static final String INTENT_EXTRA_RES_IMG_ID = "intent_extra_res_img_id";
	public static final String INTENT_EXTRA_RES_TITLE = "intent_extra_res_title";
	public static final String INTENT_EXTRA_IS_FROM_HOME = "intent_extra_is_from_home";
	public static final String INTENT_EXTRA_VIDEO_TYPE = "intent_extra_video_type";

	// faction相关
	public static final String INTENT_EXTRA_FACTION_INVITE_NUM = "intent.extra.faction.invite.num";// 加入学社邀请人数
	public static final String INTENT_EXTRA_FACTION_MEMBER_ID = "intent.extra.faction.member.id";// 学社成员id
	public static final String INTENT_EXTRA_FACTION_MANAGER_NAME = "intent.extra.faction.manager.name";// 学社管理员姓名
	public static final String INTENT_EXTRA_FACTION_MEMBER_ACTION_PARAM = "intent.extra.faction.member.action.param";// 管理员对某个用户操作（踢人）
	public static final String INTENT_EXTRA_FACTION_ID = "intent.extra.faction.id";// 学社id
	public static final String INTENT_EXTRA_FACTION_NAME = "intent.extra.faction.name";// 学社名称
	public static final String INTENT_EXTRA_FACTION_AUDITING_NUM = "intent.extra.faction.auditing.num";// 学社待审批数量
	public static final String INTENT_EXTRA_FACTION_INVITE = "intent.extra.faction.invite";// 邀请他人加入学社
	/**
	 * The picture URL list, the selected subset and the selected position have separate keys, so
	 * all three can travel in the same Intent.
	 */
	public static final String INTENT_EXTRA_FACTION_PUBLISH_PICURLS = "intent.extra.faction.publish.picurls";
	public static final String INTENT_EXTRA_FACTION_PUBLISH_PICURLS_SELECTED = "intent.extra.faction.publish.picurls.selected";
	public static final String INTENT_EXTRA_FACTION_PUBLISH_PIC_SELECTED_POSITION = "intent.extra.faction.publish.pic.selected.position";
	public static final String INTENT_EXTRA_FACTION_SELECTED_CIRCLES = "intent.extra.faction.selected.circles";
	public static final String INTENT_EXTRA_FACTION_SELECTED_USERIDS = "intent.extra.faction.selected.userids";
	public static final String INTENT_EXTRA_FACTION_DYNAMIC_DETAIL_ID = "intent.extra.faction.dynamic.detail.id";// 动态详情id
	public static final String INTENT_EXTRA_FACTION_TITLE_COLOR = "intent.extra.faction.title.color";// 颜色（学社模块的标题颜色）
	public static final String INTENT_EXTRA_INVITE_MESSAGE_HANDLE_RESULT = "intent.extra.invite.message.handle.result";// 邀请信息处理（拒绝/同意）
	public static final String INTENT_EXTRA_FACTION_POSITION = "intent.extra.faction.position";// 学社位置，主要在个人中心的学社用，便于更新数据
	public static final String INTENT_EXTRA_ISFROM_NOTIFICATION = "intent.extra.isFromNotification";// 登录后是否进入相关的页面，true:从推送到登录，跳过来的，就进入推送信息页面（学社邀请），false:不处理
    public static final String INTENT_EXTRA_USER_ID = "intent.extra.user.id"; // 个人中心传递用户id

}
