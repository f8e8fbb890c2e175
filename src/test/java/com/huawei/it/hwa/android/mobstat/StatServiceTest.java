/*
 * Checks that a real-time page start reaches the collector as JSON carrying the page name, a page
 * id containing a dash and the package name, and that it leaves no cache file. Once the collector
 * is stopped, a page end must be written to the local page cache file as a one-entry JSON array
 * instead. A loopback HttpServer on a free port receives the posts, and both HwaConstants URLs
 * point at it.
 */
package com.huawei.it.hwa.android.mobstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.it.hwa.android.common.FileUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest
{
    @Test
    public void realTimePageIsPostedAndCachedWhileTheCollectorIsDown() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File cache = new File(context.getFilesDir(), "__local_page_cache.json");
        BlockingQueue<String> pages = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers 200 with no body before queueing, and queues only page_start posts to the SDK
        // data path, so other calls cannot satisfy the poll.
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            if (exchange.getRequestURI().getPath().equals("/hwa-c/open/dc/data_from_sdk") && query.endsWith("type=page_start"))
            {
                pages.add(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HwaConstants.collectorUrl = base;
        HwaConstants.statsUrl = base;
        try
        {
            StatService.onPageStart(context, "CourseList", true);
            // Waits up to ten seconds; null means no page start arrived.
            String posted = pages.poll(10, TimeUnit.SECONDS);
            assertNotNull("no page_start reached the collector", posted);
            JSONObject page = new JSONObject(posted);
            assertEquals("CourseList", page.getString("pn"));
            assertTrue(page.getString("p_id").contains("-"));
            assertEquals(context.getPackageName(), page.getString("app_pn"));
            // Gives any work that follows the post time to finish before the server stops and the
            // cache file is checked.
            Thread.sleep(300);
        }
        finally
        {
            server.stop(0);
        }
        assertFalse("a delivered page must not be cached", cache.exists());

        // The collector is gone now: the page end is kept in the cache file for the batch upload.
        StatService.onPageEnd(context, "CourseList", true);
        // length() is 0 while the file is missing, so this polls up to 100 times at 100 ms for the
        // cached entry.
        for (int i = 0; i < 100 && cache.length() == 0; i++)
        {
            Thread.sleep(100);
        }
        JSONArray cached = new JSONArray(FileUtil.readFromApplicationPackage(context, cache.getName()));
        assertEquals(1, cached.length());
        assertEquals("CourseList", cached.getJSONObject(0).getString("pn"));
    }
}
