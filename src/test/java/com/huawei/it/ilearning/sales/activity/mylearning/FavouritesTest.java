/*
 * Checks favourites both on screen and on the server. The first test favourites course 106 from
 * its detail screen, finds it in MyFavorite, opens it, deletes it, and then polls the favourites
 * list request until the server no longer lists it. The second test stores a favourite for target
 * 999 directly through the request helper and expects MyFavorite to refuse to open it with a
 * notice.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** Favourite a course from its detail screen, find it among the favourites, open it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest
{
    @Test
    public void favouriteListOpenDelete() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        CourseDetail detail = UserCentre.course(106);
        detail.findViewById(R.id.ivw_favorite).performClick();
        // String.valueOf turns a toast that has not appeared yet (null) into "null", so startsWith
        // never throws while polling.
        StandIn.await(() -> String.valueOf(StandIn.toast()).startsWith(detail.getString(R.string.l_favourite_success)));

        MyFavorite favourites = UserCentre.open(R.id.lly_favorite, MyFavorite.class);
        UserCentre.awaitShown(favourites, "Shelf pictures");
        ListView list = (ListView) favourites.findViewById(R.id.listview_myfavorite);
        // Row 0 must open CourseDetail with the Course serialized under "course"; id 106 shows it
        // is the favourite just added.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(106, ((Course) opened.getSerializableExtra("course")).getId());

        // Deleting long-presses row 0 and picks lly_delete_item from the popup, the same way
        // RecordsTest deletes a row; the title must then leave the screen.
        UserCentre.delete(list, 0, R.id.lly_delete_item);
        assertFalse(UserCentre.shows(favourites, "Shelf pictures"));

        // The server list is polled instead of read once, because its removal is only checked
        // after the on-screen row is gone.
        StandIn.await(() -> !PhoneMPHttpRequest.requestGet(RuntimeEnvironment.getApplication(), CourseUrl.FAVORITE_LIST,
                new HashMap<String, String>()).get("result").toString().contains("Shelf pictures"));
    }

    /** A favourite whose resource the user may no longer open is refused with a notice, not opened. */
    @Test
    public void goneResourceIsRefused() throws Exception
    {
        StandIn.signIn();
        HashMap<String, String> gone = new HashMap<String, String>();
        // The request map is passed with its keys exactly as written, including tagetType, and
        // stores target 999 as a favourite of the signed-in user.
        gone.put("targetId", "999");
        gone.put("tagetType", "1");
        PhoneMPHttpRequest.requestGet(RuntimeEnvironment.getApplication(), CourseUrl.FAVOUTITE, gone);

        MyFavorite favourites = UserCentre.open(R.id.lly_favorite, MyFavorite.class);
        ListView list = (ListView) favourites.findViewById(R.id.listview_myfavorite);
        // Waits until the list has laid out at least one row before tapping it.
        StandIn.await(() -> list.getChildCount() > 0);
        shadowOf(list).performItemClick(0);
        assertEquals(favourites.getString(R.string.l_no_popedom), StandIn.toast());
        // A refusal shows l_no_popedom as a toast, and no started intent may be queued.
        assertEquals(null, shadowOf(favourites).getNextStartedActivity());
    }
}
