package com.huawei.mjet.request.receiver;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;

import java.util.List;
import java.util.Map;

/**
 * Reads the answer of an executed request into its result.
 */
public abstract class MPHttpReceiver {
    private final Context context;
    private final IHttpErrorHandler httpErrorHandler;

    public MPHttpReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
    }

    protected Context getContext() {
        return context;
    }

    protected IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    /**
     * @param method the executed request; its connection holds the answer when the result's code is
     *            an HTTP status
     */
    public abstract MPHttpResult receiveHttpResult(MPHttpMethod method, MPHttpResult result);

    /** The first value of the header, matched without case, or "" when it is absent. */
    protected String getHeaderField(String name, Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // HttpURLConnection files the status line under a null key, which never matches
                // here. An empty value list is passed over and the search goes on.
                if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        // "" rather than null, so callers can use the value without a null check.
        return "";
    }
}
