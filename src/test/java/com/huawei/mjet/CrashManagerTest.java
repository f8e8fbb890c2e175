/*
 * Exercises the crash store behind CrashManager, whose MPDbManager saves, finds, counts and
 * deletes CrashInfo rows. The second test clears the singleton's private handler and database
 * fields by reflection before init, as a new process would start. It then runs the installed
 * default handler's storing step directly and polls until the row appears. Finally it points
 * AppConfiguration's proxy at a LocalServer so that sendMsgToServer posts and removes the row, and
 * restores the proxy afterwards.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mjet.core.crash.CrashInfo;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.system.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/** Crash capture (CrashManager, its CrashHandler, mjet_log.db) and the upload of the stored crashes. */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDatabaseKeepsACrashInfoUntilItIsDeleted() throws Exception {
        MPDbManager db = CrashManager.getInstance().getDB(context);
        CrashInfo info = new CrashInfo();
        info.setId("c1");
        info.setMsg("boom");
        db.save(info);

        // WhereBuilder.b builds the condition id = "c1". The count of 1 that follows assumes no
        // other CrashInfo row exists in this database.
        CrashInfo found = db.findFirst(CrashInfo.class, WhereBuilder.b("id", "=", "c1"));
        assertEquals("boom", found.getMsg());
        assertEquals(1, db.count(CrashInfo.class));
        db.delete(CrashInfo.class, WhereBuilder.b("id", "=", "c1"));
        assertEquals(0, db.count(CrashInfo.class));
    }

    @Test
    public void anUncaughtExceptionIsStoredAndSentAfterwards() throws Exception {
        CrashManager manager = CrashManager.getInstance();
        // The singleton outlives each test's application: start it afresh, as a new process would.
        for (String name : new String[] {"crashHandler", "dbManager"}) {
            java.lang.reflect.Field field = CrashManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, null);
        }
        manager.init(context);
        // init must have replaced the JVM-wide default handler. The class is compared by name
        // because the test does not reference it directly.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("com.huawei.mjet.core.crash.CrashHandler", handler.getClass().getName());

        // uncaughtException would end the process after storing; its storing step runs alone here.
        Method handle = handler.getClass().getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(handler, new IllegalStateException("lost the session"));
        // The row is polled for rather than read once, so the store may finish after invoke has
        // returned.
        List<CrashInfo> stored = waitForCrashes(manager);
        assertTrue(stored.get(0).getMsg().contains("lost the session"));
        // The stored message holds more than the exception text: it is over 1500 characters, while
        // "lost the session" alone is far shorter.
        assertTrue(stored.get(0).getMsg().length() > 1500);

        LocalServer server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                return new LocalServer.Response().body("{}");
            }
        });
        // From here every request goes to the local server, which answers "{}" to anything.
        AppConfiguration.getInstance().setProxyURL(server.url());
        manager.sendMsgToServer();
        server.close();
        AppConfiguration.getInstance().setProxyURL(""); // back to the gateway of mjet.properties

        // The row is deleted after the upload, which follows the server's "{}" answer.
        assertEquals(0, manager.getDB(context).count(CrashInfo.class));
        assertEquals("/m/Service/ClientCrashLogServlet", server.requests.get(0).path);
        // At least two requests arrive. Only the first, the crash log post carrying an errorLog=
        // form field, is checked in detail.
        assertTrue(server.requests.size() >= 2);
        assertTrue(server.requests.get(0).body.startsWith("errorLog="));
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about five seconds, and returns the first non-empty
     * list; otherwise it fails the test.
     */
    private List<CrashInfo> waitForCrashes(CrashManager manager) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<CrashInfo> stored = manager.getDB(context).findAll(CrashInfo.class);
            if (!stored.isEmpty()) {
                return stored;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no crash stored");
    }
}
