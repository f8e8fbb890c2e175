/*
 * Covers the version-update offers for user update1 on the about screen's update row, on the start
 * of the main light-app screen, and in UpdateActivity. check() clears the recorded dialogs, taps
 * the update row and waits for a showing dialog whose text is the new-version string. Accepting
 * must start an install intent for a non-empty file, and refusing a required version finishes the
 * screen. On the main screen a refusal finishes it, and a second start whose check still finds a
 * version shows no offer dialog.
 */
package com.huawei.it.ilearning.sales.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.CheckVersionManager;
import com.huawei.mjet.utility.CR;

import huawei.ilearning.apps.iapp.IAppMainV2Activity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

/** The update check of the about and main screens (the backend's client list) and of UpdateActivity (the MJET gateway). */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    /**
     * Runs before each test, so every offer is computed for the same user.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.signIn("update1", "update1pass"); // a required version 2.0 waits for this user
    }

    /** The about screen after its update row was tapped, once the offer shows. */
    private static Dialog check(AboutActicity about) throws Exception {
        // The reset means the wait below cannot succeed on a dialog left by an earlier step.
        ShadowDialog.reset();
        about.findViewById(R.id.about_ll_vesion_update).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.new_version), ((TextView) offer.findViewById(R.id.tv_content_select_dialog)).getText().toString());
        return offer;
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        AboutActicity about = Robolectric.buildActivity(AboutActicity.class).setup().get();
        // btn_nag_select_dialog accepts the offer and starts the download.
        check(about).findViewById(R.id.btn_nag_select_dialog).performClick();
        // A one-slot array lets the lambda keep the intent that getNextStartedActivity hands out
        // only once.
        Intent[] install = new Intent[1];
        StandIn.await(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        // The install intent carries the package-archive MIME type, and its data URI points at the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void aRequiredVersionClosesTheScreenWhenRefused() throws Exception {
        AboutActicity about = Robolectric.buildActivity(AboutActicity.class).setup().get();
        // btn_pos_select_dialog refuses; with a required version that alone must finish the
        // screen.
        check(about).findViewById(R.id.btn_pos_select_dialog).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theMainScreenOffersAVersionUntilItIsRefused() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IAppMainV2Activity.class)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", 245);
        ShadowDialog.reset();
        IAppMainV2Activity main = Robolectric.buildActivity(IAppMainV2Activity.class, start).setup().get();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos_select_dialog).performClick();
        assertTrue(main.isFinishing());

        ShadowDialog.reset();
        // hasNewVersion is static, and clearing it lets the wait below tell that this second start
        // has finished its own check.
        CheckVersionManager.hasNewVersion = false;
        Robolectric.buildActivity(IAppMainV2Activity.class, start).setup();
        StandIn.await(() -> CheckVersionManager.hasNewVersion);
        // No shown dialog may contain the offer's content view, while other dialogs may still
        // appear.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_content_select_dialog) != null));
    }

    @Test
    public void theGatewayOffersTheNewerClientAndRefusingClosesTheUpdateScreen() throws Exception {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // The gateway dialog's ids are looked up by name at runtime through CR.getIdId, not taken
        // from R.
        assertEquals(update.getString(R.string.mjet_alert_update_ok),
                ((TextView) offer.findViewById(CR.getIdId(update, "mjet_dialog_right"))).getText().toString());
        // The left button refuses, and the wait that follows requires the update screen to finish.
        offer.findViewById(CR.getIdId(update, "mjet_dialog_left")).performClick();
        StandIn.await(update::isFinishing);
    }
}
