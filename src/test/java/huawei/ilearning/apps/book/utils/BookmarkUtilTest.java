package huawei.ilearning.apps.book.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void listsTheNotesWrittenInTheReaderForTheOpenBookOnly() throws Exception {
        writeNote(open("Other book", "<p>Elsewhere</p>"), 1, "not this book");
        FBReader reader = open("Selling", "<p>Greet the customer</p><p>Ask what they need</p>");
        writeNote(reader, 2, "open questions");
        shadowOf(reader).clickMenuItem(1); // a bookmark, not a note

        List<Bookmark> notes = BookmarkUtil.getCurrentBookMarks(1);

        assertEquals(1, notes.size());
        assertEquals("Ask what they need", notes.get(0).getText());
        assertEquals("open questions", notes.get(0).getMarkContent());
        assertEquals("Chapter", notes.get(0).getBookToc());
    }

    /** Opens an EPUB of one chapter in the reader, as OperateBookService does. */
    private FBReader open(String title, String body) throws Exception {
        File file = dir.newFile(title + ".epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>");
        put(zip, "OPS/book.opf", "<package><metadata><dc:title>" + title + "</dc:title></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>");
        put(zip, "OPS/c1.xhtml", "<html><head><title>Chapter</title></head><body>" + body + "</body></html>");
        zip.close();
        OpenBookEntity entity = new OpenBookEntity();
        entity.setPath(file.getPath());
        Intent intent = new Intent().putExtra("action.book.entity", entity);
        return Robolectric.buildActivity(FBReader.class, intent).setup().get();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    /** Long-presses a row of the reader (row 0 is the title) and saves the note typed. */
    private static void writeNote(FBReader reader, int row, String note) {
        ListView list = (ListView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
