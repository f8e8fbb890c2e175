/*
 * Runs the SDK's background sending: one HandlerThread with one Handler queues the log uploads and
 * device-info uploads posted by sendLogData and sendDeviceInfo, so they run one after another.
 * start() needs a Context. It arms a session keep-alive timer, then either posts one upload at
 * once or schedules repeating uploads on a Timer, depending on the send strategy. The keep-alive
 * task follows the app between foreground and background through Session. It reloads the last
 * session when the app returns, and saves it with a cleared id when the app leaves. Session loads
 * and writes are guarded by HwaConstants.saveOnlineConfigMutex.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.common.DeviceJsonParser;
import com.huawei.it.hwa.android.common.DeviceUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.common.NetworkUitlity;
import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.objects.DeviceInfo;
import com.huawei.it.hwa.android.objects.SendStrategyEnum;
import com.huawei.it.hwa.android.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class LogSenderThread  {

	private static Handler handler;
	/**
	 * Declaration order matters: thread must be set before instance, because the constructor
	 * starts it and takes its looper for the shared handler.
	 */
	private static HandlerThread thread = new HandlerThread("LogSenderThread");
	private static LogSenderThread instance = new LogSenderThread();

	/**
	 * Stays APP_START if start() is never called or the CooperService lookup throws;
	 * KeepSessionTimerTask reads it too.
	 */
	private SendStrategyEnum sendStrategy = SendStrategyEnum.APP_START;
	private Timer timer;
	private Timer keepSessionTimer;


	/* 启动后台发送线程 */
	private LogSenderThread() {
		thread.start();
		LogSenderThread.handler = new Handler(thread.getLooper());
	}

	public static LogSenderThread getInstance() {
		return instance;
	}

	
	class KeepSessionTimerTask extends TimerTask {

		private LogSenderThread thread;
		private Context context;

		public KeepSessionTimerTask(LogSenderThread thread ,Context context) {
			this.thread = thread;
			this.context = context;
		}

		public void run() {
			try{
				if(CommonUtil.isForeground(context)){
					Session.setLastSessionMillis(System.currentTimeMillis());

					// A null id means the background branch below closed the session or none was
					// loaded yet, so the last session is reloaded, and under APP_START pending
					// logs are posted.
					if(Session.getSessionId()==null){
						LogUtil.debug("刷新内容队列数据");
						String userId = BasicStoreTools.getInstance().loadUserId(context);
						LogUtil.debug(userId);
						synchronized (HwaConstants.saveOnlineConfigMutex) {
							DataCore.getInstance().loadLastSession(context, userId);
						}
						switch(sendStrategy) {
						case APP_START:
							thread.sendLogData(context);		  	
							break;
						case ONCE_A_DAY: 
						case SET_TIME_INTERVAL:
							break;
						}
					}
				}else if(Session.getSessionId()!=null){
					// The app left the foreground with an open session: ssid, uid and end time e_t
					// are saved, then the id is nulled so the next foreground tick reloads the
					// session.
					LogUtil.debug("重新设置id");
					synchronized (HwaConstants.saveOnlineConfigMutex) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("ssid", Session.getSessionId());
							obj.put("uid", Session.getUserId());
							obj.put("e_t", System.currentTimeMillis());
						} catch (JSONException e) {
							LogUtil.error("KeepSessionTimerTask run:"+e.toString());
						}
						DataCore.getInstance().writeLastSession(context, obj);
						LogUtil.debug("内容队列数据写入文件");
						Session.setSessionId(null);
					}
				}
			}catch(Exception e){
				LogUtil.error("KeepSessionTimerTask run:"+e.toString());
			}
		}
	}
	
	public void start(Context context){
		this.keepSessionTimer = new Timer();
		// First tick after 2 s, then every 5 s.
		keepSessionTimer.schedule(new KeepSessionTimerTask(this, context) , 2000 , 5000);
		int sendLogsDelayed=5;
		int sendLogsInterval=10;
		try{
			this.sendStrategy = CooperService.getInstance().getSendStrategy(context);
			sendLogsDelayed = CooperService.getInstance().getLogSenderDelayed(context);
			sendLogsInterval = CooperService.getInstance().getSendLogPeriod(context);
		}catch(Exception e){
			LogUtil.error("LogDataThread start:"+e.toString());
		}

		// Delay is clamped to 0–5 s and interval to 10–86400 s; e.g. a configured interval of 3
		// becomes 10 and is scheduled as 10000 ms, and a delay of 8 becomes 5000 ms.
		if(sendLogsDelayed<0){
			sendLogsDelayed = 0;
		}
		if(sendLogsDelayed>5){
			sendLogsDelayed = 5; 		  
		}

		if(sendLogsInterval<10){   
			sendLogsInterval = 10; 		    
		}

		if(sendLogsInterval>86400){   
			sendLogsInterval = 86400; 		    
		} 
		// APP_START posts a single upload now; ONCE_A_DAY repeats every 86,400,000 ms and
		// SET_TIME_INTERVAL every clamped interval, both after the clamped delay.
		switch(sendStrategy) {
		case APP_START:
			this.sendLogData(context);		  	
			break;
		case ONCE_A_DAY: 
			this.timer = new Timer();
			this.timer.schedule(new LogSenderTimerTask(this, context), 
					sendLogsDelayed*1000, 
					1000*60*60*24);           //延迟后执行,间隔24小时
			break;
		case SET_TIME_INTERVAL:
			this.timer = new Timer();
			this.timer.schedule(new LogSenderTimerTask(this, context), 
					sendLogsDelayed*1000, 
					sendLogsInterval*1000);   //固定间隔
			break;
		}
	}



	public void sendLogData(Context context){
		// LogDataThread is used only as a Runnable here: its run() executes on the handler's
		// looper thread after earlier posts, not as a thread of its own.
		LogSenderThread.handler.post(new LogDataThread(context));
	}

	public void sendDeviceInfo(Context context,String userId){
		LogSenderThread.handler.post(new DeviceInfoSenderThread(context,userId));
	}



	class LogSenderTimerTask extends TimerTask {


		private Context context;
		private LogSenderThread thread;

		public LogSenderTimerTask(LogSenderThread thread, Context context) {
			this.thread = thread;
			this.context = context;
		}

		public void run() {
			// The Timer thread only posts; the upload itself still runs on the handler thread.
			this.thread.sendLogData(context);
		}

	}

	class DeviceInfoSenderThread extends Thread {

		private Context context;
		private String userId;

		public DeviceInfoSenderThread(Context context,String userId) {
			this.context = context;
			this.userId = userId;
		}

		public void run() {
			LogUtil.debug("开始发送设备信息!");
			try{

				LogUtil.debug(this.userId);
				// Only a non-empty id other than "0" is stored as the current user, but the
				// session reload below still gets the raw value.
				if(this.userId!=null&&!"".equals(this.userId)&&!"0".equals(this.userId)){
					LogUtil.debug("新用户登录,用户id为:"+this.userId);
					BasicStoreTools.getInstance().setUserId(context,this.userId);
				}
				synchronized (HwaConstants.saveOnlineConfigMutex) {
					DataCore.getInstance().loadLastSession(context, this.userId);
				}
				String info = BasicStoreTools.getInstance().loadGenerateDeviceCUID(
						context);
				// A stored device id marks device info as already sent; it is saved only after a
				// successful POST, so a failed upload is retried on the next call.
				if (info == null) {
					Context c = this.context;
					DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo(c);
					long lTime = System.currentTimeMillis();
					deviceInfo.setTime(lTime);
					deviceInfo.setUserId(this.userId);
					String upstring = HwaConstants.statsUrl + "/hwa-c/open/dc/data_from_sdk?version=3&type=device";
					BaseMessage base = NetworkUitlity.post(upstring,
							DeviceJsonParser.encode(deviceInfo).toString());
					if (base.isSuccess()) {
						BasicStoreTools.getInstance()
						.setGenerateDeviceCUID(context,
								deviceInfo.getDeviceId());
						LogUtil.debug("发送设备信息成功!");
					}else{
						LogUtil.debug("发送设备信息失败!");
					}

				} else {
					LogUtil.debug("已经发送过设备信息:"+BasicStoreTools.getInstance()
							.loadGenerateDeviceCUID(context));

				}
			}catch(Exception e){
				LogUtil.error("DeviceInfoSenderThread run:"+e.toString());
			}
		}
	}

	class LogDataThread extends Thread {

		private Context context;

		public LogDataThread(Context context) {
			this.context = context;
		}
		/* 发送离线数据 */
		public void run() {
			try{
				LogUtil.debug("发送离线数据开始===================");
				this.sendLogData(context,
						CooperService.getInstance().getOnlyWifi(context));
			}catch(Exception e){
				LogUtil.error("LogDataThread run:"+e.toString());
			}
		}

		/**
		 * With onlyWifi set, nothing is sent unless the active network is a connected Wi-Fi. A
		 * failure to query the ConnectivityManager also skips the send.
		 */
		protected void sendLogData(Context context, boolean onlyWifi) {
			if (onlyWifi == true) {
				try{
					ConnectivityManager connManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
					if (activeInfo != null && activeInfo.isConnected()
							&& activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					} else {
						LogUtil.debug("sendLogData() does not send "
								+ "because of only_wifi setting");
						return;
					}
				}catch(Exception e){
					LogUtil.error("LogDataThread sendLogData:"+e.toString());
					return;
				}
			}
			// Reached when onlyWifi is false or the Wi-Fi check passed.
			DataCore.getInstance().sendLogData(context);
		}
	}
}
