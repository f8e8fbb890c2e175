/*
 * Lists the cases the user subscribes to, page by page, with a search box and a button that opens
 * the classify screen. initView builds the adapter, wires pull-to-refresh to loadData and
 * registers a receiver for the "intent.cases.refresh" action. onDestroyView unregisters that
 * receiver, and onCreateView registers it again when the cached view is reused. loadData goes
 * through the inherited queryListDateForCache, using type_list as both request code and cache key.
 * callBackHandler renders, tags and passes the rows to insertFirstPageDatasToDB. CasesHomeFragment
 * can also push rows in through refreshSubList.
 */
package huawei.ilearning.apps.cases.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.SearchResultActivity;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.cases.CaseClassifyActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.cases.adapter.AllCasesAdapter;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

public class CaseSubscribeFragment extends BasicFragment {

	private View mView;

	@ViewInject(R.id.cases_pull_refresh_view)
	private PullToRefreshView cases_pull_refresh_view;

	@ViewInject(R.id.empty_layout)
	private View emptyView;
	
	@ViewInject(R.id.emptyTxt)
	private TextView emptyTxt;

	@ViewInject(R.id.cases_lst)
	private ListView cases_lst;

	@ViewInject(R.id.search_layout)
	private EditTextWithDel search_layout;

	private AllCasesAdapter mAdapter;

	private List<CaseEntity> mList;

	private int totalPage;// 记录页数

	public boolean isFirst = true;

	private BroadcastReceiver refreshReceiver = null;
	private IntentFilter filter;
	private String searchKey;
	/**
	 * Always 0 in this class. It serves as the request code and the caseType cache key, and
	 * through type==0?1:0 it selects the subscribed list.
	 */
	private int type_list;
	
	public static CaseSubscribeFragment getInstance() {
		return new CaseSubscribeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is kept from attach because the receiver is registered and unregistered on it.
		mContext = activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is registered in initView and again in onCreateView whenever the cached
		// mView is reused, so it is unregistered on every onDestroyView.
		if (refreshReceiver != null) {
		    mContext.unregisterReceiver(refreshReceiver);
		}
	}

	public void initView() {
		mList = new ArrayList<>();
		mAdapter = new AllCasesAdapter(mContext, mList);
		cases_lst.setAdapter(mAdapter);
		emptyTxt.setText(R.string.l_cases_have_subscribe_no);
		// The ListView shows emptyView, whose text is set just above, while the adapter has no
		// rows.
		cases_lst.setEmptyView(emptyView);

		type_list = 0;
		// 上拉加载更多监听
		cases_pull_refresh_view.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				// The adapter's page number is shifted down by one before the request: if
				// loadingFirstPage() returns 1, the request asks for page 0.
				loadData(mAdapter.loadingFirstPage() -1, type_list);
			}

			@Override
			public void onLoadMore() {
				loadData(mAdapter.loadingNextPage() -1, type_list);
			}
		});
		
		//搜索对话监听
		search_layout.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {
			@Override
			public void topicClick() {}

			@Override
			public void edtClick() {}

			@Override
			public void edtAction() {
				search();
			}

			@Override
			public void btnClick() {
				search();	
			}
		});
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("intent.cases.refresh".equals(action)) {
					// Refreshes through the pull view whenever another component broadcasts this
					// action.
					cases_pull_refresh_view.executeRefresh(false);
				}
			}
		};
		
		filter = new IntentFilter();
		filter.addAction("intent.cases.refresh");
		if (refreshReceiver != null) {
		    mContext.registerReceiver(refreshReceiver, filter);
		}
	}

	private EntityCallbackHandlerExtra callBackHandler = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			switch (requestCode) {
			// Only request code 0 is handled; loadData uses the type as the request code, so this
			// matches type_list 0.
			case 0:
				mList = re.getList(CaseEntity.class);
				totalPage = re.totalPage;
				emptyView.setVisibility(View.VISIBLE);
				mAdapter.refresh(mList);

				//加载更多/刷新 完成
				cases_pull_refresh_view.onRefreshOrLoadComplete(mAdapter.getCurrentPage(),totalPage);
				// Rows are tagged after rendering but before caching, so the stored rows carry the
				// same caseType value that the cache query in loadData filters on.
				for (CaseEntity caseEntity : mList) {
					caseEntity.caseType = type_list;
				}
				insertFirstPageDatasToDB(new String[] {"caseType"} ,
						new String[] {type_list+""},mList, CaseEntity.class, re, true);
			}
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			// Completes the pull view without page counts, so a failed load still ends the pull
			// state.
			cases_pull_refresh_view.onRefreshOrLoadComplete();

		}

		@Override
		public void onFinish(int requestCode) {
			cases_pull_refresh_view.onRefreshOrLoadComplete();
		}
	};
	/**
	 * @Description 加载数据
	 * 
	 * @param currentPage
	 */
	public void loadData(int currentPage,int type) {
		// type serves as the request code and cache key, and is inverted into the service flag:
		// type 0 sends 1, which the parameter comment marks as subscribed.
		queryListDateForCache(new String[] {"caseType"} , new String[] {type+""},
				callBackHandler,
				type,//请求码
				CaseEntity.GET_ALL_LIST,//接口名称
				CaseEntity.class, true,//实体类
				//参数组
				type==0?1:0,// 1:已订阅,0:所有
				searchKey,//关键字
				currentPage,
				mAdapter.getPageSize(),
				0,// 排序
				null);//属性
	}
	
	public void refreshSubList(List<CaseEntity> subList) {
		// Both fields exist only after the view is built, so a call that arrives earlier is
		// ignored.
		if(emptyView != null && mAdapter != null) {
			emptyView.setVisibility(View.VISIBLE);
			mAdapter.refresh(subList);
		}
	}
   
	/**
	 * Left empty; paging goes through the two-argument overload with type_list.
	 */
	@Override
	public void loadData(int currentPage) {
		
	}

	@Override
	public void initData() {
		
	}

	@OnItemClick(R.id.cases_lst)
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, CaseDetailActivity.class);
		intent.putExtra("intent_extra_case_id", mAdapter.getItem(position).il_caseId);
		startActivity(intent);
	}

	/**
	 * search：搜索
	 */
	public void search() {
		searchKey = search_layout.getText().toString().trim();
		PublicUtil.hidenSoftInput(mContext, search_layout);
		// Because of trim() above, a query of only spaces counts as empty and just shows a toast.
		if (TextUtils.isEmpty(searchKey)) {
			PublicUtil.showToast(getActivity(), getString(R.string.l_cases_searchkey_is_empty));
		} else {
			Intent mIntent = new Intent(mContext, SearchResultActivity.class);
			mIntent.putExtra("key",searchKey);
			// searchKey is cleared once it is handed to the search screen, so later pulls in this
			// list are not filtered by it.
			searchKey = null;
			startActivity(mIntent);
			search_layout.setText("");
		}
	}

	@OnClick({ R.id.btn_classfy})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_classfy: // 分类
			Intent intent = new Intent();
			intent.setClass(mContext, CaseClassifyActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) { // 有且只有这一处新建mView。
			mView = inflater.inflate(R.layout.cases_list, null);
			IOCUtils.inject(this, mView); // 只有一处即可。
			initView();
		} else if (refreshReceiver != null) {
			mContext.registerReceiver(refreshReceiver, filter);
		}

		return mView;
	}
}
