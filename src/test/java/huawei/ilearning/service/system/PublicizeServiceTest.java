package huawei.ilearning.service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.GuideActivity;
import com.huawei.it.ilearning.sales.activity.WelcomeWithoutW3Activity;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/**
 * The welcome screen starts PublicizeService, which fetches the guide pages, downloads and
 * unzips their pictures and keeps their dates; the guide screen shows them between those dates.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicizeServiceTest
{
    @Test
    public void theGuidePicturesAreFetchedAndShownUntilTheirEndDate() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String cookie = StandIn.signIn();
        Intent handOver = new Intent(app, GuideActivity.class).putExtra("LoginName", StandIn.USER).putExtra("SSOCookie", cookie);
        // The welcome screen is built from the intent the guide screen starts when it is given the
        // login name and SSO cookie.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, handOver).setup().get();
        Activity welcome = Robolectric.buildActivity(WelcomeWithoutW3Activity.class, shadowOf(guide).getNextStartedActivity())
                .setup().get();
        Intent started = shadowOf(welcome).getNextStartedService();
        assertEquals(PublicizeService.class.getName(), started.getComponent().getClassName());
        // The service is only created and started here, so the download and unzip it begins must
        // be polled for on the next line.
        Robolectric.buildService(PublicizeService.class, started).create().startCommand(0, 1);
        StandIn.await(() -> new File(SharedPreferencesUtil.getString(app, "guide_img_folder0") + "/guide1.png").exists());
        // the data file's guide 1; guide 2 ended in 2020 and the server leaves it out
        assertEquals(1704067200000L, SharedPreferencesUtil.getLong(app, "guide_start_time0"));
        // Stored as epoch milliseconds; the end lies well after the test's clock, so the later
        // start still shows the picture.
        assertEquals(4102358400000L, SharedPreferencesUtil.getLong(app, "guide_end_time0"));
        assertEquals("", SharedPreferencesUtil.getString(app, "guide_attachment_id1"));

        // A later start shows the picture, then moves on to the login screen after five seconds.
        Common.setNotFirstLogin(app);
        // Drains every queued start so the later checks see only what the new guide screens start.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
            // the welcome screen has moved on to the main screen meanwhile
        }
        Activity shown = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) shown.findViewById(R.id.guidePages);
        assertEquals(1, pages.getAdapter().getCount());
        assertNotNull(((BitmapDrawable) ((ImageView) pages.getChildAt(0).findViewById(R.id.ivw_guide)).getDrawable()).getBitmap());
        // Nothing may start before the five-second delay has run.
        assertNull(shadowOf(shown).getNextStartedActivity());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(CustomerLoginActivity2.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

        // Past its end date the guide screen goes straight to the login screen.
        SharedPreferencesUtil.putLong(app, "guide_end_time0", System.currentTimeMillis() - 1000);
        Activity ended = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(CustomerLoginActivity2.class.getName(), shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
    }
}
