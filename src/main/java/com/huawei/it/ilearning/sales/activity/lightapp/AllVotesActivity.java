/*
 * Shows a paged, searchable list of votes. Each page is requested through IStoreBizImpl, and the
 * result comes back as a broadcast rather than as a return value. The receiver turns each
 * broadcast into a Handler message, and the Handler fills the adapter, stops the pull-to-refresh
 * view and cancels the 20 s timeout that requestData arms. The adapter owns the current page
 * number, so pulling down resets it to 1 and pulling up advances it before the same request runs
 * again. Tapping a vote opens a rating or vote screen, first asking for the vote's password unless
 * this user already entered it correctly.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.adapter.AllVoteAdapter;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票首页
 *
 */
public class AllVotesActivity extends VoteSlidingActivity{
	private IStoreBizImpl iStoreBizImpl;
	private View emptyView;
	private TextView emptyTxt;
	private List<Vote> votes;
	private ListView listView;
	private AllVoteAdapter mAdapter;
	private ListGetDataReceiver mDataReceiver;
	private PullToRefreshView refreshView;
	private Dialog dialog;
	private int screenWidth;
	private Vote vote;
	private Context mContext;
	private int totalPage;
	private String searchKey;
	private EditText etSearch;
	private Button btnSearch;
	
	/**
	 * Prefix of the preference key that remembers a correct password; the full key appends the
	 * voting id and the current user name, so one remembered entry covers one vote for one user.
	 */
	private String VotingPassword = "vote_password";
  
