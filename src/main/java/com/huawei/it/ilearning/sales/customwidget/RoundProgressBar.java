package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download or study progress ring: a ring (grey unless setCricleColor colours it) with the
 * progress arc over it, clockwise from the top, and the percentage in the middle once a text size
 * is set.
 */
public class RoundProgressBar extends View {
	private int progress;
	private int circleColor = Color.parseColor("#C80100");
	private int roundColor = Color.parseColor("#D9D9D9");
	private int textColor = Color.DKGRAY;
	private float textSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Progress in percent, 0 to 100. */
	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 130 shows 100 and -5 shows 0.
		this.progress = Math.max(0, Math.min(100, progress));
		// postInvalidate may be called from any thread, not only the main one.
		postInvalidate();
	}

	/** Colour of the ring under the progress arc. */
	public void setCricleColor(int color) {
		roundColor = color;
		postInvalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}

	/** Size in pixels of the percentage text; 0 shows no text. */
	public void setTextSize(float size) {
		textSize = size;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side and at least 2 px. For example, 120 px gives
		// 10 px.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		float half = stroke / 2;
		float size = Math.min(getWidth(), getHeight());
		// Centres a square in the view, so a wide or tall view still draws a circle.
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(roundColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(circleColor);
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		if (textSize > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Moves the baseline by half of ascent plus descent so the text is centred vertically
			// on the ring.
			float y = oval.centerY() - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(progress + "%", oval.centerX(), y, paint);
		}
	}
}
