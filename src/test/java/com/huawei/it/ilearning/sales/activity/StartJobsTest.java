package com.huawei.it.ilearning.sales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.BarcodeActivity;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.MessageActivity;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyDownload;
import com.huawei.it.ilearning.sales.activity.mylearning.MyFavorite;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;

import huawei.ilearning.apps.circle.CircleListActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Content;
import testsupport.StandIn;

/**
 * The start path's jobs: signing in on the login screen, the host's hand-over through the
 * welcome screen to the main screen and its menus, and the right menu's rows.
 * test3 is the account of these tests alone, so no other test's writes change what it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest
{
    /**
     * The Robolectric application, used to build intents and to read the broadcasts sent during a
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The hidden login key sends every login without credentials, so only the refusals run. */
    @Test
    public void emptyFieldsAndAWrongPasswordGetTheLoginScreensMessage() throws Exception
    {
        StandIn.server();
        Activity login = Robolectric.buildActivity(CustomerLoginActivity2.class).setup().get();
        // Three tries: an empty name, an empty password, and a wrong password. Each one must give
        // the same message.
        String[][] tries = {{"", "test3pass"}, {"test3", ""}, {"test3", "wrong"}};
        for (String[] t : tries)
        {
            // Without this reset, the await below would pass at once on the toast left by the
            // previous try.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.username)).setText(t[0]);
            ((EditText) login.findViewById(R.id.password)).setText(t[1]);
            login.findViewById(R.id.login_submit).performClick();
            // The refusal arrives after the click has been handled, so the test waits until a
            // toast exists.
            StandIn.await(() -> ShadowToast.getLatestToast() != null);
            // The toast uses its own layout, so the text is read from its tvw_toast view.
            TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvw_toast);
            assertEquals(login.getString(R.string.extra_login_toast_text), shown.getText().toString());
            // After a refusal the test stays on the login screen, so no screen may have been
            // started.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    /** The host signed in at the server and hands over the account and its session cookie; the
     * main screen's modules show again when chosen again. */
    @Test
    public void theHandOverPreloadsTheTasksAndOpensTheMainScreenWithItsMenus() throws Exception
    {
        String cookie = StandIn.signIn("test3", "test3pass");
        // Clearing the cookies and the session means the screens can learn the account and the
        // cookie only from the hand-over extras.
        CookieManager.getInstance().removeAllCookie();
        Session.clear();
        Intent handOver = new Intent(app, GuideActivity.class).putExtra("LoginName", "test3").putExtra("SSOCookie", cookie);
        Activity guide = Robolectric.buildActivity(GuideActivity.class, handOver).setup().get();

        // The intent that GuideActivity started during setup, which must point at the welcome
        // screen.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeWithoutW3Activity.class.getName(), next.getComponent().getClassName());
        // Building the welcome screen from that intent carries the hand-over extras on to it.
        Activity welcome = Robolectric.buildActivity(WelcomeWithoutW3Activity.class, next).setup().get();
        // Waits until a broadcast with this task-list action has been sent. The test treats that
        // broadcast as the end of the preload.
        StandIn.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.huawei.action.task.list.taskstate.1".equals(i.getAction())));
        // Runs the main-looper tasks posted up to three seconds ahead, so that a delayed start of
        // the main screen has already happened.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> titles = new ArrayList<String>();
        // The preloaded tasks travel to the main screen as a serializable list extra.
        for (Object task : (List<?>) next.getSerializableExtra("com.huawei.intent.action.task"))
        {
            titles.add(((TaskVoNew) task).getTaskTitle());
        }
        // The list's toString form also checks the order of the three titles.
        assertEquals("[Learn the basics, Watch the product videos, Pass the product exam]", titles.toString());

        // The controller is kept so that the screen can be destroyed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        StandIn.settle(); // the home page has loaded (its answer shows the Cases row and the menu's choice)
        main.findViewById(R.id.btn_left).performClick();
        // Lets the posted menu work run before the test checks that the menu is showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.slidingMenu.isMenuShowing());
        ListView menu = (ListView) main.findViewById(R.id.left_menu_view);
        // Rows carry the tag txtItemDesc_ followed by their position, so position 1 is the Topics
        // row.
        View topics = menu.findViewWithTag("txtItemDesc_1");
        assertEquals(main.getString(R.string.l_topic), ((TextView) topics).getText().toString());
        View scrolledAway = menu.getAdapter().getView(0, null, menu);
        // Passing row 0's view as the recycled view checks that the adapter rewrites both its text
        // and its tag for item 3.
        View videos = menu.getAdapter().getView(3, scrolledAway, menu); // the list hands a row back for another item
        assertEquals("Videos", ((TextView) videos.findViewWithTag("txtItemDesc_3")).getText().toString());
        // Position 1 with id 1 is the Topics row. Clicking it must put the topic fragment into
        // mainContent and set the title.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(shown instanceof TopicMainActivity);
        assertEquals(main.getString(R.string.l_topic), ((TextView) main.findViewById(R.id.home_tv_title)).getText().toString());

        // The right button must show the same sliding menu, with the right frame visible.
        main.findViewById(R.id.btn_right).performClick();
        assertTrue(main.slidingMenu.isMenuShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_frame).getVisibility());

        // modules shown before show again (the screen keeps one of each), and the back key goes home
        for (int row : new int[] {MainActivity.HOME, MainActivity.COURSE, MainActivity.HOME, MainActivity.COURSE})
        {
            Content.menu(main, row);
            // A text that only the chosen module's content shows.
            String shows = row == MainActivity.HOME ? "New products" : "Selling basics";
            StandIn.await(() -> Content.text(main.findViewById(R.id.mainContent)).contains(shows));
        }
        // After Courses, the back key must bring the home content back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.await(() -> Content.text(main.findViewById(R.id.mainContent)).contains("New products"));
        controller.destroy();
    }

    /** Each row of the right menu opens its screen; the messages row shows the unread count. */
    @Test
    public void theRightMenuShowsTheUnreadMessagesAndEachRowOpensItsScreen() throws Exception
    {
        // Signs in as test3, so the main screen opens with that account's name and unread count.
        StandIn.signIn("test3", "test3pass");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_right).performClick();
        TextView count = (TextView) main.findViewById(R.id.tvw_message_num);
        // The count view becomes visible only once the count has arrived.
        StandIn.await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unreadMessagesOfTest3()), count.getText().toString());
        assertEquals(main.getString(R.string.l_message), ((TextView) main.findViewById(R.id.tvw_message)).getText().toString());
        assertEquals("Test Three", ((TextView) main.findViewById(R.id.tvw_username)).getText().toString());

        // rows and screens run in parallel: the row at index i must open the screen at index i.
        int[] rows = {R.id.tvw_myhistory, R.id.tvw_download, R.id.tvw_favorite, R.id.tvw_message, R.id.tvw_comment,
            R.id.tvw_faction, R.id.tvw_barcode, R.id.tvw_setting};
        Class<?>[] screens = {RecordsActivity.class, MyDownload.class, MyFavorite.class, MessageActivity.class,
            CommentActivity.class, CircleListActivity.class, BarcodeActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++)
        {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
    }

    /** The message centre's messages (no appId) of the data file that test3 may see. */
    private static long unreadMessagesOfTest3() throws Exception
    {
        // The path is relative to the working directory of the test run.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")), "UTF-8"))
                .getAsJsonObject();
        long n = 0;
        for (JsonElement e : data.getAsJsonArray("messages"))
        {
            JsonObject m = e.getAsJsonObject();
            // && binds before ||, so a message counts unless it has an appId, or it has accounts
            // that do not list test3. For example, accounts ["test3"] counts 1, accounts ["x"]
            // counts 0, and no keys at all counts 1. The quotes in the match keep "test30" from
            // counting as test3.
            n += m.has("appId") || m.has("accounts") && !m.get("accounts").toString().contains("\"test3\"") ? 0 : 1;
        }
        return n;
    }
}
