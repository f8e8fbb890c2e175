package testsupport;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import android.widget.TextView;
import android.content.Intent;
import android.webkit.CookieManager;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.mjet.utility.MPUtils;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Tests' access to the stand-in server where the settings point the app (127.0.0.1:8090, data file
 * stubs/stubserver/data.json), and to a signed-in user as an earlier sign-in leaves one: the
 * gateway's session cookie in the WebView cookie store under the proxy, the account in the Session.
 */
public final class StandIn
{
    public static final String USER = "test1", PASSWORD = "test1pass";

    /**
     * This sandbox's server; null until server() first runs.
     */
    private static StubServer server;

    private StandIn()
    {
    }

    /** The server of this Robolectric sandbox. Each sandbox has its own copy of the classes, so
     * when a test of another sandbox of this run held the port last, its server is stopped and this
     * one's started (test classes run one at a time; none relies on another's writes). While
     * another test run on this machine holds the port, waits for it (up to ten minutes). */
    public static synchronized StubServer server() throws Exception
    {
        // System properties are shared by every sandbox in the JVM, so this is how one sandbox
        // finds another's server. The value is an Object because each sandbox has its own
        // StubServer class.
        Object owner = System.getProperties().get("standin.server");
        // Compared by identity: only this sandbox's own server, still the port's holder, is
        // reused.
        if (server != null && owner == server)
        {
            return server;
        }
        if (owner != null)
        {
            // Called by reflection, because casting another sandbox's server to this StubServer
            // class would fail.
            owner.getClass().getMethod("stop").invoke(owner);
        }
        // 600000 ms is the ten minutes of waiting for another run to free the port.
        long end = System.currentTimeMillis() + 600000;
        StubServer.trust();
        while (true)
        {
            try
            {
                server = new StubServer(8090, Paths.get("stubs/stubserver/data.json")).start();
                // Recorded only after start succeeds, so the property never names a server that
                // did not bind.
                System.getProperties().put("standin.server", server);
                return server;
            }
            catch (BindException e)
            {
                // Retried every 500 ms, about 1200 tries before the BindException is passed on.
                if (System.currentTimeMillis() > end)
                {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Signs USER in at the server and leaves the session as the app's login does; returns the
     * session cookie as the server set it (what a host app hands over as SSOCookie). */
    public static String signIn() throws Exception
    {
        return signIn(USER, PASSWORD);
    }

    public static String signIn(String account, String password) throws Exception
    {
        // The server must be up before the connection is made.
        server();
        Context context = RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/m/uniportal/service/LoginServlet")
                .openConnection();
        // Writing a body makes the request a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream())
        {
            // Encoding keeps an '&' or '=' in an account or password from splitting the form
            // fields.
            out.write(("uid=" + URLEncoder.encode(account, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Sends the request; the status itself is not checked.
        c.getResponseCode();
        List<String> cookies = c.getHeaderFields().get("Set-Cookie");
        if (cookies == null)
        {
            // Looked up again in another letter case, in case the header map keeps the case the
            // server wrote.
            cookies = c.getHeaderFields().get("Set-cookie");
        }
        CookieManager cm = CookieManager.getInstance();
        for (String cookie : cookies)
        {
            // Stored under the proxy address, where the app sends its requests, as the class
            // comment says.
            cm.setCookie(MPUtils.getProxy(context), cookie);
        }
        Session.getSession().setUserInfo(account, password, "");
        // Only the first cookie is returned; any others are only in the cookie store.
        return cookies.get(0);
    }

    /** The screen that a row of the main screen's right menu (RightFragment) opens, for USER. */
    public static Intent fromRightMenu(int rowId) throws Exception
    {
        // Opening the main screen signs in again and closes the main screen opened before.
        Activity main = Content.main().get();
        main.findViewById(rowId).performClick();
        // Null when the click started no screen.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** The text of the latest toast, a plain one or the app's own (ToastUtils' view, tvw_toast). */
    public static String toast()
    {
        Toast t = ShadowToast.getLatestToast();
        // A toast without a view, or whose view has no tvw_toast, falls back to the plain text
        // below.
        TextView own = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tvw_toast);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the requests under way be answered and the main looper handle the answers, as they are
     * before a user leaves a screen (Robolectric still hands a late answer to a screen left since). */
    public static void settle()
    {
        // The calling thread is running, and any program frames on its stack would make it count,
        // so it is excluded. Every other thread is waited on, including those older than the test.
        TestApplication.awaitThreads(Set.of(Thread.currentThread()));
        // The answers are handled on the main looper, so it is run only after their threads are
        // done.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException
    {
        // 30000 ms, so a condition that never holds fails the test after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true)
        {
            // The looper runs before each check, so answers already posted are seen.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
