/*
 * Carries a request's decoded result to RequestCallBack.onSuccess.
 */
package com.huawei.it.ilearning.engine.http;

public class ResponseInfo<T>
{
    public final T result;

    public ResponseInfo(T result)
    {
        this.result = result;
    }
}
