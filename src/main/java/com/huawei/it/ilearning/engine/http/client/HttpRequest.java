/*
 * Names the request methods; HttpAdapterEngine sends anything but POST as GET.
 */
package com.huawei.it.ilearning.engine.http.client;

public class HttpRequest
{
    public enum HttpMethod
    {
        GET, POST
    }
}
