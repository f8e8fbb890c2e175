/*
 * Where a loaded bitmap came from: memory cache, disk cache, or its URI.
 */
package com.huawei.it.ilearning.engine.bitmap.callback;

public enum BitmapLoadFrom
{
    MEMORY_CACHE, DISK_CACHE, URI
}
