/*
 * Holds the constants that parts of the app share: string keys, action names and a few int flags,
 * grouped by feature (course, message, share, download). Two shapes of value appear: dotted
 * strings such as "com.huawei.action.course.list", and short keys in snake case or camel case such
 * as "courseId" or "sortTxt". The class has no methods or state, so the only rule is that a sender
 * and a receiver must use the same constant. The lookups are exact, case-sensitive string matches,
 * so a hand-typed copy of a value that differs in one character or in case will not match.
 */
package com.huawei.it.ilearning.sales.activity.course;

/**
 * 应用中的通知消息 或 通信内容
 */
public class IntentAction {
	/**
	 * An int, unlike the string constants around it. It carries the value 1 and should not be
	 * mixed with the string key on the next line.
	 */
	public static final int SHOW_NO = 1;// 不显示:1
	/**
	 * The key string "show". It is separate from the int above, so code that reads this key
	 * decides for itself how to compare the value it finds.
	 */
	public static final String SHOW = "show";
	/**
	 * 图书课程点赞
	 */
	public static final String ACTION_BOOK_RATING = "action_book_rating";
	
	
	/**
	 * 任务
	 */
	public static final String ACTION_TASK = "action_task";
	/**
	 * 发贴
	 */
	public static final String ACTION_CIRCLE = "action_circle";
	
	/**
	 * Its value differs from every other constant here, so a receiver matching this string matches
	 * nothing else.
	 */
	public static final String ACTION_FIND = "action_find";
	
	public static final String ACTION_USER_COUNT = "action_user_count";
	/**
	 * 课程活动总数
	 */
	public static final String ACTION_TOTALCOUNT = "action_totalCount";
	/**
	 * 发起投票列表ACTION
	 */
	public static final String ACTION_VOTE_LIST = "action_vote_list";
	/**
	 * 优秀学员展示标签ACTION
	 */
	public static final String ACTION_ISGRADE = "action_isGrade";

	/**
	 * 课程活动评分数
	 */

	public static final String ACTION_RATTING_COUNT = "action_ratting_count";

	/**
	 * 展示方式：分类/排序
	 */
	public static final int WAY_CLASSIFY = 1;
	/**
	 * WAY_CLASSIFY is 1 and WAY_SORT is 2, so a stored display-way int can be tested with ==. Any
	 * other int, 0 included, matches neither.
	 */
	public static final int WAY_SORT = 2;
	/**
	 * 是否已经评论
	 */
	public static final String ACTION_ISRATTING = "action_isRatting";
	/**
	 * 刷新成绩
	 */
	public static final String ACTION_REFRESH_SCORSE = "action_refresh_scorse";
	/**
	 * 优秀学员投票表的action
	 */
	public static final String ACTION_QUERY_VOTE = "action_query_vote";
	/**
	 * 投票结束异常
	 */
	public static final String ACTION_VOTE_STOP_EXCEPTION = "action_vote_stop_exception";

	/**
	 * Every "no need refresh" string in this group has its own value: course, recommend, hottest,
	 * lasttest, video and topic. A receiver registered for one of them is not triggered by the
	 * others.
	 */
	public static final String ACTION_COURSE_NO_NEED_REFRESH = "action_course_no_need_refresh";
	public static final String ACTION_RECOMMEND_NO_NEED_REFRESH = "action_recommend_no_need_refresh";
	public static final String ACTION_HOTTEST_NO_NEED_REFRESH = "action_hottest_no_need_refresh";
	public static final String ACTION_LASTTEST_NO_NEED_REFRESH = "action_lasttest_no_need_refresh";
	public static final String ACTION_VIDEO_NO_NEED_REFRESH = "action_video_no_need_refresh";
	public static final String ACTION_TOPIC_NO_NEED_REFRESH = "action_topic_no_need_refresh";
	/**
	 * This is the snake-case action value. OBJ_FINISH_STATE further down is a different string
	 * ("obj_finish_state"), so the two cannot be swapped.
	 */
	public static final String ACTION_OBJ_FINISH_STATE = "action_obj_finish_state";
	/**
	 * 当前课程中有关联课程的关联列表已获取到数据
	 */
	public static final String ACTION_TOPIC_RELATE_COURSE_GET_DATA_OK = "action_topic_relate_course_get_data_ok";

