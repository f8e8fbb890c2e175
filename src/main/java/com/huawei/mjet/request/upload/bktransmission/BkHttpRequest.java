package com.huawei.mjet.request.upload.bktransmission;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the EDM document server, each carrying the user's upload token.
 */
public final class BkHttpRequest {
    /**
     * Header name the server reads the token from; both the connection and the form post send it
     * under this name.
     */
    private static final String TOKEN_HEADER = "hw_upload_token";
    /**
     * Shared by every request and read when each request is built, so setUploadToken affects only
     * requests made after it.
     */
    private static String uploadToken = "";

    private BkHttpRequest() {
    }

    public static void setUploadToken(String token) {
        uploadToken = token;
    }

    public static HttpURLConnection getConnectionForUrl(Context context, String url) throws IOException {
        // openConnection does not connect yet, so the caller can still set the method and more
        // headers first.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty(TOKEN_HEADER, uploadToken);
        return connection;
    }

    /**
     * Posts the params as a form; the map holds "code" (Integer), "result" (the body) and
     * "httpRequest_response_key" (the headers).
     */
    public static HashMap<String, Object> requestPost(Context context, String url, HashMap<String, Object> params) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(TOKEN_HEADER, uploadToken);
        // The token travels as a header beside the form params, not as one of them.
        return MPHttpRequest.requestPost(context, url, params, null, headers, 0);
    }
}
