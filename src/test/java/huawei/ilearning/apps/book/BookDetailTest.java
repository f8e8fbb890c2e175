/*
 * Drives BookDetailActivity under Robolectric from an intent carrying a book id, and waits on the
 * screen or on shared flags before each check. One test follows a known book through its title,
 * its price, adding it to the shelf and a like; the other passes an id with no book behind it and
 * expects the screen to close with a failure toast.
 */
package huawei.ilearning.apps.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import huawei.ilearning.apps.Screens;

import testsupport.StandIn;

/** A book's detail, reached from the shelf's popup, the store, search and the feed. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void detailShowsTheBookAddsItToTheShelfAndCountsALike() throws Exception {
        StandIn.signIn("test2", "test2pass");
        // Id 2 is the book whose title "Phone basics" and 9.90 price are expected below, as seen
        // by user test2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("intent_extra_book_id", 2);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.header_title);
        StandIn.await(() -> "Phone basics".equals(title.getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.book_tvw_price)).getText().toString().contains("9.90"));

        // The flag is cleared first so the wait below passes only once the add sets it again; if
        // it were left true from earlier, the wait would pass at once and the toast might not be
        // there yet.
        BookshelfActivity.refresh = false;
        detail.findViewById(R.id.book_ivw_add).performClick();
        StandIn.await(() -> BookshelfActivity.refresh);
        assertEquals(detail.getString(R.string.l_book_add_success), StandIn.toast());

        TextView praise = (TextView) detail.findViewById(R.id.book_tvw_praise);
        // The like count is read before the tap so the wait can spot a change, and the assert
        // expects exactly one more, e.g. 4 before and 5 after.
        String before = praise.getText().toString();
        // The honour row must exist and be shown before it is tapped.
        StandIn.await(() -> detail.findViewById(R.id.lly_honour) != null && detail.findViewById(R.id.tvw_honour).isShown());
        detail.findViewById(R.id.lly_honour).performClick();
        StandIn.await(() -> !before.equals(praise.getText().toString()));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(praise.getText().toString()));
    }

    @Test
    public void aBookTheServerDoesNotKnowClosesTheScreen() throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("intent_extra_book_id", 999);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // isFinishing turns true once the activity calls finish, so this wait ends when the screen
        // closes itself.
        StandIn.await(detail::isFinishing);
        assertEquals(detail.getString(R.string.l_get_data_failure), StandIn.toast());
    }
}
