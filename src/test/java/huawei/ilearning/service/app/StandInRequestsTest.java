package huawei.ilearning.service.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;

import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.utility.Commons;

import huawei.ilearning.apps.setting.entity.SubscribeEntity;
import huawei.ilearning.apps.setting.service.SettingService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/**
 * The app's own request code against the stand-in server: a list paged and filtered, a write read
 * back, and an expired session. test3 is the account of these tests alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRequestsTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** listTask through PhoneMPHttpRequest, as the welcome screen asks for it, parsed into TaskVoNew. */
    @Test
    public void theTaskListComesPagedAndFilteredByStateAndUser() throws Exception
    {
        StandIn.signIn("test3", "test3pass");
        // State 1, page 2 of size 2: test3's three open tasks split into pages 1-2 and 3, so page
        // 2 holds one row and the page count is 2.
        Intent page2 = tasks(1, 2, 2);
        List<?> rows = (List<?>) page2.getSerializableExtra(TaskBizImpl.TASKVO_INTENTACTION);
        // tasks 1-3 are open for test3; task 4 is test2's alone
        assertEquals(1, rows.size());
        TaskVoNew exam = (TaskVoNew) rows.get(0);
        // The fields are joined with spaces so one comparison checks all of them, in this order.
        assertEquals("3 5 103 201 1 Pass the product exam 2099-12-31 2024-01-01", exam.getTaskId() + " " + exam.getTaskType()
                + " " + exam.getCourseId() + " " + exam.getPaperId() + " " + exam.getFinishState() + " " + exam.getTaskTitle()
                + " " + exam.getEndDate() + " " + exam.getExamStartDate());
        assertEquals(2, page2.getIntExtra(TaskBizImpl.COUNT_PAGE, 0));
        // No task of test3 is in state 2, so an empty list shows that the state filter reaches the
        // server.
        assertEquals(0, ((List<?>) tasks(2, 1, 10).getSerializableExtra(TaskBizImpl.TASKVO_INTENTACTION)).size());
    }

    /** asyncSaveSubscribe then getLableTreeList through BaseService: the tree marks what was saved. */
    @Test
    public void aSavedSubscriptionIsReadBackInTheLabelTree() throws Exception
    {
        StandIn.signIn("test3", "test3pass");
        // A one-element array lets the anonymous callback store the answer where the awaiting
        // lambda can read it.
        ResultEntity[] saved = new ResultEntity[1];
        SettingService.submitSubscribe(app, 1, callback(saved), "21", "-1", "-2", "32");
        StandIn.await(() -> saved[0] != null);
        assertEquals(1, saved[0].flag);

        ResultEntity[] tree = new ResultEntity[1];
        SettingService.getSubscribe(app, 2, callback(tree));
        StandIn.await(() -> tree[0] != null);
        StringBuilder marks = new StringBuilder();
        for (SubscribeEntity root : tree[0].getList(SubscribeEntity.class))
        {
            marks.append(root.il_eName).append(root.il_isSelected).append(':');
            for (SubscribeEntity child : root.il_childrenList)
            {
                marks.append(child.il_isSelected);
            }
            marks.append(' ');
        }
        // Each root's name, its own mark and a colon, then one mark per child; "Products1:00" is a
        // selected root with two unselected children.
        assertEquals("Products1:00 Jobs0:1 General0:01 Departments0:0 ", marks.toString());
    }

    /**
     * flag -2 makes ImplHttpAdapterMjet log in again on the request's thread and retry on success.
     * The re-login reaches the server without credentials (the login key is hidden), is refused
     * (1090), and after its ten seconds the caller gets the -2 answer.
     */
    @Test
    public void anExpiredSessionTriesOneReloginAndHandsOnTheTimeout() throws Exception
    {
        StandIn.signIn("test3", "test3pass");
        // With no cookies the next request carries no session, so the server answers flag -2.
        CookieManager.getInstance().removeAllCookie();
        MPLoginManager.LOGIN1090 = true; // as at a start: no refused login yet
        ResultEntity[] got = new ResultEntity[1];
        SettingService.getSubscribe(app, 3, callback(got));
        // The refused re-login clears LOGIN1090; waiting for it makes sure the attempt has
        // happened before the clock moves.
        StandIn.await(() -> !MPLoginManager.LOGIN1090);
        assertEquals(1, Commons.get1090Num(app));
        // Moves past the ten seconds the re-login waits, so the -2 answer can reach the caller.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        StandIn.await(() -> got[0] != null);
        assertEquals(-2, got[0].flag);
        assertFalse(MPLoginManager.LOGIN1090);
    }

    /**
     * The broadcast action ends in the state, so each state is answered on its own action.
     */
    private Intent tasks(int state, int page, int size) throws Exception
    {
        Intent[] got = new Intent[1];
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                got[0] = intent;
            }
        }, new IntentFilter(TaskBizImpl.TASKVO_LIST_ACTION + state));
        new TaskBizImpl(app).requestTaskVoList(state, page, size);
        StandIn.await(() -> got[0] != null);
        return got[0];
    }

    /**
     * Only onSuccess stores the answer; onFinish carries nothing these tests check.
     */
    private static EntityCallbackHandlerExtra callback(ResultEntity[] into)
    {
        return new EntityCallbackHandlerExtra()
        {
            @Override
            public void onSuccess(int requestCode, ResultEntity re)
            {
                into[0] = re;
            }

            @Override
            public void onFinish(int requestCode)
            {
            }
        };
    }
}
