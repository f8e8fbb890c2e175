/*
 * Holds the request URLs of the server services, each a static final String built once, when
 * CourseUrl is initialised, by appending a path to CSApplication.HEAD_URL. Callers add their query
 * parameters after the trailing separator: most entries end in "?", while those built on the
 * private WSS_WS endpoint already carry a classMethod parameter and end in "&". Many entries come
 * in pairs whose paths differ only in a V2 method name; COMMENTS_LIST aliases another entry and
 * SHARE is the bare prefix.
 */
package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.CSApplication;

public class CourseUrl {
	private static final String WSS_WS = CSApplication.HEAD_URL + "services/mobile/v2/wss/ws?";// 消息的链接

	public static final String FOCUS_COURSE = CSApplication.HEAD_URL + "services/mobileinterface/news/phoneNews/getNews?";// 新闻首页
	public static final String FOCUS_COURSE_V2 = CSApplication.HEAD_URL + "services/mobileinterface/news/phoneNews/getNewsV2?";//新闻首页2
	public static final String HOME_FIND = CSApplication.HEAD_URL + "services/mobileinterface/news/phoneNews/listFounds?";//首页发现
	
	public static final String CLASSIFY_LABEL_TEMP = CSApplication.HEAD_URL + "services/imobile/lableService/labelService/loadLableTree?";// 岗位的加载           
	/**
	 * CLASSIFY_LABEL_TEMP and CLASSIFY_LABEL_V2 call loadLableTree and loadLableTreeV2 on the same
	 * label service.
	 */
	public static final String CLASSIFY_LABEL_V2 = CSApplication.HEAD_URL + "services/imobile/lableService/labelService/loadLableTreeV2?";// 岗位
	public static final String COMMENTS_LIST_V2 = CSApplication.HEAD_URL + "services/imobile/rattingService/rattingService/loadRattingListV2?";// 新评论列表
	/**
	 * An alias, not a separate endpoint: callers using COMMENTS_LIST reach the V2 rating list
	 * service.
	 */
	public static final String COMMENTS_LIST = COMMENTS_LIST_V2;// 评论列表
	public static final String COMMENTS_ADDRATTING = CSApplication.HEAD_URL + "services/imobile/rattingService/rattingService/addAcclaimOrTrample?";// 添加赞
	public static final String COMMENT_SUBMIT = CSApplication.HEAD_URL + "services/imobile/rattingService/rattingService/addRatting?";// 提交评论
	public static final String COURSE_DETAIL = CSApplication.HEAD_URL + "services/mobileinterface/course/phoneCourse/getDetail?";// 课程详细信息
	/**
	 * Differs from COURSE_DETAIL only by the V2 method name, like the other V2 pairs in this
	 * class.
	 */
	public static final String COURSE_DETAIL_V2 = CSApplication.HEAD_URL + "services/mobileinterface/course/phoneCourse/getDetailV2?";

