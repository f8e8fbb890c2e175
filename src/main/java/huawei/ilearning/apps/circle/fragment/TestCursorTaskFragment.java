/*
 * Lists courses in a pull-to-refresh ListView backed by a database cursor. initData creates the
 * cursor adapter and wires the pull events: refresh resets mPageIndex to 0, load-more increments
 * it, and either one runs loadData. loadData asks CourseService on a background thread for that
 * page with 50 per page. When the reply flags success, listCallback queries all stored
 * CourseEntity rows as a cursor, logs each row, hands the cursor to the adapter and tells the pull
 * view the load is done. onDestroy closes the adapter's cursor.
 */
package huawei.ilearning.apps.circle.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;

import huawei.ilearning.App;
import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.adapter.TestCursorAdapterTest;
import huawei.ilearning.apps.circle.service.CourseService;
import huawei.ilearning.apps.circle.service.entity.CourseEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.util.List;

public class TestCursorTaskFragment extends BasicFragment {

	@Override
	public void onLanguageChange(int languageType) {

	}

	public static final int MSG_INDEX_SUCCESS = 1;
	public static final int MSG_INDEX_FAILD = 1;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView refreshView;

	@ViewInject(R.id.course_list)
	private ListView listView;

	private List<CourseEntity> listEntity;

	/**
	 * Set in onAttach; initData and the request callback both use it, so they rely on the fragment
	 * being attached first.
	 */
	private Activity mContext;

	/**
	 * Created in initData; listCallback and onDestroy call it, so both assume initData has already
	 * run.
	 */
	private TestCursorAdapterTest mAdapter;

	/**
	 * Page passed to loadData: 0 after a pull-to-refresh, then one higher per load-more, so a
	 * refresh followed by two load-mores asks for 0, 1, then 2.
	 */
	protected int mPageIndex;

	public static TestCursorTaskFragment getInstance() {
		TestCursorTaskFragment fragment = new TestCursorTaskFragment();
		return fragment;
	}


	/** 课程列表请求回调处理Handler **/
	EntityCallbackHandler listCallback = new EntityCallbackHandler() {
		public void onComplete(ResultEntity re) {
			LogUtils.d("test >>>>>>>>>>>" + re.items);
			// Only a success flag updates the list; any other result is logged above and otherwise
			// ignored.
			if (re.flag == ResultType.SUCCESS.code) {
				Cursor c = null;
				try {
					re.getList(CourseEntity.class);
					// Reads every stored course row, not only the page just requested.
					c = BaseService.findAllForCursor(mContext, Selector.from(CourseEntity.class));
					if (c != null)
						while (c.moveToNext()) {
							CourseEntity entity = BeanUtils.cursonToBean(c, CourseEntity.class);
							LogUtils.d("test >>>>>>>>>>>" +entity.title+ ">>>" + entity.secondId);
						}

					// From here the adapter holds this cursor, and its close method releases it.
					mAdapter.setCursor(c);
					mAdapter.notifyDataSetChanged();

					refreshView.onRefreshOrLoadComplete(MSG_INDEX_SUCCESS, MSG_INDEX_SUCCESS);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void initData() {
		mAdapter = new TestCursorAdapterTest(mContext);
		listView.setAdapter(mAdapter);

		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				mPageIndex = 0;
				loadData(mPageIndex);
			}

			@Override
			public void onLoadMore() {
				mPageIndex++;
				loadData(mPageIndex);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INDEX_SUCCESS:
				refreshView.onRefreshOrLoadComplete(MSG_INDEX_SUCCESS, MSG_INDEX_SUCCESS);

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void loadData(final int page) {
		// The request runs on a worker thread; its reply arrives through listCallback.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					CourseService.listAll(mContext,0, listCallback, page, 50,null, 1, 1, -1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * ListView item点击
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.course_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		App.showToast("测试点击事件");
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
	public void onDestroy() {
		super.onDestroy();
		// Releases the cursor last given to the adapter.
		mAdapter.close();
	}

	@Override
	public void refreshView() {
		// refreshView stays null until the views are injected, so a call before that does nothing.
		if (refreshView != null) {
			refreshView.executeRefresh();
		}
	}
}
