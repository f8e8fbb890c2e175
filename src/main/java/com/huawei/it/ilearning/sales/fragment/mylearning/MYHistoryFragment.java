/*
 * Shows the user's learning history as a paged list under a pull-to-refresh control. Refresh and
 * load-more set currentPage and call getData, which fetches ten items on a new thread and posts a
 * result code. The handler then updates the adapter and the control on the main thread, and rolls
 * currentPage back on failure. Long-pressing a row offers deletion of that item or of the whole
 * history, and tapping a row opens a detail screen chosen by its type.
 */
package com.huawei.it.ilearning.sales.fragment.mylearning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.adapter.MyHistoryAdapter2;
import com.huawei.it.ilearning.sales.biz.UserBiz;
import com.huawei.it.ilearning.sales.biz.impl.UserBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryItemVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.customwidget.CustomDelPopupWindow;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.cases.CaseDetailActivity;

public class MYHistoryFragment extends BaseFragment {
	private static final String TAG = MYHistoryFragment.class.getSimpleName();
	private ListView mListView;
	private MyHistoryAdapter2 adapter;
	private HistoryRetVo historys;
	private View view;// 当前的视图
	/**
	 * Set by casting the host in onAttach, so the fragment only works inside RecordsActivity; it
	 * supplies the wait dialog and the context for intents.
	 */
	private RecordsActivity activity;
	/**
	 * Starts at 1, reset to 1 by a refresh, raised by a load-more and lowered again by a failed
	 * fetch, but never below 1.
	 */
	private int currentPage = 1;// 当前页
	private int totalPage;// 总页数
	private PullToRefreshView refreshView;//刷新控件
	private static final int MSG_DELETE_OK = 546;//删除成功
	private static final int MSG_DELETE_FAILURE = 819;//删除失败
	
