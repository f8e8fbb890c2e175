package com.huawei.it.ilearning.sales.activity.mylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.WebViewActivity;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.activity.video.VideoFullscreenActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.OnDownloadListener;

import huawei.ilearning.apps.iapp.IAppHomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;
import testsupport.StandIn;

/** Download a course from its detail screen, find it among the downloads, play it offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
    /** A device with a card of free space, on Wi-Fi. */
    @Before
    public void device()
    {
        wifi(true);
    }

    /**
     * Reports a connected network either way; only its type changes, Wi-Fi when on, mobile data
     * otherwise, so the downloader reacts to the type and not to a lost connection.
     */
    static void wifi(boolean on)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The position of the download of that title (the list holds what this process has downloaded). */
    static int row(ListView list, String title)
    {
        // The adapter is read on each pass, so a list refilled between polls is searched as it
        // stands.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Every row must be a DownloadTask; any other item fails the cast.
            if (title.equals(((DownloadTask) list.getAdapter().getItem(i)).getCourse().getTitle()))
            {
                return i;
            }
        }
        // -1 when no row has the title; the awaits test row(...) >= 0 before reading the row.
        return -1;
    }

    @Test
    public void courseDownloadedAndPlayedOffline() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        UserCentre.open(R.id.lly_download, MyDownload.class); // the main screen starts the downloader
        CourseDetail detail = UserCentre.course(101);
        UserCentre.awaitShown(detail, "Selling basics");
        detail.findViewById(R.id.ivw_download).performClick();
        assertEquals(detail.getString(R.string.l_add_download), StandIn.toast());
        StandIn.settle(); // the download's record is written before the next main screen restarts the downloader from it

        MyDownload downloads = UserCentre.open(R.id.lly_download, MyDownload.class);
        ListView list = (ListView) downloads.findViewById(R.id.download_listview);
        // The row is looked up once, so the download must already be listed when the screen opens.
        DownloadTask task = (DownloadTask) list.getAdapter().getItem(row(list, "Selling basics"));
        // The download runs off the test thread, so its state is polled until DONE rather than
        // read once.
        StandIn.await(() -> task.getState() == DownloadTask.State.DONE);
        // A finished file sits under DownloadManager.DIRECTORY by the task's file name.
        File file = new File(DownloadManager.DIRECTORY, task.getFileName());
        assertTrue(file.length() > 0);

        shadowOf(list).performItemClick(row(list, "Selling basics"));
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        // Both paths go through File so they compare in the same normalised form.
        assertEquals(file.getPath(), new File(play.getStringExtra("localFilePath")).getPath());
        WebViewActivity player = Robolectric.buildActivity(WebViewActivity.class, play).setup().get();
        String page = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, new File(page.replace("file://", "")).isFile());

        // the next start of the main screen restarts the downloader, which restores the downloads from DOWNLOAD_INFO
        ListView restored = (ListView) UserCentre.open(R.id.lly_download, MyDownload.class).findViewById(R.id.download_listview);
        // The restored list fills asynchronously, so both the row's presence and its DONE state
        // are awaited on every poll.
        StandIn.await(() -> row(restored, "Selling basics") >= 0
                && ((DownloadTask) restored.getAdapter().getItem(row(restored, "Selling basics"))).getState() == DownloadTask.State.DONE);
    }

    /** A video folder: pick its videos, download them, open the folder among the downloads, play a video offline. */
    @Test
    public void folderPickedDownloadedAndPlayed() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        UserCentre.open(R.id.lly_download, MyDownload.class);
        Course c = new Course(3);
        c.setId(102);
        VideoDetail folder = UserCentre.detail(VideoDetail.class, c);
        UserCentre.awaitShown(folder, "Phone tour");
        folder.findViewById(R.id.ivw_download).performClick();
        // A folder's download button opens a picker of its videos instead of downloading at once.
        DownloadDetialActivity pick = PractiseTest.next(folder, DownloadDetialActivity.class, "Tablet tour").get();
        pick.findViewById(R.id.download_detial_btn_download).performClick();
        assertEquals(pick.getString(R.string.l_add_download), StandIn.toast());
        StandIn.settle();

        MyDownload downloads = UserCentre.open(R.id.lly_download, MyDownload.class);
        ListView folders = (ListView) downloads.findViewById(R.id.download_listview);
        // The downloads list shows the folder as one row; its videos are on a second screen.
        shadowOf(folders).performItemClick(row(folders, "Product videos"));
        MyDownloadSecond videos = PractiseTest.next(downloads, MyDownloadSecond.class, "").get();
        ListView list = (ListView) videos.findViewById(R.id.download_listview);
        StandIn.await(() -> row(list, "Tablet tour") >= 0
                && ((DownloadTask) list.getAdapter().getItem(row(list, "Tablet tour"))).getState() == DownloadTask.State.DONE);
        shadowOf(list).performItemClick(row(list, "Tablet tour"));
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), play.getComponent().getClassName());
        // playUrl holds a local path; File.length() is 0 for a missing file, so this proves the
        // video is on disk.
        assertTrue(new File(play.getStringExtra("playUrl")).length() > 0);
    }

    /** Off Wi-Fi the network receiver of a home screen (here the light-app home's) holds the queued downloads and says so; back on Wi-Fi they go on. */
    @Test
    public void downloadsHeldOffWifiAndResumedOnIt() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        // Setting up a home screen registers its network receiver, which the broadcasts below
        // reach.
        Robolectric.buildActivity(IAppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), IAppHomeActivity.class)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", 245)).setup();
        DownloadManager manager = DownloadManager.getInstance();
        // At the limit the new task is queued, not started.
        manager.DOWNLOAD_COUNT.set(DownloadManager.MAX_DOWNLOAD_COUNT); // three downloads already running
        Course c = new Course(1);
        c.setId(106);
        c.setDownloadUrl("4");
        c.setByteSize("348");
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), c);
        task.setFile(true);
        manager.addTask(task);
        // Waits until the queued task's list has been saved.
        StandIn.await(() -> manager.saveDownlists.contains(manager.getMainTaskList()));
        StandIn.settle(); // the downloader's loops (one per main screen opened in this process) wait again

        wifi(false);
        // Changing the shadow's network notifies no receiver, so the connectivity broadcast is
        // sent by hand.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await(() -> RuntimeEnvironment.getApplication().getString(R.string.l_download_wifi_break).equals(StandIn.toast()));
        // Off Wi-Fi the held task no longer counts as waiting.
        assertEquals(0, manager.getMainTaskList().getWaitTaskCount());

        wifi(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs pending main-thread work so the receiver has requeued the task before it is
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getMainTaskList().getWaitTaskCount());
        // Below the limit, performTask may start the held task.
        manager.DOWNLOAD_COUNT.set(1);
        manager.performTask(); // one of the three ends
        StandIn.await(() -> task.getState() == DownloadTask.State.DONE);
    }

    /** A download whose cache file already holds the whole file (the server refuses the range past its end) reports a break. */
    @Test
    public void downloadWithItsWholeFileCachedReportsABreak() throws Exception
    {
        StandIn.signIn("test2", "test2pass");
        Robolectric.buildActivity(IAppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), IAppHomeActivity.class)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", 245)).setup();
        Course c = new Course(1);
        c.setId(106);
        c.setDownloadUrl("4");
        c.setByteSize("348");
        Store store = StandIn.server().store;
        // an earlier run's download wrote the whole file to its cache, which was never moved to the downloads
        File cached = new File(DownloadManager.CACHE, new DownloadTask(RuntimeEnvironment.getApplication(), c).getFileName());
        // With the whole file cached, the resumed request asks for a range starting at the file's
        // end.
        Files.write(cached.toPath(), store.fileBytes(store.find("files", "id", 4)));
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), c);
        // The listener runs on the download thread; an AtomicReference carries the message to the
        // polling test thread.
        AtomicReference<String> broke = new AtomicReference<>();
        task.setOnDownloadListener(new OnDownloadListener.OnDownLoadAdapter()
        {
            @Override
            public void onBreak(String msg)
            {
                broke.set(msg);
            }
        });
        task.setFile(true);
        DownloadManager manager = DownloadManager.getInstance();
        manager.addTask(task);
        // The cleanup runs even when no break arrives, so no leftover download is restored by a
        // later main screen.
        try
        {
            StandIn.await(() -> broke.get() != null);
        }
        finally
        {
            StandIn.settle(); // the download's record is written
            manager.delete(task); // as a user deletes the row: the next main screen restores no such download
        }
        // The break carries the generic download-failure text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.l_download_fail), broke.get());
    }
}
