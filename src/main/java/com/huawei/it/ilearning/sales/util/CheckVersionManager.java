/*
 * Asks the update service for the latest client version number, compares it with the installed
 * versionCode, and drives a chain of dialogs: an update prompt, an install prompt for an APK
 * already on disk, or a progress dialog while a background thread streams the APK to external
 * storage and then opens the system installer. Background threads report mostly by posting message
 * codes to handler, which runs on the looper of the thread that built the object. Download state
 * lives in static fields, so a new instance created during a running download re-shows that
 * download instead of starting another check.
 */
package com.huawei.it.ilearning.sales.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Session;

import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.utils.DialogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 检测新版本
 */
public class CheckVersionManager {

    // 检测到没有更新
    private static final int MSG_NO_NEW_VERSION = 0x1000;
    // 检测到有新版本
    private static final int MSG_HAS_NEW_VERSION = 0x1001;
    // 结束展示进度条的操作
    private static final int MSG_UPDATING_FINISH = 0x1002;
    // 设置进度条初始状态
    private static final int MSG_UPDATING_INIT = 0x10000;
    // 开始显示下载进度
    private static final int MSG_UPDATING_ING = 0x10001;
    // 开始更新
    private static final int MSG_UPDATING_START = 0x1004;
    // 无网络
    private static final int MSG_NO_NETWORK = 0x1003;

    /**
     * Sent as the clientType query parameter of the version check.
     */
    public static final int TYPE_CLIENT = 1;

    /**
     * Preference key holding the server version the user declined; from the main activity, the
     * prompt for that same version is suppressed.
     */
    public static final String KEY_SP_LAST_VERSION = "lastVersion";
    /**
     * Preference key holding the content length of the last download, used to tell a complete
     * cached APK from a partial one.
     */
    public static final String SIZE_APK_DOWLOADED = "sizeApkDowloaded";

    /**
     * 检测app更新的请求地址
     */
    @SuppressWarnings("ConstantConditions")
    public static final String SERVER_APP_UPDATE_HEAD_URL = BaseRequestEntity.DEFAULT_URL_HEADER
            + "services/imobile/commonService/commonService/checkUpdateClient?";

    /**
     * Static so that every instance sees one shared download: isUpdating is true from
     * MSG_UPDATING_START until MSG_UPDATING_FINISH, and isOnSetting keeps the progress poller
     * alive.
     */
    public static boolean isUpdating;
    public static boolean isOnSetting;
    public static boolean hasNewVersion;
    public ProgressBar pb_downloading;
    public Dialog dialog4update;
    public Dialog dialog4install;

    /**
     * Content length of the current download, set before any bytes are read; it is -1 when the
     * server sends no length.
     */
    private static int max;
    /**
     * Bytes written so far, updated per chunk by the download thread and read by the poller and
     * the percentage text; reset to 0 on finish.
     */
    static int mTotal;
    private boolean isForceUpdate;
    /**
     * Checked by the download loop after each read; set by MSG_UPDATING_FINISH to stop it and
     * cleared by MSG_UPDATING_START.
     */
    private boolean cancel;
    private Activity mContext;
    private Dialog dialog_downloading;
    private TextView tvTitle_downloading;
    private TextView tvPg_downloading;
    private Button btnCancle_downloading;
    private boolean isFromMainActivity;
    private int serverMaxVersion;
    /**
     * Single-threaded and static, so only one progress poller runs at a time; another submitted
     * task waits until the running loop exits.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private OnNoNewVersionListener onNoNewVersionListener;
    private OnHasNewVersionListener onHasNewVersionListener;
    private OnCancelUpdateListener onCancelUpdateListener;
    /**
     * Download id from the server's clientDownId field; with serverMaxVersion it is filled by the
     * check thread before MSG_HAS_NEW_VERSION is posted, so the click handlers read set values.
     */
    private String attachId;

    public CheckVersionManager(Activity context, boolean isFromMainActivity) {
        this.mContext = context;
        this.isFromMainActivity = isFromMainActivity;
        // Builds the progress dialog up front, because checkVersion and the handler use its views
        // without null checks.
        initDownloadDialog();
    }

    public void setOnNoNewVersionListener(OnNoNewVersionListener onNoNewVersionListener) {
        this.onNoNewVersionListener = onNoNewVersionListener;
    }

    public void setOnHasNewVersionListener(OnHasNewVersionListener onHasNewVersionListener) {
        this.onHasNewVersionListener = onHasNewVersionListener;
    }

