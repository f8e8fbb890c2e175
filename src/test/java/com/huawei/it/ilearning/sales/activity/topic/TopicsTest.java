/*
 * Opens the first topic from the Topic module's list in TopicDetailActivity and checks three
 * results in one pass: the pager shows the topic's course set, the title bar names the topic, and
 * the play button starts CourseDetail with the first course. Tearing the screen down then has to
 * leave a study status for the user in the stub server's store. Content.close runs after each test
 * and ends whatever Content opened.
 */
package com.huawei.it.ilearning.sales.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Content;
import testsupport.StandIn;

/** Topics, a topic's detail, its course set and its study status on leaving. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest
{
    @After
    public void close()
    {
        Content.close();
    }

    @Test
    public void topicOpensWithItsCourseSetPlaysTheFirstAndReportsItsStatusOnLeaving() throws Exception
    {
        ActivityController<TopicDetailActivity> c = Content.first(MainActivity.TOPIC, R.id.list_topic, "New products", TopicDetailActivity.class);
        TopicDetailActivity t = c.get();
        View page = t.findViewById(R.id.detailViewPager);
        // The title is checked only once the pager shows both the course-set label and a course
        // title.
        StandIn.await(() -> Content.text(page).contains("|Phones|") && Content.text(page).contains("Phones of the season"));
        assertEquals("New products", ((TextView) t.findViewById(R.id.center_txt)).getText().toString());

        t.findViewById(R.id.ivw_play).performClick();
        Intent first = shadowOf(t).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), first.getComponent().getClassName());
        assertEquals(101, ((Course) first.getSerializableExtra("course")).getId());

        // The study status is checked only after pause, stop and destroy have run. The store's
        // topic record for area 4405 must then gain a finishState entry for test1 of at least 2.
        c.pause().stop().destroy();
        JsonObject topic = StandIn.server().store.find("topics", "areaId", "4405");
        StandIn.await(() -> topic.has("finishState@user") && topic.getAsJsonObject("finishState@user").get("test1").getAsInt() >= 2);
    }
}
