/*
 * Stores cache text and PNG bitmaps through IDeskService file streams instead of plain java.io,
 * and reads them back as a String or a decoded bitmap. Each public method first runs a login that
 * is shared by all instances through a static flag. It then opens an IFile for the cache path,
 * moves the bytes, and closes the stream in finally. Failures are logged and not thrown.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.mjet.utility.IDeskUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

public class MDMEncryption implements IEncryption {

    private final String LOG_TAG = MDMEncryption.class.getSimpleName();

    /**
     * Shared by every instance. It stays false after a failed login, so the next call of any
     * public method tries to log in again.
     */
    private static boolean isLogin = false;
    
    @Override
    public void encryptAndSave(Context context, String content, File cacheFile) {
        // The write below runs whatever the login result.
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        ByteArrayOutputStream out = null;
        IFileOutputStream fos = null;
        try {
            // Bytes go through the IDeskService stream rather than straight to cacheFile, and the
            // text is written as UTF-8 in a single write.
            IFile iFile = IDeskService.iDeskFile(cacheFile.getAbsolutePath());
            fos = IDeskService.iDeskOutputStream(iFile);
            byte[] buff = content.getBytes("utf-8");
            fos.write(buff);
            fos.flush();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            MPCache.closeOutputStream(out);
            closeIFileOutputStream(fos);
        }

    }

    @Override
    public String decrypt(Context context, String content, File cacheFile) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        // A null file yields null, but only after the login attempt above.
        if (null == cacheFile) {
            return null;
        }
        IFileInputStream inIFileInputStream = null;
        try {
            IFile iFile = IDeskService.iDeskFile(cacheFile.getAbsolutePath());
            inIFileInputStream = IDeskService.iDeskInputStream(iFile);
            // If opening or reading throws, content keeps the caller's argument, and that argument
            // is returned unchanged.
            content = MDMDecryptString(inIFileInputStream);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeIFileInputStream(inIFileInputStream);
        }
        return content;
    }
    
    /**
     * Reads the stream to its end in 1024-byte chunks held in memory, then decodes them as UTF-8,
     * returning an empty string if that charset is unsupported.
     */
    private String MDMDecryptString(IFileInputStream in) {

        String content = "";
        byte buff[] = new byte[1024];
        int len = 0;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        // read returns -1 at the end of the stream, and a read of 0 bytes keeps the loop going.
        while ((len = in.read(buff)) > -1) {
            sb.write(buff, 0, len);
        }
        try {
            // All bytes are decoded together so multi-byte UTF-8 characters stay whole.
            content = sb.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(LOG_TAG, "stream unsupport encoding to utf-8", e);
            content = "";
            return content;
        }
        return content;
    }
    
    @Override
    public void encryptAndSaveBitmap(Context context, Bitmap result, File cacheFile) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        ByteArrayOutputStream out = null;
        IFileOutputStream fos = null;
        try {

            IFile iFile = IDeskService.iDeskFile(cacheFile.getAbsolutePath());
            fos = IDeskService.iDeskOutputStream(iFile);
            out = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality value 100. The whole image is
            // buffered before the one write.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] buff = out.toByteArray();
            fos.write(buff);
            fos.flush();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            MPCache.closeOutputStream(out);
            closeIFileOutputStream(fos);
        }

    }
    
    /**
     * Returns the decoded Bitmap typed as Object. It returns null when cacheFile is null, when
     * reading throws, or when BitmapFactory cannot decode the bytes.
     */
    @Override
    public Object decryptBitmap(Context context, File cacheFile) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        if (null == cacheFile) {
            return null;
        }
        Object bitmap = null;
        IFileInputStream inIFileInputStream = null;
        try {
            
            IFile iFile = IDeskService.iDeskFile(cacheFile.getAbsolutePath());
            inIFileInputStream = IDeskService.iDeskInputStream(iFile);
            bitmap = MDMDecryptBitmap(inIFileInputStream);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (inIFileInputStream != null) {
                inIFileInputStream.close();
            }
        }
        return bitmap;

    }
    
    /**
     * Tolerates null because a stream stays null when opening it threw before assignment.
     */
    private void closeIFileOutputStream(IFileOutputStream fos) {
        if (fos != null) {
            fos.close();
        }
    }
    
    private void closeIFileInputStream(IFileInputStream fis) {
        if (fis != null) {
            fis.close();
        }
    }

    /**
     * Buffers the whole stream, then decodes it in one call. decodeByteArray returns null for data
     * that is not a readable image.
     */
    private Object MDMDecryptBitmap(IFileInputStream in) {

        Object content = null;
        byte buff[] = new byte[1024];
        int len = 0;
        ByteArrayOutputStream byts = new ByteArrayOutputStream();
        while ((len = in.read(buff)) > -1) {
            byts.write(buff, 0, len);
        }
        byte[] bitmap = byts.toByteArray();
        MPCache.closeOutputStream(byts);
        content = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        return content;
    }
    
    
    /**
     * Logs in through IDeskUtils, passing the app cache directory path with a trailing separator
     * and the current user. Every result other than 1 counts as success.
     */
    private boolean initLogin(Context context){
        IDeskUtils iDeskUtils = new IDeskUtils();
        int loginResult = iDeskUtils.getLoginIDeskResult(context, context
                .getCacheDir().getAbsolutePath()
                + File.separator, MPUtils.getCurrentUser(context));
        // a result of 1 means the login failed
        if(loginResult == 1){
            LogTools.e(LOG_TAG, "IDesk login failed");
            return false;
        }
        return true;
    }
    
}
