/*
 * Shows the user's paged message list with pull-to-refresh and load-more. A pull asks
 * CoursesBiz.requestMsgList for a page number chosen by MessageListAdapter. The reply comes back
 * as a broadcast with the message-list action, and MyMessageReceiver repackages it as a MSG_LIST
 * message for mHandler. The handler refreshes the adapter and tells the refresh view the current
 * page and the total page count. A refresh also schedules a TIMEOUT message 30 seconds ahead,
 * which closes the refresh state if no list has arrived by then. The receiver is registered in
 * initListening and unregistered in onDestroy.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.adapter.MessageListAdapter;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    
    protected static final String TAG = MessageActivity.class.getSimpleName();
	
    /**
     * Message code for ending a refresh that got no reply; it is posted only from onRefresh and
     * cancelled when a list arrives.
     */
    protected static final int TIMEOUT = 18;

    /**
     * Message code for a received page of messages: obj holds the list, arg1 the total page count
     * and arg2 the reply count.
     */
    private static final int MSG_LIST = 22;

	private TextView tvTitle;

	private LinearLayout llbtnback;

    private CoursesBiz courseBiz;

    private View emptyView;
    
    private TextView emptyTxt;

	private ListView lvMessages;

    private MessageListAdapter mAdapter;
	
	private PullToRefreshView refreshView;
	
	private MyMessageReceiver mReceiver;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST:
                    ArrayList<MessageItem> messages = (ArrayList<MessageItem>) msg.obj;
                    mAdapter.refresh(messages);
                    int totalPage = msg.arg1;
                    // The empty view is attached only once a reply has arrived, so the empty
                    // layout is not shown while the first page is still loading.
                    lvMessages.setEmptyView(emptyView);
                    // Passes the adapter's current page and the total page count so the refresh
                    // view can finish whichever refresh or load is pending.
                    refreshView.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), totalPage);
                    // Cancels the 30-second timeout scheduled by onRefresh so it cannot fire after
                    // the data has already arrived.
                    mHandler.removeMessages(TIMEOUT);
                    break;
                case TIMEOUT:
                    // No list arrived within 30 seconds of a pull, so only the refresh state is
                    // closed and the list keeps its old content.
                    refreshView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Turns the broadcast reply to requestMsgList into a MSG_LIST message, so every list update
     * goes through mHandler.
     */
    private class MyMessageReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.huawei.action.msg.list".equals(intent.getAction())) {
                ArrayList<MessageItem> listResult = (ArrayList<MessageItem>) intent.getSerializableExtra("msgList");
                // A missing totalPage counts as 1 page, and a missing reply count counts as 0.
                final int totalPage=  intent.getIntExtra("totalPage", 1);
                final int replyCount=  intent.getIntExtra("replyTotalCount", 0);
                Message msg = mHandler.obtainMessage();
                msg.what=MSG_LIST;
                msg.obj = listResult;
                msg.arg1 = totalPage;
                msg.arg2 = replyCount;
                mHandler.sendMessage(msg);
            }
        }
    }

	
	private void initLayout() {
		View v = findViewById(R.id.message_rl_title);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Sets the title bar height with BitmapUtil.getPercentHForDix before the other views are
		// looked up.
		params.height = BitmapUtil.getPercentHForDix(this, 90);
		v.setLayoutParams(params);
		tvTitle = (TextView) findViewById(R.id.message_tv_title);
		llbtnback = (LinearLayout) findViewById(R.id.message_back_linearlayout);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		lvMessages = (ListView) findViewById(R.id.pdlv_message);
		emptyView = findViewById(R.id.empty_layout);
		emptyTxt = (TextView) findViewById(R.id.emptyTxt);
		llbtnback.setOnClickListener(this);
	}

	private void initListening() {
		lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    MessageItem item = mAdapter.getItem(position);
				int msgType = item.getMsgType();
				// Only message types 1 and 2 open a detail screen, matching the HTML (1) and plain
				// text (2) branches of MessageDetailActivity.loadDetail; taps on other types are
				// ignored.
				if (msgType == 1 || msgType == 2) {
					Intent intent = new Intent(MessageActivity.this,MessageDetailActivity.class);
			        intent.putExtra("msgDetail", item);
			        startActivity(intent);
				}
			}
		});
		
		mReceiver =  new MyMessageReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.huawei.action.msg.list");
		// From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering this action here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mIntentFilter);
		}
		
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
                // loadingFirstPage supplies the page to request; unlike onLoadMore, a refresh also
                // arms the TIMEOUT message 30000 ms ahead.
                courseBiz.requestMsgList(null, mAdapter.loadingFirstPage(), mAdapter.getPageSize(), "");
				mHandler.sendEmptyMessageDelayed(TIMEOUT, 30000L);
			}

			@Override
			public void onLoadMore() {
                // loadingNextPage supplies the following page number, and no timeout is scheduled
                // for a load-more.
                courseBiz.requestMsgList(null, mAdapter.loadingNextPage(), mAdapter.getPageSize(), "");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		initLayout();
		// The adapter and courseBiz must be set before initListening, because the pull listener
		// uses both; initLayout runs first so that lvMessages and refreshView are already found.
		mAdapter = new MessageListAdapter(this, null);
		lvMessages.setAdapter(mAdapter);
		courseBiz = CourseBizFactory.getInstance(this);
		initListening();
		if (refreshView != null) {
		    refreshView.executeRefresh();
		}
	}
	
	@Override
	protected void onLanguageChange(int languageIndex) {
		setTextLanguage(languageIndex);
	}

	private void setTextLanguage(int languageIndex) {
		// languageIndex is not used; the strings are reloaded from resources, which follow the
		// current locale.
		tvTitle.setText(getResources().getString(R.string.l_message));
		emptyTxt.setText(getResources().getString(R.string.l_no_message));
	}

	@Override
	public void onClick(View v) {
		// Only llbtnback registers this listener, so any click here means going back.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initListening, which onCreate runs.
		unregisterReceiver(mReceiver);
	}
}
