/*
 * Shows the cases related to one case id as a paged pull-to-refresh list. The id comes in through
 * the constructor and is also read back from the fragment arguments when the view is first built,
 * so an instance the system recreates still queries the right case. A pull gesture asks the
 * adapter for a page number, and loadData sends it to CaseService. callBackHandler then feeds the
 * result into the adapter, records totalPage, shows the empty layout for an empty first page and
 * tells the pull view the load is done.
 */
package huawei.ilearning.apps.cases.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.cases.adapter.AllCasesAdapter;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.apps.cases.service.CaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;

public class CaseRelateFragment extends BaseFragment {
	/**
	 * Request code sent with every query; onSuccess only handles results that carry it.
	 */
	private final int QUERY_CASE_RELATE = 17;

	@ViewInject(R.id.lvw_case)
	private ListView lvw_case;

	@ViewInject(R.id.pull_view_case)
	private PullToRefreshView pull_view_case;

	@ViewInject(R.id.empty_layout)
	private LinearLayout empty_layout; // 没有数据时显示

	@ViewInject(R.id.emptyTxt)
	private TextView emptyTxt;

	private AllCasesAdapter mAdapter;

	/**
	 * Taken from the last successful response and passed with the current page to
	 * onRefreshOrLoadComplete.
	 */
	private int totalPage;// 记录页数

	/**
	 * Holds only the latest response's page, not the whole list, and is set to null on failure;
	 * onFinish reads it to decide whether page 1 is empty.
	 */
	private List<CaseEntity> lstCaseEntities;

	private View mView;
	
	private int caseId = 0;
	/**
	 * @param caseId
	 *            : 案例id
	 */
	public CaseRelateFragment(int caseId) {
		this.caseId = caseId;
		// Kept in the arguments too, which a fragment recreated by the system gets back.
		Bundle args = new Bundle();
		args.putInt("caseId", caseId);
		setArguments(args);
	}

	/** For the system, which recreates the fragment with its arguments. */
	public CaseRelateFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused on later calls, so injection, the adapter and the
		// first refresh happen once per instance. getArguments() is read without a null check, so
		// the fragment must carry arguments holding caseId.
		if (mView == null) {
			caseId = getArguments().getInt("caseId");
			mView = inflater.inflate(R.layout.case_relate_list, null);
			IOCUtils.inject(this, mView);
			initView();
		}

		return mView;
	}

	private void initView() {
		// lstCaseEntities is still null here; rows arrive later through mAdapter.refresh.
		mAdapter = new AllCasesAdapter(getActivity(), lstCaseEntities);
		lvw_case.setAdapter(mAdapter); 
		empty_layout.setVisibility(View.GONE);
		emptyTxt.setText(getResources()
				.getString(R.string.l_no_related));
		// 上拉加载更多监听
		pull_view_case.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				loadData(mAdapter.loadingFirstPage());
			}

			@Override
			public void onLoadMore() {
				loadData(mAdapter.loadingNextPage());
			}
		});

		// 首次加载数据
		executeRefresh();
	}

	/**
	 * @Description: 执行手动刷新
	 */
	public void executeRefresh() {
		// pull_view_case is only injected in onCreateView, so a call made before that does
		// nothing.
		if (pull_view_case != null) {
			pull_view_case.executeRefresh();
		}

	}

	private EntityCallbackHandlerExtra callBackHandler = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			switch (requestCode) {
			case QUERY_CASE_RELATE: // 获取案例列表
				lstCaseEntities = re.getList(CaseEntity.class);
				
				mAdapter.refresh(lstCaseEntities);
				totalPage = re.totalPage;
				break;
			}
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			// Null makes onFinish treat a failed first page as empty.
			lstCaseEntities = null;// 清空数据

		}

		@Override
		public void onFinish(int requestCode) {
			// 设置底部空了显示值
			if (mAdapter.getCurrentPage() == 1
					&& (lstCaseEntities == null || lstCaseEntities.size() == 0)) {
				// Reached only on page 1 with no rows, e.g. getCurrentPage() 1 with size 0. An
				// empty page 2 takes the else branch and keeps the rows already shown.
				empty_layout.setVisibility(View.VISIBLE);
				lvw_case.setEmptyView(empty_layout);
			} else {
				empty_layout.setVisibility(View.GONE);// 移除此控件
			}

			// 加载更多/刷新 完成
			pull_view_case.onRefreshOrLoadComplete(
					mAdapter.getCurrentPage(), totalPage);

		}

	};

	/**
	 * @Description: list点击事件
	 */
	@OnItemClick(R.id.lvw_case)
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, CaseDetailActivity.class);
		intent.putExtra("intent_extra_case_id", mAdapter.getItem(position).il_caseId);
		startActivity(intent);
		// The host activity is finished after the detail screen starts, so the new case takes its
		// place.
		mContext.finish();
	}

	/**
	 * @Description: 加载更多/刷新数据
	 */
	private void loadData(int newPage) {
		// Errors thrown while issuing the request are only logged, not rethrown.
		try {
			CaseService.queryRelateCasesList(getActivity(), QUERY_CASE_RELATE,
					callBackHandler, caseId, newPage, mAdapter.getPageSize());

		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

}
