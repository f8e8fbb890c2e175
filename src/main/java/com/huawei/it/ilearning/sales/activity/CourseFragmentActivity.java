/*
 * Fragment showing a pull-to-refresh course list filtered by a classification chosen through
 * ClassifyHelper. On first view creation it asks refreshView for cached data, which is posted back
 * to mHandler as CACHE_COURSE_LIST. That case applies the cached classification, then starts a
 * network refresh. Pull and load-more callbacks request pages through CoursesBiz and arm a
 * 20-second timeout. Broadcast results are repackaged by the receiver listener as COURSE_LIST
 * messages; mHandler then updates the adapter, paging and classify button, and cancels the
 * timeout. Static currentRootId and currentSecondId hold the chosen classification, and -12 means
 * none.
 */
package com.huawei.it.ilearning.sales.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.ClassifyHelper;
import com.huawei.it.ilearning.sales.activity.course.CourseAdapter;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.CacheList;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseFragmentActivity extends BaseFragment implements AdapterView.OnItemClickListener, ClassifyHelper.OnConditionChange {
	private static final int COURSE_LIST = 17;
	private Activity mContext;
	private CourseAdapter mAdapter = null;
	private ArrayList<Course> datas = new ArrayList<Course>();
	private ListView courseListView;
	private CoursesBiz courseBiz;
	private LinearLayout emptyView;
	private ClassifyHelper classifyHelper;
	private ListGetDataReceiver mReceiver;
	/**
	 * Static, so the chosen ids are shared by every instance and outlive any single view.
	 */
	public static long currentRootId=0;
	public static long currentSecondId=0;

	private TextView emptyTxt;

	/**
	 * Sent when the data has not changed: the handler only ends the refresh animation and cancels
	 * the timeout.
	 */
	private static final int MSG_NO_NEED_REFRESH = 5457255;

	private View mView;

	@Override
	public void refreshClassifyStatus(long rid, long sid) {
		// -12 stands for no classification: it shows the default icon and resets both static ids
		// to 0. Any other value shows the chosen icon and stores the pair.
		if(rid == -12){
			classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
			resetCurrentClassifyIds(0);

		}else{
			classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
			setCurrentClassifyIds(rid,sid);;
		}

	}

	private PullToRefreshView refreshView;	
	/**
	 * Cleared when the view is first created and set by onChange once a classification is picked.
	 */
	public static boolean isClassfy = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_NEED_REFRESH:
				refreshView.onRefreshComplete();
				mHandler.removeMessages(ListGetDataReceiver.MSG_TIMEOUT);
				break;

			case COURSE_LIST:
				@SuppressWarnings("unchecked")
				ArrayList<Course> courses = (ArrayList<Course>) msg.obj;
				Bundle data = msg.getData();
				BaseMsg bm = (BaseMsg) data.getSerializable("baseMsg");
				int currentPage = bm.getCurrentPage();
				// The request may return one item more than the page size to signal another page.
				// With page size 10 and 11 items, the eleventh is dropped and totalPage becomes
				// currentPage + 1. With 10 or fewer, totalPage equals currentPage and no further
				// page is offered.
				int totalPage = currentPage;
				if (courses != null && courses.size() > bm.getPageSize()) {
					courses.remove(courses.size() - 1);
					totalPage = currentPage + 1;
				}
				// 点击过目录按钮后，需要重新设置列表的适配器
				if (needForceRefresh) {
					mAdapter.refresh(courses, false);
					courseListView.setAdapter(mAdapter);
					needForceRefresh = false;
				} else {
					mAdapter.refresh(courses);
				}

				// Only page 1 hands the list to refreshView together with the classification ids,
				// sort index and name; later pages report paging alone.
				if(currentPage==1){
					String classifyName = classifyHelper.getClassifyTxt();
					refreshView.onRefreshOrLoadComplete(currentPage, totalPage, courses, "2", classifyHelper.currentRootId,
							classifyHelper.currentSecondId, classifyHelper.getSortIndex(), classifyName);
				}else {
					refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
				}

				// Keeps the button icon and static ids in step with classifyHelper after each
				// load.
				refreshClassifyStatus(classifyHelper.currentRootId, classifyHelper.currentSecondId);
				courseListView.setEmptyView(emptyView);
				// 移除超时操作
				mHandler.removeMessages(ListGetDataReceiver.MSG_TIMEOUT);
				break;
			// 请求超时
			case ListGetDataReceiver.MSG_TIMEOUT:
				if (mContext != null) {
					ToastUtils.toastShort(mContext, getResources().getString(R.string.l_time_out));
				}
				courseListView.setEmptyView(emptyView);
				refreshView.onRefreshOrLoadComplete();
				break;
			// 缓存数据
			case PullToRefreshView.CACHE_COURSE_LIST:
				@SuppressWarnings("unchecked")
				HashMap<CacheList, List<Course>> cacheMap = (HashMap<CacheList, List<Course>>) msg.obj;
				Set<Map.Entry<CacheList,List<Course>>> set = cacheMap.entrySet();
				CacheList cache = null;
				List<Course> list = null;
				Iterator<Map.Entry<CacheList,List<Course>>> it = set.iterator();
				// Only the first map entry is used; an empty map leaves cache and list null and
				// skips straight to the refresh.
				if(it.hasNext()) {
					Map.Entry<CacheList,List<Course>> entry= it.next();
					cache = entry.getKey();
					list = entry.getValue();
				}
				if(null != cache&&null != list) {
					String rootId = cache.getRootId();
					String secondId = cache.getSecondId();
					String classifyName = cache.getClassifyName();
					// Ids that cannot be parsed fall back to -12, which shows the list as
					// unclassified.
					long rid = PublicUtil.parseLong(rootId, -12);
					long sid = PublicUtil.parseLong(secondId, -12);
					refreshClassifyStatus(rid, sid);
					classifyHelper.setCurrentIndex(rid, sid, classifyName);
					// 刷新数据
					mAdapter.refresh(list);
				}
				// Runs whether or not cached data was found, so fresh data always replaces the
				// cached list.
				refreshView.executeRefresh("2");
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Returns a new fragment on each call.
	 */
	public static CourseFragmentActivity getInstance() {
		CourseFragmentActivity courseActivity = new CourseFragmentActivity();
		return courseActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is recreated, the inflated view is reused. The receiver is registered
		// again because onDestroyView unregistered it.
		if (mView != null) {
			register();
			return mView;
		}
		mView = inflater.inflate(R.layout.course_main, container,false);
		isClassfy = false;
		initSelf(mView);
		classifyHelper.onInit(this, 1);
		return mView;
	}

	@Override
	protected void forceRefresh() {
		super.forceRefresh();
		if (refreshView != null) {
			refreshView.executeRefresh(true);
		}
	}

	private void initSelf(View v) {
		courseBiz = CourseBizFactory.getInstance(mContext);
		courseListView = (ListView) v.findViewById(R.id.course_list);
		refreshView = (PullToRefreshView) v.findViewById(R.id.main_pull_refresh_view);
		emptyView = (LinearLayout) v.findViewById(R.id.empty_Layout);
		emptyTxt = (TextView) v.findViewById(R.id.emptyTxt);
		classifyHelper = new ClassifyHelper(this, mContext, v);
		mAdapter = new CourseAdapter(mContext, datas);
		courseListView.setAdapter(mAdapter);
		courseListView.setOnItemClickListener(this);
		
		initListener();
		// Runs last so the adapter, refreshView and receiver exist before the cache message
		// reaches mHandler.
		requestData();
	}

	private void initListener() {
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {

			// header回调
			@Override
			public void onRefresh() {
				if (courseBiz != null) {
					// A Course object is used only to carry the classification and sort for the
					// request.
					Course course = new Course(1);
					course.setRootId(classifyHelper.currentRootId);
					course.setSecondId(classifyHelper.currentSecondId);
					course.setSort(classifyHelper.getSortIndex());
					courseBiz.requestCourseListV2(course,mAdapter.loadingFirstPage(), mAdapter.getPageSize(), "");
					// 超时提示
					mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
				}
			}

			// footer回调
			@Override
			public void onLoadMore() {
				if (courseBiz != null) {
					Course course = new Course(1);
					// The adapter supplies the page number to request next.
					int currentPage = mAdapter.loadingNextPage();
					course.setRootId(classifyHelper.currentRootId);
					course.setSecondId(classifyHelper.currentSecondId);
					course.setSort(classifyHelper.getSortIndex());
					courseBiz.requestCourseListV2(course, currentPage, mAdapter.getPageSize(), "");
					mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
				}
			}
		});
		register();

	}

	private void register() {

		String actions[] = { "com.huawei.action.course.list", "action_course_no_need_refresh"};
		// A new receiver is built for the two actions on each call, replacing the previous
		// mReceiver reference.
		mReceiver = new ListGetDataReceiver(getActivity(), mHandler, refreshView, mAdapter, actions);
		mReceiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Intent intent) {
				String action = intent.getAction();
				// Converts the broadcast into a handler message, so list updates run on the
				// handler's thread.
				if("com.huawei.action.course.list".equals(action)){
					BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
					Bundle bundle = new Bundle();
					bundle.putSerializable("baseMsg", b);
					ArrayList<Course> courses = (ArrayList<Course>) intent.getSerializableExtra("courselist");
					Message msg = mHandler.obtainMessage();
					msg.what = COURSE_LIST;
					msg.obj = courses;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}else if("action_course_no_need_refresh".equals(action)){//数据没更新
					mHandler.sendEmptyMessage(MSG_NO_NEED_REFRESH);
				}
			}

		});

		classifyHelper.setReceiver();
	}

	private void requestData() {
		refreshView.executeRefreshForCacheMap("2",mHandler);
	}

	@Override
	public void onLanguageChange(int languagePosition) {
		setText(languagePosition);
	}

	private void setText(final int Position) {
		if(classifyHelper!=null){
		classifyHelper.SetEditViewHint();
		}
		emptyTxt.setText(getResources().getString(R.string.l_no_course));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles the return from ClassifyHelperActivity, assuming it was started with request
		// code 1. The returned text is restored into the search box. If the left button was tapped
		// there, the classify button click is replayed here.
		if (requestCode == 1 && resultCode == ClassifyHelperActivity.ACTIVITY_RESULT_SEARCH) {
			classifyHelper.SetEditViewText(intent.getStringExtra(ClassifyHelperActivity.INTENT_SEARCH_CONTENT));
			if (intent.getBooleanExtra(ClassifyHelperActivity.INTENT_ONCLICK_CLASSIFY, false)) {
				classifyHelper.btn_classfy.performClick();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
			// If unregistering throws, the helper cleanup and message removal after it are
			// skipped.
			try {
				mContext.unregisterReceiver(mReceiver);
				classifyHelper.onDestroy();
				mHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	@Override
	public void onChange(int childIndex, long rootId, long secondId, int isRefresh) {
		LogUtil.d("onChange course "+isRefresh);
		if (refreshView != null) {
			isClassfy = true;
			// The ids are stored before the refresh so the pull callbacks request the newly chosen
			// classification from classifyHelper.
			setCurrentClassifyIds(rootId,secondId);
			setBtnClassifyBackground(rootId);
			refreshView.executeRefresh(true);
		}
	}

	private void setBtnClassifyBackground(long rid) {
		// 设置目录背景颜色
		if(rid == -12){
			classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
		}else{
			classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
		}

	}

	@Override
	protected void setCurrentClassifyIds(long r,long s) {
		CourseFragmentActivity.currentRootId = r;
		if(r == -12){
			CourseFragmentActivity.currentSecondId = 0;	
		}else{
			CourseFragmentActivity.currentSecondId = s;
		}
		
	}

	@Override
	protected void resetCurrentClassifyIds(long i) {
		currentRootId = i;
		currentSecondId = i;
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Course course = mAdapter.getItem(position);
		// The first tap sets feature to 1 and redraws the list before the detail screen opens;
		// later taps skip the redraw.
		if(course.getFeature() != 1) {
			course.setFeature(1);
			mAdapter.notifyDataSetChanged();
		}

		Intent intent = new Intent(mContext, CourseDetail.class);
		intent.putExtra("course", course);
		startActivity(intent);
	}
}
