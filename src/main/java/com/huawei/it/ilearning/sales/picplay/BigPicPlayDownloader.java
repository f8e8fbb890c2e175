/*
 * Loads big pictures for the picture player. download first asks the static soft cache on the
 * caller's thread; on a miss it shows the spinner, then decodes the picture on a shared pool and
 * stores it under its url. The result is posted back to the main thread, where show hides the
 * spinner, fills the view, refits the zoom and tells the listener. Set the size and the listener
 * before calling download.
 */
package com.huawei.it.ilearning.sales.picplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Loads the big pictures of the picture player off the main thread, from a file or from the web,
 * decoded no larger than the chosen picture size, and keeps them in a soft cache that the memory
 * manager may empty. A loaded picture goes into its view, the zoom is refitted and the listener
 * hears of it.
 */
public class BigPicPlayDownloader {
	/**
	 * Three worker threads shared by every instance, so at most three pictures load at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/**
	 * Keyed by url and shared by all instances. Workers write it and the main thread reads it, so
	 * every access locks the map. An entry whose bitmap has been reclaimed reads as a miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> SOFT_CACHE = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Bound to the main looper so that show touches views only on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PublicConst.Size imgSize = PublicConst.Size.S_BIG_PIC;
	private OnPicReceiveListener listener;

	public interface OnPicReceiveListener {
		void onPicReceive(Bitmap bitmap, String imgUrl);
	}

	public BigPicPlayDownloader(Context context) {
	}

	public void setImgSize(PublicConst.Size size) {
		imgSize = size;
	}

	public void setOnPicReceiveListener(OnPicReceiveListener listener) {
		this.listener = listener;
	}

	public void download(final String url, final ImageView iv, final PhotoViewAttacher attacher,
			final ProgressBar progress, final boolean isLocal) {
		// On a hit the picture is shown at once and the spinner is never made visible.
		Bitmap cached = fromCache(url);
		if (cached != null) {
			show(url, cached, iv, attacher, progress);
			return;
		}
		progress.setVisibility(View.VISIBLE);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Read when the task runs, not when download is called, so a size set in between
				// still applies.
				int[] wh = BitmapUtil.getBitmapWidthAndHeight(imgSize);
				// When the web load fails, load returns null, and decodeByteArray turns that into
				// a null bitmap.
				Bitmap bitmap = isLocal ? BitmapUtil.decodeFile(url, wh) : BitmapUtil.decodeByteArray(load(url), wh);
				if (bitmap != null) {
					synchronized (SOFT_CACHE) {
						SOFT_CACHE.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(url, result, iv, attacher, progress);
					}
				});
			}
		});
	}

	/** Forgets the pictures kept so far. */
	public void clearSoftCache() {
		synchronized (SOFT_CACHE) {
			SOFT_CACHE.clear();
		}
	}

	private static Bitmap fromCache(String url) {
		synchronized (SOFT_CACHE) {
			SoftReference<Bitmap> ref = SOFT_CACHE.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * A null bitmap only hides the spinner, so the listener hears only of pictures that loaded.
	 */
	private void show(String url, Bitmap bitmap, ImageView iv, PhotoViewAttacher attacher, ProgressBar progress) {
		progress.setVisibility(View.GONE);
		if (bitmap == null) {
			return;
		}
		iv.setImageBitmap(bitmap);
		attacher.update();
		if (listener != null) {
			listener.onPicReceive(bitmap, url);
		}
	}

	/**
	 * Any exception is logged and gives null; the connection is closed in either case.
	 */
	private static byte[] load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(PublicConst.DEFAULT_TIME_OUT);
			conn.setReadTimeout(PublicConst.DEFAULT_TIME_OUT);
			return PublicUtil.inputStreamToByte(conn.getInputStream());
		} catch (Exception e) {
			LogUtil.e("BigPicPlayDownloader " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
