package com.huawei.it.ilearning.engine.http.callback;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;

/**
 * Receives the stages of one request, on the main thread.
 */
public abstract class RequestCallBack<T>
{
    /**
     * A value owned by the caller and carried with the callback; sending a request never reads it.
     */
    private Object userTag;

    public void onStart()
    {
    }

    /**
     * current of total bytes; isUploading is true while the request body is sent.
     */
    public void onLoading(long total, long current, boolean isUploading)
    {
    }

    /**
     * Called once, after every onLoading call, and only when onFailure is not.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public Object getUserTag()
    {
        return userTag;
    }

    public void setUserTag(Object userTag)
    {
        this.userTag = userTag;
    }
}
