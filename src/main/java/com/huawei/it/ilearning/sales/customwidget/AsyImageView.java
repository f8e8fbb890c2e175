/*
 * Shows a remote image in an ImageView by first displaying a default drawable and then filling in
 * the bitmap from a memory cache, a disk cache file or the network. Each request is keyed by
 * toFileName, the md5 of url plus size; that key names both the memory entry and the disk file. On
 * a memory miss, a LoadRunnable on a shared thread pool reads the disk file or downloads the
 * bytes, saves them, decodes them within the size bounds and stores the bitmap in memory. The
 * result then goes to the UI thread through updateHandler, but only if it still matches the latest
 * request. The cache, executor and cache directory are static, so all views share them.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.cache.BitmapCache;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.Commons;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyImageView extends ImageView {
    /**
     * Ten seconds, used as both the socket read timeout and the connect timeout.
     */
    private static final int TIME_OUT_DELAY = 10 * 1000;
    /**
     * Shared by every view; setExecutor on any one view replaces it for all.
     */
    private static Executor mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Created by the first view's init and reused afterwards.
     */
    private static Cache mCache;
    private Context mContext;
    private Drawable mDefaultDrawable;
    private static final int DEFAULT = R.drawable.bg_default_smalerl;
    /**
     * Static, so setLocalCacheFile on one view redirects all views, and every later init resets it
     * to the default directory.
     */
    private static File mLocalCacheFile;
    /**
     * Key of the newest request on this view; a background result is shown only if its key still
     * equals this.
     */
    private String mCurr;

    /**
     * Part of every cache key and the source of decode bounds, so changing it changes which entry
     * a URL maps to.
     */
    private PublicConst.Size size = PublicConst.Size.SMALL_PIC;

    public boolean isNeedRoundCorner;
    public boolean bSquareScale = false;
    public int edgeLength = -1;
    public boolean isAutoScale = false;
    public float autoMaxWidth = -1;

    /**
     * Only gates reading the disk file; downloaded bytes are still saved to disk and bitmaps still
     * go into memory.
     */
    private boolean isNeedCache = true;
    private OnLoadImageListener onLoadImageListener;
    //默认图片的scaleType  加载后图片的scaleType
    private ScaleType defaultImageScaleType = getScaleType();
    private ScaleType loadImageScaleType = getScaleType();

    private boolean isNeedAddCookie;


    public interface Cache {
        Bitmap getBitmap(String url);

        void addBitmap(String url, Bitmap bitmap);

        void clearCache();
    }

	/* 在需要读图片去请求服务端的时候判断是否需要加cookie */

    public void setNeedAddCookie(boolean isNeedAddCookie) {
        this.isNeedAddCookie = isNeedAddCookie;
    }

    public AsyImageView(Context context) {
        this(context, null);
    }

    public AsyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The cache directory path is made by plain string concatenation with DEFAULT_CACHE_PATH and
     * created if missing.
     */
    public void init(Context context) {
        mContext = context;
        String file = mContext.getCacheDir() + PublicConst.DEFAULT_CACHE_PATH;
        mLocalCacheFile = new File(file);
        if (!mLocalCacheFile.exists()) {

            mLocalCacheFile.mkdirs();
        }
        mDefaultDrawable = getResources().getDrawable(DEFAULT);
        if (mCache == null) {
            mCache = new BitmapCache(context);
        }
    }

    /**
     * Deletes the whole disk directory, recreates it empty, then empties the memory cache; it does
     * nothing before any view has run init.
     */
    public static void clearCache() {
        if (mLocalCacheFile != null) {
            PublicUtil.deleteFile(mLocalCacheFile);
            mLocalCacheFile.mkdirs();
            mCache.clearCache();
        }
    }

    public AsyImageView setDefaultImage(int resId) {
        mDefaultDrawable = getResources().getDrawable(resId);
        return this;
    }

    public AsyImageView setDefaultImage(Drawable drawable) {
        this.mDefaultDrawable = drawable;
        return this;
    }

    public AsyImageView setDefaultImageScaleType(ImageView.ScaleType scaleType) {
        this.defaultImageScaleType = scaleType;
        return this;
    }

    public AsyImageView setLoadImageScaleType(ImageView.ScaleType scaleType) {
        this.loadImageScaleType = scaleType;
        return this;
    }

    public AsyImageView setIsNeedCache(boolean isNeedCache) {
        this.isNeedCache = isNeedCache;
        return this;
    }

    public AsyImageView setLocalCacheFile(File file) {
        mLocalCacheFile = file;
        return this;
    }

    public AsyImageView setLocalCachePath(String file) {
        mLocalCacheFile = new File(file);
        return this;
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    public static void putInCache(String mBitmapPath, Bitmap bitmap, PublicConst.Size size) {
        if (mCache != null) {
            // A null size becomes SMALL_PIC, the same default as the field, so the key matches one
            // a default-sized view would build.
            size = size == null ? PublicConst.Size.SMALL_PIC : size;
            String key = toFileName(mBitmapPath, size);
            mCache.addBitmap(key, bitmap);
        }
    }

    //获取缓存Bitmap
    public static Bitmap getCacheBitmap(String mBitmapPath, PublicConst.Size size) {
        // When a memory cache exists only it is consulted; the disk file is decoded only when
        // mCache is null.
        if (mCache != null) {
            return mCache.getBitmap(toFileName(mBitmapPath, size));
        } else {
            if (mLocalCacheFile != null && mLocalCacheFile.exists()) {
                File bitmapFile = new File(mLocalCacheFile,
                        toFileName(mBitmapPath, size));
                if (bitmapFile.exists()) {
                    return BitmapFactory.decodeFile(bitmapFile
                            .getAbsolutePath());
                }
            }
            return null;
        }
    }

    private static String toFileName(String id, PublicConst.Size size) {
        // Keys combine both inputs, so the same id at two sizes gives two separate memory entries
        // and disk files.
        return PublicUtil.md5(id + size);
    }


    public void loadCircleImage(String pid) {

        // The id is appended as a query value to a fixed base URL, and the result is treated as a
        // full path.
        String url = CourseUrl.LOAD_CIRCLE_IMAGE + "id=" + pid;
        loadImage(url, true, false);
    }

    public void loadCircleImage(String pid, PublicConst.Size size) {
        this.size = size;
        String url = CourseUrl.LOAD_CIRCLE_IMAGE + "id=" + pid;
        loadImage(url, true, false);
    }

    public void loadImage(String mBitmapPath) {
        loadImage(mBitmapPath, false, false);
    }

    public void loadImage(String mBitmapPath, PublicConst.Size size) {
        this.size = size;
        loadImage(mBitmapPath, false, false);
    }


    //客户端传送过来uri  需要转换成url
    public void loadTrainingPlanImage(String pid) {
        String url = CourseUrl.LOAD_TRAINING_IMAGE + "attachId=" + pid;
        loadImage(url, true, false);
    }

    public void loadTrainingPlanImage(String pid, PublicConst.Size size) {
        this.size = size;
        String url = CourseUrl.LOAD_TRAINING_IMAGE + "attachId=" + pid;
        loadImage(url, true, false);
    }


    //加载头像
    public void loadHeadImage(String imgKey4HeadImage) {
        // For head images the string is not fetched directly; LoadRunnable passes it to
        // getHeaderBitmap as the account parameter.
        loadImage(imgKey4HeadImage, true, true);

    }

    public void loadImage(String mBitmapPath, boolean isFullPath, boolean isHead, PublicConst.Size size) {
        this.size = size;
        loadImage(mBitmapPath, isFullPath, isHead);
    }

    public void loadImage(String mBitmapPath, boolean isFullPath, boolean isHead) {
        String url;
        // A non-full path is treated as an image id and appended to the LOAD_IMAGE base URL.
        if (isFullPath) {
            url = mBitmapPath;
        } else {
            url = CourseUrl.LOAD_IMAGE + "id=" + mBitmapPath;
        }
        String file = toFileName(url, size);
        // Set before any lookup so a slower, earlier load on this view cannot overwrite the image
        // requested now.
        mCurr = file;
        Bitmap bitmap = null;
        if (mCache != null) {
            bitmap = mCache.getBitmap(file);
        }
        // A memory hit is shown at once on the calling thread and reported to the listener there,
        // with no background task.
        if (bitmap != null) {
            //设置加载的图片的scaleType
            setScaleType(loadImageScaleType);
            setImageView(bitmap);
            if (onLoadImageListener != null) {
                onLoadImageListener.onLoadImage(bitmap);
            }
        } else {
            load(url, file, isHead);
        }
    }


    /**
     * 加载网络图片
     *
     * @param url     图片路径
     * @param name    缓存文件名
     * @param isHead  是否加载头像
     */
    public void load(final String url, final String name, boolean isHead) {
        //如果默认图片不为空的话，那么先显示默认图片
        if (mDefaultDrawable != null) {
            //设置默认图片的scaleType
            setScaleType(defaultImageScaleType);
            //默认图片判断是否需要设置圆角
            if (isNeedRoundCorner) {
                // The default drawable is converted to a new bitmap and rounded on every call.
                setImageBitmap(BitmapUtil.toRoundCorner(BitmapUtil
                        .drawable2Bitmap(mDefaultDrawable)));
            } else {
                setImageDrawable(mDefaultDrawable);
            }
			/*
			 * 判断path是否可用
			 */
            if (url == null || "".equals(url)) {
                return;
            }
        }
        // Only reachable after setExecutor(null); a fresh five-thread pool is then created.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(5);
        }
        // The default stays visible until the task posts a result; on failure it is never
        // replaced.
        mExecutor.execute(new LoadRunnable().setPath(url, name, isHead));
    }


    public void loadImageWithoutCache(String mBitmapPath, boolean isFullPath, boolean isHead, PublicConst.Size size) {
        this.size = size;
        String url;
        if (isFullPath) {
            url = mBitmapPath;
        } else {
            url = CourseUrl.LOAD_IMAGE + "id=" + mBitmapPath;
        }
        String file = toFileName(url, this.size);
        mCurr = file;
        // Skips only the memory lookup; the task still reads the disk file when isNeedCache is set
        // and stores what it loads.
        load(url, file, isHead);
    }


    public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
    }

    private class LoadRunnable implements Runnable {
        private String mPath;
        private String mName;
        private boolean isHead;

        public LoadRunnable setPath(String path, String name, boolean isHead) {
            this.mPath = path;
            this.mName = name;
            this.isHead = isHead;
            return this;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            boolean success = false;
            try {
				/*
				 * 优先读取本地缓存文件
				 */
                if (mLocalCacheFile != null && isNeedCache) {
                    File file = new File(mLocalCacheFile, mName);
                    if (file.exists()) {
                        LogUtil.d(mPath + "*****" + file.length());
                        bitmap = BitmapUtil.decodeFile(file.getAbsoluteFile()
                                .toString(), getBitmapWidthAndHeight());
                        success = true;
                        // Returning here still runs finally, so a bitmap decoded from disk is put
                        // into memory and posted like a download.
                        return;
                    }
                }
                //非头像直接请求图片数据，头像通过接口获取
                if (!isHead) {
                    // bytes is null on a non-200 status or on a protocol or IO error;
                    // saveBitmapAsLocalFile then writes nothing.
                    byte[] bytes = queryBytesForGet(mContext, mPath, null, null, isNeedAddCookie);
                    saveBitmapAsLocalFile(bytes, mName);
                    bitmap = BitmapUtil.decodeByteArray(bytes,
                            getBitmapWidthAndHeight());
                } else {
                    bitmap = getHeaderBitmap(mPath, mName);
                }
                // Reached only when no exception was thrown; timeouts and any other Throwable
                // leave success false, so nothing is cached or shown.
                success = true;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The listener is called here on the worker thread, even when the view has moved
                // on to another request.
                if (success && bitmap != null && mCache != null) {
                    mCache.addBitmap(mName, bitmap);
                    if (onLoadImageListener != null) {
                        onLoadImageListener.onLoadImage(bitmap);
                    }
                }
                // If the view started another load meanwhile, this bitmap is cached but not shown.
                if (success && bitmap != null && mName.equals(mCurr)) {
                    // updateHandler was created on the thread that built the view, so the bitmap
                    // is applied on that thread's looper.
                    Message msg = updateHandler.obtainMessage();
                    msg.obj = bitmap;
                    updateHandler.sendMessage(msg);
                }
            }
        }
    }

    public interface OnLoadImageListener {
        void onLoadImage(Bitmap bitmap);
    }

    public void setImageOptions(PublicConst.Size size) {
        this.size = size;
    }

    /**
     * Sends the value as an account parameter, reads a JSON string under "result", base64-decodes
     * its imageKey field, saves the raw bytes under the cache name and decodes them within the
     * size bounds.
     */
    public Bitmap getHeaderBitmap(String mPath, String mName) throws JSONException, IOException {
        HashMap<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("imageType_request", "ratingType");
        httpParams.put("ratingW3Account", mPath);

        HashMap<String, Object> resultMap = PhoneMPHttpRequest
                .requestGet(mContext, CourseUrl.HEAD_IMAGE,
                        httpParams);

        String msgStr = resultMap.get("result").toString();
        JSONObject jsonObject = new JSONObject(msgStr);
        String result = jsonObject.optString("imageKey");

        byte[] data = Base64.decode(result.getBytes(Charset.defaultCharset()), Base64.DEFAULT);

        //缓存转换后的byte
        saveBitmapAsLocalFile(data, mName);

        return BitmapUtil.decodeByteArray(data, getBitmapWidthAndHeight());
    }

    private int[] getBitmapWidthAndHeight() {
        // Reads the current size field at decode time, so bounds follow whatever size this view
        // holds when the task runs.
        return BitmapUtil.getBitmapWidthAndHeight(size);
    }

    /**
     * Performs a blocking GET with both timeouts and an optional SSO cookie header, and returns
     * the body bytes or null.
     */
    private static byte[] queryBytesForGet(Context context, String uri,
                                           String[] paramName, String param[], boolean isNeedAddCookie) throws SocketTimeoutException {
        byte[] result = null;
        HttpGet request = new HttpGet(uri);
        request.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                TIME_OUT_DELAY);
        request.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, TIME_OUT_DELAY);

        List<NameValuePair> getParams = new ArrayList<NameValuePair>();
        if (paramName != null)
            for (int i = 0; i < paramName.length; i++) {
                getParams.add(new BasicNameValuePair(paramName[i], param[i]));
            }

		/*	添加cookie	*/

        if (isNeedAddCookie) {
            String cookie = Commons.getSSOCookie(context);
            request.setHeader("cookie", cookie);
        }

        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(request);
            // Any status other than 200 leaves result null with no exception.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toByteArray(httpResponse.getEntity()); // 返回图像流
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // A new timeout exception is thrown so the caller's catch can tell it apart; protocol
            // and other IO errors are logged and yield null.
            throw new SocketTimeoutException();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("HandlerLeak")
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            //设置加载完成图片的scaleType
            setScaleType(loadImageScaleType);
            setImageView(bitmap);
        }
    };


    /**
     * Applies square crop, then rounded corners, then auto-scale, in that order; auto-scale
     * requires the view to already have layout params.
     */
    public void setImageView(Bitmap bitmap) {
        if (bSquareScale) {
            bitmap = BitmapUtil.centerSquareScaleBitmap(bitmap, edgeLength);
        }
        if (isNeedRoundCorner) {
            bitmap = BitmapUtil.toRoundCorner(bitmap);
        }
        //如果是自适应那么缩放图像为最大宽为是autoMaxWidth
        if (isAutoScale) {
            int maxWH = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Shrinks only when the longer side exceeds autoMaxWidth: 800x400 with autoMaxWidth
            // 200 gives factor 0.25 and a 200x100 bitmap.
            if (autoMaxWidth < maxWH) {
                bitmap = BitmapUtil.scaleBitmap(bitmap, autoMaxWidth / maxWH);
            }
            // The view is resized to the final bitmap's pixel dimensions.
            this.getLayoutParams().width = bitmap.getWidth();
            this.getLayoutParams().height = bitmap.getHeight();
        }
        setImageBitmap(bitmap);
    }

    public void setImageViewForPublishTopic(Bitmap bitmap) {
        if (bSquareScale) {
            bitmap = BitmapUtil.centerSquareScaleBitmap(bitmap, edgeLength);
        }
        //如果是自适应那么将控件宽高固定为autoMaxWidth
        if (isAutoScale) {
            // Fixes both sides to autoMaxWidth and uses FIT_XY, so the bitmap is stretched to fill
            // that square without rounding or rescaling.
            this.getLayoutParams().width = (int) autoMaxWidth;
            this.getLayoutParams().height = (int) autoMaxWidth;
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        setImageBitmap(bitmap);
    }


    private void saveBitmapAsLocalFile(byte[] bytes, String mName)
            throws IOException {
        // Writes the bytes to a file named by the cache key inside the cache directory; any null
        // input makes it a no-op.
        if (mLocalCacheFile != null && bytes != null && mName != null) {
            File file = new File(mLocalCacheFile, mName);
            PublicUtil.byteToFile(bytes, file);
        }
    }


}
