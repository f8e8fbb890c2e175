/*
 * Reads the display's width and height in pixels from the context's resources and returns them as
 * a BitmapSize.
 */
package com.huawei.it.ilearning.engine.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public final class BitmapCommonUtils
{
    private BitmapCommonUtils()
    {
    }

    public static BitmapSize getScreenSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
