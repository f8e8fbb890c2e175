/*
 * Checks the task flows for the signed-in user. The Task tab lists tasks, and a tap opens
 * MyTaskDetailActivity; once the tab resumes, the stub server records the task as begun.
 * RecordsActivity lists finished tasks and opens a course. TaskOnClicikListener refuses a
 * questionnaire outside its window, with a toast and no started screen. Content.close after each
 * test ends what Content opened.
 */
package com.huawei.it.ilearning.sales.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.listener.TaskOnClicikListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Content;
import testsupport.StandIn;

/** My tasks on the home screen's Task tab, a task opened and marked started, finished ones in Records. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest
{
    @After
    public void close()
    {
        Content.close();
    }

    @Test
    public void taskTabListsMyTasksAndATapOpensTheTaskAndMarksItStarted() throws Exception
    {
        ActivityController<MainActivity> c = Content.main();
        MainActivity a = c.get();
        a.findViewById(R.id.tv_task).performClick();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listview);
        // Rows are searched only after this text is shown; an earlier search could leave exam
        // null.
        StandIn.await(() -> Content.text(list).contains("Pass the product exam"));

        View exam = null;
        // The loop scans the visible children and keeps the last one whose text holds the task
        // title. getPositionForView turns that view into the flat position that the click needs,
        // together with that row's item id.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            exam = Content.text(list.getChildAt(i)).contains("Pass the product exam") ? list.getChildAt(i) : exam;
        }
        int row = list.getPositionForView(exam);
        list.performItemClick(exam, row, list.getItemIdAtPosition(row));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MyTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("intent_activityId"));

        // The resume is sent by hand to each HomeTaskFragment, as coming back from the task screen
        // would. The store's record for task 3 must then gain a finishState entry for test1.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
        {
            if (f instanceof HomeTaskFragment)
            {
                f.onResume(); // back from the task
            }
        }
        JsonObject task = StandIn.server().store.find("tasks", "taskId", "3");
        StandIn.await(() -> task.has("finishState@user") && task.getAsJsonObject("finishState@user").has("test1"));
        assertTrue(task.getAsJsonObject("finishState@user").get("test1").getAsInt() >= 2); // begun
    }

    @Test
    public void recordsListFinishedTasksAndOpenOne() throws Exception
    {
        StandIn.signIn();
        Activity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview_mytask);
        StandIn.await(() -> Content.text(list).contains("Learn the basics"));
        // The first visible row is clicked with position 0 and id 0, and it must start
        // CourseDetail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CourseDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A questionnaire opens only between its start and its expiry. */
    @Test
    public void questionnaireTaskOpensNeitherBeforeItsStartNorAfterItExpires() throws Exception
    {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TaskVoNew survey = new TaskVoNew();
        // The task is set up as the questionnaire the test names, with ids so that the listener
        // would have something to open if it let the tap through.
        survey.taskType = 6;
        survey.taskId = 9;
        survey.courseId = 104;
        survey.examStartDate = "2999-01-01T00:00:00.000";
        new TaskOnClicikListener(a).doOnItemClick(survey);
        assertEquals(a.getString(R.string.l_not_start), ShadowToast.getTextOfLatestToast());
        // An earlier start combined with expired set to 1 takes the other branch, and the toast
        // changes to the expired message.
        survey.examStartDate = "2024-01-01T00:00:00.000";
        survey.expired = 1;
        new TaskOnClicikListener(a).doOnItemClick(survey);
        assertEquals(a.getString(R.string.l_other_expired), ShadowToast.getTextOfLatestToast());
        // Neither tap may have started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