	public static final String COURSE_LIST = CSApplication.HEAD_URL + "services/mobileinterface/course/phoneCourse/getList?";// 课程列表
	public static final String COURSE_LIST_V2 = CSApplication.HEAD_URL + "services/mobileinterface/course/phoneCourse/getListV2?";// 课程列表
	public static final String FAVOUTITE = CSApplication.HEAD_URL + "services/imobile/lableService/labelService/addFavrite?";// 收藏
	/**
	 * Unlike the rest, this is the bare HEAD_URL with no service path and no trailing "?", so
	 * anything appended starts right after the prefix.
	 */
	public static final String SHARE = String.valueOf(CSApplication.HEAD_URL);// 分享	 
	public static final String TOPIC_LIST = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getList?";// 专题播放列表
	public static final String TOPIC_LIST_V2 = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getListV2?";// 专题播放列表
	public static final String TOPIC_DETAIL = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getDetail?";// 专题详细信息
	/**
	 * TOPIC_DETAIL_NEW calls getNewDetail on the same area service as TOPIC_DETAIL rather than a
	 * V2 method.
	 */
	public static final String TOPIC_DETAIL_NEW = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getNewDetail?";// 新专题详细信息
	public static final String SEARCH = CSApplication.HEAD_URL + "services/mobileinterface/search/phoneSearch/getList?";// 搜索
	/**
	 * SEARCH_ALL lives on the imbook service, a different path family from SEARCH.
	 */
	public static final String SEARCH_ALL = CSApplication.HEAD_URL + "services/mobile/imbook/imbook/searchAllForBg?";// 全类型查询
	public static final String VIDEO_LIST = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/videoFolderService?";// 最新视频列表
	public static final String VIDEO_DETAIL = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/getVideoDetailById?"; // 视频详情
	public static final String ADDUSERFIRSTLOGIN = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/addUserFirstLogin?";// 用户首次登陆，新闻推送
	public static final String MESSAGE_LIST = CourseUrl.WSS_WS + "classMethod=msgImpl@@listMessage&";// 消息推送列表
	public static final String MESSAGE_DETAIL = CourseUrl.WSS_WS + "classMethod=msgImpl@@getDetailMessage&";// 消息详情
	public static final String GET_MESSAGE_NEW_COUNT = CourseUrl.WSS_WS + "classMethod=msgImpl@@getMessageNewCount&";// 获取消息未读条数
	/**
	 * Push registration goes through the same dispatch endpoint as the message calls, under
	 * pushReg rather than msgImpl.
	 */
	public static final String PUSHREG_REGISTER = CourseUrl.WSS_WS + "classMethod=pushReg@@register&";// 推送注册
	public static final String FAVORITE_LIST = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/getFavoritePageList?";// 收藏列表
	/**
	 * TOPIC_COURSE_LIST_NEW and TOPIC_COURSE_LIST share a comment but call getTopicListOpt and
	 * getTopicList respectively.
	 */
	public static final String TOPIC_COURSE_LIST_NEW = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getTopicListOpt?";// 专题的第二个列表显示
	public static final String TOPIC_COURSE_LIST = CSApplication.HEAD_URL + "services/mobileinterface/area/phoneArea/getTopicList?";// 专题的第二个列表显示
	public static final String SEND_CRASH_INFO = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/addAbnormity?";// 发送手机崩溃的信息.
	public static final String UPDATE_STATUS = CSApplication.HEAD_URL + "services/mobile/updateStudyStatus/updateStatus/updateStatusById?";// 更新学习状态
	public static final String URL_REPORTBIZ4HISTORY = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/writeLog?"; // 上传视频播放记录
	/**
	 * Multi-record form of URL_REPORTBIZ4HISTORY; its path spells writelog2 in lower case, unlike
	 * writeLog above.
	 */
	public static final String URL_REPORTBIZ4HISTORY_MUITL = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/writelog2?";
	public static final String PV_REPORT = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/addMoudle?";
	public static final String HEAD_IMAGE = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/getImageService?";// 获取头像
	/**
	 * This and the two image getters after it use servlet/ paths rather than services/, as does
	 * ISTORE_LIGHTAPP_DOWNLOAD.
	 */
	public static final String LOAD_IMAGE = CSApplication.HEAD_URL + "servlet/attachementDownloadServlet?";// 获取图片
	public static final String LOAD_CIRCLE_IMAGE = CSApplication.HEAD_URL + "servlet/attachementCircleDownloadServlet?";// 获取圆头像
	public static final String LOAD_TRAINING_IMAGE = CSApplication.HEAD_URL + "servlet/portaitDownload?";// 获取轮播图
	public static final String URL_LEARNING_CENTER = CSApplication.HEAD_URL + "services/mobile/store/istore/getCategoryList?";// 获取应用中心
	/**
	 * Selects messages by application through listMessageByAppId on the msgImpl dispatcher.
	 */
	public static final String URL_LEARNING_INFO = CourseUrl.WSS_WS + "classMethod=msgImpl@@listMessageByAppId&";// 获取应用信息,应用信息列表传应用id过去.
	public static final String ISTORE_LIST = CSApplication.HEAD_URL + "services/mobile/store/istore/getIstoreList?";//应用中心轻应用列表
	public static final String ISTORE_ADD_VISIT_COUNT = CSApplication.HEAD_URL + "services/mobile/store/istore/addVisitCount?";//轻应用列表访问计数
	public static final String ISTORE_LIGHTAPP_DOWNLOAD = CSApplication.HEAD_URL + "servlet/attachementBreakPointDownloadServlet?";//轻应用列表图标下载
	public static final String LIST_QUESTION = CourseUrl.WSS_WS + "classMethod=questionImpl@@listQuestion&";// 课程下的答疑
	public static final String LIST_EXAM_SUBJECT =CourseUrl.WSS_WS + "classMethod=examImpl@@listExamSubject&";//课程下的习题(和考试共用)
	public static final String EXAM_RESULT =CourseUrl.WSS_WS + "classMethod=examImpl@@insert&";//考试的结果
	public static final String QUESTION_RESULT =CourseUrl.WSS_WS + "classMethod=questionImpl@@insert&";//答疑的的结果
	public static final String LIST_PRACTICE =CourseUrl.WSS_WS + "classMethod=practiseImpl@@listPractise&";//课程下的实践
	public static final String PRACTICE_RESULT =CourseUrl.WSS_WS + "classMethod=practiseImpl@@insert&";//实践的结果
	/**
	 * LIST_TASK_OLD goes through the dispatcher, whereas LIST_TASK below calls the mooc course
	 * service path directly.
	 */
	public static final String LIST_TASK_OLD =CourseUrl.WSS_WS + "classMethod=taskImpl@@listTask&";//最新的任务
	public static final String LIST_TASK = CSApplication.HEAD_URL + "services/mobile/mooc/imccourse/listTask?";//最新的任务
	public static final String LIST_EXNEWS_DETAIL =CourseUrl.WSS_WS + "classMethod=examImpl@@listExNewsDetail&";//课程最新的一次答题情况
	public static final String LIST_EXAM_DETAIL =CourseUrl.WSS_WS + "classMethod=examImpl@@listExamDetail&";//新接口，获取最新结果（答题的）
	public static final String USER_BROWSE_LIST =CSApplication.HEAD_URL + "services/imobile/userBrowseService/userBrowseService/getUserBrowseList?";//历史列表
	public static final String DELETE_FAVO =CSApplication.HEAD_URL + "services/imobile/lableService/labelService/deleteFavoriteByUser?";//删除收藏列表
	public static final String DELETE_USER_BROWSE =CSApplication.HEAD_URL + "services/imobile/userBrowseService/userBrowseService/deleteUserBrowseByUser?";//删除浏览历史列表
	public static final String SEND_FEEDBACK = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/addyijian?"; //提交意见反馈
	public static final String UPDATE_ILIKE = CSApplication.HEAD_URL +"services/mobileinterface/iLike/phoneILike/getListOrUpdate?";//以下类型发生改变则作为更新项显示
	public static final String QUERY_NAME = CSApplication.HEAD_URL +"services/imobile/lableService/labelService/getName?";//查询值的名称
	public static final String GETORUPDATELIST = CSApplication.HEAD_URL +"services/mobileinterface/newOrUpdate/phoneNewOrUpdate/getOrUpdateList?";//取消新动态请求
	public static final String GETORUPDATELIST_V2 = CSApplication.HEAD_URL +"services/mobileinterface/newOrUpdate/phoneNewOrUpdate/getOrUpdateListV2?";// 新版本取消新动态请求
	public static final String INSERT_RATTING = CSApplication.HEAD_URL +"services/imobile/rattingService/rattingService/insertRatting?";//用户评分
	//投票模块
	public static final String VOTE_LIST = CSApplication.HEAD_URL + "services/mobile/voting/voting/listVoting?"; // 列出投票
	/**
	 * The voting entries all sit under services/mobile/voting/voting/, differing only in the
	 * method name.
	 */
	public static final String CREAT_VOTE = CSApplication.HEAD_URL + "services/mobile/voting/voting/addVoting?"; // 创建投票
	public static final String QUERY_VOTE = CSApplication.HEAD_URL + "services/mobile/voting/voting/findVoting?"; // 查询投票
	public static final String OPERATE_VOTE = CSApplication.HEAD_URL + "services/mobile/voting/voting/operVoting?"; // 操作投票
	public static final String REFRESH_VOTING = CSApplication.HEAD_URL + "services/mobile/voting/voting/refreshVoting?"; // 刷新投票
	public static final String VOTING = CSApplication.HEAD_URL + "services/mobile/voting/voting/voting?"; // 投票
	/**
	 * DELETE_VOTE calls the hideVoting method.
	 */
	public static final String DELETE_VOTE = CSApplication.HEAD_URL + "services/mobile/voting/voting/hideVoting?"; // 删除投票
	/**
	 * CHANGE_TASK_STATUS uses commonService, a separate path from UPDATE_STATUS on the
	 * updateStudyStatus service.
	 */
	public static final String CHANGE_TASK_STATUS =CSApplication.HEAD_URL + "services/imobile/commonService/commonService/updateTaskStatus?";// 更新任务状态
	/**
	 * Ends in "?" like the other commonService entries, so the first appended parameter needs no
	 * leading "&".
	 */
	public static final String GET_VIDEO_IMAGE_AND_PLAYURL = CSApplication.HEAD_URL + "services/imobile/commonService/commonService/getVideoImageAndPlayUrlBySysVideoId?";//根据视频编号获取资源ID、播放地址
}
