/*
 * Lists the resources related to the course shown by the host detail activity, in one of two modes
 * chosen from the host course's category. In topic mode (category 2), an expandable list is filled
 * from a topic-list request, and a second request then fetches rating and finish state to compute
 * each group's finish percentage. In every other mode, a flat paged list is filled from broadcasts
 * that a receiver turns into handler messages. The receiver exists only between onResume and
 * onPause, and each onResume triggers a pull-to-refresh that issues the request for the current
 * mode. getFinishStatus later reads the group percentages that the rating step wrote.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicRelateCourseAdapter;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.CourseRequestEntity;
import com.huawei.it.ilearning.sales.biz.vo.FindRatingAndStateEntity;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关联页面
 * 
 */
public class RelateCourseFragment extends Fragment {
	
	/**
	 * Request code passed to every startActivityForResult in doOnItemClick.
	 */
	public static final int RESULTCODE = 0;
	/**
	 * Request codes that tell the callback which BaseService call answered: the topic list or the
	 * later rating and state lookup.
	 */
	private static final int FLAG_TOPIC_LIST = 1;
	private static final int FLAG_FIND_RATING_AND_STATE = 2;
	private static final int FINISH_STATE_KEY = 22;
	/**
	 * Handler message codes; the receiver posts COURSE_LIST, VIDEO_LIST and FINISH_STATE_KEY, and
	 * the handler switches on them.
	 */
	public static final int COURSE_LIST = 19;
	private static final int TOPIC_LIST = 20;
	private static final int VIDEO_LIST = 24;

	/**
	 * 关联资源的id列表
	 */
	private String ids;
	/**
	 * Set once in onCreateView from the host category; afterwards only the views and adapter of
	 * one mode are non-null, so mListView and mCourseAdapter are null in topic mode and eListView
	 * and tAdapter otherwise.
	 */
	private boolean isTopic;
	/**
	 * Stays -1 until the topic host reports that its detail has loaded; while it is -1,
	 * requestFirstPage sends nothing.
	 */
	private int hasGroup = -1;
	/**
	 * Receives the parsed topic groups and resource count after each topic-list response.
	 */
	private OnTopicRelateCourseGetDataOKLsr onTopicRelateCourseGetDataOKLsr;

	/**
	 * Assigned in onActivityCreated, so requestCourse for categories 1 and 3 relies on that
	 * callback having run.
	 */
	private CoursesBiz biz;
	/** 关联课程Adapter */
	private CourseAdapter mCourseAdapter;
	private TopicRelateCourseAdapter tAdapter;

	private ListView mListView;
	private ExpandableListView eListView;
	private View emptyView;
	/**
	 * Host activity whose course category decides the mode, the request type and the empty-list
	 * text.
	 */
	private CourseDetailBaseActivity attachActivity;
	private View emptyRange;
	private TextView emptyTxt;
	private PullToRefreshView refreshView;
	/**
	 * Non-null only while registered; register checks it so a second receiver is never created
	 * over a live one.
	 */
	private ListGetDataReceiver receiver;

