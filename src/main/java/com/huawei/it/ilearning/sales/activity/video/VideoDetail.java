/*
 * Plays a course's videos as a series of sections in one screen, built on the Vitamio VideoView
 * and MediaController. onCreate builds the views and asks the course biz object for the section
 * list. The list comes back as a broadcast, which MyDataReceiver passes to mHandler; the
 * VIDEO_DETAIL case then builds the section thumbnails and selects either the first section or the
 * one stored in the local play-history table. Playback starts only after a play click clears
 * firstMark, and later section switches go through changeVideo. The orientation sensor, the
 * full-screen button, configuration changes and the back key switch between setFullScreen and
 * quitFullScreen. Pause, stop, completion and destroy report watch time and save or clear the
 * resume position in the local database.
 */
package com.huawei.it.ilearning.sales.activity.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetailBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.PractiseHistory;
import com.huawei.it.ilearning.sales.biz.vo.VideoPlayHistory;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.VerticalSeekBar;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 *
 * 视频详情
 *
 */
public class VideoDetail extends CourseDetailBaseActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Set to null by releaseVideo, so code that runs after onPause with doFinish, or after
     * onDestroy, finds no player; several callers check for null first.
     */
    private VideoView mVideoView;

    public static final int COURSE_LIST = 22;

    /**
     * Message code for the section list that MyDataReceiver forwards to mHandler.
     */
    public static final int VIDEO_DETAIL = 20;

    private AudioManager mAudioManager;

    private MediaController mMediaController;

    private TextView txtTitle;

    /**
     * Registered in resume and unregistered in onPause, in both cases only while isUserPresent is
     * true, so a new receiver is made for each stay in the foreground.
     */
    private MyDataReceiver mReceiver;

    private LinearLayout layout_video_set;

    private RelativeLayout rl_volumn, rl_surface_view;

    private Button mediacontroller_full_screen, mediacontroller_pre, mediacontroller_next;

    private ImageButton mediacontroller_play_pause;

    private CoursesBiz biz;

    /**
     * Sections of the course, set only when mHandler handles VIDEO_DETAIL; until then changeVideo
     * and startPlayer(int) return without doing anything.
     */
    private ArrayList<Course> childVideos;

    private HorizontalScrollView scrollView_section;

    /**
     * Portrait width in pixels, read once in onCreate; quitFullScreen restores the player box to
     * this width and videoHeight.
     */
    private int screenWidth;

    private int videoHeight;

    /**
     * Stays -1 until the first changeVideo. It indexes both childVideos and the thumbnail children
     * of layout_video_set, which fillDetail adds in the same order.
     */
    private int currentVideoIndex = -1;

    /**
     * Tracks whether the user has started playback; onStop and dismissWaitVideoDialog check it to
     * decide whether to report or to pause.
     */
    private boolean isPlaying = false;

    /**
     * Wall-clock marks in milliseconds; sendReportToServer reports stopTime minus startTime as
     * watch time, so a start at 10000 and a stop at 70000 report 60000.
     */
    private long startTime = 0, stopTime = 0;

    private OrientationEventListener mOrientLsnr = null;

    /**
     * Last orientation requested by the sensor listener; each setter compares against it, so
     * repeated readings in one sector request nothing new.
     */
    private OrientType orientType = OrientType.port;

    /**
     * Thumbnail size in pixels, scaled from design units by BitmapUtil in onCreate before
     * fillDetail uses it.
     */
    private int thumbWidth;

    private int thumbHeight;

    /**
     * Set once the player reports it is prepared; pause() is called only after that.
     */
    private boolean isPrepared = false;

    /**
     * Set when the big play image is clicked; resume then keeps that image hidden.
     */
    boolean toPlay = false;

    /**
     * True from the arrival of the section list until the first play click. While it is set, the
     * play buttons call startPlayer and changeVideo does not.
     */
    private boolean firstMark = false;

    private VerticalSeekBar verticalSeekBar;

    private RelativeLayout rly_bottom;

    /**
     * Checked when the controller hides, so an open volume bar hides with it.
     */
    private boolean verticalSeekBarShowing;

    private ImageView ivw_download, ivw_favorite, ivw_share;

    /**
     * Exercise paper id taken from the first section, -1 when there is none; ifPractice and the
     * exercise label treat -1 as no exercise.
     */
    private int practiceId = -1;

    /**
     * Best exercise score shown in the exercise label; also the fallback when a score broadcast
     * carries no score.
     */
    private int maxMark = 0;

    private View ivw_waitBar;

    private TextView txt_load_rate;

    /**
     * Intent flag read in onCreate. When true, the selected section starts playing at once; when
     * false, only the play image is shown.
     */
    private boolean ifPlay = false;

    private LinearLayout lly_top_exercise, lly_top_section;

    private LinearLayout mRootView;

    protected static final int FIRST_VIDEO_URL = 19;

    /**
     * Message code for a new best exercise score from the score refresh broadcast.
     */
    protected static final int HIGHEST_SCORSE = 21;

    /**
     * Message code for a favourite result, carrying a code and an optional message that showToast
     * displays.
     */
    protected static final int FAVOURITE = 23;

    /**
     * Runs broadcast results on the main thread, where views may be changed; MyDataReceiver builds
     * every message with what set to one of the codes above and its values in a Bundle.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The section list arrives in msg.obj and the course title in the data Bundle.
                case VIDEO_DETAIL:// 视频剧集
                    childVideos = (ArrayList<Course>) msg.obj;
                    Bundle b = msg.getData();
                    String courseTitle = b.getString("title");
                    // fillDetail must run before changeVideo, because changeVideo looks up the
                    // thumbnail views that fillDetail adds.
                    fillDetail();

                    course.setTitle(courseTitle);
                    course.setChildList(childVideos);
                    course.setN_section(childVideos.size());
                    // Set before changeVideo, so a non-first change skips startPlayer there and
                    // loads the URL through the play click instead; with ifPlay true, changeVideo
                    // gets first as false and the section starts at once.
                    firstMark = true;
                    dismissWaitVideoDialog();
                    // When the play-history table has a row for this course, resume at its
                    // section; seekToPlayHistory also sets lastPlayTime, which startPlayer seeks
                    // to later.
                    if (seekToPlayHistory()) {
                        changeVideo(historyVideoIndex, !ifPlay);
                    } else {
                        changeVideo(0, !ifPlay);
                    }
                    break;
                // A finished exercise updates the label and maxMark, then reports 3 when
                // practice_result is true and 2 otherwise, skipping the report when the course
                // already has finish state 3, the value onCompletion sends.
                case HIGHEST_SCORSE: {
                    Bundle data = msg.getData();
                    maxMark = data.getInt("highest_scorse");
                    tvw_exercise.setText(LanguageInfo.l_do_exercise(LanguageInfo.CURRENT_LANGUAGE_INDEX, maxMark));
                    course.setMaxMark(maxMark);
                    boolean practiceResult = data.getBoolean("practice_result");
                    if (course.getFinishState() != 3) {
                        if (practiceResult) {
                            sendReportToServer(3);
                        } else {
                            sendReportToServer(2);
                        }
                    }
                    break;
                }
                case FAVOURITE: {
                    Bundle data = msg.getData();
                    showToast(data);
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * Intent extra. The value 1 calls setbShow(false), selects page 1 and changes the tab labels
     * in setStaticText; any other value selects page 2.
     */
    private int show = 0;

    private SeekBar mediacontroller_seekbar;

    private TextView tvw_currenttime_fling, tvw_video_volumn;

    private RelativeLayout rlt_fling_layout, rly_video_volumn;

    private RelativeLayout rly_video_top;

    private TextView tvw_exercise, tvw_section;

    private int mMaxVolume;

    /**
     * True when no play-history row existed for this course; ifPractice offers the exercise prompt
     * only in that case.
     */
    private boolean ifFirstPlay = false;

    /**
     * Cleared on screen off and set on unlock by ScreenLockReceiver; resume and onPause both check
     * it before touching mReceiver.
     */
    private boolean isUserPresent = true;

    /**
     * Lets the unlock broadcast restart playback only between onResume and onPause.
     */
    private boolean activityResumed = false;

    /**
     * Makes startPlayer(int) log the folder-level history entry only once for each activity
     * instance.
     */
    private boolean videoFloderAdded = false;

    /**
     * Time of the last changeVideo call; calls less than 1000 ms later are dropped.
     */
    private long lastChangeTime = -1;

    /**
     * Set when a section plays to its end and cleared when a URL is loaded; while it is set,
     * updateVideoRecord deletes the resume rows instead of saving a position.
     */
    private boolean isComplet;

    /**
     * Reads the task id and course from the intent and sizes the player. If the Vitamio libraries
     * are not ready it returns at once, so no views, listeners, request or lock receiver are set
     * up. Otherwise it wires the views, starts the detail request, restores the full-screen button
     * flag and registers the screen lock receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("VideoDetail ---> onCreate");
        setContentView(R.layout.video_detail);
        initTopLayout(Gravity.TOP);
        Intent intent = getIntent();

        // Defaults to -1 when the intent carries no task id; requestData passes the value on to
        // biz.
        taskId = intent.getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
        course = (Course) intent.getSerializableExtra("course");

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        thumbWidth = BitmapUtil.getPercentWForDix(this, 152);
        thumbHeight = BitmapUtil.getPercentHForDix(this, 96);

        // Vitamio's check returns false when its libraries are not ready, and everything below is
        // skipped.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }
        // parseSec formats into this builder and Formatter, and both are static, so parseSec
        // relies on onCreate having run.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        ifPlay = intent.getBooleanExtra("if_play", false);
        show = intent.getIntExtra("show", 0);
        if (show == 1) {
            setbShow(false);
        }
        initLayout();
        initListener();
        // Only starts the request; the result comes back later as a broadcast to MyDataReceiver,
        // which is registered in onResume.
        requestData();
        if (savedInstanceState != null) {
        	FULLSCREEN_BTN_CLICK_VALUE = savedInstanceState.getBoolean(FULLSCREEN_BTN_CLICK_KEY);
        }

        // Registered here and unregistered in onDestroy, so lock state is tracked while the
        // activity is stopped, unlike mReceiver.
        screenLockReceiver = new ScreenLockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);  //开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);  //锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT);  //解屏（解锁）
        registerReceiver(screenLockReceiver, filter);

        if (show == 1) {
            selectPage(1);
        } else {
            selectPage(2);
        }
    }

    /**
     * Section index from the play-history row, filled by seekToPlayHistory.
     */
    private int historyVideoIndex = -1;
    /**
     * Milliseconds into the section to seek to; startPlayer uses it once and then resets it to 0.
     */
    private long lastPlayTime;
    /**
     * URL of the loaded section; updateVideoRecord does nothing while it is null.
     */
    private String playUrl;

    /**
     * Looks up the play-history rows keyed by this course's id. It returns false and sets
     * ifFirstPlay when there are none or when the query throws, since hList then stays null.
     * Otherwise it copies the first row's index, position and path into the fields and returns
     * true.
     */
    private boolean seekToPlayHistory() {
        List<VideoPlayHistory> hList = null;
        DBUtil dbHelper = null;
        try {
            dbHelper = new DBUtil(this, VideoPlayHistory.class);
            dbHelper.open();
            hList = (List<VideoPlayHistory>) dbHelper.queryByColumn("videoFolderId", course.getId()+"");
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        if (hList == null || hList.size() == 0) {
            ifFirstPlay = true;
            return false;
        }
        VideoPlayHistory history = hList.get(0);
        LogUtil.d(history.toString());
        historyVideoIndex = history.mIndex;
        lastPlayTime = history.lastPlayTime;
        playUrl = history.mPath;
        return true;
    }

    /**
     * Opens the pager on page 2 when started from the user's own comments, then takes the centre
     * title view that changeVideo writes into.
     */
    private void initLayout() {
        initBottom();
        initView();
        boolean isFromMyComment = getIntent().getBooleanExtra("isFromMyComment", false);
        if (isFromMyComment) {
            vpaDetail.setCurrentItem(2);
        }
        txtTitle = getCenterTextVew();
    }

    /**
     * Looks up the player views, fixes the player box at the full screen width and a scaled
     * height, sets the volume bar range to the music stream's maximum and connects the player and
     * controller callbacks.
     */
    public void initView() {
        mRootView = (LinearLayout) findViewById(R.id.lly_activityroot);
        rl_surface_view = (RelativeLayout) findViewById(R.id.rl_surface_view);
        mediacontroller_pre = (Button) findViewById(R.id.mediacontroller_pre);
        mediacontroller_play_pause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_next = (Button) findViewById(R.id.mediacontroller_next);
        mediacontroller_full_screen = (Button) findViewById(R.id.mediacontroller_full_screen);
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_volumn);
        rl_volumn = (RelativeLayout) findViewById(R.id.rl_volumn);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        lly_top_exercise = (LinearLayout) findViewById(R.id.lly_top_exercise);
        tvw_exercise = (TextView) findViewById(R.id.tvw_exercise);
        layout_video_set = (LinearLayout) findViewById(R.id.ll_n_section);
        tvw_section = (TextView) findViewById(R.id.tvw_section);
        lly_top_section = (LinearLayout) findViewById(R.id.lly_top_section);
        rly_video_top = (RelativeLayout) findViewById(R.id.rly_video_top);
        scrollView_section = (HorizontalScrollView) findViewById(R.id.scrollView_section);
        ivw_share = (ImageView) findViewById(R.id.share_video_iv);
        rly_bottom = (RelativeLayout) findViewById(R.id.rly_bottom);
        // Scaled from 460 design units; quitFullScreen reuses this height when it leaves full
        // screen.
        videoHeight = BitmapUtil.getPercentHForDix(this, 460);
        rl_surface_view.getLayoutParams().width = screenWidth;
        rl_surface_view.getLayoutParams().height = videoHeight;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range equals the stream's volume steps, so its progress goes straight to
        // setStreamVolume.
        verticalSeekBar.setMax(mMaxVolume);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setVideoChroma(0);
        mMediaController = (MediaController) findViewById(R.id.mediacontroller);
        ibtn_video_play = (ImageView) findViewById(R.id.ibtn_video_play);
        ivw_download = (ImageView) findViewById(R.id.ivw_download);
        ivw_favorite = (ImageView) findViewById(R.id.ivw_favorite);
        // 隐藏点击还没有出来图片的视频播放按钮
        ibtn_video_play.setVisibility(View.GONE);
        ivw_waitBar = findViewById(R.id.ivw_waitBar);
        txt_load_rate = (TextView) findViewById(R.id.txt_load_rate);
        txt_load_rate.setText("0%");
        txt_load_rate.setVisibility(View.INVISIBLE);

        rlt_fling_layout = (RelativeLayout) findViewById(R.id.rlt_fling_layout);
        rly_video_volumn = (RelativeLayout) findViewById(R.id.rly_video_volumn);
        tvw_currenttime_fling = (TextView) findViewById(R.id.tvw_currenttime_fling);
        mediacontroller_seekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        tvw_video_volumn = (TextView) findViewById(R.id.tvw_video_volumn);

        // The controller is attached before its hide and start/pause listeners are set.
        mVideoView.setMediaController(mMediaController);
        // When the controller hides, the top bar, the section strip and any open volume bar hide
        // with it.
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {

            @Override
            public void onHidden() {
                rly_video_top.setVisibility(View.GONE);
                layout_video_set.setVisibility(View.GONE);
                if (verticalSeekBarShowing) {
                    rl_volumn.setVisibility(View.GONE);
                    verticalSeekBarShowing = false;
                }
            }
        });

        // Controller play and pause mark the bounds of watch time: start resets startTime, and
        // pause records stopTime and reports state 2 for the current section.
        mMediaController.setOnStartOrPauseListener(new MediaController.OnStartOrPauseLisrener() {

            @Override
            public void onStart() {
                ibtn_video_play.setVisibility(View.GONE);
                startTime = System.currentTimeMillis();
                isPlaying = true;
            }

            @Override
            public void onPause() {
                ibtn_video_play.setVisibility(View.VISIBLE);
                stopTime = System.currentTimeMillis();
                sendReportToServer(2);
                isPlaying = false;
            }
        });

        // Being prepared restarts the watch-time clock and allows later pause() calls.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                ibtn_video_play.setVisibility(View.GONE);
                startTime = System.currentTimeMillis();
                isPrepared = true;
            }
        });

        // Only progress changes matter; the value is used as an absolute stream volume.
        verticalSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar vserticalSeekBar) {
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar vserticalSeekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar vserticalSeekBar, int progress, boolean fromUser) {
                onVolumeSlide(progress);
            }
        });

        // 触摸事件
        mVideoView.setOnTouchListener(new onTouchListener());
    }

    /**
     * Attaches the click handlers, creates the course biz object and starts the orientation
     * listener; onCreate calls it before requestData, which uses biz.
     */
    private void initListener() {
        VideoControlListener controlLsnr = new VideoControlListener();
        ivw_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadResources();
            }
        });
        ivw_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteResources();
                mMediaController.show();
            }
        });

        layout_video_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                mMediaController.show();
            }
        });

        // Before opening the exercise, stores a practise-history row for this course and paper
        // unless one already exists, so each pair is stored once. doExercise is inside the try, so
        // a database error skips it.
        tvw_exercise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DBUtil dbHelper = null;
                try {
                    dbHelper = new DBUtil(VideoDetail.this,
                            PractiseHistory.class);
                    dbHelper.open(true);
                    List<?> lst = dbHelper
                            .queryByColumns(
                                    new String[]{"courseId", "practiseID"},
                                    new String[]{
                                            PushMesUtil.getStringNotNull(course
                                                    .getId()),
                                            PushMesUtil
                                                    .getStringNotNull(practiceId)});
                    if ((lst == null || lst.size() == 0)) {
                        final PractiseHistory o = new PractiseHistory();
                        o.courseId = PushMesUtil.getStringNotNull(course
                                .getId());
                        o.practiseID = PushMesUtil.getStringNotNull(practiceId);
                        dbHelper.insert(o);
                    }
                    doExercise(practiceId);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                } finally {
                    if(dbHelper != null){
                        dbHelper.close();
                    }
                }
            }
        });
        // Toggles the section strip and shows the controller, because the strip is hidden again
        // whenever the controller hides.
        tvw_section.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMediaController.show();
                if (layout_video_set.getVisibility() == View.VISIBLE) {
                    layout_video_set.setVisibility(View.GONE);
                } else {
                    layout_video_set.setVisibility(View.VISIBLE);
                }
            }
        });

        ivw_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sharing works only when the circle flag is 1, which MyDataReceiver copies from
                // the video-detail broadcast; otherwise CirclePublicUtil handles the no-circle
                // case.
                if (CirclePublicConst.has_circle == 1) {
                    LogUtil.i("info", course.toString());

                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_count_praise", course.getAcclaimNumber());
                    intent.putExtra("intent_extra_course_type", 12);// 点赞资源类型
                    intent.putExtra("operType", 1);// 1分享资源 2 发布资源
                    intent.putExtra("intent_extra_res_title", course.getTitle());
                    intent.putExtra("intent_extra_count_view", course.getViewCount());
                    intent.putExtra("intent_extra_res_img_id", course.getImageUrl());
                    intent.putExtra("intent_extra_course_id", course.getId());
                    intent.setClass(VideoDetail.this, ShareOrPublishActivity.class);
                    startActivity(intent);
                    OperatingReportUtil.onEvent(VideoDetail.this, "iLearning_studyCenter_video_detail_share_click");
                } else {
                    CirclePublicUtil.handlerNoCircle(VideoDetail.this);
                }
            }
        });
        // After each layout pass, re-applies the full-screen sizes while isFullScreen is set, so a
        // later layout keeps the player filling the window.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (isFullScreen) {
					setFullScreen();
				}
			}
		});
        mediacontroller_full_screen.setOnClickListener(controlLsnr);
        mediacontroller_play_pause.setOnClickListener(controlLsnr);
        ibtn_video_play.setOnClickListener(controlLsnr);
        mediacontroller_pre.setOnClickListener(controlLsnr);
        mediacontroller_next.setOnClickListener(controlLsnr);

        biz = CourseBizFactory.getInstance(getApplicationContext());
        // 初始化方向监听器
        initOrientLsnr();
    }

    /**
     * Registers for the video-detail, favourite and score-refresh broadcasts. resume calls it each
     * time the activity comes forward, and onPause unregisters under the same isUserPresent check.
     */
    private void initReceiver() {
        mReceiver = new MyDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.action.video.detail");
        filter.addAction("com.huawei.action.favourite");
        filter.addAction("action_refresh_scorse");
        registerReceiver(mReceiver, filter);
    }

    /**
     * describe:方向改变监听
     */
    private void initOrientLsnr() {
        // Acts on the sensor angle only while system auto-rotation is on, with separate
        // angle-to-orientation mappings for tablets and phones.
        mOrientLsnr = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {

                if (isOpenRotation()) {
                    if (PublicUtil.isTablet(getApplicationContext())) {
                        setTabletOrienta(orientation);
                    } else {
                        setPhoneOrienta(orientation);
                    }
                }
            }

            /**
             * describe:设置平板的方向
             *
             * @param orientation
             */
            private void setTabletOrienta(int orientation) {
                // 135 to 224 degrees gives reverse landscape, 46 to 134 and 225 to 314 give
                // portrait, and 0 to 45 or 315 and above give landscape; the unknown reading of -1
                // matches no branch.
                if (orientation >= 135 && orientation < 225) {// 反向横平板
                    setOrientaLandReverse();
                } else if ((orientation > 45 && orientation < 135) || (orientation < 315 && orientation >= 225)) {
                    // 垂直
                    setOrientaPort();
                } else if ((orientation <= 45 && orientation >= 0) || (orientation >= 315)) {
                    // 正向横平板
                    setOrientaLand();
                }
            }

            /**
             * describe:设置手机的方向
             *
             * @param orientation
             */
            private void setPhoneOrienta(int orientation) {
                // 46 to 134 degrees requests reverse landscape, 135 to 224 reverse portrait, 225
                // to 314 landscape, and 0 to 45 or 315 and above portrait; for example, 270
                // requests landscape and full screen.
                if (orientation > 45 && orientation < 135) {// 反向竖屏
                    setOrientaLandReverse();
                } else if (orientation >= 135 && orientation < 225) {// 反向横屏
                    setOrientaPortReverse();
                } else if (orientation < 315 && orientation >= 225) {// 正向横屏
                    setOrientaLand();
                } else if ((orientation <= 45 && orientation >= 0) || (orientation >= 315)) {// 正向竖屏
                    setOrientaPort();
                }
            }

            /**
             * describe:反向竖屏 ,实际为：手机上下左右颠倒，平板反向横屏
             */
            private void setOrientaPortReverse() {
                // Because of the orientType check, only the first reading in a new sector requests
                // an orientation and changes the full-screen state.
                if (orientType != OrientType.port_reverse) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    quitFullScreen();
                    orientType = OrientType.port_reverse;
                }
            }

            /**
             * describe:反向横屏,实际为：手机反向竖屏，平板反向竖屏
             */
            private void setOrientaLandReverse() {
                if (orientType != OrientType.land_reverse) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    setFullScreen();
                    orientType = OrientType.land_reverse;
                }
            }

            /**
             * describe:垂直
             */
            private void setOrientaPort() {
                if (orientType != OrientType.port) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    quitFullScreen();
                    orientType = OrientType.port;
                }
            }

            /**
             * describe:正向横屏
             */
            private void setOrientaLand() {
                if (orientType != OrientType.land) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullScreen();
                    orientType = OrientType.land;
                }
            }
        };
        mOrientLsnr.enable();
    }

    /**
     * Asks biz for this course's section list with the task id and logs a course-level history
     * entry; the list comes back as a broadcast.
     */
    private void requestData() {
        biz.requestVideoDetail(course, "3", taskId);
        HistoryReportUtil.addHistory(this, 3, 1, course.getId() + "");// 添加埋点
    }

    /**
     * describe:显示视频请求中等待框
     */
    private void showWaitVideoDialog() {
        ivw_waitBar.setVisibility(View.VISIBLE);
        txt_load_rate.setVisibility(View.VISIBLE);
    }

    /**
     * describe:隐藏视频请求中等待框
     */
    private void dismissWaitVideoDialog() {
        // Hides the loading indicator. If the user has not started playback the player is held
        // paused, and pause() is called only once it is prepared.
        ivw_waitBar.setVisibility(View.GONE);
        txt_load_rate.setVisibility(View.GONE);

        if (!isPlaying) {
            mVideoView.setPauseOrStart(true);
            if (isPrepared) {
                mVideoView.pause();
            }
        }
    }

    /**
     * Set once the full-screen button has been pressed; from then on, configuration changes switch
     * full screen even with auto-rotation off. It is static and also saved and restored through
     * the instance state.
     */
    private static final String FULLSCREEN_BTN_CLICK_KEY = "fullscreen_btn_click_key";
    private static boolean FULLSCREEN_BTN_CLICK_VALUE = false;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d("VideoDetail ---> onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putBoolean(FULLSCREEN_BTN_CLICK_KEY, FULLSCREEN_BTN_CLICK_VALUE);
    }


    /**
     * Closes an open watch period and reports it as state 2, so time watched before the activity
     * leaves the screen is still sent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("VideoDetail ---> onStop");
        if (isPlaying) {
            stopTime = System.currentTimeMillis();
            sendReportToServer(2);
            isPlaying = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("VideoDetail ---> onStart");
    }

    /**
     * The receiver is unregistered only when isUserPresent is true, the same condition resume
     * registers under. With doFinish set, the position is saved before the player is released,
     * because updateVideoRecord needs a live player; otherwise playback is only paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("VideoDetail ---> onPause");
        activityResumed = false;
        if (isUserPresent) {
            unregisterReceiver(mReceiver);
        }
        if (doFinish) {
            updateVideoRecord();
            releaseVideo();
            super.setDoFinish(false);
        } else {
            mVideoView.setPauseOrStart(true);
            if (isPrepared) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("VideoDetail ---> onResume");
        activityResumed = true;
        resume(false);
    }

    /**
     * With ifCheckForeground true, as on an unlock broadcast, playback restarts only if the app is
     * in the foreground. Nothing happens while the screen is locked, and the unlock then calls
     * resume(true).
     */
    private void resume(boolean ifCheckForeground) {
        boolean onForeground = true;
        if (ifCheckForeground) {
            onForeground = PublicUtil.isAppOnForeground(this);
        }
        if (isUserPresent && onForeground) {
            initReceiver();
            if (toPlay) {
                ibtn_video_play.setVisibility(View.GONE);
            }
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    }

    /**
     * describe:用服务器返回的数据填充对应功能模块
     */
    private void fillDetail() {
        if (oRelateCourseFragment != null) {
            oRelateCourseFragment.executeRefresh();
        }
        if (childVideos != null && childVideos.size() > 0 && childVideos.get(0) != null && childVideos.get(0).getPaperId() > -1) {
            lly_top_exercise.setVisibility(View.VISIBLE);
            practiceId = childVideos.get(0).getPaperId();
            maxMark = childVideos.get(0).getMaxMark();
            tvw_exercise.setText(LanguageInfo.l_do_exercise(LanguageInfo.CURRENT_LANGUAGE_INDEX, maxMark));
        }
        if (childVideos != null && childVideos.size() > 1) {
            // 初始化视频节数
            lly_top_section.setVisibility(View.VISIBLE);

            getoCourseDetailFragment().getTvw_section().setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, childVideos.size()));
            // Each box is thumbWidth by thumbHeight, and the finished mark is a w by w square
            // pinned to the box's bottom right.
            LinearLayout.LayoutParams lly_params = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            RelativeLayout.LayoutParams rly_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int w = BitmapUtil.getPercentWForDix(this, 25);

            RelativeLayout.LayoutParams rly_params_small = new RelativeLayout.LayoutParams(w, w);

            for (int i = 0; i < childVideos.size(); i++) {
                final int index = i;// 用于点击事件跳转
                Course c = childVideos.get(i);
                RelativeLayout rl = new RelativeLayout(this);
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rly_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rly_params_small.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rly_params_small.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                // Child 1 of each box is the finished mark, visible when the section's finish
                // state is 3; onCompletion turns it on for the section that just ended.
                ImageView pic = new ImageView(this);
                pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pic.setBackgroundResource(R.drawable.par_right);
                if (c.getFinishState() == 3) {
                    pic.setVisibility(View.VISIBLE);
                } else {
                    pic.setVisibility(View.GONE);
                }
                // Child 0 is the thumbnail; changeVideo swaps its background to mark the current
                // section.
                AsyImageView childThumbs = new AsyImageView(this);
                childThumbs.setScaleType(ImageView.ScaleType.FIT_CENTER);
                childThumbs.setBackgroundResource(R.drawable.picplay_default);
                childThumbs.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A thumbnail click is a non-first change, so a different section starts
                        // playing at once and the current one is ignored.
                        changeVideo(index, false);
                    }
                });

                rl.addView(childThumbs, rly_params);
                rl.addView(pic, rly_params_small);
                layout_video_set.addView(rl, lly_params);

                if (c != null && !TextUtils.isEmpty(c.getImageUrl())) {
                    childThumbs.loadImage(c.getImageUrl());
                }
            }

        } else {
            scrollView_section.setVisibility(View.GONE);
            getoCourseDetailFragment().getTvw_section().setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, 1));
        }

    }

    /**
     * describe:开始播放
     *
     * @param playUrl
     */
    private void startPlayer(String playUrl) {
        mVideoView.setVideoURI(Uri.parse(playUrl));

        isComplet = false;
        
        this.playUrl = playUrl;
        if (lastPlayTime != 0) {
          mVideoView.seekTo(lastPlayTime);
          lastPlayTime = 0;
        }
    }

    /**
     * describe:根据传过来的index 判断播放位置
     *
     * @param index
     */
    private void startPlayer(int index) {
        if (childVideos != null) {
            mVideoView.stopPlayback();
            Course c = childVideos.get(index);
            String playUrl = c.getAttachmentId();
            startPlayer(playUrl);
            HistoryReportUtil.addHistory(this, 4, 1, c.getId() + "", 2 + "");// 添加埋点
            HistoryReportUtil.addHistory(this, 4, 2, c.getId() + "", 2 + "");// 添加埋点
            if (!videoFloderAdded) {
              HistoryReportUtil.addHistory(this, 3,
                  2, course.getId() + "", 2 + "");// 添加埋点
              videoFloderAdded = true;
            }
            
        }
    }

    /* 监听视频切换 */
    private void changeVideo(int index, boolean first) {
        if (childVideos != null) {
            long currentChangeTime =System.currentTimeMillis();
            long changeOffset = currentChangeTime - lastChangeTime;
            lastChangeTime = currentChangeTime;
            // The first call always passes, because lastChangeTime starts at -1. lastChangeTime is
            // updated before the check, so a dropped call also restarts the window: calls at 0,
            // 600 and 1200 ms keep only the first, since each later gap is 600 ms.
            if (changeOffset < 1000 || index < 0 || index > childVideos.size() - 1) {
              return;
            } 
            
            // Choosing the current section again with first false does nothing.
            if (first || index != currentVideoIndex) {
                Course childVideo = childVideos.get(index);
                fillCourseDetail(childVideo);
                txtTitle.setText(childVideo.getTitle());
                txtTitle.requestFocus();
                txtTitle.requestFocusFromTouch();

                // getChildAt returns null for -1 or a missing child, so on the first change, or
                // with a single section that has no thumbnails, these lookups are skipped.
                RelativeLayout rl = (RelativeLayout) layout_video_set.getChildAt(index);
                RelativeLayout oldrl = (RelativeLayout) layout_video_set.getChildAt(currentVideoIndex);
                if (oldrl != null) {
                    ImageView oldThumb = (ImageView) oldrl.getChildAt(0);
                    if (oldThumb != null) {
                        oldThumb.setBackgroundResource(R.drawable.picplay_default);
                    }
                }
                if (rl != null) {
                    ImageView thumb = (ImageView) rl.getChildAt(0);
                    if (thumb != null) {
                        thumb.setBackgroundResource(R.drawable.picplay_selected);
                        // Scrolls so the selected thumbnail sits one thumbnail width from the
                        // strip's left edge.
                        scrollView_section.smoothScrollTo(thumb.getLeft() - thumb.getWidth(), 0);
                    }
                }
                currentVideoIndex = index;
                // While firstMark is set, loading the URL is left to the play click handler.
                if (!first) {
                    if (!firstMark) {
                        startPlayer(currentVideoIndex);
                    }
                    ibtn_video_play.performClick();
                } else {
                    ibtn_video_play.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    @Override
    protected void onLanguageChange(int extra) {
        setStaticText(extra);

    }

    /**
     * Re-applies the labels in the chosen language; the tab labels follow the same show split as
     * onCreate.
     */
    private void setStaticText(int languageIndex) {
        tvw_section.setText(getResources().getString(R.string.l_section));
        tvw_exercise.setText(LanguageInfo.l_do_exercise(languageIndex, maxMark));
        tvw_left.setText(getResources().getString(R.string.l_detail));
        if (show == 1) {
            tvw_center.setText(getResources().getString(R.string.l_comment));
        } else {
            tvw_right.setText(getResources().getString(R.string.l_comment));
            tvw_center.setText(getResources().getString(R.string.l_relativeCours));
        }
    }

    /**
     * 设置媒体音量
     *
     * @param percent 音量值
     */
    private void onVolumeSlide(int percent) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent, 0);
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        stopTime = System.currentTimeMillis();

        sendReportToServer(3);

        // Child 1 is the finished mark, the second view fillDetail adds to each box.
        RelativeLayout rlayout = (RelativeLayout) layout_video_set.getChildAt(currentVideoIndex);

        if (rlayout != null && rlayout.getChildCount() > 0) {
            rlayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
        isComplet = true;
        changeVideo(currentVideoIndex + 1, false);
    }

    /**
     * Set and cleared together with landFlag; the global layout listener reads this one, while
     * onKeyUp and the full-screen button read landFlag.
     */
    private boolean isFullScreen = false;
    
    private boolean landFlag;// 全屏标志位
    /**
     * describe:全屏
     */
    private void setFullScreen() {
        if (mVideoView != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getTopView().setVisibility(View.GONE);
            vpaDetail.setVisibility(View.INVISIBLE);
            rly_bottom.setVisibility(View.INVISIBLE);
            rl_surface_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_surface_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.invalidate();
            mVideoView.requestFocus();
            landFlag = true;
            isFullScreen = true;
        }
    }

    /**
     * describe:取消全屏
     */
    private void quitFullScreen() {
        if (mVideoView != null) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getTopView().setVisibility(View.VISIBLE);
            vpaDetail.setVisibility(View.VISIBLE);
            rly_bottom.setVisibility(View.VISIBLE);
            rl_surface_view.getLayoutParams().width = screenWidth;
            rl_surface_view.getLayoutParams().height = videoHeight;
            mVideoView.requestLayout();
            mVideoView.invalidate();
            landFlag = false;
            isFullScreen = false;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean goback = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && landFlag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
        } else {
            goback = super.onKeyUp(keyCode, event);
        }
        return goback;
    }

    @Override
    protected void onDestroy() {
    	LogUtil.d("VideoDetail ---> onDestroy");
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
        }
        updateVideoRecord();
        releaseVideo();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
    /**
     * Writes the current section, position and URL into this course's play-history row, inserting
     * one when none exists and updating the first row otherwise. After a completed section, every
     * row for the course is deleted, so the next visit starts at section 0. Database errors are
     * logged and otherwise ignored.
     */
    private void updateVideoRecord() {
        if (playUrl == null || mVideoView == null) {
            return;
        }
        List<VideoPlayHistory> hList = null;
        DBUtil dbHelper = null;
        try {
            dbHelper = new DBUtil(this, VideoPlayHistory.class);
            dbHelper.open(true);
            hList = (List<VideoPlayHistory>) dbHelper.queryByColumn("videoFolderId", course.getId()+"");
            if (!isComplet) {
                if (hList == null || hList.size() == 0) {
                    VideoPlayHistory history = new VideoPlayHistory();
                    history.mIndex = currentVideoIndex;
                    history.lastPlayTime = mVideoView.getCurrentPosition();
                    history.mPath = playUrl;
                    history.videoFolderId = course.getId();
                    dbHelper.insert(history);
                } else {
                    VideoPlayHistory history = hList.get(0);
                    history.mIndex = currentVideoIndex;
                    history.lastPlayTime = mVideoView.getCurrentPosition();
                    history.mPath = playUrl;
                    history.videoFolderId = course.getId();
                    dbHelper.update(history);
                }
            } else {
                if (hList != null && hList.size() != 0) {
                    for (int i = 0; i < hList.size(); i++) {
                        dbHelper.delete(hList.get(i).fid);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
    }
    
    /**
     * describe:停止播放视频 并释放该对象
     */
    private void releaseVideo() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        ifPractice();
    }

    @Override
    public void onBackPressed() {
        ifPractice();
    }

    /**
     * Offers the exercise only when the course has one, playback has started at least once, and no
     * play history existed before this visit; otherwise it just finishes. Confirming stores a
     * practise-history row, opens the exercise and closes this screen, while cancelling only
     * closes it.
     */
    private void ifPractice() {
        // 返回时，如果有练习，并且练习未做，提示是否去练习
        if (practiceId > -1 && startTime != 0 && ifFirstPlay) {
            String t = getResources().getString(R.string.l_do_practice_tip);
            new CustomDialog().setMessage(t).setNegativeText(getResources().getString(R.string.l_cancel))
                    .setPositiveText(getResources().getString(R.string.l_sure))
                    .onNegativeListener(new CustomDialog.OnCustomListener() {
                        public void onClick() {
                            VideoDetail.this.finish();
                        }
                    })
                    .onPositiveListener(new CustomDialog.OnCustomListener() {
                        public void onClick() {
                            final PractiseHistory o = new PractiseHistory();
                            o.courseId = PushMesUtil.getStringNotNull(course.getId());
                            o.practiseID = PushMesUtil.getStringNotNull(practiceId);
                            DBUtil dbHelper = null;
                            try {
                                dbHelper = new DBUtil(VideoDetail.this,
                                        PractiseHistory.class);
                                dbHelper.open(true);
                                dbHelper.insert(o);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            } finally {
                                if(dbHelper != null){
                                    dbHelper.close();
                                }
                            }
                            doExercise(practiceId);
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * Reports the current section's id, the watch time stopTime minus startTime in milliseconds,
     * and the given state, all as strings. It reads childVideos at currentVideoIndex, so the list
     * must be loaded and a section selected first.
     */
    private void sendReportToServer(int finishState) {
        Course c = childVideos.get(currentVideoIndex);
        HistoryReportUtil.coursePlayRecord(getApplicationContext(), "4", c.getId() + "",
                (stopTime - startTime) + "", finishState + "");// 添加埋点
    }

    /**
     * 方向枚举
     */
    private enum OrientType {
        /** 横屏 */
        land,

        /** 反向横屏 */
        land_reverse,

        /** 垂直 */
        port,

        /** 反向垂直 */
        port_reverse
    }

    /**
     * Handles the previous, next, play/pause, full-screen and big play buttons. The play cases do
     * their work only while firstMark is set, loading the current section or section 0 and then
     * clearing the flag.
     */
    private class VideoControlListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mediacontroller_pre:

                    changeVideo(currentVideoIndex - 1, false);
                    break;
                case R.id.mediacontroller_play_pause:
                    if (firstMark) {
                        isPlaying = true;
                        showWaitVideoDialog();
                        // A current index of -1, meaning nothing selected yet, falls back to
                        // section 0.
                        startPlayer(currentVideoIndex == -1 ? 0 : currentVideoIndex);
                        firstMark = false;
                        ibtn_video_play.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mediacontroller_next:
                    changeVideo(currentVideoIndex + 1, false);
                    break;
                case R.id.mediacontroller_full_screen:
                	// Recorded so that onConfigurationChanged keeps switching full screen after
                	// the button has been used.
                	FULLSCREEN_BTN_CLICK_VALUE = true;
                    if (!landFlag) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        setFullScreen();
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        quitFullScreen();
                    }
                    break;
                case R.id.ibtn_video_play:
                    v.setTag(System.currentTimeMillis());
                    toPlay = true;
                    if (firstMark) {
                        isPlaying = true;
                        showWaitVideoDialog();
                        startPlayer(currentVideoIndex == -1 ? 0 : currentVideoIndex);
                        firstMark = false;
                        v.setVisibility(View.GONE);
                    } else {
                        // Once the first load is done, the click is passed on to the play/pause
                        // button.
                        mediacontroller_play_pause.performClick();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (isOpenRotation() || FULLSCREEN_BTN_CLICK_VALUE) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                setFullScreen();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                quitFullScreen();
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    isStart = true;
                    showWaitVideoDialog();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                if (isStart) {
                    mVideoView.start();
                    dismissWaitVideoDialog();

                }
                break;

            default:
                break;
        }


        return true;
    }

    private boolean isStart;

    /**
     * Turns touches on the video into gestures. A tap shows the controller, or, if it is already
     * shown, hides it on release. A horizontal drag past 50 px previews and then applies a seek,
     * and a vertical drag past 30 px steps the volume. isLeft and isDown hold a gesture to one
     * axis until release.
     */
    private class onTouchListener implements View.OnTouchListener {
        float first_x = 0, second_x = 0, first_y = 0, second_y = 0;

        boolean isLeft = false, isDown = false;

        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int iMeasuredWidth = mVideoView.getMeasuredWidth();

        boolean isOnTouchDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Re-read on every event, since the view may have been resized by a switch to or from
            // full screen.
            iMeasuredWidth = mVideoView.getMeasuredWidth();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                first_x = event.getX();
                first_y = event.getY();
                if (!mMediaController.isShowing()) {
                    mMediaController.show();
                    rly_video_top.setVisibility(View.VISIBLE);
                } else {
                    isOnTouchDown = true;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                second_x = event.getX();
                second_y = event.getY();
                if (isLeft) {
                    // The seek offset is duration divided by view width, times drag distance. For
                    // example, 600000 ms over a 1200 px view is 500 ms per pixel, so a 240 px drag
                    // seeks 120000 ms forward.
                    onSeekSlide(mVideoView.getDuration() / iMeasuredWidth * (second_x - first_x));
                    isLeft = false;
                    isDown = false;
                    rlt_fling_layout.setVisibility(View.GONE);
                } else if (isDown) {
                    isLeft = false;
                    isDown = false;
                    rly_video_volumn.setVisibility(View.GONE);
                } else if (isOnTouchDown) {
                    layout_video_set.setVisibility(View.GONE);
                    rly_video_top.setVisibility(View.GONE);
                    mMediaController.hide();
                    isOnTouchDown = false;
                }

                // Resetting the start point makes the next gesture measure from its own
                // ACTION_DOWN.
                first_x = 0;
                first_y = 0;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                second_x = event.getX();
                second_y = event.getY();
                if ((Math.abs(second_x - first_x) > 50) && !isDown) {
                    // Falls back to the laid-out width when no measured width is available.
                    if (iMeasuredWidth <= 0) {
                        iMeasuredWidth = mVideoView.getWidth();
                    }
                    rlt_fling_layout.setVisibility(View.VISIBLE);
                    rly_video_top.setVisibility(View.VISIBLE);
                    mMediaController.show();
                    onSeekSlideTime(mVideoView.getDuration() / iMeasuredWidth * (second_x - first_x));
                    isLeft = true;
                } else if ((Math.abs(second_y - first_y) > 30) && !isLeft) {
                    isDown = true;
                    int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int progress;
                    // Each move past 30 px changes the volume by a tenth of the maximum, and by at
                    // least 1 step; dragging down lowers it. A maximum of 15 gives steps of 1, and
                    // 30 gives steps of 3.
                    progress = mMaxVolume / 10;
                    if (mMaxVolume < 10) {
                        progress = 1;
                    }
                    if (first_y < second_y) {
                        progress = -progress;
                    }
                    int dis = mVolume + progress;
                    if (dis < 0) {
                        dis = 0;
                    }
                    if (dis > mMaxVolume) {
                        dis = mMaxVolume;
                    }
                    if (Math.abs(dis) >= 0) {
                        rly_video_volumn.setVisibility(View.VISIBLE);
                        // Shown as a percent of the maximum, so 9 of 15 shows 60%.
                        tvw_video_volumn.setText(dis * 100 / mMaxVolume + "%");
                        onVolumeSlide(dis);
                        // Moving the start point to the current point means each further step
                        // needs another 30 px of drag.
                        first_y = second_y;
                    }
                }

            }

            return true;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (txt_load_rate != null) {
            txt_load_rate.setText(new StringBuilder().append(percent).append("%").toString());
        }
    }

    /**
     * Adds the offset to the current position, clamps the result to 0 through duration, moves the
     * seek bar on a 0 to 1000 scale and seeks. For example, a target of 120000 ms in a 600000 ms
     * video gives progress 200.
     */
    private void onSeekSlide(float percent) {
        if (mVideoView != null) {
            long timeStamp = (int) percent + mVideoView.getCurrentPosition();

            if (timeStamp <= 0) {
                timeStamp = 0;
            }

            if (timeStamp >= mVideoView.getDuration()) {
                timeStamp = mVideoView.getDuration();
            }

            int progress = (int) (1000L * timeStamp / mVideoView.getDuration());

            mediacontroller_seekbar.setProgress(progress);

            mVideoView.seekTo(timeStamp);
        }
    }

    /**
     * Computes the same clamped target as onSeekSlide, but only shows it as target/duration text
     * during the drag, without seeking.
     */
    private void onSeekSlideTime(float percent) {
        long timeStamp = (mVideoView.getCurrentPosition()) + (int) percent;

        if (timeStamp > mVideoView.getDuration()) {
            timeStamp = mVideoView.getDuration();
        }

        if (timeStamp < 0) {
            timeStamp = 0;
        }

        // update progress bar
        tvw_currenttime_fling.setText(new StringBuilder().append(parseSec(timeStamp)).append("/")
                .append(parseSec(mVideoView.getDuration())).toString());
    }

    private static StringBuilder mFormatBuilder;
    private static Formatter mFormatter;
    /**
     * 将毫秒数转换为 00:00:00 格式
     *
     * @param msec 毫秒数
     * @return 时:分:秒
     */
    private String parseSec(final long msec) {
        // Rounds half up to whole seconds, then splits the result into hours, minutes and seconds.
        // For example, 3725600 ms rounds to 3726 s and prints 01:02:06. The shared builder is
        // cleared first, so earlier output stays out of the result.
        long tmp;
        if (msec % 1000 >= 500) {
            tmp = msec / 1000 + 1;
        } else {
            tmp = msec / 1000;
        }
        final long seconds = tmp % 60;
        final long minutes = (tmp / 60) % 60;
        final long hours = tmp / 3600;
        mFormatBuilder.setLength(0);

        return mFormatter.format(
                "%02d" + ":" + "%02d" + ":" + "%02d", hours,
                minutes, seconds).toString();
    }

    /**
     * describe:检测是否开启自动旋转（即：根据是否开启竖屏锁定选项，来判断是否开启了自动旋转功能）
     *
     * @return boolean true:开启  false:没有开启
     */
    public boolean isOpenRotation() {
        // Reads the system auto-rotate setting and treats a missing value as off.
        int flag = android.provider.Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return flag == 1;
    }

    private ImageView ibtn_video_play;

    ScreenLockReceiver screenLockReceiver;

    /**
     * Turns each broadcast into a message for mHandler so the work runs on the handler's queue.
     * The video-detail case also copies the circle flag and the course image id from the
     * broadcast, and it reads baseMsg without a null check, so it expects that extra to be
     * present.
     */
    private class MyDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.huawei.action.video.detail".equals(action)) {
                ArrayList<Course> childVideos = (ArrayList<Course>) intent.getSerializableExtra("videoDetail");
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                String courseTitle = intent.getStringExtra("title");
                BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
                CirclePublicConst.has_circle = bm.hasCircle;
                String pImageId = intent.getStringExtra("videoPimageId");
                data.putString("title", courseTitle);
                course.setImageUrl(pImageId);
                msg.setData(data);
                msg.what = VIDEO_DETAIL;
                msg.obj = childVideos;
                mHandler.sendMessage(msg);
            } else if ("com.huawei.action.favourite".equals(action)) {
                BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putInt("code", bm.getCode());
                if (!TextUtils.isEmpty(bm.getMessage())) {
                    data.putString("message", bm.getMessage());
                }
                msg.what = FAVOURITE;
                msg.setData(data);
                mHandler.sendMessage(msg);
            } else if ("action_refresh_scorse".equals(action)) {
                // Falls back to the current maxMark when the broadcast carries no score.
                int highestScores = intent.getIntExtra("highest_scorse", maxMark);
                boolean practiceResult = intent.getBooleanExtra("practice_result", false);
                Message msg = mHandler.obtainMessage();
                msg.what = HIGHEST_SCORSE;
                Bundle bundle = new Bundle();
                bundle.putInt("highest_scorse", highestScores);
                bundle.putBoolean("practice_result", practiceResult);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Tracks whether the screen is unlocked. Screen off clears isUserPresent, so resume does
     * nothing; unlock sets it and, if the activity is resumed, calls resume with a foreground
     * check. Screen on by itself changes nothing, so playback waits for the unlock.
     */
    private class ScreenLockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
              
            if(Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                isUserPresent = true;
                if (activityResumed) {
                    resume(true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏
                isUserPresent = false;
            }
        }

    }
}
