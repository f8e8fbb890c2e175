package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a main and a sub progress drawn clockwise from the top over a background ring. The
 * main arc is one colour or a gradient. setInitProgress grows the main arc from zero and reports
 * each step to the listener, which the exam result uses to count its percentages up.
 */
public class CircleProgress extends View {
	/** Percent added per animation step and the time between steps. */
	private static final int STEP = 1;
	/**
	 * Milliseconds between steps. For example, growing to 75 takes 75 steps, at least 750 ms.
	 */
	private static final long STEP_DELAY = 10;

	private int max = 100;
	private int mainProgress;
	private int subProgress;
	private int paintWidth;
	private int paintColor = Color.parseColor("#7BC948");
	private int subPaintColor = Color.LTGRAY;
	private int backgroundColor = Color.parseColor("#E5E5E5");
	private int[] gradientColors;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private OnProgressChangeListener listener;

	public interface OnProgressChangeListener {
		void onProgressChange(CircleProgress cProgress, int progress);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels, for example 30 px at density 3.
		paintWidth = (int) (10 * getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setMainProgress(int progress) {
		mainProgress = progress;
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = progress;
		invalidate();
	}

	/** Grows the main progress step by step from 0 to progress. */
	public void setInitProgress(final int progress) {
		// Drops to 0 at once, so the ring shows empty until the first posted step runs.
		mainProgress = 0;
		post(new Runnable() {
			@Override
			public void run() {
				// min keeps the last step from passing the target. A target of 0 or below is
				// reached in the first step and reported once.
				mainProgress = Math.min(progress, mainProgress + STEP);
				invalidate();
				if (listener != null) {
					listener.onProgressChange(CircleProgress.this, mainProgress);
				}
				// Reposts itself until the target is reached, so the listener sees every value
				// from 1 up to progress.
				if (mainProgress < progress) {
					postDelayed(this, STEP_DELAY);
				}
			}
		});
	}

	public void setPaintWidth(int width) {
		paintWidth = width;
		invalidate();
	}

	public void setPaintColor(int color) {
		paintColor = color;
		invalidate();
	}

	public void setSubPaintColor(int color) {
		subPaintColor = color;
		invalidate();
	}

	public void setDefaultBackgroundColor(String color) {
		backgroundColor = Color.parseColor(color);
		invalidate();
	}

	/** Draws the main arc from the first colour at the top to the second at its end. */
	public void setGradientColors(String start, String end) {
		gradientColors = new int[] { Color.parseColor(start), Color.parseColor(end) };
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paintWidth / 2f;
		// Inset by half the stroke so the outer edge of the ring stays inside the view.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStrokeWidth(paintWidth);
		// Clears the gradient left by the last draw so the background and sub arc use plain
		// colours.
		paint.setShader(null);
		paint.setColor(backgroundColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		// Guards the divisions by max below. With max 0 or less, only the background ring is
		// drawn.
		if (max <= 0) {
			return;
		}
		paint.setColor(subPaintColor);
		// -90 starts the arc at the top. For example, 30 of 100 sweeps 108 degrees.
		canvas.drawArc(oval, -90, 360f * subProgress / max, false, paint);
		float sweep = 360f * mainProgress / max;
		if (gradientColors != null) {
			SweepGradient shader = new SweepGradient(oval.centerX(), oval.centerY(), new int[] { gradientColors[0],
					gradientColors[1], gradientColors[1] }, new float[] { 0, Math.max(sweep / 360f, 0.01f), 1 });
			Matrix rotate = new Matrix();
			// SweepGradient starts at three o'clock. Rotating it by -90 moves its start to the
			// top, where the arc begins.
			rotate.setRotate(-90, oval.centerX(), oval.centerY());
			shader.setLocalMatrix(rotate);
			paint.setShader(shader);
		} else {
			paint.setColor(paintColor);
		}
		canvas.drawArc(oval, -90, sweep, false, paint);
	}
}
