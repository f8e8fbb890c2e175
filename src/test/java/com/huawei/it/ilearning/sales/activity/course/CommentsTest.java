package com.huawei.it.ilearning.sales.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import testsupport.Content;
import testsupport.StandIn;

/** Comments on a course, posted and replied to, liked and rated. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest
{
    private static Store db;

    /** Shelf pictures' detail on its comments page, as the catalogue opens it. */
    private static ActivityController<CourseDetail> detail() throws Exception
    {
        StandIn.signIn();
        db = StandIn.server().store;
        Course c = new Course(1);
        c.setId(106);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("course", c);
        ActivityController<CourseDetail> d = Content.slowServer(() -> Robolectric.buildActivity(CourseDetail.class, open).setup());
        // Waits for the course title, so the page is loaded before any tap.
        StandIn.await(() -> "Shelf pictures".equals(((TextView) d.get().findViewById(R.id.center_txt)).getText().toString()));
        return d;
    }

    /** Types text into the comment box that a tap on the view opened, and sends it. */
    private static void write(CourseDetail d, View tap, String text)
    {
        tap.performClick();
        // The intent the tap started names the box; it is reused in receiveResult so the result
        // matches that request.
        Intent box = shadowOf(d).getNextStartedActivity();
        SentCommentAcitvity s = Robolectric.buildActivity(SentCommentAcitvity.class, box).setup().get();
        TextView field = (TextView) s.findViewById(R.id.ett_comment);
        shadowOf(s).setCurrentFocus(field);
        field.setText(text);
        s.findViewById(R.id.lly_comment_sent).performClick();
        // Delivers the box's own result code and data to the detail's onActivityResult, as if the
        // box had closed.
        shadowOf(d).receiveResult(box, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void commentAndReplyArePostedAndListed() throws Exception
    {
        CourseDetail d = detail().get();
        ListView list = (ListView) d.findViewById(R.id.listview);
        // nanoTime makes the text unique, so find picks this comment even if the store holds
        // earlier ones.
        String mine = "Good shelves " + System.nanoTime();
        write(d, d.findViewById(R.id.lly_sent_comment), mine);
        StandIn.await(() -> Content.text(list).contains(mine));

        // Keeps the last row whose text holds the new comment; stays null if none does.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
        {
            row = Content.text(list.getChildAt(i)).contains(mine) ? list.getChildAt(i) : row;
        }
        write(d, row.findViewById(R.id.btn_apply), "Thanks");
        // A reply is linked to its comment by parentId, which must equal the comment's rattingId.
        String parent = Store.s(find("contentDesc", mine), "rattingId");
        StandIn.await(() -> find("parentId", parent) != null);
        assertEquals("Thanks", Store.s(find("parentId", parent), "contentDesc"));
    }

    @Test
    public void likeIsSentOnLeavingAndAStarRatingAtOnce() throws Exception
    {
        ActivityController<CourseDetail> c = detail();
        CourseDetail d = c.get();
        // Tapping like only marks it; nothing reaches likes until the screen is left.
        d.findViewById(R.id.lly_honour).performClick();
        d.findViewById(R.id.btn_comment_submit).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.rl_submit).performClick();
        StandIn.await(() -> ((TextView) d.findViewById(R.id.tv_score)).getText().toString().equals("4.00"));
        // After one rating the submit button stops taking taps.
        assertTrue(!d.findViewById(R.id.btn_comment_submit).isClickable()); // rated once only

        // Driving the lifecycle down to destroy is what makes the detail send the like.
        c.pause().stop().destroy();
        // commentaryType "0" marks a like here; the next test expects "1" for a dislike.
        StandIn.await(() -> db.t("likes").stream().anyMatch(l -> "106".equals(Store.s(l, "targetId"))
                && "test1".equals(Store.s(l, "account")) && "0".equals(Store.s(l, "commentaryType"))));
    }

    /** With the user's earlier like on the course, a dislike tapped before leaving takes the like back at the server. */
    @Test
    public void dislikeAfterAnEarlierLikeTakesTheLikeBackOnLeaving() throws Exception
    {
        Store store = StandIn.server().store;
        JsonObject like = new JsonObject();
        like.addProperty("requestType", "10");
        like.addProperty("targetId", "106");
        like.addProperty("commentaryType", "0");
        like.addProperty("account", "test1");
        // Locks the store while its likes list is edited, as mine does while reading it.
        synchronized (store)
        {
            // Clears leftovers first, so the seeded like is test1's only entry on course 106.
            store.t("likes").removeIf(CommentsTest::isMine);
            store.add("likes", null, like);
        }
        try
        {
            ActivityController<CourseDetail> c = detail();
            c.get().findViewById(R.id.lly_devalue).performClick();
            c.pause().stop().destroy();
            // First waits for the dislike to arrive, then settles so any later request also lands
            // before the list must be exactly one "1".
            StandIn.await(() -> mine().contains("1"));
            StandIn.settle();
            assertEquals(List.of("1"), mine()); // the dislike alone, the like taken back
        }
        finally
        {
            // Removes test1's entries on course 106, so later tests that use the same store start
            // without them.
            synchronized (store)
            {
                store.t("likes").removeIf(CommentsTest::isMine);
            }
        }
    }

    /** Whether a like or dislike is test1's on Shelf pictures. */
    private static boolean isMine(JsonObject like)
    {
        // Both targetId and account must match; other users' likes and other courses are ignored.
        return "106".equals(Store.s(like, "targetId")) && "test1".equals(Store.s(like, "account"));
    }

    /** The commentaryType of each like or dislike that test1 has on Shelf pictures. */
    private static List<String> mine()
    {
        synchronized (db)
        {
            return db.t("likes").stream().filter(CommentsTest::isMine).map(l -> Store.s(l, "commentaryType")).collect(Collectors.toList());
        }
    }

    /**
     * Linear scan of comments that returns the first row matching both the field and targetId 106,
     * or null. value must not be null, since equals is called on it.
     */
    private static JsonObject find(String field, String value)
    {
        for (JsonObject o : db.t("comments"))
        {
            if (value.equals(Store.s(o, field)) && "106".equals(Store.s(o, "targetId")))
            {
                return o;
            }
        }
        return null;
    }
}
