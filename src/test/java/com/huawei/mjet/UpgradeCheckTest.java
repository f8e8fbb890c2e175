/*
 * Tests MPUpgradeManager against a LocalServer whose answers carry an MS_LATEST_VERSION header and
 * a JSON body. checkUpgrade reports through Messages on a main-looper Handler that copies each one
 * into results. check pumps the looper until a new message arrives. The second test calls
 * upgradeClient with an activity, waits for its dialog, clicks the middle button, and checks the
 * browser intent and the message sent. Each test points the gateway proxy at its own server and
 * resets it to empty afterwards.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The MJET upgrade check (VersionServlet), which reads the answer's MS_LATEST_VERSION header, and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the result handlers with Message.obtain copies, because a Looper recycles the
     * original Message once handleMessage returns.
     */
    private final List<Message> results = new ArrayList<Message>();
    /**
     * Read by the server thread while answering, so each value must be set before the check that
     * should see it.
     */
    private String latest;

    @Test
    public void zeroOffersTheNewVersionAndOneSaysTheClientIsCurrent() throws Exception {
        LocalServer server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                return new LocalServer.Response().header("MS_LATEST_VERSION", latest)
                        .body("{\"latestVersion\":\"2.0\",\"latestVersionCode\":\"20\",\"LatestVerContent\":\"Faster\"}");
            }
        });
        AppConfiguration.getInstance().loadSystemConfig(context);
        AppConfiguration.getInstance().setProxyURL(server.url());
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };

        // Header value "0" yields NEW_CLIENT_UPGRADE, while "1" yields CLIENT_UPGRADE_NONE, as the
        // assertions below show.
        latest = "0";
        check(resultHandler);
        latest = "1";
        check(resultHandler);
        server.close();
        AppConfiguration.getInstance().setProxyURL(""); // back to the gateway of mjet.properties

        assertEquals("GET", server.requests.get(0).method);
        assertEquals("/m/uniportal/service/VersionServlet", server.requests.get(0).path);
        assertEquals(MPUpgradeManager.NEW_CLIENT_UPGRADE, results.get(0).what);
        // The offer is a map keyed latestVersion and updateInfo. Here updateInfo carries the
        // body's LatestVerContent value, "Faster".
        Map<?, ?> offer = (Map<?, ?>) results.get(0).obj;
        assertEquals("2.0", offer.get("latestVersion"));
        assertEquals("Faster", offer.get("updateInfo"));
        assertEquals(MPUpgradeManager.CLIENT_UPGRADE_NONE, results.get(1).what);
    }

    @Test
    public void theNewVersionDialogsMiddleButtonOpensTheDownloadPageInTheBrowser() throws Exception {
        LocalServer server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                return new LocalServer.Response().header("MS_LATEST_VERSION", "0").body("{\"latestVersionCode\":\"20\"}");
            }
        });
        AppConfiguration.getInstance().loadSystemConfig(context);
        AppConfiguration.getInstance().setProxyURL(server.url());
        MPBaseActivity activity = Robolectric.buildActivity(MPBaseActivity.class).setup().get();
        Handler upgradeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };

        MPUpgradeManager.getInstance().upgradeClient(activity, null, upgradeHandler, false);
        Dialog dialog = null;
        // Up to 200 rounds of idling and 25 ms sleeps, about five seconds, until Robolectric
        // reports a shown dialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(25);
        }
        server.close();
        AppConfiguration.getInstance().setProxyURL(""); // back to the gateway of mjet.properties
        dialog.findViewById(CR.getIdId(activity, "mjet_dialog_middle")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download page is Commons' update URL with the body's latestVersionCode, 20, appended
        // as a query parameter.
        assertEquals(Commons.getAppUpdateUrl(activity) + "&latestVersionCode=20", browser.getDataString());
        // The middle button also reports UPGRADE_CANCEL to the handler and dismisses the dialog.
        assertEquals(MPUpgradeManager.UPGRADE_CANCEL, results.get(0).what);
        assertFalse(dialog.isShowing());
    }

    /**
     * Notes the result count, starts a check, then pumps the main looper with 25 ms sleeps up to
     * 200 times, about five seconds, until one more message arrives. It returns quietly if none
     * does.
     */
    private void check(Handler resultHandler) throws InterruptedException {
        int before = results.size();
        MPUpgradeManager.getInstance().checkUpgrade(context, null, resultHandler, false);
        for (int i = 0; i < 200 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
