/*
 * Loads pictures into views on worker threads and hands them to a callback on the main thread.
 * display first records the wanted uri for the view and checks the memory cache, which answers at
 * once. On a miss, a new thread downloads remote files into the disk folder through download,
 * decodes them downsampled through decode, stores the result in memory, and posts completion to
 * the main thread. Before completing, the posted step checks that the view still wants that uri.
 */
package com.huawei.it.ilearning.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.huawei.it.ilearning.engine.bitmap.BitmapCommonUtils;
import com.huawei.it.ilearning.engine.bitmap.BitmapDisplayConfig;
import com.huawei.it.ilearning.engine.bitmap.BitmapSize;
import com.huawei.it.ilearning.engine.bitmap.callback.BitmapLoadCallBack;
import com.huawei.it.ilearning.engine.bitmap.callback.BitmapLoadFrom;
import com.huawei.it.ilearning.engine.bitmap.callback.DefaultBitmapLoadCallBack;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.MD5Utils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows pictures from http(s) addresses or local paths in views. Decoded pictures stay in a memory
 * cache shared by all loaders, downloads in the app's cache folder; a view shows only the picture it
 * was last asked for.
 */
public class ImageLoader
{
    /**
     * The capacity is an eighth of the heap limit in bytes, for example 32 MB on a 256 MB heap,
     * and sizeOf counts each bitmap's bytes against it.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final File diskDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    // The uri each view was last asked to show; read and written on the main thread only.
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public ImageLoader(Context context)
    {
        this.context = context;
        diskDir = new File(context.getCacheDir(), "images");
    }

    public <T extends View> void display(T container, String uri)
    {
        display(container, uri, null, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack)
    {
        // When the caller's config has no maximum size, the screen size is written into the
        // caller's own object, so later uses of that config keep it.
        final BitmapDisplayConfig cfg = config != null ? config : new BitmapDisplayConfig();
        if (cfg.getBitmapMaxSize() == null)
        {
            cfg.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
        }
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        // The uri is recorded before any loading, so a newer request for the same view makes the
        // results of older ones be dropped.
        wanted.put(container, uri);
        cb.onLoadStarted(container, uri, cfg);
        Bitmap cached = MEMORY.get(uri);
        // A memory hit completes synchronously on the calling thread, and no worker thread is
        // started.
        if (cached != null)
        {
            cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        ThreadUtils.execute(() -> {
            boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
            File file = remote ? new File(diskDir, MD5Utils.encoder(uri)) : new File(uri.replaceFirst("^file://", ""));
            // The source is judged before any download, so a freshly fetched file is reported as
            // URI and only a later load reports DISK_CACHE.
            BitmapLoadFrom from = remote && file.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
            try
            {
                if (remote && !file.exists())
                {
                    download(uri, file);
                }
                Bitmap bitmap = decode(file, cfg);
                if (bitmap == null)
                {
                    throw new IOException("not a picture: " + file);
                }
                // The bitmap is cached even when no view wants it anymore, so the next request for
                // that uri hits memory.
                MEMORY.put(uri, bitmap);
                main.post(() -> {
                    if (uri.equals(wanted.get(container)))
                    {
                        cb.onLoadCompleted(container, uri, bitmap, cfg, from);
                    }
                });
            }
            catch (IOException e)
            {
                // Failures are only logged; the callback hears nothing, and the view keeps what
                // onLoadStarted left.
                LogUtils.w("cannot load " + uri + ": " + e);
            }
        });
    }

    private void download(String uri, File file) throws IOException
    {
        diskDir.mkdirs();
        // Writing to a .part file and renaming it afterwards keeps a half-written download from
        // appearing under the final name, which display would treat as cached.
        File part = new File(file.getPath() + ".part");
        InputStream in = new URL(uri).openStream();
        OutputStream out = new FileOutputStream(part);
        try
        {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns
            // 0, so the loop ends only at the end.
            for (int n; (n = in.read(buf)) > 0;)
            {
                out.write(buf, 0, n);
            }
        }
        finally
        {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        if (!part.renameTo(file))
        {
            throw new IOException("cannot write " + file);
        }
    }

    private static Bitmap decode(File file, BitmapDisplayConfig cfg)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        BitmapSize max = cfg.getBitmapMaxSize();
        options.inSampleSize = 1;
        // The sample size doubles while both halved dimensions still reach the maximum; with a
        // 4000x3000 file and a 1000x700 maximum it goes 1, 2, 4, giving 1000x750, and a zero
        // maximum width leaves it at 1.
        while (max.width > 0 && options.outWidth / (options.inSampleSize * 2) >= max.width
                && options.outHeight / (options.inSampleSize * 2) >= max.height)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = cfg.getBitmapConfig();
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
