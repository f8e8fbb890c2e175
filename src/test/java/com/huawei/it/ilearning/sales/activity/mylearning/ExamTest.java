/*
 * Drives an exam end to end under Robolectric, each screen built from the intent the previous
 * activity's shadow recorded, in the order the app would start them. summary() imitates a tap on
 * an exam task from the task list and builds the summary screen. exam() goes on from that
 * summary's start button to a loaded paper. option() and choose() find and tap answer rows in the
 * paper's ListView. The draft test also opens the local ExamDB table directly to move a stored
 * draft's start time back before it reopens the exam.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ExamDB;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamResultRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;
import com.huawei.it.ilearning.sales.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** An exam from the task list: its summary, the refusals, the timed paper, the result. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest
{
    /** Taps an exam task (type 5) of that activity as the task list does and opens its summary once loaded. */
    static MyTaskDetailActivity summary(int activity, String title) throws Exception
    {
        // A bare Activity set up as the host gives TaskOnClicikListener a context whose started
        // intents can be read back through its shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TaskVoNew task = new TaskVoNew();
        task.setTaskType(5);
        task.setCourseId(activity);
        task.setTaskTitle(title);
        // The click only records the started intent; getNextStartedActivity on the host's shadow
        // then takes it, and the summary is built from whatever intent it was.
        new TaskOnClicikListener(list).doOnItemClick(task);
        MyTaskDetailActivity detail = Robolectric.buildActivity(MyTaskDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        UserCentre.awaitShown(detail, title);
        return detail;
    }

    /** The option of that title on the paper. */
    static ExamOption option(ListView paper, String title)
    {
        // Walks the adapter's items rather than the visible child views, so options scrolled off
        // screen are found too; items that are not ExamOption are skipped.
        for (int i = 0; i < paper.getAdapter().getCount(); i++)
        {
            Object o = paper.getAdapter().getItem(i);
            if (o instanceof ExamOption && title.equals(((ExamOption) o).getOptionTitle()))
            {
                return (ExamOption) o;
            }
        }
        // A title not found fails the test and names the missing option.
        throw new AssertionError("no option " + title);
    }

    /** Scrolls the paper to the option of that title and taps its row. */
    static void choose(ListView paper, String title)
    {
        // The option object is looked up first and its position then found by identity (==), so
        // the row tapped is exactly the object option() returned.
        ExamOption o = option(paper, title);
        for (int i = 0; i < paper.getAdapter().getCount(); i++)
        {
            if (paper.getAdapter().getItem(i) == o)
            {
                // Selecting the row and idling the main looper lets the ListView lay it out, so
                // the child index is the position minus getFirstVisiblePosition; for example
                // position 12 with row 10 first visible gives child 2.
                paper.setSelection(i);
                ShadowLooper.idleMainLooper();
                // performItemClick goes through the list's OnItemClickListener, as a real tap on
                // that row would.
                paper.performItemClick(paper.getChildAt(i - paper.getFirstVisiblePosition()), i, 0);
            }
        }
    }

    /**
     * Opens exam 1304, answers one question, is warned on hand-in, answers the other, hands in,
     * checks the mark and the pass text, then checks the summary counter again.
     */
    @Test
    public void examFromTaskToResult() throws Exception
    {
        StandIn.signIn();
        MyTaskDetailActivity detail = summary(1304, "Shop floor exam");
        // Before any hand-in the summary shows 0/9; after the one hand-in below a fresh summary
        // must show 1/9.
        assertTrue(UserCentre.shows(detail, "0/9"));
        detail.findViewById(R.id.lly_start).performClick();
        MyExamActivity exam = Robolectric.buildActivity(MyExamActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView paper = (ListView) exam.findViewById(R.id.lvw_content);
        UserCentre.awaitShown(exam, "Who greets the customer?");

        // With only this question answered, the first submit must bring up a warning dialog
        // instead of a result screen.
        choose(paper, "Everyone");
        exam.findViewById(R.id.btn_submit).performClick();
        // Idling runs the pending fragment transaction so the dialog exists before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(UserCentre.shows(warning.getDialog().getWindow().getDecorView(), "1 questions are unanswered"));
        // Dismissing the warning goes back to the paper so the remaining question can be answered.
        warning.dismiss();

        choose(paper, "At noon");
        exam.findViewById(R.id.btn_submit).performClick();
        // The hand-in completes asynchronously; peek leaves the intent queued so the next line can
        // take it.
        StandIn.await(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Intent result = shadowOf(exam).getNextStartedActivity();
        assertEquals(MyExamResultActivity.class.getName(), result.getComponent().getClassName());
        MyExamResultActivity marks = Robolectric.buildActivity(MyExamResultActivity.class, result).setup().get();
        // The result screen must show the mark 50 in tv_scorse, together with the pass text.
        assertEquals("50", ((android.widget.TextView) marks.findViewById(R.id.tv_scorse)).getText().toString());
        assertTrue(UserCentre.shows(marks, marks.getString(R.string.l_exam_result_pass)));

        // A new summary for the same activity must show the counter raised from 0/9 to 1/9.
        UserCentre.awaitShown(summary(1304, "Shop floor exam"), "1/9");
    }

    /** The summary refuses to start an exam that is over, not yet open, or whose attempts are used up. */
    @Test
    public void startRefused() throws Exception
    {
        StandIn.signIn();
        // Each row is an activity id, its title and the string resource the refusal toast must
        // show: 1301 is over, 1302 is not yet open, 1303 has its attempts used up.
        Object[][] cases = { { 1301, "Last year's exam", R.string.l_other_expired }, { 1302, "Next year's exam", R.string.l_not_start },
                { 1303, "One-try exam", R.string.tip_exam_reached } };
        for (Object[] c : cases)
        {
            MyTaskDetailActivity detail = summary((Integer) c[0], (String) c[1]);
            detail.findViewById(R.id.lly_start).performClick();
            assertEquals(detail.getString((Integer) c[2]), StandIn.toast());
            // A refusal shows the toast only; no started intent may be queued.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    /** The answers are kept as a draft when the exam is left; once its time has run out, opening it hands in the draft. */
    @Test
    public void draftKeptThenHandedInWhenTimeIsUp() throws Exception
    {
        // Signs in as test2, because the draft row is later looked up with userId "test2".
        StandIn.signIn("test2", "test2pass");
        ActivityController<MyExamActivity> first = exam();
        choose((ListView) first.get().findViewById(R.id.lvw_content), "Everyone");
        // Running the exam through pause, stop and destroy is how leaving the screen reaches the
        // activity; the chosen answer must survive it.
        first.pause().stop().destroy();

        ActivityController<MyExamActivity> again = exam();
        // The earlier choice is read from the option model's isSelect, not from the row view.
        assertTrue(option((ListView) again.get().findViewById(R.id.lvw_content), "Everyone").isSelect());
        again.pause().stop().destroy();

        DBUtil<ExamDB> db = new DBUtil<ExamDB>(RuntimeEnvironment.getApplication(), ExamDB.class);
        db.open(true);
        // The draft row is keyed by activityId and userId; get(0) relies on the visits above
        // having stored one.
        ExamDB draft = db.queryByColumns(new String[] { "activityId", "userId" }, new String[] { "1304", "test2" }).get(0);
        // Moves the draft's startTime back by 11 minutes (11 × 60000 = 660000 ms), which the test
        // expects to be past the exam's time limit.
        db.update("startTime", String.valueOf(System.currentTimeMillis() - 11 * 60000), draft.fid);
        db.close();

        // Only the intent of the controller exam() returns is reused, to build a new
        // MyExamActivity whose setup finds the draft with the earlier start time.
        MyExamActivity late = Robolectric.buildActivity(MyExamActivity.class, exam().getIntent()).setup().get();
        assertEquals(late.getString(R.string.l_exam_time_expired), StandIn.toast());
        StandIn.await(() -> shadowOf(late).peekNextStartedActivity() != null);
        // The result goes to the next screen as a serialized ExamResultRetVo under
        // "intent_examresultretvo"; the test reads the mark 50 from getCourse.
        ExamResultRetVo marks = (ExamResultRetVo) shadowOf(late).getNextStartedActivity().getSerializableExtra("intent_examresultretvo");
        assertEquals("50", marks.getCourse());
    }

    /** The exam of activity 1304 as its summary's start opens it, its paper loaded. */
    private static ActivityController<MyExamActivity> exam() throws Exception
    {
        // The summary is opened first, then its start button, then the test waits for the first
        // question, so callers get a paper that is already loaded.
        MyTaskDetailActivity detail = summary(1304, "Shop floor exam");
        detail.findViewById(R.id.lly_start).performClick();
        ActivityController<MyExamActivity> c = Robolectric.buildActivity(MyExamActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        UserCentre.awaitShown(c.get(), "Who greets the customer?");
        return c;
    }
}
