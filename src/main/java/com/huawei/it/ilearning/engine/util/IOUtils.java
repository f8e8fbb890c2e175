package com.huawei.it.ilearning.engine.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils
{
    private IOUtils()
    {
    }

    /**
     * Closes c, which may be null; an error on closing is only logged.
     */
    public static void closeQuietly(Closeable c)
    {
        if (c == null)
        {
            return;
        }
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            // Logged, not thrown, so a finally block that calls this never hides an earlier
            // exception.
            LogUtils.w("close failed: " + e);
        }
    }
}
