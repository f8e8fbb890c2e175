package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.MainActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The learning-content screens as a signed-in user reaches them: MainActivity with its left menu,
 * its modules by menu row, the text a screen shows, and screens started while the server is slow.
 */
public final class Content
{
    /**
     * The one MainActivity this class keeps track of; null when none is open or after close(), so
     * open() never leaves two main screens alive.
     */
    private static ActivityController<MainActivity> last;

    private Content()
    {
    }

    /** MainActivity after sign-in (HomeFragment shown); the one opened before is closed first. */
    public static ActivityController<MainActivity> main() throws Exception
    {
        StandIn.signIn();
        MainActivity.currentFragmentId = -1; // a new process starts on no module
        return open();
    }

    /** MainActivity, after closing the one opened before (which a failed test may have left open). */
    public static ActivityController<MainActivity> open()
    {
        close();
        // setup() takes the screen through create, start and resume, so its fragments exist on
        // return.
        return last = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Closes the MainActivity last opened, which holds the left menu (a single fragment), once
     * the answers under way have come (a late one re-selects that menu's module in the next main
     * screen); tests that open one call this when they end (@After). */
    public static void close()
    {
        // A test may already have destroyed the screen itself; it is then only forgotten.
        if (last != null && !last.get().isDestroyed())
        {
            // Settling comes before destroy, so late answers reach this screen and not the next
            // main screen.
            StandIn.settle();
            last.pause().stop().destroy();
        }
        last = null;
    }

    /** Taps a row of the left menu: 1 Topic, 2 Course, 3 Video. */
    public static void menu(Activity a, int row)
    {
        ListView menu = (ListView) a.findViewById(R.id.left_menu_view);
        // getChildAt counts visible rows, so row matches the position only while the menu is not
        // scrolled; row also serves as the id.
        menu.performItemClick(menu.getChildAt(row), row, row);
        // Runs the work the click posted, so the module's views exist before they are looked up.
        ShadowLooper.idleMainLooper();
    }

    /** Opens a module from the left menu (row 1 Topic, 2 Course, 3 Video), waits until its list
     * (AbsListView listId) shows the text, taps the first row; the screen it starts, started while
     * the server is slow. */
    public static <T extends Activity> ActivityController<T> first(int row, int listId, String shows, Class<T> screen)
            throws Exception
    {
        MainActivity a = main().get();
        menu(a, row);
        AbsListView list = (AbsListView) a.findViewById(listId);
        // The list fills from answers that come on other threads, so a plain check could run too
        // early.
        StandIn.await(() -> text(list).contains(shows));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric only records the started screen; it is built here from that intent.
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        return slowServer(() -> Robolectric.buildActivity(screen, open).setup());
    }

    /** All text a view shows, its children's included. */
    public static String text(View v)
    {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown())
        {
            // The '|' keeps neighbouring texts from joining into a false match, unless the text
            // searched for holds '|'.
            b.append(((TextView) v).getText()).append('|');
        }
        // A view that is not a group takes no turns of this loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Runs what starts a screen while the server holds its answers, as a network would, so the
     * screen is up before they come. */
    public static <T> T slowServer(Callable<T> start) throws Exception
    {
        StubServer s = StandIn.server();
        // start must not wait for an answer itself, since the server cannot give one while this
        // lock is held; the lock is freed however start ends, a throw included.
        synchronized (s.store)
        {
            return start.call();
        }
    }
}
