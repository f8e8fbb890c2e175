/*
 * Shows a course outline as weeks with nested sections, taking the course and class ids from its
 * host MoocCourseDetailActivity. A pull-to-refresh starts one request for the whole outline;
 * load-more does nothing. The callback splits the flat list into top-level rows (parentId 0) and
 * child rows, sorts both, and hangs each parent's children on its childList before handing the
 * parents to the adapter. An optional OnMoocWeekChangedListener is told the number of top-level
 * rows.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;
import huawei.ilearning.apps.mooc.adapter.MoocOutlineAdapter;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocOutlineEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoocOutlineFragment extends BasicFragment {

	/**
	 * Serves as the request code and also as the page argument, because the outline is fetched in
	 * one request.
	 */
	private static final int QUERY_FLAG_GET_OUT_LINE_LIST = 0;
	MoocOutlineAdapter mAdapter;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.mRefresh)
	private PullToRefreshView mRefresh;
	private View mView;
	/**
	 * onAttach casts the host, so the fragment can only be attached to a MoocCourseDetailActivity;
	 * any other host throws ClassCastException.
	 */
	private MoocCourseDetailActivity activity;
	private  OnMoocWeekChangedListener listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MoocCourseDetailActivity) activity;
	}
	
	public void setOnMoocWeekChangedListener(OnMoocWeekChangedListener listener){
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so initData and its first refresh run only once per fragment
		// instance.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_mooc_course_outline,
					null);
			IOCUtils.inject(this, mView);

			initData();
		}
		return mView;
	}

	@Override
	public void initData() {
		mAdapter = new MoocOutlineAdapter(activity);
		mListView.setAdapter(mAdapter);
		mRefresh.setPullListener(new PullToRefreshView.onPullListener() {

			@Override
			public void onRefresh() {

				loadData(QUERY_FLAG_GET_OUT_LINE_LIST);
			}

			@Override
			public void onLoadMore() {

			}
		});
		mRefresh.executeRefresh();
	}

	@Override
	public void loadData(int page) {
		// The page argument is ignored. The ids are read from the host activity each time, so they
		// must be set before the first refresh.
		MoocClassService.getMoocOutlineList(activity,
				QUERY_FLAG_GET_OUT_LINE_LIST, callback, activity.getCourseId(),activity.getClazzId());
	}

	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (requestCode == QUERY_FLAG_GET_OUT_LINE_LIST) {
				List<MoocOutlineEntity> outlineList = re
						.getList(MoocOutlineEntity.class);
				// A null list leaves the adapter unchanged, but onFinish still stops the refresh
				// indicator.
				if (outlineList != null) {
					List<MoocOutlineEntity> parentList = new ArrayList<MoocOutlineEntity>();
					List<MoocOutlineEntity> childList = new ArrayList<MoocOutlineEntity>();
					for (MoocOutlineEntity moocOutlineEntity : outlineList) {
						if (moocOutlineEntity.parentId == 0) {
							parentList.add(moocOutlineEntity);
						} else {
							childList.add(moocOutlineEntity);
						}
					}
					// Reports the count of top-level rows, for example 5 weeks, before sorting; a
					// listener set after the load has missed this value.
					if(listener!=null){
						listener.onMoocWeekChanged(parentList.size());
					}
					// Sorting relies on MoocOutlineEntity's own ordering, both here and for each
					// child list.
					Collections.sort(parentList);
					for (int i = 0; i < parentList.size(); i++) {
						List<MoocOutlineEntity> cList = new ArrayList<MoocOutlineEntity>();
						// Each parent scans every child, so the work is parents × children. A
						// child whose parentId matches no courseSectionId is dropped.
						for (int j = 0; j < childList.size(); j++) {
							if (childList.get(j).parentId == parentList.get(i).courseSectionId) {
								cList.add(childList.get(j));
							}
						}
						Collections.sort(cList);
						// The cast holds because cList is created as an ArrayList above.
						parentList.get(i).childList = (ArrayList<MoocOutlineEntity>) cList;
					}
					mAdapter.refresh(parentList);
				}
			}
		}

		@Override
		public void onFinish(int requestCode) {
			// Zero page values are passed because the outline has no paging.
			mRefresh.onRefreshOrLoadComplete(0, 0);
		}
	};
	
	/**
	 * Callback told the number of top-level outline entries after each successful load.
	 */
	public interface OnMoocWeekChangedListener{
		/**
		 * mooc周数量变化时调用
		 * @param weekCount
		 */
		public void onMoocWeekChanged(int weekCount);
	}
	
}