	/**
	 * activity onAttach寻找父activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CourseDetailBaseActivity, or this cast throws ClassCastException;
		// topic mode also casts it to TopicDetailActivity.
		attachActivity = (CourseDetailBaseActivity) activity;
	}

	@Override
	/**
	 * 初始化view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Category 2 marks a topic, which switches to the grouped layout.
		if (attachActivity.course.getCategory() == 2) {
			isTopic = true;
		}
		if (isTopic) {
			view = inflater.inflate(R.layout.comment_course_pager_topic,
					container, false);
			eListView = (ExpandableListView) view.findViewById(R.id.listview);
			tAdapter = new TopicRelateCourseAdapter(this);
			eListView.setGroupIndicator(null);
			eListView.setDivider(null);
			eListView.setAdapter(tAdapter);
			// Child clicks in the grouped list use the same static navigation as rows in the flat
			// list.
			tAdapter.setOnClildClickLsr(new TopicRelateCourseAdapter.OnChildClickLsr() {

				@Override
				public void onClick(Course c) {
					RelateCourseFragment.doOnItemClick(getActivity(), c,
							attachActivity.course.getCategory());
				}
			});
			((TopicDetailActivity) attachActivity)
					.setOnDetailGetDateFinishListener(new TopicDetailActivity.OnDetailGetDateFinishListener() {

						@Override
						public void onDetailGetDateFinish(int hasGroup) {
							// hasGroup is stored before refreshing so that requestFirstPage,
							// reached through the refresh, has a value and does not skip the
							// request.
							RelateCourseFragment.this.hasGroup = hasGroup;
							executeRefresh();
						}
					});
		} else {
			view = inflater.inflate(R.layout.comment_course_pager, container,
					false);
			mListView = (ListView) view.findViewById(R.id.listview);
			// Created without data; rows arrive later through refresh calls from the handler.
			mCourseAdapter = new CourseAdapter(getActivity(), null);
			mCourseAdapter.setAttachActivity(attachActivity);
			mListView.setAdapter(mCourseAdapter);
		}

		emptyView = view.findViewById(R.id.empty_layout);
		emptyRange = view.findViewById(R.id.emptyRange);
		emptyTxt = (TextView) view.findViewById(R.id.emptyTxt);

		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
		if (isTopic) {
			// Topic mode fetches the whole topic in one request of up to 100 items, so load-more
			// is turned off.
			refreshView.setLoadable(false);
		}

		// Category 3 (video) and category 2 (topic) each get their own empty-list text; every
		// other category uses the generic course text.
		if (attachActivity.course.getCategory() == 3) {
			emptyTxt.setText(getResources().getString(R.string.l_no_related));
		} else if (attachActivity.course.getCategory() == 2) {
			emptyTxt.setText(getResources().getString(R.string.l_no_courses));
		} else {
			emptyTxt.setText(getResources().getString(R.string.l_no_course));
		}

		emptyRange.setClickable(false);
		initListener();

		return view;
	}

	@Override
	@SuppressWarnings({ "deprecation"})
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The business object is built from the application context once the host activity exists.
		biz = CourseBizFactory.getInstance(attachActivity
				.getApplicationContext());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 执行refresh
	 */
	public void executeRefresh() {
		// refreshView is null before onCreateView, so a call from the host's callback that arrives
		// early is ignored rather than throwing.
		if (refreshView != null) {
			refreshView.executeRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with register in onResume; clearing the field lets the next onResume build and
		// register a new receiver.
		getActivity().unregisterReceiver(receiver);
		receiver = null;
	}

	/**
	 * 注册广播接收器并刷新
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered before the refresh so that list broadcasts produced by the
		// refresh's request are caught.
		register();
		executeRefresh();
	}

	private void register() {
		if (receiver == null) {
			String[] actions = new String[] {
					"com.huawei.action.course.list.relate",
					"action_obj_finish_state",
					"com.huawei.action.topic.course.list",
					"com.huawei.action.video.course.list" };
			receiver = new ListGetDataReceiver(getActivity(), mHandler,
					refreshView, mCourseAdapter, actions);
			receiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onReceive(Intent intent) {

					// Related-course results are repackaged into a COURSE_LIST message: paging
					// info in the bundle and the list in obj, so the handler does the view work.
					if ("com.huawei.action.course.list.relate".equals(intent.getAction())) {
						BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
						Bundle bundle = new Bundle();
						bundle.putSerializable("baseMsg", b);
						ArrayList<Course> list =  (ArrayList<Course>) intent.getSerializableExtra("courselist");
						 
						Message msg = mHandler.obtainMessage();
						msg.what = COURSE_LIST;
						msg.obj = list;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else if ("com.huawei.action.topic.course.list".equals(intent.getAction())) {
						// 专题课程列表不在此处理
					} else if ("com.huawei.action.video.course.list".equals(intent.getAction())) {
						// Video results use the same packaging but VIDEO_LIST, because their
						// paging is read differently in the handler.
						BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
						Bundle bundle = new Bundle();
						bundle.putSerializable("baseMsg", b);
						ArrayList<Course> l =  (ArrayList<Course>) intent.getSerializableExtra("courselist");
						 
						Message msg = mHandler.obtainMessage();
						msg.what = VIDEO_LIST;
						msg.obj = l;
						msg.setData(bundle);
						
						mHandler.sendMessage(msg);
					} else if ("action_obj_finish_state"
							.equals(intent.getAction())) {
						// Defaults to 1 when the intent carries no finish state; the value travels
						// under the key "highest_scorse".
						int finishState = intent.getIntExtra(
								"obj_finish_state", 1);
						Message msg = mHandler.obtainMessage();
						msg.what = FINISH_STATE_KEY;
						Bundle data = new Bundle();
						data.putInt("highest_scorse", finishState);
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 设置关联课程 获取到数据的回调
	 * 
	 * @param lsr
	 */
	public void setOnTopicRelateCourseGetDataOKLsr(
			OnTopicRelateCourseGetDataOKLsr lsr) {
		// Stored listener, called from the callback each time a topic list has been parsed.
		onTopicRelateCourseGetDataOKLsr = lsr;
	}

	/**
	 * 课程详情页面获取关联课程& 专题 获取关联课程
	 */
	public interface OnTopicRelateCourseGetDataOKLsr {
		/**
		 * tList holds the parsed groups; resCount is parsed from the response and is -1 when it
		 * isn't a number.
		 */
		public void onTopicRelateCourseGetDataOK(List<TopicParent> tList,
				int resCount);
	}

	/**
	 * 初始化监听 事件
	 */
	private void initListener() {
		// Topic mode always asks for page 1 (requestFirstPage ignores the page anyway), and
		// onLoadMore does nothing.
		if (isTopic) {
			refreshView.setPullListener(new PullToRefreshView.onPullListener() {

				@Override
				public void onRefresh() {
					requestCourse(1);
				}

				@Override
				public void onLoadMore() {

				}
			});
		} else {
			refreshView.setPullListener(new PullToRefreshView.onPullListener() {

				@Override
				public void onRefresh() {
					// The adapter supplies the page numbers: loadingFirstPage for pull-down and
					// loadingNextPage for load-more.
					RelateCourseFragment.this.requestCourse(mCourseAdapter.loadingFirstPage());
				}

				@Override
				public void onLoadMore() {
					RelateCourseFragment.this.requestCourse(mCourseAdapter.loadingNextPage());
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Course c = mCourseAdapter.getItem(position);
					RelateCourseFragment.doOnItemClick(getActivity(), c,
							attachActivity.course.getCategory());
				}
			});
		}
	}

	/**
	 * 跳转到详情页
	 * 
	 * @param context
	 *            publicActivity
	 * @param childCourse
	 *            当前clickitem
	 * @param parentCategory
	 *            -->父item Category
	 */
	public static void doOnItemClick(Activity context, Course childCourse,
			int parentCategory) {
		// Task type is checked before category: 5 opens a task, 7 a practice, 6 a questionnaire
		// within its date window; otherwise the item's category picks the detail screen.
		Intent intent = new Intent();
		if (childCourse.getTaskType() == 5) {
			intent.setClass(context, MyTaskDetailActivity.class);
			// The task id goes as a string, the practice id below as an int, where -1 means the
			// paper id did not parse.
			intent.putExtra("intent_activityId", ""
					+ childCourse.getId());
			context.startActivityForResult(intent, RESULTCODE);
		} else if (childCourse.getTaskType() == 7) {
			intent.setClass(context, MyPractiseActivity.class);
			intent.putExtra("intent_practiseId", PublicUtil
					.parseInt("" + childCourse.getPaperId(), -1));
			context.startActivityForResult(intent, RESULTCODE);
		} else if (childCourse.getTaskType() == 6) {// 问卷
			// Dates are compared as strings; with this fixed-width year-first pattern, string
			// order matches time order if getBeginDate and getEndDate use the same pattern.
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String todaty = sdf.format(new Date());
			String startDate = PushMesUtil.getStringNotNull(childCourse
					.getBeginDate());
			String endDate = PushMesUtil.getStringNotNull(childCourse
					.getEndDate());
			// compareTo >= 1 means strictly later, so a start time equal to now counts as started
			// and an end time equal to now is not yet expired.
			if (startDate.compareTo(todaty) >= 1) {
				PublicUtil.squareToast(context,
						context.getString(R.string.l_not_start), null,
						Toast.LENGTH_LONG).show();
			} else if (todaty.compareTo(endDate) >= 1) {
				PublicUtil
						.squareToast(context,
								context.getString(R.string.l_other_expired),
								null, Toast.LENGTH_LONG).show();
			} else {
				intent.setClass(context, MyQuestionnaireActivity.class);
				intent.putExtra("intent_title",
						childCourse.getTitle());
				intent.putExtra("intent_activityId", ""
						+ childCourse.getPaperId());
				context.startActivityForResult(intent, RESULTCODE);
			}
		} else {
			// Category 1 opens a course and 3 a video, each with "show"=1 when opened from a
			// topic; 15 (book) and 16 (case) open without a result and pass the id as an int.
			if (childCourse.getCategory() == 1) {
				intent.setClass(context, CourseDetail.class);
				int category = parentCategory;
				if (category == 2) {
					intent.putExtra("show", 1);
				}
				intent.putExtra("course", childCourse);
				context.startActivityForResult(intent, RESULTCODE);
			} else if (childCourse.getCategory() == 3) {
				intent.setClass(context, VideoDetail.class);
				int category = parentCategory;
				if (category == 2) {
					intent.putExtra("show", 1);
				}
				intent.putExtra("course", childCourse);
				context.startActivityForResult(intent, RESULTCODE);
			} else if (childCourse.getCategory() == 15) {// 书籍详情页面
				intent.setClass(context, BookDetailActivity.class);
				intent.putExtra("intent_extra_book_id",
						PublicUtil.parseInt("" + childCourse.getId(), -1));
				context.startActivity(intent);
			} else if (childCourse.getCategory() == 16) {// 案例详情页面
				intent.setClass(context, CaseDetailActivity.class);
				intent.putExtra("intent_extra_case_id",
						PublicUtil.parseInt("" + childCourse.getId(), -1));
				context.startActivity(intent);
			}
			// For any non-task item, the host activity is closed unless the parent is a topic
			// (category 2), which keeps the topic page on the back stack.
			if (parentCategory != 2) {
				context.finish();
			}
		}
	}

	/**
	 * 根据 类型发送请求
	 */
	private void requestCourse(int pager) {
		// Category 1 asks for 10 items of type "3"; category 2 loads the full topic and ignores
		// pager; category 3 asks for 10 items of type "5"; any other category sends no request.
		int category = attachActivity.course.getCategory();
		if (category == 1) {
			biz.requestCourseListV3(attachActivity.course, pager, 10, "3",true);
		} else if (category == 2) {
			requestFirstPage();
		} else if (category == 3) {
			biz.requestCourseLsitByVideo(attachActivity.course, pager, 10, "5");
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; any exception while handling a message is printed and swallowed.
	 */
	protected Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			try{
			switch (msg.what) {
			case COURSE_LIST: {
				BaseMsg bm = (BaseMsg)msg.getData().getSerializable("baseMsg");

				// Paging uses an extra-row marker: with pageSize 10 and 11 rows returned, the last
				// row is dropped and totalPage becomes currentPage + 1, which allows load-more;
				// with 10 or fewer rows, this page is the last.
				int currentPage = bm.getCurrentPage();
				int totalPage = currentPage;
				ArrayList<Course> temp = (ArrayList<Course>) msg.obj;
				// 多取一条用于判断是否还有下一页
				if (temp != null && temp.size() > bm.getPageSize()) {
					temp.remove(temp.size() - 1);
					totalPage = currentPage + 1;
				}
				if (mCourseAdapter != null && mListView != null && temp != null) {
					// Rows are deduplicated by paper id before the adapter sees them; the empty
					// view is attached only once a list has arrived.
					ArrayList<Course> courses = repeateCourse(temp);
					mCourseAdapter.refresh(courses);
					mListView.setEmptyView(emptyView);
				}
				// Runs even when the list is null, so the pull indicator always stops for this
				// page.
				refreshView
						.onRefreshOrLoadComplete(currentPage, totalPage);
				break;
			}
			 case VIDEO_LIST:{

				BaseMsg bam  = (BaseMsg) msg.getData().getSerializable("baseMsg");
				int cPage = bam.getCurrentPage();
	            // Video responses give the total page count directly instead of the extra-row
	            // marker.
	            int tPage = bam.getPageTotal();
			 	if(mCourseAdapter != null && mListView != null && msg.obj != null){
					ArrayList<Course> tempList = (ArrayList<Course>) msg.obj;
					tempList = repeateCourse(tempList);
					mCourseAdapter.refresh(tempList);
					mListView.setEmptyView(emptyView);
				}
				refreshView.onRefreshOrLoadComplete(cPage, tPage);
				break;
			 }
			case TOPIC_LIST: {
				List<TopicParent> tList = (List<TopicParent>) msg.obj;
				LogUtil.d("tList="+tList);
				if (tList != null && tAdapter != null && eListView != null) {
					// Groups are replaced and the list invalidated; a lone group is expanded so
					// its children show at once.
					tAdapter.setPList(tList);
					tAdapter.notifyDataSetInvalidated();
					if (tAdapter.getGroupCount() == 1) {
						eListView.expandGroup(0);
					}
					eListView.setEmptyView(emptyView);
				}
				refreshView.onRefreshComplete();
				break;
			}
			default:
				break;
		}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// Removes repeated entries by paper id, keeping the first occurrence; courses whose paper
		// id is 0 or negative are never treated as repeats.
		private ArrayList<Course> repeateCourse(ArrayList<Course> courses){
			// Order is preserved and the check is quadratic; paper ids 4, 0, 4, 0 give 4, 0, 0.
			ArrayList<Course> tempList = new ArrayList<Course>();
			for (int i = 0; i < courses.size(); i++) {
				Course course = courses.get(i);
				boolean isRepeated = false;
				for (int j = 0; j < tempList.size(); j++) {
					Course c = tempList.get(j);
					if(course.getPaperId() > 0){
						if(course.getPaperId() == c.getPaperId()){
							isRepeated = true;
							break;
						}
					}
				}
				if(!isRepeated){
					tempList.add(course);
				}
				
			}
			return tempList;
		}
	};

	/**
	 * 请求第一页
	 */
	private void requestFirstPage() {
		// Without hasGroup the request is skipped; onDetailGetDateFinish later sets it and
		// refreshes again.
		if (hasGroup != -1) {
			// Runs on a background thread and asks for page 1 with size 100 for this course id and
			// hasGroup.
			ThreadUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						BaseService.execWithParams(attachActivity,
								FLAG_TOPIC_LIST,
								CourseRequestEntity.GET_TOPIC_LIST_OPT_V2,
								callback,
								attachActivity.course.getId(),
								1,
								100,
								hasGroup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			try {
				switch (requestCode) {
					case FLAG_FIND_RATING_AND_STATE:
						// Each child is matched to the first entity whose courseId equals the
						// child's paper id for categories 5, 6 and 7, or the child's id for every
						// other category.
						List<FindRatingAndStateEntity> list = re.getList(FindRatingAndStateEntity.class);
						for (int i = 0; i < tAdapter.getGroupCount(); i++) {
							int finishCount = 0;
							TopicParent group = tAdapter.getGroup(i);
							for (int j = 0; j < group.cList.size(); j++) {
								Course c = group.cList.get(j);
								for (int k = 0; k < list.size(); k++) {
									FindRatingAndStateEntity entity = list.get(k);
									int finishState = entity.finishState;
									if ((c.getCategory() == 5)
											|| (c.getCategory() == 6)
											|| (c.getCategory()== 7)) {// 任务 考试
										if (entity.courseId.equals(""
												+ c.getPaperId())) {
											// Finish state 3 is counted as finished; task state 0
											// is stored as 3.
											if (finishState == 3) {
												finishCount++;
											}

											if (entity.taskState == 0) {
												c.setTaskState(3);
											} else {
												c.setTaskState(entity.taskState);
											}
											c.setFinishState(finishState);
											group.cList.set(j, c);
											break;
										}
									} else if (c.getCategory() == 16) {// 案例
										if (entity.courseId.equals(""
												+ c.getId())) {
											c.setAcclaimNumber(entity.acclaimNumber);
											// A case counts as finished when taskState is 100 or
											// more; otherwise it keeps the entity's finishState.
											if (entity.taskState >= 100) {// 已学完
												finishState = 3;
												finishCount++;
											}
											c.setFinishState(finishState);
											group.cList.set(j, c);
											break;
										}
									} else if (c.getCategory() == 15) {// 书籍
										if (entity.courseId.equals(""
												+ c.getId())) {
											c.setAcclaimNumber(entity.acclaimNumber);
											// Books map taskState to a finish state: 100 or more
											// gives 3, 0 or less gives 1, anything in between
											// gives 2.
											if (entity.taskState >= 100) {// 已学完
												finishState = 3;
												finishCount++;
											} else if (entity.taskState <= 0) {// 未开始
												finishState = 1;
											} else {// 学习中
												finishState = 2;
											}
											c.setFinishState(finishState);
											group.cList.set(j, c);
											break;
										}
									} else {// courses videos
										if (entity.courseId.equals(""
												+ c.getId())) {
											c.setAcclaimNumber(entity.acclaimNumber);
											c.setFinishState(finishState);

											if (finishState == 3) {
												finishCount++;
											}
											group.cList.set(j, c);
											break;
										}
									}
								}
							}
							// Three finished children out of four give round(75.0) = 75, stored as
							// "75%"; an empty group divides 0 by 0, and Math.round(NaN) returns 0,
							// so it gets "0%".
							group.finishPercent = Math
									.round((float) finishCount
											/ (float) group.cList.size() * 100)
									+ "%";
						}
						// One notification after all groups are updated redraws the list once.
						tAdapter.notifyDataSetChanged();
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			if (requestCode == FLAG_TOPIC_LIST) {
				try {
					// Index 0 holds the groups, 1 the ids and 2 the resource types for the rating
					// request, and 3 the resource count.
					Object[] objs = CourseRequestEntity
							.parseTopicResult(jsonResult);
					List<TopicParent> tList = (List<TopicParent>) objs[0];
					// A null group list leaves the adapter unchanged, but ids, types and count are
					// still read and the rating request is still sent.
					if (tList != null) {
						tAdapter.setPList(tList);
						if (tAdapter.getGroupCount() == 1) {
							eListView.expandGroup(0);
						}
					}
					ids = objs[1].toString();
					String resTypes = objs[2].toString();
					int resCount = PublicUtil.parseInt("" + objs[3], -1);
					if (onTopicRelateCourseGetDataOKLsr != null)
						onTopicRelateCourseGetDataOKLsr.onTopicRelateCourseGetDataOK(tList, resCount);

					// The rating and state lookup runs off the calling thread and reuses this
					// callback, answering under FLAG_FIND_RATING_AND_STATE.
					ThreadUtils.execute(new Runnable() {

						@Override
						public void run() {
							try {
								BaseService
										.execWithParams(
												attachActivity,
												FLAG_FIND_RATING_AND_STATE,
												CourseRequestEntity.FIND_RATING_AND_STATE,
												callback, ids, resTypes);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onFinish(int requestCode) {
			// Only the topic-list request stops the refresh, as page 1 of 1, and attaches the
			// empty view.
			if(requestCode == FLAG_TOPIC_LIST){
				refreshView.onRefreshOrLoadComplete(1, 1);
				eListView.setEmptyView(emptyView);
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 根据各分组的完成百分比计算专题完成状态
	 * @return 0 无数据, 1 未完成任何内容, 2 部分完成, 3 全部完成
	 */
	public int getFinishStatus() {
		// Group percentages are summed: "100%" and "50%" give 150, which is neither 0 nor 2 × 100,
		// so the result is 2. With no adapter the result is 0, while an adapter with no groups
		// gives 1 because the sum stays 0.
		int i = 0;
		if(tAdapter != null){
			double count = 0;
			for (int index = 0; index < tAdapter.getGroupCount(); index++) {
				TopicParent group = tAdapter.getGroup(index);
				String finishPercentStr = group.finishPercent;
				if(finishPercentStr != null && finishPercentStr.contains("%")){
					// Only the text before the first "%" is parsed; a group with no percentage
					// adds nothing.
					double finishPercent = Double.parseDouble(finishPercentStr.substring(0, finishPercentStr.indexOf("%")));
					count += finishPercent;
				}
			}
			if(count == 0){
				i = 1;
			}else if(count == tAdapter.getGroupCount()*100){
				i = 3;
			}else{
				i = 2;
			}
		}
		return i;
	}
}
