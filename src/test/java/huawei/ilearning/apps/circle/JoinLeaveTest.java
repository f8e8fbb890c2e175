/*
 * Drives the circle list screens under Robolectric from a signed-in session. The main screen's
 * right menu opens the user's own circles. From there, the header popup opens every circle and the
 * first row opens the invitations. Joining, leaving and accepting an invitation are all done by
 * tapping a row's flag view. Each is checked first through the latest toast and the flag's text,
 * then by asking the backend directly through Circles.call. myCircles is reused by
 * ManageCircleTest as its entry path.
 */
package huawei.ilearning.apps.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import huawei.ilearning.apps.circle.service.entity.FactionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class JoinLeaveTest {
    /** The user's own circles, as the right menu's study groups row opens them, once circle shows. */
    static CircleListActivity myCircles(String circle) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_right).performClick();
        main.get().findViewById(R.id.tvw_faction).performClick();
        // The circle list is built from the intent the main activity queued, so the two clicks
        // above must start it. The main activity is destroyed only after that intent has been
        // taken.
        CircleListActivity mine = Robolectric.buildActivity(CircleListActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        main.destroy();
        ListView rows = mine.findViewById(R.id.faction_lst);
        // Rows arrive asynchronously; waiting until the named circle shows ensures callers find
        // data when they look rows up.
        StandIn.await(() -> Circles.at(rows, R.id.faction_list_item_name, circle) >= 0);
        return mine;
    }

    private static String flagOf(ListView rows, String circle) {
        // Precondition: the circle must already show, since row() gives null for a name that is
        // not in the list.
        return ((TextView) Circles.row(rows, R.id.faction_list_item_name, circle).findViewById(R.id.faction_list_item_admin)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aPublicCircleIsJoinedAndLeftAPrivateOneWaitsForAudit() throws Exception {
        StandIn.signIn();
        CircleListActivity mine = myCircles("Retail team");
        mine.findViewById(R.id.header_right_imgbtn).performClick();
        // The header button opens a popup window that is not in the activity's views, so it is
        // read back from the application's latest popup; its first item starts the list of all
        // circles.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_popwindow_item1).performClick();
        CircleListActivity all = Robolectric.buildActivity(CircleListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView rows = all.findViewById(R.id.faction_lst);
        // Waiting for one known circle marks the full list as loaded before any row is used.
        StandIn.await(() -> Circles.at(rows, R.id.faction_list_item_name, "Weekend team") >= 0);

        // The flag view that shows membership is also the join control; for this circle the join
        // succeeds at once and the flag turns to the member label.
        Circles.row(rows, R.id.faction_list_item_name, "Store managers").findViewById(R.id.faction_list_item_admin).performClick();
        StandIn.await(() -> string(R.string.l_faction_join_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string(R.string.l_faction_member), flagOf(rows, "Store managers"));
        // For this circle the request goes to audit instead, and both the toast and the flag show
        // the auditing state.
        Circles.row(rows, R.id.faction_list_item_name, "Weekend team").findViewById(R.id.faction_list_item_admin).performClick();
        StandIn.await(() -> string(R.string.l_faction_join_auditing).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string(R.string.l_faction_auditing), flagOf(rows, "Weekend team"));

        Circles.tap(rows, R.id.faction_list_item_name, "Store managers");
        FactionDetailActivity detail = Robolectric.buildActivity(FactionDetailActivity.class,
                shadowOf(all).getNextStartedActivityForResult().intent).setup().get();
        // The header action button only shows once the detail has loaded, so it is awaited before
        // it is pressed.
        StandIn.await(() -> detail.findViewById(R.id.header_right_imgbtn).isShown());
        detail.findViewById(R.id.header_right_imgbtn).performClick();
        // In the action dialog, the btn_pick_album entry is the one that leads to leaving here,
        // after the confirmation below; the screen finishing marks the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_album).performClick();
        Circles.confirm(detail);
        StandIn.await(detail::isFinishing);
        // The backend's detail for circle 3 must then carry a status of 0.
        assertTrue(Circles.call(FactionEntity.GET_FACTION_DETAIL_SERVICES, 3).contains("\"status\":0"));
    }

    @Test
    public void anInvitationIsAcceptedFromTheInvitationsAboveTheUsersCircles() throws Exception {
        StandIn.signIn();
        CircleListActivity mine = myCircles("Retail team");
        ListView rows = mine.findViewById(R.id.faction_lst);
        // Row 0, above the user's circles, opens the invitations list, so it is tapped by position
        // rather than by name.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        CircleListActivity invites = Robolectric.buildActivity(CircleListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView news = invites.findViewById(R.id.faction_lst);
        StandIn.await(() -> Circles.at(news, R.id.faction_list_item_name, "Trainers") >= 0);
        // Accepting uses the same flag tap as joining; the toast reuses the join-success text and
        // the flag then shows the agreed label.
        Circles.row(news, R.id.faction_list_item_name, "Trainers").findViewById(R.id.faction_list_item_admin).performClick();
        StandIn.await(() -> string(R.string.l_faction_join_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string(R.string.l_faction_agree), flagOf(news, "Trainers"));
        // The backend's detail for circle 2 must then carry a status of 1.
        assertTrue(Circles.call(FactionEntity.GET_FACTION_DETAIL_SERVICES, 2).contains("\"status\":1"));
    }
}
