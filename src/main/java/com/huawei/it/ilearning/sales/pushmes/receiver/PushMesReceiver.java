/*
 * Turns Baidu push broadcasts into app notifications and completes push registration. A MESSAGE
 * broadcast is handled when the stored message switch is 1. Its JSON "aps" object supplies the
 * alert text and routing fields, which intentInstance maps to an Intent for the matching screen.
 * showNotification posts that under one fixed id and bumps an unread counter. A successful
 * "method_bind" RECEIVE broadcast yields push user and channel ids, which registerPushMes sends
 * with the device IMEI on a background thread. initNotifiManager runs first on every broadcast, so
 * the shared manager and Notification exist before showNotification uses them.
 */
package com.huawei.it.ilearning.sales.pushmes.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.bm.api.network.Loader;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppWelcomeActivity;
import com.huawei.it.ilearning.sales.activity.more.MessageActivity;
import com.huawei.it.ilearning.sales.biz.PushMesBiz;
import com.huawei.it.ilearning.sales.biz.impl.PushMesBizImpl;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.CircleListActivity;
import huawei.ilearning.apps.circle.FactionDetailActivity;
import huawei.ilearning.apps.circle.FactionDynamicDetailActivity;
import huawei.ilearning.apps.iapp.IAppHomeActivity;

import java.io.File;

import org.json.JSONObject;

public class PushMesReceiver extends BroadcastReceiver
{

    public static final String TAG = PushMesReceiver.class.getSimpleName();

    /**
     * Reused for every notification this instance posts; its icon, time, text and intent are
     * overwritten each time.
     */
    private Notification mNotification;

    private NotificationManager mManager;

    /**
     * Every notification uses this id, so a new push replaces the previous one in the status bar
     * instead of adding another.
     */
    private static int NOTIFI_ID = 36;// 通知Id

    // 消息类型
    private static final String EXTRA_MSG_TYPE = "msgeType";

    // 链接类型
    private static final String EXTRA_APP_TYPE = "appType";

    // 链接appId或外部链接
    private static final String EXTRA_TARGET_APPID = "targetAppId";

    // 消息类型参数
    private static final String EXTRA_MSG_TYPE_PARM = "msgeTypeParm";

    // 应用版本
    private static final String EXTRA_APP_VERSION = "appVersion";

    // 消息所属任务ID
    private final String EXTRA_TASK_ID = "taskId";

    // 应用APP，Html类型
    private static final int APP_TYPE_HTML = 1;

    // 应用APP，Orc类型
    private static final int APP_TYPE_ORC = 2;

    private final String EXTRA_CHANNEL_ID = "channel_id";

    private final String EXTRA_REPONESE_PARAMS = "response_params";

    private final String EXTRA_APS = "aps";

    private final String EXTRA_ALERT = "alert";

    /**
     * Set to true on every intent from intentInstance, so the opened screen can tell it was
     * launched from a push notification.
     */
    public static final String EXTRA_PUSH_IS_NOTIFICATION = "com.huawei.it.ilearning.sales.pushmes.receiver.extra_push_is_notification";

