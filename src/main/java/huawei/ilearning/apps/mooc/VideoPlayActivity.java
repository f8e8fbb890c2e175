/*
 * Plays one video full screen through the Vitamio VideoView, taking its title, id and type from
 * the launching intent. A non-empty url extra is played at once; otherwise MoocClassService is
 * asked for one, and the playUrl field of its JSON reply goes to setVideoPath. isPlaying,
 * startTime and stopTime are updated by the controller's start and pause callbacks, the prepared
 * callback, onStop and onCompletion. A touch listener turns sideways drags into seeks and vertical
 * drags into volume steps. A screen-lock receiver keeps isUserPresent, so playback restarts only
 * after unlock.
 */
package huawei.ilearning.apps.mooc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.VerticalSeekBar;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Video Player Activity
 */
public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,
        View.OnClickListener {

    private VideoView mVideoView;

    /**
     * Message code for handler; the message's obj carries the play url string that is passed to
     * setVideoPath.
     */
    protected static final int PLAY_START = 25;

    private MediaController mMediaController;

    /**
     * Controller progress bar; onSeekSlide writes it as thousandths of the duration so it matches
     * the position after a drag.
     */
    private SeekBar mediacontroller_seekbar;

    /**
     * Buffering indicator, shown together with txt_load_rate while the player is paused for
     * buffering.
     */
    private View ivw_waitBar;

    private View ibtn_video_play;

    private TextView txt_load_rate;

    /**
     * Set when a buffering-start event paused a playing video, so the buffering-end event knows it
     * should restart playback.
     */
    private boolean isStart;

    private Button btn_full_screen;

    private String title;

    private String videoId;

    private String url;
    
    private int videoType;

    private AudioManager mAudioManager;

    private VerticalSeekBar verticalSeekBar;

    /**
     * Whether the rl_volumn panel is open; showVerticalBar toggles it and the controller's hidden
     * callback clears it.
     */
    private boolean verticalSeekBarShowing;

    /**
     * Wait dialog created in onCreate and used by showWaitDialog and dismissWaitDialog.
     */
    private Dialog show;

    private TextView tvw_currenttime_fling;

    private RelativeLayout rly_video_volumn;

    private TextView tvw_video_volumn;

    /**
     * Static buffer behind mFormatter; parseSec clears it before each format, so every result must
     * be used before the next call.
     */
    private static StringBuilder mFormatBuilder;

    private static Formatter mFormatter;

    private RelativeLayout rlt_fling_layout;

    private RelativeLayout rl_volumn;

    private ImageButton btnPause;

    /**
     * Path of a temporary file that clearCache deletes when it is non-empty.
     */
    private String cacheUrl;

    /**
     * 当前是否处于播放状态
     */
    private boolean isPlaying = false;

    /**
     * is the screen unlock
     */
    private boolean isUserPresent = true;

    /**
     * True between onResume and onPause; the screen-lock receiver restarts playback on unlock only
     * while this is set.
     */
    private boolean activityResumed = false;

    /**
     * receives the play url from the service
     */
    EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
        }

        // Parses the string reply as JSON and plays its playUrl; a malformed reply or a missing
        // playUrl throws, is caught and printed, and nothing starts playing.
        @Override
        public void onSuccess(int requestCode, String result) {
            try {
                LogUtil.d("onSuccess-->" + result);
                JSONObject obj = new JSONObject(result);
                String playUrl = obj.getString("playUrl");
                setVideoPath(playUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish(int requestCode) {
        }
    };

    // 开始监听，用来接收广播
    ScreenLockReceiver screenLockReceiver;

    /**
     * Main-thread handler that plays the url carried by a PLAY_START message; onStop drops any
     * pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_START:
                    String playUrl = (String) msg.obj;
                    setVideoPath(playUrl);
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Wall-clock millis at the last start of playback (prepared or controller start); stopTime
     * holds the last pause, stop or completion.
     */
    public long startTime;
    public long stopTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fullscreen);
        /*控件显示，只get接口传递的参数*/
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        // Reached only when the Vitamio check passed; otherwise onCreate returned before the
        // layout, dialog and receiver were set up.
        title = getIntent().getStringExtra("intent_extra_mooc_res_title");
        videoId = getIntent().getStringExtra("intent_extra_mooc_res_url");
        videoType = getIntent().getIntExtra("intent_extra_video_type", 0);
        initLayout();
        show = PublicUtil.showWaitDialog(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        screenLockReceiver = new ScreenLockReceiver();
        // The receiver acts on screen-off and user-present; screen-on is delivered too, but the
        // receiver ignores it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenLockReceiver, filter);
        // A non-empty url is played directly; a null or empty one triggers the service request,
        // and its callback sets the path later.
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            getVideoPlayUrl();
        } else {
            setVideoPath(url);
        }
    }

    /**
     * Requests the play url with request code 0; the string reply is handled by callbackHandler.
     */
    private void getVideoPlayUrl() {
        MoocClassService.getMoocVideoPlayUrl(this, 0, callbackHandler, videoId ,videoType);
    }

    public void showWaitDialog() {
        show.show();
    }

    public void dismissWaitDialog() {
        // Skips dismissal when the dialog is absent or already hidden, or when the activity is
        // finishing.
        if (show != null && show.isShowing() && !isFinishing()) {
            show.dismiss();
        }
    }

    /**
     * Binds the views and configures the player with a 10240 buffer size and RGB565 chroma. The
     * volume bar's max is set to the music stream's max, so its progress is a stream volume index.
     */
    private void initLayout() {
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_volumn);
        rl_volumn = (RelativeLayout) findViewById(R.id.rl_volumn);
        btnPause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mMediaController = (MediaController) findViewById(R.id.mediacontroller);
        btn_full_screen = (Button) findViewById(R.id.mediacontroller_full_screen);
        findViewById(R.id.mediacontroller_pre).setOnClickListener(this);
        findViewById(R.id.mediacontroller_next).setOnClickListener(this);
        ivw_waitBar = findViewById(R.id.ivw_waitBar);
        txt_load_rate = (TextView) findViewById(R.id.txt_load_rate);
        mediacontroller_seekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        txt_load_rate.setText("0%");
        ibtn_video_play = findViewById(R.id.ibtn_video_play);
        rlt_fling_layout = (RelativeLayout) findViewById(R.id.rlt_fling_layout);
        tvw_currenttime_fling = (TextView) findViewById(R.id.tvw_currenttime_fling);
        // The overlay play button stays hidden until the controller reports a pause.
        ibtn_video_play.setVisibility(View.GONE);

        rly_video_volumn = (RelativeLayout) findViewById(R.id.rly_video_volumn);
        tvw_video_volumn = (TextView) findViewById(R.id.tvw_video_volumn);

        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferSize(10240);
        mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        verticalSeekBar.setMax(mMaxVolume);
        rly_video_volumn.setVisibility(View.GONE);
        // Runs last, because the listeners dereference the fields bound above.
        initListener();
    }

    private void initListener() {
        mVideoView.setOnCompletionListener(this);
        ibtn_video_play.setOnClickListener(this);
        // Controller play and pause keep the overlay button, isPlaying and the start/stop
        // timestamps in step.
        mMediaController.setOnStartOrPauseListener(new MediaController.OnStartOrPauseLisrener() {
            @Override
            public void onStart() {
                ibtn_video_play.setVisibility(View.GONE);
                isPlaying = true;
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onPause() {
                ibtn_video_play.setVisibility(View.VISIBLE);
                stopTime = System.currentTimeMillis();
                isPlaying = false;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
               isPlaying = true;
               startTime = System.currentTimeMillis();
            }
        });
        verticalSeekBar
                .setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                    }

                    // Progress is already a volume index, because the bar's max equals the stream
                    // max, so it is applied to the music stream as is.
                    @Override
                    public void onProgressChanged(VerticalSeekBar seekBar, int process,
                            boolean fromUI) {
                        onVolumeSlide(process);
                    }
                });
        // Hiding the controller also closes an open volume panel and resets its flag, so the next
        // showVerticalBar opens the panel.
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                if (verticalSeekBarShowing) {
                    rl_volumn.setVisibility(View.GONE);
                    verticalSeekBarShowing = false;
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start during playback pauses the video and shows the indicator;
                // buffering end restarts only when that pause set isStart. Returning true marks
                // the info as handled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (mVideoView.isPlaying()) {
                            isStart = true;
                            mVideoView.pause();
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
        });
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Shows the buffered percent (42 gives "42%") and hides the overlay play button
                // while data arrives.
                if (txt_load_rate != null) {
                    txt_load_rate.setText("" + percent + "%");
                    if (ibtn_video_play.getVisibility() == View.VISIBLE) {
                        ibtn_video_play.setVisibility(View.GONE);
                    }
                }
            }
        });
        btn_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoView.setOnTouchListener(new onTouchListener());
    }

    /**
     * The direct url, the service reply and PLAY_START messages all end here.
     */
    private void setVideoPath(String playUrl) {
        mVideoView.setVideoPath(playUrl);
    }

    private void showWaitVideoDialog() {
        // Changes the indicator only when both views were bound.
        if (ivw_waitBar != null && txt_load_rate != null) {
            ivw_waitBar.setVisibility(View.VISIBLE);
            txt_load_rate.setVisibility(View.VISIBLE);
        }
    }

    private void dismissWaitVideoDialog() {
        if (ivw_waitBar != null && txt_load_rate != null) {
            ivw_waitBar.setVisibility(View.GONE);
            txt_load_rate.setVisibility(View.GONE);
        }
    }

    /*必要的生命周期函数处理，需要根据服务场景在仔细规划*/
    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        // Passes false because a resumed activity is already in front, so only the lock state can
        // block playback.
        resume(false);
    }

    /**
     * 锁屏后立刻切入后台仍然能够暂停，但不能够在播放了
     * @param ifCheckForeground
     */
    private void resume(boolean ifCheckForeground) {
        // Starts playback only if the screen is unlocked, the view exists and, when asked, the app
        // is in the foreground. The receiver asks for that check because an unlock broadcast can
        // arrive while the app is behind another one.
        boolean onForeground = true;
        if(ifCheckForeground){
            onForeground = PublicUtil.isAppOnForeground(this);
        }
        if (onForeground && isUserPresent&& mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        mVideoView.setPauseOrStart(true);
        // Pauses whenever the activity leaves the front; onResume starts it again.
        mVideoView.pause();
    }

    /**
     * 记录停止播放时间并清除消息
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open playing interval; if playback was already paused, the earlier stopTime is
        // kept.
        if(isPlaying){
            stopTime = System.currentTimeMillis();
            isPlaying = false;
        }
        if(handler!=null){
            // A null token removes every pending message, so no queued url plays after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate returned at the library check, and unregistering is
        // only done when it was registered.
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        clearCache();
    }

    //删除播放过程中所使用的临时文件
    public void clearCache() {
        // Does nothing when cacheUrl is null or empty.
        if (!TextUtils.isEmpty(cacheUrl)) {
            File cacheFile = new File(cacheUrl);
            PublicUtil.deleteFile(cacheFile);
        }
    }

    /**
     * 在seekbar变化过程中更新音量
     * @param change
     */
    private void onVolumeSlide(int change) {
        // change is an absolute volume index, not a delta; flags 0 asks for no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, change, 0);
    }

    /*相应的状态放在此处-横竖屏切换过程中的处理*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hands the change to Activity without adjusting layout or playback.
        super.onConfigurationChanged(newConfig);
    }

    /*播放完成后处理逻辑*/
    @Override
    public void onCompletion(MediaPlayer player) {
        // Records the end time and closes the player when the video ends.
        stopTime = System.currentTimeMillis();
        finish();
    }

    /**
     * key返回
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flags;
        switch (keyCode) {
            // Back is handled on key up by finishing and consuming the event; other keys get the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                flags = true;
                break;

            default:
                flags = super.onKeyUp(keyCode, event);
                break;
        }
        return flags;
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_video_play:
                // Forwards to the controller's pause button, so its start callback hides the
                // overlay and updates timing.
                btnPause.performClick();
                break;
        }
    }

    /**
     * 音量调整
     */
    public void showVerticalBar() {
        // On opening, the bar is set to the current music volume so it starts at the real level.
        if (verticalSeekBarShowing) {
            rl_volumn.setVisibility(View.GONE);
        } else {
            rl_volumn.setVisibility(View.VISIBLE);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            verticalSeekBar.setProgress(streamVolume);
        }
        // Same as negating the flag.
        verticalSeekBarShowing = !verticalSeekBarShowing ? true : false;
    }

    /**
     * 获得视频总时长和当前时间
     * @param change
     */
    private void onSeekSlideTime(float change) {
        // Preview only, with no seek: the current position plus the offset in ms is clamped to
        // 0..duration. For example, position 60000 with change -90000 shows 00:00:00.
        long stamp = (int) change + mVideoView.getCurrentPosition();
        if (stamp > mVideoView.getDuration()) {
            stamp = mVideoView.getDuration();
        }
        if (stamp < 0) {
            stamp = 0;
        }
        tvw_currenttime_fling.setText(parseSec(stamp) + "/" + parseSec(mVideoView.getDuration()));
    }

    /**
     * seekBar的进度条设置
     * @param change
     */
    private void onSeekSlide(float change) {
        if (mVideoView != null) {
            ibtn_video_play.setVisibility(View.GONE);// 播放快进的时候隐藏掉播放按钮

            // Clamps to 0..duration, then sets the bar in thousandths (30000 of 120000 ms gives
            // 250) and seeks.
            long stamp = (int) change + mVideoView.getCurrentPosition();
            if (stamp <= 0) {
                stamp = 0;
            }

            if (stamp >= mVideoView.getDuration()) {
                stamp = mVideoView.getDuration();
            }

            int progress = (int) (1000 * stamp / mVideoView.getDuration());
            mediacontroller_seekbar.setProgress(progress);
            mVideoView.seekTo(stamp);
        }
    }

    /**
     * Formats ms as hh:mm:ss, rounded to the nearest second; hours don't wrap. 3725600 ms rounds
     * up to 3726 s, which gives 01:02:06.
     */
    private String parseSec(long ms) {
        long seconds = ms % 1000 >= 500 ? ms / 1000 + 1 : ms / 1000;
        long sec = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = seconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hour, minute, sec).toString();
    }

    /**
     * 实现 OnTouchListener 监听接口
     * 
     */
    private class onTouchListener implements View.OnTouchListener {
        /**
         * Gesture start point and latest point; first_y moves forward after each volume step, so
         * every further 30 px gives another step.
         */
        float first_x = 0f;
        float second_x = 0f;
        float first_y = 0f;
        float second_y = 0f;

        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        /**
         * Taken when initListener builds the listener; if the view isn't measured yet it is 0, and
         * the first sideways drag replaces it with getWidth.
         */
        int iMeasuredWidth = mVideoView.getMeasuredWidth();

        /**
         * isLeft marks a seek drag and isDown a volume drag; each blocks the other until release.
         * isOnTouchDown marks a press made while the controller showed, so a plain tap hides it.
         */
        boolean isLeft = false;
        boolean isDown = false;
        boolean isOnTouchDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                first_y = event.getY();
                first_x = event.getX();
                if (!mMediaController.isShowing()) {
                    mMediaController.show();
                } else {
                    isOnTouchDown = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                second_y = event.getY();
                second_x = event.getX();

                // On release, a seek drag applies the seek and hides the preview, a volume drag
                // only hides the level label, and a plain tap hides a visible controller.
                if (isLeft) {
                    // 向左滑动的时候
                    onSeekSlide(mVideoView.getDuration() / iMeasuredWidth * (second_x - first_x));
                    isLeft = isDown = false;
                    rlt_fling_layout.setVisibility(View.GONE);
                } else if (isDown) { // 向下滑动的时候
                    isLeft = isDown = false;
                    rly_video_volumn.setVisibility(View.GONE);
                } else if (isOnTouchDown) {
                    mMediaController.hide();
                    isOnTouchDown = false;
                }
                first_y = 0f;
                first_x = 0f;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                second_y = event.getY();
                second_x = event.getX();
                // More than 50 px sideways starts or continues the seek preview, unless a volume
                // drag is active.
                if (Math.abs(second_x - first_x) > 50 && !isDown) { // 向左滑动的时候
                    rlt_fling_layout.setVisibility(View.VISIBLE);
                    mMediaController.show();
                    if (iMeasuredWidth <=0) {
                        iMeasuredWidth = mVideoView.getWidth();
                    }
                    // Milliseconds per pixel times the drag distance: 600000 ms over 1200 px is
                    // 500 ms per px, so a 100 px drag previews 50 s ahead.
                    onSeekSlideTime(mVideoView.getDuration() / iMeasuredWidth
                            * (second_x - first_x));
                    isLeft = true;
                } else if (Math.abs(second_y - first_y) > 30 && !isLeft) { // 向下滑动的时候
                    isDown = true;
                    // A tenth of the max, at least 1: max 30 gives 3, and any max below 10 gives
                    // 1.
                    int step = mMaxVolume / 10;
                    if (mMaxVolume < 10) {
                        step = 1;
                    }
                    if (first_y < second_y) {
                        step = -step;
                    }
                    int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int stamp = step + mVolume;
                    if (stamp < 0) {
                        stamp = 0;
                    }
                    if (stamp > mMaxVolume) {
                        stamp = mMaxVolume;
                    }

                    // Shows the level as a percent (12 of 15 gives 80%), applies it, and moves
                    // first_y so the next step needs another 30 px.
                    if (Math.abs(stamp) >= 0) {
                        rly_video_volumn.setVisibility(View.VISIBLE);
                        tvw_video_volumn.setText(stamp * 100 / mMaxVolume + "%");
                        onVolumeSlide(stamp);
                        first_y = second_y;
                    }
                }
            }
            // Consumes every touch so the view does no other handling.
            return true;
        }
    }

    /**
     * 监听屏幕锁屏广播
     *
     */
    private class ScreenLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off marks the user absent; unlock marks them present and, while the activity
            // is resumed, restarts playback after a foreground check.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                isUserPresent = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
                isUserPresent = true;
                if (activityResumed) {
                    resume(true);
                }
            }
        }
    }

}
