/*
 * Tests the book module in two settings. Inside the main screen, a user taps a book to download
 * it, opens it in the reader, comes back to see its progress and then deletes it. Hosted alone,
 * the shelf is loaded online and then loaded again with no active network. Downloads go through
 * the DownloadManager singleton, so it is initialised before the shelf is shown. Each step waits
 * for a visible result, such as a task state, a started activity or a changed count, before the
 * next one runs.
 */
package huawei.ilearning.apps.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.Task;

import java.time.Duration;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import huawei.ilearning.apps.Screens;
import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import testsupport.StandIn;

/** The book module of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    @Test
    public void aShelfBookDownloadsOpensInTheReaderAndItsProgressComesBack() throws Exception {
        StandIn.signIn();
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication()); // as the login does
        ActivityController<MainActivity> host = Screens.main("Books");
        BookshelfActivity shelf = (BookshelfActivity) Screens.module(host);
        final GridView grid = (GridView) shelf.getView().findViewById(R.id.list_book);
        StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        assertNull(percent(grid)); // not read yet

        grid.performItemClick(null, 0, 0); // not downloaded yet: on a mobile network the user agrees
        // Runs the pending fragment transactions so a dialog shown through one exists before its
        // positive button is looked up.
        host.get().getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The task key is the book download URL plus 35, the id of the first shelf book. The wait
        // ends only when that task reaches STATE_OK, not merely when it exists.
        StandIn.await(() -> {
            Task t = DownloadManager.getInstance().getCurrentTask(DownloadManager.BOOK_DOWNLOAD_URL + "35");
            return t != null && t.mState == Task.STATE_OK;
        });
        // The second tap on the book, now downloaded, is expected to start the reader rather than
        // another download.
        grid.performItemClick(null, 0, 0);
        StandIn.await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent read = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), read.getComponent().getClassName());

        // Robolectric only records the started intent, so the reader is built from it by hand. It
        // is then left through its menu's back row.
        FBReader reader = Robolectric.buildActivity(FBReader.class, read).setup().get();
        ReaderMenu.choose(reader, R.id.lly_back);
        // Pausing and resuming the main screen is what the wait below relies on to show the new
        // read percent.
        host.pause().resume();
        StandIn.await(() -> "100%".equals(percent(grid)));

        int count = grid.getAdapter().getCount(); // long press, delete, confirm: the book leaves the shelf
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // Lets 150 ms of main-looper time pass so the popup opened by the long press is showing
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lly_delete_item).performClick();
        host.get().getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        StandIn.await(() -> grid.getAdapter().getCount() == count - 1);
        // A further second of looper time lets the delete toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(host.get().getString(R.string.delete_success), StandIn.toast());
        host.destroy();
    }

    @Test
    public void offlineTheShelfComesFromItsLastCopy() throws Exception {
        StandIn.signIn("test2", "test2pass");
        // A one-element array lets the anonymous callback set a flag the wait's lambda can read,
        // since captured locals must be effectively final.
        final boolean[] added = {false};
        BookService.addBook(RuntimeEnvironment.getApplication(), 2, new EntityCallbackHandler() {
            @Override
            public void onComplete(ResultEntity re) {
                added[0] = true;
            }
        }, 1, 1); // a book on this user's shelf
        StandIn.await(() -> added[0]);
        BookshelfActivity online = BookshelfActivity.getInstance();
        Screens.host(online);
        GridView grid = (GridView) online.getView().findViewById(R.id.list_book);
        StandIn.await(() -> grid.getAdapter() != null);
        int books = grid.getAdapter().getCount();
        // More than one book shows the online load filled the grid, which gives the offline count
        // something to match.
        assertTrue(books > 1);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity manager report no network for
        // the second instance's load.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh instance makes the load run again, now offline, and its count must equal the
        // online one.
        BookshelfActivity offline = BookshelfActivity.getInstance();
        Screens.host(offline);
        GridView copy = (GridView) offline.getView().findViewById(R.id.list_book);
        StandIn.await(() -> copy.getAdapter() != null);
        assertEquals(books, copy.getAdapter().getCount());
    }

    /**
     * Returns null both when the grid has no rows and when the first row's percent view is missing
     * or hidden, so null means no progress is shown.
     */
    private static String percent(GridView grid) {
        TextView t = grid.getChildCount() == 0 ? null : (TextView) grid.getChildAt(0).findViewById(R.id.tvw_book_read_percent);
        return t == null || !t.isShown() ? null : t.getText().toString();
    }
}
