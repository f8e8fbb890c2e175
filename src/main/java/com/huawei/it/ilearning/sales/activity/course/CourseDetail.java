/*
 * Shows the detail screen for one course and keeps its play button, quiz row and tabs in step with
 * the server and with later study progress. onCreate reads the course from the intent, builds the
 * views and listeners, and asks the course service for the full detail while a wait dialog shows.
 * Results come back as broadcasts: MyDataReceiver turns each into a Message for mHandler, which
 * changes the UI on the main thread. Detail, favourite and failure broadcasts are received only
 * between onStart and onStop, while score and finish-state broadcasts are received from onCreate
 * to onDestroy. The detailReceived and stopped flags let onStart ask again for a detail whose
 * message was dropped while the screen was stopped.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.CourseBiz;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.PractiseHistory;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.CourseUtil;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;

import java.util.List;

/**
 * <p>课程详细页面</p>
 * <p>CourseDetail.java</p>
 */
public class CourseDetail extends CourseDetailBaseActivity {
    //获取课程详细内容成功
    private static final int DETAIL = 18;
    //最高成绩
    protected static final int HIGHEST_SCORSE = 19;
    //收藏操作结果
    private static final int FAVOURITE = 21;
    //教材完成状态
    private static final int FINISH_STATE_KEY = 22;

    //页面显示模式，由调用方传入（1：默认显示评论）
    private int show = 0;
    /**
     * Views looked up in initSelf; they stay null until initSelf has run, so no listener or
     * handler branch may touch them earlier.
     */
    private ImageView ivw_play;
    private AsyImageView ivw_pic;
    private ImageView ivw_download;
    private ImageView ivw_favorite;
    private ImageView ivw_share;
    private TextView  tvw_exercise;
    private LinearLayout lly_top_exercise;

    /**
     * Receives detail, favourite and failure broadcasts; it is created in initListener and
     * registered in onStart, which runs after onCreate.
     */
    private MyDataReceiver mDataReceiver;
    private CoursesBiz coursesBiz;

    /**
     * Receives score and finish-state broadcasts for the whole life of the screen, so progress
     * made while the screen is stopped (for example during playback or a quiz) still reaches the
     * handler.
     */
    private MyDataReceiver scorseReceiver;

    int courseType;
    /**
     * Holds the last value from a finish-state broadcast; fillContent uses its own local of the
     * same name and does not change this field.
     */
    int finishState;

    /**
     * Set once the play button has been clicked; onStop uses it to move the play icon to a
     * progress or attended state.
     */
    boolean ifHasPlay = false;
    /**
     * Taken from the "if_play" extra; when true, the first detail clicks play by itself and the
     * screen closes once playback has been started.
     */
    boolean ifPlay = false;
    //课程详细内容是否已收到
    private boolean detailReceived = false;
    //页面是否曾进入停止状态
    private boolean stopped = false;

