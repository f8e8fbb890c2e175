/*
 * Downloads a 200000-byte random file from a LocalServer that serves Range requests with 206
 * replies, a Content-Range header and the file's MD5. The second request the server sees is the
 * first full-body request; its reply stops after 70000 bytes until serverGoOn is released. The
 * test waits for progress, pauses, releases the server and polls the download table until the
 * stored row is paused. It then starts again with a new Listener and checks the resumed range, the
 * saved bytes and the final stored status.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.MPDownloadManager;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.utility.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A resumable download (MPDownloadManager, Downloader, BPDownloadRunnable, DownloadDao) paused
 * midway, then resumed with a Range request from where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumableDownloadTest {
    private static final int SIZE = 200000;
    /**
     * The number of bytes the server sends before it stalls the first body reply.
     */
    private static final int FIRST_PART = 70000;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each request's range as the server got it, in order of arrival.
     */
    private final List<String> ranges = new ArrayList<String>();
    private final CountDownLatch serverGoOn = new CountDownLatch(1);

    @Test
    public void aPausedDownloadResumesFromItsLastByteAndEndsWithTheServersBytes() throws Exception {
        final byte[] file = new byte[SIZE];
        // A fixed seed gives the same file bytes on every run.
        new Random(7).nextBytes(file);
        final String md5 = MD5.md5sum(new ByteArrayInputStream(file));
        LocalServer server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                String range = request.headers.get("range").substring("bytes=".length());
                ranges.add(range);
                int from = Integer.parseInt(range.split("-")[0]);
                int to = Integer.parseInt(range.split("-")[1]);
                // Ranges are inclusive, so "0-0" asks for a single byte.
                byte[] part = new byte[to - from + 1];
                System.arraycopy(file, from, part, 0, part.length);
                LocalServer.Response response = new LocalServer.Response().status(206)
                        .header("Content-Range", "bytes " + from + "-" + to + "/" + SIZE).header("MD5String", md5)
                        .body(part);
                // The size is 2 right after the second request's range has been added, so only
                // that reply stalls.
                return ranges.size() == 2 ? response.pauseAfter(FIRST_PART, serverGoOn) : response;
            }
        });
        String url = server.url() + "/m/Service/ClientDownloadServlet?osType=3";
        File saved = new File(context.getFilesDir(), "client.apk");
        MPDownloadManager manager = MPDownloadManager.getInstance(context);

        Listener first = new Listener();
        manager.startBPDownload(url, null, "POST", saved.getPath(), first);
        // At least one progress report shows that body bytes are arriving before the pause.
        assertTrue(first.progress.await(10, TimeUnit.SECONDS));
        manager.pauseBPDownload(url);
        // The pause must have reported the download as canceled by the time pauseBPDownload
        // returns.
        assertEquals(url, first.canceled);
        // Releases the stalled reply so that it can end.
        serverGoOn.countDown();
        // Status 4 is what the stored row shows once the pause has taken effect.
        long kept = waitForPause(url).getCompleteSize();
        // No more than the 70000 bytes sent before the stall may have been kept.
        assertTrue(kept > 0 && kept <= FIRST_PART);

        Listener second = new Listener();
        manager.startBPDownload(url, null, "POST", saved.getPath(), second);
        assertTrue(second.done.await(10, TimeUnit.SECONDS));
        server.close();

        assertEquals(url, second.succeeded);
        // Each start sends a 0-0 request first. The resume then asks from the kept count onward;
        // for example, kept = 70000 gives "70000-199999".
        assertEquals("[0-0, 0-" + (SIZE - 1) + ", 0-0, " + kept + "-" + (SIZE - 1) + "]", ranges.toString());
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        // Status 2 is the stored state after the download succeeded.
        assertEquals(2, DownloadDao.getInstance(context).getLoadInfo(url, null).getDownloadStatus());
    }

    private DownloadInfo waitForPause(String url) throws Exception {
        // 200 tries of 25 ms each wait at most five seconds.
        for (int i = 0; i < 200; i++) {
            DownloadInfo range = DownloadDao.getInstance(context).getInfos(url, null).get(0);
            if (range.getDownloadStatus() == 4) {
                return range;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the download did not pause");
    }

    /**
     * Records the callbacks with latches and fields that the test thread can wait on and read.
     */
    private static class Listener implements IDownloadListener {
        final CountDownLatch progress = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the download thread writes these fields and the test thread reads them.
         */
        volatile String succeeded;
        volatile String canceled;

        @Override
        public void downloadProgress(String url, int percent, long fileSize) {
            progress.countDown();
        }

        @Override
        public void downloadSuccess(String url) {
            succeeded = url;
            done.countDown();
        }

        @Override
        public void downloadFailure(String url, int errorCode, String errorMsg) {
            // A failure also opens done, so the wait ends early and the check on succeeded reports
            // it.
            done.countDown();
        }

        @Override
        public void downloadCanceled(String url) {
            canceled = url;
        }
    }
}
