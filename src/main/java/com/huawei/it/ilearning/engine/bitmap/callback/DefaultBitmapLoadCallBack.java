package com.huawei.it.ilearning.engine.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.it.ilearning.engine.bitmap.BitmapDisplayConfig;

/**
 * Shows the picture: as the image of an ImageView, as the background of any other view.
 */
public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T>
{
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
    {
        // An ImageView keeps its scale type; any other view stretches the picture over its bounds.
        if (container instanceof ImageView)
        {
            ((ImageView) container).setImageBitmap(bitmap);
        }
        else
        {
            // The view's resources give the drawable the screen density; setBackground needs API
            // level 16.
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }
}
