/*
 * Exercises the vote tool of the light-app store. openVotes opens the store through
 * LightAppJobTest.openStore, clicks the first grid item's image_1, and builds AllVotesActivity
 * from the intent that click starts. One test checks that saving without a start time is refused
 * with a toast before a complete save succeeds. The other creates a password-protected vote that
 * began an hour ago and starts it, then signs in as a second user who must give the right password
 * before voting. Vote names end in System.nanoTime(), so row() finds this run's vote even when
 * others with the same base name are listed.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.util.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Content;
import testsupport.StandIn;

/** The vote tool of the light-app store: create and start a vote, vote in it, its password. */
@RunWith(RobolectricTestRunner.class)
public class VoteJobTest {
    /**
     * Runs after each test, whether it passed or failed, so Content.close is reached even when an
     * assertion throws.
     */
    @After
    public void closeMain() {
        Content.close();
    }


    /**
     * Sets the text directly, with no key events, focus change or input method involved.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A finger's tap on the middle of what the screen shows as the view. */
    private static void tap(Activity a, View v) {
        // getLocationInWindow fills at with the view's top-left in window coordinates. Adding half
        // the width and height gives the centre: a 100x40 view at (20,300) is tapped at (70,320).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and go through the decor view, so the touch passes
        // normal hit-testing and reaches whatever view lies on top at that point, unlike
        // performClick on the target.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        // A view posts its click on ACTION_UP, so idling the main looper runs that click before
        // tap returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Linear search by vote name; it returns -1 when absent, which the callers' >= 0 waits rely
     * on. Every item is cast to Vote, so a non-Vote item would throw ClassCastException.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Vote) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The vote tool as the light-app store opens it. */
    private static AllVotesActivity openVotes() throws Exception {
        MainActivity host = LightAppJobTest.openStore();
        ListView grid = host.findViewById(R.id.grid_layout_lightapp);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_1).performClick();
        // The first grid row's image_1 cell opens the vote tool, and the activity is built from
        // the intent that click started.
        return Robolectric.buildActivity(AllVotesActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theCreateScreensSaveAsksForTheStartTimeThenSavesTheVote() throws Exception {
        AllVotesActivity mine = openVotes();
        mine.findViewById(R.id.rl_create_myvote_iv).performClick();
        CreatVoteActivity create = Robolectric.buildActivity(CreatVoteActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView save = create.findViewById(R.id.tvw_creat_vote);
        // Before any save, the save button reads the create label.
        assertEquals(create.getString(R.string.l_vote_create), save.getText().toString());
        type(create, R.id.ett_vote_name_value, "Quiz " + System.nanoTime());
        type(create, R.id.ett_vote_num_value, "10");
        type(create, R.id.ett_vote_lecture_time_value, "5");
        // Name, count and lecture time are filled but no start time, so the save must stop at the
        // start-time toast.
        tap(create, save);
        assertEquals(create.getString(R.string.tip_vote_start_time), ShadowToast.getTextOfLatestToast());
        long now = System.currentTimeMillis();
        // Start is now and end is one day later (86400000 ms = 24 h).
        type(create, R.id.tvw_vote_start_time_value, DateUtil.timeFormatString(now));
        type(create, R.id.tvw_vote_end_time_value, DateUtil.timeFormatString(now + 86400000L));
        tap(create, save);
        StandIn.await(() -> create.getString(R.string.tip_vote_create_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStartedVoteAsksOthersForItsPasswordAndTakesTheirVote() throws Exception {
        AllVotesActivity mine = openVotes();
        mine.findViewById(R.id.rl_create_myvote_iv).performClick();
        CreatVoteActivity create = Robolectric.buildActivity(CreatVoteActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        String name = "Pitch " + System.nanoTime();
        long now = System.currentTimeMillis();
        type(create, R.id.ett_vote_name_value, name);
        type(create, R.id.ett_vote_num_value, "10");
        type(create, R.id.ett_vote_password_value, "123456");
        // Start lies one hour back (3600000 ms) and end one day ahead, so the vote is running when
        // the second user opens it.
        type(create, R.id.tvw_vote_start_time_value, DateUtil.timeFormatString(now - 3600000L));
        type(create, R.id.tvw_vote_end_time_value, DateUtil.timeFormatString(now + 86400000L));
        type(create, R.id.ett_vote_lecture_time_value, "5");
        // This test clicks rly_save directly, while the other one taps tvw_creat_vote.
        create.findViewById(R.id.rly_save).performClick();
        StandIn.await(() -> create.getString(R.string.tip_vote_create_success).equals(ShadowToast.getTextOfLatestToast()));
        create.findViewById(R.id.ivw_start).performClick();
        StandIn.await(() -> create.getString(R.string.tip_vote_start_success).equals(ShadowToast.getTextOfLatestToast()));

        // From here the server sees a different user, who is not the vote's creator;
        // AllVotesActivity is then built without an intent.
        StandIn.signIn("test2", "test2pass");
        AllVotesActivity votes = Robolectric.buildActivity(AllVotesActivity.class).setup().get();
        ListView list = votes.findViewById(R.id.vote_all_lst);
        StandIn.await(() -> row(list, name) >= 0);
        shadowOf(list).performItemClick(row(list, name));
        // The item click shows a password dialog. The second attempt below reuses this reference,
        // so it only works if the list shows the same dialog instance again.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.password_ext)).setText("654321");
        ask.findViewById(R.id.flt_pwd_ok).performClick();
        // A wrong password gives the error toast and starts no activity.
        assertEquals(votes.getString(R.string.l_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(votes).getNextStartedActivity());

        shadowOf(list).performItemClick(row(list, name));
        ((TextView) ask.findViewById(R.id.password_ext)).setText("123456");
        ask.findViewById(R.id.flt_pwd_ok).performClick();
        VoteActivity vote = Robolectric.buildActivity(VoteActivity.class, shadowOf(votes).getNextStartedActivity()).setup().get();
        assertEquals(name, ((TextView) vote.findViewById(R.id.tv_title)).getText().toString());
        TextView share = vote.findViewById(R.id.tv_vote_rule_0);
        StandIn.await(() -> "0%".equals(share.getText().toString())); // the running round has loaded
        vote.findViewById(R.id.rl_vote).performClick();
        // rl_vote turning unclickable marks that the vote was taken.
        StandIn.await(() -> !vote.findViewById(R.id.rl_vote).isClickable());
        assertEquals(votes.getString(R.string.l_password_error), ShadowToast.getTextOfLatestToast()); // no failure since
    }
}
