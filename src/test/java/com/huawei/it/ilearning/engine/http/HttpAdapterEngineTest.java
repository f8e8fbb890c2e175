/*
 * Drives ImplHttpAdapterEngine against a raw loopback socket server. A POST with a file path
 * parameter must go out as multipart form data with the file part last, report progress equal to
 * the body length and deliver its reply on the main thread. A GET must carry its parameters
 * URL-encoded in the query and turn a 503 into onFailure with the status and body. The listener
 * records callbacks into events, and the server records each raw request into requests.
 */
package com.huawei.it.ilearning.engine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.client.HttpRequest;

import huawei.ilearning.net.http.ImplHttpAdapterEngine;
import huawei.ilearning.net.http.listener.StringCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpAdapterEngineTest
{
    /**
     * Thread-safe lists, because the server thread and the callbacks append while the test reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<String> events = new CopyOnWriteArrayList<String>();

    // Answers one request per status on a loopback port; keeps each request's head and body.
    private String serve(final String... statuses) throws Exception
    {
        // Port 0 takes a free port, and binding to loopback keeps the server local to the machine.
        final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try
            {
                // Each status answers exactly one connection in order, and the server socket
                // closes after the last one.
                for (String status : statuses)
                {
                    Socket s = server.accept();
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    // Reads one byte at a time until the blank line that ends the headers.
                    while (!head.toString("UTF-8").endsWith("\r\n\r\n"))
                    {
                        head.write(in.read());
                    }
                    String text = head.toString("UTF-8");
                    // Header names are matched in lower case, and 16 is the length of
                    // "content-length: "; a request without the header is read as having no body.
                    int at = text.toLowerCase().indexOf("content-length: ");
                    int length = at < 0 ? 0 : Integer.parseInt(text.substring(at + 16, text.indexOf('\r', at)));
                    requests.add(text + new String(in.readNBytes(length), StandardCharsets.UTF_8));
                    // The reply names the request's position, so the first request gets "reply 1"
                    // and the second "reply 2".
                    String reply = "reply " + requests.size();
                    // The exact Content-Length and Connection: close tell the client where the
                    // reply ends.
                    s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=UTF-8\r\n"
                            + "Content-Length: " + reply.length() + "\r\nConnection: close\r\n\r\n" + reply).getBytes(StandardCharsets.UTF_8));
                    s.close();
                }
                server.close();
            }
            catch (Exception e)
            {
                // A server error is stored in requests, so it appears in the message of a failing
                // assertion.
                requests.add("server: " + e);
            }
        });
        // Daemon, so a server still waiting for a connection does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/ilearningmobile/servlet/mobileupload";
    }

    private StringCallbackListener listener()
    {
        return new StringCallbackListener()
        {
            @Override
            public void onStart()
            {
                events.add("start");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                // Only the final progress call is recorded, so the total appears once in events.
                if (current == total)
                {
                    events.add("sent " + total);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Records which thread ran onSuccess, so the test can require delivery on the main
                // looper.
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                events.add("failure " + error.getExceptionCode() + " " + msg);
            }
        };
    }

    private void awaitEvents(String last) throws InterruptedException
    {
        // Callbacks posted to the main looper run only when it is idled here; the wait gives up
        // after about 1000 × 10 ms.
        for (int i = 0; i < 1000 && !events.contains(last); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFileIsPostedAsMultipartAndAGetCarriesItsParametersInTheQuery() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        String url = serve("200 OK", "503 Service Unavailable");
        File file = new File(context.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        out.close();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // A file path and an int: the assertions expect the int as a text/plain part and the file
        // as an octet-stream part named after the file.
        params.put("file", file.getPath());
        params.put("circleId", 12);
        ImplHttpAdapterEngine adapter = new ImplHttpAdapterEngine();
        adapter.checkAdapter(context, false);

        adapter.exec(context, 0, HttpRequest.HttpMethod.POST, url, params, listener());
        awaitEvents("main reply 1");
        String post = requests.get(0);
        assertTrue(post, post.startsWith("POST /ilearningmobile/servlet/mobileupload HTTP/1.1"));
        // The boundary is read from the request's Content-Type header, up to the end of that line.
        String boundary = post.substring(post.indexOf("boundary=") + 9, post.indexOf("\r\n", post.indexOf("boundary=")));
        assertTrue(post, post.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"circleId\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n12\r\n"));
        // The file part must close the body with the final boundary, even though it was put into
        // params first.
        assertTrue(post, post.contains("name=\"file\"; filename=\"photo.jpg\"\r\nContent-Type: application/octet-stream"
                + "\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n"));
        // The body's length in characters after the blank header line; everything is ASCII here,
        // so it equals the byte count that the progress total must match.
        int length = post.length() - post.indexOf("\r\n\r\n") - 4;
        assertEquals("[start, sent " + length + ", main reply 1]", events.toString());

        events.clear();
        params.clear();
        // The space and the ampersand test URL encoding: they must appear as + and %26.
        params.put("name", "a b&c");
        adapter.exec(context, 0, HttpRequest.HttpMethod.GET, url, params, listener());
        awaitEvents("failure 503 reply 2");
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /ilearningmobile/servlet/mobileupload?name=a+b%26c HTTP/1.1"));
        // The GET records no final progress event, and the 503 status arrives through onFailure
        // together with the reply body.
        assertEquals("[start, failure 503 reply 2]", events.toString());
    }
}
