/*
 * Shows one vote item's live countdown and tally, lets the user cast a vote and leads to
 * RatingActivity. onCreate reads the Vote extra and asks IStoreBiz for the current VotingResVO.
 * onSucceed parses the reply into refreshData, and onFinish schedules MSG_VOTING five seconds
 * later, which polls again, so the screen follows the server until stopRefresh. The first result
 * runs initTimer, and later ones run initByState plus setVotingNumber; the server status picks the
 * not-started, running or stopped view. A Handler on the activity's thread ticks diff down once a
 * second while runFlag is set, and onDestroy stops both loops.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.biz.vo.ret.VotingResVO;
import com.huawei.it.ilearning.sales.customwidget.CircleProgress;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.PlayToneUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 投票项目详情
 */
public class VoteActivity extends BaseActivity implements View.OnClickListener, HttpProvider.QueryListener, View.OnTouchListener {
	/**
	 * Only votingId, name and voting type are read from this object.
	 */
	private Vote vote;
	private int votingId;

	private RelativeLayout rl_vote_main;
	private RelativeLayout rl_top;
	private RelativeLayout rl_vote;
	private RelativeLayout rl_circle;
	private LinearLayout ll_rule_0;
	private LinearLayout ll_rule_1;
	private RelativeLayout rl_vote_success;
	private RelativeLayout rl_success;
	private TextView tv_title;
    private TextView tv_tip;
    private TextView tv_timer;
    private TextView tv_vote_rule_0;
    private TextView tv_vote_rule_1;
    private Button btn_rating;
    private CircleProgress circle_progress;
    
    private Button btn_back;
    private LinearLayout ll_back;
    
    private Context mContext;
    
    /** 计时器开始 */
    private static final int MSG_TIMER_RUN = 1;
    /** 刷新投票数 */
    private static final int MSG_VOTING = 2;
    /** 计时器结束 */
    private static final int MSG_TIMER_END = 3;
    
    /** 初始状态-100 */
    private static final int STATE_INIT = -100;
    /** 开始状态 */
    private static final int STATE_START = 1;
    /** 结束状态 */
    private static final int STATE_STOP = 0;
    /** 未开始状态 */
    private static final int STATE_UNSTART = -1;
    
    /** 投票请求标识*/
    private static final int FLAG_VOTING = 1092;
    /** 刷新请求标识*/
    private static final int FLAG_REFRESH = 819;
    
    /** 刷新间隔 :5s */
    private static final long REFRESH_INTERVAL = 5 * 1000;
    
    /** 还没打分 */
	private static final int HASRATING_NO = 0;
	
	/** 已经打分 */
	private static final int HASRATING_YES = 1;
    
    /**
     * Gates rescheduling of MSG_TIMER_RUN; clearing it and removing pending ticks ends the
     * countdown chain.
     */
    private boolean runFlag = true;
    /**
     * 剩余时间（毫秒）
     */
    private long diff;
    /**
     * Last status acted on. STATE_INIT matches no server status, so the first initByState always
     * enters its switch.
     */
    private int state = STATE_INIT;
    /** 是否累加过延长投票时间flag */
    private boolean isAddFlag = false;
    /**
     * Cleared by stopRefresh. Both the poll message and onFinish check it before polling or
     * scheduling again.
     */
    private boolean refreshRunFlag = true;
    //等待对话框
    private Dialog waitDiag ;
    
    
    
    /**
     * Bonus time in ms (ruleDelayPeriod seconds times 1000), granted when voting reaches
     * ruleVoting.
     */
    private long delayTime;
	private long currentTime;
    private long endTime;
    private long days, hours, minutes, seconds;
	/**
	 * ruleVoting is the bonus threshold, voting the current count capped at scale, and scale the
	 * maximum of the progress ring.
	 */
	private int ruleVoting;
	private int voting;
	private int scale;
	
	/**
	 * True between onStart and onPause; showToast drops messages while it is false.
	 */
	private boolean activityIsShowing = false;
	private IStoreBiz biz;
	private VotingResVO votingResVO;
	
