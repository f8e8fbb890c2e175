/*
 * Runs the Video module against the stub server. folder() opens the first folder and waits for its
 * first section's title. The tests then play that section, seek, and reopen the folder to check
 * that the position was kept. They also fire completion to check the move to the next section, and
 * decrypt a downloaded file into a copy that the player reads. Content.close after each test ends
 * the screens Content opened.
 */
package com.huawei.it.ilearning.sales.activity.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.MDMHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Content;
import testsupport.StandIn;

/** Video folders, a folder's videos played in VideoDetail through the Vitamio
 * stand-in, resumed from MY_DB, and a downloaded video in VideoFullscreenActivity through VideoPlayProxy. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest
{
    @After
    public void close()
    {
        Content.close();
    }

    /**
     * This is the stub server's attachment with id 5. Both sections of the folder play this same
     * address below, so only the title shows that the section changed.
     */
    private static final String FILE5 = "http://127.0.0.1:8090/ilearningmobile/servlet/attachementDownloadServlet?id=5";

    /** The Video module's first folder, opened as its list opens it. */
    private static ActivityController<VideoDetail> folder() throws Exception
    {
        ActivityController<VideoDetail> c = Content.first(MainActivity.VIDEO, R.id.course_list, "Product videos", VideoDetail.class);
        // folder() returns only once the title bar reads "Phone tour", so callers may tap play
        // straight away.
        StandIn.await(() -> "Phone tour".equals(((TextView) c.get().findViewById(R.id.center_txt)).getText().toString()));
        return c;
    }

    @Test
    public void folderPlaysItsFirstVideoAndResumesWhereItWasLeft() throws Exception
    {
        ActivityController<VideoDetail> c = folder();
        VideoView player = (VideoView) c.get().findViewById(R.id.surface_view);
        c.get().findViewById(R.id.ibtn_video_play).performClick();
        assertEquals(FILE5, shadowOf(player).getVideoURIString());
        player.seekTo(7000); // the user drags the seek bar
        StandIn.settle();
        // The second open depends on this settle-then-teardown order. Clicking play again must put
        // the player back at 7000 ms.
        c.pause().stop().destroy();

        ActivityController<VideoDetail> again = folder();
        VideoView player2 = (VideoView) again.get().findViewById(R.id.surface_view);
        again.get().findViewById(R.id.ibtn_video_play).performClick();
        assertEquals(7000, player2.getCurrentPosition());
    }

    @Test
    public void finishedVideoMovesOnToTheNextSection() throws Exception
    {
        ActivityController<VideoDetail> c = folder();
        VideoView player = (VideoView) c.get().findViewById(R.id.surface_view);
        c.get().findViewById(R.id.ibtn_video_play).performClick();
        Thread.sleep(1000); // sections change at most once a second
        // The completion listener that the screen set on the VideoView is called directly, with
        // null for the media player.
        shadowOf(player).getOnCompletionListener().onCompletion(null); // as the platform player reports it
        assertEquals("Tablet tour", ((TextView) c.get().findViewById(R.id.center_txt)).getText().toString());
        assertEquals(FILE5, shadowOf(player).getVideoURIString());
    }

    @Test
    public void downloadedVideoIsDecryptedToTheCacheAndPlayedFromThere() throws Exception
    {
        StandIn.signIn();
        Activity downloads = Robolectric.buildActivity(Activity.class).setup().get();
        // The four plain bytes are encrypted into kept. playCourse4Downloaded is handed that path,
        // as it would be for a download on disk.
        File plain = File.createTempFile("tour", ".mp4"), kept = File.createTempFile("tour", ".enc");
        Files.write(plain.toPath(), new byte[] {1, 2, 3, 4});
        MDMHelper.encrypt(plain.getPath(), kept.getPath());
        Course video = new Course(4);
        video.setTitle("Phone tour");
        // The player screen is started from the downloads activity, and its intent is read back
        // from that activity's shadow just below.
        new CourseBizImpl(downloads).playCourse4Downloaded(video, kept.getPath(), null, 0);

        Intent play = shadowOf(downloads).getNextStartedActivity();
        VideoFullscreenActivity full = Robolectric.buildActivity(VideoFullscreenActivity.class, play).setup().get();
        VideoView player = (VideoView) full.findViewById(R.id.surface_view);
        // The file at the path the VideoView received must read back as the original four bytes,
        // not the encrypted content of kept.
        StandIn.await(() -> shadowOf(player).getVideoPath() != null);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(shadowOf(player).getVideoPath()).toPath()));
    }
}
