/*
 * Shows the detail page of a topic, a Course passed in the launching intent, with related courses
 * and comments in pages of vpaDetail. onCreate must run initSelf, initListener and then
 * requestData in that order: views and course first, then biz and the receiver, then the request
 * that needs both. The detail comes back as a broadcast to MyDataReceiver, which is registered
 * only between onStart and onStop and hands each result to mHandler, where the page is filled, a
 * favourite toast is shown, or the activity closes when access is denied. The detailReceived and
 * stopped flags let onStart request the detail again if it was missed while stopped. The play
 * button opens the first child resource by task type or category, and onDestroy reports the finish
 * status on a background thread.
 */
package com.huawei.it.ilearning.sales.activity.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.course.CourseDetailBaseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.ReportBiz;
import com.huawei.it.ilearning.sales.biz.impl.ReportBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;

public class TopicDetailActivity extends CourseDetailBaseActivity {
	
	/**
	 * Used as the request code for every child screen and also compared with resultCode in
	 * onActivityResult. Since 0 equals RESULT_CANCELED, a child that is cancelled or sets no
	 * result still triggers a refresh.
	 */
	public static final int RESULTCODE = 0;
	protected static final int FAVOURITE = 23;
	/**
	 * Needs setContentView to have run. course, taskId, vpaDetail and selectPage come from the
	 * base class, and taskId defaults to -1 when the intent has none.
	 */
	private void initSelf() {
		course = (Course)getIntent().getSerializableExtra("course");
		initBottom();
		taskId = getIntent().getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
		boolean isFromMyComment = getIntent().getBooleanExtra("isFromMyComment", false);
		if(isFromMyComment){
			vpaDetail.setCurrentItem(2);
		}
		tvw_title = getCenterTextVew();
		ivw_pic = (AsyImageView) findViewById(R.id.ivw_pic);
		DisplayMetrics dm2 = getResources().getDisplayMetrics(); 
		int screenWidth = dm2.widthPixels;
		// The picture is kept at 16:9 of the screen width, for example 1080 * 9 / 16 = 607 pixels
		// in integer math.
		ivw_pic.getLayoutParams().height = screenWidth*9/16;

		ivw_pic.setImageResource(R.drawable.bg_default_smalerl);
		ivw_download = (ImageView) findViewById(R.id.ivw_download);
		ivw_favorite = (ImageView) findViewById(R.id.ivw_favorite);
		ivw_play = (ImageView) findViewById(R.id.ivw_play);
		ivw_share = (ImageView) findViewById(R.id.share_topic_iv);

		selectPage(1);
	}
	
	private MyDataReceiver mReceiver;
	private CoursesBiz biz;
	private AsyImageView ivw_pic;
	private TextView tvw_title;
	private ImageView ivw_download;
	private ImageView ivw_favorite;
	private ImageView ivw_play;
	private ImageView ivw_share;
	public static final int TOPIC_DETAIL = 20;
	public static final int COURSE_LIST = 22;
	public static final int MSG_NO_RIGHT = 256;//无权限查看课程
	//专题详细内容是否已收到
	private boolean detailReceived = false;
	//页面是否曾进入停止状态
	private boolean stopped = false;
	/**
	 * Called from fillContent with the received course's hasGroup value once the detail has been
	 * shown.
	 */
	public interface OnDetailGetDateFinishListener{
		void onDetailGetDateFinish(int hasGroup);
	}
	private OnDetailGetDateFinishListener onDetailGetDateFinishListener;

	public void setOnDetailGetDateFinishListener(
			OnDetailGetDateFinishListener onDetailGetDateFinishListener) {
		this.onDetailGetDateFinishListener = onDetailGetDateFinishListener;
	}

