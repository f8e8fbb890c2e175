package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import testsupport.StandIn;

/**
 * The main screen's pages and taps reach the statistics collectors once the discover page's
 * logSwitch has turned statistics on; what the collector missed is cached and sent later.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatingReportTest
{
    @Test
    public void pagesAndEventsReachTheCollectorAndWhatItMissedIsSentLater() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The collector hosts are settings; a stand-in of this test's own keeps what reaches them.
        StubServer collector = new StubServer(0, Paths.get("stubs/stubserver/data.json")).start();
        // Both URLs are static and outlive this test, so they are kept here and restored in the
        // finally block.
        String collectorUrl = HwaConstants.collectorUrl, statsUrl = HwaConstants.statsUrl;
        HwaConstants.collectorUrl = HwaConstants.statsUrl = collector.url();
        StatService.onExit(app); // as in a new process: statistics are off until the server says
        // Events that could not be sent are written to this file.
        File cache = new File(app.getFilesDir(), "__local_event_cache.json");
        ActivityController<MainActivity> controller = null;
        try
        {
            StandIn.signIn();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // A page_start record arrives only after logSwitch has turned statistics on.
            StandIn.await(() -> sent(collector, "page_start", "主页-右侧栏页面"));

            main.findViewById(R.id.btn_right).performClick();
            StandIn.await(() -> sent(collector, "event", "iLearning_userCenter_click"));

            // Nothing listens on port 1 of the loopback address, so the next event fails to send
            // and is cached.
            HwaConstants.statsUrl = "http://127.0.0.1:1"; // the stats host is down
            main.findViewById(R.id.btn_left).performClick();
            StandIn.await(cache::exists);
            // Pointing back at the collector lets the timed upload reach it.
            HwaConstants.statsUrl = collector.url();
            // the timed upload that turning statistics on started (every ten seconds) sends the cached event
            for (long end = System.currentTimeMillis() + 20000; !sent(collector, "event_all", "iLearning_studyCenter_click"); )
            {
                assertTrue("no event_all", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
            // Once sent, the cache file is removed.
            StandIn.await(() -> !cache.exists());
            // The cached event goes up only inside an event_all record, never again as a single
            // event.
            assertFalse(sent(collector, "event", "iLearning_studyCenter_click"));
        }
        finally
        {
            if (controller != null)
            {
                controller.pause().stop().destroy();
            }
            // Restored even when an assertion fails, so later tests see the original hosts.
            HwaConstants.collectorUrl = collectorUrl;
            HwaConstants.statsUrl = statsUrl;
            collector.stop();
        }
    }

    /** Whether a record of that type whose data holds the text reached the collector. */
    private static boolean sent(StubServer collector, String type, String text)
    {
        // Reads under the store's lock, since records can arrive from the server's threads during
        // the scan.
        synchronized (collector.store)
        {
            return collector.store.t("stats").stream()
                    .anyMatch(r -> type.equals(r.get("type").getAsString()) && r.get("data").toString().contains(text));
        }
    }
}
