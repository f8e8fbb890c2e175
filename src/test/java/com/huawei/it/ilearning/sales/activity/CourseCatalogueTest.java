package com.huawei.it.ilearning.sales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.ClassifyActivity;
import com.huawei.it.ilearning.sales.activity.course.ClassifyRightListView;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.db.ClassifyDbBiz;
import com.huawei.it.ilearning.sales.db.DbService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Content;
import testsupport.StandIn;

/** The course catalogue by classify label (base.db CLASSIFY) and search. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueTest
{
    @After
    public void close()
    {
        Content.close();
    }

    @Test
    public void catalogueNarrowsToThePickedLabelAndOpensACourse() throws Exception
    {
        ActivityController<MainActivity> c = Content.main();
        MainActivity a = c.get();
        Content.menu(a, MainActivity.COURSE);
        ListView list = (ListView) a.findViewById(R.id.course_list);
        // "Selling basics" is in the unfiltered list; waiting for it makes sure the first load
        // finished before the filter is applied.
        StandIn.await(() -> Content.text(list).contains("Selling basics"));

        a.findViewById(R.id.btn_classfy).performClick();
        ClassifyActivity pick = Robolectric.buildActivity(ClassifyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView roots = (ListView) pick.findViewById(android.R.id.list);
        StandIn.await(() -> Content.text(roots).contains("Product"));
        // Child 0 is "All", so child 1 is Product; getChildAt counts visible rows, so this holds
        // only while the list is at its top.
        roots.getChildAt(1).findViewById(R.id.rowlayout).performClick(); // Product, below "All"
        // Lets the click's queued work run, so the second-level list fragment is in place before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        ListView seconds = null;
        // Keeps the last ClassifyRightListView found; if there is none, seconds stays null and the
        // next assertion fails with a NullPointerException.
        for (Fragment f : pick.getSupportFragmentManager().getFragments())
        {
            seconds = f instanceof ClassifyRightListView ? ((ClassifyRightListView) f).getListView() : seconds;
        }
        assertEquals("Tablets", seconds.getAdapter().getItem(2).toString()); // below "All" and Phones
        // getView builds the row for position 2 rather than relying on rows already laid out.
        seconds.performItemClick(seconds.getAdapter().getView(2, null, seconds), 2, 2);
        // Picking a second-level label closes the picker.
        assertTrue(pick.isFinishing());
        assertFalse(new ClassifyDbBiz(a).getAllRoot().isEmpty()); // the labels are kept in CLASSIFY

        // Both conditions are needed, so a list that still holds old rows next to new ones is not
        // taken for the filtered one.
        StandIn.await(() -> !Content.text(list).contains("Selling basics") && Content.text(list).contains("Shelf pictures"));
        // The first row of the filtered list is Shelf pictures, whose id is 106.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(106, ((Course) open.getSerializableExtra("course")).getId());
    }

    @Test
    public void searchBoxFindsACourseByTitleAndOpensIt() throws Exception
    {
        ActivityController<MainActivity> c = Content.main();
        MainActivity a = c.get();
        Content.menu(a, MainActivity.COURSE);
        a.findViewById(R.id.et_search).performClick();
        ClassifyHelperActivity box = Robolectric.buildActivity(ClassifyHelperActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView field = (TextView) box.findViewById(R.id.et_del);
        shadowOf(box).setCurrentFocus(field); // the user types into it
        field.setText("shelf");
        box.findViewById(R.id.btn_search).performClick();

        Intent search = shadowOf(box).getNextStartedActivity();
        // The typed text is passed on unchanged as the key extra.
        assertEquals("shelf", search.getStringExtra("key"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        ListView hits = (ListView) result.findViewById(R.id.search_result_lst);
        StandIn.await(() -> Content.text(hits).contains("Shelf pictures"));
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        assertEquals(106, ((Course) shadowOf(result).getNextStartedActivity().getSerializableExtra("course")).getId());
    }

    /** The first page is kept in base.db (CACHELIST, COURSERECORD) and shown from there when the
     * catalogue opens again within the minute in which it is not reloaded. */
    @Test
    public void catalogueOpenedAgainWithinAMinuteShowsTheKeptFirstPage() throws Exception
    {
        MainActivity a = Content.main().get();
        Content.menu(a, MainActivity.COURSE);
        StandIn.await(() -> Content.text(a.findViewById(R.id.course_list)).contains("Shelf pictures"));
        // Opens base.db directly to change the stored copy of the first page.
        SQLiteDatabase db = DbService.getDB(a).openDb();
        ContentValues kept = new ContentValues();
        kept.put("title", "Kept shelf pictures");
        // The update is retried until it touches a row, because the list can show before the rows
        // are written.
        StandIn.await(() -> db.update("COURSERECORD", kept, "title = ?", new String[] {"Shelf pictures"}) > 0);
        db.close();

        // A fresh MainActivity can only show the edited title if it reads the stored rows rather
        // than fresh server data.
        MainActivity again = Content.main().get();
        Content.menu(again, MainActivity.COURSE);
        StandIn.await(() -> Content.text(again.findViewById(R.id.course_list)).contains("Kept shelf pictures"));
    }
}
