/*
 * Exercises ShareOrPublishActivity for posts to circles. One test posts three camera pictures from
 * the circle feed, unticks one in PublishPicPlayActivity, and expects the post in the feed with
 * two. Another checks the circle and text requirements through their toasts. Two more go through
 * mention, which picks circles, types "@" to open CircleMemberActivity, and returns the text once
 * the chosen members come back. Each started screen is taken from its shadow and built by hand,
 * and its result is carried back with receiveResult.
 */
package huawei.ilearning.apps.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import huawei.ilearning.apps.circle.widget.PicPlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Test
    public void aPostKeepsThePicturesLeftTickedAndAppearsInTheFeed() throws Exception {
        StandIn.signIn();
        ActivityController<MainActivity> main = CircleFeedTest.circleTab();
        MainActivity host = main.get();
        ListView feed = CircleFeedTest.feed(host);
        ((View) feed.getParent().getParent()).findViewById(R.id.btn_topic).performClick();
        // The compose button starts the publish screen for a result. Keeping that request lets
        // receiveResult later hand the publish outcome back to the host.
        Intent publish = shadowOf(host).getNextStartedActivityForResult().intent;
        ShareOrPublishActivity screen = Robolectric.buildActivity(ShareOrPublishActivity.class, publish).setup().get();

        ShareTest.pickCircles(screen, "Retail team");

        GridView pictures = screen.findViewById(R.id.gv_share_pic);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(i == 0 ? 0 : 1000); // a photo's file is named by the second it is taken
            pictures.performItemClick(null, i, 0);
            // Each grid tap opens a dialog whose camera button starts a capture for a result. The
            // test writes the default_circle drawable's bytes to the file named in EXTRA_OUTPUT,
            // so that file holds an image when RESULT_OK is reported.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_camera).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            try (OutputStream out = new FileOutputStream(shot)) {
                out.write(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.default_circle).readAllBytes());
            }
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // Tapping the first picture opens the viewer. Its result is carried back after the tick is
        // cleared, and the post in the feed is later expected with two pictures, one fewer than
        // were taken.
        pictures.performItemClick(null, 0, 0);
        Intent look = shadowOf(screen).getNextStartedActivityForResult().intent;
        PublishPicPlayActivity viewer = Robolectric.buildActivity(PublishPicPlayActivity.class, look).setup().get();
        ((CheckBox) viewer.findViewById(R.id.cb_pic_delete)).setChecked(false);
        viewer.onBackPressed();
        shadowOf(screen).receiveResult(look, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(3, pictures.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.et_share_content)).setText("New window display");
        screen.findViewById(R.id.header_right_btn).performClick();
        // Publishing finishes the screen. Its result code is then given to the host through the
        // original request, after which the new post is awaited in the feed.
        StandIn.await(screen::isFinishing);
        shadowOf(host).receiveResult(publish, shadowOf(screen).getResultCode(), null);

        StandIn.await(() -> Circles.at(feed, R.id.tvw_favorite_content, "New window display") >= 0);
        GridView grid = Circles.row(feed, R.id.tvw_favorite_content, "New window display").findViewById(R.id.ngw_topic);
        assertEquals(2, grid.getAdapter().getCount());
        // The post's second picture, at index 1, must open PicPlayActivity at that picture, shown
        // as "2/2".
        grid.performItemClick(null, 1, 0);
        Intent play = shadowOf(host).getNextStartedActivity();
        PicPlayActivity player = Robolectric.buildActivity(PicPlayActivity.class, play).setup().get();
        assertEquals("2/2", ((TextView) player.findViewById(R.id.tv_pic_index)).getText().toString());
        main.destroy();
    }

    @Test
    public void aPostNeedsACircleAndAText() throws Exception {
        StandIn.signIn();
        Intent publish = new Intent(RuntimeEnvironment.getApplication(), ShareOrPublishActivity.class).putExtra("operType", 2);
        ShareOrPublishActivity screen = Robolectric.buildActivity(ShareOrPublishActivity.class, publish).setup().get();
        screen.findViewById(R.id.header_right_btn).performClick();
        assertEquals(screen.getString(R.string.hint_share_circles), StandIn.toast());
        ShareTest.pickCircles(screen, "Retail team");
        screen.findViewById(R.id.header_right_btn).performClick();
        assertEquals(screen.getString(R.string.tip_toast_publish_nocontent), StandIn.toast());
        assertFalse(screen.isFinishing());
    }

    /** A post to keeper's two circles whose text "Hello @" opens the members to mention; the mention returned. */
    private static String mention(Consumer<CircleMemberActivity> choose) throws Exception {
        StandIn.signIn("keeper", "keeperpass");
        Intent publish = new Intent(RuntimeEnvironment.getApplication(), ShareOrPublishActivity.class).putExtra("operType", 2);
        ShareOrPublishActivity screen = Robolectric.buildActivity(ShareOrPublishActivity.class, publish).setup().get();
        ShareTest.pickCircles(screen, "Store managers", "Weekend team");
        EditText text = screen.findViewById(R.id.et_share_content);
        // Appending "@" as its own edit, with the selection moved after it, is what gets
        // CircleMemberActivity started for a result.
        text.setText("Hello ");
        text.append("@");
        text.setSelection(text.length());
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class, pick).setup().get();
        ListView rows = members.findViewById(R.id.lvw_member);
        // The member list is awaited until the asker row exists, so choose runs on a loaded list.
        StandIn.await(() -> Circles.at(rows, R.id.tv_name, "asker") >= 0);
        choose.accept(members);
        members.findViewById(R.id.header_right_btn).performClick();
        // The picker's result goes back to the compose screen, which adds the chosen names to the
        // text. One choice of keeper gives "Hello @keeper ".
        shadowOf(screen).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        return text.getText().toString();
    }

    @Test
    public void mentionsListEachMemberOfTheChosenCirclesOnce() throws Exception {
        assertEquals("Hello @keeper ", mention(members -> {
            ListView rows = members.findViewById(R.id.lvw_member);
            // getView inflates every adapter position, not just those on screen, so each keeper
            // row across both circles is counted. Since keeper is in both circles, the count of 1
            // proves the list holds no duplicates.
            int at = -1, times = 0;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_name);
                if (name != null && "keeper".equals(name.getText().toString())) {
                    at = i;
                    times++;
                }
            }
            assertEquals(1, times);
            rows.getAdapter().getView(at, null, rows).findViewById(R.id.cb_member_item).performClick();
        }));
    }

    @Test
    public void selectingAllKeepsAMemberAwaitingReviewThatWasChecked() throws Exception {
        String mentioned = mention(members -> {
            // asker is ticked first and check-all afterwards. The returned text must still mention
            // asker along with keeper, so check-all must not drop a member already ticked.
            Circles.row(members.findViewById(R.id.lvw_member), R.id.tv_name, "asker").findViewById(R.id.cb_member_item).performClick();
            members.cb_check_all.performClick();
        });
        assertTrue(mentioned, mentioned.contains("@asker") && mentioned.contains("@keeper"));
    }
}
