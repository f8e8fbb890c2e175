/*
 * Fetches course, topic, video, comment, classification, message and favourite data from the
 * server with PhoneMPHttpRequest GET calls and hands the results back asynchronously. Most request
 * methods start a new thread, build a parameter map, parse the JSON reply into a BaseMsg and value
 * objects, and publish them as a broadcast Intent on the stored Context, returning null to the
 * caller at once. requestMsgDetail instead posts to a Handler, while requestAllClassify and
 * requestMessageNewCount run on the calling thread and return their result directly. The course,
 * topic and video list methods share a one-minute first-page refresh throttle kept in
 * SharedPreferences and switched off by static isClassfy flags on their activities. insertRatting
 * alone goes through MJETHttpProvider and reports to the QueryListener given at construction.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.activity.CourseFragmentActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoMainActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.CommentDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.HomeData;
import com.huawei.it.ilearning.sales.biz.vo.MessageData;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.biz.vo.Topic;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.biz.vo.VideoData;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.util.CourseUtil;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MJETHttpProvider;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no per-request state besides the Context and listener, so one instance can start
 * several requests at once, and their broadcasts arrive in whatever order the worker threads
 * finish.
 */
public class CoursesBizImpl implements CoursesBiz {

    /**
     * Used by every worker thread both as the context for PhoneMPHttpRequest and as the sender of
     * the result broadcast, so it is read long after the starting method has returned.
     */
    private Context mContext = null;

    /**
     * Static, so shared by every instance: the normalized root and second tag strings of the last
     * topic-list call made while TopicMainActivity.isClassfy was false. Both start null, and a
     * non-null string never equals null, so the first page-1 topic request is never skipped on the
     * tag check.
     */
    private static String mRootIdStr;
    private static String mSecondStr;

    /**
     * Only insertRatting uses this, through MJETHttpProvider; the broadcast-based methods ignore
     * it.
     */
    private HttpProvider.QueryListener listener;

