/*
 * Builds small one-chapter EPUB files in a temporary folder and opens each in the reader activity
 * through an intent carrying an OpenBookEntity. One test writes notes in two books, checks that
 * the notes page lists only the open book's note, and checks that tapping the note reopens the
 * reader at the noted paragraph. The other presses the font-increase row ten times and checks that
 * the text ends at 30sp and that the increase button shows its disabled image. Lists are measured
 * and laid out by hand so their row views exist.
 */
package huawei.ilearning.apps.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geometerplus.android.fbreader.BookTocActivity;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** Reading with the reader stand-in, its menu, and the notes page of BookTocActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so book files do not
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aNoteWrittenWhileReadingIsListedAndReopensTheBookAtIt() throws Exception {
        // A note in another book is written first so the list below can prove it shows only the
        // open book's notes.
        writeNote(open("Other book", "<p>Elsewhere</p>"), 1, "not this book");
        StringBuilder text = new StringBuilder();
        // Row 0 is the title, so rows 1 to 40 hold Step 1 to Step 40, and the note on row 30 sits
        // on Step 30.
        for (int i = 1; i <= 40; i++) {
            text.append("<p>Step ").append(i).append("</p>");
        }
        FBReader reader = open("Selling", text.toString());
        writeNote(reader, 30, "open questions");

        ReaderMenu.choose(reader, R.id.rly_booknote);
        // Robolectric records the started intent instead of launching it, so the notes screen is
        // built from that intent next.
        Intent notes = shadowOf(reader).getNextStartedActivity();
        // The index extra chooses the notes page of BookTocActivity.
        assertEquals(BookTocActivity.BOOKNOTE_INDEX, notes.getIntExtra("index", -1));
        BookTocActivity toc = Robolectric.buildActivity(BookTocActivity.class, notes).setup().get();
        assertEquals("Selling", ((TextView) toc.findViewById(R.id.tvw_title)).getText().toString());
        final ListView list = (ListView) toc.findViewById(R.id.this_book);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount()); // the open book's note only
        // Measuring and laying out in a 480 by 800 box creates the list's row views; without this,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView note = (TextView) list.getChildAt(0).findViewById(R.id.txt_note);
        assertEquals("open questions", note.getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent back = shadowOf(toc).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), back.getComponent().getClassName());
        FBReader again = Robolectric.buildActivity(FBReader.class, back).setup().get();
        // Idling the main looper lets the reader finish placing its text before the first visible
        // row is read.
        ShadowLooper.idleMainLooper();
        assertEquals(30, ReaderMenu.text(again).getFirstVisiblePosition()); // the noted paragraph on top
    }

    @Test
    public void theFontGrowsToItsLargestAndTheMenuThenOffersOnlySmaller() throws Exception {
        FBReader reader = open("Selling", "<p>Greet the customer</p>");
        ListView text = ReaderMenu.text(reader);
        // Each choose opens the menu by tapping the text and then presses the increase row. After
        // ten presses the size is expected to be at its largest.
        for (int i = 0; i < 10; i++) {
            ReaderMenu.choose(reader, R.id.view_increase);
        }
        text.measure(0, 0);
        text.layout(0, 0, 480, 800);
        TextView row = (TextView) text.getChildAt(1);
        // getTextSize is in pixels, and dividing by scaledDensity gives sp: for example, 60 px at
        // a scaledDensity of 2 is 30sp.
        assertEquals(30f, row.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The latest popup is the menu left open by the last choose, so its increase button shows
        // the state after the tenth press.
        View increase = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_increase);
        assertEquals(R.drawable.ico_increase_dis, shadowOf(increase.getBackground()).getCreatedFromResId());
    }

    /** Opens an EPUB of one chapter in the reader, as OperateBookService does. */
    private FBReader open(String title, String body) throws Exception {
        // newFile fails if the file already exists, so books opened in one test need different
        // titles.
        File file = dir.newFile(title + ".epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // container.xml points to the package file, and the package lists one manifest item and
        // puts it in the spine, which gives a single chapter.
        put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>");
        put(zip, "OPS/book.opf", "<package><metadata><dc:title>" + title + "</dc:title></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>");
        put(zip, "OPS/c1.xhtml", "<html><head><title>Chapter</title></head><body>" + body + "</body></html>");
        // Closing the zip writes its central directory; without that the file is not a readable
        // archive.
        zip.close();
        OpenBookEntity entity = new OpenBookEntity();
        entity.setPath(file.getPath());
        entity.setBookName(title);
        Intent intent = new Intent().putExtra("action.book.entity", entity);
        return Robolectric.buildActivity(FBReader.class, intent).setup().get();
    }

    /**
     * The entry is left open on purpose, because the next putNextEntry or close finishes it.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    /** Long-presses a row of the reader (row 0 is the title) and saves the note typed. */
    private static void writeNote(FBReader reader, int row, String note) {
        ListView list = ReaderMenu.text(reader);
        // The long-press listener is called directly with a null view, passing the row index as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button queued on the main looper before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }
}