	/**
	 * 选择的key
	 */
	public static final String COURSE_ID = "courseId";
	/**
	 * The value is the bare word "title", not "courseTitle". Any reader must use this constant
	 * rather than a string built from the name.
	 */
	public static final String COURSE_TITLE = "title";
	/**
	 * The value is "request", which differs from REQUEST_TYPE ("requestType") below.
	 */
	public static final String IS_REQUEST = "request";

	/**
	 * The value is camel case, unlike the snake-case keys around it. Values cannot be derived from
	 * constant names.
	 */
	public static final String VIDEO_PIMAGEID = "videoPimageId";

	/**
	 * These keys are short and unprefixed ("courselist", "comment_list", "favourite", "share").
	 * Each is distinct, but COURSE_COMMENT_LIST ("comment_list") and COMMENT ("comment") differ
	 * only by a suffix.
	 */
	public static final String COURSE_LIST = "courselist";
	public static final String COURSE_DETAIL = "course_detail";
	public static final String COURSE_COMMENT_LIST = "comment_list";
	public static final String COURSE_COMMENT_DETAIL = "comment_detail";
	public static final String COURSE_COMMENT_SUBMIT = "comment_submit";
	public static final String COURSE_COMMENT_ADDRATTING = "comment_addratting";
	public static final String COURSE_FAVOURITE = "favourite";
	public static final String COURSE_SHARE = "share";
	public static final String CLASSIFY = "classify";

	/**
	 * 下载列表
	 */
	public static final String DOWNLOADLIST = "downloadlist";

	/**
	 * 类别选择的原始数据
	 */
	public static final String CLASSIFY_ROOT_LIST = "classify_root";
	/**
	 * This is the companion of CLASSIFY_ROOT_LIST. Its value is "classify_second".
	 */
	public static final String CLASSIFY_SECOND_LIST = "classify_second";
	public static final String SORT_INDEX = "sortIndex";
	/**
	 * The value "showway" is all lowercase with no separator. Exact matching means "showWay" would
	 * not find it.
	 */
	public static final String CLASSIFY_SHOW_WAY = "showway";
	/**
	 * 底部更多布局的menu根类别的选择
	 */
	public static final String SELECT_ROOT = "root_index";
	/**
	 * This pairs with SELECT_ROOT. Both values end in "_index", while SORT_INDEX above is the
	 * camel-case "sortIndex".
	 */
	public static final String SELECT_SECOND = "second_index";

	/**
	 * This key uses snake case, while SORT_TXT on the next line uses camel case ("sortTxt").
	 */
	public static final String CLASSIFY_TXT = "classify_txt";
	public static final String SORT_TXT = "sortTxt";

	/**
	 * The value is "classify_map", distinct from the list keys "classify_root" and
	 * "classify_second".
	 */
	public static final String CLASSIFY_MAP = "classify_map";

	/**
	 * There are three page-count keys: "per_page", "total_page" and "totalPage". PAGE_TOTAL and
	 * TOTALPAGE are different strings, so data stored under one is not found under the other.
	 */
	public final static String PAGE_PER = "per_page";
	public final static String PAGE_TOTAL = "total_page";
	public final static String PAGE = "page";
	public final static String TOTALPAGE = "totalPage";

	/**
	 * REQUEST_TYPE ("requestType") and TYPE ("type") are separate keys.
	 */
	public static final String REQUEST_TYPE = "requestType";
	public static final String TYPE = "type";
	/**
	 * ROOT_ID and SECOND_ID are camel-case ids. They are separate from the index keys SELECT_ROOT
	 * and SELECT_SECOND.
	 */
	public static final String ROOT_ID = "rootId";
	public static final String SECOND_ID = "secondId";

