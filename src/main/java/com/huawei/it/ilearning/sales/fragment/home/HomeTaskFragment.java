/*
 * Shows the user's pending learning tasks in an expandable list under a pull-to-refresh control. A
 * refresh runs requestData, and its reply reaches the shared callback, which stores the tasks,
 * rebinds the adapter and expands the groups. While the static task fields are set, onResume sends
 * a status change on a worker thread. A successful change clears those fields and starts a new
 * refresh.
 */
package com.huawei.it.ilearning.sales.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.adapter.HomeTaskAdapter;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;

/**
 * 首页 待学习任务页面
 */
public class HomeTaskFragment extends BasicFragment{
	private Activity mContext;
	private View mView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshView refreshView;  //刷新控件
	@ViewInject(R.id.listview)
	private ExpandableListView listView;  //展示ListView
	private HomeTaskAdapter mAdapter;
	
	
	public static final int RESULT_CODE_PLAY_TASK = 0;
	/**
	 * The callback tells requests apart by these codes: REQUEST_CODE_QUERY_LIST reloads the list,
	 * and any other code is handled as a finished status change.
	 */
	private static final int REQUEST_CODE_QUERY_LIST = 1;
	private static final int REQUEST_CODE_CHANGE_STATE = 2;
	/**
	 * Static, so every instance shares one value. onResume sends the status change only while
	 * taskId is above 0 and attachementId is not null, and a successful change resets them so the
	 * next resume does not send it again.
	 */
	public static int taskId;
	public static String attachementId;
	public static int typeId;
	
	private List<TaskVoNew> lstTaskVo;
	
	private int current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX;

	/**
	 * 初始化任务列表
	 * @param taskList
	 */
	public void setLstTaskVo(List<TaskVoNew> taskList) {
		this.lstTaskVo = taskList;
	}

	/**
	 * 返回数据回调函数
	 */
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (re != null) {
				if (requestCode == REQUEST_CODE_QUERY_LIST) {

					lstTaskVo = re.getList(TaskVoNew.class);  
					if (lstTaskVo != null) {
						loadData();
						insertFirstPageDatasToDB(lstTaskVo, TaskVoNew.class, re, true);
					}
				} else {
					// reset flag
					taskId = 0;
					attachementId = null;
					typeId = 0;
					// Starts the refresh control, whose onRefresh listener from initListener runs
					// requestData, so the list is reloaded after the status change.
					refreshView.executeRefresh();
				}
			}
			
		}
		
		@Override
		public void onFinish(int requestCode) {
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			// Stops the refresh control for any failed request, list query or status change alike;
			// the static task fields stay set, so the change is sent again on the next resume.
			refreshView.onRefreshOrLoadComplete(1, 1);

		}
	};

	public static  HomeTaskFragment getInstance(){
		return new HomeTaskFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in mView, so injection, adapter and listeners are set up only
		// on the first call and later calls return the same view.
		if(mView == null){
			mView = inflater.inflate(R.layout.home_task_page, null);
			// Fills the @ViewInject fields from mView; initData below dereferences listView and
			// refreshView, so it must come after this.
			IOCUtils.inject(this, mView);
			initData();
			// 如果创建时自己已经被选中。手动初始化
			if(isSelectedWhenInit){
				loadData(0);
			}
		} 
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (taskId > 0 && attachementId != null) {
			// Runs off the main thread; the reply comes back through callback with
			// REQUEST_CODE_CHANGE_STATE, and an exception is only printed, leaving the flags set.
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						BaseService.execWithParams(getActivity(), REQUEST_CODE_CHANGE_STATE, TaskVoNew.HOME_CHANGE_TASK_STATUS, callback, 
								taskId, attachementId, typeId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else if(getActivity().getIntent().getBooleanExtra("com.huawei.it.ilearning.sales.pushmes.receiver.extra_push_is_notification", false)){
	    // 从通知进入刷新数据
			getActivity().getIntent().removeExtra("com.huawei.it.ilearning.sales.pushmes.receiver.extra_push_is_notification");
			refreshView.executeRefresh();
		}
	}
	
	/**
	 * 添加监听
	 */
	private void initListener(){
		refreshView.setPullListener(new PullToRefreshView.onPullListener(){
			@Override
			public void onRefresh() {
				requestData();
			}

			@Override
			public void onLoadMore() {
            }
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				SharedPreferencesUtil.putLong(mContext, getSPName(), -1L);
				TaskVoNew vo = (TaskVoNew) mAdapter.getChild(groupPosition, childPosition);
				// Children with a course id or task id below 1 are not opened; the click is
				// reported as unhandled either way.
				if (vo.getCourseId()<1||vo.getTaskId()<1)
					return false;
				TaskOnClicikListener t = new TaskOnClicikListener(mContext);
				t.doOnItemClick(vo);

				return false;

			}

		});

	}
	
	private void requestData() {
		 EntityCallbackHandlerExtra callBack = callback;
		queryListDateForCache(new String[] { "userAccount" }, new String[] { currentUserAccount }, callBack,
				REQUEST_CODE_QUERY_LIST, TaskVoNew.HOME_TASK, TaskVoNew.class, true, 1, 1, Integer.MAX_VALUE);
	}

	@Override
	public void refreshView() {
		// 重新请求缓存数据
		requestData();
	}

	private void loadData(){
		if (mAdapter != null) {
			mAdapter.setList(lstTaskVo);
			mAdapter.notifyDataSetInvalidated();
			// Only one or two groups are expanded automatically; with zero, or three or more
			// groups, none are.
			if(mAdapter.getGroupCount()==1){
				listView.expandGroup(0);
			}
			else if(mAdapter.getGroupCount()==2){
				listView.expandGroup(0);
				listView.expandGroup(1);
			}
			refreshView.onRefreshOrLoadComplete(1, 1);
		}
	}
	
	@Override
	public void initData() {
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		mAdapter = new HomeTaskAdapter(mContext);
		listView.setAdapter(mAdapter);
		initListener();
	}
	
	@Override
	public void loadData(int index) {
		// Tasks already held, from setLstTaskVo or an earlier query, are shown directly; otherwise
		// a refresh fetches them.
		if(lstTaskVo != null){
			loadData();
		}
		else{
			if(refreshView != null)
				refreshView.executeRefresh();
		}
	}
	

	@Override
	public void onLanguageChange(int extra) {
		// current_lang is only updated when refreshView exists, so a switch that happens before
		// the view is created is acted on by a later call.
		if (current_lang != LanguageInfo.CURRENT_LANGUAGE_INDEX) {
			if(refreshView != null){
				refreshAndCleanData(refreshView);
				current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX;
			}
		}
	}
	
}
