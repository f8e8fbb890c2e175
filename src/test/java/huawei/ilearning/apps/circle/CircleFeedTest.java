/*
 * Tests the circle tab of the main screen, which is reached by clicking its tab view. Circles.row,
 * at and tap find and press feed rows by their text, and Circles.call reads the server's answer.
 * One test likes and comments on a post through its popup, then checks both on the server and on
 * the post's detail screen. Another checks that the delete offer on a long press appears for the
 * user's own post and comment but not for someone else's, and that deleting removes them from the
 * server. The last signs in a user with no circle and checks the join and create options.
 */
package huawei.ilearning.apps.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.course.SentCommentAcitvity;

import huawei.ilearning.apps.circle.service.entity.CommentDynamic;
import huawei.ilearning.apps.circle.widget.BottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {
    /** The main screen with the home page's circle tab chosen (destroy it at the end: its menus are single fragments). */
    static ActivityController<MainActivity> circleTab() {
        // setup brings the activity to resumed, so its views exist before the tab view is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_circle).performClick();
        return main;
    }

    /** The circle tab's feed, once loaded. */
    static ListView feed(Activity main) throws Exception {
        ListView list = main.findViewById(R.id.lvw_faction);
        // The wait ends once the feed adapter holds at least one row.
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aLikeAndACommentOnAPostReachItsDetail() throws Exception {
        StandIn.signIn();
        ActivityController<MainActivity> main = circleTab();
        MainActivity host = main.get();
        ListView list = feed(host);
        // The post is found by its content text rather than by a fixed position.
        View post = Circles.row(list, R.id.tvw_favorite_content, "Welcome to the team");

        post.findViewById(R.id.rly_comment).performClick();
        // The popup opened by the comment button holds both the like and the comment choices.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tvw_pop_acclaim).performClick();
        // The like is checked on the server: the feed for topic 1 must name test1 as the one who
        // praised it.
        StandIn.await(() -> call("1").contains("\"praiseUserCN\":\"test1\""));

        // The row is looked up again before the second tap, because the list's row views can be
        // rebuilt after the like.
        post = Circles.row(list, R.id.tvw_favorite_content, "Welcome to the team");
        post.findViewById(R.id.rly_comment).performClick();
        pop.getContentView().findViewById(R.id.tvw_pop_comment).performClick();
        // The comment screen is started for a result, so its intent comes from the record of
        // activities started for results.
        Intent write = shadowOf(host).getNextStartedActivityForResult().intent;
        SentCommentAcitvity sent = Robolectric.buildActivity(SentCommentAcitvity.class, write).setup().get();
        EditText box = sent.findViewById(R.id.ett_comment);
        // The box gets focus as a tap would give it, before the text is set.
        shadowOf(sent).setCurrentFocus(box);
        box.setText("See you at nine");
        sent.findViewById(R.id.lly_comment_sent).performClick();
        // Robolectric does not deliver results by itself, so the comment screen's result code and
        // intent are handed to the main screen as the platform would on return.
        shadowOf(host).receiveResult(write, shadowOf(sent).getResultCode(), shadowOf(sent).getResultIntent());
        StandIn.await(() -> call("1").contains("See you at nine"));

        Circles.tap(list, R.id.tvw_favorite_content, "Welcome to the team");
        Intent open = shadowOf(host).getNextStartedActivity();
        FactionDynamicDetailActivity detail = Robolectric.buildActivity(FactionDynamicDetailActivity.class, open).setup().get();
        ListView one = detail.findViewById(R.id.lvw_faction);
        // The detail screen lists only the tapped post.
        StandIn.await(() -> one.getAdapter().getCount() == 1);
        // The adapter builds the row directly, so no layout pass is needed.
        View shown = one.getAdapter().getView(0, null, one);
        assertEquals("test1", ((TextView) shown.findViewById(R.id.tvw_acclaim)).getText().toString());
        assertNotNull(Circles.row(one, R.id.tvw_favorite_content, "Welcome to the team"));
        assertTrue(((TextView) ((ViewGroup) shown.findViewById(R.id.lly_commnet)).getChildAt(0)
                .findViewById(R.id.tvw_content)).getText().toString().contains("See you at nine"));
        main.destroy();
    }

    /** The feed of post topicId as the server gives it. */
    private static String call(String topicId) {
        return Circles.call(CommentDynamic.QUERY_FACTION_DYNAMIC, 1, 10, "", "", topicId);
    }

    @Test
    public void onlyTheUsersOwnPostsAndCommentsOfferDelete() throws Exception {
        StandIn.signIn();
        ActivityController<MainActivity> main = circleTab();
        MainActivity host = main.get();
        ListView list = feed(host);
        longPress(list, "Stock count on Friday");
        // Stock count on Friday belongs to another user, so no BottomDialog may be showing after
        // the press.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomDialog && ShadowDialog.getLatestDialog().isShowing());
        longPress(list, "Old notice");
        // Pressing btn_pick_album in that dialog is the delete choice here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_album).performClick();
        // at returns a negative index once no row holds that text.
        StandIn.await(() -> Circles.at(list, R.id.tvw_favorite_content, "Old notice") < 0);
        assertFalse(Circles.call(CommentDynamic.QUERY_FACTION_DYNAMIC, 1, 10, "Old notice", "", "").contains("Old notice"));

        ViewGroup comments = Circles.row(list, R.id.tvw_favorite_content, "Welcome to the team").findViewById(R.id.lly_commnet);
        // Only the comment holding "Say hello below" is long-pressed, and the loop checks each
        // comment view of the post to find it.
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView comment = comments.getChildAt(i).findViewById(R.id.tvw_content);
            if (comment.getText().toString().contains("Say hello below")) {
                comment.performLongClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_album).performClick();
        // The deleted comment must be gone from the server's feed for topic 1.
        StandIn.await(() -> !call("1").contains("Say hello below"));
        main.destroy();
    }

    @Test
    public void withoutACircleTheTabOffersToJoinOrCreateOne() throws Exception {
        StandIn.signIn("loner", "lonerpass");
        ActivityController<MainActivity> main = circleTab();
        MainActivity host = main.get();
        // Two parents up from the feed list is the tab's root, which also holds the join and
        // create views.
        View tab = (View) host.findViewById(R.id.lvw_faction).getParent().getParent();
        StandIn.await(() -> tab.findViewById(R.id.rlt_join_create).isShown());
        tab.findViewById(R.id.btn_topic).performClick();
        StandIn.await(() -> host.getSupportFragmentManager().findFragmentByTag("") != null);
        // The create button shows a fragment instead of starting an activity, so no activity is
        // started.
        assertNull(shadowOf(host).getNextStartedActivity());
        tab.findViewById(R.id.rly_join).performClick();
        // The join button starts the circle list for a result.
        assertEquals(CircleListActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.destroy();
    }

    private static void longPress(ListView list, String post) {
        int at = Circles.at(list, R.id.tvw_favorite_content, post);
        // The adapter's own row view is passed, with position at and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, 0);
    }
}
