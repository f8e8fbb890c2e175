/*
 * Two-tier in-memory bitmap cache for AsyImageView: a size-bounded LruCache of strong references
 * holds recent bitmaps, and each bitmap it drops is kept as a SoftReference in a small
 * access-ordered LinkedHashMap. Lookups try the strong tier first, then move a still-live soft
 * entry back into it; a soft entry whose bitmap the garbage collector has already cleared is
 * deleted when it is looked up. Both maps are static, so all instances share one pair of maps, and
 * each constructor call replaces that pair.
 */
package com.huawei.it.ilearning.sales.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.huawei.it.ilearning.sales.customwidget.AsyImageView;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache implements AsyImageView.Cache {
    /**
     * 硬引用缓存，容量为应用可用内存的1/4
     */
    private static LruCache<String, Bitmap> mLruCache;
    /**
     * 软引用缓存容量
     */
    private static final int SOFT_CACHE_SIZE = 15;
    private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

    /**
     * 构造函数。给所有成员变量做初始化
     */
    public BitmapCache(Context context) {
		/*
		 * 硬引用缓存区间
		 */
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so a memClass of 64 gives 64 * 1024 * 1024 / 4 =
        // 16777216 as the budget, measured in the units returned by sizeOf.
        int cacheSize = 1024 * 1024 * memClass / 4;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    // Cost is the size of the pixel buffer: a 100x100 ARGB_8888 bitmap has 400 row
                    // bytes, so it counts 40000.
                    return value.getRowBytes() * value.getHeight();
                } else {
                    return 0;
                }
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                // LruCache calls this for evictions and also for remove and for a put that
                // replaces an existing key, so in each of those cases the old bitmap is filed in
                // the soft tier.
                if (oldValue != null) {
                    // 硬引用缓冲区满时，将一个最不经常使用的oldValue加入到软引用缓冲区
                    synchronized (mSoftCache) {
                        mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }
            }
        };
		/*
		 * 软引用缓存区间
		 */
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f, true) {
            private static final long serialVersionUID = 6040103833179403725L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                // The map is in access order (third constructor argument true), so when a 16th
                // entry is added, the entry least recently read or written is dropped.
                if (size() > SOFT_CACHE_SIZE) {
                    return true;
                }
                return false;
            }
        };

    }


    /**
     * 从缓存中获取bitmap  优先从硬引用缓存取  若取不到再从软引用缓存中取
     */
    @Override
    public Bitmap getBitmap(String url) {
        Bitmap result;
        // Reads and writes on mLruCache are guarded by this lock. clearCache takes no lock.
        synchronized (mLruCache) {
			/*
			 * 先从硬引用缓存中获取
			 */
            result = mLruCache.get(url);
            if (result != null) {
                // 如果找到的话，把元素移到LinkedHashMap的最前面，从而保证在LRU算法中是最后被删除
                mLruCache.remove(url);
                mLruCache.put(url, result);
                return result;
            }
        }
        // Locks are taken LRU first, then soft, matching addBitmap, where put can call
        // entryRemoved and take the soft lock while the LRU lock is held.
        synchronized (mLruCache) {
        synchronized (mSoftCache) {
			/*
			 * 若硬引用缓存中找不到，到软引用缓存中查找
			 */
            SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
            if (bitmapReference != null) {
                result = bitmapReference.get();
                if (result != null) {
					/*
					 * 将值从软引用缓存中移到硬引用缓存，并从软引用缓存中删除
					 */
                    mLruCache.put(url, result);
                    mSoftCache.remove(url);
                    return result;
                } else {
					/*
					 * 若软应用中的图片已经被释放
					 */
                    mSoftCache.remove(url);
                }
            }
        }
        }
        return null;
    }


    /**
     * 向Lru缓存中 加入bitmap
     */
    @Override
    public void addBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (mLruCache) {
                mLruCache.put(url, bitmap);
            }
        }
    }

    @Override
    public void clearCache() {
        // The soft cache is cleared first. evictAll then reports each entry to entryRemoved, which
        // refills the soft cache with the last of them.
        mSoftCache.clear();
        mLruCache.evictAll();

    }
}
