/*
 * A vertical slider drawn and handled entirely in code. The progress field is the only state;
 * every change goes through the private setProgress. That method clamps the value to 0..max and
 * tells the listener only on a real change, and it marks whether the user caused it. A touch maps
 * its y position to progress, and onDraw maps the progress back to the thumb's y, so the two stay
 * consistent.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The volume slider of the video players: a vertical track filled from the bottom up to a round
 * thumb, which the user drags.
 */
public class VerticalSeekBar extends View {
	/**
	 * Starts at 100, so progress runs 0 to 100 until setMax changes it.
	 */
	private int max = 100;
	private int progress;
	private OnSeekBarChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = max;
		// Clamps the current progress to the new max; the listener hears of it only if the value
		// actually drops.
		setProgress(Math.min(progress, max), false);
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		// An equal value causes no redraw and no callback, so repeated move events at one spot
		// stay silent.
		if (value != progress) {
			progress = value;
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	/** Radius of the thumb; the track runs between the thumb's centres at the two ends. */
	private float thumbRadius() {
		// Half the width, so the thumb spans the view's full width.
		return getWidth() / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false, so its touches go to the views beneath.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			// The down event already sets progress, so a tap jumps the thumb straight to that
			// spot.
			trackTouch(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			trackTouch(event.getY());
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void trackTouch(float y) {
		float r = thumbRadius();
		float length = getHeight() - 2 * r;
		if (length > 0) {
			// Example: height 200 and width 40 give r 20 and length 160. A touch at y 100 gives
			// (200-20-100)/160*100 = 50; a touch above the track clamps to max.
			setProgress(Math.round((getHeight() - r - y) / length * max), true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = thumbRadius();
		float cx = getWidth() / 2f;
		// The inverse of trackTouch. With the same sizes, progress 50 puts the thumb at
		// 200-20-160*50/100 = 100.
		float thumbY = getHeight() - r - (max > 0 ? (getHeight() - 2 * r) * progress / max : 0);
		paint.setStrokeWidth(Math.max(2f, r / 3));
		paint.setColor(Color.GRAY);
		// The gray part runs from the top of the track down to the thumb, and the white part below
		// it shows the filled share.
		canvas.drawLine(cx, r, cx, thumbY, paint);
		paint.setColor(Color.WHITE);
		canvas.drawLine(cx, thumbY, cx, getHeight() - r, paint);
		// A radius of 0.8r keeps the thumb inside the view's width.
		canvas.drawCircle(cx, thumbY, r * 0.8f, paint);
	}
}
