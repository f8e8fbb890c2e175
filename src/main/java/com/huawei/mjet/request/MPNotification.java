/*
 * Builds and updates a custom ongoing status-bar notification for a file download, showing its
 * name, status text and percentage. Its tap and cancel actions are sent as broadcasts limited to
 * the app's own package. initNotification must run first, since it creates the Notification, its
 * RemoteViews and the pending intents; each update method does nothing until then. Reporting a
 * result can start network watching: on WIFI the download is restarted through MPUpgradeManager,
 * and on 2G, 3G or 4G it is paused and a try-again tap is offered. NETWORKTYPE, isNeedRetry and
 * APKNAME are static, so every instance shares them.
 */
package com.huawei.mjet.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.network.INetworkStatusListener;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;

import java.util.Date;
import java.util.HashMap;

public class MPNotification implements INotification {

    private final String LOG_TAG = this.getClass().getSimpleName();

    private NotificationManager m_NotificationManager;

    private Notification m_Notification;

    /**
     * -1 means unset, and initNotification then derives an ID from the current time. The same
     * value is the request code of all three pending intents, and their different actions keep
     * them distinct.
     */
    private int NOTIFICATION_ID = -1;

    private PendingIntent mPendingIntent = null;

    private Context context = null;

    /**
     * Text shown once progress reaches 100, stored by initNotification.
     */
    private String successHint = "";

    /**
     * Resolved through CR inside initNotification, so setContentView only affects notifications
     * built after it.
     */
    private String layoutRes = "mjet_filedown_notification";

    /**
     * 0 leaves the layout's own text colors untouched.
     */
    private int textColor = 0;
    
    private NetworkInfo info;
    
    private ConnectivityManager connectivityManager;
    
	/**进度条的图标*/
	private Bitmap iconDownloadMark;
	
	/** 网络状态类型 */
	public static String NETWORKTYPE = "";
	/**网络提示后是否下载*/
	public static boolean isNeedRetry = true;
	
	/**
	 * Static: the last name passed to initNotification, shown by each update and sent as
	 * latestVersion on a restart, whichever instance set it.
	 */
	public static String APKNAME = "";
	
	private PendingIntent mPendingIntentForWeb = null;
	
	/**
	 * Set by updateNotificationResult; the network listener pauses by this URL and checks it
	 * before restarting.
	 */
	private String downloadUrl = "";
	
	private String receive = "android.net.conn.CONNECTIVITY_CHANGE";

	private HashMap<String, String> mFlagMap;


	/** 取消通知栏点击的广播 */
	public static final String NOTIFICATION_CANCEL_ACTION = "com.huawei.mjet.NOTIFY_DOWNLOAD_CANCE_CLICK";
	/** 下载通知栏点击的广播 */
	public static final String NOTIFICATION_CLICK_ACTION = "com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK";
	/** 下载通知栏再次点击的广播 */
	public static final String NOTIFICATION_WEB_ACTION = "com.huawei.mjet.NOTI_FILEDOWNLOAD_AGAIN_CLICK";
	/** bundle传递的key */
	public static final String NOTIFICATION_ID_KEY = "notificationId";
	public static final String NOTIFICATION_BUNDLE_KEY = "notificationData";
	/**
	 * 网络状态监听
	 */
	private INetworkStatusListener mINetworkStatusListener = new INetworkStatusListener() {
		@Override
		public void getNetworkStatus(boolean connected, String netType) {
			LogTools.d(LOG_TAG, "[Method:getNetworkStatus]");
			// Disconnected events are ignored; a connected event clears NETWORKTYPE before
			// branching on the type.
			if (connected) {
				NETWORKTYPE = "";
				// On WIFI, downloadApk starts the download again only if this URL is not already
				// downloading.
				if (netType.equals("WIFI")) {
					isNeedRetry = true;
					downloadApk(context);
				} else if(netType.equals("2G") || netType.equals("3G") || netType.equals("4G")){
					// On mobile data the download is paused, NETWORKTYPE keeps the type,
					// isNeedRetry becomes false, and the status text and tap target switch to the
					// try-again broadcast.
					NETWORKTYPE = netType;
					isNeedRetry = false;
					MPDownloadWithNoticeManager.getNoticeManager().pauseBPDownload(downloadUrl);
					m_Notification.contentIntent = mPendingIntentForWeb;
					CharSequence msgWeb = context.getString(CR.getStringsId(context, "mjet_client_try_again"));
					m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filedown_status_tv"), msgWeb);
					m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
				}
			}
		}
	};
    
