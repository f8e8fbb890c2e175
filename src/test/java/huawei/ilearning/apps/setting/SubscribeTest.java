/*
 * Drives the case-subscription screens under Robolectric against the test server that
 * StandIn.signIn logs into. The first test picks a product in SubscribeSecondActivity and hands it
 * back to SubscribeActivity as an activity result. It then taps a general topic and leaves, which
 * saves the choice. It checks the subscribed case list and that the choice is still shown after
 * the session cookies are removed. The second test seeds a saved subscription in the server's
 * store, leaves the screen at once while the server is slowed, and checks that the stored row
 * keeps its ids; a finally block removes the seed.
 */
package huawei.ilearning.apps.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.Screens;
import huawei.ilearning.apps.cases.fragment.CaseSubscribeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import testsupport.Content;
import testsupport.StandIn;

/** Case subscriptions, chosen in SubscribeActivity and SubscribeSecondActivity, saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Test
    public void aChosenProductAndTopicAreSavedAndTheSubscribedListFollows() throws Exception {
        StandIn.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
        TextView product = (TextView) subscribe.findViewById(R.id.subscribe_production_selected_tv);
        // Waits until the product label shows the select prompt, the state with nothing chosen,
        // before anything is tapped.
        StandIn.await(() -> subscribe.getString(R.string.l_subscribe_select).equals(product.getText().toString()));

        subscribe.findViewById(R.id.setting_production_rl).performClick();
        // The tap only queues an intent in Robolectric; the second screen is built from that
        // intent by hand, so it receives the same extras as a real launch would.
        Intent pick = shadowOf(subscribe).getNextStartedActivity();
        SubscribeSecondActivity second = Robolectric.buildActivity(SubscribeSecondActivity.class, pick).setup().get();
        ListView rows = (ListView) second.findViewById(R.id.subscribe_second_lv);
        assertEquals(3, rows.getAdapter().getCount()); // all, Phones, Tablets
        // Position 1 is the first real product, because row 0 is the all entry noted above; the
        // assertion below confirms it as Phones.
        rows.performItemClick(null, 1, 1);
        second.findViewById(R.id.header_left_btn).performClick();
        // The result is passed back explicitly with receiveResult, paired with the same pick
        // intent so the request it answers matches.
        shadowOf(subscribe).receiveResult(pick, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("Phones", product.getText().toString());
        // tag searches the general-topic tiles for the one titled Display and taps it.
        tag(subscribe, "Display").performClick();

        subscribe.findViewById(R.id.header_left_btn).performClick(); // leaving saves
        StandIn.await(subscribe::isFinishing);
        // The fragment is hosted only once the screen is finishing, after the leave that triggers
        // the save.
        CaseSubscribeFragment subscribed = CaseSubscribeFragment.getInstance();
        Screens.host(subscribed);
        // Loading is started directly with both arguments zero, and the wait below allows for the
        // asynchronous answer.
        subscribed.loadData(0, 0);
        ListView cases = (ListView) subscribed.getView().findViewById(R.id.cases_lst);
        StandIn.await(() -> cases.getAdapter().getCount() == 2); // under Phones or Display

        CookieManager.getInstance().removeAllCookies(null); // the session gone, the choice is read from the device
        SubscribeActivity again = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
        TextView kept = (TextView) again.findViewById(R.id.subscribe_production_selected_tv);
        // This is awaited rather than asserted because the label may be filled after setup
        // returns.
        StandIn.await(() -> "Phones".equals(kept.getText().toString()));
    }

    /** Leaving the screen before its choices have loaded keeps the subscription saved at the server. */
    @Test
    public void leavingBeforeTheChoicesLoadKeepsTheSavedSubscription() throws Exception {
        StandIn.signIn();
        Store store = StandIn.server().store;
        JsonObject saved = new JsonObject(); // Phones and Display, as an earlier visit saved them
        saved.addProperty("account", StandIn.USER);
        saved.addProperty("productId", "11");
        saved.addProperty("jobId", "-2");
        saved.addProperty("deptId", "-2");
        saved.addProperty("gennallyId", "32");
        synchronized (store) {
            // Inserted at index 0 while holding the store's lock, because the store is shared with
            // the server's request handling.
            store.t("subscriptions").add(0, saved);
        }
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
            // The screen is built and left inside Content.slowServer, which sets up the case this
            // test's doc describes: leaving before the choices have loaded.
            SubscribeActivity subscribe = Content.slowServer(() -> {
                SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
                a.findViewById(R.id.header_left_btn).performClick(); // left at once
                return a;
            });
            StandIn.await(subscribe::isFinishing);
            // settle runs before the store is read, so a save triggered by the leave cannot arrive
            // after the assertions.
            StandIn.settle();
            synchronized (store) {
                JsonObject now = store.find("subscriptions", "account", StandIn.USER);
                // Both ids must still equal the seed; a save of the unloaded, empty choices would
                // have replaced them.
                assertEquals("11", Store.s(now, "productId"));
                assertEquals("32", Store.s(now, "gennallyId"));
            }
        } finally {
            synchronized (store) {
                // The seed is removed even when an assertion fails, so later tests that share the
                // store see no extra subscription.
                store.t("subscriptions").remove(saved);
            }
        }
    }

    /** The general topic showing that name. */
    private static View tag(Activity subscribe, String name) {
        // Topics sit in two levels: rows inside lly_generally, each holding tiles with a title_tvw
        // label. Every tile is compared by its title text, and the first match is returned.
        ViewGroup rows = (ViewGroup) subscribe.findViewById(R.id.lly_generally);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView title = (TextView) row.getChildAt(i).findViewById(R.id.title_tvw);
                if (name.equals(title.getText().toString())) {
                    return row.getChildAt(i);
                }
            }
        }
        // Failing here names the missing topic instead of letting a null tap fail later.
        throw new AssertionError("no topic " + name);
    }
}
