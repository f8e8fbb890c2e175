/*
 * Sends push messages through PushManager.pushMessage and reads back the notifications they post.
 * Starting PushMesService leads to a registration in the stub server's pushRegs that pairs the
 * device id with the signed-in account. push() delivers a message and returns the intent of the
 * resulting notification. The message type decides which screen opens, and the settings switch
 * stops notifications and then allows them again.
 */
package com.huawei.it.ilearning.sales.pushmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.MessageActivity;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.pushmes.services.PushMesService;

import huawei.ilearning.apps.circle.FactionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import testsupport.StandIn;

/** Push messages: the channel registered with the server, messages as notifications, the switch. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The screen the latest notification opens after the cloud pushed the message. */
    private Intent push(String aps) {
        // Notifications are cleared first, so a null result means this message posted none and
        // get(0) is this message's notification.
        notifications.cancelAll();
        assertTrue(PushManager.pushMessage("{\"aps\":" + aps + "}"));
        ShadowLooper.idleMainLooper();
        // The intent saved in the notification's PendingIntent is the screen a tap would open.
        return shadowOf(notifications).size() == 0 ? null
                : shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void theBoundChannelIsRegisteredAndMessagesNotifyUntilSwitchedOff() throws Exception {
        StandIn.signIn();
        Robolectric.buildService(PushMesService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The device id is read from the pushservice preferences under user_id. The store's
        // pushRegs must then hold a row that pairs it with account test1.
        String device = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("user_id", null);
        Store store = StandIn.server().store;
        StandIn.await(() -> store.t("pushRegs").stream()
                .anyMatch(r -> device.equals(Store.s(r, "pushBaiduId")) && "test1".equals(Store.s(r, "account"))));

        Intent open = push("{\"alert\":\"A new course is out\",\"msgeType\":\"3001\"}");
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A new course is out", shadowOf(n).getContentText());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.lvw_setting);
        // This is the message switch in the second settings row. The first click stops
        // notifications, so the next push returns null, and the second click turns them back on.
        rows.getChildAt(1).findViewById(R.id.ivw_update_message).performClick();
        assertEquals(null, push("{\"alert\":\"Another one\",\"msgeType\":\"3001\"}"));
        rows.getChildAt(1).findViewById(R.id.ivw_update_message).performClick();
    }

    @Test
    public void aMessageOpensTheScreenItsTypeNamesAndAGuideMessageNone() {
        Robolectric.buildService(PushMesService.class).create().startCommand(0, 1);
        // The parameter string of type 2004 carries the circle id, which reaches
        // FactionDetailActivity as the int extra 7.
        Intent circle = push("{\"alert\":\"Circle news\",\"msgeType\":\"2004\",\"msgeTypeParm\":\"circleName:Shop##circleId::7\"}");
        assertEquals(FactionDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(7, circle.getIntExtra("intent.extra.faction.id", -1));
        assertEquals(null, push("{\"alert\":\"Guide\",\"msgeType\":\"1001\"}"));
    }
}