	/**
	 * 评论是否打分成功
	 */
	public static final String EXTRA_BOOK_RATING = "extra_book_rating";
	/**
	 * 首页
	 */
	public static final String HOME_INDEX = "homeIndex";

	/**
	 * 首页课程列表ACTION
	 */
	public static final String ACTION_HOME_COURSE_LIST = "com.huawei.action.home.list";

	/**
	 * 课程选测完成返回最大成绩
	 */
	public static final String EXAM_HIGHEST_SCORSE = "highest_scorse";

	/**
	 * 开始学习刷新列表ACTION
	 */
	public static final String CASE_REFRESH = "case_refresh";

	/**
	 * 发起投票刷新列表ACTION
	 */
	public static final String ALLVOTE_REFRESH = "allvote_refresh";

	/**
	 * 传过来的投票ID
	 */
	public static final String EXTRA_VOTE_ID = "extra_vote_id";
	/**
	 * 传过来的投票对象（列表)
	 */
	public static final String EXTRA_VOTE_LIST = "extra_vote_list";
	/**
	 * 传过来的投票对象（单个)
	 */
	public static final String EXTRA_VOTE = "extra_vote";
	/**
	 * 是否已投票/所有参与学员数量
	 */
	public static final String EXTRA_MYVOTE_DETELE = "extra_myvote_detele";
	
	/**
	 * 是否已投票/所有参与学员数量
	 */
	public static final String MYVOTE_DETELE = "myvote_detele";
	/**
	 * 活动结束状态
	 */
	public static final String OBJ_FINISH_STATE = "obj_finish_state";
	/**
	 * 练习结果
	 */
	public static final String PRACTICE_RESULT = "practice_result";

	// -----------------------------------------------------
	// -- 公用字段
	/**
	 * Server端统一返回的代码字段
	 */
	public static final String CODE = "code";
	/**
	 * Server端统一返回的基本消息结构
	 */
	public static final String BASE_MSG = "baseMsg";
	/**
	 * Server端统一返回的消息实体
	 */
	public static final String MESSAGE = "message";
	/**
	 * 语言参数
	 */
	public static final String LANGUAGE = "language";

	// -----------------------------------------------------
	// -- 消息模块
	// 访问服务的路径
	/**
	 * 显示留言列表Action
	 */
	public static final String ACTION_MESSAGE_LIST = "com.huawei.action.msg.list";
	/**
	 * 显示留言详细Action
	 */
	public static final String ACTION_MESSAGE_DETAIL = "com.huawei.action.msg.detail";
	/**
	 * 显示用户回复详细Action
	 */
	public static final String ACTION_MESSAGE_COMMENT_LIST = "com.huawei.action.msg.comment";

	// 字段
	/**
	 * 是否显示回复
	 */
	public static final String MESSAGE_ISREPLAY = "msgIsReplay";
	/**
	 * 消息类型
	 */
	public static final String MSG_TYPE = "msgType";
	/**
	 * 消息列表ID
	 */
	public static final String MESSAGE_LIST = "msgList";
	/**
	 * 订阅消息用来显示回复的条数
	 */
	public static final String MSG_REPLY_COUNT = "replyTotalCount";
	/**
	 * 消息明细ID
	 */
	public static final String MESSAGE_DETAIL = "msgDetail";
	/**
	 * 消息明细包括:提交用户和消息本身，包含两个子节点: msgUser 消息提交用户, msgContent 消息本身
	 */
	public static final String MESSAGE_DATA = "msgData";
	/**
	 * 回复模式 YES:作者模式。 NO:非作者模式
	 */
	public static final String REPLY_MODE = "replyMode";
	/**
	 * Both values are lowercase words. A case-sensitive equals against "yes" or "no" will not
	 * match "YES" or "Yes".
	 */
	public static final String YES = "yes";
	public static final String NO = "no";

