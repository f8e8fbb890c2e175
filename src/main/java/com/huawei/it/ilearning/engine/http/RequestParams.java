package com.huawei.it.ilearning.engine.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body parameters of a request; any file makes a POST multipart.
 */
public class RequestParams
{
    /**
     * Insertion order is kept, so parameters go out in the order they were added. A repeated name
     * replaces the earlier value.
     */
    final Map<String, String> strings = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value)
    {
        strings.put(name, value);
    }

    public void addBodyParameter(String name, File file)
    {
        files.put(name, file);
    }
}
