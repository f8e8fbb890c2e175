/*
 * Plays one video full screen through Vitamio's VideoView, either streaming a URL built from
 * CSApplication.HEAD_URL plus a parsed online path, or handing a downloaded file to VideoPlayProxy
 * on a worker thread and playing the cache file it returns via a Handler message. For local files,
 * siblingPaths lets previous, next and completion step through neighbouring files, and stepping
 * past either end finishes the screen. Horizontal drags on the video seek and vertical drags
 * change music volume. Play and pause timestamps feed study-time reports for online videos.
 * ScreenLockReceiver and the resume flags keep playback from restarting behind the lock screen.
 */
package com.huawei.it.ilearning.sales.activity.video;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.CourseUrlParseVo;
import com.huawei.it.ilearning.sales.customwidget.VerticalSeekBar;
import com.huawei.it.ilearning.sales.proxy.VideoPlayProxy;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocStatusWaitToSend;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VideoFullscreenActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener{
	
	/**
	 * Entries are file names relative to DownloadManager.DIRECTORY. The full path of the next
	 * video is built by prefixing one entry with that directory.
	 */
	private ArrayList<String> siblingPaths; //兄弟节点，用来实现上一个，下一个功能.如果为空，则不能上，下切换
	/**
	 * Position in siblingPaths of the current file. If playUrl matches no entry it stays 0.
	 * Previous, next and completion move it by one before changeVideo checks the range.
	 */
	private int currentIndex;
	
	private MediaController mMediaController;  
	
	private ImageButton btnPause;
	
    private VerticalSeekBar verticalSeekBar; // 音量调节进度条 
    private VideoView mVideoView;
    private boolean verticalSeekBarShowing; // 今否显示音量条.
    private AudioManager mAudioManager; // 音频管理器
    private Button btn_full_screen;
	private TextView txt_load_rate;	
	private View ivw_waitBar;
     private Dialog show; //加载进度条

     private RelativeLayout rly_video_volumn;// 音量进度条浮层
     private TextView tvw_video_volumn;
     
 	private View ibtn_video_play;
    /**
     * Set only when a buffering start paused a running video, so that the buffering end restarts
     * playback just in that case.
     */
    private boolean isStart; // 当前是否在播放。
    private RelativeLayout rlt_fling_layout; // 快进浮层
    private TextView tvw_currenttime_fling; // 快进时间
	
    /**
     * Path of the cache file returned by VideoPlayProxy.play. The worker thread writes it, and
     * clearCache deletes that file from either thread.
     */
    private String cacheUrl;
    /**
     * Read from the "isBoke" extra. It selects streaming over the proxy, enables study reports,
     * and makes completion finish the screen instead of advancing.
     */
    private boolean online;
    
	/**
	 * Wall-clock milliseconds, and their difference is the reported study time. For example, a
	 * start of 10000 and a stop of 70000 report "60000".
	 */
	public long startTime, stopTime;
	
	/**
	 * True from prepare or start until pause or onStop. onStop reports only while it is true, so a
	 * pause that already reported is not sent again.
	 */
	private boolean isPlaying = false;
	
	private RelativeLayout rl_volumn;
	
	private SeekBar mediacontroller_seekbar;
	
	private String targetId; //学习记录需要的id
	private String title; //当前正在播放的文件标题
	
	/**
	 * Queued status record for this course, found in onCreate. The send callbacks either delete it
	 * or flag it for resending.
	 */
	private MoocStatusWaitToSend toSend;

	/**
	 * Cleared on screen off and set again on unlock. resume() will not start playback while it is
	 * false.
	 */
	private boolean isUserPresent = true;
	/**
	 * Mirrors onResume/onPause, so an unlock while another screen is in front does not restart
	 * this video.
	 */
	private boolean activityResumed = false;
	private Course course;
    ScreenLockReceiver screenLockReceiver;

    /**
     * ACTION_SCREEN_ON is also registered, but it matches neither branch and changes nothing.
     */
    private class ScreenLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isUserPresent = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // The screen-off flag stops resume() from restarting playback while the lock
                // screen is up. Playback restarts only after unlock, and only while this screen is
                // resumed.
                isUserPresent = true;
                if (activityResumed) {
                    resume(true);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 添加全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fullscreen);
        // When the Vitamio check fails, the rest of setup is skipped: no views are bound and the
        // receiver is not registered.
        if(!LibsChecker.checkVitamioLibs(this)) {
        	return;
        }
        
        // The Intent supplies "course", "isBoke", "targetId", "playUrl", "title" and
        // "siblingPaths", and any of them may be absent.
        course = (Course) getIntent().getSerializableExtra("course");
        LogUtil.d("course=" + course);
        online = getIntent().getBooleanExtra("isBoke", false);
        targetId = getIntent().getStringExtra("targetId");
        String playUrl = getIntent().getStringExtra("playUrl");
        title = getIntent().getStringExtra("title");
        
        siblingPaths = getIntent().getStringArrayListExtra("siblingPaths");
        
        initLayout();
        
        // This dialog stays up until onPrepared dismisses it. decipheringAndPlayer shows it again
        // for each local file.
        show = PublicUtil.showWaitDialog(this);
        
        // Static and shared with parseSec, which empties the builder before each format.
        mFormatBuilder = new StringBuilder();
    	mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    	if(online){    		
            playUrl = CSApplication.HEAD_URL + CourseUrlParseVo.parseUrl(playUrl).getOnlineUrl();
            setVideoPath(playUrl);
    	}else{
    		dismissWaitVideoDialog();
            
            // Matches the full path against the directory plus each name. For example, with
            // ["a.mp4","b.mp4"] and playUrl equal to DIRECTORY+"b.mp4", currentIndex becomes 1.
            if(siblingPaths != null){
            	for(int i = 0; i < siblingPaths.size(); i++){
            		String path = siblingPaths.get(i);
            		if(playUrl.equals(DownloadManager.DIRECTORY + path)){
            			currentIndex = i;
            			break;
            		}
            	}
            }
            
            decipheringAndPlayer(playUrl, title);
            
    	}
    	 // 获取手机锁屏广播
    	 screenLockReceiver = new ScreenLockReceiver();
         IntentFilter filter = new IntentFilter();
         filter.addAction(Intent.ACTION_SCREEN_ON);
         filter.addAction(Intent.ACTION_SCREEN_OFF);
         filter.addAction(Intent.ACTION_USER_PRESENT);
         registerReceiver(screenLockReceiver, filter);
         
         // Only the first queued record whose courseId equals the course id as text is sent; for
         // example, an id of 42 matches "42". The break limits this to one send per create.
         DBUtil dbUtil = new DBUtil(this, MoocStatusWaitToSend.class);
         dbUtil.open(true);
         List<MoocStatusWaitToSend> queryAll = (List<MoocStatusWaitToSend>) dbUtil.queryAll();
         
         if(!queryAll.isEmpty()){
        	 for(int i = 0; i < queryAll.size(); i++){
        		 MoocStatusWaitToSend mstatus = queryAll.get(i);
        		 if((course.getId() + "").equals(mstatus.courseId)){
        			 toSend = mstatus;
        			 
        			 MoocClassService.sendMoocStatus(this, 0, callbackHandlerExtra, toSend.classId,
         					mstatus.resId);
        			 
        			 break;
        		 }
        	 }
         }
         
         dbUtil.close();
        
    }

    /**
     * A JSON success deletes the sent record by fid. A failure stores needSend = 1 on it through
     * update. The other two callbacks do nothing.
     */
    EntityCallbackHandlerExtra callbackHandlerExtra = new EntityCallbackHandlerExtra(){

		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			
			DBUtil dbUtil = new DBUtil(VideoFullscreenActivity.this, MoocStatusWaitToSend.class);
			dbUtil.open(true);
			dbUtil.delete(toSend.fid);
			dbUtil.close();
		}

		@Override
		public void onSuccess(int requestCode, ResultEntity resultEntity) {
			
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			DBUtil dbUtil = new DBUtil(VideoFullscreenActivity.this, MoocStatusWaitToSend.class);
			dbUtil.open(true);
			toSend.needSend = 1;
			dbUtil.update(toSend);
			dbUtil.close();
		}

		@Override
		public void onFinish(int requestCode) {
			
		}};
    	 
    /**
     * If the file is missing, the screen finishes. Otherwise the blocking proxy call runs off the
     * main thread, and the resulting path comes back as PLAY_START. fileName is the title on the
     * first call and the sibling name on later ones.
     */
    private void decipheringAndPlayer(final String localPath, final String fileName){
    	Log.d("test", "Video localPath="+localPath);
    	boolean exists = MDMHelper.exists(localPath);
    	if(!exists){
    		finish();
    	}else{
    		showWaitDialog();
    		
    		new Thread(new Runnable(){
    			@Override
    			public void run() {

    				// 解密前清空上次解密缓存数据
    				clearCache();

    				VideoPlayProxy proxy = new VideoPlayProxy();
    				cacheUrl = proxy.play(VideoFullscreenActivity.this, localPath, fileName);
    				// onDestroy's clearCache may have run before cacheUrl was set, so a file
    				// produced after finishing is deleted here instead.
    				if(isFinishing()){
    					clearCache();
    					return;
    				}

    				// VideoView must be touched on the main thread, so the path goes through the
    				// Handler. onStop removes pending messages, which drops a result that arrives
    				// after stop.
    				Message msg = handler.obtainMessage();
    				msg.what = PLAY_START;
    				msg.obj = cacheUrl;
    				handler.sendMessage(msg);
    			}
    		}).start();
    	}
	}
    
	public void showWaitDialog() {
		show.show();
	}

	/**
	 * Dismisses only a dialog that is still showing and whose activity is not finishing.
	 */
	public void dismissWaitDialog() {
		if (show != null && show.isShowing() && !isFinishing()) {
			show.dismiss();
		}
	}
    
    /**
     * Binds the views and sets the volume bar's maximum to the music stream's maximum, so bar
     * progress equals the volume index. For example, a maximum of 15 gives a range of 0..15.
     */
    private void initLayout(){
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
		mediacontroller_seekbar = (SeekBar) this.findViewById(R.id.mediacontroller_seekbar);
		txt_load_rate.setText("0%");
		
     	ibtn_video_play = findViewById(R.id.ibtn_video_play);
        rlt_fling_layout = (RelativeLayout) findViewById(R.id.rlt_fling_layout);
        tvw_currenttime_fling = (TextView) findViewById(R.id.tvw_currenttime_fling);
        ibtn_video_play.setVisibility(View.GONE);
    	
        rly_video_volumn = (RelativeLayout) findViewById(R.id.rly_video_volumn);
		tvw_video_volumn = (TextView) findViewById(R.id.tvw_video_volumn);

        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferSize(10240);
        mVideoView.setVideoChroma(0);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		verticalSeekBar.setMax(mMaxVolume);
		rly_video_volumn.setVisibility(View.GONE);
    	initListener();
    }
    
    /**
     * Connects the controller, player, volume bar and gesture callbacks. It runs once from
     * initLayout.
     */
    private void initListener(){
    	mVideoView.setOnCompletionListener(this); 
    	ibtn_video_play.setOnClickListener(this);
    	 /** 监听播放和暂停 */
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
                sendReportToServer(2);
            }
        });
        
        // Fires for each new path, so every video closes the wait dialog and restarts its own
        // timing.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				dismissWaitDialog();
				
				isPlaying = true;
				startTime = System.currentTimeMillis();
			}
		});
         /** 监听音量 */
    	verticalSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                onVolumeSlide(progress);
            }
        });
        
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {               
                if (verticalSeekBarShowing) {
                	rl_volumn.setVisibility(View.GONE);
                	verticalSeekBarShowing = false;
                }
            }
        });
        
        // A buffering start pauses only a running video and shows the overlay. The buffering end
        // restarts playback only if that pause happened. Returning true marks the event as
        // handled.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                    if (mVideoView.isPlaying()) {
                        isStart = true;
                        mVideoView.pause();
                        showWaitVideoDialog();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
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
        
        // Shows the buffered percent and hides the large play button while data arrives.
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				
				if(txt_load_rate != null){
					txt_load_rate.setText(percent + "%");
					
					if(ibtn_video_play.getVisibility() == View.VISIBLE){
						ibtn_video_play.setVisibility(View.GONE);
					}
				}
				
			}
		});
        
        btn_full_screen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                VideoFullscreenActivity.this.finish();
            }
        });
       // 监听手势
        mVideoView.setOnTouchListener(new onTouchListener());
    	
    }

    private void setVideoPath(String playUrl){
    	mVideoView.setVideoPath(playUrl);
    }
    
    private void showWaitVideoDialog(){
		if(ivw_waitBar != null && txt_load_rate != null){
			ivw_waitBar.setVisibility(View.VISIBLE);
			txt_load_rate.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissWaitVideoDialog(){
		if (ivw_waitBar != null && txt_load_rate != null) {
			ivw_waitBar.setVisibility(View.GONE);
			txt_load_rate.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. Only
	 * PLAY_START is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_START:
				String playUrl = (String) msg.obj;
				setVideoPath(playUrl);
				break;
			}
		}
	};
	
	protected static final int PLAY_START = 25;
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("VideoDetail ---> onResume");
        activityResumed = true;
        resume(false);
    }
    
    /**
     @param ifCheckForeground true 检查前台运行
     * */
    private void resume(boolean ifCheckForeground){
    	boolean onForeground = true;
    	if(ifCheckForeground){
    		onForeground = PublicUtil.isAppOnForeground(VideoFullscreenActivity.this);
    	}
    	
    	if(onForeground && isUserPresent && mVideoView != null){
    		mVideoView.start();
    	}
    }

    @Override
    protected void onPause(){
        super.onPause();
        LogUtil.d("VideoDetail ---> onPause");
        activityResumed = false;
        mVideoView.setPauseOrStart(true);
        mVideoView.pause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d("test", "Video FullScreen onStop");
        if(online && isPlaying){
        	stopTime = System.currentTimeMillis();
        	 sendReportToServer(2);
        	 isPlaying = false;
        }
       
        if(handler != null){
        	handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(screenLockReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(mVideoView != null){
        	mVideoView.stopPlayback();
        }
        
        clearCache();
    }
    
    /**
     * A null or empty cacheUrl means there is no file, and nothing is deleted.
     */
    public void clearCache() {
    	if(!TextUtils.isEmpty(cacheUrl)){
    		File file = new File(cacheUrl);
    		PublicUtil.deleteFile(file);
    	}
    }

    /**
     * 滑动改变声音大小
     * @param progress
     */
    private void onVolumeSlide(int progress) {
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
    }
    
    /**
     * 发送学习记录
     */
    public void sendReportToServer(int finishState){
    	if(online && !TextUtils.isEmpty(targetId)){
    		Log.d("test", "boke="+targetId);
    		    		
    		HistoryReportUtil.coursePlayRecord(getApplicationContext(), "1", 
    				targetId, (stopTime - startTime) + "", finishState + "");
    	}
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


	@Override
	public void onCompletion(MediaPlayer mp) {
		
		stopTime = System.currentTimeMillis();
		sendReportToServer(3);
		
		if(online){
			finish();
		}else{
			currentIndex = ++currentIndex;
			changeVideo(currentIndex);
		}
	}
	
	/**
	 * A null list or an out-of-range index finishes the screen. The fetch reads currentIndex,
	 * which every caller has just set to index.
	 */
	private void changeVideo(int index){
		if(siblingPaths == null){
			finish();
			return;
		}
		if(index >= siblingPaths.size() || index < 0){
			finish();
			return;
		}
		
		String filename = siblingPaths.get(currentIndex);
		decipheringAndPlayer(DownloadManager.DIRECTORY + filename, filename);
	}
	
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
		 boolean retval = false;
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	this.finish();
	                retval = true;
	                break;
	        default:
	            retval = super.onKeyUp(keyCode, event);
	            break;
	        }
	        return retval;
	    }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mediacontroller_pre:

			if (online) {
				if (siblingPaths == null) {
					break;
				}
			}

			currentIndex = --currentIndex;
			changeVideo(currentIndex);
			break;
		case R.id.mediacontroller_next:

			if (online) {
				if (siblingPaths == null) {
					break;
				}
			}

			currentIndex = ++currentIndex;
			changeVideo(currentIndex);
			break;
		// Forwards the tap to the controller's pause button, so its start listener runs as if that
		// button had been pressed.
		case R.id.ibtn_video_play:
			btnPause.performClick();
			break;
		}
	}
	
	/*
	 * 点击 显示或隐藏 音量进度条.
	 */
	public void showVerticalBar() {
        if (verticalSeekBarShowing) {
        	rl_volumn.setVisibility(View.GONE);
        } else {
            rl_volumn.setVisibility(View.VISIBLE);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            verticalSeekBar.setProgress(streamVolume);
        }
        verticalSeekBarShowing = verticalSeekBarShowing ? false : true;
	}

	/**
	 * 快进滑动时，计算当前滑动时间
	 * @param percent
	 */
	private void onSeekSlideTime(float percent) {
		long stamp = mVideoView.getCurrentPosition() + (int) percent;
		
		if(stamp > mVideoView.getDuration()){
			stamp = mVideoView.getDuration();
		}
		if(stamp < 0){
			stamp = 0;
		}
		tvw_currenttime_fling.setText(parseSec(stamp) + "/" + parseSec(mVideoView.getDuration()));
	}

	/**
	 * 滑动改变播放位置
	 * @param percent
	 */
	private void onSeekSlide(float percent) {
		if (mVideoView != null) {
			long stamp = (int) percent + mVideoView.getCurrentPosition();
			if(stamp <= 0){
				stamp = 0;
			}
			if(stamp >= mVideoView.getDuration()){
				stamp = mVideoView.getDuration();
			}
			int progress = (int) (stamp * 1000 / mVideoView.getDuration());
			mediacontroller_seekbar.setProgress(progress);
			mVideoView.seekTo(stamp);

			// 当滑动改变播放位置后，让播放按钮消失
			ibtn_video_play.setVisibility(View.GONE);
		}
	}

	/**
	 * The width is read once at construction and can be 0 before layout, which is why ACTION_MOVE
	 * re-reads it when it is not positive.
	 */
	private class onTouchListener implements View.OnTouchListener {
        /**  当前手势移动的x轴距离  */
		float first_x = 0;
        /**  当前手势移动的x轴距离  */
        float second_x = 0;
        /**  当前手势移动的y轴距离  */
        float first_y = 0;
        /**  当前手势移动的y轴距离  */
        float second_y = 0;
        /**  设备最大音量  */
        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        /** 手势结束前播放条是否显示  */
        boolean isOnTouchDown = false;
        /** VideoView 的总宽度 */
        int iMeasuredWidth = mVideoView.getMeasuredWidth(); 
        /** 是否左右滑动 */
        boolean isLeft = false; 
        /** 是否上下滑动 */
        boolean isDown = false; 

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // The first tap shows a hidden controller. A tap while the controller is visible marks
            // it to be hidden on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                first_y = event.getY();
                first_x = event.getX();
                if (mMediaController.isShowing() == false) {
                    mMediaController.show();
                } else {
                    isOnTouchDown = true;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                second_y = event.getY();
                second_x = event.getX();
                // Releasing a horizontal drag performs the seek. Releasing a vertical drag hides
                // the volume overlay. A plain tap on a visible controller hides it.
                if (isLeft) {
                	
                	// Milliseconds per pixel times the horizontal travel. For example, a duration
                	// of 600000 over a width of 1200 gives 500 per pixel, so a 100 px drag is
                	// 50000 ms.
                	float tmp = mVideoView.getDuration()/ iMeasuredWidth * (second_x - first_x);
                	
                    onSeekSlide(tmp);
                    isDown = false;
                    isLeft = false;
                    rlt_fling_layout.setVisibility(View.GONE);
                } else if (isDown) {
                    isDown = false;
                    isLeft = false;
                    rly_video_volumn.setVisibility(View.GONE);
                } else if (isOnTouchDown) {
                    mMediaController.hide();
                    isOnTouchDown = false;
                }
                first_y = 0;
                first_x = 0;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                second_y = event.getY();
                second_x = event.getX();
                // A horizontal move of more than 50 px, unless a volume drag has started, only
                // previews the time. The seek happens on release.
                if (Math.abs(second_x - first_x) > 50
                        && (isDown == false)) {
                    rlt_fling_layout.setVisibility(View.VISIBLE);
                    mMediaController.show();
                    if (iMeasuredWidth <= 0) {
                        iMeasuredWidth = mVideoView.getWidth();
                    }

                    float tmp = mVideoView.getDuration()/ iMeasuredWidth * (second_x - first_x);
                   
                    onSeekSlideTime(tmp);
                    isLeft = true;
                } else if (Math.abs(second_y - first_y) > 30
                        && isLeft == false) {
                    isDown = true;
                    int step = 0 ;
                    if(mMaxVolume < 10){
                        step = 1;
                    } else{
                        step = mMaxVolume / 10;
                    }
                    if (first_y < second_y) {
							step = -step;
						}

					int mVolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					int stamp = step + mVolume;
					if (stamp < 0) {
						stamp = 0;
					}
					if (stamp > mMaxVolume) {
						stamp = mMaxVolume;
					}
					if (Math.abs(stamp) >= 0) {
						rly_video_volumn.setVisibility(View.VISIBLE);
						tvw_video_volumn.setText((stamp * 100 / mMaxVolume) + "%");
						onVolumeSlide(stamp);
						first_y = second_y;
					}
				}
			}
			return true;
		}
		
	}
	
	 /**
	  * Rounds to the nearest second, so 1500 gives "00:00:02" and 1499 gives "00:00:01". Hours are
	  * not wrapped, so 90000000 ms gives "25:00:00".
	  */
	 private String parseSec(long time) {
        time += time % 1000 >= 500 ? 1000 : 0;
        long sec = time / 1000;
        long s = sec % 60;
        long m = (sec / 60) % 60;
        long h = sec / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", h, m, s).toString();
    }
	    
	 /**
	  * Static state shared by every instance, and used here only from the main thread.
	  */
	 private static StringBuilder mFormatBuilder;
     private static Formatter mFormatter;
}
