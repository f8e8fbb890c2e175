/*
 * Drives the MOOC screens through Robolectric against the data StandIn.server() serves, signed in
 * before each test. It covers the course list from the left menu, course pages with follow, notify
 * and the different enrolment answers, and a class page where a video and slides move chapter
 * progress, credits and the certificate. It also covers notices, discussion through
 * SentCommentAcitvity, offline video downloads and the video player. Tests build each started
 * screen from its recorded intent with open. Any server data a test changes is put back in
 * finally.
 */
package huawei.ilearning.apps.mooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.activity.course.SentCommentAcitvity;
import com.huawei.it.ilearning.sales.activity.mylearning.DownloadDetialActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;
import com.huawei.it.ilearning.sales.fragment.LeftMenuItemVO;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.DownloadManager;

import huawei.ilearning.apps.mooc.fragment.MoocCourseListFragment;
import huawei.ilearning.apps.mooc.service.entity.MoocChapterVOEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocStatusWaitToSend;
import huawei.ilearning.apps.mooc.service.entity.Node;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;
import testsupport.StandIn;

/**
 * The MOOC jobs against the stand-in server, as test1 (stubs/stubserver/data.json:
 * courses 301 to 307; test1 is enrolled in classes 11, 12 and 13 of course 303).
 */
@RunWith(RobolectricTestRunner.class)
public class MoocJobsTest
{
    /**
     * Runs before every test, so each screen opens with a session. takeTheLastSeat signs in
     * another account over its own connection without touching this one.
     */
    @Before
    public void signIn() throws Exception
    {
        StandIn.signIn();
    }

    /** The MOOC page of the left menu lists the courses; a row opens the course. */
    @Test
    public void courseListOpensACourse() throws Exception
    {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = main.get();
        // courseList switches the main content to the MOOC list through the left menu and returns
        // it once its rows are there.
        ListView list = courseList(host);
        // getView with no recycled view inflates row 0 directly, so the row can be read without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Selling in two weeks", text(row, R.id.mooc_title));
        assertEquals("Teacher: A. TRAINER", text(row, R.id.mooc_teacher));
        // Course 301's class takes enrolments; course 306's opens them in 2098.
        assertEquals(R.drawable.icon_state_signing, icon(row, R.id.mooc_state));
        assertEquals(R.drawable.icon_state_waitingforsigning, icon(list.getAdapter().getView(5, null, list), R.id.mooc_state));
        tap(list, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MoocCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301L, detail.getLongExtra("intent_extra_mooc_course_id", 0));
        assertEquals(1, detail.getIntExtra("intent_extra_mooc_task_id", 0));
        main.destroy(); // its menus are single fragments that the next main screen takes over
    }

    /** A class whose enrolment start is a plain date, without a time, shows its status in the course list. */
    @Test
    public void aClassEnrollingFromAPlainDateShowsItsStatusInTheList() throws Exception
    {
        // The class record is changed while holding the store's lock, because the server may read
        // the store at the same moment. A date without a time is the case under test.
        JsonObject open = StandIn.server().store.find("moocClasses", "clazzId", 1);
        synchronized (StandIn.server().store)
        {
            open.addProperty("enrollBeginDate", "2024-01-01");
        }
        try
        {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ListView list = courseList(main.get());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Selling in two weeks", text(row, R.id.mooc_title));
            assertEquals(R.drawable.icon_state_signing, icon(row, R.id.mooc_state)); // enrolling, as the server says
            main.destroy();
        }
        finally
        {
            synchronized (StandIn.server().store)
            {
                // finally restores the value with its time part, so later tests see the store as
                // it was.
                open.addProperty("enrollBeginDate", "2024-01-01T00:00:00");
            }
        }
    }

