/*
 * Shows a paged, pull-to-refresh list of tasks requested with task state ATTENDED, and opens a
 * tapped task through TaskOnClicikListener. A pull or a load-more sets the adapter's page and
 * calls requestData, which asks TaskBizImpl for that page and posts a 20-second timeout message.
 * Results come back as broadcasts to ListGetDataReceiver, whose listener turns each action into a
 * message for handler. The handler fills the adapter, ends the refresh or load, and shows the
 * empty view or a toast. Page 1 means a refresh and any higher page means a load-more.
 */
package com.huawei.it.ilearning.sales.fragment.mylearning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.adapter.MyFinishedTaskAdapter;
import com.huawei.it.ilearning.sales.biz.TaskBiz;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFinishedTaskFragment extends BaseFragment {

	/**
	 * Message code for the delayed timeout; handler switches on it like the other codes,
	 * requestData posts it, and a successful load removes it.
	 */
	private static final int TIMEOUT = 32;

	private Activity mContext;

	private MyFinishedTaskAdapter adapter;

	private TextView emptyTxt;// 无任务时显示的文本
	private View emptyView;
	private PullToRefreshView refreshView;
	private ListView listview;
	/**
	 * Last page of tasks delivered to handler, which refreshAdapter passes to the adapter along
	 * with the current page number.
	 */
	private List<TaskVoNew> lstTaskVo;
	/**
	 * Task state sent with each request and appended to all three broadcast actions, so this
	 * fragment reacts only to broadcasts for this state.
	 */
	private final int ATTENDED = 2;

	private ListGetDataReceiver mReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.my_finished_task_main, container,
				false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
		listview = (ListView) view.findViewById(R.id.listview_mytask);
		emptyView = view.findViewById(R.id.empty_layout);
		emptyTxt = (TextView) view.findViewById(R.id.emptyTxt);

		// Starts with no data; rows arrive only through refreshAdapter.
		adapter = new MyFinishedTaskAdapter(mContext, null);
		listview.setAdapter(adapter);
		registerPullListener();
		// These are the same three actions that onReceive compares against, so the receiver and
		// the listener must build matching strings.
		String[] action = { "com.huawei.action.task.list.taskstate." + ATTENDED,
				"com.huawei.action.get.data.failure" + ATTENDED,
				"com.huawei.action.no.network" + ATTENDED };
		mReceiver = new ListGetDataReceiver(getActivity(), handler, refreshView,
				adapter, action);
		mReceiver
				.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {

					@Override
					public void onReceive(Intent intent) {
						if (("com.huawei.action.task.list.taskstate." + ATTENDED)
								.equals(intent.getAction()))// 获取网络数据
						{
							ArrayList<TaskVoNew> objectList = (ArrayList<TaskVoNew>) intent
									.getSerializableExtra("com.huawei.intent.action.task");

							Message msg = handler.obtainMessage();
							msg.what = IBaseActivity.MSG_GET_DATA_OK;
							msg.obj = objectList;
							// Stored before the message is sent so that refreshAdapter, which runs
							// later on the handler, sees the page count of this same response; it
							// is 0 when the extra is absent.
							countpage = intent.getIntExtra("com.huawei.intent.countpage", 0);
							handler.sendMessage(msg);

						} else if (("com.huawei.action.get.data.failure" + ATTENDED)
								.equals(intent.getAction()))
							handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_FAILURE);
						else if (("com.huawei.action.no.network" + ATTENDED)
								.equals(intent.getAction()))
							handler.sendEmptyMessage(IBaseActivity.MSG_NO_NET_WORK);
					}
				});
		// Runs after the pull listener and receiver are in place, so a result from this first
		// refresh finds them ready.
		refreshView.executeRefresh();
		return view;
	}

	/**
	 * Total page count from the latest success broadcast, read in refreshAdapter.
	 */
	private int countpage;

	/**
	 * The field initializer runs when the fragment is constructed, so handler already exists when
	 * onCreateView hands it to the receiver.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case IBaseActivity.MSG_GET_DATA_OK: // 数据加载完成
				lstTaskVo = (List<TaskVoNew>) msg.obj;
				// The empty view is attached only when the first page is empty; an empty later
				// page leaves the list as it is.
				if (adapter.getCurrentPage() == 1) {
					if (lstTaskVo == null || lstTaskVo.size() == 0) {
						listview.setEmptyView(emptyView);
					}
				}
				refreshAdapter();
				// 清除超时的message
				handler.removeMessages(TIMEOUT);
				break;
			case TIMEOUT:
				PublicUtil
						.squareToast(
								mContext,
								getResources().getString(R.string.l_time_out),
								null, Toast.LENGTH_SHORT).show();
				listview.setEmptyView(emptyView);
				refreshView.onRefreshOrLoadComplete();
				break;
			case IBaseActivity.MSG_GET_DATA_FAILURE: // 获取数据失败
				PublicUtil.squareToast(
						getActivity(),
						getResources().getString(
								R.string.l_get_data_failure), null,
						Toast.LENGTH_SHORT).show();
				// Page 1 means the request came from onRefresh, so the refresh is ended and the
				// empty view is shown; otherwise only the load-more is ended.
				if (adapter.getCurrentPage() == 1) {
					refreshView.onRefreshComplete();
					listview.setEmptyView(emptyView);
				} else {
					refreshView.onLoadComplete();
				}
				break;
			case IBaseActivity.MSG_NO_NET_WORK: // 无网络
				PublicUtil.squareToast(getActivity(),
						getString(R.string.network_unconnected), null,
						Toast.LENGTH_SHORT).show();

				if (adapter.getCurrentPage() == 1) {
					refreshView.onRefreshComplete();
					listview.setEmptyView(emptyView);
				} else {
					refreshView.onLoadComplete();
				}
				break;
			}
		}
	};

	/** 请求网络数据 */
	private void requestData() {
		TaskBiz oTaskBiz = new TaskBizImpl(mContext);
		oTaskBiz.requestTaskVoList(
				ATTENDED,
				adapter.getCurrentPage(), adapter.getPageSize());
		// The timeout is posted after the request, and each call adds another pending TIMEOUT
		// message; removeMessages clears them all at once when data arrives.
		handler.sendEmptyMessageDelayed(TIMEOUT,
				20000L);

	}

	/**
	 * 刷新适配器
	 */
	protected void refreshAdapter() {
		adapter.refresh(lstTaskVo, adapter.getCurrentPage());
		// Passes the current page and countpage so the pull view can tell how the load ended.
		refreshView.onRefreshOrLoadComplete(adapter.getCurrentPage(), countpage);
	}

	/** 注册下拉和上拉更新监听 */
	private void registerPullListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps where getItem2 returns null are ignored.
				TaskVoNew taskvo = adapter.getItem2(position);
				if (taskvo != null) {
					TaskOnClicikListener t = new TaskOnClicikListener(mContext);
					t.doOnItemClick(taskvo);
				}
			}

		});

		refreshView.setPullListener(new PullToRefreshView.onPullListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the response take the first-page branches in handler.
				adapter.setCurrentPage(1);
				requestData();// 请求网络数据

			}

			@Override
			public void onLoadMore() {
				// Advances the adapter's page before requesting, so requestData asks for the next
				// page.
				adapter.loadingNextPage();
				requestData();// 请求网络数据
			}
		});

		refreshView.setOnScrollLsnr(new PullToRefreshView.OnListViewScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}


	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLanguageChange(int language) {
		// Reloads the empty-list text from resources so that it follows the new language.
		emptyTxt.setText(getResources().getString(R.string.l_no_task));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mContext is the activity saved in onAttach; removing all handler messages next stops a
		// pending TIMEOUT from running after the fragment is destroyed.
		mContext.unregisterReceiver(mReceiver);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
