/*
 * Contract for saving text or bitmaps to a cache file in protected form and reading them back,
 * each call given a Context.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public interface IEncryption {

    public void encryptAndSave(Context context, String content, File cacheFile);
    public String decrypt(Context context, String content, File cacheFile);
    public void encryptAndSaveBitmap(Context context, Bitmap result, File cacheFile);
    public Object decryptBitmap(Context context, File cacheFile);
    
}
