/*
 * Opens the Cases module in the main screen and waits for the all-cases page to hold three cases.
 * It then presses the classify button and builds the classify screen from the intent that button
 * started. Choosing a root and then a label must close that screen, and the all-cases list is then
 * expected to reload with the two cases under that label. The helper lays out a list tall enough
 * to create its rows and taps the row whose text matches.
 */
package huawei.ilearning.apps.cases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import huawei.ilearning.apps.Screens;
import huawei.ilearning.apps.cases.fragment.CasesHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** The all-cases list filtered by a label chosen in CaseClassifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaseClassifyTest {

    @Test
    public void aChosenLabelReloadsTheListWithItsCases() throws Exception {
        StandIn.signIn();
        ActivityController<MainActivity> main = Screens.main("Cases");
        MainActivity host = main.get();
        CasesHomeFragment home = (CasesHomeFragment) Screens.module(main);
        // Page 1 of the module's pager is the all-cases page, found with CasesHomeTest's helpers.
        Fragment all = CasesHomeTest.page(home, 1);
        ListView cases = CasesHomeTest.list(all);
        StandIn.await(() -> cases.getAdapter().getCount() == 3);

        all.getView().findViewById(R.id.btn_classfy).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        CaseClassifyActivity classify = Robolectric.buildActivity(CaseClassifyActivity.class, intent).setup().get();
        // Each side of the classify screen is a container whose inner list carries the platform
        // list id.
        ListView roots = (ListView) classify.findViewById(R.id.classify_left_list).findViewById(android.R.id.list);
        StandIn.await(() -> roots.getAdapter().getCount() > 1);
        choose(roots, "Products");
        ListView labels = (ListView) classify.findViewById(R.id.case_classify_right_list).findViewById(android.R.id.list);
        choose(labels, "Phones");
        // Choosing a label closes the classify screen; the filtered reload is then checked in the
        // main screen.
        assertEquals(true, classify.isFinishing());

        StandIn.await(() -> cases.getAdapter().getCount() == 2); // the cases filed under Phones
        main.destroy();
    }

    /** Taps the row showing that name. */
    private static void choose(ListView list, String name) {
        list.measure(0, 0);
        // A layout 2000 pixels high creates row views for the shown rows, since getChildAt only
        // returns rows that have been laid out.
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.listText)).getText().toString())) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The failure names the missing row, rather than leaving a later null error to explain it.
        throw new AssertionError("no row " + name);
    }
}
