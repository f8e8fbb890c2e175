/*
 * Runs each request on a ThreadUtils worker and reports its stages through a RequestCallBack,
 * posting every callback through one Handler on the main looper. send posts onStart, then the
 * worker calls request, which builds the URL or body from RequestParams, streams the body, reads
 * the whole response into a string, and turns a non-2xx status or an IOException into
 * HttpException. send then posts onSuccess or onFailure from that outcome. onStart is queued
 * before the worker starts, and the Handler runs posts in order, so onStart reaches the callback
 * before any onLoading, onSuccess or onFailure.
 */
package com.huawei.it.ilearning.engine.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.callback.RequestCallBack;
import com.huawei.it.ilearning.engine.http.client.HttpRequest;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous HTTP client. GET sends the string parameters in the query; POST sends them as a
 * form, or as multipart/form-data when there is a file. Every callback runs on the main thread.
 */
public class HttpAdapterEngine
{
    /**
     * Bound to the main looper, so every callback posted through it runs on the main thread,
     * whichever thread called send.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack)
    {
        // Queued before the worker is started, so on the shared FIFO queue onStart precedes every
        // later callback of this request.
        main.post(() -> callBack.onStart());
        ThreadUtils.execute(() -> {
            try
            {
                // Any method other than POST, which here means GET, takes the query-string route
                // inside request.
                String body = request(method == HttpRequest.HttpMethod.POST, url, params, callBack);
                main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
            }
            catch (HttpException e)
            {
                // An IOException has already been wrapped by request with code 0, so the callback
                // only ever receives HttpException.
                main.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    /**
     * Blocks on network I/O, so it must run off the main thread, as send arranges. It returns the
     * decoded body for a 2xx status and throws otherwise.
     */
    private String request(boolean post, String url, RequestParams params, final RequestCallBack<String> callBack)
            throws HttpException
    {
        HttpURLConnection conn = null;
        try
        {
            // The encoded form string is built for both methods: GET appends it to the URL, and a
            // POST without files sends it as the body. Example: a="x y", b=null gives
            // a=x+y&b=null, because String.valueOf writes a null value as the text null.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.strings.entrySet())
            {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            if (!post && query.length() > 0)
            {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post)
            {
                // Parts are byte arrays or Files kept in wire order, so the exact total can be
                // summed before any byte is sent.
                List<Object> parts = new ArrayList<Object>();
                String type = "application/x-www-form-urlencoded; charset=UTF-8";
                if (params.files.isEmpty())
                {
                    parts.add(bytes(query));
                }
                else
                {
                    // The clock gives each call its own boundary; it opens every part, and with a
                    // trailing -- it closes the body.
                    String boundary = "----engine" + System.nanoTime();
                    type = "multipart/form-data; boundary=" + boundary;
                    for (Map.Entry<String, String> e : params.strings.entrySet())
                    {
                        parts.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n"));
                    }
                    for (Map.Entry<String, File> e : params.files.entrySet())
                    {
                        parts.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"; filename=\"" + e.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                        parts.add(e.getValue());
                        parts.add(bytes("\r\n"));
                    }
                    parts.add(bytes("--" + boundary + "--\r\n"));
                }
                // The declared length must equal the bytes written, so each file must keep its
                // size from here until it is copied.
                long total = 0;
                for (Object part : parts)
                {
                    total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                // Streams the body in chunks instead of buffering it all in memory first, which
                // matters for large files.
                conn.setFixedLengthStreamingMode(total);
                OutputStream out = conn.getOutputStream();
                long sent = 0;
                for (Object part : parts)
                {
                    if (part instanceof File)
                    {
                        InputStream in = new FileInputStream((File) part);
                        try
                        {
                            sent += copy(in, out);
                        }
                        finally
                        {
                            IOUtils.closeQuietly(in);
                        }
                    }
                    else
                    {
                        out.write((byte[]) part);
                        sent += ((byte[]) part).length;
                    }
                    // Progress is reported once per part, not per buffer. Parts of 100, 5000 and 2
                    // bytes give current 100, 5100 and 5102, each of total 5102.
                    final long current = sent, length = total;
                    main.post(() -> callBack.onLoading(length, current, true));
                }
                out.close();
            }
            int code = conn.getResponseCode();
            // Status 400 and above delivers its body on the error stream, which can be null; the
            // check below covers that.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null)
            {
                copy(in, body);
                in.close();
            }
            String contentType = conn.getContentType();
            // Content type "text/html; Charset=ISO-8859-1; x=y" yields ISO-8859-1. An unknown
            // charset name throws UnsupportedEncodingException, an IOException, and so becomes a
            // code-0 failure.
            int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
            String text = body.toString(at < 0 ? "UTF-8" : contentType.substring(at + 8).split(";")[0].trim());
            // Any status outside 200–299 fails with the status as code. The message is the body,
            // or the status line's message when the body is empty.
            if (code / 100 != 2)
            {
                throw new HttpException(code, text.isEmpty() ? conn.getResponseMessage() : text);
            }
            return text;
        }
        catch (IOException e)
        {
            // Code 0 marks that no usable answer came; the IOException stays reachable as the
            // cause.
            HttpException he = new HttpException(0, e.toString());
            he.initCause(e);
            throw he;
        }
        finally
        {
            // Runs on every path, including failures, so the connection is released.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    private static byte[] bytes(CharSequence s)
    {
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Copies until end of stream and returns the byte count; the caller closes both streams.
     */
    private static long copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buf = new byte[8192];
        long n = 0;
        for (int r; (r = in.read(buf)) > 0; n += r)
        {
            out.write(buf, 0, r);
        }
        return n;
    }
}
