/*
 * Shows the signed-in user's own comments ("aboutMe" = 1) in an expandable list with one group per
 * course, topic or video, and lets the user open that item or reply to a comment. Pull-to-refresh
 * and load-more call requestCommentList. It fetches one page on a worker thread and posts the
 * parsed entities to mHandler, which runs on the thread that built the activity. That handler
 * groups the entities, feeds the adapter and expands every group. A child click stores the chosen
 * group and comment, opens ReplyCommentActivity for a result, and onActivityResult sends the reply
 * from those stored fields; a successful send triggers a refresh.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.adapter.MyCommentAdapter;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.CourseCommentEntity;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.CourseUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CommentActivity extends CourseBaseActivity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, PullToRefreshView.onPullListener {
	public static final String TAG = "CommentActivity";
	public static final String REPLY_COMMENT = "replyComment";

	/**
	 * Maps a course type to its list icon: types 0–7 plus TYPE_TOPIC (11) and TYPE_VIDEO (12);
	 * several types share a drawable.
	 */
	public static SparseIntArray typePics = new SparseIntArray();
	static {
		typePics.put(0, R.drawable.style_test);
		typePics.put(1, R.drawable.style_video);
		typePics.put(2, R.drawable.style_picture);
		typePics.put(3, R.drawable.style_simulation);
		typePics.put(4, R.drawable.style_read);
		typePics.put(5, R.drawable.style_video);
		typePics.put(6, R.drawable.style_read);
		typePics.put(7, R.drawable.style_test);

		typePics.put(CommentActivity.TYPE_TOPIC, R.drawable.style_topic);
		typePics.put(CommentActivity.TYPE_VIDEO, R.drawable.style_video);

	}

	private static final int DEFAULT_PAGE_SIZE = 10;

	private ExpandableListView mExLV;
	private MyCommentAdapter mAdapter;
	/**
	 * Static, so it is shared by every instance. It is set after a reply is sent so the next
	 * successful load re-attaches the adapter to the list before notifying it.
	 */
	private static boolean needRefreshCaseReply = false;

	public static final int RESULT_CODE_REPLY_OK = 200;
	public static final int RESULT_CODE_REPLY_CANCEL = 404;
	private static final int REQUEST_CODE_REPLY = 100;
	private static final int TYPE_TOPIC = 11;
	private static final int TYPE_VIDEO = 12;
	/**
	 * Set in onChildClick and read in onActivityResult, so they must still point at the comment
	 * that was tapped when the reply screen returns.
	 */
	private Comment mCurrentSelectedComment;
	private CourseComment mCurrentSelectedCC;
	private View mEmptyLayout;
	private TextView mEmptyHint;
	private PullToRefreshView mRefreshView;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.arg1 carries the total page count and msg.arg2 says whether this was a refresh
			// or a load-more.
			case WHAT_MSG_DATA_REQUEST_SUCCESS:
				List<CourseCommentEntity> courseEntities = (List<CourseCommentEntity>) msg.obj;
				// An empty page leaves the adapter's current rows as they are and only shows the
				// empty-state view with the "no comments" hint.
				if (courseEntities == null || courseEntities.isEmpty()) {
					mRefreshView.onRefreshComplete();
					mExLV.setEmptyView(mEmptyLayout);
					mEmptyHint.setText(getResources().getString(R.string.l_nomycomment));
					return;
				}
				switch (msg.arg2) {
				// A refresh drops the old rows before the new page is set; a load-more keeps them.
				case ARG_REFRESH:
					mAdapter.clear();
					break;
				case ARG_LOADMORE:
					break;
				}
				List<CourseComment> CourseComments = classifyData(courseEntities);
				mAdapter.setData(CourseComments);
				if (needRefreshCaseReply) {
					mExLV.setAdapter(mAdapter);
					needRefreshCaseReply = false;
				}
				mAdapter.notifyDataSetChanged();
				mRefreshView.onRefreshOrLoadComplete(mAdapter.currentPage, msg.arg1);
				// Every group is expanded after each load, so replies are visible without tapping
				// the group header.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mExLV.expandGroup(i);
				}
				break;
			case WHAT_MSG_DATA_REQUEST_FAILURE:
				showToast(getResources().getString(R.string.l_get_data_failure));
				mRefreshView.onRefreshOrLoadComplete();
				break;
			case WHAT_MSG_SENDREPLY_SUCCESS:
				dismissWaitDialog();
				showToast(getResources().getString(R.string.l_discuss_success));
				mRefreshView.executeRefresh();
				needRefreshCaseReply = true;
				break;
			case WHAT_MSG_SENDREPLY_FAILURE:
				dismissWaitDialog();
				showToast(getResources().getString(R.string.l_discuss_failed));
				break;
			case WHAT_MSG_NO_NETWORK:
				showToast(getResources().getString(R.string.network_unconnected));
				mRefreshView.onRefreshOrLoadComplete();
				break;
			}
		}
		

		// Builds one group per entity left after sortAndSetData, then scans the full raw list for
		// entities with the same courseId and courseType. A reply whose parent account is null is
		// skipped, and a group left with no comments is dropped. For example, raw entries A(course
		// 5, type 1), B(5, 1) and C(5, 11) give a type-1 group holding A and B and a type-11 group
		// holding C, provided the set keeps one representative of each.
		private List<CourseComment> classifyData(List<CourseCommentEntity> courseEntities) {

			List<CourseCommentEntity> setCEs2List = sortAndSetData(courseEntities);
			List<CourseComment> CourseComments = new ArrayList<CommentActivity.CourseComment>();
			for (CourseCommentEntity ce : setCEs2List) {
				CourseComment courseComment = new CourseComment();
				courseComment.courseId = ce.courseId;
				courseComment.courseTitle = ce.courseTitle;
				courseComment.courseType = ce.courseType;
				List<Comment> comments = new ArrayList<CommentActivity.Comment>();
				for (CourseCommentEntity cEntity : courseEntities) {
					if ("true".equals(cEntity.isReply) && cEntity.parRattingW3Account == null) {
						continue;
					}
					if (cEntity.courseId != courseComment.courseId
							|| cEntity.courseType != courseComment.courseType) {
						continue;
					}

					Comment c = new Comment();
					c.content = cEntity.content;
					c.createUserId = cEntity.createUserId;
					c.isReply = cEntity.isReply;
					c.parContent = cEntity.parContent;
					c.parCreateUserId = cEntity.parCreateUserId;
					c.ratingW3Account = cEntity.ratingW3Account;
					c.parRattingW3Account = cEntity.parRattingW3Account;
					c.rattingId = cEntity.rattingId;
					c.rattingDate = cEntity.rattingDate;
					comments.add(c);
				}
				if (comments.isEmpty()) {
					continue;
				}
				courseComment.rattingList = comments;
				CourseComments.add(courseComment);
			}

			return CourseComments;
		}
	};
	private static final int WHAT_MSG_NO_NETWORK = 4;
	private static final int WHAT_MSG_SENDREPLY_FAILURE = 3;
	private static final int WHAT_MSG_SENDREPLY_SUCCESS = 1;
	private static final int WHAT_MSG_DATA_REQUEST_SUCCESS = 0;
	private static final int WHAT_MSG_DATA_REQUEST_FAILURE = 2;
	private static final int ARG_LOADMORE = 2;
	private static final int ARG_REFRESH = 1;

	/**
	 * executeRefresh runs only after initLayout has registered this activity as the pull listener
	 * and created the adapter that onRefresh pages from.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_comment);
		initLayout();
		mRefreshView.executeRefresh();
	}

	private void initLayout() {
		initTopLayout(48);
		mExLV = (ExpandableListView) findViewById(R.id.comment_ex_lv);
		mExLV.setGroupIndicator(null);
		mRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mEmptyLayout = findViewById(R.id.layout_empty_comment);
		mEmptyHint = (TextView) findViewById(R.id.emptyTxt);
		mAdapter = new MyCommentAdapter(this);
		mExLV.setAdapter(mAdapter);
		mExLV.setOnGroupClickListener(this);
		mExLV.setOnChildClickListener(this);
		mRefreshView.setPullListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		CourseComment cc = mAdapter.mList.get(groupPosition);
		int type = cc.courseType;
		Intent intent = new Intent();
		switch (type) {
		case TYPE_TOPIC:

			intent.setClass(this, TopicDetailActivity.class);
			Course topic = new Course(2);
			topic.setId(cc.courseId);
			intent.putExtra("course", topic);
			break;
		case TYPE_VIDEO:
			intent.setClass(this, VideoDetail.class);
			Course video = new Course(3);
			video.setId(cc.courseId);
			intent.putExtra("course", video);

			break;
		default:
			intent.setClass(this, CourseDetail.class);
			Course course = new Course(1);
			course.setId(cc.courseId);
			intent.putExtra("course", course);
			break;
		}

		intent.putExtra("isFromMyComment", true);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		mCurrentSelectedCC = mAdapter.mList.get(groupPosition);
		mCurrentSelectedComment = mCurrentSelectedCC.rattingList.get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("userName", mCurrentSelectedComment.ratingW3Account);
		intent.setClass(this, ReplyCommentActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REPLY);
		return true;
	}

	@Override
	public void onRefresh() {
		requestCommentList(mAdapter.getFirstPage(), ARG_REFRESH);

	}

	@Override
	public void onLoadMore() {
		requestCommentList(mAdapter.getNextPage(), ARG_LOADMORE);
	}

	/**
	 * Removes duplicates by putting the entities in a TreeSet, which uses CourseCommentEntity's
	 * own ordering. It then reverses that order. A null list yields an empty result.
	 */
	private List<CourseCommentEntity> sortAndSetData(List<CourseCommentEntity> list) {

		TreeSet<CourseCommentEntity> setCEs = new TreeSet<CourseCommentEntity>();

		if (list != null) {
			setCEs.addAll(list);
		}
		List<CourseCommentEntity> setCEs2List = new ArrayList<CourseCommentEntity>(setCEs);
		Collections.reverse(setCEs2List);
		return setCEs2List;

	}

	/**
	 * Runs the request off the UI thread and only reports back through mHandler, so all view
	 * updates stay on the handler's thread.
	 */
	private void requestCommentList(final int currentPage, final int flag) {

		new Thread() {

			@Override
			public void run() {

				Map<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("currentPage", String.valueOf(currentPage));
				requestMap.put("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
				requestMap.put("aboutMe", String.valueOf(1));
				Map<String, Object> resultMap = PhoneMPHttpRequest.requestGet(CommentActivity.this,
						CourseUrl.COMMENTS_LIST, requestMap);
				// A code that cannot be parsed becomes -1 and is reported as a failure.
				int code = PublicUtil.parseInt(resultMap.get("code").toString(), -1);

				if (code == 200) {
					String result = resultMap.get("result").toString();
					LogUtil.d("HTTP", "CourseComment Result=" + result);
					Gson gson = new Gson();
					Entity<CourseCommentEntity> entity = gson.fromJson(result,
							new TypeToken<Entity<CourseCommentEntity>>() {
							}.getType());
					List<CourseCommentEntity> list = entity.items;
					// Ceiling division gives the page count: totalCount 25 with page size 10 is 2
					// + 1 = 3 pages, and 20 is exactly 2.
					int totalPage = entity.totalCount / DEFAULT_PAGE_SIZE
							+ (entity.totalCount % DEFAULT_PAGE_SIZE == 0 ? 0 : 1);
					LogUtil.d("totalPage = " + totalPage);

					// Both branches send the same message; only arg2 differs, which decides in the
					// handler whether old rows are cleared.
					switch (flag) {
					case ARG_REFRESH:
						mHandler.obtainMessage(WHAT_MSG_DATA_REQUEST_SUCCESS, totalPage,
								ARG_REFRESH, list).sendToTarget();

						break;
					case ARG_LOADMORE:
						mHandler.obtainMessage(WHAT_MSG_DATA_REQUEST_SUCCESS, totalPage,
								ARG_LOADMORE, list).sendToTarget();
						break;

					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK) {
					mHandler.obtainMessage(WHAT_MSG_NO_NETWORK).sendToTarget();
				} else {
					mHandler.obtainMessage(WHAT_MSG_DATA_REQUEST_FAILURE).sendToTarget();
				}
			}

		}.start();

	}

	/**
	 * One group row: the item the comments belong to, with the comments that survived
	 * classifyData.
	 */
	public class CourseComment {

		public int courseId;
		public String courseTitle;
		public int courseType;
		public int rattingCount;
		public List<Comment> rattingList;
	}

	/**
	 * One child row, copied field by field from a CourseCommentEntity; the par* fields describe
	 * the comment being replied to.
	 */
	public class Comment {

		public String content;
		public long createUserId;
		public String isReply;
		public String parContent;
		public String parCreateUserId;
		public String parRattingW3Account;
		public String ratingW3Account;
		public int rattingId;
		public String rattingDate;
	}

	@Override
	protected void onLanguageChange(int extra) {
		updateLanguage();
		super.onLanguageChange(extra);
	}

	public void updateLanguage() {
		getCenterTextVew().setText(getResources().getString(R.string.l_mycomment));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUEST_CODE_REPLY:
			switch (resultCode) {
			case RESULT_CODE_REPLY_OK:
				String commentContent = data.getStringExtra(REPLY_COMMENT);
				showWaitDialog();
				requestSendReplyComment(mCurrentSelectedCC, mCurrentSelectedComment, commentContent);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the reply as a rating-0 comment whose parent is the selected comment's rattingId. The
	 * selected comment's author is passed as fromreplyUserId. Success posts a message that
	 * refreshes the list.
	 */
	private void requestSendReplyComment(final CourseComment cc, final Comment c,
			final String commentContent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int courseId = cc.courseId;

				HashMap<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("targetId", courseId + "");
				// topics and videos keep their own type, everything else is sent as a course
				int type = 10;
				if (cc.courseType == TYPE_TOPIC
						|| cc.courseType == TYPE_VIDEO) {
					type = cc.courseType;
				}
				requestMap.put("requestType", String.valueOf(type));
				requestMap.put("rating", "0");
				requestMap.put("contentDesc", commentContent);
				requestMap.put("parentId", c.rattingId + "");
				requestMap.put("isReply", "true");
				requestMap.put("fromreplyUserId", c.createUserId + "");

				CourseUtil.showLog(CourseUtil.HTTP_TAG, "request COMMENT:  " + requestMap);
				Map<String, Object> resultMap = PhoneMPHttpRequest.requestGet(CommentActivity.this,
						CourseUrl.COMMENT_SUBMIT, requestMap);
				// The code is compared as text here, whereas requestCommentList parses it to an
				// int.
				String code = resultMap.get("code").toString();
				if ("200".equals(code)) {
					mHandler.obtainMessage(WHAT_MSG_SENDREPLY_SUCCESS).sendToTarget();

				} else {
					mHandler.obtainMessage(WHAT_MSG_SENDREPLY_FAILURE).sendToTarget();
				}

			}
		}).start();
	}
}
