package huawei.ilearning.apps.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** The reader as a user works it: a tap on the text opens its menu, a row of the menu is chosen. */
final class ReaderMenu {
    private ReaderMenu() {
    }

    static ListView text(Activity reader) {
        return (ListView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void choose(Activity reader, int row) {
        ListView text = text(reader);
        // Position 1 is the first text row, since row 0 is the title. A null view is enough for
        // the reader's click listener.
        text.performItemClick(null, 1, 1);
        // Lets up to 150 ms of posted work run, so that the menu popup exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(row).performClick();
        // Lets the chosen row's action run before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
