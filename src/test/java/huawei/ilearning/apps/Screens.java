package huawei.ilearning.apps;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the book and case tests share: a host for a main-screen module, the toast the user saw. */
public final class Screens {
    private Screens() {
    }

    /** A plain activity holding the module, as MainActivity does once it starts (issue 11). */
    public static ActivityController<FragmentActivity> host(Fragment module) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, module).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** The latest toast's text, the app's own toast view included. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView v = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tvw_toast);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
