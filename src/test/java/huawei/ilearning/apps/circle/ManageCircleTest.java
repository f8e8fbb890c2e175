/*
 * Exercises the circle detail screen for creating, editing, dismissing and managing a circle,
 * starting from the user's circle list that JoinLeaveTest.myCircles opens. Each step is driven
 * through the UI and then checked against the backend with Circles.call: circles() queries the
 * circle list by name, and the detail service is asked by circle id. Activity results from the
 * album, the crop and the member pickers are handed back by hand through Robolectric's
 * receiveResult, since started activities do not run by themselves. The second test switches
 * accounts at its end, so its last check is seen from the invited account.
 */
package huawei.ilearning.apps.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.service.entity.FactionEntity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ManageCircleTest {
    /**
     * Passes the name and the fixed 0, 1, 10 to the circle list service. It returns the raw
     * answer, which the tests check by substring or parse with JSONObject.
     */
    private static String circles(String name) {
        return Circles.call(CircleListEntity.CIRCLE_LIST, name, 0, 1, 10);
    }

    @Test
    public void aCircleIsCreatedWithAPhotoEditedAndDismissed() throws Exception {
        StandIn.signIn();
        // Makes sure a Download folder exists on the emulated external storage before the photo
        // steps below run.
        new java.io.File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        CircleListActivity mine = JoinLeaveTest.myCircles("Retail team");
        mine.findViewById(R.id.header_right_imgbtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's second item starts an empty detail screen for a new circle.
        menu.getContentView().findViewById(R.id.tv_popwindow_item2).performClick();
        FactionDetailActivity detail = Robolectric.buildActivity(FactionDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();

        ((EditText) detail.findViewById(R.id.ett_faction_name_value)).setText("Night shift");
        ((EditText) detail.findViewById(R.id.ett_value)).setText("Late opening");
        ((EditText) detail.findViewById(R.id.ett_faction_label_value)).setText("shifts，night");
        detail.findViewById(R.id.ivw_faction_photo).performClick();
        // The photo tap opens a source dialog; choosing the album starts a picker for result,
        // which is answered with a media content uri as if an image had been chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_album).performClick();
        Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Accepting the picked image starts a crop for result; its answer carries the cropped
        // bitmap under the extra "data", here 150 by 150 pixels.
        Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        detail.findViewById(R.id.btn_faction_action).performClick();
        // The save is taken as done once the list filtered by name shows the entered note.
        StandIn.await(() -> circles("Night shift").contains("\"note\":\"Late opening\""));
        // The new circle's id is read from the first item of that answer, so the name filter has
        // to match this circle first.
        int id = new JSONObject(circles("Night shift")).getJSONArray("items").getJSONObject(0).getInt("circleId");
        String made = Circles.call(FactionEntity.GET_FACTION_DETAIL_SERVICES, id);
        // The label was typed with a full-width comma, "shifts，night", and the backend holds it as
        // "shifts,night" with an ASCII comma. imageId shows the cropped photo was saved with the
        // circle.
        assertTrue(made, made.contains("\"tag\":\"shifts,night\"") && made.contains("\"imageId\""));

        StandIn.await(() -> detail.findViewById(R.id.header_right_imgbtn).isShown());
        ((EditText) detail.findViewById(R.id.ett_value)).setText("Late opening, from ten");
        // After the edit, the dialog's btn_pick_camera entry saves the changed note.
        detail.findViewById(R.id.header_right_imgbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_camera).performClick();
        // The edit is confirmed on the backend by its added words.
        StandIn.await(() -> circles("Night shift").contains("from ten"));
        StandIn.settle(); // the screen takes the save's answer (its wait dialog is up until then)

        detail.findViewById(R.id.header_right_imgbtn).performClick();
        // Same dismiss path as leaving in JoinLeaveTest: the album entry, then the confirmation,
        // then the screen finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_album).performClick();
        Circles.confirm(detail);
        StandIn.await(detail::isFinishing);
        // Once dismissed, the name no longer appears in the filtered list.
        assertFalse(circles("Night shift").contains("Night shift"));
    }

    @Test
    public void theManagerApprovesARequestInvitesAFriendAndHandsTheCircleOver() throws Exception {
        // Signs in with an account whose own circle list shows Weekend team, the circle this test
        // manages.
        StandIn.signIn("keeper", "keeperpass");
        CircleListActivity mine = JoinLeaveTest.myCircles("Weekend team");
        ListView rows = mine.findViewById(R.id.faction_lst);
        Circles.tap(rows, R.id.faction_list_item_name, "Weekend team");
        FactionDetailActivity detail = Robolectric.buildActivity(FactionDetailActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        StandIn.await(() -> detail.findViewById(R.id.header_right_imgbtn).isShown());

        detail.findViewById(R.id.llt_member_value).performClick();
        CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView people = members.findViewById(R.id.lvw_member);
        StandIn.await(() -> Circles.at(people, R.id.tv_name, "asker") >= 0);
        // The add control on a pending member's row approves the request. The wait ends when that
        // row no longer shows the control.
        Circles.row(people, R.id.tv_name, "asker").findViewById(R.id.tv_operation_add).performClick();
        // The row is looked up afresh on every check, and a missing row must not end the wait.
        StandIn.await(() -> Circles.row(people, R.id.tv_name, "asker") != null
                && !Circles.row(people, R.id.tv_name, "asker").findViewById(R.id.tv_operation_add).isShown());

        detail.findViewById(R.id.llt_faction_invite).performClick();
        // The invite picker is started for result. Ticking the friend's box and pressing the
        // header button finishes it, and its code and intent are then handed back to the detail
        // screen.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        CircleMemberActivity invite = Robolectric.buildActivity(CircleMemberActivity.class, pick).setup().get();
        ListView friends = invite.findViewById(R.id.lvw_member);
        StandIn.await(() -> Circles.at(friends, R.id.tv_name, "Lou Loner") >= 0);
        Circles.row(friends, R.id.tv_name, "Lou Loner").findViewById(R.id.cb_member_item).performClick();
        invite.findViewById(R.id.header_right_btn).performClick();
        StandIn.await(invite::isFinishing);
        shadowOf(detail).receiveResult(pick, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

        detail.findViewById(R.id.llt_admin_value).performClick();
        pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        CircleMemberActivity managers = Robolectric.buildActivity(CircleMemberActivity.class, pick).setup().get();
        ListView candidates = managers.findViewById(R.id.lvw_member);
        StandIn.await(() -> Circles.at(candidates, R.id.tv_name, "asker") >= 0);
        // In the manager picker a plain row tap chooses the new manager. Its result is read right
        // after the tap and handed back the same way.
        Circles.tap(candidates, R.id.tv_name, "asker");
        shadowOf(detail).receiveResult(pick, shadowOf(managers).getResultCode(), shadowOf(managers).getResultIntent());
        detail.findViewById(R.id.header_right_imgbtn).performClick();
        // The camera entry saves the change, and circle 4's detail then names the new manager.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_camera).performClick();
        StandIn.await(() -> Circles.call(FactionEntity.GET_FACTION_DETAIL_SERVICES, 4).contains("\"managerCN\":\"asker\""));
        StandIn.signIn("loner", "lonerpass");
        // From the invited account, the invitation list asked with 1 and 10 must hold the circle.
        assertTrue(Circles.call(CircleListEntity.INVITE_LIST, 1, 10).contains("\"name\":\"Weekend team\""));
    }
}