	private CustomDelPopupWindow pop;
	private View emptyView;
	private TextView emptyTxt;
	private static final int TIMEOUT = 33;//请求超时，如果请求耗时超过设定时间，就取消
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * fragment, so every case below and every posted runnable runs there rather than on the worker
	 * threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIMEOUT:
				//请求超时，提示并停止刷新
				PublicUtil.squareToast(getActivity(), getResources().getString(R.string.l_time_out),
						null, Toast.LENGTH_SHORT).show();
				// A timeout only stops the control; currentPage is not rolled back, and the
				// worker's later result message is still handled.
				refreshView.onRefreshOrLoadComplete();
				break;
			case PullToRefreshView.CACHE_COURSE_LIST:// 获取到历史记录
				// The result comes in msg.obj, expected to be a HistoryRetVo; a null object leaves
				// the list unchanged.
				historys = (HistoryRetVo) msg.obj;
				if (historys != null) {
					setData();
				}
				break;
			case MSG_DELETE_OK:
				// The worker posts the removal runnable before sending this message, and the
				// handler runs them in that order, so the adapter has already changed when it is
				// notified here.
				adapter.notifyDataSetChanged();
				activity.dismissWaitDialog();
				PublicUtil.showToast(getActivity(), getResources().getString(R.string.l_delete_success));
				break;
			case MSG_DELETE_FAILURE:
				activity.dismissWaitDialog();
				PublicUtil.showToast(getActivity(), getResources().getString(R.string.l_delete_fail));
				break;
			case IBaseActivity.MSG_GET_DATA_OK:// 获取数据成功
				setData();
				handler.removeMessages(TIMEOUT);
				break;
			case IBaseActivity.MSG_GET_DATA_FAILURE:// 获取数据失败
				handler.removeMessages(TIMEOUT);
				refreshView.onRefreshOrLoadComplete();
				// Example: a load-more from page 2 raises currentPage to 3; if that fetch fails it
				// returns to 2, so the next load-more asks for page 3 again.
				if (currentPage > 1) currentPage--;
				break;
			case IBaseActivity.MSG_GET_DATA_ERROR:// 无数据或请求异常
				handler.removeMessages(TIMEOUT);
				refreshView.onRefreshOrLoadComplete();
				if (currentPage > 1) currentPage--;
				break;
			case IBaseActivity.MSG_NO_NET_WORK:
				//取消超时提示
				handler.removeMessages(TIMEOUT);
				// Checked before the rollback below, so a failed load-more (currentPage 2 or more)
				// stops the load-more animation and a failed first page stops the refresh.
				if (currentPage == 1/*初次进入请求，直接停掉loading动画*/) {
					refreshView.onRefreshComplete();
				} else/*请求更多，停掉loadmore动画*/ {
					refreshView.onLoadComplete();
				}
				if (currentPage > 1) currentPage--;
				PublicUtil.squareToast(getActivity(), getResources().getString(R.string.network_unconnected),
						null, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onAttach(Activity activity1) {
		super.onAttach(activity1);
		this.activity = (RecordsActivity) activity1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myhistory_main, container, false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mListView = (ListView) view.findViewById(R.id.pdlv);
		emptyView = view.findViewById(R.id.empty_layout);
		emptyTxt = (TextView) view.findViewById(R.id.emptyTxt);
		adapter = new MyHistoryAdapter2(getActivity());
		mListView.setAdapter(adapter);

		pop = new CustomDelPopupWindow(getActivity(), true);
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}
	
	/**
	 * 添加监听
	*/
	public void initListener(){
		refreshView.setPullListener(new PullToRefreshView.onPullListener(){
			@Override
			public void onRefresh() {
				currentPage=1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// currentPage is raised before the request and is lowered again if that request
				// fails.
				currentPage++;
				getData();
			}
			
		});
		
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				// Returning true consumes the long press, so no click follows; the position is
				// handed back later to delItem.
				pop.showPopupWindow(view, position);
				return true;
			}
		});

		pop.setOnPopupListener(new CustomDelPopupWindow.PopupListener() {
			// Created when the listener is set in onCreateView, while the fragment is attached,
			// and reused by both delete paths.
			UserBiz biz = new UserBizImpl(getActivity());

			@Override
			public void delItem(View v, final int pos) {
				// Read on the main thread before the worker starts, so the worker deletes the item
				// that was under the long press.
				final HistoryItemVo vo = adapter.getItem(pos);
				if (adapter != null || adapter.getCount() != 0) {
					activity.showWaitDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean flag = biz.deleteMyHistory(vo.getCOURSEID(), vo.getMTYPE());
							if (flag) {
								// The item is removed and the list told in one step on the main
								// thread, so the list never sees the changed data unannounced.
								handler.post(new Runnable() {
									@Override
									public void run() {
										adapter.removeItem(pos);
										adapter.notifyDataSetChanged();
									}
								});
								handler.sendEmptyMessage(MSG_DELETE_OK);
							} else {
								handler.sendEmptyMessage(MSG_DELETE_FAILURE);
							}
						}
					}).start();
				} else {
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void delAll(View v) {
				if (adapter != null || adapter.getCount() != 0) {
					activity.showWaitDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean flag = biz.deleteMyHistory(null, null);
							if (flag) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// historys is replaced by an empty result along with the
										// adapter reset, so the held data no longer lists the
										// deleted entries.
										historys = new HistoryRetVo();
										adapter.reset();
										adapter.notifyDataSetChanged();
									}
								});
								handler.sendEmptyMessage(MSG_DELETE_OK);
							} else {
								handler.sendEmptyMessage(MSG_DELETE_FAILURE);
							}
						}
					}).start();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HistoryItemVo vo = adapter.getItem(position);
				String category = vo.getMTYPE();
				String courseId = vo.getCOURSEID();
				// Only items with PURVIEW equal to 1 are opened; others show a toast, with a
				// separate message for type "16".
				if(vo.getPURVIEW()==1){
					// Type "1" opens CourseDetail with Course(1), "2" TopicDetailActivity with
					// Course(2), "3" or "4" VideoDetail with Course(3), and "16"
					// CaseDetailActivity with an int extra; any other type does nothing.
					// Long.parseLong throws on a non-numeric id.
					if ("1".equals(category)) {
						Intent intent = new Intent(activity, CourseDetail.class);
						Course course = new Course(1);
						course.setId(Long.parseLong(courseId));
						intent.putExtra("course", course);
						startActivity(intent);
					} else if ("2".equals(category)) {
						Intent intent = new Intent(activity, TopicDetailActivity.class);
						Course course = new Course(2);
						course.setId(Long.parseLong(courseId));
						intent.putExtra("course", course);
						startActivity(intent);

					} else if ("3".equals(category) || "4".equals(category)) {
						Intent intent = new Intent(activity, VideoDetail.class);
						Course course = new Course(3);
						course.setId(Long.parseLong(courseId));
						intent.putExtra("course", course);
						startActivity(intent);
					}else if ("16".equals(category)) {
						Intent intent = new Intent(activity, CaseDetailActivity.class);
						intent.putExtra("intent_extra_case_id", PublicUtil.parseInt(courseId));
						startActivity(intent);
					}
				}else{
					String msg="16".equals(category)?getString(R.string.l_cases_cancel_publish):getString(R.string.l_no_popedom);
					PublicUtil.showToast(mContext, msg);
				}
				
			}

		});
	} 

	/**
	 * 刷新个人历程列表
	 */
	public void refreshData(){
		requestData();
	}
	
	private void requestData() {
		if (refreshView != null)
			refreshView.executeRefresh(true);
	}
	
	private void setData() {
		// The adapter gets the page number along with the result; the first page goes through the
		// overload that also receives historys.
		adapter.refresh(historys, currentPage);
		if (currentPage == 1) {
			refreshView.onRefreshOrLoadComplete(historys,"5",currentPage,totalPage);
		} else
			refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
		// Assigning the empty view only after data has arrived keeps the empty layout hidden while
		// the first page loads.
		mListView.setEmptyView(emptyView);
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBiz biz = new UserBizImpl(activity);
				try {
					// Page size is fixed at 10; historys is written here on the worker and read
					// later by setData on the main thread.
					historys = biz.getMyHistory(currentPage, 10);
					Log.d("history", "getData=" + historys);
					if (historys == null) {
						// A null result and any exception both end up as MSG_GET_DATA_ERROR, which
						// clears the timeout and stops the refresh animation.
						handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_ERROR);
					} else {
						if ("1".equals(historys.getFlag())) {// 获取数据成功
							// totalPage is stored before MSG_GET_DATA_OK is sent, so setData sees
							// the new count.
							totalPage = historys.getTotalPage();
							handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_OK);
						}else if(IBaseActivity.CODE_NO_NETWORK == PublicUtil.parseInt(historys.getFlag())){
							handler.sendEmptyMessage(IBaseActivity.MSG_NO_NET_WORK);
						} else {
							handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_FAILURE);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_ERROR);
				}
			}
		}).start();
		 // The timeout is posted after the worker thread starts; every result code except
		 // CACHE_COURSE_LIST removes it, so a late result also cancels the timeout toast.
		 handler.sendEmptyMessageDelayed(TIMEOUT,30000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending TIMEOUT, delete messages and posted runnables so they do not run
		// against a destroyed fragment.
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLanguageChange(int extra) {
		// Only the empty-list text is reloaded in the new language; the list items are not fetched
		// again.
		emptyTxt.setText(getResources().getString(R.string.l_no_history));
	}
}