	// -----------------------------------------------------
	// -- 课程模块
	// 访问服务的Action
	/**
	 * 显示课程列表Action
	 */
	public static final String ACTION_COURSE_LIST = "com.huawei.action.course.list";
	/**
	 * 显示课程列表Action
	 */
	public static final String ACTION_COURSE_LIST_VIDEO = "com.huawei.action.video.course.list";

	/**
	 * 显示课程列表Action
	 */
	public static final String ACTION_COURSE_LIST_TOPIC = "com.huawei.action.topic.course.list";
	/**
	 * 显示相关课程列表Action
	 */
	public static final String ACTION_COURSE_LIST_RELATE = "com.huawei.action.course.list.relate";
	/**
	 * 显示课程详细Action
	 */
	public static final String ACTION_COURSE_DETAIL = "com.huawei.action.course.detail";
	/**
	 * 收藏课程Action
	 */
	public static final String ACTION_FAVOURITE = "com.huawei.action.favourite";
	/**
	 * 显示课程收藏列表Action
	 */
	public static final String ACTION_FAVORITE_LIST = "com.huawei.action.favorite.list";
	/**
	 * 显示课程评论列表Action
	 */
	public static final String ACTION_COMMENTS_LIST = "com.huawei.action.comments";
	/**
	 * 课程评论 (提交)
	 */
	public static final String ACTION_COMMENT_SUBMIT = "com.huawei.action.comment.submit";
	/**
	 * 课程评论 打分
	 */
	public static final String ACTION_COMMENTS_ADDRATTING = "com.huawei.action.addratting";
	/**
	 * 查看课程列表成功
	 */
	public static final String ACTION_GET_DATA_SUCCESS = "com.huawei.action.get.data.success";
	/**
	 * 查看课程列表失败
	 */
	public static final String ACTION_GET_DATA_FAILUR = "com.huawei.action.get.data.failure";
	/**
	 * 提交课程列表成功
	 */
	public static final String ACTION_SAVE_DATA_SUCCESS = "com.huawei.action.save.data.success";
	/**
	 * 提交课程列表失败
	 */
	public static final String ACTION_SAVE_DATA_FAILUR = "com.huawei.action.save.data.failure";

	/**
	 * 搜索成功
	 */
	public static final String ACTION_SEARCH_RESULT = "com.huawei.action.search.result";
	/**
	 * 加入成功
	 */
	public static final String ACTION_JOIN_FACTION_SUCCESS = "com.huawei.action.join.faction.success";
	/**
	 * 加入失败
	 */
	public static final String ACTION_JOIN_FACTION_FAILUR = "com.huawei.action.join.faction.failure";
	/**
	 * 更新语言
	 */
	public static final String UPDATE_LANGUAGE = "com.huawei.action.update.language";

	// 字段
	/**
	 * 搜索内容
	 */
	public static final String SEARCH_KEY = "key";
	/**
	 * 搜索成功的结果集
	 */
	public static final String SEARCH_LIST = "searchLst";
	/**
	 * 课程
	 */
	public static final String COURSE = "course";
	/**
	 * Video数据返回
	 */
	public static final String VIDEO = "video";
	/**
	 * 课程主题
	 */
	public static final String TOPIC = "topic";
	// 列表
	/**
	 * 主题列表集合
	 */
	public static final String TOPIC_LIST = "topicList";
	/**
	 * 视频列表集合
	 */
	public static final String VIDEO_LIST = "videoList";
	
	/**
	 * 提交评论成功 刷新下
	 */
	public static final String ACTION_COMMENT_OK = "com.huawei.action.comment.ok";
	/**
	 * This is a dotted action string. Its value is unique among the constants here.
	 */
	public static final String ACTION_FOCUS_COURSE = "com.huawei.action.focus.course";

