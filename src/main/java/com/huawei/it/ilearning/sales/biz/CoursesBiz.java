package com.huawei.it.ilearning.sales.biz;

import android.os.Handler;

import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.MessageData;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Course, topic, video, comment, favourite and message requests, with the string codes the server
 * expects.
 */
public interface CoursesBiz {
	/**
	 * Platform code sent with requests from this client.
	 */
	public static final int ANDROID = 5;
	public static final String CLASSIFY_REQUEST_TYPE = "requestType";
	public static final String CLASSIFY_REQUEST_PROFESSION = "1";
	public static final String CLASSIFY_REQUEST_PRODUCT = "2";
	public static final String CLASSIFY_REQUEST_COMMON = "3";
	/**
	 * Both page-size constants equal 10, whatever their names suggest.
	 */
	public static final int pageSize_10 = 10;
	/**
	 * Value is 10, not 5.
	 */
	public static final int pageSize_5 = 10;

	/**
	 * 对象的类型
	 */
	public static final String TYPE_COURSE = "10"; // 课程
	public static final String TYPE_TOPIC = "11";  // 专题
	public static final String TYPE_VIDEO = "12";  // 视频
	public static final String TYPE_BOOK = "15";   // 图书
	public static final String TYPE_CASE= "16";    // 案例
	public static final String FAVOURITE_TYPE_COURSE = "1"; // 课程
	public static final String FAVOURITE_TYPE_TOPIC = "2";  // 专题
	public static final String FAVOURITE_TYPE_VIDEO = "3";  // 视频
	/**
	 * Case uses "16" here, matching TYPE_CASE, unlike the other favourite codes.
	 */
	public static final String FAVOURITE_TYPE_CASE = "16"; // 案例
	public static final String DETAIL_TYPE_COURSE = "1"; // 课程
	public static final String DETAIL_TYPE_TOPIC = "2";  // 专题
	public static final String DETAIL_TYPE_VIDEO = "3";  // 视频
	/**
	 * Passed as text, not boolean; selects which count field the reply total is taken from.
	 */
	public static final String REPLY_YES = "true"; 		//回应Counts 数目是用的getPostCount;
	public static final String REPLY_NO = "false";      //回应Counts 数目是用的getCommentsCount;
	/**
	 * Empty string means related items are not requested.
	 */
	public static final String COURSE_REQUEST_TYPE_NONE = ""; // 没取相关课程信息；
	public static final String COURSE_REQUEST_TYPE_RELATE = "3"; // 取相关课程信息；
	public static final String TOPIC_REQUEST_TYPE_RELATE = "4";  // 取相关专题信息；
	public static final String VIDEO_REQUEST_TYPE_RELATE = "5";  // 取相关视频信息；
	
	/**
	 * Action codes for browse, play and download records.
	 */
	public static final String BROWSE = "1";//浏览
	public static final String PLAY = "2";  //播放
	public static final String DOWNLOAD = "3";  //下载

	/**
	 * 获取一级分类
	 * @param cId
	 * @return
	 */
	List<Classify> requestFirstClassify(String cId);

	/**
	 * 获取全部分类
	 * @return
	 */
	ArrayList<Classify> requestAllClassify();

	/**
	 * 搜索
	 * @param searchKey
	 * @param i
	 * @param currentPage
	 * @param selectedId
	 * @return
	 */
	ArrayList<Course> search(String searchKey, int i, int currentPage, int selectedId);

	/**
	 * 添加回复
	 * @param course
	 * @param parseObj
	 * @param strReply
	 * @param isReply
	 */
	void comment(Course course, Comment parseObj, String strReply, String isReply);

	/**
	 * 获取某个课程的多个回复
	 * @param course
	 * @param i
	 * @param j
	 * @param parseReplyed
	 * @return
	 */
	List<Comment> requestCommentsListV2(Course course, int i, int j, String parseReplyed);
	/**
	 * Same parameters as requestCommentsListV2; COMMENTS_LIST points at the same V2 URL.
	 */
	List<Comment> requestCommentsList(Course course, int i, int j, String parseReplyed);

	/**
	 * 点赞
	 * @param id
	 * @param string
	 * @param score
	 * @param version
	 */
	void requestAddRatting(long id, String string, int score, int version);

	void insertRatting(String siteId, String catalog, int tracksWrap,
                       String comments, int source);

	List<Course> requestTopicList(Course topic, int i,int pageSize, String string);
	List<Course> requestTopicListV2(Course topic, int i,int pageSize, String string);
	List<Course> requestCourseListByTopic2(Course topic, int i,int pageSize, String string);
	List<Course> requestCourseList(Course course, int i, int j, String string);
	List<Course> requestCourseListV2(Course course, int i, int j, String string);
	List<Course> requestVideoList(Course video, int currentPage, int pageSize, String requestType);
	/**
	 * Same shape as requestCourseListV2 with an extra type flag.
	 */
	List<Course> requestCourseListV3(Course course, int i, int j,
			String string, boolean type);
	List<Course> requestCourseLsitByVideo(Course course, int index, int PageSize,
			String string);

	/**
	 * Index is the position of the item, passed alongside the site id.
	 */
	Course requestVideoDetail(Course course, String siteId, int Index);

	Course requestTopicDetail(Course course, String siteId, int Index);

	Course requestCourseDetail(Course course, String siteId, int Index);

	void collect(Course course, String link);

	List<Course> requestFavoriteList(Course course, int pageIndex,
			int pageSize, String posts);

	/**
	 * 获取消息列表
	 * 
	 * @param parseMessageHome
	 * @param pageIndex
	 * @param pageSize
	 * @param posts
	 * @return
	 */
	ArrayList<MessageItem> requestMsgList(MessageItem parseMessageHome,
			int pageIndex, int pageSize, String posts);

	/**
	 * 获取消息详情
	 * 
	 * @param parseMessageItem
	 * @param posts
	 * @param mHandler
	 * @return
	 */
	MessageData requestMsgDetail(MessageItem parseMessageItem, String posts,
			Handler mHandler);

	/**
	 * 获取消息未读条数
	 * @return
	 */
	Map<String, String> requestMessageNewCount();
}
