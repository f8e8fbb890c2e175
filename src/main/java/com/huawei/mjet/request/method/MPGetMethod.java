/*
 * Builds a GET request. Each getUrl call appends the parameter map to the URL as a UTF-8
 * URL-encoded query. excute reads the status once more if the first read hits an early end of
 * stream.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import com.huawei.mjet.request.download.utils.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * HTTP GET: the parameters go into the query string after those the URL already has.
 */
public class MPGetMethod extends MPHttpMethod {

    public MPGetMethod(Context context, String url, Map<String, ?> params) {
        super(context, url);
        setReqeustParams(params);
    }

    @Override
    public String getUrl() {
        return appendParams(super.getUrl(), (Map<?, ?>) getRequestParams());
    }

    @Override
    public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        super.excute();
        HttpURLConnection connection = getHttpURLConnection();
        try {
            // An EOFException from the first status read gets one more try; if that also fails,
            // the IOException goes to the caller.
            return connection.getResponseCode();
        } catch (EOFException e) {
            return connection.getResponseCode();
        }
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection connection) throws IOException {
        super.setHttpURLConnectionParams(connection);
        connection.setRequestMethod("GET");
    }

    @Override
    public void disconnect() {
        // A null connection leaves nothing to close, and the call then does nothing.
        if (getHttpURLConnection() != null) {
            getHttpURLConnection().disconnect();
        }
    }

    private static String appendParams(String url, Map<?, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Keys and values are encoded and joined with "&", and a null value leaves "key=". For
            // example, {"a": "x y", "b": null} gives "a=x+y&b=", in the map's own iteration order.
            query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
                    .append(entry.getValue() == null ? "" : encode(entry.getValue()));
        }
        return StringUtils.getUrlWithParams(url, query.toString());
    }

    private static String encode(Object text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