    /**
     * Created while the activity is being built, so it runs on the main thread and every UI change
     * caused by a broadcast happens there.
     */
    private Handler mHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            Bundle bundle;
            switch ((msg.what)) {
                case DETAIL:
                    dismissWaitDialog();
                    // Captured before the flag is set, so the automatic play happens only for the
                    // first detail even if onStart asks again and a second detail arrives.
                    boolean firstDetail = !detailReceived;
                    detailReceived = true;
                    course = (Course) msg.obj;
                    fillContent();
                    if (ifPlay && firstDetail) {
                        ivw_play.performClick();
                    }
                    break;
                // A failed request shows the no-permission text and closes the screen.
                case MSG_GET_DATA_FAILURE:
                    PublicUtil.showToast(CourseDetail.this,
                            getString(R.string.l_no_popedom));
                    finish();
                    break;
                case HIGHEST_SCORSE:
                    Bundle bundleScorse = msg.getData();
                    int highestScorse = bundleScorse.getInt("highest_scorse");

                    //获得测验完成状态
                    boolean ifFinished = bundleScorse
                            .getBoolean("practice_result");
                    // Stores the score on the course so setStaticText later shows the same number.
                    course.setMaxMark(highestScorse);
                    tvw_exercise.setText(LanguageInfo
                            .l_do_exercise(LanguageInfo.CURRENT_LANGUAGE_INDEX,
                                    highestScorse));

                    // A finished quiz shows the attended icon (state 3); otherwise the in-progress
                    // icon (state 2).
                    if (ifFinished) {
                        setIvwPlayResource(course.getType(), 3);
                    } else {
                        setIvwPlayResource(course.getType(), 2);
                    }
                    break;
                case FAVOURITE:
                    bundle = msg.getData();
                    showToast(bundle);
                    break;
                case FINISH_STATE_KEY:
                    Bundle bundleFinishState = msg.getData();
                    // The value defaults to 1 in the receiver when the broadcast carries none,
                    // which gives the start icon.
                    finishState = bundleFinishState.getInt("obj_finish_state");
                    setIvwPlayResource(course.getType(), finishState);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 填充页面
     */
    private void fillContent() {
        // Any exception here is logged and swallowed, so the views after the failing step stay as
        // they were.
        try {
            fillCourseDetail(course);
            // The related-course fragment may not exist yet, so it is refreshed only when present.
            if (oRelateCourseFragment != null) {
                oRelateCourseFragment.executeRefresh();
            }

            int finishState = course.getFinishState();
            setIvwPlayResource(course.getType(), finishState);
            //判断课程是否有测验，有则显示测验
            if (course.getPaperId() > -1) {
                lly_top_exercise.setVisibility(View.VISIBLE);
            }
            TextView textView = getCenterTextVew();
            textView.setText(course.getTitle());
            tvw_exercise.setText(LanguageInfo
                    .l_do_exercise(LanguageInfo.CURRENT_LANGUAGE_INDEX, course.getMaxMark()));
            //封面图片
            ivw_pic.loadImage(course.getImageUrl(), PublicConst.Size.BIG_PIC);
        } catch (Exception e) {
            CourseUtil.showLog("获取课程详细内容异常:" + e, CourseUtil.LogG.e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_detail_main);
        initTopLayout(48);
        Intent intent = getIntent();
        // The course must be present in the intent; sendRequest reads its id right away in
        // initSelf.
        course = (Course) intent.getSerializableExtra("course");
        ifPlay = intent.getBooleanExtra("if_play", false);
        // Mode 1 opens on the comment page and hides whatever setbShow controls; any other value
        // opens on related courses.
        show = getIntent().getIntExtra("show", 0);
        //获取任务ID
        taskId = intent.getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
        if(show == 1) {
            setbShow(false);
        }
        initBottom();
        initSelf();
        //判断是否为通过点击发表评论进入（是则默认进入“我的评论”模块）
        boolean isFromMyComment = intent.getBooleanExtra("isFromMyComment", false);
        if (isFromMyComment) {
            // Page 2 of the detail pager is opened when the user came from posting a comment.
            vpaDetail.setCurrentItem(2);
        }
        //注册广播接收器
        scorseReceiver = new MyDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_scorse");
        filter.addAction("action_obj_finish_state");
        registerReceiver(scorseReceiver, filter);
        //根据显示模式选择默认页
        if(show == 1) {
            // The default page follows the same mode rule as setStaticText.
            selectPage(1);
        } else {
            selectPage(2);
        }
    }

    /**
     * 初始化页面内容
     */
    private void initSelf() {
        ivw_pic = (AsyImageView) findViewById(R.id.ivw_pic);
        // 设置图片宽高比为16:9
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // Keeps a 16:9 cover; for example a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607
        // pixels, rounded down by integer division.
        ivw_pic.getLayoutParams().height = w * 9 / 16;
        ivw_pic.setImageResource(R.drawable.bg_default_smalerl);
        ivw_download = (ImageView) findViewById(R.id.ivw_download);
        ivw_favorite = (ImageView) findViewById(R.id.ivw_favorite);
        ivw_play = (ImageView) findViewById(R.id.ivw_play);
        lly_top_exercise = (LinearLayout) findViewById(R.id.lly_top_exercise);
        tvw_exercise = (TextView) findViewById(R.id.tvw_exercise);
        ivw_share = ((ImageView) findViewById(R.id.share_course_iv));
        // The share button starts hidden, and nothing shown here makes it visible again.
        ivw_share.setVisibility(View.GONE);
        // Listeners and mDataReceiver must exist before the request goes out and before onStart
        // registers the receiver.
        initListener();
        sendRequest();
    }

    private void sendRequest() {
        showWaitDialog(); //提示正在获取数据
        coursesBiz = CourseBizFactory.getInstance(getApplicationContext());
        // The reply does not come back from this call; it arrives later as a detail or failure
        // broadcast handled by MyDataReceiver.
        coursesBiz.requestCourseDetail(course, "1",taskId);
        HistoryReportUtil.addHistory(this, 1, 1,  course.getId()+"");
    }

    /**
     * 注册相关监听
     */
    private void initListener() {

        //创建接收器，在 onStart 中注册
        mDataReceiver = new MyDataReceiver();

        //学习按钮点击监听
        ivw_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click time is stored on the view itself as its tag.
                v.setTag(System.currentTimeMillis());
                CourseBiz bizEntity = new CourseBizImpl(CourseDetail.this);
                // Playback gets the online path, title and paper id; the same path is used for a
                // manual click and for the automatic click on the first detail.
                bizEntity.playCourse(course.getOnlinePlayPath(),
                        course.getTitle(), course.getPaperId());
                ifHasPlay = true;
                OperatingReportUtil
                .onEvent(CourseDetail.this,
                        "iLearning_studyCenter_course_detail_play_click");

                // Opened only to play, the screen closes itself once playback has been started.
                if (ifPlay) {
                    CourseDetail.this.finish();
                }
            }

        });
        //测验按钮点击监听
        tvw_exercise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DBUtil practiseDB = null;
                try {
                    practiseDB = new DBUtil(CourseDetail.this, PractiseHistory.class);
                    practiseDB.open(true);

                    // Looks up an existing practice record for this course and paper pair, with
                    // both ids turned into non-null strings.
                    List<?> list = practiseDB.queryByColumns(new String[] {"courseId", "practiseID"},new String[] {PushMesUtil.getStringNotNull(course.getId()),PushMesUtil.getStringNotNull(course.getPaperId())});
                    // A record is inserted only when none exists, so each course and paper pair is
                    // stored once.
                    if (list == null || list.size() == 0) {
                        PractiseHistory history = new PractiseHistory();
                        history.courseId = PushMesUtil.getStringNotNull(course.getId());
                        history.practiseID = PushMesUtil.getStringNotNull(course.getPaperId());
                        practiseDB.insert(history);
                    }

                    // The quiz starts inside the try block, so a database error logs and skips the
                    // quiz; the finally block closes the database either way.
                    doExercise(course.getPaperId());
                } catch (Exception ex) {
                    LogUtil.e(ex.toString());
                } finally {
                    if (practiseDB != null) {
                        practiseDB.close();
                    }
                }
            }
        });

        //下载按钮点击监听
        ivw_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadResources();
            }
        });

        //喜欢按钮点击监听
        ivw_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteResources();
            }
        });
        //分享按钮点击监听
        ivw_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is copied from the last detail broadcast; before one arrives it keeps
                // whatever value it already had.
                if(CirclePublicConst.has_circle == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_course_type", 10);
                    intent.putExtra("operType",1);
                    intent.putExtra("intent_extra_res_title", course.getTitle());
                    intent.putExtra("intent_extra_count_praise", course.getAcclaimNumber());
                    intent.putExtra("intent_extra_count_view", course.getViewCount());
                    intent.putExtra("intent_extra_res_img_id", course.getImageUrl());
                    intent.putExtra("intent_extra_course_id", course.getId());
                    intent.setClass(CourseDetail.this, ShareOrPublishActivity.class);
                    startActivity(intent);
                    OperatingReportUtil
                            .onEvent(CourseDetail.this,
                                    "iLearning_studyCenter_course_detail_share_click");
                } else {
                    CirclePublicUtil.handlerNoCircle(CourseDetail.this);
                }

            }
        });
    }

    @Override
    protected void onLanguageChange(int languageIndex) {
        setStaticText(languageIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every start and unregistered in onStop, so the two calls always come in
        // pairs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.action.course.detail");
        intentFilter.addAction("com.huawei.action.favourite");
        intentFilter.addAction("com.huawei.action.get.data.failure");
        registerReceiver(mDataReceiver, intentFilter);
        //停止期间未收到课程详细内容则重新请求
        if (stopped && !detailReceived && coursesBiz != null) {
            coursesBiz.requestCourseDetail(course, "1", taskId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a play, an unfinished course with no quiz is shown as attended (3), and one with a
        // quiz as in progress (2) until the quiz result arrives.
        if (ifHasPlay) {
            if (course.getFinishState()
                    != 3) {
                if (course.getPaperId() == -1) {

                    setIvwPlayResource(course.getType(),
                            3);

                } else {

                    setIvwPlayResource(course.getType(),
                            2);

                }

            }
        }

        unregisterReceiver(mDataReceiver);
        stopped = true;
        // Drops every pending message, including a queued detail; detailReceived then stays false
        // and the next onStart asks again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The score receiver was registered in onCreate, so it is released only here.
        unregisterReceiver(scorseReceiver);
    }

    /**
     * 广播接收器
     */
    private class MyDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message;
            //接收课程详细通知
            if ("com.huawei.action.course.detail".equals(intent.getAction())) {
                Course cr = (Course) intent.getSerializableExtra("course_detail");
                BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
                // Stores whether the circle feature is on in a static field shared with other
                // screens; the share click reads it.
                CirclePublicConst.has_circle = bm.hasCircle;
                message = mHandler.obtainMessage();
                message.what = DETAIL;
                message.obj = cr;
                mHandler.sendMessage(message);

            } else if ("action_refresh_scorse".equals(intent.getAction())) {
                // Falls back to the course's current best score when the broadcast carries none.
                int highest_scorse = intent.getIntExtra("highest_scorse",
                        course.getMaxMark());
                //获取测验完成状态
                boolean practice_result = intent.getBooleanExtra("practice_result", false);

                message = mHandler.obtainMessage();
                message.what = HIGHEST_SCORSE;

                Bundle bundle = new Bundle();
                bundle.putInt("highest_scorse", highest_scorse);
                //处理测验完成状态
                bundle.putBoolean("practice_result", practice_result);

                message.setData(bundle);
                mHandler.sendMessage(message);

            } else if ("com.huawei.action.favourite".equals(intent.getAction())) {
                BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
                message = mHandler.obtainMessage();
                Bundle mBundle = new Bundle();
                // The code is always passed on, while the message is added only when it is
                // non-empty, so showToast must cope with its absence.
                mBundle.putInt("code", bm.getCode());
                if (!TextUtils.isEmpty(bm.getMessage())) {
                    mBundle.putString("message", bm.getMessage());
                }
                message.what = FAVOURITE;
                message.setData(mBundle);
                mHandler.sendMessage(message);

            } else if ("action_obj_finish_state".equals(intent.getAction())) {
                int finishState = intent.getIntExtra("obj_finish_state",
                        1);

                message = mHandler.obtainMessage();
                message.what = FINISH_STATE_KEY;

                Bundle bundle = new Bundle();
                bundle.putInt("obj_finish_state", finishState);

                message.setData(bundle);
                mHandler.sendMessage(message);

            } else if ("com.huawei.action.get.data.failure".equals(intent.getAction())) {
                // Carries no data; the handler only shows a toast and closes the screen.
                message = mHandler.obtainMessage();
                message.what = MSG_GET_DATA_FAILURE;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Resets the fixed texts for the given language; with mode 1 only the left and center tab
     * titles are set and the right one is left unchanged.
     */
    private void setStaticText(int languageIndex) {
        tvw_left.setText(getResources().getString(R.string.l_detail));
        tvw_exercise.setText(LanguageInfo
                .l_do_exercise(languageIndex, course.getMaxMark()));
        if (show == 1) {
            tvw_center.setText(getResources().getString(R.string.l_comment));
        } else {
            tvw_center.setText(getResources().getString(R.string.l_relativeCours));
            tvw_right.setText(getResources().getString(R.string.l_comment));
        }

    }

    /**
     * Picks the play icon from the course type and the finish state: state 2 uses the progress
     * image, state 3 the attended image, and any other value the start image. Types 0 and 7 use
     * the test set, 4 and 6 the read set, 1 and 5 the video set, 2 the picture set, and 3 the sim
     * set. For example, type 5 with state 3 gives video_attended. Any other type shows the topic
     * image whatever the state.
     */
    private void setIvwPlayResource(int type, int finishState) {
        switch (type) {
            case 0:
            case 7:

                if (finishState == 2) {
                    ivw_play.setBackgroundResource(R.drawable.test_progress);
                } else if (finishState == 3) {
                    ivw_play.setBackgroundResource(R.drawable.test_attended);
                } else {
                    ivw_play.setBackgroundResource(R.drawable.test_start);
                }
                break;

            case 4:
            case 6:

                if (finishState == 2) {

                    ivw_play.setBackgroundResource(R.drawable.read_progress);

                } else if (finishState == 3) {

                    ivw_play.setBackgroundResource(R.drawable.read_attended);
                } else {

                    ivw_play.setBackgroundResource(R.drawable.read_start);
                }
                break;
            case 1:
            case 5:

                if (finishState == 2) {

                    ivw_play.setBackgroundResource(R.drawable.video_progress);
                } else if (finishState == 3) {
                    ivw_play.setBackgroundResource(R.drawable.video_attended);
                } else {
                    ivw_play.setBackgroundResource(R.drawable.video_start);
                }
                break;

            case 2:

                if (finishState == 2) {
                    ivw_play.setBackgroundResource(R.drawable.pic_progress);
                } else if (finishState == 3) {
                    ivw_play.setBackgroundResource(R.drawable.pic_attended);
                } else {
                    ivw_play.setBackgroundResource(R.drawable.pic_start);
                }

                break;
            case 3:

                if (finishState == 2) {
                    ivw_play.setBackgroundResource(R.drawable.sim_progress);
                } else if (finishState == 3) {
                    ivw_play.setBackgroundResource(R.drawable.sim_attended);
                } else {
                    ivw_play.setBackgroundResource(R.drawable.sim_start);
                }
                break;
            default:
                // An unknown type ignores finishState entirely.
                ivw_play.setBackgroundResource(R.drawable.topic_paly);
        }
    }
}
