/*
 * Sends real HTTP requests from MPHttpRequest to a LocalServer that setUp starts and tearDown
 * closes. setUp also points the proxy URL at that server. The handler chooses a reply by path: a
 * 404 with an errorInfo body, a 200 with an errorInfo body, or a 200 with a custom header and a
 * flag body. The tests then check what the server received against what came back in MPHttpResult.
 * The last test covers requests that get no answer and reads the error code and text put in their
 * place.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.TreeMap;

/** Requests through MPHttpRequest, DefaultHttpClient and DefaultHttpReceiver against a local server. */
@RunWith(RobolectricTestRunner.class)
public class MPHttpRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                // /missing answers 404. Its body can only be read from the error stream.
                if (request.path.startsWith("/missing")) {
                    return new LocalServer.Response().status(404).body("{\"errorInfo\":\"(1000)no such service\"}");
                }
                // A 200 reply whose body still carries errorInfo.
                if (request.path.startsWith("/m/Service/ClientCrashLogServlet")) {
                    return new LocalServer.Response().body("{\"errorInfo\":\"(1090)wrong password\"}");
                }
                // Every other path gets a custom header and {"flag":1}.
                return new LocalServer.Response().header("MS_Custom", "yes").body("{\"flag\":1}");
            }
        });
        AppConfiguration.getInstance().setProxyURL(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        AppConfiguration.getInstance().setProxyURL(""); // back to the gateway of mjet.properties
    }

    @Test
    public void getSendsItsParamsAndTheMjetHeadersAndReturnsTheBody() {
        Map<String, String> params = new TreeMap<String, String>();
        // A TreeMap keeps a before b. The space in "1 2" is encoded as '+'.
        params.put("a", "1 2");
        params.put("b", "x");
        MPHttpResult result = MPHttpRequest.requestGet(context, server.url() + "/svc?x=0", params, null);

        assertEquals(200, result.getResponseCode());
        assertEquals(1, result.getJSONResult().optInt("flag"));
        // Header values are lists, so a single value reads as "[yes]".
        assertEquals("[yes]", String.valueOf(result.getHeaders().get("MS_Custom")));
        LocalServer.Request request = server.requests.get(0);
        assertEquals("GET", request.method);
        // The parameters are appended after the query the URL already has, joined with '&'.
        assertEquals("/svc?x=0&a=1+2&b=x", request.path);
        assertNotNull(request.headers.get("uuid"));
        // Each request carries a uuid header and a 32-character traceid.
        assertEquals(32, request.headers.get("traceid").length());
    }

    @Test
    public void postSendsAFormAndAnErrorInfoReplyCountsAsAnError() {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("errorLog", "crash & burn");
        MPHttpResult result = MPHttpRequest.requestPost(context, server.url() + "/m/Service/ClientCrashLogServlet",
                params, null);

        assertEquals("POST", server.requests.get(0).method);
        // Form encoding turns the spaces into '+' and '&' into %26.
        assertEquals("errorLog=crash+%26+burn", server.requests.get(0).body);
        assertEquals(200, result.getResponseCode());
        // A 200 whose body holds errorInfo still counts as an error. The plain flag reply on the
        // next line does not.
        assertTrue(MPHttpErrorHandler.hasHttpError(result));
        assertFalse(MPHttpErrorHandler.hasHttpError(MPHttpRequest.requestGet(context, server.url(), null, null)));
    }

    @Test
    public void anErrorAnswerKeepsItsStatusAndBody() {
        MPHttpResult result = MPHttpRequest.requestGet(context, server.url() + "/missing", null, null);
        assertEquals(404, result.getResponseCode());
        // The 404 keeps both its status and the body from the error stream.
        assertEquals("{\"errorInfo\":\"(1000)no such service\"}", result.getResult());
    }

    @Test
    public void aRequestWithoutAnAnswerCarriesTheMjetErrorCodeAndText() throws Exception {
        // Binding port 0 and closing it again leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        MPHttpResult refused = MPHttpRequest.requestGet(context, "http://127.0.0.1:" + closed.getLocalPort(), null, null);
        assertEquals(MPErrorMsgEnum.IOEXCEPTION.code, refused.getResponseCode());
        assertEquals("Request Error,Please try again later", refused.getResult());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is refused before it is sent, with code 10009.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MPHttpResult offline = MPHttpRequest.requestGet(context, server.url(), null, null);
        assertEquals(10009, offline.getResponseCode());
        assertEquals("No network connection, please check your network settings.", offline.getResult());
        // Neither request reached the server: the first went to the closed port, and the second
        // was never sent.
        assertTrue(server.requests.isEmpty());
    }
}
