/*
 * Queues analytics events onto one background looper thread and turns each into a JSON record that
 * is posted to the stats server or cached through DataCore.putEvent. Each post method builds an
 * EventDataThread whose constructor runs initData on the caller's thread. initData finds the
 * current page, may start a new session, and copies session and app fields into sendData. The
 * handler then runs that object's run method on the looper, so events are sent one at a time in
 * the order they were posted. Here these Thread objects are only handed to the handler as
 * Runnables and are never started as threads.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.common.NetworkUitlity;
import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EventHandleThread
{
    /**
     * The one looper thread that all events share; it is started by the constructor.
     */
    private static HandlerThread thread = new HandlerThread("EventHandleThread");
    private static Handler handler;
    /**
     * Static fields are set in textual order, so thread exists when this constructor runs; handler
     * must keep no initializer, since one would run after this line and wipe out the handler set
     * here.
     */
    private static EventHandleThread instance = new EventHandleThread();

    private EventHandleThread()
    {
        thread.start();
        thread.setPriority(Thread.MAX_PRIORITY);
        handler = new Handler(thread.getLooper());
    }

    public static EventHandleThread getInstance()
    {
        return instance;
    }

    public void post(Thread r)
    {
        // Runs r's run method on the looper; r is not started as a thread.
        handler.post(r);
    }

    public void postEventStartData(Context context, String eventId, String evType, String label, String labelType, long time, String extendData, boolean isReal)
    {
        // The start and end variants carry neither count nor duration, so acc stays 1 and d is
        // sent as 0.
        handler.post(new EventDataThread(context, eventId, evType, label, labelType, time, extendData, isReal, EventType.EventStart));
    }

    public void postEventEndData(Context context, String eventId, String evType, String label, String labelType, long time, String extendData, boolean isReal)
    {
        handler.post(new EventDataThread(context, eventId, evType, label, labelType, time, extendData, isReal, EventType.EventEnd));
    }

    public void postEventData(Context context, String eventId, String evType, String label, String labelType, long time, int acc, String extendData, boolean isReal)
    {
        // acc is the count the caller gives, sent under the key "acc".
        handler.post(new EventDataThread(context, eventId, evType, label, labelType, time, acc, extendData, isReal, EventType.Event));
    }

    public void postEventDurationData(Context context, String eventId, String evType, String label, String labelType, long time, long milliseconds, String extendData, boolean isReal)
    {
        // milliseconds becomes the d field of the record.
        handler.post(new EventDataThread(context, eventId, evType, label, labelType, time, milliseconds, extendData, isReal, EventType.EventDuration));
    }

    /**
     * One event whose record is fixed when it is built, so its session and page are those current
     * at post time, not at send time.
     */
    class EventDataThread extends Thread
    {
        private Context context;
        private long time;
        private long milliseconds;
        private String evType;
        private String labelType;
        /**
         * Stays 1 for the constructors that take no count.
         */
        private int acc = 1;
        private String eventId;
        private boolean isReal;
        private String label;
        private String extendData;
        private JSONObject sendData;
        private EventType eventType;

        public EventDataThread(Context context, String eventId, String evType, String label, String labelType, long time, int acc, String extendData, boolean isReal,
                EventType eventType)
        {
            this.context = context;
            this.eventType = eventType;
            this.eventId = eventId;
            this.label = label;
            this.acc = acc;
            this.extendData = extendData;
            this.isReal = isReal;
            this.time = time;
            this.evType = evType;
            this.labelType = labelType;
            initData();
        }

        public EventDataThread(Context context, String eventId, String evType, String label, String labelType, long time, long milliseconds, String extendData,
                boolean isReal, EventType eventType)
        {
            this.context = context;
            this.eventType = eventType;
            this.eventId = eventId;
            this.label = label;
            this.milliseconds = milliseconds;
            this.extendData = extendData;
            this.isReal = isReal;
            this.time = time;
            this.evType = evType;
            this.labelType = labelType;
            initData();
        }

        public EventDataThread(Context context, String eventId, String evType, String label, String labelType, long time, String extendData, boolean isReal,
                EventType eventType)
        {
            this.context = context;
            this.eventType = eventType;
            this.eventId = eventId;
            this.label = label;
            this.extendData = extendData;
            this.isReal = isReal;
            this.time = time;
            this.evType = evType;
            this.labelType = labelType;
            initData();
        }

        private void initData()
        {
            try
            {
                // 取页面数据
                String pageName = CommonUtil.getActivityName(context);
                // Page id is looked up by the current activity name, falling back to the last page
                // id when that name has none.
                String pageId = Session.getPageIdByPageName(pageName);
                if (pageId == null)
                {
                    pageId = Session.getLastPageId();
                }

                sendData = new JSONObject();
                AppInfo info = CommonUtil.getAppInfo(context);
                try
                {
                    // The session check and the last-activity update are done as one step for any
                    // other code that holds saveOnlineConfigMutex.
                    synchronized (HwaConstants.saveOnlineConfigMutex)
                    {
                        // No session in memory yet: load or create one for the stored user id.
                        if (Session.getSessionId() == null)
                        {
                            LogUtil.debug("刷新session数据");
                            DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
                        }
                        else
                        {
                            if (Session.getLastFirePageOrEventMillis() > 0)
                            {
                                // A gap over 300000 ms ends the session, e.g. last activity at
                                // 1000000 and this event at 1400000 gives 400000; the record is
                                // saved, the id cleared and loadLastSession called, whose own
                                // activity gap then also forces a fresh id.
                                if ((time - Session.getLastFirePageOrEventMillis()) > 300000L)
                                {
                                    LogUtil.debug("页面提留时间太长，生成新的session");
                                    DataCore.getInstance().writeLastSession(context);
                                    Session.setSessionId(null);
                                    DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
                                }
                            }
                        }
                        LogUtil.debug(Session.getLastFirePageOrEventMillis() + "");
                        // Updated only after the check, so the check compares against the previous
                        // event; time is the caller's value.
                        Session.setLastFirePageOrEventMillis(time);
                    }

                    sendData.put(DataKey.SESSION_ID, Session.getSessionId());
                    // A real in-memory user id wins; null or "0" falls back to the id stored by
                    // BasicStoreTools.
                    if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
                    {
                        sendData.put(DataKey.USER_ID, Session.getUserId());
                    }
                    else
                    {
                        sendData.put(DataKey.USER_ID, BasicStoreTools.getInstance().loadUserId(context));
                    }
                    sendData.put(DataKey.PAGE_ID, pageId);
                    sendData.put(DataKey.PAGE_NAME, pageName);
                    sendData.put(DataKey.EVENT_ID, eventId);
                    sendData.put(DataKey.EVENT_TYPE, evType);
                    sendData.put(DataKey.EVENT_LABEL, label);
                    sendData.put(DataKey.EVENT_LABEL_TYPE, labelType);
                    sendData.put(DataKey.TIME, time);
                    // Remains 0 unless the duration constructor was used.
                    sendData.put(DataKey.DURATION, milliseconds);
                    sendData.put(DataKey.EVENT_EXTEND_DATA, extendData);
                    sendData.put("acc", acc);
                    sendData.put(DataKey.APP_NAME, info.appName);
                    sendData.put(DataKey.APP_PACKAGE_NAME, MetaDataTools.getInstance().getPackageName(context) == null ? info.packageName : MetaDataTools.getInstance()
                            .getPackageName(context));
                    sendData.put(DataKey.APP_VERSION_CODE, info.versionCode);
                    sendData.put(DataKey.APP_VERSION_NAME, info.versionName);
                    sendData.put(DataKey.APP_UID, info.uid);
                }
                catch (JSONException e)
                {
                    LogUtil.error("EventDataThread sendEventData:" + e.toString());
                }
            }
            catch (Exception e)
            {

            }
        }

        public void run()
        {
            try
            {
                sendEventData();
            }
            catch (Exception e)
            {
                LogUtil.error("EventDataThread run:" + e.toString());
            }

        }

        private void sendEventData()
        {
            // The type chooses the endpoint; real-time events are posted at once and cached if the
            // post fails, while all others go straight to the event cache.
            LogUtil.debug("即时发送事件数据:" + sendData.toString());
            String type = "";
            switch (eventType)
            {
                case Event:
                    type = "event";
                    break;
                case EventStart:
                    type = "event_start";
                    break;
                case EventEnd:
                    type = "event_end";
                    break;
                case EventDuration:
                    type = "event_duration";
                    break;
            }
            if (sendData != null && !sendData.toString().equalsIgnoreCase("") && !sendData.toString().equalsIgnoreCase("{}"))
            {
                if (isReal)
                {
                    String eventUrl = HwaConstants.statsUrl + "/hwa-c/open/dc/data_from_sdk?version=3&type=" + type;
                    BaseMessage msg = NetworkUitlity.post(eventUrl, sendData.toString());
                    // A failed post stores the record offline instead of dropping it.
                    if (!msg.isSuccess())
                    {
                        DataCore.getInstance().putEvent(context, sendData, false);
                    }
                }
                else
                {
                    DataCore.getInstance().putEvent(context, sendData, false);
                }
            }
        }
    }

    /**
     * Chooses the type query parameter in sendEventData.
     */
    enum EventType
    {
        Event, EventStart, EventEnd, EventDuration
    }
}
