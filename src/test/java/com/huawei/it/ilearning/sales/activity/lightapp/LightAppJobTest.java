/*
 * Drives the light-app store from the main screen's left menu through a full HTML5 app launch
 * under Robolectric. openStore opens the store row, the test waits for the store grid to fill,
 * taps an app, and then follows each started intent by hand: it builds the welcome screen and then
 * the web view from the intent the screen before it started. Along the way it checks that the
 * launcher shortcut broadcast carries the same file path as the launch intent. It also checks that
 * the welcome screen passes both JSON texts on.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.download.LightAppDownloadManager;
import com.huawei.it.ilearning.sales.fragment.LeftMenuControlAdapter;
import com.huawei.it.ilearning.sales.fragment.LeftMenuItemVO;
import com.huawei.it.ilearning.sales.util.PublicConst;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Content;
import testsupport.StandIn;

/** The light-app store of the main screen's left menu and an HTML5 light app. */
@RunWith(RobolectricTestRunner.class)
public class LightAppJobTest {
    /**
     * Runs after each test, whether it passed or failed, so Content.close is reached even when an
     * assertion throws.
     */
    @After
    public void closeMain() {
        Content.close();
    }


    private static Intent shortcut() {
        // Scans the broadcasts sent so far in order and returns the first whose action is the
        // install-shortcut action, or null when none was sent; a later install broadcast in the
        // same test would never be returned.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PublicConst.ACTION_INSTALL_SHORTCUT.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** The light-app store as the main screen's left menu opens it (the row's place follows the modules shown). */
    static MainActivity openStore() throws Exception {
        MainActivity main = Content.main().get();
        ListView menu = main.findViewById(R.id.left_menu_view);
        List<LeftMenuItemVO> rows = ((LeftMenuControlAdapter) menu.getAdapter()).getCataLogItems();
        // There is no break after a match: every row whose title equals the localized store label
        // is opened through Content.menu, and when none matches the main screen is returned with
        // the store unopened.
        for (int i = 0; i < rows.size(); i++) {
            if (main.getString(R.string.l_lightapp).equals(rows.get(i).getItemTitle())) {
                Content.menu(main, i);
            }
        }
        return main;
    }

    @Test
    public void anHtml5AppIsDownloadedUnzippedAndShownWithItsData() throws Exception {
        LightAppDownloadManager.getInstance().init(RuntimeEnvironment.getApplication()); // as the sign-in does
        MainActivity host = openStore();
        ListView grid = host.findViewById(R.id.grid_layout_lightapp);
        // The count check comes first, so the short-circuit && reaches getItem(0) only on a
        // non-empty adapter; the wait also needs slot 1 of that first LightApp array to be filled.
        StandIn.await(() -> grid.getAdapter().getCount() > 0 && ((LightApp[]) grid.getAdapter().getItem(0))[1] != null);
        // A null convertView makes the adapter build a fresh row, so the tag read below is the one
        // this call set.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Retail academy", ((LightApp) row.findViewById(R.id.image_2).getTag()).title);

        row.findViewById(R.id.image_2).performClick();
        // A one-slot array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] open = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda has to store the
        // non-null one or it is lost.
        StandIn.await(() -> (open[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(LightAppWelcomeActivity.class.getName(), open[0].getComponent().getClassName());
        StandIn.await(() -> shortcut() != null); // a first download puts the app on the launcher
        // The shortcut's inner intent must name the same file path as the intent that opened the
        // welcome screen.
        assertEquals(open[0].getStringExtra("com.huawei.ilearning.it.shortcut.intent_filepath"),
                shortcut().<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT).getStringExtra("com.huawei.ilearning.it.shortcut.intent_filepath"));

        // Robolectric does not launch started activities itself, so the welcome screen is built
        // from the captured intent.
        LightAppWelcomeActivity welcome = Robolectric.buildActivity(LightAppWelcomeActivity.class, open[0]).setup().get();
        // The welcome screen finishing marks its handoff; the intent it started is read right
        // after.
        StandIn.await(welcome::isFinishing);
        Intent show = shadowOf(welcome).getNextStartedActivity();
        assertTrue(show.getStringExtra("learningCenterJsonText").contains("Product knowledge"));
        assertTrue(show.getStringExtra("learningInfoJsonText").contains("Shelf pictures are out"));
        LightAppWebView app = Robolectric.buildActivity(LightAppWebView.class, show).setup().get();
        WebView web = app.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.html"));
    }
}
