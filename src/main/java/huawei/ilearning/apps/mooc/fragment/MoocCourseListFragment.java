/*
 * Shows a paged list of MOOC courses with a search box above it, using the shared BasicFragment
 * hooks initData and loadData. Pull-to-refresh and load-more gestures ask the adapter for a page
 * number and pass it to loadData, which requests that page from MoocClassService. The shared
 * callback stores the computed page count, passes the returned rows to the adapter and tells the
 * refresh view that loading has finished. Tapping a row opens the course detail screen. Submitting
 * the search box opens the search results screen.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.SearchResultActivity;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;
import huawei.ilearning.apps.mooc.adapter.MoocCourseListAdapter;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

public class MoocCourseListFragment extends BasicFragment {

	

	@ViewInject(R.id.listView)
	private ListView lv;
	private MoocCourseListAdapter adapter;
	/**
	 * Page size sent with every list request; it is also the divisor when totalPage is computed
	 * from the server's total count.
	 */
	public static final int PAGE_SIZE_10 = 10;
	@ViewInject(R.id.mRefresh)
	private PullToRefreshView mRefresh;

	@ViewInject(R.id.mooc_v_search)
	private EditTextWithDel mooc_v_search;
	/**
	 * Number of pages the server reports, set in onSuccess and passed to the refresh view in
	 * onFinish.
	 */
	private int totalPage;
	private View mView;
	private Activity activity;
	private int extra;
	/**
	 * 创建实例
	 */
	public static MoocCourseListFragment getInstance() {
		MoocCourseListFragment mFragment = new MoocCourseListFragment();
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so when the view is recreated the same layout comes back and
		// initData with its first refresh runs only once.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_mooc_course_list, null);
			IOCUtils.inject(this, mView);

			initData();

		}
		return mView;
	}

	@Override
	public void initData() {
		mooc_v_search.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {

			@Override
			public void topicClick() {
			}

			@Override
			public void edtClick() {
			}

			@Override
			public void edtAction() {
				search();
			}

			@Override
			public void btnClick() {
				search();
			}
		});
		adapter = new MoocCourseListAdapter(activity);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped entry with isNew = 1 and redraws the list before it opens the
				// detail screen, so the row's state changes as soon as it is opened.
				Intent intent = new Intent(mContext,
						MoocCourseDetailActivity.class);
				MoocCourseListEntity entity = adapter
						.getData().get(position);
				entity.isNew = 1;
				adapter.notifyDataSetChanged();
				// courseId is cast to long here, so the detail screen must read this extra as a
				// long.
				intent.putExtra("intent_extra_mooc_course_id",
						(long) entity.courseId);
				intent.putExtra("intent_extra_mooc_task_id",
						entity.clazzId);
				intent.putExtra(
						"intent_extra_course_name",
						entity.courseName);
				startActivity(intent);
			}

		});
		mRefresh.setPullListener(new PullToRefreshView.onPullListener() {

			@Override
			public void onRefresh() {
				// The adapter chooses which page to fetch on a refresh or a load-more; loadData
				// only passes that number on to the service.
				loadData(adapter.loadingFirstPage());			}

			@Override
			public void onLoadMore() {
				loadData(adapter.loadingNextPage());
			}
		});
		// Runs once after the pull listener is set, to start the first load.
		mRefresh.executeRefresh();

	}

	private void search() {
		String name = mooc_v_search.getText().toString();
		// An empty query only shows a toast. Otherwise the text is sent as the "key" extra and the
		// box is cleared, so returning to this screen shows an empty search field.
		if (PublicUtil.isEmpty(name)) {
			PublicUtil.showToast(mContext,
					getResources().getString(R.string.l_not_empty));
		} else {
			Intent intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra("key", name);
			startActivity(intent);
			mooc_v_search.setText("");
		}

	}

	@Override
	public void loadData(int page) {
		LogUtils.d("----------------------每页大小：" + PAGE_SIZE_10);
		MoocClassService.getMoocCourseList(activity, 0, callback, page,
				PAGE_SIZE_10);
	}

	// 请求回调
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (re.flag == 1) {
				// Ceiling division: with totalCount 25 the result is 2 + 1 = 3 pages, and with 20
				// it is 2 + 0 = 2.
				totalPage = re.totalCount / PAGE_SIZE_10
						+ (re.totalCount % PAGE_SIZE_10 == 0 ? 0 : 1);
				adapter.refresh(re.getList(MoocCourseListEntity.class));
			} else {
				showToast(R.string.l_get_data_failed);
			}
		}

		@Override
		public void onFinish(int requestCode) {
			// Runs after either result, so the refresh view stops its indicator even when the
			// request failed; the current page and totalPage let it decide whether more pages can
			// load.
			mRefresh.onRefreshOrLoadComplete(adapter.getCurrentPage(),
					totalPage);
		}
	};
	@Override
	public void onLanguageChange(int extra) {
		super.onLanguageChange(extra);
		// After a language change the list is fetched again from the first-page refresh path.
		mRefresh.executeRefresh();
	}
}
