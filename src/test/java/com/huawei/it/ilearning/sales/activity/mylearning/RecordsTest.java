/*
 * Checks the learning records screen. history() reads the browse list from the server, and row()
 * finds a title among the loaded history rows. The first test reports two views, waits for the
 * server to list them, opens one and then deletes one and finally all, checking both the screen
 * and the server after each step. The second test opens the first finished task on the other tab.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryItemVo;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/** The learning records: browse history, open an entry, delete one, delete all. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest
{
    private static String history()
    {
        // Returns the raw "result" string of the browse list for the signed-in user, which the
        // tests search for titles.
        return PhoneMPHttpRequest.requestGet(RuntimeEnvironment.getApplication(), CourseUrl.USER_BROWSE_LIST,
                new HashMap<String, String>()).get("result").toString();
    }

    /** The position of the history row of that title, -1 when there is none. */
    private static int row(ListView list, String title)
    {
        // A linear search over the adapter's HistoryItemVo items; -1 is returned when none
        // matches, and the asserts compare against it.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (title.equals(((HistoryItemVo) list.getAdapter().getItem(i)).getTITLE()))
            {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the history row of that title and picks the popup's item. */
    private static void delete(RecordsActivity records, ListView list, String title, int item) throws Exception
    {
        // Clearing earlier toasts stops an older delete-success toast from ending the wait too
        // early.
        ShadowToast.reset();
        UserCentre.delete(list, row(list, title), item);
        StandIn.await(() -> records.getString(R.string.l_delete_success).equals(StandIn.toast()));
    }

    @Test
    public void historyOpenDeleteOneAndAll() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        Context c = RuntimeEnvironment.getApplication();
        // Records views of 106 and 4405, then waits until the server lists both titles before the
        // screen is opened.
        HistoryReportUtil.addHistory(c, 1, 1, "106");
        HistoryReportUtil.addHistory(c, 2, 1, "4405");
        StandIn.await(() -> history().contains("Shelf pictures") && history().contains("New products"));

        RecordsActivity records = UserCentre.open(R.id.lly_history, RecordsActivity.class);
        ((ViewPager) records.findViewById(R.id.vpr_records)).setCurrentItem(1);
        // With the pager switched to its second page, the history rows are in pdlv and appear once
        // loaded.
        ListView list = (ListView) records.findViewById(R.id.pdlv);
        StandIn.await(() -> row(list, "New products") >= 0);
        assertTrue(row(list, "Shelf pictures") >= 0);
        // The row for 4405 opens TopicDetailActivity with that Course serialized under "course".
        shadowOf(list).performItemClick(row(list, "New products"));
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4405, ((Course) opened.getSerializableExtra("course")).getId());

        // Deleting one entry must remove only that row and drop it from the server list too.
        delete(records, list, "Shelf pictures", R.id.lly_delete_item);
        assertEquals(-1, row(list, "Shelf pictures"));
        assertTrue(row(list, "New products") >= 0);
        assertFalse(history().contains("Shelf pictures"));

        // lly_delete_all, picked from any row's popup, must empty the list and the server history.
        delete(records, list, "New products", R.id.lly_delete_all);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(history().contains("New products"));
    }

    /** The other tab: the user's finished tasks, each opening its resource. */
    @Test
    public void finishedTasksOpen() throws Exception
    {
        StandIn.signIn();
        RecordsActivity records = UserCentre.open(R.id.lly_history, RecordsActivity.class);
        // The finished tasks tab shows "Learn the basics", and its first row must open
        // CourseDetail with course 101.
        UserCentre.awaitShown(records, "Learn the basics");
        ListView tasks = (ListView) records.findViewById(R.id.listview_mytask);
        shadowOf(tasks).performItemClick(0);
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((Course) opened.getSerializableExtra("course")).getId());
    }
}