	/**
	 * PendingIntent is used to perform an action in the future
	 */
    public void setPendingIntent(PendingIntent pendingIntent) {
        // Must be set before initNotification to replace the default; it becomes the tap action
        // when progress reaches 100.
        this.mPendingIntent = pendingIntent;
    }
    
    /**
	 * 初始化跳转的Intent，如果客户端未传递则使用默认的
	 * 
	 * @param dataBundle
	 */
    protected void initPendingIntent(Bundle dataBundle) {
        // Built only when the caller gave none. The ID is stamped into dataBundle so the receiver
        // of NOTIFICATION_CLICK_ACTION can tell which notification was tapped; FLAG_UPDATE_CURRENT
        // replaces the extras of a matching existing pending intent.
        if (mPendingIntent == null) {
            dataBundle.putInt(NOTIFICATION_ID_KEY, NOTIFICATION_ID);
            Intent nofificationIntent = new Intent(NOTIFICATION_CLICK_ACTION);
            nofificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nofificationIntent.putExtra(NOTIFICATION_BUNDLE_KEY, dataBundle);
            nofificationIntent.setPackage(context.getPackageName());
			mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
					NOTIFICATION_ID, nofificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * 初始化跳转的Intent，如果客户端未传递则使用默认的
     * 
     * @param dataBundle
     */
    protected void initPendingIntentForWeb(Bundle dataBundle) {
        // Same construction with NOTIFICATION_WEB_ACTION; this intent becomes the tap action on
        // the failure codes in updateNotificationResult and on mobile data.
        if (mPendingIntentForWeb == null) {
            dataBundle.putInt(NOTIFICATION_ID_KEY, NOTIFICATION_ID);
            Intent nofificationIntent = new Intent(NOTIFICATION_WEB_ACTION);
            nofificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nofificationIntent.putExtra(NOTIFICATION_BUNDLE_KEY, dataBundle);
            nofificationIntent.setPackage(context.getPackageName());
            mPendingIntentForWeb = PendingIntent.getBroadcast(context.getApplicationContext(),
                    NOTIFICATION_ID, nofificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

	public MPNotification(Context ctx) {
		this.context = ctx;
		// Without a context the manager stays null, so the notify and cancel calls guarded by it
		// do nothing.
		if (this.context != null) {
			m_NotificationManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		} else {
			LogTools.e(LOG_TAG, "[Method:MPNotification] context is null,then notification is can not init.");
		}
	}

	@Override
	public void setNotificationId(int notificationId) {
		this.NOTIFICATION_ID = notificationId;
	}

    @Override
    public void showNotification(Bundle dataRequest, String name, String return_message) {
        initNotification(dataRequest, name, return_message);
    }

    /**
     * Wraps the download URL in a new bundle under "identifyStr", which then travels in all three
     * broadcast intents.
     */
    public void showNotification(String downloadUrl, String name, String return_message) {
	    Bundle dataBundle = new Bundle();
	    dataBundle.putString("identifyStr", downloadUrl);
        initNotification(dataBundle, name, return_message);
    }

	/**
	 * @param dataBundle
	 * @param downloadName
	 * @param successHint
	 */
    protected void initNotification(Bundle dataBundle, String downloadName, String successHint) {
        // Date.hashCode folds the millisecond time into an int, so notifications created at
        // different moments usually get different IDs; an ID given through setNotificationId is
        // kept.
        if (NOTIFICATION_ID == -1) {
            // 设置通知ID
            int hashCode = new Date().hashCode();
            NOTIFICATION_ID = hashCode;
        }
		APKNAME = downloadName;
        // 设置 Notification
        m_Notification = new Notification();

        // 设置 ContentView
        m_Notification.contentView = new RemoteViews(context
				.getPackageName(), CR.getLayoutId(context, layoutRes));
		m_Notification.contentView.setTextViewText(CR.getIdId(context,
				"mjet_filename_tv"), downloadName);
		// 设置时间
		m_Notification.when = System.currentTimeMillis();
        // 设置 Notification 的标志
        m_Notification.flags = android.app.Notification.FLAG_ONGOING_EVENT | android.app.Notification.FLAG_NO_CLEAR;
        // 更新界面 Title
		m_Notification.contentView.setTextViewText(CR.getIdId(context,
				"mjet_filedown_status_tv"), context.getString(CR
				.getStringsId(context, "mjet_filedownloading")));
        // 设置提示文字
		m_Notification.tickerText = context.getString(CR.getStringsId(context,"mjet_filedownload_begin"));

        // 跳转Intent
        initPendingIntent(dataBundle);
        // Both init methods and setCancelBtnClickIntent write into the same bundle, each putting
        // the same ID under NOTIFICATION_ID_KEY.
        initPendingIntentForWeb(dataBundle);
        // 设置取消按钮
        setCancelBtnClickIntent(dataBundle);
        // 设置Notification的Icon
        setNotificationIcon();
        // 设置文字颜色和图标
        setNotificationAttribute();

        if (m_NotificationManager != null) {
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }

        // Stored after posting; updateNotification(int) shows it at 100 percent.
        this.successHint = successHint;
    }

    private void setNotificationIcon() {
		int app_icon = CR.getDrawableId(context, "mjet_download_notify_icon");
		// A lookup result of 0 is treated as missing, and the launcher icon is used instead.
		if (app_icon == 0) {
			app_icon = CR.getDrawableId(context, "ic_launcher");
        }
        m_Notification.icon = app_icon;
    }

    protected void setCancelBtnClickIntent(Bundle dataBundle) {
        dataBundle.putInt(NOTIFICATION_ID_KEY, NOTIFICATION_ID);
        // 设置删除按钮监听
        Intent buttonIntent = new Intent(NOTIFICATION_CANCEL_ACTION);
        buttonIntent.putExtra(NOTIFICATION_BUNDLE_KEY, dataBundle);
        buttonIntent.setPackage(context.getPackageName());

        // Uses the plain context rather than the application context, with the same request code
        // as the tap intents; its CANCEL action keeps it a separate pending intent.
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_Notification.contentView.setOnClickPendingIntent(CR.getIdId(
				context, "mjet_down_delet_btn"), pendButtonIntent);
    }

	private void setNotificationAttribute() {
		if (textColor != 0) {
			m_Notification.contentView.setTextColor(CR.getIdId(context,
					"mjet_filename_tv"), textColor);
			m_Notification.contentView.setTextColor(CR.getIdId(context,
					"mjet_filedown_status_tv"), textColor);
			m_Notification.contentView.setTextColor(CR.getIdId(context,
					"mjet_cur_progress"), textColor);
		}
		// 使用应用图标作为进行中的图标
		try {
			// When the package icon is found it overwrites any bitmap given through
			// setIconDownloadMark; if the lookup fails, the earlier bitmap, if any, is shown.
			Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
			iconDownloadMark = drawable2Bitmap(drawable);
		} catch (PackageManager.NameNotFoundException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		if (iconDownloadMark != null) {
			m_Notification.contentView.setImageViewBitmap(CR.getIdId(context,
					"mjet_down_noti_icon"), iconDownloadMark);
		}
    }

    @Override
    public void updateNotification(int progress) {
        if (m_Notification != null && m_NotificationManager != null) {
            m_Notification.contentView.setTextViewText(
					CR.getIdId(context, "mjet_filename_tv"), APKNAME);
			m_Notification.contentView.setViewVisibility(CR.getIdId(context,
					"mjet_filedown_progress"), View.VISIBLE);
			m_Notification.contentView.setProgressBar(CR.getIdId(context,
					"mjet_filedown_progress"), 100, progress, false);
			m_Notification.contentView.setTextViewText(CR.getIdId(context,
					"mjet_cur_progress"), progress + "%");
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);

			if (!m_Notification.tickerText.equals("")) {
				m_Notification.tickerText = "";
			}
			
            // At 100 the tap action becomes mPendingIntent, the text switches to successHint with
            // auto-cancel flags, and network watching stops.
            if (progress == 100) {
                m_Notification.contentIntent = mPendingIntent;
                updateNotification(successHint);
                MPNetworkStatusManager.getInstance().stopNetworkStatus();
            }
        }
    }

    @Override
    public void updateNotification(String text_msg) {
        if (m_Notification != null && m_NotificationManager != null) {
            // Replaces all flags, dropping ongoing and no-clear, so from here the user can clear
            // the notification and a tap dismisses it.
            m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
			m_Notification.contentView.setTextViewText(CR.getIdId(context,
					"mjet_filename_tv"), APKNAME);
			m_Notification.contentView.setTextViewText(CR.getIdId(context,
					"mjet_filedown_status_tv"), text_msg);
			m_Notification.tickerText = text_msg;
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
    }

    @Override
    public void updateNotificationResult(String message, boolean success, int code, String url) {
    	downloadUrl = url;
        if (m_Notification != null && m_NotificationManager != null) {
			// 除进度100和验证成功以外的状态都需要检测网络环境
			if (code == MPErrorMsgEnum.VERIFY_UNSUCCESSFULLY.code
					|| code == MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code
					|| code == MPErrorMsgEnum.IOEXCEPTION.code
					|| code == MPErrorMsgEnum.SYSTEM_ERROR.code
					|| code == MPErrorMsgEnum.UNKNOW_EXCEPTION.code) {
                // Any of the five error codes above replaces the caller's message with the
                // try-again text and points the tap at the web intent; other codes keep both.
                message = context.getString(CR.getStringsId(context, "mjet_client_try_again"));
                m_Notification.contentIntent = mPendingIntentForWeb;
            }
            // Codes 500 and 1018 only set isNeedRetry. Every other code, success included, starts
            // the network watcher, which may later pause or restart the download.
            if(code == 500 || code == 1018){
            	isNeedRetry = true;
            }else{
            	MPNetworkStatusManager.getInstance().startNetworkStatus(context, mINetworkStatusListener);
            }
			m_Notification.contentView.setTextViewText(CR.getIdId(context,
					"mjet_filedown_status_tv"), message);
            // A successful result hides the progress bar; otherwise the bar stays visible with its
            // last value.
            if (success) {
				m_Notification.contentView.setViewVisibility(CR.getIdId(
						context, "mjet_filedown_progress"), View.INVISIBLE);
            } else {
				m_Notification.contentView.setViewVisibility(CR.getIdId(
						context, "mjet_filedown_progress"), View.VISIBLE);
            }
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
    }
    
    /**
     * 重新下载
     */
    private void downloadApk(Context context) {
    	// Restarts only when this URL is not already downloading, so repeated WIFI events do not
    	// launch duplicates.
    	if(!MPDownloadWithNoticeManager.getNoticeManager().isDownloading(downloadUrl, "")) {
    		if (m_Notification != null && m_NotificationManager != null) {
    			// Resets the bar and percentage to 0 before the new download reports progress.
    			m_Notification.contentView.setProgressBar(
    					CR.getIdId(context, "mjet_filedown_progress"), 100,
    					0, false);
    			m_Notification.contentView.setTextViewText(
    					CR.getIdId(context, "mjet_cur_progress"), "0" + "%");
    			m_Notification.contentView.setViewVisibility(CR.getIdId(context,
    					"mjet_filedown_progress"), View.VISIBLE);
    			m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
    		}
    		// The flags ask for a background download and pass APKNAME as latestVersion; no
    		// callback listener is given.
    		mFlagMap = new HashMap<String, String>();
    		mFlagMap.put("isBackgroudDownload", "true");
    		mFlagMap.put("latestVersion", APKNAME);
    		MPUpgradeManager.getInstance().downloadNewClient(
					context, new Handler(), mFlagMap, null, false);
    	}
    }

    @Override
    public void cancelNotification() {
        if (m_NotificationManager != null) {
            m_NotificationManager.cancel(NOTIFICATION_ID);
            LogTools.d(LOG_TAG, "[Method:cancelNotification]" + NOTIFICATION_ID);
        }
        // Network watching stops even when no manager exists.
        MPNetworkStatusManager.getInstance().stopNetworkStatus();
    }

    /**
     * Cancels every notification posted by the app, not only this one, and stops the shared
     * network watcher; context must be non-null.
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager m_NotificationManager = (NotificationManager) context
		.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        m_NotificationManager.cancelAll();
        MPNetworkStatusManager.getInstance().stopNetworkStatus();
    }

    public void setContentView(String layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

	public void setIconDownloadMark(Bitmap iconDownloadMark) {
		this.iconDownloadMark = iconDownloadMark;
	}
	
	private Bitmap drawable2Bitmap(Drawable drawable) {
		// Opaque drawables get RGB_565 at two bytes per pixel, all others ARGB_8888; the bitmap
		// takes the drawable's intrinsic size.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

    /**
     * Null until initNotification has run.
     */
    public Notification getNotification() {
        return m_Notification;
    }


}
