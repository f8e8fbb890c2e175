/*
 * Opens CaseDetailActivity with a case id passed as an intent extra. It checks the title, author,
 * rating, related cases, favouriting, and the attachment picker that hands a file to
 * CasesBrowserActivity's web view. A second test recreates the settled activity as a rotation
 * would and expects the related list again. A third passes an id of 999 and expects a toast
 * followed by the screen finishing.
 */
package huawei.ilearning.apps.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIn;

/** A case's detail, related cases, favourite and its attachments in CasesBrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaseDetailTest {

    @Test
    public void aCaseShowsItsDetailRelatedCasesAndOpensAnAttachment() throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class).putExtra("intent_extra_case_id", 1);
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.header_title);
        // The title is awaited rather than asserted because the case detail is not yet shown when
        // setup returns. The author is read only once the title matches.
        StandIn.await(() -> "Winning a mall store".equals(title.getText().toString()));
        assertEquals("Test Two", ((TextView) detail.findViewById(R.id.tvw_author)).getText().toString());
        TextView score = (TextView) detail.findViewById(R.id.tvw_rating_value);
        StandIn.await(() -> score.getText().toString().matches("\\d+\\.\\d")); // from the comments tab
        ListView related = (ListView) detail.findViewById(R.id.lvw_case);
        StandIn.await(() -> related.getAdapter() != null && related.getAdapter().getCount() == 1); // Tablet week shares a label

        detail.findViewById(R.id.ivw_favorite).performClick();
        // startsWith is used because the toast may carry more text after the success string.
        StandIn.await(() -> StandIn.toast() != null);
        assertTrue(StandIn.toast().startsWith(detail.getString(R.string.l_favourite_success)));

        detail.findViewById(R.id.ivw_play).performClick(); // two files: the picker
        // Moving the main looper clock by 50 ms runs the posted work, so the file picker popup
        // exists when getLatestPopupWindow is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PopupWindow files = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) files.getContentView().findViewById(R.id.lly_file)).getChildAt(0).performClick();
        // The first row of the picker's lly_file container was clicked. The intent it started is
        // built into a CasesBrowserActivity, whose web view must then load that file's servlet
        // address.
        Intent browse = shadowOf(detail).getNextStartedActivity();
        CasesBrowserActivity browser = Robolectric.buildActivity(CasesBrowserActivity.class, browse).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.wvw_case);
        StandIn.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("attachementDownloadServlet?id=11")); // plan.pdf
    }

    @Test
    public void aCaseRecreatedAfterARotationShowsItsRelatedCasesAgain() throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class).putExtra("intent_extra_case_id", 1);
        ActivityController<CaseDetailActivity> screen = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup();
        StandIn.settle();
        // recreate runs the destroy and create cycle of a configuration change on the same
        // controller. The list is looked up again in the new instance, because the old instance's
        // views are no longer on screen.
        CaseDetailActivity again = screen.recreate().get();
        ListView related = (ListView) again.findViewById(R.id.lvw_case);
        StandIn.await(() -> related.getAdapter() != null && related.getAdapter().getCount() == 1);
    }

    @Test
    public void aWithdrawnCaseClosesTheScreen() throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class).putExtra("intent_extra_case_id", 999);
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        StandIn.await(() -> StandIn.toast() != null);
        // The screen is expected to close some time after its toast, so the looper clock is moved
        // 600 ms before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(detail.isFinishing());
    }
}
