/*
 * Exercises the comments screen. comment() posts a comment through the request helper as whoever
 * is signed in and reads the new id from the JSON reply. That lets the tests build a thread
 * between two users before opening CommentActivity. The first test replies from the screen through
 * ReplyCommentActivity and passes that activity's result back by hand. The second test checks that
 * comments are grouped once per resource.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.ReplyCommentActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** My comments and the replies to them, and replying from there. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest
{
    /** Posts a comment on a resource (a reply when parent is not 0) as the signed-in user; its id. */
    private static int comment(int type, int target, String text, int parent) throws Exception
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("targetId", String.valueOf(target));
        m.put("requestType", String.valueOf(type));
        m.put("rating", "0");
        m.put("contentDesc", text);
        m.put("parentId", String.valueOf(parent));
        // isReply follows from parent: 0 gives "false", any other id gives "true".
        m.put("isReply", String.valueOf(parent != 0));
        Context c = RuntimeEnvironment.getApplication();
        String body = PhoneMPHttpRequest.requestGet(c, CourseUrl.COMMENT_SUBMIT, m).get("result").toString();
        // The reply's "result" is a JSON string; the id is the rattingId of the first entry in its
        // items array.
        return new JSONObject(body).getJSONArray("items").getJSONObject(0).getInt("rattingId");
    }

    @Test
    public void myCommentShowsItsReplyAndTheUserAnswersIt() throws Exception
    {
        StandIn.signIn();
        // test1 comments on target 106 (shown on screen as "Shelf pictures"); test2 then replies
        // under that id, and the test signs test1 in again to view the thread.
        int mine = comment(10, 106, "Clear pictures", 0);
        StandIn.signIn("test2", "test2pass");
        comment(10, 106, "Which shelf?", mine);
        StandIn.signIn();

        CommentActivity screen = UserCentre.open(R.id.lly_comment, CommentActivity.class);
        UserCentre.awaitShown(screen, "Which shelf?");
        assertTrue(UserCentre.shows(screen, "Shelf pictures"));
        assertTrue(UserCentre.shows(screen, "test1:Clear pictures"));

        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.comment_ex_lv);
        // The click needs a flat list position, so the packed position of child 0 in group 0 (the
        // first reply in the first group) is converted first.
        int reply = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(reply), reply, 0);
        // The reply box is started for a result, so its intent is taken from the queue of
        // started-for-result activities.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ReplyCommentActivity box = Robolectric.buildActivity(ReplyCommentActivity.class, asked).setup().get();
        EditText text = (EditText) box.findViewById(R.id.ett_comment);
        // The hint must name the user being answered, test2.
        assertEquals("Reply test2", text.getHint().toString());
        shadowOf(box).setCurrentFocus(text);
        text.setText("The second one");
        box.findViewById(R.id.lly_comment_sent).performClick();

        // Sending must finish the box; its result code and intent are then delivered to the screen
        // by hand, since the two activities are built separately.
        assertTrue(box.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        UserCentre.awaitShown(screen, "The second one");
        // The screen must show the new reply and the success toast once the result is handled.
        assertEquals(screen.getString(R.string.l_discuss_success), StandIn.toast());
        assertTrue(UserCentre.shows(screen, "test2:Which shelf?"));
    }

    /** The list groups the comments by resource: each resource once, however the comments on them interleave. */
    @Test
    public void eachResourceIsOneGroup() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        comment(10, 106, "Bright", 0);
        comment(10, 101, "Useful", 0);
        comment(11, 4405, "Good set", 0);
        // Target 106 is commented on twice with two other resources in between, so merging only
        // neighbouring comments would show 106 as two groups.
        comment(10, 106, "Sharp too", 0);

        CommentActivity screen = UserCentre.open(R.id.lly_comment, CommentActivity.class);
        ExpandableListAdapter groups = ((ExpandableListView) screen.findViewById(R.id.comment_ex_lv)).getExpandableListAdapter();
        StandIn.await(() -> groups.getGroupCount() > 0);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < groups.getGroupCount(); i++)
        {
            // Set.add returns false for a title already seen, so any resource appearing in two
            // groups fails here.
            assertTrue(titles.add(((CommentActivity.CourseComment) groups.getGroup(i)).courseTitle));
        }
        // containsAll allows other groups to exist beside these three.
        assertTrue(titles.containsAll(Arrays.asList("Shelf pictures", "Selling basics", "New products")));
    }
}
