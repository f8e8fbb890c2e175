package testsupport;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.activity.MainActivity;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;

import android.os.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's application (robolectric.properties names this subclass), on a device's mounted
 * storage card with free space. Each test starts with the main screen's process-wide state as a
 * new process has it, and at its end the program's threads that it left running, such as a request
 * still reading its answer, may finish (up to ten seconds) while the application is still there.
 * Once Robolectric has reset it, such a thread fails, and the program's crash handler ends the
 * whole test run.
 */
public class TestApplication extends CSApplication implements TestLifecycleApplication
{
    /**
     * The threads alive when the test began; empty until beforeTest runs.
     */
    private Set<Thread> before = Set.of();

    @Override
    public void onCreate()
    {
        // Set before super.onCreate(), so the program already sees a mounted card with space when
        // it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 blocks in all, 100000 free and 100000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method)
    {
        // Taken first, so threads already running before the test are not waited on at its end.
        before = Thread.getAllStackTraces().keySet();
        try
        {
            // a test starts as a new process does: no module chosen, no left menu of an earlier main screen
            MainActivity.currentFragmentId = -1;
            Field left = LeftFragment.class.getDeclaredField("instance");
            left.setAccessible(true);
            // A null target works only because the field is static; a missing field fails the
            // test's setup.
            left.set(null, null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test)
    {
    }

    @Override
    public void afterTest(Method method)
    {
        // Only threads that started during the test are waited on.
        awaitThreads(before);
    }

    /** Waits, up to ten seconds, while a thread that is not one of those given runs in the program's code. */
    static void awaitThreads(Set<Thread> except)
    {
        // One ten-second deadline for all threads together, not ten seconds for each.
        long end = System.currentTimeMillis() + 10000;
        // Threads started after this snapshot are not waited on.
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            while (!except.contains(t) && running(t) && System.currentTimeMillis() < end)
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait for all threads at once.
                    return;
                }
            }
        }
    }

    /** Whether the thread runs, or waits for a lock, in the program's own code (not waits for work or sleeps). */
    private static boolean running(Thread t)
    {
        // A thread blocked in a socket read still shows as RUNNABLE, so a request reading its
        // answer counts as running; sleeping and idle threads do not.
        if (t.getState() != Thread.State.RUNNABLE && t.getState() != Thread.State.BLOCKED)
        {
            return false;
        }
        // A thread that has ended gives an empty trace and so counts as not running.
        for (StackTraceElement f : t.getStackTrace())
        {
            if (f.getClassName().startsWith("com.huawei.") || f.getClassName().startsWith("huawei."))
            {
                return true;
            }
        }
        return false;
    }
}