    public void setOnCancelUpdateListener(OnCancelUpdateListener onCancelUpdateListener) {
        this.onCancelUpdateListener = onCancelUpdateListener;
    }

    public CheckVersionManager(Activity context) {
        this(context, false);
    }

    /**
     * 检测版本
     */
    public void checkVersion() {

        // A running download takes priority: the progress dialog is re-shown, and the poller is
        // restarted only if it was stopped. With no download running and mTotal > 0, nothing
        // happens.
        if (isUpdating) {

            if (!isOnSetting) {
                isOnSetting = true;
                pb_downloading.setMax(max);
                threadPool.execute(progress);
            }
            dialog_downloading.show();
        } else if (mTotal <= 0) {
            // The prompt is built before the server answers but shown only by MSG_HAS_NEW_VERSION.
            dialog4update = DialogUtil.create(mContext, mContext.getString(R.string.tips),
                    mContext.getString(R.string.new_version),
                    mContext.getString(R.string.cancel), mContext.getString(R.string.ok),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // 取消更新
                            dialog4update.cancel();
                            // On a forced update, declining closes the calling activity.
                            if (isForceUpdate) {
                                if (mContext != null) {
                                    mContext.finish();
                                }
                            }

                            if (onCancelUpdateListener != null) {
                                onCancelUpdateListener.onCancelUpdate();
                            }
                            // Remembering the declined version lets MSG_HAS_NEW_VERSION skip the
                            // prompt later for that exact number.
                            SharedPreferencesUtil.putInt(mContext, KEY_SP_LAST_VERSION, serverMaxVersion);
                        }
                    },
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            // The same URL is passed to downLoadApk, so the MD5 name built below
                            // matches the name getFileFromServer writes.
                            String downloadServerLastAppUrl =
                                    BaseRequestEntity.DEFAULT_URL_HEADER
                                            + "servlet/CourseDownloadToServlert?dlType=importMobileDown&type=2" +
                                            "&imageId=" + attachId;
                            // 与getFileFromServer保存的路径一致
                            final File file = new File(Environment.getExternalStorageDirectory() + File.separator
                                    + "salse" + File.separator + PublicUtil.md5(downloadServerLastAppUrl + serverMaxVersion) + ".apk");
                            int len = (int) file.length();
                            int sizeApkDowloaded = SharedPreferencesUtil.getInt(mContext, SIZE_APK_DOWLOADED);
                            // A cached APK is reused only when its length equals the stored
                            // content length and its package name and signatures match this app;
                            // otherwise it is deleted and fetched again.
                            if (file.exists() && len == sizeApkDowloaded && isSignedByThisApp(file)) {
                                dialog4update.cancel();
                                dialog4install = DialogUtil.create(
                                        mContext,
                                        mContext.getString(R.string.tips),
                                        mContext.getString(R.string.install_info),
                                        mContext.getString(R.string.cancel),
                                        mContext.getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    View v) {
                                                dialog4install.cancel();

                                            }
                                        },
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                installApk(file);
                                                dialog4install.cancel();

                                            }
                                        });
                                dialog4install.show();
                            } else {
                                file.delete();
                                // The download thread starts before MSG_UPDATING_START is queued,
                                // so MSG_UPDATING_INIT from that thread may be handled first.
                                downLoadApk(downloadServerLastAppUrl);
                                dialog4update.cancel();
                                handler.sendEmptyMessage(MSG_UPDATING_START);
                            }
                        }
                    });
            dialog4update.setCanceledOnTouchOutside(false);
            // 检查服务器更新信息
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 连接到移动端网站后台
                        String checkServerVersionUrl = SERVER_APP_UPDATE_HEAD_URL
                                + "clientType=" + TYPE_CLIENT + "&versionNum=1&" + PhoneMPHttpRequest.getHttpSuffix(System.currentTimeMillis() + "", Session.getSession().getUserInfo().getW3HuaweiAccount());
                        String checkResult = HttpUtil.queryStringForGet(checkServerVersionUrl);
                        LogUtil.d("checkResult=" + checkResult);
                        // A null response counts as no update, so the no-new-version listener
                        // still fires.
                        if (checkResult == null) {
                            handler.sendEmptyMessage(MSG_NO_NEW_VERSION);
                        } else {
                            JSONObject obj = new JSONObject(checkResult);
                            serverMaxVersion = obj.optInt("versionNum");
                            attachId = obj.optString("clientDownId");
                            LogUtil.d("serverMaxVersion=" + serverMaxVersion);
                            // Only an exact match counts as current; a missing versionNum reads as
                            // 0.
                            if (getVersionCode() == serverMaxVersion) {
                                handler.sendEmptyMessage(MSG_NO_NEW_VERSION);
                            } else {
                                // Only the string "1" turns on forced update.
                                isForceUpdate = "1".equals(obj.optString("isForceUpdate"));
                                handler.sendEmptyMessage(MSG_HAS_NEW_VERSION);
                            }
                        }

                    } catch (Exception e) {
                        // A parse or network failure is only logged; no message is posted, so
                        // neither listener is called.
                        LogUtil.e(String.valueOf(e.getMessage()));
                    }
                }

            }).start();
        }
    }

    /**
     * 获取本地版本号
     */
    private int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 校验APK与当前应用包名及签名一致
     */
    private boolean isSignedByThisApp(File file) {
        PackageManager pm = mContext.getPackageManager();
        // Reads the archive's own manifest and signatures without installing it; a null result
        // means the file is not a readable APK.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element and in order, so both sets
            // must be identical.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    Runnable progress = new Runnable() {

        public void run() {
            // Spins without sleeping while both flags are true; MSG_UPDATING_FINISH clears them to
            // end it.
            while (isUpdating && isOnSetting) {
                pb_downloading.setProgress(mTotal);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATING_INIT:
                    // The division is done in int before widening, so the size is whole megabytes:
                    // max = 5,500,000 gives 5, shown as "(5.0M)".
                    double sizeTotal = max / (1024 * 1024);
                    String totalSizeText = "(" + sizeTotal + "M" + ")";
                    tvTitle_downloading.setText((mContext.getResources().getString(R.string.downloading_app_update) + totalSizeText));
                    pb_downloading.setMax(max);
                    if (max > 0) {
                        // Stored only for a known length, since the cached-file check compares
                        // against it.
                        SharedPreferencesUtil.putInt(mContext, SIZE_APK_DOWLOADED, max);
                    }
                    handler.sendEmptyMessage(MSG_UPDATING_ING);
                    break;

                case MSG_UPDATING_ING:
                    // Example: mTotal = 2,750,000 and max = 5,500,000 give 275,000,000 / 5,500,000
                    // = 50, shown as "50%".
                    if (max > 0) {
                        long progress = mTotal * 100;
                        String msgProgress = progress / max + "%";
                        tvPg_downloading.setText(msgProgress);
                    }
                    // Reschedules itself every 100 ms; the loop ends when the dismiss listener
                    // removes the pending message.
                    handler.sendEmptyMessageDelayed(MSG_UPDATING_ING, 100);
                    break;
                case MSG_UPDATING_START:
                    // Clearing cancel must happen before the download loop reads its first chunk,
                    // or it stops at once.
                    cancel = false;
                    isOnSetting = true;
                    isUpdating = true;

                    threadPool.execute(progress);
                    dialog_downloading.show();
                    break;
                case MSG_UPDATING_FINISH:
                    // Sent both by the cancel button and by the download's finally block, so a
                    // repeated call must stay harmless; dismissing the dialog also stops the
                    // percentage loop.
                    cancel = true;
                    if (dialog_downloading != null && dialog_downloading.isShowing()) {
                        dialog_downloading.dismiss();
                    }
                    isUpdating = false;
                    isOnSetting = false;
                    // Resetting mTotal lets the next checkVersion take the server-check branch
                    // again.
                    mTotal = 0;
                    break;
                case MSG_NO_NEW_VERSION:
                    if (onNoNewVersionListener != null) {
                        onNoNewVersionListener.onNoNewVersion();
                    }
                    hasNewVersion = false;
                    break;

                case MSG_HAS_NEW_VERSION:
                    // The listener and hasNewVersion are updated before the suppression check, so
                    // callers learn of the version even when no prompt appears.
                    if (onHasNewVersionListener != null) {
                        onHasNewVersionListener.onHasNewVersion();
                    }
                    hasNewVersion = true;
                    if (isFromMainActivity && SharedPreferencesUtil.getInt(mContext, KEY_SP_LAST_VERSION) == serverMaxVersion) {
                        return;
                    }
                    try {
                        // Showing can throw if the activity is no longer valid; the error is
                        // printed and ignored.
                        dialog4update.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_NO_NETWORK:
                    Toast.makeText(mContext, mContext.getString(R.string.network_unconnected), Toast.LENGTH_LONG)
                            .show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 下载新版本的apk
     */
    private void downLoadApk(final String path) {
        new Thread() {

            public void run() {
                try {
                    // Returns null when external storage is not mounted, and a missing file when a
                    // failed download was deleted.
                    final File file = getFileFromServer(path);
                    if (file == null || !file.exists()) return;
                    // A download stopped by the cancel button leaves fewer than max bytes, so the
                    // partial file is removed instead of installed.
                    if (file.length() < max) {
                        file.delete();
                    } else {
                        installApk(file);
                    }

                } catch (Exception e) {
                    Message msg = new Message();

                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 安装APK文件
     */
    private void installApk(File file) {
        Intent intent = new Intent();

        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
        // NEW_TASK lets the activity start in its own task.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);

    }

    /**
     * 从服务器上获取
     */
    private File getFileFromServer(String path) {
        File file = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            byte[] buffer = new byte[1024];
            try {

                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // getContentLength opens the connection, so the 5 s connect timeout must be set
                // first.
                conn.setConnectTimeout(5 * 1000);
                max = conn.getContentLength();

                // Posted before reading the body so the dialog title and progress maximum are set
                // from max.
                handler.sendEmptyMessage(MSG_UPDATING_INIT);
                is = conn.getInputStream();
                String dirSd = Environment.getExternalStorageDirectory() + File.separator + "salse";
                File fileDir = new File(dirSd);

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                // The name depends on the URL and the server version, so each version gets its own
                // cached file in the same directory.
                file = new File(fileDir + File.separator + PublicUtil.md5(path + serverMaxVersion) + ".apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                int temp;
                int total = 0;
                while ((temp = bis.read(buffer)) != -1) {
                    // Cancel is seen only between 1 KB reads, so a stop takes effect after the
                    // current chunk.
                    if (cancel) {
                        break;
                    }
                    fos.write(buffer, 0, temp);
                    total += temp;
                    mTotal = total;
                    fos.flush();
                }

            } catch (MalformedURLException e) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                Toast.makeText(mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                Toast.makeText(mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                Log.i("finally", "getFileFromServer");
                // Runs on success, cancel or failure, so the progress dialog always closes and the
                // shared state is reset.
                handler.sendEmptyMessage(MSG_UPDATING_FINISH);
                PublicUtil.closeStream(fos);
                PublicUtil.closeStream(bis);
                PublicUtil.closeStream(is);
            }
        }

        return file;
    }

    /**
     * 初始化下载进度对话框
     */
    private void initDownloadDialog() {
        dialog_downloading = new Dialog(mContext, R.style.dialog);
        // Back cannot dismiss the dialog; it closes only through MSG_UPDATING_FINISH, from the
        // cancel button or the finished download.
        dialog_downloading.setCancelable(false);
        View view = View.inflate(mContext, R.layout.dialog_app_download, null);

        tvTitle_downloading = (TextView) view.findViewById(R.id.tv_title_app_download);
        tvPg_downloading = (TextView) view.findViewById(R.id.tv_progress_app_download);
        btnCancle_downloading = (Button) view.findViewById(R.id.btn_cancle_app_download);
        pb_downloading = (ProgressBar) view.findViewById(R.id.pb_app_download);
        dialog_downloading.setContentView(view);
        dialog_downloading.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // Stops the self-rescheduling MSG_UPDATING_ING loop whenever the progress dialog
                // goes away.
                if (handler != null && handler.hasMessages(MSG_UPDATING_ING)) {
                    handler.removeMessages(MSG_UPDATING_ING);
                }
            }
        });

        btnCancle_downloading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets cancel, so the download loop breaks at its next chunk and its finally block
                // posts another finish.
                handler.sendEmptyMessage(MSG_UPDATING_FINISH);
            }
        });
    }

    /**
     * Called on the handler's thread when the check finds no different version or gets no
     * response.
     */
    public interface OnNoNewVersionListener {
        void onNoNewVersion();
    }

    /**
     * Called after the user declines the update prompt.
     */
    public interface OnCancelUpdateListener {
        void onCancelUpdate();
    }

    /**
     * Called on the handler's thread whenever the server reports a different version, even when
     * the prompt is suppressed.
     */
    public interface OnHasNewVersionListener {
        void onHasNewVersion();
    }

}
