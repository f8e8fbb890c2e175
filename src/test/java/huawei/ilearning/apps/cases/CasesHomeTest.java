/*
 * Tests the Cases module, both inside the main screen and hosted alone in a plain activity. Two
 * static helpers, which CaseClassifyTest also uses, fetch a pager page once its view exists and
 * the case list inside that page. The tests cover the list of cases and opening a detail, how a
 * one-word author is shown, the offer to subscribe for a user with no subscriptions, and loading
 * the first page from its copy when no network is active. One test edits the server's store and
 * puts the old value back in a finally block.
 */
package huawei.ilearning.apps.cases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import huawei.ilearning.apps.Screens;
import huawei.ilearning.apps.cases.adapter.CasesHomeAdapter;
import huawei.ilearning.apps.cases.fragment.CasesHomeFragment;
import huawei.ilearning.apps.setting.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import testsupport.StandIn;

/** The case module of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CasesHomeTest {

    /** The module's page, once shown: 0 subscribed, 1 all. */
    static Fragment page(CasesHomeFragment home, int page) throws InterruptedException {
        Fragment f = ((CasesHomeAdapter) ((ViewPager) home.getView().findViewById(R.id.cases_main)).getAdapter()).getItem(page);
        // The page's view is created later than the fragment, so callers can use getView only
        // after this wait.
        StandIn.await(() -> f.getView() != null);
        return f;
    }

    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.cases_lst);
    }

    @Test
    public void allCasesAreListedAndOneOpensItsDetail() throws Exception {
        StandIn.signIn();
        ActivityController<MainActivity> main = Screens.main("Cases");
        MainActivity host = main.get();
        CasesHomeFragment home = (CasesHomeFragment) Screens.module(main);
        ListView all = list(page(home, 1));
        // Three is the seeded count the later checks rely on; the first row is the mall case, id
        // 1.
        StandIn.await(() -> all.getAdapter().getCount() == 3);
        all.measure(0, 0);
        // Laying out at 480 by 2000 creates the row views that are read below.
        all.layout(0, 0, 480, 2000);
        assertEquals("Winning a mall store", ((TextView) all.getChildAt(0).findViewById(R.id.cases_caseName)).getText().toString());

        all.performItemClick(all.getChildAt(0), 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the case id as an int extra, and -1 comes back only if the extra
        // is missing.
        assertEquals(1, detail.getIntExtra("intent_extra_case_id", -1));
        main.destroy();
    }

    /** A case whose author is one word shows that word as the name and no account. */
    @Test
    public void anAuthorOfOneWordIsShownAsTheNameWithoutAccount() throws Exception {
        StandIn.signIn();
        Store store = StandIn.server().store;
        JsonObject mall = store.find("cases", "il_caseId", 1);
        // The original author is kept so the finally block can restore it for later tests.
        String author = Store.s(mall, "il_author");
        // Edits to the store lock on it, as the restore below does too.
        synchronized (store) {
            mall.addProperty("il_author", "test2");
        }
        try {
            ActivityController<MainActivity> main = Screens.main("Cases");
            ListView all = list(page((CasesHomeFragment) Screens.module(main), 1));
            StandIn.await(() -> all.getAdapter().getCount() == 3);
            all.measure(0, 0);
            all.layout(0, 0, 480, 2000);
            assertEquals("test2", ((TextView) all.getChildAt(0).findViewById(R.id.cases_author)).getText().toString());
            // An empty account view shows that a one-word author produces no account part.
            assertEquals("", ((TextView) all.getChildAt(0).findViewById(R.id.tvw_account)).getText().toString());
            main.destroy();
        } finally {
            synchronized (store) {
                mall.addProperty("il_author", author);
            }
        }
    }

    @Test
    public void withoutSubscriptionsTheHomeOffersToSubscribe() throws Exception {
        StandIn.signIn("test2", "test2pass");
        CasesHomeFragment home = CasesHomeFragment.getInstance();
        FragmentActivity host = Screens.host(home).get();
        // The wait needs a dialog that both exists and is showing.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(SubscribeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheFirstPageComesFromItsCopy() throws Exception {
        StandIn.signIn();
        CasesHomeFragment online = CasesHomeFragment.getInstance();
        Screens.host(online);
        ListView all = list(page(online, 1));
        StandIn.await(() -> all.getAdapter().getCount() == 3);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second instance has to fill its page from the copy the first
        // load left.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A new instance makes the load run again, now offline, and the count must still be three.
        CasesHomeFragment offline = CasesHomeFragment.getInstance();
        Screens.host(offline);
        ListView copy = list(page(offline, 1));
        StandIn.await(() -> copy.getAdapter().getCount() == 3);
    }
}
