/*
 * Registers itself from its constructor for three fixed actions (data failure, language update, no
 * network) plus any caller-supplied actions. A language change triggers a refresh. Failure or
 * no-network closes the refresh or load-more indicator and shows a toast. Any other action goes to
 * the OnGetDataListener set via setOnGetDataListener. Every broadcast received removes pending
 * MSG_TIMEOUT messages from the supplied handler.
 */
package com.huawei.it.ilearning.sales.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 * 各个列表和评论列表的获取数据的广播，如果后续添加广播请在构造方法中添加相对应的action
 */
public class ListGetDataReceiver extends BroadcastReceiver {
	/**
	 * The message id that is removed from mHandler on every broadcast this receiver handles.
	 */
	public static final int MSG_TIMEOUT = 144469;
	private OnGetDataListener listener;
	private PullToRefreshView refreshView;
	private PublicAdapter<?> mAdapter;
	private Handler mHandler;
	private String[] actions;

	public ListGetDataReceiver(Context context, Handler mHandler, PullToRefreshView refreshView, PublicAdapter<?> mAdapter, String action) {
		this(context, mHandler, refreshView, mAdapter, new String[]{action});
	}
	
	public ListGetDataReceiver(Context context, Handler mHandler, PullToRefreshView refreshView, PublicAdapter<?> mAdapter, String[] actions) {
		this.actions = actions;
		this.mAdapter = mAdapter;
		this.mHandler = mHandler;
		this.refreshView = refreshView;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.get.data.failure");
		filter.addAction("com.huawei.action.update.language");
		filter.addAction("com.huawei.action.no.network");
		// A null array registers only the three fixed actions.
		if(actions != null) {
			for (String action : actions) {
				filter.addAction(action);
			}
		}
	    context.registerReceiver(this, filter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.huawei.action.update.language".equals(action)) {
			refreshView.executeRefresh(null);
			
		} else if(action.equals("com.huawei.action.get.data.failure")) {
			// Page 1 means a pull-down refresh was running and later pages mean a load-more, so
			// only the matching indicator is closed.
			if(mAdapter.getCurrentPage() == 1) {
				refreshView.onRefreshComplete();
			} else {
				refreshView.onLoadComplete();
			}
			PublicUtil.squareToast(context, context.getResources().getString(R.string.l_get_data_failure), null, Toast.LENGTH_SHORT).show();
			
		} else if (action.equals("com.huawei.action.no.network")) {
			PublicUtil.squareToast(context, context.getString(R.string.network_unconnected), null, Toast.LENGTH_SHORT).show();
			if(mAdapter.getCurrentPage() == 1) {
				refreshView.onRefreshComplete();
			} else {
				refreshView.onLoadComplete();
			}
			
		} else if (actions != null && listener != null) {
			listener.onReceive(intent);
		}
		mHandler.removeMessages(MSG_TIMEOUT);
	}
	
	public void setOnGetDataListener(OnGetDataListener listener) {
		this.listener = listener;
	}

	public interface OnGetDataListener {
		public void onReceive(Intent intent);
	}
}
