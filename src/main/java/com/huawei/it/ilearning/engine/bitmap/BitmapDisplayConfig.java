package com.huawei.it.ilearning.engine.bitmap;

import android.graphics.Bitmap;

/**
 * How ImageLoader decodes a picture: the pixel format, and the size that the picture is scaled
 * down towards (by powers of two) when it is larger.
 */
public class BitmapDisplayConfig
{
    /**
     * ARGB_8888 takes 4 bytes per pixel: a 1000 x 1000 picture needs 4,000,000 bytes.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapSize bitmapMaxSize;

    public Bitmap.Config getBitmapConfig()
    {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig)
    {
        this.bitmapConfig = bitmapConfig;
    }

    public BitmapSize getBitmapMaxSize()
    {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize)
    {
        this.bitmapMaxSize = bitmapMaxSize;
    }
}
