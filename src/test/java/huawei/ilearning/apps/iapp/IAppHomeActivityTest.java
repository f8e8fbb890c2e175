/*
 * Tests a native light app's home screen, the screens its tiles open, and LearningCenterAdapter's
 * date checks on exams. home builds the launch intent. Each tile tap queues an intent that open
 * turns into a built activity through IAppMainV2ActivityTest.started. tap presses a
 * learning-centre child row through the adapter's own views. Without a signed-in session, the home
 * sends the user to log in and finishes.
 */
package huawei.ilearning.apps.iapp;

import static huawei.ilearning.apps.iapp.IAppMainV2ActivityTest.courseId;
import static huawei.ilearning.apps.iapp.IAppMainV2ActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.more.MessageDetailActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;

import huawei.ilearning.apps.iapp.adapter.LearningCenterAdapter;
import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.entity.LearningResEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** A native light app's home and its screens, as the light-app store opens the app. */
@RunWith(RobolectricTestRunner.class)
public class IAppHomeActivityTest {
    /** The extras with which the store opens a native light app (LightAppListAdapter.openRawApp). */
    static Intent home(int appId) {
        // The app id travels in the shortcut extra and is carried on to the login screen, as the
        // no-session test checks with 246.
        return new Intent(RuntimeEnvironment.getApplication(), IAppHomeActivity.class)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", appId).putExtra(IAppHomeActivity.INTENT_HEADBGCOLOR, "#C62828")
                .putExtra("com.huawei.ilearning.it.shortcut.intent_title", "Sales academy").putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", "28313");
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // started asserts that the next queued intent targets screen and consumes it. So open
        // fails when the last tap started anything else.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Taps the child row of a learning-centre list as the user does. */
    static void tap(ExpandableListAdapter list, int group, int child) {
        // The child view is inflated fresh from the adapter with no parent. The click goes to the
        // row layout inside it, so the adapter's own click handling runs without any list.
        list.getChildView(group, child, false, null, null).findViewById(R.id.rl_item_child_learning).performClick();
    }

    @Test
    public void homeOpensItsLearningCentreNewcomersInformationAndCircle() throws Exception {
        StandIn.signIn();
        IAppHomeActivity a = Robolectric.buildActivity(IAppHomeActivity.class, home(246)).setup().get();
        TextView unread = a.findViewById(R.id.tvw_information);
        // The unread badge turns visible once the count arrives, and exactly one unread message is
        // expected.
        StandIn.await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
        ((ViewGroup) a.findViewById(R.id.viewpager_focus_iapp)).getChildAt(0).findViewById(R.id.img_focus_patch).performClick();
        // The first focus banner opens the topic with course id 4446.
        assertEquals(4446, courseId(started(a, TopicDetailActivity.class)));

        a.findViewById(R.id.ivw_learning_center).performClick();
        ExpandableListView centre = open(a, LearningCenterActivity.class).findViewById(R.id.explv_iapp_lc);
        // The centre loads one group of three children. Its first child opens course 106, and that
        // screen's intent is read from the list's context because open returned only a view.
        StandIn.await(() -> centre.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(3, centre.getExpandableListAdapter().getChildrenCount(0));
        tap(centre.getExpandableListAdapter(), 0, 0);
        assertEquals(106, courseId(started((Activity) centre.getContext(), CourseDetail.class)));

        a.findViewById(R.id.ivw_employee).performClick();
        ExpandableListView newcomers = open(a, NewEmployeeLearningActivity.class).findViewById(R.id.explv_iapp_lc);
        StandIn.await(() -> newcomers.getExpandableListAdapter().getGroupCount() == 1);
        // The newcomers' screen reuses the same list id; its single group is titled "First days".
        assertEquals("First days", ((LearningCenterEntity) newcomers.getExpandableListAdapter().getGroup(0)).title);

        a.findViewById(R.id.ivw_information).performClick();
        // Opening the information screen hides the unread badge at once, before that screen is
        // even built.
        assertEquals(View.INVISIBLE, unread.getVisibility());
        LearningInfoActivity info = open(a, LearningInfoActivity.class);
        ListView messages = info.findViewById(R.id.pdlv_message);
        StandIn.await(() -> messages.getAdapter().getCount() == 1);
        // A null view still reaches the item click listener for position 0.
        messages.performItemClick(null, 0, 0);
        started(info, MessageDetailActivity.class);

        a.findViewById(R.id.ivw_group).performClick();
        ListView feed = open(a, IAppFactionDynamicActivity.class).findViewById(R.id.lvw_faction);
        StandIn.await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
    }

    @Test
    public void withoutASessionTheHomeSendsTheUserToLogIn() {
        // Only create is run, so the login intent and the finishing both happen during creation.
        IAppHomeActivity a = Robolectric.buildActivity(IAppHomeActivity.class, home(246)).create().get();
        Intent login = started(a, CustomerLoginActivity2.class);
        assertEquals(246, login.getIntExtra("com.huawei.ilearning.it.shortcut.intent_appid", -1));
        assertTrue(a.isFinishing());
    }

    /**
     * Builds an exam-like resource with a given type and date range; its url holds 103, the
     * activity id that the task screen should receive.
     */
    static LearningResEntity exam(String type, String start, String end) {
        LearningResEntity e = new LearningResEntity();
        e.resourceType = type;
        e.subImage = "state6";
        e.startDate = start;
        e.endDate = end;
        e.url = "istore://exam:103";
        return e;
    }

    @Test
    public void examsAndTestsOutsideTheirDatesAreRefused() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        LearningCenterEntity g = new LearningCenterEntity();
        g.newupdateFlag = "0";
        // Three children: type 5 starting in 2099 is not yet open, type 6 ended in 2000, and type
        // 5 runs from 2000 to 2099.
        g.subItems = Arrays.asList(exam("5", "2099-01-01 00:00:00", "2099-12-31 00:00:00"),
                exam("6", "2000-01-01 00:00:00", "2000-12-31 00:00:00"), exam("5", "2000-01-01 00:00:00", "2099-12-31 23:59:59"));
        LearningCenterAdapter list = new LearningCenterAdapter(a, new ArrayList<>(Arrays.asList(g)));
        tap(list, 0, 0);
        assertEquals(a.getString(R.string.l_not_start), StandIn.toast());
        tap(list, 0, 1);
        assertEquals(a.getString(R.string.l_other_expired), StandIn.toast());
        // Neither refused tap started a screen: started with null skips the target check and
        // returns the next queued intent, here none.
        assertNull(started(a, null));
        tap(list, 0, 2);
        // Only the third child, inside its dates, opens the task screen, with the activity id 103
        // taken from its url.
        assertEquals("103", started(a, MyTaskDetailActivity.class).getStringExtra("intent_activityId"));
    }
}
