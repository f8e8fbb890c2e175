package com.huawei.it.ilearning.sales.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.WebViewActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoFullscreenActivity;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.picplay.PicPlayPagerAdapter;
import com.huawei.it.ilearning.sales.picplay.PicplayActivity;
import com.huawei.it.ilearning.sales.util.MDMHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import testsupport.Content;
import testsupport.StandIn;

/** A course's detail and learning it online: web pages, pictures and video. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest
{
    private static final String H = "http://127.0.0.1:8090/ilearningmobile/";

    /** The detail of a course as a list opens it, then its Learn button; the screen it starts. */
    static Intent learn(long id, String title) throws Exception
    {
        StandIn.signIn();
        Course c = new Course(1);
        c.setId(id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("course", c);
        CourseDetail d = Content.slowServer(() -> Robolectric.buildActivity(CourseDetail.class, open).setup().get());
        StandIn.await(() -> title.equals(((TextView) d.findViewById(R.id.center_txt)).getText().toString()));
        d.findViewById(R.id.ivw_play).performClick();
        // Robolectric records the started intent instead of launching it, so the caller builds the
        // player itself.
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void webCourseOpensInTheWebPlayerAndResumesAtTheLastPageRead() throws Exception
    {
        Intent web = learn(101, "Selling basics");
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        WebView page = (WebView) c.get().findViewById(R.id.webview);
        // Course 101 starts on its attachment, id 3, served by the download servlet.
        assertEquals(H + "servlet/attachementDownloadServlet?id=3", shadowOf(page).getLastLoadedUrl());
        // Acts as a tapped link, so page2 becomes the last page read.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, H + "page2.html"); // a link tapped
        // Destroying the player is what stores the page it was on.
        c.pause().stop().destroy();

        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The same intent on a new player now loads page2 instead of the attachment.
        assertEquals(H + "page2.html", shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pictureCourseOpensInThePicturePlayer() throws Exception
    {
        Intent pictures = learn(106, "Shelf pictures");
        assertEquals(PicplayActivity.class.getName(), pictures.getComponent().getClassName());
        PicplayActivity p = Robolectric.buildActivity(PicplayActivity.class, pictures).setup().get();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.pic_pager)).getAdapter().getCount());
    }

    @Test
    public void videoCourseStreamsInTheFullScreenPlayer() throws Exception
    {
        Intent video = learn(108, "Store tour video");
        VideoFullscreenActivity v = Robolectric.buildActivity(VideoFullscreenActivity.class, video).setup().get();
        // The video is streamed from the server URL rather than played from a local file.
        assertEquals(H + "servlet/attachementDownloadServlet?id=5", shadowOf((VideoView) v.findViewById(R.id.surface_view)).getVideoPath());
    }

    /** A detail that comes while the user is briefly away from the course is shown on return. */
    @Test
    public void detailThatCameWhileTheUserWasAwayIsShownOnReturn() throws Exception
    {
        StandIn.signIn();
        Course c = new Course(1);
        c.setId(101);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("course", c);
        // The screen is stopped right after setup, so the server's answer arrives while it is
        // stopped.
        ActivityController<CourseDetail> d = Content.slowServer(() -> Robolectric.buildActivity(CourseDetail.class, open).setup().pause().stop());
        StandIn.settle(); // the answer comes while the screen is stopped
        d.start().resume();
        StandIn.await(() -> "Selling basics".equals(((TextView) d.get().findViewById(R.id.center_txt)).getText().toString()));
        // show is BaseActivity's wait dialog; it must be closed once the late detail is shown.
        assertFalse(((BaseActivity) d.get()).show.isShowing()); // the wait dialog
    }

    /** Leaving a downloaded picture course deletes the pictures it unpacked into the picture cache. */
    @Test
    public void leavingADownloadedPictureCourseDeletesItsUnpackedPictures() throws Exception
    {
        StandIn.signIn();
        // A plain Activity serves as the context for CourseBizImpl, so the screen it starts can be
        // read from its shadow.
        Activity downloads = Robolectric.buildActivity(Activity.class).setup().get();
        Store db = StandIn.server().store;
        File zip = File.createTempFile("pictures", ".zip"), kept = File.createTempFile("pictures", ".enc");
        // Writes the bytes of the Store's guide.zip file, the picture archive the course uses.
        Files.write(zip.toPath(), db.fileBytes(db.find("files", "name", "guide.zip")));
        MDMHelper.encrypt(zip.getPath(), kept.getPath()); // as a finished download keeps it
        Course pictures = new Course(1);
        pictures.setType(2);
        pictures.setTitle("Shelf pictures");
        new CourseBizImpl(downloads).playCourse4Downloaded(pictures, kept.getPath(), null, 0);

        ActivityController<PicplayActivity> p = Robolectric.buildActivity(PicplayActivity.class, shadowOf(downloads).getNextStartedActivity()).setup();
        PicPlayPagerAdapter pages = (PicPlayPagerAdapter) ((ViewPager) p.get().findViewById(R.id.pic_pager)).getAdapter();
        assertEquals(1, pages.getCount());
        // picUrl of the first page is the path of the picture unpacked from the archive.
        File shown = new File(pages.getItem(0).getArguments().getString("picUrl"));
        assertTrue(shown.exists());
        // Destroying the player is what deletes the unpacked picture.
        p.pause().stop().destroy();
        assertFalse("the unpacked picture is deleted", shown.exists());
    }
}
