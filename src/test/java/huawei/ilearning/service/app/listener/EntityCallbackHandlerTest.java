/*
 * Feeds EntityCallbackHandler raw replies through its three-argument onComplete and checks the
 * ResultEntity each one becomes. The anonymous subclass records the request code in its
 * two-argument override before passing on to super. It records the entity in its one-argument
 * override. Each reply can then be checked for both once the main looper has run.
 */
package huawei.ilearning.service.app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EntityCallbackHandlerTest
{
    private final List<ResultEntity> results = new ArrayList<ResultEntity>();
    private final List<Integer> codes = new ArrayList<Integer>();

    private final EntityCallbackHandler handler = new EntityCallbackHandler()
    {
        @Override
        public void onComplete(int requestCode, ResultEntity re)
        {
            codes.add(requestCode);
            super.onComplete(requestCode, re);
        }

        @Override
        public void onComplete(ResultEntity re)
        {
            results.add(re);
        }
    };

    private ResultEntity reply(int errorCode, String body)
    {
        // Request code 7 only marks this request; the assertion below checks that it reaches the
        // two-argument override unchanged.
        handler.onComplete(7, errorCode, body);
        // The lists are read only after the main looper is idled, because the reply reaches the
        // overrides there.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(7), codes.get(codes.size() - 1));
        return results.get(results.size() - 1);
    }

    @Test
    public void serverFlagsReachTheCallerOnTheMainThread()
    {
        int ok = ResultType.SERVER_RESPONSE_SUCCESS.code;
        // With the success transport code, body flag 1 maps to SUCCESS and totalCount reads 2;
        // items is matched by substring for the second id.
        ResultEntity success = reply(ok, "{\"flag\":1,\"totalCount\":2,\"items\":[{\"id\":1},{\"id\":2}]}");
        assertEquals(ResultEntity.SUCCESS, success.flag);
        assertEquals(2, success.totalCount);
        assertTrue(success.items.contains("\"id\":2"));

        ResultEntity failure = reply(ok, "{\"flag\":0,\"flagMsg\":\"no such course\"}");
        assertEquals(ResultEntity.UNKOWN_ERROR, failure.flag);
        assertEquals("no such course", failure.flagMsg);

        assertEquals(ResultEntity.SESSION_TIME_OUT, reply(ok, "{\"flag\":-2}").flag);
    }

    @Test
    public void transportErrorsAndBrokenRepliesBecomeTheirCodes()
    {
        // A transport code other than success becomes the flag as it is, and the body text becomes
        // flagMsg.
        ResultEntity offline = reply(ResultType.NO_NETWORK.code, "offline");
        assertEquals(ResultType.NO_NETWORK.code, offline.flag);
        assertEquals("offline", offline.flagMsg);

        // A success code with a body that is not JSON returns JSON_FORMAT_ERROR instead of
        // throwing.
        ResultEntity broken = reply(ResultType.SERVER_RESPONSE_SUCCESS.code, "<html>");
        assertEquals(ResultType.JSON_FORMAT_ERROR.code, broken.flag);
    }
}
