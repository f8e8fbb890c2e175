/*
 * Runs a course's practice test through its screens. next() waits for the screen an activity
 * started, checks its class, builds it and waits for given text. choose() taps an option row on
 * the practice's current page. The first test goes from CourseDetail's exercise button through two
 * questions to the result, the answer review and a retry. The second test enters through a type 7
 * task from the task list to check that answers are kept and that handing in with an open question
 * brings a warning.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** A course's practice test: answer, score (the course shows the best mark), review the answers, try again. */
@RunWith(RobolectricTestRunner.class)
public class PractiseTest
{
    /** Opens the screen the activity started last, once it shows the words. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen, String words) throws Exception
    {
        // Peeking first leaves the intent queued for the next line; the class check then fails the
        // test if a different screen was started.
        StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can drive its lifecycle.
        ActivityController<T> t = Robolectric.buildActivity(screen, i).setup();
        UserCentre.awaitShown(t.get(), words);
        return t;
    }

    /** Taps the option of that title on the practice's current page. */
    static void choose(MyPractiseActivity practice, String title)
    {
        // Options are the child views of lly_option; contentEquals compares with the CharSequence
        // from getText without needing a String.
        ViewGroup options = (ViewGroup) practice.findViewById(R.id.lly_option);
        for (int i = 0; i < options.getChildCount(); i++)
        {
            TextView t = (TextView) options.getChildAt(i).findViewById(R.id.tvw_option_title);
            if (title.contentEquals(t.getText()))
            {
                // Only the first row whose title matches is tapped.
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + title);
    }

    @Test
    public void practiceScoredReviewedRetried() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        CourseDetail detail = UserCentre.course(106);
        UserCentre.awaitShown(detail, "Shelf pictures");
        // tvw_exercise starts the practice; next() then expects the page showing "Questions 1 to
        // 2".
        detail.findViewById(R.id.tvw_exercise).performClick();

        MyPractiseActivity practice = next(detail, MyPractiseActivity.class, "Questions 1 to 2").get();
        choose(practice, "True");
        // Choosing an answer must not show the explanation text; that text appears only in the
        // review further down.
        assertFalse(UserCentre.shows(practice, "Customers read them first."));
        practice.findViewById(R.id.lly_next).performClick();
        choose(practice, "True");
        practice.findViewById(R.id.lly_next).performClick();

        // After the second question, next leads to the result screen showing 50 and the pass text.
        MyExamResultActivity result = next(practice, MyExamResultActivity.class, "50").get();
        assertTrue(UserCentre.shows(result, result.getString(R.string.l_exam_result_pass)));
        // The detail screen, still alive, must update to "quiz/50 points" once the practice is
        // handed in.
        UserCentre.awaitShown(detail, "quiz/50 points");

        result.findViewById(R.id.ll_view_answer).performClick();
        // Viewing the answers opens another MyPractiseActivity that shows the explanation, the
        // answer "A", and the next question's explanation after lly_next.
        ActivityController<MyPractiseActivity> answers = next(result, MyPractiseActivity.class, "Customers read them first.");
        MyPractiseActivity review = answers.get();
        assertTrue(UserCentre.shows(review, "A"));
        review.findViewById(R.id.lly_next).performClick();
        assertTrue(UserCentre.shows(review, "Demo phones stay on."));
        answers.pause().stop().destroy();

        result.findViewById(R.id.ll_re_exercise).performClick();
        MyPractiseActivity again = next(result, MyPractiseActivity.class, "Questions 1 to 2").get();
        assertFalse(UserCentre.shows(again, "Customers read them first."));
        // Retrying starts a new practice without explanations and must finish the result screen.
        assertTrue(result.isFinishing());
    }

    /** A practice left half done keeps the user's answers for the next visit; handing it in with a question open asks first. */
    @Test
    public void answersKeptAndUnansweredWarned() throws Exception
    {
        StandIn.signIn();
        ActivityController<MyPractiseActivity> first = fromTask();
        // The chosen "False" row is expected to be child 1 of lly_option when the practice is
        // opened again.
        choose(first.get(), "False");
        first.pause().stop().destroy();

        MyPractiseActivity again = fromTask().get();
        TextView chosen = (TextView) ((ViewGroup) again.findViewById(R.id.lly_option)).getChildAt(1).findViewById(R.id.tvw_option_id);
        // The selection is read from the ExamOption stored as the tag of the option's
        // tvw_option_id view.
        assertTrue(((ExamOption) chosen.getTag()).isSelect());
        // right_btn hands in with one question still unanswered, so a warning dialog is expected
        // instead of a result.
        again.findViewById(R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(UserCentre.shows(warning.getDialog().getWindow().getDecorView(), "1 questions are unanswered"));
    }

    /** The practice of a practice task (type 7) as the task list opens it. */
    private static ActivityController<MyPractiseActivity> fromTask() throws Exception
    {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TaskVoNew task = new TaskVoNew();
        // Type 7 with course 105 is handed to the listener; next() then requires a
        // MyPractiseActivity on its first page.
        task.setTaskType(7);
        task.setCourseId(105);
        new TaskOnClicikListener(list).doOnItemClick(task);
        return next(list, MyPractiseActivity.class, "Questions 1 to 2");
    }
}
