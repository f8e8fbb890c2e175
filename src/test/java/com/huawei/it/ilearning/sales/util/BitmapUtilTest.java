package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * NATIVE graphics really encode and decode the PNGs, so decoded sizes are real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest
{
    /**
     * This makes a blank PNG of that size. Quality 100 does not matter for the lossless PNG
     * format.
     */
    private static byte[] png(int w, int h)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void picturesAreDecodedByHalvesButNeverBelowTheWantedSize()
    {
        // 400 x 300 asked for 150 x 100: half (200 x 150) still covers it, a quarter would not.
        Bitmap b = BitmapUtil.decodeByteArray(png(400, 300), new int[] { 150, 100 });
        assertEquals(200, b.getWidth());
        assertEquals(150, b.getHeight());
        // Without a wanted size the picture keeps its size.
        assertEquals(400, BitmapUtil.decodeByteArray(png(400, 300), null).getWidth());
    }

    @Test
    public void thumbnailsAreScaledAndCroppedToTheirSquare()
    {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // AsyImageView's auto scale: the longer side 400 to 100 keeps the aspect.
        Bitmap scaled = BitmapUtil.scaleBitmap(wide, 0.25f);
        // 0.25 of 400 x 200 gives 100 x 50.
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        // The 400 x 200 picture becomes an 80 x 80 square whatever its aspect.
        Bitmap square = BitmapUtil.centerSquareScaleBitmap(wide, 80);
        assertEquals(80, square.getWidth());
        assertEquals(80, square.getHeight());
    }
}
