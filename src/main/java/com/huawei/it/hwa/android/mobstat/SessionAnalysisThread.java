/*
 * Records page-view analytics for activities, fragments and named pages. Each post method builds a
 * SessionDataThread and hands it to a cached thread pool. The constructor works on the caller's
 * thread: it updates the shared Session state and builds a JSON record. run() later posts or
 * stores that record on a pool thread. Session rollover is decided in the constructor under
 * HwaConstants.saveOnlineConfigMutex, so the order in which records are constructed, not sent,
 * fixes the session id they carry. A start record creates a page id and saves it in Session under
 * its page name, and the matching end record reads it back by that same name.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.common.NetworkUitlity;
import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton dispatcher: every post method returns as soon as the task is queued, and callers get
 * no result or error back.
 */
class SessionAnalysisThread {
    /**
     * A cached pool starts new threads as needed, so several queued records can be sent at the
     * same time and may reach the server in a different order from the one in which they were
     * posted.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    private static SessionAnalysisThread instance = new SessionAnalysisThread();
    /**
     * The switch in initData maps Resume_1/Pause_1 to activity contexts, Resume_2/Pause_2 to
     * fragments, and PageStart/PageEnd to explicitly named pages. Each case also sets the type
     * value that is sent in the upload URL.
     */
    enum SessionType {Resume_1, Resume_2, Pause_1, Pause_2, Pause_3, PageStart, PageEnd}

    private SessionAnalysisThread() {
    }

    public static SessionAnalysisThread getInstance() {
        return instance;
    }