    public static final String PUSH_MSG_TYPE = "push_msg_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        initNotifiManager(context);
        // title is never appended to here, so showNotification always falls back to the app name.
        StringBuffer title = new StringBuffer();
        StringBuffer content = new StringBuffer();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) // 接收推送消息
        {
            // 获取消息内容
            int msgSwitch = getMsgSwitchor(context);
            // getMsgSwitchor defaults to 1, so messages are shown unless another value has been
            // stored.
            if (1 == msgSwitch) {
                
                String reponese = intent.getStringExtra("message_string");
                LogUtil.d("reponese=" + reponese);
                Intent i = null;
                try
                {
                    JSONObject json = new JSONObject(reponese);
                    // A JSON parse error or a missing "aps" object makes this block throw; the
                    // catch then leaves i null.
                    JSONObject jsonobject = json.optJSONObject(EXTRA_APS);
                    String msgType = jsonobject.optString(EXTRA_MSG_TYPE);
                    // Guide-type messages produce no notification at all.
                    if(PushMesUtil.MSG_TYPE_GUIDE_01.equals(msgType)){
                        return;
                    }else{
                        content.append(jsonobject.optString(EXTRA_ALERT));
                        i = intentInstance(context, jsonobject.optString(EXTRA_TASK_ID),
                                jsonobject.optString(EXTRA_TARGET_APPID),
                                jsonobject.optString(EXTRA_APP_VERSION),
                                jsonobject.optString(EXTRA_MSG_TYPE),
                                jsonobject.optString(EXTRA_MSG_TYPE_PARM),
                                jsonobject.optInt(EXTRA_APP_TYPE));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                // Reached even after a parse failure, because showNotification itself returns
                // early when i is null.
                showNotification(context, title.toString(), content.toString(), i);
            }
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) // 接收响应消息
        {
            // 获取method
            String method = intent.getStringExtra("method");
            // 获取错误码值
            int error_code = intent.getIntExtra("error_msg", 0);
            if (error_code != 0) {
                Log.e(TAG, "response method:" + method + " error_code:" + error_code);
            } else if (intent.getByteArrayExtra("content") != null) {

                // The content bytes are decoded with the platform default charset.
                String reponese = new String(intent.getByteArrayExtra("content"));
                LogUtil.d("reponese=" + reponese);
                // Only bind responses are acted on; content for any other method is logged and
                // dropped.
                if ("method_bind".equals(method)) {
                    try
                    {
                        JSONObject json = new JSONObject(reponese);
                        JSONObject jsonobject = json.getJSONObject(EXTRA_REPONESE_PARAMS);
                        String userId = jsonobject.optString("user_id");
                        String channelId = jsonobject.optString(EXTRA_CHANNEL_ID);
                        String jsobjects = jsonobject.toString();
                        System.err.println(jsobjects);
                        // The device id passed on is the IMEI from PublicUtil.getIMEI.
                        registerPushMes(context, userId, channelId, PublicUtil.getIMEI(context));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    private void initNotifiManager(Context context) {
        // The manager and notification are built once per receiver instance, and later calls reuse
        // the same objects.
        if (mManager == null || mNotification == null) {
            mManager = (NotificationManager) context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.notifity_icon;
            mNotification = new Notification();
            mNotification.icon = icon;
            // 声音默认
            mNotification.defaults |= android.app.Notification.DEFAULT_SOUND;
            // 设置自定義通知為點擊后自動取消
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }
    }

    private void showNotification(Context context, String title, String content, Intent intent) {

        // A null intent means nothing to open, so nothing is posted and the counter is not
        // changed.
        if (intent == null) {
            return;
        } else {
            if (title.isEmpty()) {
                title = context.getString(R.string.app_name);
            }
            mNotification.when = System.currentTimeMillis();
            // 设置通知的事件消息
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotification.setLatestEventInfo(context, title, content, pendingIntent); // 把Intent
                                                                                      // 放入到
                                                                                      // PendingIntent
            // 未读消息数量
            int msgCount = PushMesUtil.getNotificationCount(context);
            msgCount++; // 自身
            PushMesUtil.setNotificationCount(context, msgCount);
            // Swaps in notifity_ico, a different drawable from the notifity_icon set in
            // initNotifiManager.
            mNotification.icon = R.drawable.notifity_ico;
            mNotification.tickerText = "你有" + msgCount + "条未读消息，请注意查收";
            // 通过通知管理器来发起通知
            mManager.notify(NOTIFI_ID, mNotification);
        }
    }

    /**
     * Picks the target screen by priority: a real task id wins, then an app id with nonzero
     * appType, then msgType. Empty and "-1" both count as absent. For example, taskID "-1", appID
     * "57" and appType 1 lead to the HTML-app branch.
     */
    private Intent intentInstance(Context context, String taskID, String appID, String appVersion, String msgType,
            String msgTypeParm, int appType) {
        Intent intent;
        if (!PublicUtil.isEmpty(taskID) && !"-1".equals(taskID)) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra(EXTRA_TASK_ID, taskID);
        }else if((!PublicUtil.isEmpty(appID) && !"-1".equals(appID) && appType != 0)){
            intent = new Intent();
            // -1 is passed as the default for an app id that is not numeric.
            int mApp_id = PublicUtil.parseInt(appID, -1);
            if (appType == APP_TYPE_HTML) {
                // The HTML app opens directly only if its file already exists in
                // DownloadManager.SaveDirectory under the MD5-based name; otherwise the message
                // list opens.
                File mAppFile = new File(DownloadManager.SaveDirectory, Loader.makeMd5FileName(appID));
                if (mAppFile.exists()) {
                    intent.setClass(context, LightAppWelcomeActivity.class);
                    intent.putExtra("com.huawei.ilearning.it.shortcut.intent_filepath", mAppFile.getAbsolutePath());
                    intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", mApp_id);
                }else{
                    intent.setClass(context, MessageActivity.class);
                }
                
            } else {
                // Any nonzero appType other than APP_TYPE_HTML, APP_TYPE_ORC included, leads here.
                intent.setClass(context, IAppHomeActivity.class);
                intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", mApp_id);
                intent.putExtra("huawei.ilearning.apps.iapphomeactivity.intent_is_from_notification", true);
            }
        }else {
            if (PushMesUtil.MSG_TYPE_FACTION_01.equals(msgType)) {
                // The id is looked up in msgTypeParm by key, and a missing or non-numeric value
                // becomes -1 through parseInt.
                String FactionDetailId = PushMesUtil.getMsgValueByKey(msgTypeParm, "circleDetailId");
                intent = new Intent();
                intent.setClass(context, FactionDynamicDetailActivity.class);
                intent.putExtra("intent.extra.faction.dynamic.detail.id",
                        PublicUtil.parseInt(FactionDetailId, -1));
            } else if (PushMesUtil.MSG_TYPE_FACTION_02.equals(msgType) || PushMesUtil.MSG_TYPE_FACTION_05.equals(msgType)) {// 加入圈子邀请
                intent = new Intent(context, CircleListActivity.class);
                intent.putExtra("intent.extra.faction.invite", true);
                intent.putExtra("intent.extra.isFromNotification", true);
            }else if (PushMesUtil.MSG_TYPE_FACTION_08.equals(msgType) || PushMesUtil.MSG_TYPE_FACTION_04.equals(msgType)) {
                String circleId = PushMesUtil.getMsgValueByKey(msgTypeParm, "circleId");
                intent = new Intent(context, FactionDetailActivity.class);
                intent.putExtra("intent.extra.faction.id", PublicUtil.parseInt(circleId, -1));
                intent.putExtra(PUSH_MSG_TYPE, msgType);
            }else if (PushMesUtil.MSG_TYPE_FACTION_06.equals(msgType) || PushMesUtil.MSG_TYPE_FACTION_07.equals(msgType)) {
                String FactionDetailId = PushMesUtil.getMsgValueByKey(msgTypeParm, "topicId");
                intent = new Intent();
                intent.setClass(context, FactionDynamicDetailActivity.class);
                intent.putExtra("intent.extra.faction.dynamic.detail.id",
                        PublicUtil.parseInt(FactionDetailId, -1));
            }else if (PushMesUtil.MSG_TYPE_FACTION_09.equals(msgType)) {
                // FACTION_09 and every unknown type both end at the message list.
                intent = new Intent(context, MessageActivity.class);
            }else{// 默认消息列表
                intent = new Intent(context, MessageActivity.class);
            }
        }
        if (intent != null) {
            intent.putExtra(EXTRA_PUSH_IS_NOTIFICATION, true);
            // setFlags replaces all flags with FLAG_ACTIVITY_SINGLE_TOP, so an activity already on
            // top receives the intent instead of being stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    /**
     * 注册推送消息接口
     * 
     * @param context 上下文对象
     * @param pushBaiduId 推送用户ID
     * @param baiduChannelId 推送通道ID
     * @param deviceId 设备ID
     */
    private void registerPushMes(final Context context, final String pushBaiduId, final String baiduChannelId, final String deviceId)
    {
        // Registration runs on its own thread so onReceive returns at once. The result is only
        // logged and there is no retry.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                PushMesBiz oPushMesBiz = new PushMesBizImpl();
                boolean flag = oPushMesBiz.pushReg(context,pushBaiduId, baiduChannelId, deviceId);
                LogUtil.d("register push msg flag="+flag);
            }
        }).start();

    }

    private int getMsgSwitchor(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(CSApplication.APP_SHARED_PREFRENCES, Context.MODE_PRIVATE);
        // The switch is stored as an int under the key "UpdateInfo" in the app's private
        // preferences.
        return settings.getInt("UpdateInfo", 1);
    }
}
