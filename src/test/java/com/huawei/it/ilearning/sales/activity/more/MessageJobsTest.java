/*
 * Tests the message centre and the followed news tags against the server's Store. Messages are
 * found by title with row() and opened with performItemClick; the detail screen is then built from
 * the intent the list started. Plain bodies are read from msg_detail_txt and HTML bodies from the
 * WebView's loadDataWithBaseURL data. One test adds a comment reply to the messages table and
 * removes it in finally, and another compares the right menu's unread badge before and after
 * opening a message. The last test changes a product tag, tears the settings screen down and
 * reopens it to see the choice kept.
 */
package com.huawei.it.ilearning.sales.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.fragment.RightFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import testsupport.Content;
import testsupport.StandIn;

/** The message centre and the news tags the user follows. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Runs after each test, whether it passed or failed, so Content.close is reached even when an
     * assertion throws.
     */
    @After
    public void closeMain() {
        Content.close();
    }


    /**
     * Items that are not MessageItem are skipped rather than cast, and -1 means the title is not
     * listed yet.
     */
    private static int row(ListView list, String title) {
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MessageItem && title.equals(((MessageItem) a.getItem(i)).getMsgTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesFromTheRightMenuOpenWithTheirBodyDecoded() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, StandIn.fromRightMenu(R.id.tvw_message)).setup().get();
        ListView list = messages.findViewById(R.id.pdlv_message);
        // Both titles must be present before either is clicked, since row() indexes shift as items
        // arrive.
        StandIn.await(() -> row(list, "Welcome") >= 0 && row(list, "Shop of the month") >= 0);

        shadowOf(list).performItemClick(row(list, "Welcome"));
        MessageDetailActivity text = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        StandIn.await(() -> "Welcome to iLearning.".equals(text(text, R.id.msg_detail_txt)));
        assertEquals("Welcome", text(text, R.id.msgTitle));

        shadowOf(list).performItemClick(row(list, "Shop of the month"));
        MessageDetailActivity picture = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        WebView web = picture.findViewById(R.id.msg_detail);
        // An HTML body is passed to loadDataWithBaseURL, so the check reads that call's data
        // rather than a loaded URL.
        StandIn.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("The shop of the month:"));
    }

    /** A reply to the user's comment in the message list leaves the other messages listed and the screen open. */
    @Test
    public void aCommentMessageInTheListLeavesTheOtherMessagesShown() throws Exception {
        Store db = StandIn.server().store;
        JsonObject reply = JsonParser.parseString("{\"accounts\":[\"test1\"],\"msgTitle\":\"Reply to your comment\",\"msgType\":"
                + MessageItem.COMMENT_MSG + ",\"imType\":0,\"charpushDate\":\"2024-05-05 09:00:00\",\"msgImageId\":\"1\",\"expired\":\"0\","
                + "\"url\":\"\",\"msgContent\":\"Thanks, useful.\",\"detail\":[{\"description\":\"Thanks, useful.\","
                + "\"w3Account\":\"test2\",\"rattingDate\":\"2024-05-05 09:00:00\"}]}").getAsJsonObject();
        // Insert and removal synchronize on the Store, so they do not interleave with other code
        // that locks the same object.
        synchronized (db) {
            db.add("messages", "msgId", reply);
        }
        try {
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, StandIn.fromRightMenu(R.id.tvw_message)).setup().get();
            ListView list = messages.findViewById(R.id.pdlv_message);
            // The wait covers both the reply row and the plain messages, so the assertion that
            // follows sees the full list.
            StandIn.await(() -> row(list, "Reply to your comment") >= 0 && Content.text(list).contains("Welcome|"));
            assertTrue(Content.text(list).contains("Shop of the month|"));
            assertFalse(messages.isFinishing());
        } finally {
            // Removal in finally keeps the reply out of the shared store for later tests even when
            // an assertion fails; remove gets the same JsonObject instance that was added.
            synchronized (db) {
                db.t("messages").remove(reply);
            }
        }
    }

    @Test
    public void aMessagesDetailShowsItsDateAndNothingUnderAnHtmlBody() throws Exception {
        StandIn.signIn();
        // Only id 5 and type 1 are set on the item, so the date checked below must come from the
        // screen's own fetch.
        MessageItem shop = new MessageItem();
        shop.setMsgId(5);
        shop.setMsgType(1);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("msgDetail", shop)).setup().get();
        WebView web = detail.findViewById(R.id.msg_detail);
        StandIn.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("2024/05/04", text(detail, R.id.txtDate));
        // assertNotEquals with VISIBLE accepts both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.msg_detail_txt).getVisibility());
    }

    /** The unread count the right menu shows once it asked the server. */
    private static int unread(RightFragment menu) throws Exception {
        // The badge is reset to "?" first, so the wait sees the fresh answer even when the count
        // has not changed; parseInt throws if the badge ends up non-numeric.
        TextView mark = menu.getView().findViewById(R.id.tvw_message_num);
        mark.setText("?");
        menu.getNewMessgeNum();
        StandIn.await(() -> !"?".equals(mark.getText().toString()));
        return Integer.parseInt(mark.getText().toString());
    }

    @Test
    public void openingAMessageLowersTheRightMenusUnreadCount() throws Exception {
        StandIn.signIn("test2", "test2pass");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RightFragment menu = new RightFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
        // Executing the pending transaction right away gives the fragment its view before unread()
        // calls getView().
        host.getSupportFragmentManager().executePendingTransactions();
        int before = unread(menu);
        MessageItem welcome = new MessageItem();
        welcome.setMsgId(2);
        welcome.setMsgType(2);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(host, MessageDetailActivity.class).putExtra("msgDetail", welcome)).setup().get();
        StandIn.await(() -> "Welcome to iLearning.".equals(text(detail, R.id.msg_detail_txt)));
        // Opening one unread message lowers the count by exactly one, for example from 3 to 2.
        assertEquals(before - 1, unread(menu));
    }

    @Test
    public void newsTagsChosenInTheMessageSettingsAreKept() throws Exception {
        StandIn.signIn("test2", "test2pass");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Position 1 of the settings list opens the message settings screen.
        shadowOf((ListView) settings.findViewById(R.id.lvw_setting)).performItemClick(1);
        ActivityController<MessageSettingActivity> c = Robolectric.buildActivity(MessageSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        MessageSettingActivity tags = c.get();
        ViewGroup common = tags.findViewById(R.id.lly_genreally);
        StandIn.await(() -> common.getChildCount() > 0);

        tags.findViewById(R.id.setting_rl_production_area).performClick();
        // The product-area row shows a PopupWindow, and the latest one the application recorded
        // holds the choice list.
        PopupWindow products = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = products.getContentView().findViewById(R.id.popupwindow);
        assertEquals("Phones", choices.getAdapter().getItem(0));
        // Position 1 holds "Tablets", and choosing it puts that text in the first spinner label.
        shadowOf(choices).performItemClick(1);
        assertEquals("Tablets", text(tags, R.id.setting_spinner_tv_name_1));
        c.pause().stop().destroy();
        StandIn.settle(); // leaving saves the choice; it is saved before the screen opens again

        // The new screen gets no intent, so the label can only come from the saved choice.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        StandIn.await(() -> "Tablets".equals(text(again, R.id.setting_spinner_tv_name_1)));
    }
}