    /** The course page shows details, outline and FAQ, and follows and unfollows the course. */
    @Test
    public void courseDetailShowsItsTabsAndFollows() throws Exception
    {
        MoocCourseDetailActivity a = open(MoocCourseDetailActivity.class, course(301, 1));
        // The action button shows Enroll only once the course has loaded, so waiting for it orders
        // the checks below after the load.
        StandIn.await(() -> "Enroll".equals(text(a, R.id.btn_mooc_course_action)));
        ListView outline = (ListView) a.findViewById(R.id.listView);
        StandIn.await(() -> outline.getAdapter().getCount() == 2);
        // Each outline row holds an ll_right group. Its first child is the week title and its
        // second carries the unit's tv_content.
        ViewGroup week = (ViewGroup) outline.getAdapter().getView(0, null, outline).findViewById(R.id.ll_right);
        assertEquals("Week 1", ((TextView) week.getChildAt(0)).getText().toString());
        assertEquals("Greeting", text(week.getChildAt(1), R.id.tv_content));
        // loaded returns null until the web view got data, so both FAQ and note are awaited before
        // their HTML is searched.
        StandIn.await(() -> loaded(a, R.id.mooc_fqa_content) != null && loaded(a, R.id.txt_note) != null);
        assertTrue(loaded(a, R.id.mooc_fqa_content).contains("Ask your trainer"));
        assertTrue(loaded(a, R.id.txt_note).contains("Greet, ask, close."));
        assertEquals("English A.", text(a, R.id.txt_language) + " " + text(a, R.id.txt_teacher));
        // A video cover: the picture comes from the course's attachment, the play button plays the video.
        ImageView cover = (ImageView) a.findViewById(R.id.ivw_pic);
        // A drawable made from a resource reports that resource id. Zero or less means the cover
        // was set from a loaded image, not from a drawable resource.
        StandIn.await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() <= 0);
        assertTrue(a.findViewById(R.id.ivw_play).isShown());
        a.findViewById(R.id.ivw_play).performClick();
        // The play button passes the attachment id "12" as the resource url extra of the activity
        // it starts.
        assertEquals("12", shadowOf(a).getNextStartedActivity().getStringExtra("intent_extra_mooc_res_url"));

