/*
 * Keeps the analytics session as one shared JSON record, saves it to a private file, and caches
 * page and event records offline. loadLastSession compares the saved session file with the current
 * time, with the time since the last page or event, and with the user id. From that it either
 * resumes the saved session id or creates a new one through CooperService. A new session is
 * written back by writeLastSession and posted to the stats server on a background
 * SendSessionThread. putPage and putEvent append one record to a JSON array file by reading and
 * rewriting the whole file under the instance lock.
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

public class DataCore
{
    /**
     * Created eagerly at class load; every caller shares the session record and app info held
     * below.
     */
    private static DataCore instance = new DataCore();
    /**
     * Current session record with keys s_t, e_t, uid and ssid; loadLastSession fills it,
     * writeLastSession stamps its end time, and SendSessionThread reads it.
     */
    private JSONObject session = new JSONObject();
    /**
     * App details, replaced by loadAppInfo just before a session message is built.
     */
    private AppInfo info = new AppInfo();

    /**
     * 获取唯一对象实例
     */
    public static DataCore getInstance()
    {
        return instance;
    }


    public void setSession(JSONObject session)
    {
        // Replaces the record as a whole; later writes and sends use this new object.
        this.session = session;
    }


    public void setSession(String session)
    {
        // Null, empty and "{}" strings are ignored so the current record stays, and a parse
        // failure is only logged.
        if (session != null && !session.equals("{}") && !session.equals(""))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(session);
                setSession(jsonObject);
            }
            catch (JSONException e)
            {
                LogUtil.error("DataCore setSession:" + e.toString());
            }
        }
    }

    /**
     * 离线存储页面数据文件的方法
     * @param context
     * @param content
     * @param isEncode 未使用
     */
    public synchronized void putPage(Context context, JSONObject content, boolean isEncode)
    {
        // Reads the existing array (or starts an empty one), adds content as one element and
        // rewrites the file; being synchronized keeps two appends from reading the same old array
        // and losing one record.
        try
        {
            String file_name = "__local_page_cache.json";
            File file = new File(context.getFilesDir(), file_name);
            LogUtil.debug("file_name:" + file_name);

            JSONArray old = null;
            if (file.exists())
            {
                String file_old_content = FileUtil.readFromApplicationPackage(context, file_name);
                // Old content that is not a JSON array throws here, so the new record is dropped
                // and the file is left as it was.
                old = new JSONArray(file_old_content);
            }
            else
            {
                old = new JSONArray();
            }
            old.put(content);
            // The whole array is written back on each call, so each write grows with the number of
            // cached records.
            FileUtil.writeToApplicationPackage(context, file_name, old.toString(), false);
        }
        catch (Exception e)
        {
            LogUtil.error("putPage error:" + e.toString());
        }
    }

    /**
     * 离线存储事件数据文件
     * @param context
     * @param content
     * @param isEncode
     */
    public synchronized void putEvent(Context context, JSONObject content, boolean isEncode)
    {
        // Same read, append and rewrite as putPage, but on the event cache file; EventDataThread
        // calls it when an event is not sent at once or its post fails.
        try
        {
            String filename = "__local_event_cache.json";
            File file = new File(context.getFilesDir(), filename);
            LogUtil.debug("file_name:" + filename);

            JSONArray old = null;
            if (file.exists())
            {
                String content_old = FileUtil.readFromApplicationPackage(context, filename);
                old = new JSONArray(content_old);
            }
            else
            {
                old = new JSONArray();
            }
            old.put(content);
            FileUtil.writeToApplicationPackage(context, filename, old.toString(), false);
        }
        catch (Exception e)
        {
            LogUtil.error("putEvent error:" + e.toString());
        }
    }

    public synchronized void loadLastSession(Context context, String userId)
    {
        // A null userId becomes "0", which the checks below treat as a user that matches any saved
        // user; Session's user id is only seeded when it is empty.
        if (context == null)
        {
            return;
        }

        if (userId == null)
        {
            userId = "0";
        }
        if (Session.getUserId() == null || Session.getUserId().equalsIgnoreCase(""))
        {
            Session.setUserId(userId);
        }

        // 直接读取本地文件内容，判断时间
        String filename = "__local_last_session.json";
        boolean needSendSessionId = false;
        // 读取本地存储的session文件
        String content = FileUtil.readFromApplicationPackage(context, filename);
        if (content != null && !content.equals("") && !content.equals("{}"))
        {
            try
            {
                JSONObject data = new JSONObject(content);
                // Gap since the saved session ended, e.g. an e_t written 40 s ago gives 40000; a
                // missing e_t reads as 0, so the gap equals the current epoch millis.
                long sessionTime = (System.currentTimeMillis() - data.optLong(DataKey.END_DATE));
                // Time since the last page or event; it stays 0 when none has been recorded, so
                // that test alone never forces a new session.
                long actionMillis = Session.getLastFirePageOrEventMillis() == 0 ? 0 : System.currentTimeMillis() - Session.getLastFirePageOrEventMillis();
                LogUtil.debug("session time:" + sessionTime);
                LogUtil.debug("action time:" + actionMillis);
                long time;
                // Start anew if the saved session ended over kContinueSessionMillis ago, the last
                // activity is over 300000 ms (five minutes) old, or the saved uid is neither "0"
                // nor userId. Saved "0" with userId "42" resumes; saved "7" with "42" starts anew.
                if (sessionTime > HwaConstants.kContinueSessionMillis || actionMillis > 300000L || !(("0".equals(data.optString(DataKey.USER_ID)) || userId.equals(data.optString(DataKey.USER_ID)))))
                {
                    needSendSessionId = true;
                    String sessionId = CooperService.createSessionId(context);
                    Session.setSessionId(sessionId);
                    long createTime = System.currentTimeMillis();
                    Session.setLastSessionMillis(createTime);
                    Session.setUserId(userId);
                    time = Session.getLastSessionMillis();
                }
                else
                {
                    // Resuming: getString throws if ssid is missing, which ends in the catch and
                    // returns before the record is touched.
                    Session.setSessionId(data.getString(DataKey.SESSION_ID));
                    Session.setUserId(userId);
                    Session.setLastSessionMillis(System.currentTimeMillis());
                    // Keeps the saved start so a resumed session spans from its first start; a
                    // missing s_t gives 0.
                    time = data.optLong(DataKey.START_DATE);
                }
                LogUtil.debug(Session.getSessionId());
                session.put(DataKey.START_DATE, time);
                session.put(DataKey.USER_ID, Session.getUserId());
                session.put(DataKey.SESSION_ID, Session.getSessionId());
                session.put(DataKey.END_DATE, Session.getLastSessionMillis());
                // A resumed session is neither saved again nor re-sent.
                if (!needSendSessionId)
                {
                    return;
                }
            }
            catch (JSONException e)
            {
                LogUtil.error("DataCore loadLastSession:" + e.toString());
                return;
            }
        }
        else
        // 本地没有保存的session
        {
            // With no saved file, a new id is made when none is in memory, or when the in-memory
            // user is a real id (not "0") that differs from userId; otherwise the in-memory
            // session goes on under userId.
            if (Session.getSessionId() == null || (!"0".equalsIgnoreCase(Session.getUserId()) && !userId.equalsIgnoreCase(Session.getUserId())))
            {
                needSendSessionId = true;
                String sessionId = CooperService.createSessionId(context);
                Session.setSessionId(sessionId);
                long createTime = System.currentTimeMillis();
                Session.setLastSessionMillis(createTime);
            }
            Session.setUserId(userId);
            LogUtil.debug(Session.getSessionId());
            try
            {
                session.put(DataKey.SESSION_ID, Session.getSessionId());
                session.put(DataKey.USER_ID, Session.getUserId());
                session.put(DataKey.START_DATE, Session.getLastSessionMillis());
                // 尚无结束时间
                session.put(DataKey.END_DATE, 0L);
            }
            catch (JSONException e)
            {
                LogUtil.error("DataCore loadLastSession:" + e.toString());
            }
            if (!needSendSessionId)
            {
                return;
            }
        }
        // Only a new session gets here: it is saved with e_t set to now before being posted, so
        // the next loadLastSession measures its gap from this moment.
        writeLastSession(context);
        LogUtil.debug("发送新的session信息");
        sendSessionInfo(context);
    }

    private void sendSessionInfo(Context context)
    {
        // The thread holds this record object itself, so the e_t stamped just before by
        // writeLastSession is part of what it sends.
        Thread thread = new SendSessionThread(context, session);
        thread.start();
    }

    /**
     * Posts one session-start message to the stats server off the caller's thread; any failure is
     * only logged.
     */
    class SendSessionThread extends Thread
    {
        private Context context;
        private JSONObject session;

        public SendSessionThread(Context context, JSONObject session)
        {
            this.context = context;
            this.session = session;
        }

        public void run()
        {
            sendSessionInfo();
        }

        private void sendSessionInfo()
        {
            LogUtil.debug("发送新的session信息开始");
            // 发送session第一个会话信息
            if (context != null)
            {
                if (session == null)
                    return;
                try
                {
                    Thread.sleep(100l);
                    JSONObject json = new JSONObject();
                    json.put(DataKey.SESSION_ID, session.optString(DataKey.SESSION_ID));
                    String uid = session.optString(DataKey.USER_ID);
                    // uid "0" stands for no user, so the field is left out of the message.
                    if (uid != null && !"0".equalsIgnoreCase(uid))
                    {
                        json.put(DataKey.USER_ID, uid);
                    }
                    // The message time is the session start, not the send time.
                    json.put(DataKey.TIME, session.optLong(DataKey.START_DATE));
                    json.put("did", CommonUtil.getDeviceId(context));
                    loadAppInfo(context);
                    json.put(DataKey.APP_NAME, info.appName);
                    // The package name from MetaDataTools wins; AppInfo's value is used only when
                    // that is null.
                    json.put(DataKey.APP_PACKAGE_NAME, MetaDataTools.getInstance().getPackageName(context) == null ? info.packageName : MetaDataTools.getInstance().getPackageName(context));
                    json.put(DataKey.APP_VERSION_CODE, info.versionCode);
                    json.put(DataKey.APP_VERSION_NAME, info.versionName);
                    json.put(DataKey.APP_UID, info.uid);
                    JSONObject biz = new JSONObject();
                    biz.put("havegps", CommonUtil.hasGps(context) ? 1 : 0);
                    biz.put("network_type", CommonUtil.getNetworkTypeString(context));
                    // biz holds GPS presence as 1 or 0 and the network type, nested as a JSON
                    // string rather than an object.
                    json.put(DataKey.EVENT_EXTEND_DATA, biz.toString());

                    String jsonStr = json.toString();
                    LogUtil.debug("发送新的session信息为:" + jsonStr);
                    if (jsonStr != null && !jsonStr.equals("") && !jsonStr.equals("[]") && !jsonStr.equals("{}"))
                    {
                        String url = HwaConstants.statsUrl + "/hwa-c/open/dc/data_from_sdk?version=3&type=session";
                        BaseMessage msg = NetworkUitlity.post(url, jsonStr);
                        if (msg.isSuccess())
                        {
                            LogUtil.debug("发送session数据成功");
                        }
                        else
                        {
                            LogUtil.debug("发送session数据失败");
                        }
                    }
                }
                catch (Exception e)
                {
                    LogUtil.error("SendSessionThread sendSessionInfo:" + e.getMessage());
                }
            }
        }
    }

    public void writeLastSession(Context context)
    {
        // Sets e_t to now and saves the whole record to the file loadLastSession reads; nothing
        // happens without a context or a record.
        if (context != null)
        {
            if (session == null)
                return;
            try
            {
                session.put(DataKey.END_DATE, System.currentTimeMillis());
                String content = session.toString();
                String filename = "__local_last_session.json";
                FileUtil.writeToApplicationPackage(context, filename, content, false);
            }
            catch (JSONException e)
            {
                LogUtil.error("DataCore writeLastSession:" + e.toString());
            }
        }
    }

    public void writeLastSession(Context context, JSONObject session)
    {
        // Saves a record supplied by the caller to the same file, after changing its s_t to the
        // current record's start so the saved session keeps its first start time; the caller's
        // object is modified.
        if (context != null)
        {
            if (session == null)
                return;
            try
            {
                session.put(DataKey.START_DATE, this.session.optLong(DataKey.START_DATE));
            }
            catch (JSONException e)
            {
                LogUtil.error("DataCore writeLastSession:" + e.toString());
                return;
            }
            String content = session.toString();
            String filename = "__local_last_session.json";
            FileUtil.writeToApplicationPackage(context, filename, content, false);
        }
    }

    /**
     * 发送所有数据的方法
     */
    public boolean sendLogData(Context context)
    {
        // Only starts SendDataThread; true means the thread started, not that any data was sent.
        try
        {
            Thread thread = new SendDataThread(context);
            thread.start();
            return true;
        }
        catch (Exception e)
        {
            LogUtil.error("DataCore sendLogData:" + e.toString());
            return false;
        }
    }

    /**
     * 空实现
     * @param context
     */
    public synchronized void flush(Context context)
    {

    }

    private void loadAppInfo(Context context)
    {
        // Replaces info with a fresh AppInfo on every call.
        info = CommonUtil.getAppInfo(context);
    }

}
