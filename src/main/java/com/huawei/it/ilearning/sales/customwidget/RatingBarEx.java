/*
 * A RatingBar whose measured height is cut to half its normal measurement plus a small dip2px
 * amount, while the measured width is kept.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.huawei.it.ilearning.sales.util.BitmapUtil;

public class RatingBarEx extends RatingBar {

	public RatingBarEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatingBarEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatingBarEx(Context context) {
		super(context);
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		// Example: a bar measured at 40 pixels high reports 20 plus the result of
		// BitmapUtil.dip2px for 0.2.
		int h = getMeasuredHeight() / 2 + BitmapUtil.dip2px(getContext(), 0.2F);
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(w, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
	}
}
