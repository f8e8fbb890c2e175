/*
 * Uploads three locally cached log files (page views, events and exceptions) to the collector and
 * deletes each file only after its upload succeeds. run() refreshes the app metadata into the info
 * field, then calls the three senders in a fixed order under a class-wide lock. Each sender reads
 * its JSON array file from the app's files directory and wraps it with app name, package, version
 * and uid fields. It posts the result to a type-specific endpoint, so a file whose upload fails
 * stays on disk for the next run.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.common.FileUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.common.NetworkUitlity;
import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SendDataThread extends Thread {

    /**
     * Static, so every SendDataThread instance shares it: only one thread at a time reads, posts
     * and deletes the cache files.
     */
    private static Object lock = new Object();

    private Context context;
    /**
     * Placeholder only; run() replaces it before any sender reads its fields.
     */
    private AppInfo info = new AppInfo();

    public SendDataThread(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (lock) {
            LogUtil.debug("当前线程的id是:" + Thread.currentThread().getId());
            // Must come before the senders, since each copies info's name, package, version and
            // uid into its payload.
            this.loadAppInfo(this.context);
            try {
                LogUtil.debug("开始发送日志数据" + Thread.currentThread().getId());
                // The page and event senders catch every Exception themselves, so a failure in one
                // does not stop the next from running.
                sendPageLogData(this.context);
                sendEventLogData(this.context);
                sendExceptionLogData(context);
                LogUtil.debug("发送日志数据结束" + Thread.currentThread().getId());

            } catch (Exception e) {
                LogUtil.error( "SendDataThread run:" + e.toString());
            }
        }
    }

    /**
     * Returns true only when the page cache existed, was posted successfully and was then deleted.
     * Example: a file holding [{...}] yields {"app_n":...,"ss":[{"pv":[{...}]}]}.
     */
    private boolean sendPageLogData(final Context context) {
        String json = null;
        String file_name = "__local_page_cache.json";
        File file_dir = new File(context.getFilesDir(), file_name);
        boolean deletefilesucess = false;
        try {
            if (file_dir.exists()) {
                json = FileUtil.readFromApplicationPackage(context, file_name);
                // If the file is not a valid JSON array, the outer catch swallows the error, the
                // file is kept and false is returned.
                JSONArray pagelogs = new JSONArray(json);
                JSONObject single = new JSONObject();
                JSONArray united = new JSONArray();
                JSONObject informaiton = new JSONObject();
                try {
                    single.put("pv", pagelogs);
                    informaiton.put("app_n", info.appName);
                    // Prefers the package name from MetaDataTools and falls back to the one in
                    // info when that lookup returns null.
                    informaiton.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? info.packageName
                            : MetaDataTools.getInstance().getPackageName(context));
                    informaiton.put("app_vc", info.versionCode);
                    informaiton.put("app_vn", info.versionName);
                    informaiton.put("appuid", info.uid);
                    // Unlike the event and exception payloads, page views are nested one level
                    // deeper, inside the "ss" array.
                    united.put(single);
                    informaiton.put("ss", united);

                } catch (JSONException e1) {
                    LogUtil.error( "SendDataThread sendPageLogData:" + e1.toString());
                }
                json = informaiton.toString();
                LogUtil.debug("发送的pv日志文件数据为:" + json);
                // Skips the post when serialization produced nothing usable, for example an empty
                // object left after an early JSONException.
                if (json != null && !json.equals("") && !json.equals("[]") && !json.equals("{}")) {
                    LogUtil.debug("发送的pv日志数据开始");
                    BaseMessage resultObj = NetworkUitlity.post(HwaConstants.collectorUrl + "/dc/data_from_sdk?version=3&type=page_all", json);
                    if (resultObj.isSuccess()) {
                        LogUtil.debug("发送的pv日志数据成功");
                        // Deleting only after a successful post keeps unsent records for retry. If
                        // the delete fails, the same records are sent again next time.
                        deletefilesucess = file_dir.delete();
                        if (deletefilesucess) {
                            LogUtil.debug("删除pv日志文件成功");
                        } else {
                            LogUtil.debug("删除pv日志文件失败");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return deletefilesucess;
    }

    /**
     * Same flow as sendPageLogData, but the "ev" array and the app fields sit flat in one object,
     * and the post goes to type=event_all.
     */
    private boolean sendEventLogData(final Context context) {
        String json = null;
        String file_name = "__local_event_cache.json";
        File file_dir = new File(context.getFilesDir(), file_name);
        boolean deletefilesucess = false;
        try {
            if (file_dir.exists()) {
                json = FileUtil.readFromApplicationPackage(context, file_name);
                JSONArray eventlogs = new JSONArray(json);
                JSONObject single = new JSONObject();
                try {
                    single.put("ev", eventlogs);
                    single.put("app_n", info.appName);
                    single.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? info.packageName
                            : MetaDataTools.getInstance().getPackageName(context));
                    single.put("app_vc", info.versionCode);
                    single.put("app_vn", info.versionName);
                    single.put("appuid", info.uid);

                } catch (JSONException e1) {
                    LogUtil.error( "SendDataThread sendPageLogData:" + e1.toString());
                }
                json = single.toString();
                LogUtil.debug("发送的ev日志文件数据为:" + json);
                if (json != null && !json.equals("") && !json.equals("[]") && !json.equals("{}")) {
                    BaseMessage resultObj = NetworkUitlity.post(
                            HwaConstants.collectorUrl + "/dc/data_from_sdk?version=3&type=event_all", json);
                    if (resultObj.isSuccess()) {
                        LogUtil.debug("发送的ev日志数据成功");
                        deletefilesucess = file_dir.delete();
                        if (deletefilesucess) {
                            LogUtil.debug("删除ev日志文件成功");
                        } else {
                            LogUtil.debug("删除ev日志文件失败");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return deletefilesucess;
    }

    /**
     * Has no catch-all: a JSON parse error returns false with the file kept. Any other exception,
     * such as one from the post, propagates to run(), which logs it.
     */
    private boolean sendExceptionLogData(Context context) {
        String json = null;
        String file_name = "__local_except_cache.json";
        File file_dir = new File(context.getFilesDir(), file_name);
        boolean deletefilesucess = false;
        LogUtil.debug("file_name:" + file_name);

        {
            if (file_dir.exists()) {
                json = FileUtil.readFromApplicationPackage(context, file_name);
                JSONObject exceptionlogs = new JSONObject();
                JSONArray united = null;
                try {
                    united = new JSONArray(json);
                    exceptionlogs.put("ex", united);
                    exceptionlogs.put("app_n", info.appName);
                    exceptionlogs.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? info.packageName
                            : MetaDataTools.getInstance().getPackageName(context));
                    exceptionlogs.put("app_vc", info.versionCode);
                    exceptionlogs.put("app_vn", info.versionName);
                    exceptionlogs.put("appuid", info.uid);

                } catch (JSONException e1) {
                    LogUtil.error( "SendDataThread sendExceptionLogData:" + e1.toString());
                    // Returns early, so a corrupt cache file is never posted or deleted.
                    return deletefilesucess;
                }

                json = exceptionlogs.toString();
                if (json != null && !json.equals("") && !json.equals("[]") && !json.equals("{}")) {
                    BaseMessage resultObj = NetworkUitlity.post(
                            HwaConstants.collectorUrl + "/dc/data_from_sdk?version=3&type=exception_all", json);
                    if (resultObj.isSuccess()) {
                        LogUtil.debug("发送的ex日志数据成功");
                        deletefilesucess = file_dir.delete();
                        if (deletefilesucess) {
                            LogUtil.debug("删除ex日志文件成功");
                        } else {
                            LogUtil.debug("删除ex日志文件失败");
                        }
                    }
                }
            }
        }
        return deletefilesucess;
    }

    /**
     * Overwrites info on every run, so each upload carries the app metadata current at that
     * moment.
     */
    private void loadAppInfo(final Context context) {
        this.info = CommonUtil.getAppInfo(context);
    }
}
