/*
 * Shows the home "find" tab: it loads a list of found resources through a cached query and
 * displays them in a list. The view is inflated once and kept, and on first creation it injects
 * the annotated views, runs initData and starts a refresh. The pull listener's onRefresh runs
 * queryData. The response callback uses the raw JSON for two settings: the operation-log switch,
 * and whether the "case" module appears in the left menu and popup. The parsed list is shown in
 * the adapter and stored in the database. hideCase and showCase share the isShowCase flag and the
 * stored preference, so each one only acts when the module is not already in the state it sets.
 */
package com.huawei.it.ilearning.sales.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.hwa.android.objects.SendStrategyEnum;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.biz.vo.ret.FoundResourceVo;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;
import com.huawei.it.ilearning.sales.fragment.LeftMenuItemVO;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBaseFragment extends BasicFragment {
	@ViewInject(R.id.lv_home_find)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView refreshView;
	private HomeFindPageAdapter mAdapter;
	private View mView;
	/**
	 * Language index in use at the last query; onLanguageChange compares it with the current index
	 * to decide whether to reload.
	 */
	private int current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX;
	protected static final int COURSE_LIST = 0x10;
	protected static final int TASK_LIST = 0x11;
	protected static final int CIRCLE_LIST = 0x12;
	private static final String SP_IS_SHOW_CASE = "isShowCase";
	/**
	 * Index in the left menu list where the case item is removed and inserted again; removing it
	 * needs at least five items in the list.
	 */
	private static final int POSITION_CASE = 4;
	MainActivity mActivity;
	/**记虑是否之前显示掉了案例模块**/
	private boolean isShowCase=true;
	
	public static HomeBaseFragment getInstance() {
		HomeBaseFragment	homeBaseFragment = new HomeBaseFragment();
		return homeBaseFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing mView means returning to this tab shows the old list without a new query.
		if (mView == null) {
			mView = inflater.inflate(R.layout.home_page_find, null);
			// Must run before initData, which uses the injected mListView and refreshView.
			IOCUtils.inject(this, mView);
			initData();
			refreshView.executeRefresh();
		}
		return mView;
	}

	private void initListener() {
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				queryData();
			}

			@Override
			public void onLoadMore() {}
		});
	}

	/**
	 * 加载首页发现的数据
	 */
	private void queryData() {
		// Records the language before querying, so a later language change can be detected against
		// it.
		current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX;
		queryListDateForCache(callback, 0, FoundResourceVo.HOME_FIND,
				FoundResourceVo.class, true);
	}

	@Override
	public void initData() {
		mAdapter = new HomeFindPageAdapter(getActivity(),null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(null);
		initListener();
		// The stored flag decides the first state; for example, a stored false with isShowCase
		// true makes hideCase remove the item at index 4.
		boolean storeFlag=SharedPreferencesUtil.getBoolean(getActivity(), SP_IS_SHOW_CASE);
		if(!storeFlag){
			hideCase();
		}else{
			showCase();
		}
	}
	
	private void hideCase(){
		LeftFragment leftMenu = LeftFragment.getInstance();
		if (leftMenu.menuItemList != null&&isShowCase) {
			// An empty menu is filled first so that index 4 exists before the remove.
			if(leftMenu.menuItemList.size()==0){
				leftMenu.initLeftMenuItems();
			}
			leftMenu.menuItemList.remove(POSITION_CASE);
			mActivity.getPopwindowItem().findViewById(R.id.tv_popwindow_item3).setVisibility(View.GONE);
			mActivity.getPopwindowItem().findViewById(R.id.iv_item3).setVisibility(View.GONE);
			isShowCase=false;
			SharedPreferencesUtil.putBoolean(getActivity(), SP_IS_SHOW_CASE, false);
		}
	}
	private void showCase(){
		LeftFragment leftMenu = LeftFragment.getInstance();
		if (leftMenu.menuItemList != null&&!isShowCase) {
			if(leftMenu.menuItemList.size()==0){
				leftMenu.initLeftMenuItems();
			}
			// Inserts the case item back at index 4, which moves later items down by one.
			LeftMenuItemVO caseItem=leftMenu.getCaseMenuItem();
			leftMenu.menuItemList.add(POSITION_CASE,caseItem);
			mActivity.getPopwindowItem().findViewById(R.id.tv_popwindow_item3).setVisibility(View.VISIBLE);
			mActivity.getPopwindowItem().findViewById(R.id.iv_item3).setVisibility(View.VISIBLE);
			isShowCase=true;
			SharedPreferencesUtil.putBoolean(getActivity(), SP_IS_SHOW_CASE, true);
		}
	}
	@Override
	public void loadData(int index) {
		// Does nothing before the view exists; the first onCreateView starts its own refresh.
		if (refreshView != null) {
			refreshView.executeRefresh();
		}
	}

	
	/**
	 * Has three callbacks: the raw-JSON onSuccess reads the settings, the entity onSuccess fills
	 * the list and caches it, and onFinish stops the refresh indicator.
	 */
	private EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			super.onSuccess(requestCode, jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String hidModule = json.optString("hidModule");
				// Operation reporting is on only when logSwitch is exactly "1"; that also starts the
				// statistics SDK, whose timer uploads what the collectors missed.
				if("1".equals(json.optString("logSwitch"))) {
					OperatingReportUtil.isEnable = true;
					OperatingReportUtil.setSendLogStrategy(SendStrategyEnum.SET_TIME_INTERVAL, 10, false);
					StatService.setOn(mContext, StatService.EXCEPTION_LOG);
				}
				else OperatingReportUtil.isEnable = false;
				// An empty hidModule leaves the case module and the left menu adapter unchanged.
				if (!StringUtils.isEmptyOrNull(hidModule)) {
					LeftFragment leftMenu = LeftFragment.getInstance();
					// Only the whole string is trimmed, and each entry must equal "case" exactly:
					// "video,case" hides the module, while "video, case" gives " case" and keeps
					// it shown.
					String[] showModules = hidModule.trim().split(",");
						boolean isNormalHomeShow=true;
						for (String string : showModules) {
							if("case".equals(string)){
								isNormalHomeShow=false;
							}
						}
						//案例是否含有，根据结果显示或者隐藏 案例模块
						if(isNormalHomeShow){
							showCase();
						}else{
							hideCase();
						}
					 // Passes true exactly when the case module was hidden.
					 leftMenu.initAdapter1(mActivity, isNormalHomeShow?false:true);
					 return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (re != null) {
				// The same list is shown first and then written to the database through the base
				// class.
				List<FoundResourceVo> homeItems = re.getList(FoundResourceVo.class);
				fillData(homeItems);
				insertFirstPageDatasToDB( homeItems ,FoundResourceVo.class, re,true);
			}
		};
		
		@Override
		public void onFinish(int requestCode) {
			// Stops the refresh indicator; refreshAdapter does this too when data arrives.
			refreshView.onRefreshOrLoadComplete(1, 1);
		};

	};
	/**
	 * Wraps the whole list into a single list item, so six resources become one adapter row
	 * holding six entries; a null list leaves the adapter unchanged.
	 */
	private void fillData(List<FoundResourceVo> homeItems) {
		if (homeItems != null) {
			HomeFindPageListItem findPageItem = new HomeFindPageListItem();
			findPageItem.setItemVos(homeItems);
			List<HomeFindPageListItem> findPageItems = new ArrayList<HomeFindPageListItem>();
			findPageItems.add(findPageItem);
			refreshAdapter(findPageItems);
		}
	}
	
	
	/**
	 * 刷新适配器，刷新界面
	 */
	protected void refreshAdapter(List<HomeFindPageListItem> list) {
		refreshView.onRefreshOrLoadComplete(1, 1);
		if (list != null) {
			mAdapter.refresh(list);
		}
	}

	@Override
	public void onLanguageChange(int extra) {
		// Reloads only when the language differs from the one used at the last query and the view
		// exists.
		if (current_lang!= LanguageInfo.CURRENT_LANGUAGE_INDEX && null != refreshView) {
			refreshAndCleanData(refreshView);
		}
	}

}
