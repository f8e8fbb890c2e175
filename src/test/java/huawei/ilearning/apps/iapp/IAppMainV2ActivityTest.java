/*
 * Tests the sales app's main screen against the backend's data for two accounts: the learning home
 * strips and banners, the knowledge base tab, search, and the personal centre. open signs an
 * account in, stores the chosen language index and builds the screen with the login's extras. The
 * helpers here are shared with IAppHomeActivityTest: started pops and checks the next intent a
 * screen started, courseId reads the course it carries, and text and cell read labels. Checks rely
 * on the course ids and titles that each account's data holds.
 */
package huawei.ilearning.apps.iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyDownload;
import com.huawei.it.ilearning.sales.activity.mylearning.MyFavorite;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.iapp.entity.IAppHomeEntity;
import huawei.ilearning.apps.iapp.widge.PullToRefreshListView;
import huawei.ilearning.apps.trainingplan.TrainingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Content;
import testsupport.StandIn;

/** The sales app's main screen as the login screen opens it: learning home, knowledge base, search, personal centre. */
@RunWith(RobolectricTestRunner.class)
public class IAppMainV2ActivityTest {
    /** Signs the account in, chooses the language (key_language_index) and opens the main screen with the login's extras. */
    static IAppMainV2Activity open(String account, int language) throws Exception {
        // Each account's password is its name plus "pass", so test1 signs in with test1pass.
        StandIn.signIn(account, account + "pass");
        Context c = RuntimeEnvironment.getApplication();
        // The index is stored before the screen is built, so it is already in place during setup.
        SharedPreferencesUtil.putInt(c, "key_language_index", language);
        Intent i = new Intent(c, IAppMainV2Activity.class).putExtra("com.huawei.ilearning.it.shortcut.intent_single", true)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", 245).putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", "28312");
        return Robolectric.buildActivity(IAppMainV2Activity.class, i).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    /** The screen the activity started last, or null. */
    static Intent started(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns. Each started screen is therefore
        // checked once, and the next call sees the following one.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (screen != null) {
            // With a target given, a tap that started nothing fails the test here; passing null
            // checks for that case instead.
            assertEquals(screen.getName(), i.getComponent().getClassName());
        }
        return i;
    }


    /** The n-th cell of a grid of rows (the knowledge base renumbers its cells' ids). */
    static String cell(ViewGroup grid, int n) {
        // Rows hold four cells each: n=5 reads row 5/4=1, cell 5%4=1, and n=3 reads the last cell
        // of row 0.
        return ((TextView) ((ViewGroup) grid.getChildAt(n / 4)).getChildAt(n % 4)).getText().toString().trim();
    }

    static long courseId(Intent i) {
        // The course travels as a serialized Course under "course"; only its id is compared.
        return ((Course) i.getSerializableExtra("course")).getId();
    }

    @Test
    public void learningHomeShowsTopicStripsAndBannersAndOpensWhatIsTapped() throws Exception {
        IAppMainV2Activity a = open("test1", -1);
        ViewGroup products = a.findViewById(R.id.ll_last_product), pager = a.findViewById(R.id.viewpager_focus_iapp);
        // Both product strips and at least three banner pages must be in place before any tap.
        StandIn.await(() -> products.getChildCount() > 0 && pager.getChildCount() > 2);
        assertEquals("Phones", text(products, R.id.tv_title0));
        assertEquals("Check", text(products, R.id.tv_title1));
        assertEquals(a.getString(R.string.l_new_product), text(a.getWindow().getDecorView(), R.id.tv_new_product));
        products.findViewById(R.id.rl_left).performClick();
        assertEquals(101, courseId(started(a, CourseDetail.class)));
        // This group's tap leads straight to its exam's task screen, with activity id 103, rather
        // than to a course.
        products.findViewById(R.id.rl_right).performClick(); // the group opens with its exam
        assertEquals("103", started(a, MyTaskDetailActivity.class).getStringExtra("intent_activityId"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View banner = pager.getChildAt(i).findViewById(R.id.img_focus_patch);
            banner.performClick();
            // Each banner's tag holds its entry. Only the one titled "Shelf pictures" links to
            // course 106, and every other banner must start nothing.
            if ("Shelf pictures".equals(((IAppHomeEntity) banner.getTag()).il_title)) {
                assertEquals(106, courseId(started(a, CourseDetail.class)));
            } else {
                assertNull(started(a, null)); // a banner without a link opens nothing
            }
        }
    }

    @Test
    public void knowledgeBaseListsTheChosenSubcategoryAndATopicsCourses() throws Exception {
        IAppMainV2Activity a = open("test1", -1);
        ((ViewGroup) a.findViewById(R.id.tabMainView)).getChildAt(1).performClick();
        ViewGroup subs = a.findViewById(R.id.ll_child_category);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_to_ref)).listView;
        // The second tab shows the knowledge base, whose list holds one entry for the first
        // subcategory.
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Product knowledge", cell(a.findViewById(R.id.ll_category), 0));
        assertEquals("Selling basics", cell(subs, 0));
        assertEquals("New products", cell(subs, 1));
        ((ViewGroup) subs.getChildAt(0)).getChildAt(1).performClick(); // a topic: its courses
        // Once the topic is tapped, the list holds five courses; row 1 is a video and opens
        // VideoDetail with course 102.
        StandIn.await(() -> list.getAdapter().getCount() == 5);
        list.performItemClick(null, 1, 0);
        assertEquals(102, courseId(started(a, VideoDetail.class)));
    }

    /** Once the knowledge base has loaded, tapping the header toggle folds the categories away. */
    @Test
    public void knowledgeBaseHeaderFoldsOnceTheFirstListHasLoaded() throws Exception {
        IAppMainV2Activity a = open("test1", -1);
        ((ViewGroup) a.findViewById(R.id.tabMainView)).getChildAt(1).performClick();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_to_ref)).listView;
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        // The fold toggle works only after this first list has loaded, which the wait above
        // ensures.
        a.findViewById(R.id.rlt_up_down).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the fold's animation
        // After folding, the toggle's label changes to the "look at categories" text.
        assertEquals(a.getString(R.string.l_look_category), text(a.getWindow().getDecorView(), R.id.tv_up_down));
    }

    @Test
    public void knowledgeBaseKeepsOnlyTheEntriesOfTheLanguagesCountry() throws Exception {
        IAppMainV2Activity a = open("test2", 3); // Spanish: entries titled "SP-…"
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_to_ref)).listView;
        // The filtered knowledge base still loads one entry into its list.
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        ViewGroup categories = a.findViewById(R.id.ll_category);
        assertEquals("Habilidades", cell(categories, 0)); // "Skills"; "Product knowledge" has no Spanish entry
        // The first row's second cell is invisible, since only one category is left after the
        // filter.
        assertEquals(View.INVISIBLE, ((ViewGroup) categories.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals("Ventas en tienda", cell(a.findViewById(R.id.ll_child_category), 0));
        list.performItemClick(null, 0, 0);
        // The kept entry opens course 107.
        assertEquals(107, courseId(started(a, CourseDetail.class)));
    }

    @Test
    public void searchOpensTheResultsDetailAndRefusesAnEmptyKeyword() throws Exception {
        IAppMainV2Activity a = open("test1", -1);
        a.findViewById(R.id.btn_search).performClick();
        SalesSearchActivity s = Robolectric.buildActivity(SalesSearchActivity.class, started(a, SalesSearchActivity.class)).setup().get();
        s.findViewById(R.id.btn_search).performClick();
        // An empty keyword is refused with a toast and no search.
        assertEquals(s.getString(R.string.l_not_empty), StandIn.toast());
        ((EditText) s.findViewById(R.id.et_search)).setText("display");
        s.findViewById(R.id.btn_search).performClick();
        ListView results = s.findViewById(R.id.search_result_lst);
        StandIn.await(() -> results.getAdapter().getCount() > 0);
        // Only one result is expected; the wait ends at the first result, and the count then pins
        // it to exactly one.
        assertEquals(1, results.getAdapter().getCount()); // the book; the practice "Display practice" is no search result
        results.performItemClick(null, 0, 0);
        Intent book = started(s, BookDetailActivity.class);
        // The book result opens its detail with book id 3 and passes the keyword on under "key".
        assertEquals(3, book.getIntExtra("intent_extra_book_id", -1));
        assertEquals("display", book.getStringExtra("key"));
    }

    @Test
    public void personalCentreLinksOpenTheirScreens() throws Exception {
        IAppMainV2Activity a = open("test1", 0); // Chinese: with the training plan
        // Pairs of a link's view id and the screen it must start, walked in this order.
        Object[][] links = {{R.id.lly_download, MyDownload.class}, {R.id.lly_comment, CommentActivity.class},
                {R.id.lly_favorite, MyFavorite.class}, {R.id.lly_history, RecordsActivity.class}, {R.id.lly_plan, TrainingActivity.class},
                {R.id.lly_test, TopicDetailActivity.class}, {R.id.lly_setting, SettingActivity.class}};
        for (Object[] l : links) {
            a.findViewById((Integer) l[0]).performClick();
            Intent i = started(a, (Class<?>) l[1]);
            // The exam link's topic is checked only by its course id. Every other screen is built
            // from its intent and must not finish at once; the class name serves as the failure
            // message.
            if (l[1] == TopicDetailActivity.class) {
                assertEquals(4924, courseId(i)); // the exam topic of the language
            } else {
                Activity screen = Robolectric.buildActivity(((Class<?>) l[1]).asSubclass(Activity.class), i).setup().get();
                assertFalse(l[1].toString(), screen.isFinishing());
            }
        }
    }

    @Test
    public void examTopicFollowsTheLanguageAndThePlanIsForChineseOnly() throws Exception {
        IAppMainV2Activity a = open("test2", -1);
        // For this account's language, the training plan link is gone and the exam link opens
        // topic 4925 instead of 4924.
        assertEquals(View.GONE, a.findViewById(R.id.lly_plan).getVisibility());
        a.findViewById(R.id.lly_test).performClick();
        Intent i = started(a, TopicDetailActivity.class);
        assertEquals(4925, courseId(i));
        TopicDetailActivity topic = Content.slowServer(() -> Robolectric.buildActivity(TopicDetailActivity.class, i).setup().get());
        // The wait ends either when the topic screen finishes or when it shows its title, and the
        // assertion below then rules out the finishing case.
        StandIn.await(() -> topic.isFinishing() || "Exam topic".equals(text(topic.getWindow().getDecorView(), R.id.center_txt)));
        assertFalse(topic.isFinishing());
    }
}
