package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.huawei.it.ilearning.sales.biz.impl.ReportBizImpl;
import com.huawei.mjet.core.crash.CrashInfo;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.core.errorlog.AlarmService;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.login.multiform.internet.MPDealInternetAutoLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.system.AppConfiguration;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** The crashes and error logs stored in mjet_log.db go up to the gateway after a login. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStoredLogsStayWhileTheGatewayRefusesThemAndGoUpAfterTheLogin() throws Exception {
        AppConfiguration.getInstance().setProxyURL(""); // the gateway of mjet.properties, where another test may have moved it
        StandIn.server();
        // With no cookies there is no session, so the gateway refuses the upload.
        CookieManager.getInstance().removeAllCookie();
        CrashManager crashes = CrashManager.getInstance();
        // The singleton outlives each test's application: its database opens afresh, as in a new process.
        Field db = CrashManager.class.getDeclaredField("dbManager");
        // Clearing the field makes init open the database on this test's application.
        db.setAccessible(true);
        db.set(crashes, null);
        crashes.init(app);
        CrashInfo crash = new CrashInfo();
        crash.setId("j56");
        crash.setMsg("java.lang.IllegalStateException: lost the session");
        crashes.getDB(app).save(crash);
        ErrorLogManger errors = ErrorLogManger.getInstance();
        errors.saveCrashLog("java.lang.NullPointerException: no course");

        // Without a session the gateway answers (1000): both stay for the next try.
        crashes.sendMsgToServer();
        // The AlarmService crash upload, run here directly, is refused just like the crash send.
        upload(new Intent(app, AlarmService.class).putExtra(ErrorLogManger.LOGTYPE, ErrorLogManger.LOGTYPE_CRASH));
        assertEquals(1, crashes.getDB(app).count(CrashInfo.class));
        assertFalse(errors.getLog(ErrorLogManger.LOGTYPE_CRASH).isEmpty());

        // The dealer of the login after an expired session, as the login manager calls it on success.
        StandIn.signIn();
        // On success the dealer starts AlarmService. Robolectric only records that start, so the
        // test runs the service itself.
        new MPDealInternetAutoLogin(app).loginSuccess(new MPLoginResult());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        upload(started);
        // The error log is emptied by the time the service returns; the crash database empties
        // later, so it is polled.
        assertTrue(errors.getLog(ErrorLogManger.LOGTYPE_CRASH).isEmpty());
        StandIn.await(() -> {
            try {
                return crashes.getDB(app).count(CrashInfo.class) == 0;
            } catch (Exception e) {
                // count throws checked exceptions, which the condition lambda cannot throw, so
                // they are rethrown as assertion failures.
                throw new AssertionError(e);
            }
        });
    }

    /** ReportBizImpl.sendCrashInfo as written (no screen calls it): the backend takes the report. */
    @Test
    public void theBackendTakesACrashReport() throws Exception {
        StandIn.signIn();
        assertTrue(new ReportBizImpl().sendCrashInfo(app, "Pixel 8 / 14", "java.lang.IllegalStateException: lost"));
    }

    private static void upload(Intent intent) {
        // Runs the service's intent handling on the test thread, start to finish.
        Robolectric.buildIntentService(AlarmService.class, intent).create().handleIntent();
    }
}