    public CoursesBizImpl(Context context, HttpProvider.QueryListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * Leaves the listener null; every broadcast-based method works without it.
     */
    public CoursesBizImpl(Context context) {
        this(context, null);
    }

    /**
     * Returns null at once; the page arrives later as a broadcast on mContext. It posts to
     * COURSE_LIST with no refresh throttle, unlike requestCourseListV3, and broadcasts exactly one
     * of the list, no-network or get-data-failure actions.
     */
    @Override
    public List<Course> requestCourseList(final Course course, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The root tag falls back to "-12" when the id is 0, -1 or -12, and any other id
                // is sent as its decimal text. For example, rootId 42 gives "42", and rootId -1
                // gives "-12".
                String rootIdStr = "";
                String secondStr = "";
                long rootId = course.getRootId();
                long secondId = course.getSecondId();

                if (rootId != 0 && rootId != -12 && rootId != -1) {
                    rootIdStr = rootId + "";
                } else {
                    rootIdStr = "-12";
                }
                // The second tag has no fallback: for 0, -1 or -12 it stays the empty string. For
                // example, secondId 7 gives "7", and secondId 0 gives "".
                if (secondId != 0 && secondId != -12 && secondId != -1) {
                    secondStr = secondId + "";
                }

                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                // A course id of -1 is sent as an empty value rather than "-1". For example, id 15
                // is sent as "15".
                requestMap.put("courseId", course.getId() == -1 ? "" : course.getId() + "");
                requestMap.put("tagType", rootIdStr);
                requestMap.put("tagId", secondStr);
                requestMap.put("orderBy", "0");
                requestMap.put("type", requestType);

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CourseList:  " + requestMap);

                // Blocks this worker thread until the call completes; the returned map carries the
                // status under "code" and the body under "result".
                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COURSE_LIST,
                        requestMap);
                // Parsing the code to an int lets one value be compared against both 200 and
                // IBaseActivity.CODE_NO_NETWORK.
                int code = PublicUtil.parseInt(resultMap.get("code").toString());
                if (code == 200) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        // BaseMsg wraps the whole reply. Its JSON array feeds Course.wrapContent,
                        // and the BaseMsg itself is also put into the broadcast for receivers.
                        BaseMsg bm = new BaseMsg(json);

                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Course> courses = Course.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CourseList:  " + courses);

                        // Only the exact string "3" selects the related-course action. Every other
                        // value, including null, uses the plain course-list action, because
                        // "3".equals(null) is false.
                        if ("3".equals(requestType)) {
                            intent.setAction("com.huawei.action.course.list.relate");
                        } else {
                            intent.setAction("com.huawei.action.course.list");
                        }
                        intent.putExtra("courselist", courses);
                        intent.putExtra("baseMsg", bm);
                    } catch (JSONException e) {
                        LogUtil.e(getClass().getName() + "@", e.getMessage());
                        intent.setAction("com.huawei.action.get.data.failure");
                    }
                } else if (code == IBaseActivity.CODE_NO_NETWORK) {
                    intent.setAction("com.huawei.action.no.network");
                } else {
                    intent.setAction("com.huawei.action.get.data.failure");
                }
                // Each of the three outcome branches ends here, so a successful request, a bad
                // body, a missing network and any other status all produce a single broadcast.
                mContext.sendBroadcast(intent);
            }

        }).start();
        return null;
    }

    /**
     * Follows requestCourseList but posts to COURSE_LIST_V2. It adds a one-minute page-1 throttle
     * unless CourseFragmentActivity.isClassfy or isRelaeCourse is true, and stamps the refresh
     * time after every page-1 call.
     */
    @Override
    public List<Course> requestCourseListV3(final Course course, final int currentPage, final int pageSize,
            final String requestType, final boolean isRelaeCourse) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                // Skip reloading the first page if it was refreshed less than a minute ago
                if (!CourseFragmentActivity.isClassfy && !isRelaeCourse) {
                    // lastTime 0 means no stored stamp or a stamp cleared by paging. For example,
                    // with a stored stamp of 100000 ms and a current time of 130000 ms, the gap of
                    // 30000 is below 60000, so only the no-need-refresh action is sent and the
                    // server is not called.
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SharedPreferencesUtil.getLong(mContext, "refresh_course");
                    if (currentPage == 1) {
                        if (lastTime != 0 && (currentTime - lastTime) < 60 * 1000) {
                            intent.setAction("action_course_no_need_refresh");
                            mContext.sendBroadcast(intent);
                            return;
                        }
                    } else {
                        // Loading any later page zeroes the stamp, so the next page-1 request
                        // after paging always reaches the server.
                        SharedPreferencesUtil.putLong(mContext, "refresh_course", 0l);
                    }
                }
                String rootIdStr = "";
                String secondStr = "";
                long rootId = course.getRootId();
                long secondId = course.getSecondId();

                // Root and second tags are normalized exactly as in requestCourseList: 0, -1 and
                // -12 become "-12" for the root and "" for the second.
                if (rootId != 0 && rootId != -12 && rootId != -1) {
                    rootIdStr = rootId + "";
                } else {
                    rootIdStr = "-12";
                }
                if (secondId != 0 && secondId != -12 && secondId != -1) {
                    secondStr = secondId + "";
                }

                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                requestMap.put("courseId", course.getId() == -1 ? "" : course.getId() + "");
                requestMap.put("tagType", rootIdStr);
                requestMap.put("tagId", secondStr);
                requestMap.put("orderBy", "0");
                requestMap.put("type", requestType);

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CourseList:  " + requestMap);

                // Blocks this worker thread on the V2 list endpoint; the parameters are the same
                // as those sent to COURSE_LIST.
                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COURSE_LIST_V2,
                        requestMap);
                int code = PublicUtil.parseInt(resultMap.get("code").toString());
                if (code == 200) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);

                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Course> courses = Course.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CourseList:  " + courses);

                        // As in requestCourseList, only "3" routes to the related-course action,
                        // so related and main lists share one parsing path.
                        if ("3".equals(requestType)) {
                            intent.setAction("com.huawei.action.course.list.relate");
                        } else {
                            intent.setAction("com.huawei.action.course.list");
                        }
                        intent.putExtra("courselist", courses);
                        intent.putExtra("baseMsg", bm);
                    } catch (JSONException e) {
                        LogUtil.e(getClass().getName() + "@", e.getMessage());
                        intent.setAction("com.huawei.action.get.data.failure");
                    }
                } else if (code == IBaseActivity.CODE_NO_NETWORK) {
                    intent.setAction("com.huawei.action.no.network");
                } else {
                    intent.setAction("com.huawei.action.get.data.failure");
                }

                // The stamp is written whatever the outcome, including failure or no network. So
                // while the throttle applies, a page-1 retry within the next minute gets the
                // no-need-refresh action. Related-course calls (isRelaeCourse true) skip the check
                // but still write the stamp.
                if (currentPage == 1) {
                    SharedPreferencesUtil.putLong(mContext, "refresh_course", System.currentTimeMillis());
                    // Clearing the flag makes the throttle apply again from the next call until
                    // something sets it back to true.
                    CourseFragmentActivity.isClassfy = false;
                }
                mContext.sendBroadcast(intent);
            }

        }).start();
        return null;
    }

    @Override
    public List<Course> requestCourseListV2(final Course course, final int currentPage, final int pageSize,
            final String requestType) {
        // Always passes isRelaeCourse false, so calls through this method are throttled unless
        // CourseFragmentActivity.isClassfy is set.
        return requestCourseListV3(course, currentPage, pageSize, requestType, false);
    }

    /**
     * Fetches one course by id and broadcasts the course-detail action with the first wrapped
     * course. A non-200 status or a JSON error produces no broadcast at all, and an empty result
     * produces the get-data-failure action.
     */
    @Override
    public Course requestCourseDetail(final Course course, final String requestType, final int taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("courseId", course.getId() + "");
                // The history.* fields are fixed values sent along with the detail request; only
                // history.objectType varies, taking the caller's requestType.
                requestMap.put("history.deviceType", "5");
                requestMap.put("history.objectType", requestType);
                requestMap.put("history.oprator", "1");
                // A taskId of -1 means the parameter is left out; any other value, including 0, is
                // sent.
                if (taskId != -1) {
                    requestMap.put("taskId", taskId + "");
                }

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CourseDetail:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COURSE_DETAIL,
                        requestMap);
                // The status is compared as text here, so only the exact string "200" counts as
                // success, and the no-network case is not reported separately.
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Course> courses = Course.wrapContent(arr);

                        Intent intent;
                        // A null or empty list gives the get-data-failure action, so the get(0)
                        // below never sees an empty list.
                        if ((courses == null) || (courses.size() <= 0)) {
                            intent = new Intent("com.huawei.action.get.data.failure");
                        } else {
                            // Only the first element is used; any further courses in the array are
                            // dropped.
                            Course c = courses.get(0);
                            CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CourseDetail:  " + c);
                            intent = new Intent("com.huawei.action.course.detail");
                            intent.putExtra("course_detail", c);
                            intent.putExtra("baseMsg", bm);

                            // optInt returns 0 when isRatting is missing. The value goes both into
                            // its own extra and onto the course object itself.
                            int isRatting = json.optInt("isRatting");
                            intent.putExtra("action_isRatting", isRatting);
                            c.setIsRatting(isRatting);
                        }
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
        return null;
    }

    @Override
    public void collect(final Course target, final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("targetId", target.getId() + "");
                requestMap.put("tagetType", requestType);

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request Favourite:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.FAVOUTITE,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response Favourite:  " + bm);
                        Intent intent = new Intent("com.huawei.action.favourite");
                        intent.putExtra("baseMsg", bm);
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    @Override
    public void comment(final Course target, final Comment comment, final String requestType, final String isreply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("targetId", target.getId() + "");
                requestMap.put("requestType", requestType);
                requestMap.put("rating", comment.getRating() + "");
                requestMap.put("contentDesc", comment.getContent());
                // The parent comment id is sent as the decimal text of getToCommentId, whatever
                // its value.
                requestMap.put("parentId", comment.getToCommentId() + "");
                requestMap.put("isReply", isreply);

                // An empty toUserId, or the literal text "null", is replaced by "1" before
                // sending. For example, "" gives "1", "null" gives "1", and "88" gives "88".
                String toUId = TextUtils.isEmpty(comment.getToUserId()) || "null".equals(comment.getToUserId()) ? "1"
                        : comment.getToUserId() + "";

                requestMap.put("fromreplyUserId", toUId);
                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request COMMENT:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COMMENT_SUBMIT,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);

                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response COMMENT:  " + bm);

                        Intent intent = new Intent("com.huawei.action.comment.submit");
                        intent.putExtra("baseMsg", bm);
                        // The comparison is case-sensitive: only "true" gives 1, so "TRUE" or null
                        // gives 0.
                        intent.putExtra("msgIsReplay", ("true".equals(isreply)) ? 1 : 0);
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike most methods, the comments action is broadcast in every case. On a non-200 status it
     * carries no extras, and if parsing throws partway it carries only the extras added before the
     * failure.
     */
    @Override
    public List<Comment> requestCommentsList(final Course target, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("requestType", requestType);
                requestMap.put("targetId", target.getId() + "");
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CommentsList:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COMMENTS_LIST,
                        requestMap);
                // The Intent is created before the status check so that the single broadcast at
                // the end covers success and failure alike.
                Intent intent = new Intent("com.huawei.action.comments");
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);

                        JSONArray arr = bm.getJsonArr();
                        // The same reply is read twice: the BaseMsg array becomes the comment
                        // list, and the whole JSON object becomes the CommentDetail.
                        ArrayList<Comment> comments = Comment.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CommentsList:  " + comments + " base=" + bm);

                        CommentDetail commentDetail = CommentDetail.wrapComment(json);
                        intent.putExtra("comment_detail", commentDetail);
                        intent.putExtra("comment_list", comments);

                        // optInt gives 0 for any missing count, so a reply without these fields
                        // broadcasts zeros rather than failing.
                        int user_count = json.optInt("userCount");
                        int ratting_count = json.optInt("rattingCount");
                        int is_grade = json.optInt("isGrade");
                        int total_count = json.optInt("totalCount");
                        intent.putExtra("baseMsg", bm);
                        intent.putExtra("action_user_count", user_count);
                        intent.putExtra("action_totalCount", total_count);
                        intent.putExtra("action_ratting_count", ratting_count);
                        intent.putExtra("action_isGrade", is_grade);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Receivers should check for the comment_list extra before using it, since it is
                // absent on failure.
                mContext.sendBroadcast(intent);
            }
        }).start();
        return null;
    }

    @Override
    public List<Comment> requestCommentsListV2(final Course target, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("requestType", requestType);
                requestMap.put("targetId", target.getId() + "");
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CommentsList:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COMMENTS_LIST_V2,
                        requestMap);
                Intent intent = new Intent("com.huawei.action.comments");
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);

                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Comment> comments = Comment.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CommentsList:  " + comments + " base=" + bm);

                        CommentDetail commentDetail = CommentDetail.wrapComment(json);
                        intent.putExtra("comment_detail", commentDetail);
                        intent.putExtra("comment_list", comments);

                        int user_count = json.optInt("userCount");
                        int ratting_count = json.optInt("rattingCount");
                        int is_grade = json.optInt("isGrade");
                        int total_count = json.optInt("totalCount");
                        intent.putExtra("baseMsg", bm);
                        intent.putExtra("action_user_count", user_count);
                        intent.putExtra("action_totalCount", total_count);
                        intent.putExtra("action_ratting_count", ratting_count);
                        intent.putExtra("action_isGrade", is_grade);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mContext.sendBroadcast(intent);
            }
        }).start();
        return null;
    }

    @Override
    public void requestAddRatting(final long targetId, final String requestType, final int commentaryType,
            final int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("targetId", targetId + "");
                requestMap.put("requestType", requestType);
                requestMap.put("commentaryType", commentaryType + "");
                requestMap.put("action", action + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request requestAddRatting:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext,
                        CourseUrl.COMMENTS_ADDRATTING, requestMap);
                Intent intent = new Intent("com.huawei.action.addratting");
                // Stays "1" on any non-200 status; a "200" reply replaces it with the raw result
                // text unchanged. For example, a failed call broadcasts comment_addratting = "1".
                String data = "1";
                if ("200".equals(resultMap.get("code").toString())) {
                    data = resultMap.get("result").toString();
                }
                intent.putExtra("comment_addratting", data);

                mContext.sendBroadcast(intent);
            }
        }).start();
    }

    @Override
    public List<Course> requestTopicList(Course topic, int currentPage, int pageSize, final String requestType) {
        // Posts to TOPIC_LIST; the shared worker below does the rest.
        return requestTopicList(topic, currentPage, pageSize, requestType, CourseUrl.TOPIC_LIST);
    }

    @Override
    public List<Course> requestTopicListV2(Course topic, int currentPage, int pageSize, final String requestType) {
        // Posts to TOPIC_LIST_V2 and otherwise behaves exactly like requestTopicList.
        return requestTopicList(topic, currentPage, pageSize, requestType, CourseUrl.TOPIC_LIST_V2);
    }

    /**
     * Shared worker for both topic-list endpoints. Its throttle also requires the tags to match
     * the previous call, so switching tags within a minute still reloads page 1.
     */
    public List<Course> requestTopicList(final Course topic, final int currentPage, final int pageSize,
            final String requestType, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                String rootIdStr = "";
                String secondStr = "";
                long rootId = topic.getRootId();
                long secondId = topic.getSecondId();

                // Tags are normalized before the throttle check because the comparison with
                // mRootIdStr and mSecondStr uses these normalized strings.
                if (rootId != 0 && rootId != -12 && rootId != -1) {
                    rootIdStr = rootId + "";
                } else {
                    rootIdStr = "-12";
                }
                if (secondId != 0 && secondId != -12 && secondId != -1) {
                    secondStr = secondId + "";
                }
                // Skip reloading the same first page if it was refreshed less than a minute ago
                if (!TopicMainActivity.isClassfy) {
                    // All four conditions must hold to skip the request. For example, a call at T
                    // with tags ("-12", "") followed by another at T+30s with the same tags is
                    // skipped. If the second call has secondId 5, secondStr is "5", so the request
                    // goes through.
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SharedPreferencesUtil.getLong(mContext, "refresh_topic");
                    if (currentPage == 1) {
                        if (lastTime != 0 && (currentTime - lastTime) < 60 * 1000 && rootIdStr.equals(mRootIdStr)
                                && secondStr.equals(mSecondStr)) {
                            intent.setAction("action_topic_no_need_refresh");
                            mContext.sendBroadcast(intent);
                            return;
                        }
                    } else {
                        // A later page zeroes the stamp, so returning to page 1 always reloads.
                        SharedPreferencesUtil.putLong(mContext, "refresh_topic", 0l);
                    }
                    // The remembered tags are updated on every throttled-path call that passes the
                    // check, page 1 or not, before the request is even sent.
                    mRootIdStr = rootIdStr;
                    mSecondStr = secondStr;
                }

                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                // Unlike the course lists, no type or courseId parameter is sent for topics; only
                // paging, tags and orderBy go to the server.
                requestMap.put("tagType", rootIdStr);
                requestMap.put("tagId", secondStr);
                requestMap.put("orderBy", "0");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request TopicList:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, url, requestMap);
                int code = PublicUtil.parseInt(resultMap.get("code").toString());
                if (code == 200) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);

                        JSONArray arr = bm.getJsonArr();
                        // Topic.wrapContent returns Course items, which is why the list extra and
                        // the method's declared type are both Course.
                        ArrayList<Course> list = Topic.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response TopicList:  " + list);

                        intent.setAction("com.huawei.action.topic.list");
                        intent.putExtra("topicList", list);
                        intent.putExtra("baseMsg", bm);

                    } catch (Exception e) {
                        e.printStackTrace();
                        intent.setAction("com.huawei.action.get.data.failure");
                    }
                } else if (code == IBaseActivity.CODE_NO_NETWORK) {
                    intent.setAction("com.huawei.action.no.network");
                } else {
                    intent.setAction("com.huawei.action.get.data.failure");
                }

                // Stamped after every page-1 call regardless of outcome, which resets the
                // one-minute window and clears TopicMainActivity.isClassfy.
                if (currentPage == 1) {
                    SharedPreferencesUtil.putLong(mContext, "refresh_topic", System.currentTimeMillis());
                    TopicMainActivity.isClassfy = false;
                }

                mContext.sendBroadcast(intent);
            }

        }).start();
        return null;
    }

    /**
     * Applies the same tag normalization as the list methods. Index 0 holds the root tag and index
     * 1 the second tag; for example, (0, 9) gives ["-12", "9"] and (42, -1) gives ["42", ""].
     */
    public static String[] getTagetInfo(long rootId, long secondId) {
        String[] targetInfo = new String[2];
        String rootIdStr = "";
        String secondStr = "";

        if (rootId != 0 && rootId != -12 && rootId != -1) {
            rootIdStr = rootId + "";
        } else {
            rootIdStr = "-12";
        }
        if (secondId != 0 && secondId != -12 && secondId != -1) {
            secondStr = secondId + "";
        }
        targetInfo[0] = rootIdStr;
        targetInfo[1] = secondStr;

        return targetInfo;
    }

    @Override
    public List<Course> requestVideoList(final Course video, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Skip reloading the first page if it was refreshed less than a minute ago
                if (!VideoMainActivity.isClassfy) {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SharedPreferencesUtil.getLong(mContext, "refresh_video");
                    if (currentPage == 1) {
                        if (lastTime != 0 && (currentTime - lastTime) < 60 * 1000) {
                            intent.setAction("action_video_no_need_refresh");
                            mContext.sendBroadcast(intent);
                            return;
                        }
                    } else {
                        SharedPreferencesUtil.putLong(mContext, "refresh_video", 0l);
                    }
                }

                long rootId = video.getRootId();
                long secondId = video.getSecondId();
                String rootTypeStr = "";
                String secondTypeStr = "";

                if (rootId != 0 && rootId != -12 && rootId != -1) {
                    rootTypeStr = rootId + "";
                } else {
                    rootTypeStr = "-12";
                }

                // Unlike the course and topic lists, an unusable second id becomes "-100" here
                // instead of "". For example, secondId -1 gives "-100", and secondId 3 gives "3".
                if (secondId != 0 && secondId != -12 && secondId != -1) {
                    secondTypeStr = secondId + "";
                } else {
                    secondTypeStr = "-100";
                }

                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                // The tags go out as classifyType and classifyId, along with a fixed clientType of
                // "2".
                requestMap.put("classifyType", rootTypeStr);
                requestMap.put("classifyId", secondTypeStr);
                requestMap.put("orderBy", "0");
                requestMap.put("clientType", "2");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request VIDEO_LIST:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.VIDEO_LIST,
                        requestMap);
                int code = PublicUtil.parseInt(resultMap.get("code").toString());
                if (200 == code) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        // VideoData.wrapContent turns the array into Course items for the
                        // videoList extra.
                        ArrayList<Course> list = VideoData.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response VIDEO_LIST:  " + list);

                        intent.setAction("com.huawei.action.video.list");
                        intent.putExtra("videoList", list);
                        intent.putExtra("baseMsg", bm);

                    } catch (JSONException e) {
                        LogUtil.e(getClass().getName() + "@", e.getMessage());
                        intent.setAction("com.huawei.action.get.data.failure");
                    }
                } else if (IBaseActivity.CODE_NO_NETWORK == code) {
                    intent.setAction("com.huawei.action.no.network");
                } else {
                    intent.setAction("com.huawei.action.get.data.failure");
                }

                // As with courses and topics, the stamp and flag reset happen even when the
                // request failed.
                if (currentPage == 1) {
                    SharedPreferencesUtil.putLong(mContext, "refresh_video", System.currentTimeMillis());
                    VideoMainActivity.isClassfy = false;
                }
                mContext.sendBroadcast(intent);
            }

        }).start();
        return null;
    }

    @Override
    public Course requestTopicDetail(final Course topic, final String requestType, final int taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("areaId", topic.getId() + "");
                requestMap.put("history.deviceType", "5");
                requestMap.put("history.objectType", requestType);
                requestMap.put("history.oprator", "1");

                if (taskId != -1) {
                    requestMap.put("taskId", taskId + "");
                }

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request TopicDetail:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext,
                        CourseUrl.TOPIC_DETAIL_NEW, requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    Intent intent = new Intent("com.huawei.action.topic.detail");
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        // A null result from Topic.wrapDetail is reported through noRightFlag true
                        // with no topicDetail extra, the same signal a JSON error produces below.
                        Course topicDetail = Topic.wrapDetail(arr);
                        if (topicDetail == null) {
                            intent.putExtra("noRightFlag", true);
                            mContext.sendBroadcast(intent);
                        } else {
                            CourseUtil.showLog(CourseUtil.HTTP_TAG, "response TopicDetail:  " + topicDetail);
                            intent.putExtra("topicDetail", topicDetail);
                            intent.putExtra("baseMsg", bm);
                            mContext.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        LogUtil.e(getClass().getName() + "@", e.getMessage());
                        // A malformed body is not sent as a failure action but as the same
                        // no-right broadcast as a null detail.
                        intent.putExtra("noRightFlag", true);
                        mContext.sendBroadcast(intent);
                    }

                }
            }
        }).start();
        return null;
    }

    @Override
    public Course requestVideoDetail(final Course video, final String requestType, final int taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", "1");
                requestMap.put("pageSize", "100");
                requestMap.put("videoFolderId", video.getId() + "");

                if (taskId != -1) {
                    requestMap.put("taskId", taskId + "");
                }

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request VideoDetail:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.VIDEO_DETAIL,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Course> childVideos = VideoData.wrapChildVideoDetail(arr);
                        // A null child list produces no broadcast at all, and neither does a
                        // non-200 status or a JSON error.
                        if (childVideos != null) {
                            // optString returns "" when title or pImageId is missing, so the
                            // extras are never null strings.
                            String courseTitle = json.optString("title");
                            String pImageId = json.optString("pImageId");
                            CourseUtil.showLog(CourseUtil.HTTP_TAG, "response VideoDetail:  " + childVideos);
                            Intent intent = new Intent("com.huawei.action.video.detail");
                            intent.putExtra("title", courseTitle);
                            intent.putExtra("videoDetail", childVideos);
                            intent.putExtra("videoPimageId", pImageId);
                            intent.putExtra("baseMsg", bm);
                            mContext.sendBroadcast(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
        return null;

    }

    @Override
    public ArrayList<Course> search(final String key, final int currentPage, final int pageSize,
            int courseOrArea) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("title", key);
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request search:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.SEARCH_ALL,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        // Course.wrapSearchAll is a different parser from the list methods'
                        // wrapContent, matching the search endpoint's array.
                        ArrayList<Course> courses = Course.wrapSearchAll(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response search:  " + courses);

                        Intent intent = new Intent("com.huawei.action.search.result");
                        intent.putExtra("searchLst", courses);
                        intent.putExtra("baseMsg", bm);
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return null;
    }

    @Override
    public List<Course> requestCourseListByTopic2(final Course topic, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                requestMap.put("areaId", topic.getId() == -1 ? "" : topic.getId() + "");
                requestMap.put("type", requestType);
                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CourseList:  " + requestMap);
                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.TOPIC_COURSE_LIST,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Reads the "items" array straight from the reply without a BaseMsg. If
                        // "items" is missing, getJSONArray throws and no broadcast is sent.
                        JSONArray arr = json.getJSONArray("items");

                        List<TopicParent> tParent = Course.wrapTopic(arr);
                        Intent intent = new Intent("com.huawei.action.topic.course.list");
                        // The cast picks the Serializable overload of putExtra for a List-typed
                        // value. If the returned list were not Serializable, the
                        // ClassCastException would be caught below and nothing sent.
                        intent.putExtra("tParent", (Serializable) tParent);
                        mContext.sendBroadcast(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return null;
    }

    @Override
    public List<Course> requestCourseLsitByVideo(final Course video, final int currentPage, final int pageSize,
            final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                requestMap.put("courseId", video.getId() + "");
                // Appending "" turns a null requestType into the text "null" instead of a null
                // value.
                requestMap.put("type", requestType + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request CourseList:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.COURSE_LIST,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Course> courses = Course.wrapContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response CourseList:  " + courses);
                        Intent intent = new Intent("com.huawei.action.video.course.list");
                        intent.putExtra("courselist", courses);
                        intent.putExtra("baseMsg", bm);
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return null;
    }

    @Override
    public List<Classify> requestFirstClassify(final String requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("requestType", requestType);

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "response Classify FIRST:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext,
                        CourseUrl.CLASSIFY_LABEL_TEMP, requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        ArrayList<Classify> list = Classify.wrapFirstContent(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response Classify: FIRST " + list);

                        Intent intent = new Intent("com.huawei.action.classify.first");
                        intent.putExtra("requestType", requestType);
                        // The list produced by wrapFirstContent is stored under the key
                        // "classify_second", which receivers must use as written.
                        intent.putExtra("classify_second", list);
                        intent.putExtra("baseMsg", bm);
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return null;
    }

    @Override
    public ArrayList<Classify> requestAllClassify() {
        HashMap<String, String> requestMap = new HashMap<String, String>();

        CourseUtil.showLog(CourseUtil.HTTP_TAG, "request all Classify: ");

        HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.CLASSIFY_LABEL_V2,
                requestMap);
        if ("200".equals(resultMap.get("code").toString())) {
            String result = resultMap.get("result").toString();
            try {
                JSONObject json = new JSONObject(result);
                // Classify.parseClassify reads the whole JSON object rather than a BaseMsg array,
                // unlike requestFirstClassify.
                ArrayList<Classify> list = Classify.parseClassify(json);
                CourseUtil.showLog(CourseUtil.HTTP_TAG, "response all Classify: " + list);
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public ArrayList<MessageItem> requestMsgList(final MessageItem data, final int currentPage, final int pageSize,
            String backup) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");
                requestMap.put("clientVer", "15");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request MessageList: " + String.valueOf(data));

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.MESSAGE_LIST,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);

                        // optInt gives 0 when totalPage or replyTotalCount is missing, so
                        // receivers see zero pages rather than an error.
                        int totalPage = json.optInt("totalPage");
                        int replyTotalCount = json.optInt("replyTotalCount");

                        ArrayList<MessageItem> list = MessageItem.parseJsonList(json);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response MessageList: " + list);
                        Intent intent = new Intent("com.huawei.action.msg.list");
                        intent.putExtra("msgList", list);
                        intent.putExtra("totalPage", totalPage);
                        intent.putExtra("replyTotalCount", replyTotalCount);
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        return null;
    }

    @Override
    public MessageData requestMsgDetail(final MessageItem data, final String msgType, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // msgType is parsed once and only passed back through arg1, so the Handler can
                // tell which kind of message the detail belongs to.
                int type = PublicUtil.parseInt(msgType);
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("messageVO.msgId", data.getMsgId() + "");
                requestMap.put("currentPage", "1");
                requestMap.put("pageSize", "10");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request MessageDetail: " + String.valueOf(data));

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.MESSAGE_DETAIL,
                        requestMap);
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        MessageData msgData = MessageData.wrapDetail(json);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response MessageDetail: " + msgData);
                        // what is fixed at 17, and obj carries the MessageData; the Handler's
                        // thread, not this worker, processes the message.
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = msgData;
                        msg.arg1 = type;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        return null;
    }

    @Override
    public Map<String, String> requestMessageNewCount() {
        Map<String, String> counts = null;
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("classMethod", "msgImpl@@getMessageNewCount");
        requestMap.put("afterClientVer", "5");
        HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.GET_MESSAGE_NEW_COUNT,
                requestMap);
        if ("200".equals(resultMap.get("code").toString())) {
            counts = new HashMap<String, String>();
            String result = resultMap.get("result").toString();
            try {
                JSONObject jo = new JSONObject(result);
                // optString stores "" for any missing key. For example, a reply of {"msgCount":3}
                // yields msgCount "3" and empty strings for the other three keys.
                counts.put("msgCount", jo.optString("msgCount"));
                counts.put("rattingCount", jo.optString("rattingCount"));
                counts.put("waitAppCount", jo.optString("waitAppCount"));
                counts.put("name", jo.optString("name"));
                return counts;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return counts;
    }

    @Override
    public List<Course> requestFavoriteList(final Course course, final int currentPage, final int pageSize,
            String backup) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("currentPage", currentPage + "");
                requestMap.put("pageSize", pageSize + "");

                CourseUtil.showLog(CourseUtil.HTTP_TAG, "request favoriteList:  " + requestMap);

                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(mContext, CourseUrl.FAVORITE_LIST,
                        requestMap);
                int code = PublicUtil.parseInt(resultMap.get("code").toString());
                Intent intent = new Intent();
                if (200 == code) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        JSONArray arr = bm.getJsonArr();
                        // HomeData.getFocusList parses the favourite array, a different parser
                        // from the course list methods.
                        ArrayList<Course> courses = HomeData.getFocusList(arr);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response favoriteList:  " + courses);
                        intent.setAction("com.huawei.action.favorite.list");
                        intent.putExtra("courselist", courses);
                        intent.putExtra("baseMsg", bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        intent.setAction("com.huawei.action.get.data.failure");
                    }
                } else if (code == IBaseActivity.CODE_NO_NETWORK) {
                    intent.setAction("com.huawei.action.no.network");
                } else {
                    intent.setAction("com.huawei.action.get.data.failure");
                }
                mContext.sendBroadcast(intent);
            }

        }).start();
        return null;
    }

    @Override
    public void insertRatting(String requestType, String targetId, int rating, String contentDesc, int queryFlag) {
        request(CourseUrl.INSERT_RATTING, new String[] { "requestType", "targetId", "rating", "contentDesc", "isReply" }, new String[] {
            requestType, targetId, rating + "", contentDesc, "false" }, Entity.class, queryFlag);
    }

    private void request(String url, String[] params, String[] values, Type t, int queryFlag) {
        // Delegates with a null mock file name.
        request(url, params, values, t, queryFlag, null);
    }

    private void request(String url, String[] params, String[] values, Type t, int queryFlag,
            String mockFileName) {
        Map<String, String> requestMap = new HashMap<String, String>();
        // Parameter names and values are paired by index, so both arrays must be non-null and the
        // same length. Otherwise the map stays empty and the request is sent with no parameters.
        // For example, five names and five values give five entries.
        if (params != null && values != null && params.length == values.length) {
            for (int i = 0; i < params.length; i++) {
                requestMap.put(params[i], values[i]);
            }
        }
        // The target type t, the listener and queryFlag are passed straight to
        // MJETHttpProvider.queryByGet, which does the parsing and the callback.
        new MJETHttpProvider().queryByGet(mContext, CourseUrl.INSERT_RATTING, requestMap, t, listener, queryFlag,
                mockFileName);
    }
}