	private void initListener() {
		// biz must be set here before requestData runs, and mReceiver must exist before onStart
		// registers it.
		biz = CourseBizFactory.getInstance(getApplicationContext());
		mReceiver = new MyDataReceiver();
		ivw_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// has_circle is shared static state, set by the detail broadcast and by a
				// request-code-100 result in onActivityResult.
				if(CirclePublicConst.has_circle == 1){
					Intent intent = new Intent();
					intent.putExtra("intent_extra_count_praise",
							course.getAcclaimNumber());/* 赞的数量 */
					intent.putExtra("intent_extra_course_type",
							11);// 专题
					intent.putExtra("operType",
							1);// 动态
					intent.putExtra("intent_extra_res_title",
							course.getTitle());
					intent.putExtra("intent_extra_count_view",
							course.getViewCount());/* 阅读 */
					intent.putExtra("intent_extra_res_img_id", course.getImageUrl());
					intent.putExtra("intent_extra_course_id", course.getId());
					intent.setClass(TopicDetailActivity.this,
							ShareOrPublishActivity.class);
					startActivity(intent);
					OperatingReportUtil.onEvent(
							TopicDetailActivity.this,
							"iLearning_studyCenter_feature_detail_share_click");
				}else{
					CirclePublicUtil.handlerNoCircle(TopicDetailActivity.this);
				}
			}
		});
		ivw_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				favoriteResources();
			}
		});
		ivw_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadResources();
			}
		});
		ivw_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivw_play.setTag(System.currentTimeMillis());
				// A missing-child flag and a null or empty child list both lead to the same tip
				// toast, and nothing is launched.
				if (!course.hasChild()) {
					PublicUtil.squareToast(TopicDetailActivity.this,getResources().getString(R.string.l_tip),null,Toast.LENGTH_SHORT).show();
				} else if (course.getChildList() == null
						|| course.getChildList().size() == 0) {
					PublicUtil.squareToast(TopicDetailActivity.this,getResources().getString(R.string.l_tip),null,Toast.LENGTH_SHORT).show();
				} else {
					// Only the first child is opened.
					Course c = course.getChildList().get(0);
					OperatingReportUtil.onEvent(TopicDetailActivity.this,"iLearning_studyCenter_feature_detail_play_click");
					//执行动作
					Intent intent = null;
					// Task types 5, 7 and 6 are checked before the categories 1, 3, 15 and 16. A
					// child that matches none leaves intent null, so no screen opens, but the
					// finish-or-reset step below still runs.
					if(c.getTaskType() == 5){  //活动
						 intent = new Intent();
						intent.setClass(getApplicationContext(), MyTaskDetailActivity.class);
						intent.putExtra("intent_activityId", c.getId() + "");
					}else if(c.getTaskType() == 7){  //练习
						 intent = new Intent();
						intent.setClass(getApplicationContext(), MyPractiseActivity.class);
						intent.putExtra("intent_practiseId", PublicUtil.parseInt(c.getPaperId() + ""));
					}
					else if(c.getTaskType() == 6){  //问卷调查
						 intent = new Intent();
						intent.setClass(getApplicationContext(), MyQuestionnaireActivity.class);
						intent.putExtra("intent_title", c.getTitle());
						intent.putExtra("intent_activityId", c.getPaperId() + "");
					}
					else if ( c.getCategory() == 1) {
						 intent = new Intent();
						intent.setClass(getApplicationContext(), CourseDetail.class);
						int subCaegoryType = course.getCategory();
						if(subCaegoryType == 2){  //子课程
							intent.putExtra("show", 1);
						}
						intent.putExtra("show", 1);
						intent.putExtra("course", c);
					}
					else if (c.getCategory() == 3) {
						// 视频
						 intent = new Intent();
						intent.setClass(getApplicationContext(), VideoDetail.class);
						intent.putExtra("show", 1);
						intent.putExtra("course", c);
					}
					else if (c.getCategory() == 15) {
						// 书籍
						 intent = new Intent();
						intent.setClass(getApplicationContext(), BookDetailActivity.class);
						// The id goes through its string form and falls back to -1 when it cannot
						// be parsed.
						intent.putExtra("intent_extra_book_id", PublicUtil.parseInt(c.getId()+"",-1));
					}else if(c.getCategory() == 16){
						// 案例
						 intent = new Intent();
						intent.setClass(getApplicationContext(), CaseDetailActivity.class);
						intent.putExtra("intent_extra_case_id", PublicUtil.parseInt(c.getId()+"",-1));
					}
					if(intent != null){
						startActivityForResult(intent, RESULTCODE);
					}
					// Unless the topic's own category is 2, this screen closes once the child is
					// launched; a category-2 topic stays open and goes back to page 1.
					if(course.getCategory() != 2){  //子课
						finish();
					}else{
						selectPage(1);
					}
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The related-course list is refreshed whenever resultCode is 0, whatever the requestCode.
		if (resultCode == TopicDetailActivity.RESULTCODE && oRelateCourseFragment != null) {
			oRelateCourseFragment.executeRefresh();
		}
		// Request code 100 with RESULT_OK turns circle features on for every screen that reads
		// has_circle.
		if(requestCode == 100 && resultCode == RESULT_OK){
			LogUtil.i("info", "requestCode="+requestCode+" msg="+data.getStringExtra("intentOK"));
			CirclePublicConst.has_circle = 1;
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail);
		initTopLayout(Gravity.TOP);
		initSelf();
		initListener();
		requestData();
	}
	
	private void requestData(){
		// The wait dialog is dismissed only when a TOPIC_DETAIL message is handled; the no-right
		// path finishes the activity instead.
		showWaitDialog();
		biz.requestTopicDetail(course, "2",taskId);
		HistoryReportUtil.addHistory(this, 2, 1, course.getId()+"");
	}

	private void fillContent() {
		// Runs with course already replaced by the received detail, so the views show the server's
		// data rather than the intent's.
		fillCourseDetail(course);
		oRelateCourseFragment.executeRefresh();
		ivw_pic.loadImage(course.getImageUrl(), PublicConst.Size.BIG_PIC);
		tvw_title.setText(course.getTitle());
		if (onDetailGetDateFinishListener != null) {
			onDetailGetDateFinishListener.onDetailGetDateFinish(course.getHasGroup());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.topic.detail");
		filter.addAction("com.huawei.action.favourite");
		// From Android 13, receivers registered at runtime must declare whether they are exported;
		// NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		//停止期间未收到专题详细内容则重新请求
		if (stopped && !detailReceived) {
			// This re-request does not show the wait dialog again.
			biz.requestTopicDetail(course, "2",taskId);
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// The receiver lives only between onStart and onStop; a detail missed meanwhile is asked
		// for again in onStart.
		unregisterReceiver(mReceiver);
		// Set after unregistering so that the next onStart can tell that a pause happened.
		stopped = true;
		if(mHandler!=null){
			// Drops any queued message, including an undelivered TOPIC_DETAIL. detailReceived is
			// set only when the handler runs, so a dropped detail is requested again in onStart.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	protected void onLanguageChange(int extra) {
		setStaticText(extra);
	}
	/**
	 * The three tab labels come from string resources, so the languageIndex argument does not
	 * change them.
	 */
	private void setStaticText(int languageIndex){
		tvw_left.setText(getResources().getString(R.string.l_detail));
		tvw_center.setText(getResources().getString(R.string.l_all_course));
		tvw_right.setText(getResources().getString(R.string.l_comment));
	}

	/**
	 * Runs off the UI path and only turns each broadcast into a handler message, so all view work
	 * happens in mHandler.
	 */
	private class MyDataReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.huawei.action.topic.detail".equals(intent.getAction())){
            	// A set noRightFlag takes precedence; no topic or baseMsg extras are read in that
            	// case.
            	if (intent.getBooleanExtra("noRightFlag", false)) {
					mHandler.sendEmptyMessage(MSG_NO_RIGHT);
				} else {
					Course topic = (Course)intent.getSerializableExtra("topicDetail");
					BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
					// The circle flag is updated as soon as the broadcast arrives, before the
					// handler fills the page.
					CirclePublicConst.has_circle = bm.hasCircle;
					Message msg = mHandler.obtainMessage();
					msg.what = TOPIC_DETAIL;
					msg.obj = topic;
					mHandler.sendMessage(msg);
				}
            }else if("com.huawei.action.favourite".equals(intent.getAction())){
            	BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
            	Message msg = mHandler.obtainMessage();
            	Bundle bundle = new Bundle();
            	// The message text is added only when it is non-empty, while the code is always
            	// added, so showToast receives a bundle that may lack "message".
            	if(!TextUtils.isEmpty(bm.getMessage())){
					bundle.putString("message", bm.getMessage());
            	}
            	bundle.putInt("code", bm.getCode());
            	msg.what =  FAVOURITE;
            	msg.setData(bundle);
				mHandler.sendMessage(msg);
            }
        }
    }
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * onStop clears its queue.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case TOPIC_DETAIL:
				dismissWaitDialog();
				// The flag is set only here, after delivery, which is what lets onStart detect a
				// detail lost during a stop.
				detailReceived = true;
				course = (Course) msg.obj;
				fillContent();
				break;
			case FAVOURITE:
				bundle = msg.getData();
				showToast(bundle);
				break;
			case MSG_NO_RIGHT:
				// The activity closes straight after the toast, so the page is never filled.
				showToast("对不起，您无权限查看该专题");
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	
		// The status report runs on a separate thread after destruction and is skipped when
		// getFinishStatus() returns 1. The thread captures this activity and its course.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(getFinishStatus() != 1){
					ReportBiz biz = new ReportBizImpl();
					biz.updateStatus(TopicDetailActivity.this,getFinishStatus(),course.getId()+"",3);
				}
			}
		}).start();
		
		
		OperatingReportUtil.onEvent(this,"iLearning_studyCenter_feature_detail_back_click");
	}

}
