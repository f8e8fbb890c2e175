package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Sizes and bitmaps: dp and sp to pixels, sizes given for the 720 x 1280 design screen, decoding
 * no larger than a target size, square crops, rounded corners and compression.
 */
public final class BitmapUtil {
	/** Width and height of the screen the designs give their pixel sizes for. */
	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	private BitmapUtil() {
	}

	public static int dip2px(Context context, float dp) {
		// The +0.5 rounds a positive result to the nearest pixel. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Uses the density of the device's display, for callers without a Context. */
	public static int dip2px(int dp) {
		// Uses the system resources, so any display setting of the app's own Context is not seen.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** A height given in pixels of the design screen, as pixels of this screen. */
	public static int getPercentHForDix(Context context, int designPx) {
		// For example, 100 design pixels on a screen 1920 pixels high give 100 * 1920 / 1280 =
		// 150.
		return (int) (designPx * context.getResources().getDisplayMetrics().heightPixels / DESIGN_HEIGHT);
	}

	/** A width given in pixels of the design screen, as pixels of this screen. */
	public static int getPercentWForDix(Context context, int designPx) {
		// For example, 360 design pixels on a screen 1080 pixels wide give 540.
		return (int) (designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
	}

	/**
	 * The largest width and height a picture of this size is decoded to: the screen for S_BIG_PIC,
	 * then a half, a third, a quarter and an eighth of it.
	 */
	public static int[] getBitmapWidthAndHeight(PublicConst.Size size) {
		// System metrics give the screen in its current orientation.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// The array is indexed by Size.ordinal(), so the order of the Size constants must match
		// it, and a sixth constant would fall out of range. For example, a part of 4 on 1080 x
		// 1920 gives 270 x 480.
		int[] parts = { 1, 2, 3, 4, 8 };
		int part = parts[(size == null ? PublicConst.Size.SMALL_PIC : size).ordinal()];
		return new int[] { dm.widthPixels / part, dm.heightPixels / part };
	}

	/**
	 * The power of two by which a picture of width x height is sampled down so that it is still at
	 * least wh[0] x wh[1]; 1 when wh is null.
	 */
	private static int sampleSize(int width, int height, int[] wh) {
		int sample = 1;
		// A null wh, or a zero or negative target, keeps the full size.
		if (wh != null && wh[0] > 0 && wh[1] > 0) {
			// Halving stops before either side would fall below its target. For example, 4000 x
			// 3000 with a target of 540 x 960 gives 2: a further halving would leave 750, which is
			// under 960.
			while (width / (sample * 2) >= wh[0] && height / (sample * 2) >= wh[1]) {
				sample *= 2;
			}
		}
		return sample;
	}

	public static Bitmap decodeFile(String path, int[] wh) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, with no pixels, so that the sample size can be
		// chosen before memory is used.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, wh);
		// This flag must be cleared, or the second decode would also return no pixels.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap decodeByteArray(byte[] data, int[] wh) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, wh);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** Decodes a picture file, sampled down by sampleSize when it is above 1. */
	public static Bitmap getBitmapFromSDCard(String path, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Values below 1 mean no sampling.
		opts.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Writes the picture at from, decoded no larger than about width x height, as a JPEG to to;
	 * null when it cannot be read or written.
	 */
	public static File getCompressedImageFile(String from, File to, int width, int height) {
		Bitmap bitmap = decodeFile(from, new int[] { width, height });
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(to);
			// JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return to;
		} catch (Exception e) {
			LogUtil.e("getCompressedImageFile " + to + ": " + e);
			return null;
		} finally {
			// The bitmap is used only here, so it is freed whether the write worked or not.
			bitmap.recycle();
		}
	}

	/** The picture as PNG bytes. */
	public static byte[] compressImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, and the 100 has no effect on it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Scales the shorter side to edgeLength and keeps the square in the middle. */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The Math.max calls keep rounding from leaving a side shorter than edgeLength, so the
		// crop stays inside the bitmap. For example, 300 x 200 with edge 100 scales to 150 x 100,
		// and the crop starts at x = 25.
		float scale = (float) edgeLength / Math.min(w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(edgeLength, Math.round(w * scale)),
				Math.max(edgeLength, Math.round(h * scale)), true);
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - edgeLength) / 2, (scaled.getHeight() - edgeLength) / 2,
				edgeLength, edgeLength);
	}

	/** The picture with its corners rounded by a tenth of its shorter side. */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// For example, 200 x 100 gives a radius of 10.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1. The floor of 1 keeps createBitmap from
		// getting a size of zero or less.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Shows a large picture in iv, scaled down to the screen width (BIG) or a quarter of it (MINI)
	 * so that a thumbnail does not keep the full picture.
	 */
	public static void setImageBitmap(ImageView iv, Bitmap bitmap, PublicConst.ImageWidth width) {
		// Pictures are only ever scaled down, never enlarged. For example, a picture 2160 wide on
		// a screen 1080 wide is drawn at half size.
		int max = iv.getResources().getDisplayMetrics().widthPixels;
		if (width == PublicConst.ImageWidth.MINI) {
			max /= 4;
		}
		if (bitmap.getWidth() > max) {
			bitmap = scaleBitmap(bitmap, (float) max / bitmap.getWidth());
		}
		iv.setImageBitmap(bitmap);
	}
}
