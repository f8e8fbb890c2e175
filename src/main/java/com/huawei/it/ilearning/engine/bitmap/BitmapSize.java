/*
 * An immutable pair of dimensions: both fields are final and set only by the constructor.
 */
package com.huawei.it.ilearning.engine.bitmap;

/**
 * Width and height in pixels.
 */
public class BitmapSize
{
    public final int width;
    public final int height;

    public BitmapSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