        a.findViewById(R.id.ivw_attention).performClick();
        // background reads the drawable resource the follow button was given, which switches
        // between attetion_yes and attetion_no.
        StandIn.await(() -> background(a, R.id.ivw_attention) == R.drawable.attetion_yes);
        StandIn.settle(); // the course reloaded after the change, so a later reload cannot show the next change early
        a.findViewById(R.id.ivw_attention).performClick();
        StandIn.await(() -> background(a, R.id.ivw_attention) == R.drawable.attetion_no);
        assertEquals("Notice cancelled", ShadowToast.getTextOfLatestToast());
    }

    /** Before enrolment opens the button follows the course, and asks before it unfollows. */
    @Test
    public void notifyMeFollowsUntilCancelled() throws Exception
    {
        MoocCourseDetailActivity a = open(MoocCourseDetailActivity.class, course(306, 23));
        StandIn.await(() -> "Notify me".equals(text(a, R.id.btn_mooc_course_action)));
        a.findViewById(R.id.btn_mooc_course_action).performClick();
        StandIn.await(() -> "Cancel notice".equals(text(a, R.id.btn_mooc_course_action)));
        assertEquals("You will be notified when enrollment opens", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_mooc_course_action).performClick();
        // The confirm dialog is shown through a fragment transaction. executePendingTransactions
        // runs it now, so getLatestDialog returns that dialog.
        a.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        StandIn.await(() -> "Notify me".equals(text(a, R.id.btn_mooc_course_action)));
    }

    /** The enrol button's dialog enrols in the class shown; the page reloads into the class. */
    @Test
    public void enrolFromTheDialog() throws Exception
    {
        MoocCourseDetailActivity a = open(MoocCourseDetailActivity.class, course(304, 21));
        Dialog d = enrolDialog(a);
        assertEquals("Morning class 2098-01-08 0/30", text(d, R.id.tvw_mooc_enroll_class) + " "
                + text(d, R.id.mooc_start) + " " + text(d, R.id.mooc_count));
        d.findViewById(R.id.mooc_enroll_sure).performClick();
        StandIn.await(() -> "Enter class".equals(text(a, R.id.btn_mooc_course_action)));
        assertEquals("Enrolled", ShadowToast.getTextOfLatestToast());
        // After enrolment the same button enters the class, starting MoocClassDetailActivity with
        // class 21 as the task id.
        a.findViewById(R.id.btn_mooc_course_action).performClick();
        Intent study = shadowOf(a).getNextStartedActivity();
        assertEquals(MoocClassDetailActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(21, study.getIntExtra("intent_extra_mooc_task_id", 0));
    }

    /** A reviewed class and a class that filled up meanwhile each answer with their own message. */
    @Test
    public void enrolAnswersReviewAndFull() throws Exception
    {
        MoocCourseDetailActivity a = open(MoocCourseDetailActivity.class, course(305, 22));
        enrolDialog(a).findViewById(R.id.mooc_enroll_sure).performClick();
        StandIn.await(() -> "Enrollment under review".equals(text(a, R.id.btn_mooc_course_action)));
        assertEquals("Enrolled, waiting for review", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btn_mooc_course_action).isClickable());

        MoocCourseDetailActivity b = open(MoocCourseDetailActivity.class, course(307, 25));
        Dialog d = enrolDialog(b);
        // The dialog's list of classes (once the dialog is laid out): the other class does not take
        // enrolments yet.
        ShadowLooper.idleMainLooper();
        d.findViewById(R.id.tvw_mooc_enroll_class).performClick();
        PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A height above zero shows the popup was sized from the dialog laid out by the idle call
        // above.
        assertTrue(classes.isShowing() && classes.getHeight() > 0);
        ViewGroup rows = (ViewGroup) classes.getContentView().findViewById(R.id.lly_mooc_enroll_class);
        rows.getChildAt(0).findViewById(R.id.mooc_enroll_class_name).performClick();
        assertEquals("Later class", text(d, R.id.tvw_mooc_enroll_class));
        // The first row is the class not yet taking enrolments, so choosing it leaves the confirm
        // button unclickable. Choosing the second row makes it clickable again.
        assertFalse(d.findViewById(R.id.mooc_enroll_sure).isClickable());
        d.findViewById(R.id.tvw_mooc_enroll_class).performClick();
        rows.getChildAt(1).findViewById(R.id.mooc_enroll_class_name).performClick();
        assertTrue(d.findViewById(R.id.mooc_enroll_sure).isClickable());
        // Another account enrols over HTTP between the choice and the confirm. The confirm
        // therefore meets a full class and the page must show Class full.
        takeTheLastSeat("test2", "test2pass", 307, 25);
        d.findViewById(R.id.mooc_enroll_sure).performClick();
        StandIn.await(() -> "Class full".equals(text(b, R.id.btn_mooc_course_action)));
        assertEquals("The class is full", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the course page into the class; playing a video and viewing slides mark them done
     * at the server, the contents and the credits show it, and the passed class shows its
     * certificate.
     */
    @Test
    public void studyAClassToItsCertificate() throws Exception
    {
        MoocCourseDetailActivity c = open(MoocCourseDetailActivity.class, course(303, 11));
        StandIn.await(() -> "Start learning".equals(text(c, R.id.btn_mooc_course_action)));
        c.findViewById(R.id.btn_mooc_course_action).performClick();
        MoocClassDetailActivity a = open(MoocClassDetailActivity.class, shadowOf(c).getNextStartedActivity());
        ListView toc = contents(a);
        assertEquals(0, chapter(toc).finishPercent);
        // Tapping row 0 expands the chapter and row 1 the unit. Row 2 is then the unit's first
        // resource, the intro video.
        tap(toc, 0);
        tap(toc, 1);
        assertEquals("Intro video", text(toc.getAdapter().getView(2, null, toc), R.id.tvw_title));
        tap(toc, 2);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // Starting the video is enough for it to count as done. The chapter's finishPercent goes
        // from 0 to 50, and reaches 100 once the slides are viewed too.
        StandIn.await(() -> chapter(toc).finishPercent == 50);
        tap(toc, 3);
        Intent slides = shadowOf(a).getNextStartedActivity();
        assertEquals(WebPlayActivity.class.getName(), slides.getComponent().getClassName());
        // The credits are awaited at 3 once the slides have been opened as well.
        StandIn.await(() -> "3".equals(text(a, R.id.mooc_detail_score)));
        View certificate = a.findViewById(R.id.ivw_detail_certificate);
        // hasOnClickListeners keeps the click from happening before the passed class has wired up
        // the certificate.
        StandIn.await(() -> certificate.isShown() && certificate.hasOnClickListeners());
        StandIn.await(() -> chapter(toc).finishPercent == 100);
        certificate.performClick();
        ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.mooc_detail_certificate);
        // The enlarged certificate is awaited until its image is a BitmapDrawable, which is a
        // loaded picture rather than a resource.
        StandIn.await(() -> big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // The video gets its address from the server; the slides show with the mobile paths.
        VideoPlayActivity player = open(VideoPlayActivity.class, video);
        // String.valueOf turns a null path into text, so the check can run before the address has
        // arrived.
        StandIn.await(() -> String.valueOf(videoPath(player)).endsWith("attachementDownloadServlet?id=12"));
        WebPlayActivity page = open(WebPlayActivity.class, slides);
        assertTrue(loaded(page, R.id.webview).contains("/ilearningmobile/servlet/attachementDownloadServlet?id=1"));
    }

    /** A unit's play control plays its first unfinished resource and marks it done. */
    @Test
    public void unitPlayStartsTheFirstUnfinishedResource() throws Exception
    {
        MoocClassDetailActivity a = open(MoocClassDetailActivity.class, classPage(12));
        ListView toc = contents(a);
        tap(toc, 0);
        // qsc_play sits on the unit row, at position 1 once the chapter is expanded. It starts the
        // first resource not yet finished, here the intro video, and progress goes to 50.
        toc.getAdapter().getView(1, null, toc).findViewById(R.id.qsc_play).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals("Intro video", video.getStringExtra("intent_extra_mooc_res_title"));
        StandIn.await(() -> chapter(toc).finishPercent == 50);
    }

    /** Notices open in full, and the class discussion takes a topic and a reply to it. */
    @Test
    public void noticesAndDiscussion() throws Exception
    {
        MoocClassDetailActivity a = open(MoocClassDetailActivity.class, classPage(11));
        ListView notices = (ListView) a.findViewById(R.id.lst_affiche);
        StandIn.await(() -> notices.getAdapter().getCount() == 1);
        View notice = notices.getAdapter().getView(0, null, notices);
        // The notice body is awaited and trimmed because it is filled in after the row is built.
        StandIn.await(() -> "Watch the intro first.".equals(text(notice, R.id.txt_content).trim()));
        assertEquals("Week 1 opens 2024/01/08", text(notice, R.id.txt_title) + " " + text(notice, R.id.txt_date));
        notice.findViewById(R.id.llt_context).performClick();
        WebPlayActivity full = open(WebPlayActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("Week 1 opens 2024/01/08", text(full, R.id.txt_title) + " " + text(full, R.id.txt_date));
        assertTrue(loaded(full, R.id.webview).contains("<b>intro</b>"));

        ListView talk = (ListView) a.findViewById(R.id.listview);
        StandIn.await(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == 1);
        a.findViewById(R.id.lly_sent_comment).performClick();
        write(a, "Is the video long?");
        // The count goes from 1 to 3 after the topic and to 4 after the reply. The topic is read
        // at position 1 and the reply right after it at position 2.
        StandIn.await(() -> talk.getAdapter().getCount() == 3);
        View topic = talk.getAdapter().getView(1, null, talk);
        assertEquals("Is the video long? Reply(0)", text(topic, R.id.txt_content) + " " + text(topic, R.id.btn_apply));
        assertTrue(text(topic, R.id.txt_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        topic.findViewById(R.id.btn_apply).performClick();
        write(a, "About a minute.");
        StandIn.await(() -> talk.getAdapter().getCount() == 4);
        View reply = talk.getAdapter().getView(2, null, talk);
        // txt_toUser joins Reply with the topic's author and text, as in "Replytest1:Is the video
        // long?".
        assertEquals("About a minute. Replytest1:Is the video long?", text(reply, R.id.txt_content) + " " + text(reply, R.id.txt_toUser));
    }

    @Test
    public void aDiscussionTheServerFailsToListIsNotAskedForAgainAndAgain() throws Exception
    {
        AtomicInteger asked = new AtomicInteger();
        // While asked is not negative, this handler takes every getCommentListV2 request, counts
        // it and answers with StubServer.w1(0, "busy").
        StandIn.server().when("mobile/mooc/imccourse/getCommentListV2", q -> asked.get() >= 0, q -> {
            asked.incrementAndGet();
            return StubServer.w1(0, "busy");
        });
        try
        {
            open(MoocClassDetailActivity.class, classPage(11));
            StandIn.await(() -> asked.get() > 0);
            // The count is taken after one settle and must not grow over two more, so the screen
            // does not keep asking again for the list that failed.
            StandIn.settle();
            int answered = asked.get();
            StandIn.settle();
            StandIn.settle();
            assertEquals(answered, asked.get());
        }
        finally
        {
            asked.set(-1); // the server's own list again
        }
    }

    /** A class not started yet refuses posts; its videos go to the offline downloads. */
    @Test
    public void classNotStartedAndOfflineVideos() throws Exception
    {
        MoocClassDetailActivity a = open(MoocClassDetailActivity.class, classPage(13));
        ListView talk = (ListView) a.findViewById(R.id.listview);
        StandIn.await(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == 1);
        a.findViewById(R.id.lly_sent_comment).performClick();
        write(a, "Hello");
        // The refusal shows only as a toast, and the discussion keeps its single row.
        StandIn.await(() -> "The class has not started yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, talk.getAdapter().getCount());

        // contents is called only to wait for the class contents before the download button is
        // used.
        contents(a);
        a.findViewById(R.id.ivw_download).performClick();
        DownloadDetialActivity d = open(DownloadDetialActivity.class, shadowOf(a).getNextStartedActivity());
        ListView videos = (ListView) d.findViewById(R.id.download_detial_listView);
        Course video = (Course) videos.getAdapter().getItem(0);
        // The video entry's attachment id is awaited until it holds the servlet address for
        // attachment 12.
        StandIn.await(() -> String.valueOf(video.getAttachmentId()).endsWith("attachementDownloadServlet?id=12"));
        DownloadManager.getInstance().init(d); // as the sign-in screen does
        d.findViewById(R.id.download_detial_btn_download).performClick();
        assertEquals("Added to downloads", ShadowToast.getTextOfLatestToast());
        // The download also queues a row in the MoocStatusWaitToSend table. The checked string
        // joins the row count, class id and resource id: "1 13 3111" is one row for class 13,
        // resource 3111.
        DBUtil db = new DBUtil(d, MoocStatusWaitToSend.class);
        db.open(false);
        List<MoocStatusWaitToSend> waiting = db.queryAll();
        db.close();
        assertEquals("1 13 3111", waiting.size() + " " + waiting.get(0).classId + " " + waiting.get(0).resId);
    }

    /** VideoPlayActivity with a video address (url): it plays, pauses and closes at the end. */
    @Test
    public void videoPlaysPausesAndClosesAtTheEnd()
    {
        VideoPlayActivity v = open(VideoPlayActivity.class, new Intent().putExtra("url", "http://127.0.0.1:8090/lesson.mp4"));
        // ShadowVideoView records the path and the start and pause calls as states, so the
        // controls can be checked without playing any media.
        ShadowVideoView video = shadowOf((android.widget.VideoView) v.findViewById(R.id.surface_view));
        assertEquals("http://127.0.0.1:8090/lesson.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        v.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ibtn_video_play).getVisibility());
        v.findViewById(R.id.ibtn_video_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Calling the completion listener directly, as the end of playback would, must finish the
        // activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(v.isFinishing());
    }

    /**
     * The course id goes as a long extra and the class as an int task id, the same types the
     * course list puts in the intent it starts.
     */
    private static Intent course(long courseId, int classId)
    {
        return new Intent(RuntimeEnvironment.getApplication(), MoocCourseDetailActivity.class)
                .putExtra("intent_extra_mooc_course_id", courseId).putExtra("intent_extra_mooc_task_id", classId);
    }

    /**
     * Every class page here is for course 303, whose classes 11 to 13 test1 is enrolled in. A
     * fixed course name is passed as well.
     */
    private static Intent classPage(int classId)
    {
        return new Intent(RuntimeEnvironment.getApplication(), MoocClassDetailActivity.class)
                .putExtra("intent_extra_mooc_course_id", 303L).putExtra("intent_extra_mooc_task_id", classId)
                .putExtra("intent_extra_course_name", "Studying a class");
    }

    /**
     * setup takes the activity through create, start, post-create and resume and makes its window
     * visible, so its views are attached when it returns.
     */
    private static <T extends Activity> T open(Class<T> c, Intent in)
    {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /**
     * Waits for the Enroll label so that the click reaches a loaded page. The dialog returned is
     * the latest one shown.
     */
    private static Dialog enrolDialog(MoocCourseDetailActivity a) throws InterruptedException
    {
        StandIn.await(() -> "Enroll".equals(text(a, R.id.btn_mooc_course_action)));
        a.findViewById(R.id.btn_mooc_course_action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The class's contents once loaded: one chapter. */
    private static ListView contents(Activity a) throws InterruptedException
    {
        ListView toc = (ListView) a.findViewById(R.id.lvw_mooc_toc);
        StandIn.await(() -> toc.getAdapter() != null && toc.getAdapter().getCount() > 0);
        return toc;
    }

    /** Opens the MOOC page from the main screen's left menu and waits for its course list. */
    private static ListView courseList(MainActivity host) throws Exception
    {
        // LeftFragment.getInstance supplies the menu. The loop walks adapter items until the title
        // is MOOC and then taps that position.
        ListView menu = (ListView) LeftFragment.getInstance().getView().findViewById(R.id.left_menu_view);
        int mooc = 0;
        while (!"MOOC".equals(((LeftMenuItemVO) menu.getAdapter().getItem(mooc)).getItemTitle()))
        {
            mooc++;
        }
        tap(menu, mooc);
        // Idling the main looper lets the fragment change started by the menu tap complete before
        // mainContent is looked up.
        ShadowLooper.idleMainLooper();
        Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(f instanceof MoocCourseListFragment);
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        // At least seven rows are awaited, one for each of courses 301 to 307.
        StandIn.await(() -> list.getAdapter().getCount() >= 7);
        return list;
    }

    /**
     * Row 0 of the contents is the chapter node, and its getDate holds the MoocChapterVOEntity
     * whose finishPercent the tests watch.
     */
    private static MoocChapterVOEntity chapter(ListView toc)
    {
        return (MoocChapterVOEntity) ((Node) toc.getAdapter().getItem(0)).getDate();
    }

    /** Writes text in the comment screen the discussion opened, sends it and hands the result back. */
    private static void write(Activity a, String text)
    {
        // Takes the comment screen the discussion started and gives its field focus before typing.
        // After sending, it replays that screen's result into the opener through the same intent.
        Intent ask = shadowOf(a).getNextStartedActivity();
        SentCommentAcitvity s = open(SentCommentAcitvity.class, ask);
        EditText field = (EditText) s.findViewById(R.id.ett_comment);
        shadowOf(s).setCurrentFocus(field);
        field.setText(text);
        s.findViewById(R.id.lly_comment_sent).performClick();
        shadowOf(a).receiveResult(ask, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** Another user enrols at the server meanwhile, with a session of their own. */
    private static void takeTheLastSeat(String account, String password, int courseId, int classId) throws Exception
    {
        // Logs in over HTTP and keeps only the name=value part of Set-Cookie. It sends that cookie
        // with the registStudent request for the given course and class and requires a 200
        // response.
        HttpURLConnection in = (HttpURLConnection) new URL("http://127.0.0.1:8090/m/uniportal/service/LoginServlet").openConnection();
        in.setDoOutput(true);
        try (OutputStream out = in.getOutputStream())
        {
            out.write(("uid=" + account + "&password=" + password).getBytes("UTF-8"));
        }
        String session = in.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/ilearningmobile/services/mobile/mooc/imccourse/registStudent?il_courseId="
                + courseId + "&il_classId=" + classId).openConnection();
        c.setRequestProperty("Cookie", session);
        assertEquals(200, c.getResponseCode());
    }

    private static void tap(ListView list, int position)
    {
        // Inflates the row so the click handler gets a real view, and passes the position as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View v, int id)
    {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    private static String text(Activity a, int id)
    {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id)
    {
        return text(d.getWindow().getDecorView(), id);
    }

    private static int icon(View row, int id)
    {
        // Returns the resource id the row's image was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity a, int id)
    {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The HTML a web view of the screen was given, or null. */
    private static String loaded(Activity a, int id)
    {
        android.webkit.WebView w = (WebView) a.findViewById(id);
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    private static String videoPath(VideoPlayActivity v)
    {
        // Returns the path ShadowVideoView recorded for the player's surface view.
        return shadowOf((android.widget.VideoView) v.findViewById(R.id.surface_view)).getVideoPath();
    }
}
