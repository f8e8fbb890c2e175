/*
 * Base of the HTTP clients: it holds the context given at construction for subclasses, which
 * implement executeHttpMethod. MPHttpRequest builds a new DefaultHttpClient for each request and
 * returns that call's result.
 */
package com.huawei.mjet.request.client;

import android.content.Context;

import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * Runs a request and hands its answer to a receiver.
 */
public abstract class MPHttpClient {
    protected final String LOG_TAG = getClass().getSimpleName();
    private final Context context;

    public MPHttpClient(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract MPHttpResult executeHttpMethod(MPHttpMethod method, MPHttpReceiver receiver);
}
