/*
 * Covers questionnaires. The first test opens one through a type 6 task from the task list, hands
 * it in empty to get the unanswered warning, answers a choice question and a free-text question,
 * then expects the thank-you page and the screen to finish. The second test builds the screen
 * straight from an intent with an activity id and expects it to refuse, with a toast, a
 * questionnaire that is over or not yet open.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** A questionnaire from the task list: answer, hand in, thanks; refused when over or not yet open. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest
{
    @Test
    public void answerAndHandIn() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TaskVoNew task = new TaskVoNew();
        task.setTaskType(6);
        task.setCourseId(1306);
        task.setExamStartDate("2024-01-01T00:00:00.000");
        new TaskOnClicikListener(list).doOnItemClick(task);
        MyQuestionnaireActivity survey = Robolectric.buildActivity(MyQuestionnaireActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        UserCentre.awaitShown(survey, "Under a minute");

        // Handing in with nothing answered must warn about both questions.
        survey.findViewById(R.id.right_btn).performClick();
        // Idling runs the fragment transaction that shows the dialog before it is looked up.
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(UserCentre.shows(warning.getDialog().getWindow().getDecorView(), "2 questions are unanswered"));
        warning.dismiss();

        ViewGroup questions = (ViewGroup) survey.findViewById(R.id.lly_content);
        for (int i = 0; i < questions.getChildCount(); i++)
        {
            View row = questions.getChildAt(i);
            // Only lly_option rows that show "Longer" are tapped; the other rows of lly_content
            // are passed over.
            if (row.getId() == R.id.lly_option && UserCentre.shows(row, "Longer"))
            {
                row.performClick();
            }
        }
        ((EditText) survey.findViewById(R.id.ett_interlocution)).setText("Too few tills");
        // With the choice made and the free text filled in, handing in must reach the thank-you
        // page and hide the questionnaire detail.
        survey.findViewById(R.id.right_btn).performClick();
        UserCentre.awaitShown(survey, survey.getString(R.string.l_que_thankyou));
        assertEquals(View.GONE, survey.findViewById(R.id.lly_questionnaire_detail).getVisibility());
        // Idles the main looper through three seconds of simulated time so delayed tasks run; the
        // screen must be finishing after that.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(survey.isFinishing());
    }

    /** Opened from elsewhere (the find page, a message), the screen itself refuses a questionnaire that is over or not yet open. */
    @Test
    public void refusedWhenOverOrNotOpen() throws Exception
    {
        StandIn.signIn();
        // Each row is an activity id and the expected toast: 1307 is over, 1308 is not yet open.
        Object[][] cases = { { "1307", R.string.l_other_expired }, { "1308", R.string.l_not_start } };
        for (Object[] c : cases)
        {
            // The id is passed as a String extra named "intent_activityId", the only input this
            // path gets.
            MyQuestionnaireActivity survey = Robolectric.buildActivity(MyQuestionnaireActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyQuestionnaireActivity.class).putExtra("intent_activityId", (String) c[0]))
                    .setup().get();
            // isFinishing is polled, because the refusal and the finish are only checked once
            // setup is done.
            StandIn.await(survey::isFinishing);
            assertEquals(survey.getString((Integer) c[1]), StandIn.toast());
        }
    }
}
