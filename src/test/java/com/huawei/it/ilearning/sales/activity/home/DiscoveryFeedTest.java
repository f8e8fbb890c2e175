package com.huawei.it.ilearning.sales.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.FoundResourceVo;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Content;
import testsupport.StandIn;

/** The home screen's discovery feed and an item opened by its category. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFeedTest
{
    @After
    public void close()
    {
        Content.close();
    }

    @Test
    public void feedShowsTheServersItemsAndATapOpensEachByItsCategory() throws Exception
    {
        ActivityController<MainActivity> c = Content.main();
        MainActivity a = c.get();
        ListView feed = (ListView) a.findViewById(R.id.lv_home_find);
        // Waits for the feed to load before any tap.
        StandIn.await(() -> Content.text(feed).contains("New products"));

        a.findViewById(R.id.lt_hot_item_1).performClick(); // hot item, a topic
        // Each started intent is read right after its tap, since getNextStartedActivity takes the
        // intent off the queue.
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(4405, ((Course) topic.getSerializableExtra("course")).getId());
        a.findViewById(R.id.img_fouce_1).performClick(); // the banner, a course
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), course.getComponent().getClassName());
        assertEquals(101, ((Course) course.getSerializableExtra("course")).getId());
        a.findViewById(R.id.lt_hot_item_2).performClick(); // a practice test
        Intent practice = shadowOf(a).getNextStartedActivity();
        // A practice item carries its id as an int extra rather than as a Course; -1 would mean
        // the extra is missing.
        assertEquals(105, practice.getIntExtra(MyPractiseActivity.INTENT_PRACTISEID, -1));
    }

    /** The first page is kept in MY_DB and shown from there on the next start, within its half hour. */
    @Test
    public void nextStartShowsTheFirstPageKeptInMyDb() throws Exception
    {
        ActivityController<MainActivity> c = Content.main();
        // Waits for the HomeBaseFragment time in shared preferences, taken as the sign that the
        // page was stored.
        StandIn.await(() -> SharedPreferencesUtil.getLong(c.get(), "HomeBaseFragment") > 0); // stored
        // The first main screen is destroyed before its stored rows are edited.
        c.pause().stop().destroy();
        DBUtil db = new DBUtil(RuntimeEnvironment.getApplication(), FoundResourceVo.class);
        db.open(true);
        List<?> rows = db.queryAll();
        // All rows are removed and inserted again; only rows with moduleType 2 get the new title,
        // the rest go back unchanged.
        db.deleteAll();
        for (Object o : rows)
        {
            FoundResourceVo f = (FoundResourceVo) o;
            f.title = f.moduleType == 2 ? "Kept on the phone" : f.title;
            db.insert(f);
        }
        db.close();

        ActivityController<MainActivity> again = Content.main();
        // The new title exists only in the local table, so seeing it shows the second start read
        // from it.
        StandIn.await(() -> Content.text(again.get().findViewById(R.id.lv_home_find)).contains("Kept on the phone"));
    }
}
