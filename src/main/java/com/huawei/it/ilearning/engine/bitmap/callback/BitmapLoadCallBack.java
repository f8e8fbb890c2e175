/*
 * Subclasses must implement onLoadCompleted to put the bitmap on the view. onLoadStarted does
 * nothing unless overridden, and the from argument tells which source supplied the bitmap.
 */
package com.huawei.it.ilearning.engine.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.it.ilearning.engine.bitmap.BitmapDisplayConfig;

/**
 * Stages of one ImageLoader.display, on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View>
{
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config)
    {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);
}