	/**
	 * 无网络
	 */
	public static final String ACTION_NO_NETWORK="com.huawei.action.no.network";
	/**
	 * The value is the bare word "comment". Unlike ACTION_COMMENT_OK, it carries no dotted prefix.
	 */
	public static final String COMMENT = "comment";
	/**
	 * 课程主题详细
	 */
	public static final String TOPIC_DETAIL = "topicDetail";
	/**
	 * 视频详细
	 */
	public static final String VIDEO_DETAIL = "videoDetail";
	/**
	 * 使用默认播放器
	 */
	public static final String IF_PALY = "if_play";

	/**
	 * 课程主题展示列表请求,显示课程列表Action
	 */
	public static final String ACTION_TOPIC_LIST = "com.huawei.action.topic.list";
	
	/**
	 * 课程主题展示详细,显示课程列表Action
	 */
	public static final String ACTION_TOPIC_DETAIL = "com.huawei.action.topic.detail";
	
	/**
	 * 课程视频展示列表请求,显示课程列表Action
	 */
	public static final String ACTION_VIDEO_LIST = "com.huawei.action.video.list";
	
	/**
	 * 课程视频展示详细Action
	 */
	public static final String ACTION_VIDEO_DETAIL = "com.huawei.action.video.detail";
	/**
	 * The sort action shares the "com.huawei.action." prefix with the classify actions below, but
	 * the full strings differ.
	 */
	public static final String ACTION_SORT = "com.huawei.action.sort";

	/**
	 * 分类选择Action
	 */
	public static final String ACTION_CLASSIFY = "com.huawei.action.classify";
	/**
	 * The "classify" actions differ only in their last segment: "all", "all.temp", "first" and
	 * "second". Matching must use the full string, not a prefix.
	 */
	public static final String ACTION_CLASSIFY_ALL = "com.huawei.action.classify.all";
	public static final String ACTION_CLASSIFY_ALL_TEMP = "com.huawei.action.classify.all.temp";
	public static final String ACTION_CLASSIFY_FIRST = "com.huawei.action.classify.first";
	public static final String ACTION_CLASSIFY_SECOND = "com.huawei.action.classify.second";
	/**
	 * 关闭分类对话框
	 */
	public static final String ACTION_CLASSFY_DIALOG_CLOSE = "com.huawei.action.classfy.dialog.close";

	// -----------------------------------------------------
	// --分享模块
	public static final String ACTION_SHARE_SUBMIT = "com.huawei.action.share.submit";

	/**
	 * Android iLearning 任务通知id
	 */
	public static final String TASK_ID = "com.huawei.it.ilearning.android.intent.extra.task.id";

	/**
	 * This value starts with "intent.extra." with no package part, unlike TASK_ID above.
	 */
	public static final String INTENT_EXTRA_CHANGE_TASK_STATUS = "intent.extra.change.task.status";

	// -----------------------------------------------------
	// --下载模块

	public static final String MEDIA_URI = "mediaUrl";
	/**
	 * 下载通知
	 */
	public static final String ACTION_DOWNLOAD_NOTIFY = "com.huawei.action.download.intent";
	
	/**
	 * 圈子提交通知
	 */
	public static final String EXTRA_CIRCLE_SHARE = "intent.extra.circle.share";

	/**
	 * 提交课程选测时提示下载
	 */
	public static final String DOWNLOAD_PREPARE = "download_prepare";
	/**
	 * 圈子@人员通知
	 */

	public static final String EXTRA_CIRCLE_ABOUTME = "intent.extra.circle.aboutme";
	/**
	 * This is the "intent.extra.circle." key next to EXTRA_CIRCLE_ABOUTME. It differs from it only
	 * in its final segment, "selectedids".
	 */
	public static final String EXTRA_CIRCLE_SELECTED = "intent.extra.circle.selectedids";

	/**
	 * I-learningAPP 活动中心详情类型
	 */
	public static final String EXTRA_IAPP_LEARNINGCENTER_TYPE = "extra_iapp_learningcenter_type";

}