	/**
	 * Message code for the broadcast that asks the list to refresh itself; it must stay distinct
	 * from MSG_GET_DATA_OK and MSG_TIMEOUT because all three go through mHandler.
	 */
	private final int REFRESH=0x54;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		setContentView(R.layout.vote_all);
		// initPasswordDialog must run after screenWidth is read because it sizes the dialog from
		// it, and registerDataReceiver needs the refreshView and mAdapter that initView creates.
		initView();
		initPasswordDialog();
		initListener();
		registerDataReceiver();
		requestData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	public void onStop() {
		super.onStop();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver built in registerDataReceiver and drops every pending message,
		// including an armed timeout, so nothing touches the views after the activity is
		// destroyed.
		mContext.unregisterReceiver(mDataReceiver);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 作用:UI初始化
	 */
	private void initView() {
		initTopLayout();//初始化topLayout
		emptyView = findViewById(R.id.empty_layout);
		emptyTxt = (TextView) findViewById(R.id.emptyTxt);
		listView = (ListView) findViewById(R.id.vote_all_lst);
		refreshView = (PullToRefreshView) findViewById(R.id.vote_pull_refresh_view);
		mAdapter = new AllVoteAdapter(this, null);
		listView.setAdapter(mAdapter);
		iStoreBizImpl = new IStoreBizImpl(this);
		getCenterTextVew().setText(R.string.vote_app);
		emptyTxt.setText(R.string.no_vote);
		
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		
	}
	
	private void initListener(){
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {  
            public void onRefresh() {  
                // requestData reads the page from the adapter, so the page is reset here before a
                // pull-down reload.
                mAdapter.setCurrentPage(1);
                requestData();
            }  
            public void onLoadMore() {  
                // Advances the adapter's page first, so the request that follows fetches that next
                // page.
                mAdapter.loadingNextPage();
                requestData();
            }  
        });  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position,
					long id) {
				vote = mAdapter.getItem(position);
				// Votes without a password open directly; otherwise the password stored under the
				// per-vote, per-user key must equal the vote's current password, so a changed
				// password prompts again.
				if(StringUtils.isEmptyOrNull(vote.getPassword())){
					goVoteOrRatingActivity();
				} else{
					
					if(vote.getPassword().equals(SharedPreferencesUtil.getString(mContext, VotingPassword + vote.getVotingId() + Common.getCurrentUserName() ).toString())){
						goVoteOrRatingActivity();
					} else{
						dialog.show();
					}
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept in a field because requestData sends it with every later request too,
				// including pull-to-refresh and load-more.
				searchKey = etSearch.getText().toString();
				refreshView.refresh(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	 
	private void requestData() {
		// Passes 0, the search key, and the adapter's current page and page size; searchKey stays
		// null until the first search, and the delayed timeout posted next is cancelled only by
		// MSG_GET_DATA_OK.
		iStoreBizImpl.getVotes(0,searchKey, mAdapter.getCurrentPage(), mAdapter.getPageSize());
		// timeout message, removed once the list arrives
		mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
	}

	/**
	 * 作用:刷新首页
	 */
	protected void refreshAdapter() {
		mAdapter.refresh(votes);
		// Hands the pull view the current page and the totalPage value from the last list
		// broadcast, after the adapter holds the new list.
		refreshView.onRefreshOrLoadComplete(mAdapter.getCurrentPage(),totalPage);
	}
	/**
	 * 作用:提示用户输入密码对话框
	 */
	private void initPasswordDialog(){
		dialog = new Dialog(this, R.style.dialog);
		View dView = LayoutInflater.from(this).inflate(
				R.layout.vote_password_dialog, null);
		final EditText passwordExt = (EditText) dView.findViewById(R.id.password_ext);
		TextView tv=(TextView) dView.findViewById(R.id.password_title_txt);
		tv.setText(R.string.l_please_enter_password);
		// Width is the screen width less 36 dp; for example, if dip2px maps 36 dp to 108 px on a
		// 3x display, a 1080 px screen gives a 972 px dialog.
		dialog.setContentView(dView, new ViewGroup.LayoutParams(screenWidth - BitmapUtil.dip2px(this, 36),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout fltPwdOk = (FrameLayout) dView.findViewById(R.id.flt_pwd_ok);
		fltPwdOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the vote chosen by the last item tap; a match is remembered
				// under the per-vote, per-user key so later taps skip this dialog, and the dialog
				// closes whether or not the password matched.
				if (vote.getPassword().equals(passwordExt.getText().toString())) {
					SharedPreferencesUtil.putString(mContext, VotingPassword + vote.getVotingId() + Common.getCurrentUserName(),vote.getPassword());
					goVoteOrRatingActivity();
				} else {
					PublicUtil.squareToast(mContext,
							getString(R.string.l_password_error), null, Toast.LENGTH_SHORT)
							.show();
				}
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the field on every dismissal so the next prompt never starts with the
				// previous attempt.
				passwordExt.setText("");
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                        // Gives the field focus and opens the keyboard as soon as the dialog
                        // appears, so the user can type at once.
                        passwordExt.setFocusable(true);
                        passwordExt.setFocusableInTouchMode(true);
                        passwordExt.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) passwordExt.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(passwordExt, 0);
                }
        });
	}
	/**
	 * 作用:跳转到Vote或Rating Activity
	 */
	private void goVoteOrRatingActivity(){
		Intent intent = new Intent();
		// Voting type 1 opens RatingActivity; any other value opens VoteActivity, and either one
		// receives the whole Vote as an extra.
		if(vote.getVotingType() == 1){
			intent.setClass(mContext, RatingActivity.class);
		} else{
			intent.setClass(mContext, VoteActivity.class);
		}
		intent.putExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.vote", vote);
		mContext.startActivity(intent);
	}
	
	private void registerDataReceiver() {
		final String[] intentAction = { "allvote_refresh", "action_vote_list0"};
		mDataReceiver = new ListGetDataReceiver(this, mHandler, refreshView,mAdapter,
				intentAction);
		mDataReceiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {
			@Override
			public void onReceive(Intent intent) {
				if ("action_vote_list0".equals(intent.getAction())) { 
					ArrayList<Vote> votes = (ArrayList<Vote>) intent.getSerializableExtra("extra_vote_list");
					// totalPage falls back to 1 when the broadcast carries none; the list is sent
					// to the Handler as msg.obj so the views are updated inside handleMessage.
					totalPage = intent.getIntExtra("totalPage", 1);
					Message msg = mHandler.obtainMessage(); 
					msg.what = IBaseActivity.MSG_GET_DATA_OK;
					msg.obj = votes;
					mHandler.sendMessage(msg);
				}
				 
				if("allvote_refresh".equals(intent.getAction())){
					Message msg = mHandler.obtainMessage();
					// Posted instead of refreshing here, so the pull view is driven from
					// handleMessage like the other results.
					msg.what = REFRESH;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Created by a field initializer, so it already exists when onCreate passes it to
	 * ListGetDataReceiver and when requestData posts the timeout.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// vote list received
			case IBaseActivity.MSG_GET_DATA_OK:
				votes = (ArrayList<Vote>) msg.obj;
				// The empty view is attached only when page 1 comes back null or empty; an empty
				// later page leaves the list as it is.
				if (mAdapter.getCurrentPage()==1&&(votes == null || votes.size() == 0)) {
					listView.setEmptyView(emptyView);
				}
				refreshAdapter();
				if(fragment!=null){
					fragment.refreshDate();
				}
				// removeMessages drops every pending timeout, not only the one armed by the latest
				// request.
				mHandler.removeMessages(ListGetDataReceiver.MSG_TIMEOUT);
				break;
			// timeout: no answer within 20 s
			case ListGetDataReceiver.MSG_TIMEOUT:
				PublicUtil.squareToast(mContext, getString(R.string.l_time_out), null, Toast.LENGTH_SHORT).show();
				// Shows the empty view and stops the pull animation without page numbers, since no
				// page count arrived.
				listView.setEmptyView(emptyView);
				refreshView.onRefreshOrLoadComplete();
				break;
			case REFRESH:
				refreshView.executeRefresh();
				break;
			}
		}
	};
  
}
