package huawei.ilearning.apps;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.fragment.LeftMenuItemVO;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Content;
import testsupport.StandIn;

/** What the book and case tests share: the main screen on a module, a plain host, the toast the user saw. */
public final class Screens {
    /**
     * Holds only static helpers.
     */
    private Screens() {
    }

    /** The main screen with the module of that left-menu row; destroy it at the end (its menus are single fragments; the next one opened closes it otherwise). */
    public static ActivityController<MainActivity> main(String row) throws InterruptedException {
        ActivityController<MainActivity> main = Content.open();
        ListView menu = (ListView) LeftFragment.getInstance().getView().findViewById(R.id.left_menu_view);
        // position() returns -1 until the row is listed, so it is looked up again after the wait.
        StandIn.await(() -> position(menu, row) >= 0); // the Cases row shows once the home page has loaded
        int i = position(menu, row);
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        // Runs the fragment switch posted by the click.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int position(ListView menu, String row) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (row.equals(((LeftMenuItemVO) menu.getAdapter().getItem(i)).getItemTitle())) {
                return i;
            }
        }
        // -1 when no row has that title.
        return -1;
    }

    /** The module the main screen shows. */
    public static Fragment module(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** A plain activity holding a module, for the rules of the module alone. */
    public static ActivityController<FragmentActivity> host(Fragment module) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commit() is asynchronous; executing the pending transaction gives the module its view
        // before returning.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, module).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

}
