/*
 * Shows the search results for a keyword passed in the launching intent, one page of courses at a
 * time. requestData and the pull listener ask the course business object for a page and schedule a
 * TIMEOUT message 20 seconds later. The results come back as a broadcast, which MyDataReceiver
 * repacks into a SEARCH message for mHandler. The handler refreshes the adapter, ends the pull
 * state and cancels pending timeouts. onCreate calls initSelf before initListener and requestData
 * because both use the adapter and views, and requestData needs the business object that
 * initListener sets.
 */
package com.huawei.it.ilearning.sales.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseAdapter;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;

import java.util.ArrayList;

public class SearchResultActivity extends CourseBaseActivity {

	/**
	 * Both codes travel only through mHandler: SEARCH carries a result page, and TIMEOUT fires
	 * when no result arrives within 20 seconds.
	 */
	public static final int SEARCH = 19;

	public static final int TIMEOUT = 20;

	private PullToRefreshView refreshView;

	private View emptyView;
	
	private TextView emptyTxt;

	private CoursesBiz biz;

	private CourseAdapter mAdapter;

	private ListView search_result_lst;

	private MyDataReceiver mReceiver;
	
	private ProgressDialog show;
	
	/**
	 * Read once in requestData and reused by every pull-to-refresh, load-more and item click.
	 */
	private String key;
	
	public static final String TYPE_FLAG = "typeFlag";

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both outcomes, results or timeout, close the loading dialog; show stays null when
			// the key was empty.
			if(show != null && show.isShowing()) {
				show.dismiss();
			}
			switch (msg.what) {
			case SEARCH:
				BaseMsg bm = (BaseMsg) msg.getData().getSerializable("baseMsg");
				// The adapter's page number is read before refresh and handed to the pull view
				// together with the server's page total.
				int currentPage = mAdapter.getCurrentPage();
				int totalPage = bm.getPageTotal();			
				@SuppressWarnings("unchecked")
				ArrayList<Course> courses = (ArrayList<Course>) msg.obj;
				mAdapter.refresh(courses);
				
				// The empty view is attached only after a response, so the "no results" text does
				// not flash while the first request is still loading.
				search_result_lst.setEmptyView(emptyView);

				refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
				// This clears every pending TIMEOUT, including those queued by earlier pulls, so a
				// stale timeout cannot toast after results have arrived.
				mHandler.removeMessages(TIMEOUT);
				break;
			case TIMEOUT:
				PublicUtil
						.squareToast(
								SearchResultActivity.this,
								getResources().getString(R.string.l_time_out),
								null, 0).show();
				// On timeout the adapter keeps its current rows and only the pull state is ended.
				search_result_lst.setEmptyView(emptyView);
				refreshView.onRefreshOrLoadComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result);

		initTopLayout(48);

		initSelf();

		initListener();

		requestData();
	}

	private void initSelf() {
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

		search_result_lst = (ListView) findViewById(R.id.search_result_lst);

		emptyView = findViewById(R.id.empty_layout);
		
		emptyTxt = (TextView) findViewById(R.id.emptyTxt);

		mAdapter = new CourseAdapter(this, null);
		//需要显示课程属性
		mAdapter.setSearchFlag(true);

		search_result_lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category picks the detail screen. For example, category 15 opens the book
				// screen with a numeric id, where parseInt gives -1 if the id is not a number.
				// Categories 1, 2, 3 and 16 pass the whole course instead.
				Course course = mAdapter.getItem(position);
				Intent intent = new Intent();
				//课程
				if (course.getCategory() == 1) {
					intent.setClass(getApplicationContext(), CourseDetail.class);
					intent.putExtra("course", course);
				} 
				//专题研讨
				else if (course.getCategory() == 2) {
					// Topic courses always leave with feature set to 1.
					if(course.getFeature()!=1)
						course.setFeature(1);
					intent.setClass(getApplicationContext(), TopicDetailActivity.class);
					intent.putExtra("course", course);
				}
				//视频课程
				else if (course.getCategory() == 3) {
					intent.setClass(getApplicationContext(), VideoDetail.class);
					intent.putExtra("course", course);
				}
				else if (course.getCategory() == 16) {
					intent.setClass(getApplicationContext(), CaseDetailActivity.class);
					intent.putExtra("course", course);
				}
				else if (course.getCategory() == 15) {
					intent.setClass(getApplicationContext(), BookDetailActivity.class);
					intent.putExtra("intent_extra_book_id", PublicUtil.parseInt(course.getId()+"", -1));
				}
				else if (course.getCategory() == 17) {
					intent.setClass(getApplicationContext(), MoocCourseDetailActivity.class);
					intent.putExtra("intent_extra_mooc_course_id", course.getId());
					intent.putExtra("intent_extra_is_from_home", true);
				} else {
					// Unknown categories do nothing, and no activity is started.
					return;
				}
				//加入搜索关键字
				intent.putExtra("key", key);

				startActivity(intent);
			}
		});

		search_result_lst.setAdapter(mAdapter);

	}

	private void initListener() {
		// Must run before requestData, which calls biz.search.
		biz = CourseBizFactory.getInstance(getApplicationContext());

		mReceiver = new MyDataReceiver();

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.search.result");

		// Not exported, so only this app's own search result reaches the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}

		refreshView.setPullListener(new PullToRefreshView.onPullListener() {

			@Override
			public void onRefresh() {
				// The adapter supplies the page number and moves its own paging state, and each
				// request asks for 10 items.
				biz.search(key, 
						mAdapter.loadingFirstPage(),
						10, 0);
				mHandler.sendEmptyMessageDelayed(TIMEOUT, 20000L);
			}

			@Override
			public void onLoadMore() {
				biz.search(key, 
						mAdapter.loadingNextPage(),
						10, 0);
				mHandler.sendEmptyMessageDelayed(TIMEOUT, 20000L);
			}
		});
	}

	private class MyDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.huawei.action.search.result".equals(intent.getAction())) {
				@SuppressWarnings("unchecked")
				ArrayList<Course> list = (ArrayList<Course>) intent
						.getSerializableExtra("searchLst");
				
				BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseMsg", b);
				
				// The receiver does not touch the list itself; it posts to mHandler so that all
				// result handling stays in handleMessage.
				Message msg = mHandler.obtainMessage();
				msg.what = SEARCH;
				msg.obj = list;
				msg.setData(bundle);
				
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mReceiver is registered in initListener during onCreate, so this balances that
		// registration.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
	}

	private void requestData() {
		key = getIntent().getStringExtra("key");
		// An empty key only shows a toast, so no dialog, request or timeout is started.
		if(PublicUtil.isEmpty(key)) {
			PublicUtil
			.squareToast(SearchResultActivity.this,
					getResources().getString(R.string.l_not_empty),
					null, 0).show();
		} else {
			show = ProgressDialog.show(this, "", getResources().getString(R.string.l_load));
			// Cancelling the dialog does not cancel the request or its timeout.
			show.setCancelable(true);
			
			mAdapter.setPointKey(key);
			biz.search(key, mAdapter.loadingFirstPage(),
					10, 0);
			mHandler.sendEmptyMessageDelayed(TIMEOUT, 20000L);
		}
		
	}

	@Override
	protected void onLanguageChange(int languageIndex) {
		setStaticText(languageIndex);
	}

	/**
	 * languageIndex is unused; the texts are read again from resources, which follow the current
	 * locale.
	 */
	private void setStaticText(int languageIndex) {
		//检索结果
		getCenterTextVew().setText(getResources().getString(R.string.l_search_result));
		//无检索内容
		emptyTxt.setText(getResources().getString(R.string.l_no_search));
	}
}
