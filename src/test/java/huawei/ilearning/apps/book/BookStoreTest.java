/*
 * Drives the book store through Robolectric as a signed-in account, with DownloadManager
 * initialised on the application before any download. The first test goes from the bookshelf
 * grid's last tile into BookStoreActivity, searches, adds the single hit to the shelf and previews
 * it in FBReader. After the reader is left, it checks that the preview's unzipped file goes and
 * that BookshelfActivity.readRate stays 0. The second test starts two downloads through
 * BookPublicUtil.downloadBook and checks that the later one's callback runs only once its own task
 * reached STATE_OK.
 */
package huawei.ilearning.apps.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.Task;

import huawei.ilearning.apps.Screens;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.apps.book.utils.BookPublicUtil;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIn;

/** The book store, opened from the shelf's last tile. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    @Test
    public void theShelfsLastTileOpensTheStoreWhichSearchesAddsToTheShelfAndPreviews() throws Exception {
        StandIn.signIn("test2", "test2pass");
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Screens.main("Books");
        MainActivity host = main.get();
        BookshelfActivity shelf = (BookshelfActivity) Screens.module(main);
        GridView grid = (GridView) shelf.getView().findViewById(R.id.list_book);
        StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The last position is clicked because that tile leads to the store. The click only
        // records an intent on the host, which getNextStartedActivity removes and which is then
        // built by hand into a BookStoreActivity.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<BookStoreActivity> storeScreen = Robolectric.buildActivity(BookStoreActivity.class, intent).setup();
        BookStoreActivity store = storeScreen.get();
        ListView list = (ListView) store.findViewById(R.id.bookstore_lst);
        // The unfiltered list is awaited at three rows, so the search below starts from the full
        // list.
        StandIn.await(() -> list.getAdapter().getCount() == 3);
        StandIn.settle(); // the list is loaded (twice when an earlier screen asked the store to refresh) before the search

        ((EditTextWithDel) store.findViewById(R.id.search_layout)).setText("display");
        store.findViewById(R.id.btn_search).performClick();
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        // A ListView creates child views only during layout, so it is measured and laid out on a
        // 480 by 800 area before getChildAt(0) can return the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Display guide", ((TextView) list.getChildAt(0).findViewById(R.id.bookstore_tvw_name)).getText().toString());

        // The static flag is cleared first so that only the add click can set it again. Awaiting
        // it true shows the add went through before the toast is read.
        BookshelfActivity.refresh = false;
        list.getChildAt(0).findViewById(R.id.bookstore_ivw_add).performClick();
        StandIn.await(() -> BookshelfActivity.refresh);
        assertEquals(store.getString(R.string.l_book_add_success), StandIn.toast());

        list.getChildAt(0).findViewById(R.id.bookstore_ivw_icon).performClick(); // preview
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        StandIn.await(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent read = shadowOf(store).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), read.getComponent().getClassName());
        OpenBookEntity book = (OpenBookEntity) read.getSerializableExtra("action.book.entity");
        assertEquals("Display guide", book.getBookName());

        // the unzipped copy read goes when reading ends, and the preview is no shelf reading
        ReaderMenu.choose(Robolectric.buildActivity(FBReader.class, read).setup().get(), R.id.lly_back);
        // Pausing and resuming the store after the reader's back action is the step after which
        // the unzipped file is expected gone. Its absence is awaited rather than asserted at once.
        storeScreen.pause().resume();
        StandIn.await(() -> !new File(book.getPath()).exists());
        assertEquals(0, BookshelfActivity.readRate); // nothing for the shelf to log
        main.destroy();
    }

    @Test
    public void aPreviewStartedAfterAnotherIsReportedOnceItsOwnDownloadHasFinished() throws Exception {
        StandIn.signIn("test2", "test2pass");
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        EntityCallbackHandler log = new EntityCallbackHandler() {
            @Override
            public void onComplete(ResultEntity re) {
            }
        };
        // A copy-on-write list, since the download callback may add to it from a thread other than
        // the test's.
        List<Integer> statesWhenReported = new CopyOnWriteArrayList<>();
        String secondUrl = DownloadManager.BOOK_DOWNLOAD_URL + "10";
        // Book 12 starts first with a callback that does nothing. Book 10's callback records its
        // own task's state when called, so a call caused by book 12 finishing would record
        // something other than STATE_OK.
        BookPublicUtil.downloadBook(store, book(12), log, path -> { }, null, null);
        BookPublicUtil.downloadBook(store, book(10), log,
                path -> statesWhenReported.add(DownloadManager.getInstance().getCurrentTask(secondUrl).mState), null, null);
        StandIn.await(() -> DownloadManager.getInstance().getCurrentTask(secondUrl).mState == Task.STATE_OK);
        StandIn.settle();
        assertEquals(List.of(Task.STATE_OK), statesWhenReported); // not when the first book's download ended
    }

    /**
     * Gives bookId and attachmentId the same number: for example, 10 gives bookId 10 and
     * attachmentId "10". The second test expects that number after
     * DownloadManager.BOOK_DOWNLOAD_URL to name the task.
     */
    private static BookEntity book(int attachmentId) {
        BookEntity book = new BookEntity();
        book.bookId = attachmentId;
        book.attachmentId = String.valueOf(attachmentId);
        return book;
    }
}
