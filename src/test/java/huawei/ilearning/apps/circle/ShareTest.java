/*
 * Covers sharing learning content to circles: a course shared from its detail screen, a case
 * opened by a user with no circle, and a book handed over from the reader's shelf. A share goes
 * through ShareOrPublishActivity, whose circle picker is a CircleListActivity started for result.
 * pickCircles plays that picker and hands its result back. Outcomes are checked in the circle feed
 * on the backend, in the next started activity, or in its intent extras.
 */
package huawei.ilearning.apps.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;

import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.circle.service.entity.CommentDynamic;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;

import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Content;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Picks the circles named in the share picker the screen opens, as the user does. */
    static void pickCircles(Activity screen, String... names) throws Exception {
        // The group share frame starts the circle picker for result.
        screen.findViewById(R.id.frm_group_share).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CircleListActivity circles = Robolectric.buildActivity(CircleListActivity.class, pick).setup().get();
        ListView rows = circles.findViewById(R.id.faction_lst);
        // Only the first name is awaited, so every other name must be in the list once that one
        // shows.
        StandIn.await(() -> Circles.at(rows, R.id.faction_list_item_name, names[0]) >= 0);
        for (String name : names) {
            // Each name is tapped on the first row whose name view contains it.
            Circles.tap(rows, R.id.faction_list_item_name, name);
        }
        circles.findViewById(R.id.header_right_btn).performClick();
        // The header button ends the picking. Its result intent is always handed back as
        // RESULT_OK, whatever result code the picker set.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
    }

    @Test
    public void aCourseSharedToACircleShowsInItsFeedWithTheMessage() throws Exception {
        StandIn.signIn();
        CourseDetail detail = Content.slowServer(() -> Robolectric.buildActivity(CourseDetail.class, course()).setup().get());
        // The share icon is used only once CirclePublicConst.has_circle reads 1.
        StandIn.await(() -> CirclePublicConst.has_circle == 1);
        detail.findViewById(R.id.share_course_iv).performClick();
        ShareOrPublishActivity screen = Robolectric.buildActivity(ShareOrPublishActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        pickCircles(screen, "Retail team");
        ((EditText) screen.findViewById(R.id.et_share_content)).setText("Worth a look");
        screen.findViewById(R.id.header_right_btn).performClick();
        StandIn.await(screen::isFinishing);
        // The feed is queried with the message as a filter. The id 101 and the title in the answer
        // show that the share carried the course built by course().
        String feed = Circles.call(CommentDynamic.QUERY_FACTION_DYNAMIC, 1, 10, "Worth a look", "1", "");
        assertTrue(feed, feed.contains("\"courseId\":101,\"courseType\":10,\"courseName\":\"Selling basics\""));
    }

    @Test
    public void withoutACircleTheCaseScreenOffersTheCircleList() throws Exception {
        // An account with no circle: the share tap asks for a confirmation and, once confirmed,
        // starts the circle list.
        StandIn.signIn("loner", "lonerpass");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class).putExtra("intent_extra_case_id", 2);
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, open).setup().get();
        // Sharing is tapped only after the header shows the case's title.
        StandIn.await(() -> "Tablet week".equals(((TextView) detail.findViewById(R.id.header_title)).getText().toString()));
        detail.findViewById(R.id.share_course_iv).performClick();
        Circles.confirm(detail);
        assertEquals(CircleListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookIsHandedToTheShareScreenWithItsId() {
        CirclePublicConst.has_circle = 1; // as the shelf's list sets it for a user with a circle
        OpenBookEntity book = new OpenBookEntity();
        book.setBookID(3);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // The shelf passes the book as course type 15, with its id in a long extra. The id 3 set
        // above comes back as 3L; the -1 default would show a missing extra.
        OperateBookService.shareBook(shelf, book);
        Intent share = shadowOf(shelf).getNextStartedActivity();
        assertEquals(15, share.getIntExtra("intent_extra_course_type", 0));
        assertEquals(3L, share.getLongExtra("intent_extra_course_id", -1));
    }

    private static Intent course() {
        // Builds the "course" extra of the course screen, with id 101 and title "Selling basics",
        // as the share and feed checks expect.
        Course course = new Course(1);
        course.setId(101);
        course.setTitle("Selling basics");
        return new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("course", course);
    }
}
