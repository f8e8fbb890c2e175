package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;

import huawei.ilearning.apps.iapp.IAppMainV2Activity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Content;
import testsupport.StandIn;

/** The "my learning" screens as the user reaches them: a row of the personal centre (UserCenterFragment) of the main screen. */
final class UserCentre
{
    /**
     * The class holds static helpers only.
     */
    private UserCentre()
    {
    }

    /** A course's detail screen as the catalogue opens it. */
    static CourseDetail course(long id) throws Exception
    {
        Course course = new Course(1);
        course.setId(id);
        return detail(CourseDetail.class, course);
    }

    /**
     * A detail screen of that course. The detail screens ask the server in onCreate but listen
     * for its answer only from onStart or onResume, so the server is held until the screen listens.
     */
    static <T extends Activity> T detail(Class<T> screen, Course course) throws Exception
    {
        return Content.slowServer(() -> Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("course", course)).setup().get());
    }

    /** Taps the personal centre's row and opens the screen it starts. */
    static <T extends Activity> T open(int row, Class<T> screen) throws Exception
    {
        // A fresh main screen is built on each call.
        Activity main = Robolectric.buildActivity(IAppMainV2Activity.class).setup().get();
        StandIn.settle(); // its start-up work is done before the tap, such as the downloader restoring its tasks
        main.findViewById(row).performClick();
        // The tap only records the intent, so the screen is built from it here and gets the extras
        // the centre set.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether some shown text of the activity contains the words. */
    static boolean shows(Activity a, String words)
    {
        return shows(a.getWindow().getDecorView(), words);
    }

    static boolean shows(View v, String words)
    {
        // A view that is not visible hides all its children too, even when the text is there.
        if (v.getVisibility() != View.VISIBLE)
        {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words))
        {
            return true;
        }
        // The search goes depth first through the children and stops at the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            if (shows(((ViewGroup) v).getChildAt(i), words))
            {
                return true;
            }
        }
        return false;
    }

    /** Long-presses a list row and taps that item of the delete popup it shows. */
    static void delete(ListView list, int row, int item)
    {
        // The listener is called directly, with the row passed as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list, row, row);
        // 200 ms of looper time pass so the popup is up before its item is looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The newest popup of the application is taken, so one left open earlier is not picked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }


    /** Waits until the activity shows the words. */
    static void awaitShown(Activity a, String words) throws InterruptedException
    {
        StandIn.await(() -> shows(a, words));
    }
}