    /**
     * time is a caller-supplied millisecond timestamp, used both for the session timeout check and
     * as the record's t field. isReal chooses between an immediate upload and storing through
     * DataCore.
     */
    public void postOnResumeData(Context context, long time, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(context, time, extendData, isReal, SessionType.Resume_1));
    }

    public void postOnResumeData(Fragment fragment, long time, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(fragment, time, extendData, isReal, SessionType.Resume_2));
    }

    public void postOnPauseData(Context context, long time, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(context, time, extendData, isReal, SessionType.Pause_1));
    }

    public void postOnPauseData(Fragment fragment, long time, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(fragment, time, extendData, isReal, SessionType.Pause_2));
    }

    public void postOnPauseData(Object activity, long time, String extendData, boolean isReal) {
    }

    /**
     * page may be null or empty, in which case the activity name taken from context is used as the
     * page name.
     */
    public void postPageStartData(Context context, long time, String page, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(context, time, page, extendData, isReal, SessionType.PageStart));
    }

    public void postPageEndData(Context context, long time, String page, String extendData, boolean isReal) {
        executorService.execute(new SessionDataThread(context, time, page, extendData, isReal, SessionType.PageEnd));
    }

    /**
     * Each instance carries one event. The JSON payload is fully built in the constructor, and
     * run() only sends what is already in sendData.
     */
    class SessionDataThread extends Thread {

        private Context context;
        private Fragment fragment;
        private long time;
        private String pageName;
        private String extendData;
        private JSONObject sendData;
        private boolean isReal;
        private SessionType sessionType;
        /**
         * Stays "" unless initData reaches its switch. It becomes the type query parameter of the
         * upload URL, e.g. Resume_1 gives type=page_start.
         */
        private String type = "";

        public SessionDataThread(Context context, long time, String page, String extendData, boolean isReal, SessionType sessionType) {
            this.context = context;
            this.time = time;
            this.sessionType = sessionType;
            this.extendData = extendData;
            this.pageName = page;
            this.isReal = isReal;
            initData();
        }

        /**
         * Used for activity resume and pause. pageName is left null here because the activity
         * handlers derive it from context.
         */
        public SessionDataThread(Context context, long time, String extendData, boolean isReal, SessionType sessionType) {
            this.context = context;
            this.time = time;
            this.sessionType = sessionType;
            this.extendData = extendData;
            this.isReal = isReal;
            initData();
        }

        /**
         * With a null fragment, context stays null, so initData skips everything, sendData remains
         * null and run() sends nothing.
         */
        public SessionDataThread(Fragment fragment, long time, String extendData, boolean isReal, SessionType sessionType) {
            this.fragment = fragment;
            if (fragment != null) {
                this.context = fragment.getActivity();
            }
            this.time = time;
            this.sessionType = sessionType;
            this.extendData = extendData;
            this.isReal = isReal;
            initData();
        }

        /**
         * Runs inside the constructor, so session bookkeeping happens in posting order on the
         * caller's thread, before the task ever reaches the pool.
         */
        private void initData() {
            try {
                if (context != null) {
                    synchronized (HwaConstants.saveOnlineConfigMutex) {
                        // No current session id: the last session stored for the loaded user id is
                        // reloaded into Session.
                        if (Session.getSessionId() == null) {
                            LogUtil.debug("刷新session数据");
                            DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
                        } else if (Session.getLastFirePageOrEventMillis() > 0 && (time - Session.getLastFirePageOrEventMillis()) > 300000L) {
                            LogUtil.debug("页面提留时间太长，生成新的session");
                            // The old session is written out before the id is cleared, so
                            // loadLastSession starts from a null id.
                            DataCore.getInstance().writeLastSession(context);
                            Session.setSessionId(null);
                            DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
                        }
                        // Updated for every event type, pauses included, so the five-minute
                        // timeout measures the gap since the most recent page event of any kind.
                        Session.setLastFirePageOrEventMillis(time);
                    }
                    switch (sessionType) {
                        case Resume_1:
                            type = "page_start";
                            sendActivityResumeData();
                            break;
                        case Resume_2:
                            type = "page_start";
                            sendFragmentResumeData();
                            break;
                        case Pause_1:
                            type = "page_end";
                            sendActivityPauseData();
                            break;
                        case Pause_2:
                            type = "page_end";
                            sendFragmentPauseData();
                            break;
                        case PageStart:
                            type = "page_start";
                            sendPageStartData();
                            break;
                        case PageEnd:
                            type = "page_end";
                            sendPageEndData();
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtil.error("SessionDataThread initData:" + e.toString());
            }
        }

        public void run() {
            LogUtil.debug("处理发送页面数据");
            sendData();
        }

        /**
         * 发送数据
         */
        private void sendData() {
            try {
                // Every send waits 100 ms on the pool thread. An interrupt here jumps to the
                // catch, so nothing is sent or stored.
                Thread.sleep(100);
                // Skips a null payload and one that serializes to an empty object, so events whose
                // handler never built data produce no request.
                if (sendData != null && !sendData.toString().equalsIgnoreCase("") && !sendData.toString().equalsIgnoreCase("{}")) {
                    if (isReal) {
                        LogUtil.debug("即时发送事件数据:" + sendData.toString());
                        // The record goes to the collector with the page_start or page_end type
                        // chosen in initData.
                        BaseMessage baseMessage = NetworkUitlity.post(HwaConstants.collectorUrl + "/hwa-c/open/dc/data_from_sdk?version=3&type=" + type, sendData.toString());
                        // A rejected upload falls back to DataCore.putPage, the same path that
                        // non-real records take directly. An exception thrown by post goes to the
                        // catch instead and is only logged.
                        if (!baseMessage.isSuccess()) {
                            DataCore.getInstance().putPage(context, sendData, false);
                        }
                    } else {
                        DataCore.getInstance().putPage(context, sendData, false);
                    }
                }
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendData:" + e.toString());
            }
        }

        /**
         * 页面结束数据
         */
        private void sendPageEndData() {
            try {
                // An empty or missing name falls back to the activity name. This matches the key
                // sendPageStartData uses under the same fallback.
                if (pageName == null || pageName.equals("")) {
                    pageName = CommonUtil.getActivityName(context);
                }
                // Reads the id that a previous start for this page name saved in Session. No new
                // id is created for an end record.
                String pId = Session.getPageIdByPageName(pageName);
                sendData = new JSONObject();
                AppInfo appInfo = CommonUtil.getAppInfo(context);
                try {
                    sendData.put("ssid", Session.getSessionId());
                    // The session user id is used unless it is null or the string "0" (any case).
                    // Otherwise the stored user id is loaded from BasicStoreTools.
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                        sendData.put("uid", Session.getUserId());
                    } else {
                        sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put("p_id", pId);
                    sendData.put("pn", pageName);
                    sendData.put("t", time);
                    sendData.put("biz", extendData);
                    sendData.put("app_n", appInfo.appName);
                    // The package name from MetaDataTools takes precedence, and
                    // appInfo.packageName is used only when that returns null.
                    sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                    sendData.put("app_vc", appInfo.versionCode);
                    sendData.put("app_vn", appInfo.versionName);
                    sendData.put("appuid", appInfo.uid);
                } catch (JSONException e) {
                    LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
                }
                LogUtil.debug("即时发送事件数据:" + sendData.toString());
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
            }
        }

        /**
         * 页面开始数据
         */
        private void sendPageStartData() {
            try {
                // The id prefix always comes from the activity name, even when an explicit page
                // name was passed.
                String pId = CommonUtil.getActivityName(context);
                if (pageName == null || pageName.equals("")) {
                    pageName = pId;
                }
                // Example: activity MainActivity, time 5000 and a random draw of 42 give
                // MainActivity-5000-42. nextInt(100) ranges from 0 to 99, so two starts of one
                // page in the same millisecond can produce the same id.
                pId = pId + "-" + time + "-" + new Random().nextInt(100);
                // Stored under the page name, not the activity name. The matching sendPageEndData
                // must therefore use the same page name to find this id.
                Session.putPageId(pageName, pId);
                //将本页面的page_id记录下来
                Session.setLastPageId(pId);
                sendData = new JSONObject();
                AppInfo appInfo = CommonUtil.getAppInfo(context);
                try {
                    sendData.put("ssid", Session.getSessionId());
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                        sendData.put("uid", Session.getUserId());
                    } else {
                        sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put("p_id", pId);
                    sendData.put("pn", pageName);
                    sendData.put("t", time);
                    sendData.put("biz", extendData);
                    sendData.put("app_n", appInfo.appName);
                    sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                    sendData.put("app_vc", appInfo.versionCode);
                    sendData.put("app_vn", appInfo.versionName);
                    sendData.put("appuid", appInfo.uid);
                } catch (JSONException e) {
                    LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
                }
                LogUtil.debug("即时发送事件数据:" + sendData.toString());
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendPageStartData:" + e.toString());
            }
        }

        /**
         * Fragment页面暂停数据
         */
        private void sendFragmentPauseData() {
            try {
                // The fragment's class name is the page key, the same key sendFragmentResumeData
                // stored the id under.
                pageName = fragment.getClass().getName();
                String pId = Session.getPageIdByPageName(pageName);
                sendData = new JSONObject();
                // App info comes from the fragment's activity, which is the same object the
                // constructor put in context.
                AppInfo appInfo = CommonUtil.getAppInfo(fragment.getActivity());
                try {
                    sendData.put("ssid", Session.getSessionId());
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                        sendData.put("uid", Session.getUserId());
                    } else {
                        sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put("p_id", pId);
                    sendData.put("pn", pageName);
                    sendData.put("t", time);
                    sendData.put("biz", extendData);
                    sendData.put("app_n", appInfo.appName);
                    sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                    sendData.put("app_vc", appInfo.versionCode);
                    sendData.put("app_vn", appInfo.versionName);
                    sendData.put("appuid", appInfo.uid);
                } catch (JSONException e) {
                    LogUtil.error("SessionDataThread sendFragmentPauseData:" + e.toString());
                }
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendFragmentPauseData:" + e.toString());
            }
        }

        /**
         * Activity页面暂停数据
         */
        private void sendActivityPauseData() {
            try {
                // Without a context no payload is built, and sendData stays null.
                if (context != null) {
                    // The page name is taken from the current activity, so it matches the name
                    // stored by sendActivityResumeData for the same activity.
                    pageName = CommonUtil.getActivityName(context);
                    String pId = Session.getPageIdByPageName(pageName);
                    sendData = new JSONObject();
                    AppInfo appInfo = CommonUtil.getAppInfo(context);
                    try {
                        sendData.put("ssid", Session.getSessionId());
                        if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                            sendData.put("uid", Session.getUserId());
                        } else {
                            sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                        }
                        sendData.put("p_id", pId);
                        sendData.put("pn", pageName);
                        sendData.put("t", time);
                        sendData.put("biz", extendData);
                        sendData.put("app_n", appInfo.appName);
                        sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                        sendData.put("app_vc", appInfo.versionCode);
                        sendData.put("app_vn", appInfo.versionName);
                        sendData.put("appuid", appInfo.uid);
                    } catch (JSONException e) {
                        LogUtil.error("SessionDataThread sendActivityPauseData:" + e.toString());
                    }
                    LogUtil.debug("即时发送事件数据:" + sendData.toString());
                }
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendActivityPauseData:" + e.toString());
            }
        }

        /**
         * Fragment页面恢复数据
         */
        private void sendFragmentResumeData() {
            try {
                pageName = fragment.getClass().getName();
                // Example: fragment class a.b.ListFragment, time 5000 and a random draw of 7 give
                // a.b.ListFragment-5000-7. The id is registered under the class name for
                // sendFragmentPauseData to look up.
                String pId = pageName + "-" + time + "-" + new Random().nextInt(100);
                Session.putPageId(pageName, pId);
                //将本页面的page_id记录下来
                Session.setLastPageId(pId);
                sendData = new JSONObject();
                AppInfo appInfo = CommonUtil.getAppInfo(fragment.getActivity());
                try {
                    sendData.put("ssid", Session.getSessionId());
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                        sendData.put("uid", Session.getUserId());
                    } else {
                        sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put("p_id", pId);
                    sendData.put("pn", pageName);
                    sendData.put("t", time);
                    sendData.put("biz", extendData);
                    sendData.put("app_n", appInfo.appName);
                    sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                    sendData.put("app_vc", appInfo.versionCode);
                    sendData.put("app_vn", appInfo.versionName);
                    sendData.put("appuid", appInfo.uid);
                } catch (JSONException e) {
                    LogUtil.error("SessionDataThread sendFragmentResumeData:" + e.toString());
                }
                LogUtil.debug("即时发送事件数据:" + sendData.toString());
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendFragmentResumeData:" + e.toString());
            }
        }

        /**
         * Activity页面恢复数据
         */
        private void sendActivityResumeData() {
            try {
                pageName = CommonUtil.getActivityName(context);
                // Same id scheme as fragments, built from the activity name, e.g.
                // MainActivity-5000-42. It is registered under that name for
                // sendActivityPauseData.
                String pId = pageName + "-" + time + "-" + new Random().nextInt(100);
                Session.putPageId(pageName, pId);
                //将本页面的page_id记录下来
                Session.setLastPageId(pId);
                sendData = new JSONObject();
                AppInfo appInfo = CommonUtil.getAppInfo(context);
                try {
                    sendData.put("ssid", Session.getSessionId());
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId())) {
                        sendData.put("uid", Session.getUserId());
                    } else {
                        sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put("p_id", pId);
                    sendData.put("pn", pageName);
                    sendData.put("t", time);
                    sendData.put("biz", extendData);
                    sendData.put("app_n", appInfo.appName);
                    sendData.put("app_pn", MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance().getPackageName(context));
                    sendData.put("app_vc", appInfo.versionCode);
                    sendData.put("app_vn", appInfo.versionName);
                    sendData.put("appuid", appInfo.uid);
                } catch (JSONException e) {
                    LogUtil.error("SessionDataThread sendActivityResumeData:" + e.toString());
                }
                LogUtil.debug("即时发送事件数据:" + sendData.toString());
            } catch (Exception e) {
                LogUtil.error("SessionDataThread sendActivityResumeData:" + e.toString());
            }
        }
    }

    //Resolves a context by reflectively calling getActivity() on the object; null if that fails
    static Context getContext(Object activity) {
        // A null activity, a missing getActivity method, or a result that is not a Context all end
        // in the catch and leave context null.
        Context context = null;
        try {
            Class<?> clazz = activity.getClass();
            // getMethod finds only public methods, including inherited ones, that take no
            // arguments.
            final Method method = clazz.getMethod("getActivity", new Class[]{});
            context = (Context) method.invoke(activity, new Object[]{});
        } catch (Throwable e) {
        }
        return context;
    }

}
