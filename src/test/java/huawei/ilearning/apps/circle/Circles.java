package huawei.ilearning.apps.circle;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;

import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** What the circle tests share: a row of a list by its text, and the server's answer to a call. */
final class Circles {
    private Circles() {
    }

    /** The position of the row of the adapter view whose text view textId shows text, or -1. */
    static int at(AdapterView<?> list, int textId, String text) {
        // Each row is built fresh with getView, so every row is searched, not only the laid-out
        // ones. The first row whose text contains text wins.
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row whose text view textId shows text. */
    static void tap(AdapterView<?> list, int textId, String text) {
        int i = at(list, textId, text);
        // The row must exist, because i is -1 otherwise.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    static View row(AdapterView<?> list, int textId, String text) {
        int i = at(list, textId, text);
        // Null when no row shows the text.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    /** Presses the positive button of the app's dialog the activity shows (CustomDialog). */
    static void confirm(FragmentActivity a) throws InterruptedException {
        // The app's dialog fragment carries the tag "". Wait until it is added before pressing.
        StandIn.await(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.btn_positive).performClick();
    }


    /** The server's answer to a backend service, asked as the app asks it (signed in). */
    static String call(String url, Object... params) {
        // An array, so that the anonymous listener can store the answer.
        final String[] answer = new String[1];
        try {
            // The answer is read as soon as execWithParams returns. answer[0] stays null if
            // onComplete has not run by then.
            BaseService.execWithParams(RuntimeEnvironment.getApplication(), url, new StringCallbackListener() {
                @Override
                public void onComplete(int requestCode, int errorCode, String msg) {
                    answer[0] = msg;
                }
            }, params);
        } catch (Exception e) {
            // Wraps checked exceptions so callers can use this inside lambdas.
            throw new IllegalStateException(e);
        }
        return answer[0];
    }
}
