package com.huawei.it.ilearning.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.GuideActivity;
import com.huawei.it.ilearning.sales.activity.GuideActivityOfShortcut;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/**
 * The start command (README, "Start"): the program as the host starts it. Robolectric creates the
 * manifest's application, the stand-in server runs, the manifest's launcher opens; each screen the
 * program shows is printed with its visible texts, and the last one is drawn to target/start.png.
 * On a first run the launcher shows the guide page, whose button opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest
{
    @Test
    public void theLauncherShowsTheGuidePageWhoseButtonOpensTheLoginScreen() throws Exception
    {
        // Runs before the launcher opens, so the screens find the server when they start.
        StandIn.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CSApplication);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The intent for the manifest's launcher activity, as the host would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity guide = show(launch);
        assertEquals(GuideActivity.class, guide.getClass());
        assertNotNull(((ImageView) guide.findViewById(R.id.ivw_guide)).getDrawable());

        guide.findViewById(R.id.btn_login).performClick();
        Activity login = show(shadowOf(guide).getNextStartedActivity());
        // The guide closes itself when it opens the login screen.
        assertTrue(guide.isFinishing());
        assertEquals(CustomerLoginActivity2.class, login.getClass());
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.login_submit)).getText().toString());

        View screen = login.getWindow().getDecorView();
        // The decor view has its size from setup(). NATIVE graphics mode makes the drawing give
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must exist.
        try (OutputStream out = new FileOutputStream("target/start.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** Once a promotion is stored, its picture is the first screen; from a shortcut, a tap on it opens one screen. */
    @Test
    public void aStoredPromotionIsShownAndATapOnItOpensOneScreen() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "promotion");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, "1.png")))
        {
            // Any decodable picture will do; 8 by 8 keeps it small.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An end time of Long.MAX_VALUE keeps the promotion current whenever the test runs.
        SharedPreferencesUtil.putLong(app, "guide_end_time0", Long.MAX_VALUE);
        SharedPreferencesUtil.putString(app, "guide_img_folder0", folder.getPath());
        // Not a first run, so the launcher's screen shows the promotion rather than the first-run
        // guide.
        Common.setNotFirstLogin(app);
        Activity guide = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(((ImageView) guide.findViewById(R.id.ivw_guide)).getDrawable() instanceof BitmapDrawable);

        Activity shortcut = show(new Intent(app, GuideActivityOfShortcut.class));
        ((ViewGroup) shortcut.findViewById(R.id.guidePages)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past the page's timer
        // Exactly one screen is started: the second read finds none.
        assertNotNull(shadowOf(shortcut).getNextStartedActivity());
        assertNull(shadowOf(shortcut).getNextStartedActivity());
    }

    /** Starts the activity the intent names, as the system would, and prints what it shows. */
    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception
    {
        // The intent must name its activity class. setup() takes the activity through create,
        // start and resume and onto the screen.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("On screen: " + type.getSimpleName() + "\n  texts:" + texts);
        return activity;
    }

    private static void texts(View v, StringBuilder out)
    {
        // An invisible or gone view is skipped with everything inside it.
        if (v.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (v instanceof TextView)
        {
            TextView t = (TextView) v;
            // as drawn: a password as its dots, an empty field as its hint
            CharSequence s = t.getText().length() == 0 ? t.getHint() : t.getTransformationMethod() == null ? t.getText()
                    : t.getTransformationMethod().getTransformation(t.getText(), t);
            if (s != null && s.length() > 0)
            {
                out.append(" [").append(s).append(']');
            }
        }
        // A view that is not a ViewGroup has no children, so the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