	/**
	 * Starts true, so an item first seen already stopped gets no end dialog from setStateByStop.
	 * setStateByRun clears it, and MSG_TIMER_END or setStateByStop set it again.
	 */
	private boolean isAlreadyShowEndDialog = true;
	private CustomDialog endDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote);
		// The extra must be present, because votingId and initLayout read it straight away.
		vote = (Vote) getIntent()
				.getSerializableExtra("com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.vote");
		votingId=vote.getVotingId();
		initLayout();
		biz = new IStoreBizImpl(this);
		// Starts the poll cycle. The reply reaches onSucceed and onFinish through this listener,
		// tagged FLAG_REFRESH.
		biz.refreshVoting(votingId, this, FLAG_REFRESH);
		mContext=this;
	}
	
	private void initLayout() {
		rl_vote_main=(RelativeLayout)findViewById(R.id.rl_vote_main);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_vote=(RelativeLayout) findViewById(R.id.rl_vote);
		rl_circle=(RelativeLayout) findViewById(R.id.rl_circle);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_rating=(Button)findViewById(R.id.btn_rating);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_timer=(TextView)findViewById(R.id.tv_timer);
		tv_vote_rule_0=(TextView)findViewById(R.id.tv_vote_rule_0);
		tv_vote_rule_1=(TextView)findViewById(R.id.tv_vote_rule_1);
		circle_progress=(CircleProgress)findViewById(R.id.circle_progress);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		ll_rule_0=(LinearLayout)findViewById(R.id.ll_rule_0);
		ll_rule_1=(LinearLayout)findViewById(R.id.ll_rule_1);
		rl_vote_success=(RelativeLayout)findViewById(R.id.rl_vote_success);
		rl_success=(RelativeLayout)findViewById(R.id.rl_success);
		// The success panel's height is the screen width minus 20dp, and its top margin equals
		// rl_top's height set below.
		rl_success.getLayoutParams().height=getResources().getDisplayMetrics().widthPixels-BitmapUtil.dip2px(this, 20);
		((RelativeLayout.LayoutParams) rl_success.getLayoutParams()).topMargin=BitmapUtil.getPercentHForDix(this, 90);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		rl_circle.getLayoutParams().width=screenWidth;
		// The ring area spans the full width and is 60dp shorter than it is wide.
		rl_circle.getLayoutParams().height=screenWidth-BitmapUtil.dip2px(this, 60);
		
		circle_progress.setSubPaintColor(Color.parseColor("#012E54"));
		circle_progress.setDefaultBackgroundColor("#00000000");
		circle_progress.setGradientColors("#FD4A29", "#FFFF00");
		
		rl_top.getLayoutParams().height=BitmapUtil.getPercentHForDix(this, 90);
		
		btn_back.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		rl_vote.setOnClickListener(this);
		btn_rating.setOnClickListener(this);
		
		tv_title.setText(vote.getName());
		
		//投票类型为0时不显示打分按钮
		if(vote.getVotingType() == 0){
			btn_rating.setVisibility(View.GONE);
		}
		
		//创建一个Dialog对象
		waitDiag = PublicUtil.showWaitDialog(this);
		rl_vote_main.setOnTouchListener(this);
		// The positive button opens RatingActivity with whatever votingResVO holds at the moment
		// of the click.
		endDialog = new CustomDialog()
        .setMessage(getString(R.string.l_vote_end_tip))
        .setNeutralText(getResources().getString(R.string.l_cancel))
        .setPositiveText(getResources().getString(R.string.l_sure))
        .onPositiveListener(new CustomDialog.OnCustomListener() {
            public void onClick() {
            	//跳到打分界面
            	Intent intent = new Intent(mContext, RatingActivity.class);
        		intent.putExtra("votingResVO", votingResVO);
        		startActivity(intent);
        		overridePendingTransition(R.anim.vote_pull_rate,R.anim.vote_pull_rate_finish);
                endDialog.dismiss();
            }
        });

	}
	
	/**
	 * 初始化倒计时
	 */
	private void initTimer(int flag){
		// resetData must run first so that counts, endTime and diff are set before the state
		// branch uses them.
		resetData();
		initByState(flag);
	}
	
	/**
	 * Reloads every counter from votingResVO and restarts the countdown; runs on first load and on
	 * each switch to running or not-started.
	 */
	private void resetData() {
		isAddFlag = false;
		currentTime = votingResVO.currentDateL;
		ruleVoting = votingResVO.ruleVoting;
		voting = votingResVO.voting;
		delayTime = votingResVO.ruleDelayPeriod * 1000L;
		// Example: logStartDateL T, defaultPeriod 300, ruleDelayPeriod 120, voting 10, ruleVoting
		// 8 gives delayTime 120000 and endTime T + 420000, since the threshold is already met.
		long addTime = voting >= ruleVoting ? delayTime : 0L;
		endTime = votingResVO.logStartDateL + votingResVO.defaultPeriod * 1000L + addTime;
		
		scale = votingResVO.scale;
		if(voting >= ruleVoting){
			// Marks the bonus as already inside endTime so setVotingNumber does not add it again.
			isAddFlag = true;
		}
		
		// Both rule labels are left as they are when scale is 0, which avoids dividing by zero.
		if(scale != 0){
			if (ruleVoting * 100 / scale > 100) {
			}
			// Threshold as a percent of scale, e.g. ruleVoting 8 and scale 20 show 40%; the second
			// label is delayTime in minutes, so 120000 ms shows 2.
			tv_vote_rule_0.setText(new StringBuilder(String.valueOf(Math.round(ruleVoting*100.0f/scale))).append("%").toString());
			tv_vote_rule_1.setText(String.valueOf(delayTime/60L/1000L));
		}
		//当该投票项目投票数达到规定时，给出延时提示
		if(delayTime > 0L && ruleVoting >0){
			ll_rule_0.setVisibility(View.VISIBLE);
			ll_rule_1.setVisibility(View.VISIBLE);
		}else{
			ll_rule_0.setVisibility(View.GONE);
			ll_rule_1.setVisibility(View.GONE);
		}
		
		rl_vote.setClickable(true);
		rl_vote.setBackgroundResource(R.drawable.btn_vote);
		
		// Sets diff to endTime minus currentTime; if endTime is not later, diff keeps its previous
		// value.
		getTime(endTime, currentTime);
		circle_progress.setMax(scale);
		circle_progress.setMainProgress(voting);
		circle_progress.setSubProgress(ruleVoting);
		
		// Removing a pending tick first leaves a single MSG_TIMER_RUN chain; two chains would
		// count down twice per second.
		handler.removeMessages(MSG_TIMER_RUN);
		
		runFlag = true;
		handler.sendEmptyMessageDelayed(MSG_TIMER_RUN, 1000);
	}
	
	/**
	 * Acts only on a status change, except not-started, which is reapplied on every poll; state
	 * records the status afterwards. flag is FLAG_REFRESH on the first load and FLAG_VOTING on
	 * later polls.
	 */
	private void initByState(int flag){
		if (state != votingResVO.status || votingResVO.status == STATE_UNSTART) {
			switch (votingResVO.status) {
			case STATE_UNSTART:
				setStateByUnStart();
				break;
			case STATE_STOP:
				setStateByStop(flag);
				break;
			case STATE_START:
				setStateByRun();
				break;
			}
			state = votingResVO.status;
		}
	}

	/**
	 * Shows the full default period frozen. resetData runs, then getTime(period, 0) sets diff to
	 * defaultPeriod times 1000 (300 s shows 00:05:00), then the tick stops and the vote button is
	 * disabled.
	 */
	private void setStateByUnStart() {
		resetData();
		getTime(votingResVO.defaultPeriod * 1000L, 0);
		rl_vote.setClickable(true);
		rl_vote.setBackgroundResource(R.drawable.btn_vote);
		tv_timer.setText(getShowTime());
		runFlag = false;
		handler.removeMessages(MSG_TIMER_RUN);
		rl_vote.setBackgroundResource(R.drawable.btn_vote_has_voted);
		rl_vote.setClickable(false);
	}

	/**
	 * 结束状态
	 */
	private void setStateByStop(int flag) {
		// The countdown stops here and is not restarted until the status changes again.
		runFlag = false;
		handler.removeMessages(MSG_TIMER_RUN);
		// On first load the remainder is rebuilt from the planned length (defaultPeriod times 1000
		// plus any bonus) against the logged length logEndDateL minus logStartDateL; e.g. 300000
		// planned and 280000 logged gives diff 20000, shown as 00:00:20.
		if(flag == FLAG_REFRESH){
			long addTime = voting >= ruleVoting ? delayTime : 0L;
			endTime = votingResVO.defaultPeriod * 1000L + addTime ;
			getTime(endTime, votingResVO.logEndDateL - votingResVO.logStartDateL);
		}
		tv_timer.setText(getShowTime());
		rl_vote.setClickable(false);
		rl_vote.setBackgroundResource(R.drawable.btn_vote_has_voted);
		if(flag != FLAG_REFRESH){//刷新时不播放提示音
			PlayToneUtil.playTone(this,votingResVO.creationUserCN, R.raw.countdown);
			tv_tip.setText("Time Over!");
		}
		loadAnimation();
		//自愿打分并且没打分
		if(votingResVO.hasRating == HASRATING_NO && !isAlreadyShowEndDialog && 2 == votingResVO.votingType && isTopNow() ){
			endDialog.show(getSupportFragmentManager(), "");
			// Cancels a pending MSG_TIMER_END so the dialog is not raised a second time by the
			// timer.
			handler.removeMessages(MSG_TIMER_END);
			isAlreadyShowEndDialog = true;
		}
	}

	/**
	 * Re-arms the end dialog and restarts the countdown from the new data.
	 */
	private void setStateByRun() {
		isAlreadyShowEndDialog = false;
		resetData();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_vote:
			voting();
			break;
		case R.id.btn_rating:
			// Rating needs loaded data, so taps before the first poll result do nothing.
			if(votingResVO!=null){
				Intent intent = new Intent(this, RatingActivity.class);
				intent.putExtra("votingResVO", votingResVO);
				startActivity(intent);
				overridePendingTransition(R.anim.vote_pull_rate,R.anim.vote_pull_rate_finish);
			}
			break;
		}
		
	}
	
	
	
	/**
	 * 投票
	 */
	private void voting() {
		// Ignored until the first result. onFinish closes the wait dialog, and the outcome arrives
		// in onSucceed(Entity) or onFailure under FLAG_VOTING.
		if (votingResVO != null) {
			waitDiag.show();
			biz.voting(votingId, votingResVO.votingLogId, "1", "", ruleVoting,
					votingResVO.ruleDelayPeriod, this, FLAG_VOTING);
		}
	}
	

	/**
	 * Built during activity construction, so it runs on the activity's thread and may touch views
	 * directly. MSG_TIMER_RUN chains itself each second, MSG_VOTING belongs to the poll loop, and
	 * MSG_TIMER_END raises the end dialog.
	 */
	final Handler handler = new Handler() {

		@Override
		public synchronized void handleMessage(Message msg) {
			switch(msg.what){
			//跑时间
			case MSG_TIMER_RUN:
				// Each tick removes one second; when runFlag is false nothing is rescheduled, so
				// the chain ends.
				diff -= 1000;
				if (diff > 0) {
					if(runFlag){
						handler.sendEmptyMessageDelayed(MSG_TIMER_RUN, 1000);
						tv_timer.setText(getShowTime());
					}
					//倒计时3秒报警提示
					if ("00:00:03".equals(tv_timer.getText().toString())) {
						PlayToneUtil.playTone(VoteActivity.this,votingResVO.creationUserCN, R.raw.countdown);
						loadAnimation();
						tv_tip.setText("Time Over!");
					}
					if("00:00:01".equals(tv_timer.getText().toString())){
						// Raises the end prompt one second after 00:00:01, when the count reaches
						// zero.
						handler.sendEmptyMessageDelayed(MSG_TIMER_END, 1000);
					}
				} else {
					tv_timer.setText("00:00:00");
					rl_vote.setClickable(false);
					rl_vote.setBackgroundResource(R.drawable.btn_vote_has_voted);
				}
				break;
			case MSG_VOTING:
				// Reapplies the last known count, then polls; onFinish schedules the next
				// MSG_VOTING, which closes the loop.
				if(votingResVO != null){
					setVotingNumber(votingResVO.voting);
				}
				if(refreshRunFlag){
					biz.refreshVoting(votingId, VoteActivity.this, FLAG_REFRESH);
				}
				break;
			case MSG_TIMER_END:
				/** 自愿打分类型且尚未打分时提示去打分 */
				if(votingResVO.hasRating == HASRATING_NO && 2 == votingResVO.votingType && isTopNow() ){
		    		endDialog.show(getSupportFragmentManager(), "");
		    	}
				isAlreadyShowEndDialog = true;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sets diff and the day, hour, minute and second fields from the gap. The text drops days, so
	 * 90061000 ms (1 d 1 h 1 min 1 s) reads 01:01:01.
	 */
	private String getTime(long endTime, long currentTime) {
		String time;
		if (endTime <= currentTime) {
			time = "00:00:00";
		} else {
			Date date = new Date(currentTime);
			Date endDate = new Date(endTime);
			diff = endDate.getTime() - date.getTime();
			days = diff / (1000 * 60 * 60 * 24);
			hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
			seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
					/ (1000);
			time = new StringBuilder(String.valueOf(appendZero(hours))).append(":").append(appendZero(minutes))
					.append(":").append(appendZero(seconds)).toString();
		}
		return time;
	}
	
	/**
	 * Formats the current diff the same way; the tick and addTime call it after changing diff.
	 */
	private String getShowTime(){
		days = diff / (1000 * 60 * 60 * 24);
		hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
				/ (1000);
		return new StringBuilder(String.valueOf(appendZero(hours))).append(":").append(appendZero(minutes))
				.append(":").append(appendZero(seconds)).toString();
	}

	/**
	 * Negative parts become 00, and single digits get a leading zero: 7 gives 07, while 12 stays
	 * 12.
	 */
	private String appendZero(long number) {
		if (number < 0l) {
			number = 0l;
		}
		return number < 10l ? "0" + number : new StringBuilder(number + "").toString();
	}

	/**
	 * 添加时间
	 */
	private void addTime(long time) {
		// diff grows in place, so the running countdown continues from the extended value; the tip
		// shows the bonus in minutes, 120000 ms as +2min.
		PlayToneUtil.playTone(this,votingResVO.creationUserCN, R.raw.addtime);
		diff += time;
		tv_timer.setText(getShowTime());
		tv_tip.setText("+" + time / 1000 / 60 + "min");
		loadAnimation();
	}
	
	/**
	 * 关闭跑时间线程
	 */
	private void stopTimer() {
		runFlag = false;
		handler.removeMessages(MSG_TIMER_RUN);
	}
	
	/**
	 * Applies a polled count: it is capped at scale and ignored if unchanged. It grants the delay
	 * bonus once, when the count first reaches ruleVoting while the vote runs and both rules are
	 * positive. With ruleVoting 8, going from 7 to 8 adds delayTime to diff.
	 */
	private void setVotingNumber(int voting) {
		//投票数最大只能为scale
		voting = voting > scale ? scale : voting;
		//投票数不一样了才改变
		if(this.voting != voting){
			this.voting = voting;
			circle_progress.setMainProgress(voting);
			//数值改变再判断要不要延时
			if(voting >= ruleVoting && !isAddFlag && delayTime > 0 && ruleVoting > 0 && state == STATE_START){
				addTime(delayTime);
				isAddFlag = true;
			}
		}
	}
	/**
	 * 加加加~从底到顶
	 */
	private void loadAnimation() {
		// Slides the tip 100 px up over three seconds, then hides it.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -100);
		anim.setDuration(3000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_tip.setVisibility(View.INVISIBLE);
			}
		});
		tv_tip.startAnimation(anim);
	}
	
	/**
	 * 投票成功~
	 */
	private void loadVoteSuccess(){
		// Fades the success panel in over 1.5 s and removes it when done.
		rl_vote_success.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(1500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				rl_vote_success.setVisibility(View.GONE);
			}
		});
		rl_vote_success.startAnimation(anim);
	}

	@Override
	public void onSucceed(String jsonResult, int queryFlag) {
		try {
			JSONObject json = new JSONObject(jsonResult);
			// Only a positive flag with a votingResVO object counts; a parse error or missing
			// field ends in the failure toast.
			if(json.getInt("flag")>0){
				VotingResVO data = new Gson().fromJson(json.getString("votingResVO"),VotingResVO.class);
				if (data == null) {
					showToast(getString(R.string.l_get_data_failure));
					return;
				}
				refreshData(data);
			}else{
				showToast(getString(R.string.l_get_data_failure));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.l_get_data_failure));
		}
	}
	
	/**
	 * The first result builds everything through initTimer. Later ones only react to a status
	 * change and sync the count, so a running countdown is not reset on each poll.
	 */
	private void refreshData(VotingResVO vo) {
		//未开始时清空投票数据
		vo = resetDataByRefresh(vo);
		if(votingResVO == null){//初始化
			votingResVO = vo;
			initTimer(FLAG_REFRESH);
		}else{
			votingResVO = vo;
			initByState(FLAG_VOTING);
			//投票数与服务器保持一致
			setVotingNumber(votingResVO.voting);
		}
	}

	@Override
	public void onSucceed(Entity<?> data, int queryFlag) {
		// A successful vote locks the button so the user cannot tap it again on this screen.
		if(queryFlag == FLAG_VOTING){
			rl_vote.setClickable(false);
			rl_vote.setBackgroundResource(R.drawable.btn_vote_has_voted);
			
			loadVoteSuccess();
		}
	}

	@Override
	public void onFailure(int flag, String flagMsg, int queryFlag) {
		if (queryFlag == FLAG_VOTING) {
			// A -2 from the server is treated as an existing vote and locks the button as a
			// success would.
			if (flag == -2) {
				showToast(R.string.l_voting_repeat);
				rl_vote.setClickable(false);
				rl_vote.setBackgroundResource(R.drawable.btn_vote_has_voted);
			} else {
				showToast(R.string.l_voting_failure);
			}
		}
	}

	@Override
	public void onNoNetWork(int queryFlag) {
		
	}

	@Override
	public void onNetTimeout(int queryFlag) {
		
	}

	@Override
	public void onFinish(int queryFlag) {
		// The next poll is scheduled only here, after a refresh finishes, so polling goes on only
		// while requests keep finishing and refreshRunFlag holds.
		if (queryFlag == FLAG_VOTING) {
		    PublicUtil.dismissWaitDialog(this, waitDiag);
		}
		if(queryFlag == FLAG_REFRESH && refreshRunFlag){
			 handler.sendEmptyMessageDelayed(MSG_VOTING, REFRESH_INTERVAL);
		} 
	}
	
	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		refreshRunFlag = false;
		handler.removeMessages(MSG_VOTING);
	}
	
	
	//未开始时清空投票与打分数据
	private VotingResVO resetDataByRefresh(VotingResVO vo) {
		// Uses the state from the previous result, so counts are zeroed while the item was last
		// seen as not started; vo is changed in place.
		if(state == STATE_UNSTART){
			vo.voting = 0;
			vo.ratingCount = 0;
			vo.rating = "0";
		}
		return vo;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both loops must stop here, or pending messages would keep updating views and polling
		// after the screen is gone.
		stopTimer();
		//关闭刷新线程
		stopRefresh();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		activityIsShowing = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		activityIsShowing = true;
	}

	@Override
	protected void showToast(String string) {
		if(activityIsShowing){
			PublicUtil.squareToast(this,string,null,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Start point of the current gesture; moves are measured from the ACTION_DOWN position, not
	 * from the previous move.
	 */
	float mLastRawY = 0;
	float mLastRawX = 0;
	private boolean ratingStarted = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float rawY=event.getRawY();
        float rawX=event.getRawX();
        boolean flag=true;
		switch(event.getAction()){
        // Returning true for ACTION_DOWN makes Android deliver the rest of the gesture to this
        // listener.
        case MotionEvent.ACTION_DOWN:
        		mLastRawX=rawX;
        		mLastRawY=rawY;
        		ratingStarted = false;
        		break;
        case MotionEvent.ACTION_UP:
        		break;
        case MotionEvent.ACTION_MOVE:
        		 // Before the first result, the move is left unconsumed.
        		 if(votingResVO==null){
        			flag =false;
        			break;
        		 }
        		 // An upward swipe that is mostly vertical opens rating, only when votingType is
        		 // 2. It fires at most once per gesture.
        		 if(!ratingStarted&&Math.abs(rawX-mLastRawX)<Math.abs(rawY-mLastRawY)&&rawY<mLastRawY&&2 == votingResVO.votingType){
        			ratingStarted = true;
        			//跳到打分界面
         			Intent intent = new Intent(mContext, RatingActivity.class);
             		intent.putExtra("votingResVO", votingResVO);
             		startActivity(intent);
             		overridePendingTransition(R.anim.vote_pull_rate,R.anim.vote_pull_rate_finish);
        			}
        		
        		break;
		}
		return flag;
	}
	
	 /**
	  * Compares this class with the top activity of the most recent task, so the end dialog
	  * appears only while this screen is in front.
	  */
	 public boolean isTopNow(){
	    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	    boolean isTop=false;
	    if(this!=null && getComponentName().getClassName().equals(cn.getClassName())) {
	    	isTop=true;
	    }
	    return isTop;
	   }
	
}
