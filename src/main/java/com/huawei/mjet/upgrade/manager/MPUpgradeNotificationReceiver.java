/*
 * Handles broadcasts fired from download notifications. The cancel action stops the download for
 * the bundle's URL and removes the notification by its id. The file-click action installs the
 * saved APK. The retry action either opens the update page in a browser or shows a system-alert
 * dialog asking before a download over mobile data. The retry path reads the static NETWORKTYPE
 * and APKNAME values from MPNotification, and it sets isNeedRetry once the dialog is shown.
 */
package com.huawei.mjet.upgrade.manager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;

import java.util.HashMap;

/**
 * The MPUpgradeNotificationReceiver class.
 */
public class MPUpgradeNotificationReceiver extends BroadcastReceiver {

    /**
     * LOG_TAG for log tools.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * download url for notification.
     */
    private String downloadUrl = "";
    /**
     * These fields are written in onReceive so the dialog's button listener, which runs later, can
     * read the context and URL of the broadcast that opened it.
     */
    private Context mContext = null;
    private Bundle bundle;
    private HashMap<String, String> mFlagMap;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTools.p(LOG_TAG, "[Method:onReceive] intent:" + intent);
        // A null intent ends handling before any field is updated.
        if (intent == null) {
            LogTools.p(LOG_TAG, "[Method:onReceive] intent is null...");
            return;
        }
        String action = intent.getAction();
        bundle = intent.getBundleExtra("notificationData");
        mContext = context;
        // Without the notificationData bundle every action is ignored, and downloadUrl keeps its
        // previous value.
        if (bundle != null) {
            this.downloadUrl = bundle.getString("url");
            LogTools.p(LOG_TAG, "[Method:onReceive] url:" + downloadUrl + ",action:" + action);
            if (action != null) {
                if ("com.huawei.mjet.NOTIFY_DOWNLOAD_CANCE_CLICK".equals(action)) {
                    cancelDownloadByNotification(context, downloadUrl, bundle);
                } else if ("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK".equals(action)) {
                    installApkByNotification(context, bundle);
                } else if("com.huawei.mjet.NOTI_FILEDOWNLOAD_AGAIN_CLICK".equals(action)){
                    // An empty network type sends the user to the update page in a browser.
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    if(TextUtils.isEmpty(MPNotification.NETWORKTYPE)){
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Commons.getAppUpdateUrl(context)));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }else{
                        showUpgradeDialog(mContext);
                    }
                }
            }
        }
    }

    /**
     * Starts a download only when none is running for this URL. The flag map marks it as a
     * background download and passes APKNAME as latestVersion when that is non-empty. A new
     * Handler stands in as the result handler, so no caller listens for its messages.
     */
    private void downloadWithMobileTraffic(Context context, Bundle bundle, String downloadUrl) {
        String apkName = MPNotification.APKNAME;
        boolean isDownloading = MPDownloadWithNoticeManager.getInstance().isDownloading(downloadUrl, null);
        if (!isDownloading) {
            mFlagMap = new HashMap<String,String>();
            mFlagMap.put("isBackgroudDownload", "true");
            if(!TextUtils.isEmpty(apkName)){
                mFlagMap.put("latestVersion", apkName);
            }
            
            MPUpgradeManager.getInstance().downloadNewClient(context, new Handler(), mFlagMap, null, false);
        }
    }
    
    private void showUpgradeDialog(Context context){
        String content_front = context.getString(CR.getStringsId(context, "mjet_notiDialog_content_front"));
        String content_after = context.getString(CR.getStringsId(context, "mjet_notiDialog_content_after"));
        String positiveButton =	context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok"));
        String negativeButton = context.getString(CR.getStringsId(context, "mjet_alert_dialog_cancel"));
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        // The prompt is the front text, then the current network type, then the after text;
        // setCancelable(false) forces the user to pick a button.
        builder2.setMessage(content_front + MPNotification.NETWORKTYPE + content_after).setCancelable(false)
        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int id) {
                dialog.cancel();
                // Reads the mContext and downloadUrl fields rather than parameters, so it uses
                // whatever the latest onReceive stored.
                downloadWithMobileTraffic(mContext, bundle, downloadUrl);
            }
        }).setNegativeButton(negativeButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder2.create();
        // TYPE_SYSTEM_ALERT lets the dialog show from a receiver that has no activity window;
        // Android only allows this type when the app holds the system alert window permission.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if(!alert.isShowing()){
            alert.show();
            MPNotification.isNeedRetry = true;
        }
    }
    
    /**
     * installApkByNotification.
     * @param context Context
     * @param bundle Bundle
     */
    protected void installApkByNotification(Context context, Bundle bundle) {
        LogTools.d(LOG_TAG, "[Method:installApkByNotification] ");

        // Installs only when savePath is non-empty and ends in ".apk"; anything else is logged and
        // skipped.
        String filePath = bundle.getString("savePath");
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")) {
            PackageUtils.installPackage(context.getApplicationContext(),
                    filePath);
        } else {
            LogTools.e(LOG_TAG,
                    "[Method:onReceive]  bundle is null or not have the String of data");
        }
    }

    /**
     * cancelDownloadByNotification.
     * @param context Context
     * @param downloadUrl Download URL
     * @param bundle Bundle
     */
    protected void cancelDownloadByNotification(Context context, String downloadUrl, Bundle bundle) {
        MPDownloadWithNoticeManager.getInstance().cancelDownload(downloadUrl);
        // Removes the notification only when the bundle names its id; the download itself is
        // cancelled in either case.
        if (bundle != null && bundle.containsKey("notificationId")) {
            int notificationId = bundle.getInt("notificationId");
            LogTools.p(LOG_TAG, "[Method:onReceive] notificationId:" + notificationId);
            // The application context is used to look up the notification service rather than the
            // receiver's context.
            NotificationManager notificationManger = (NotificationManager) context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManger.cancel(notificationId);
        }
    }
}
