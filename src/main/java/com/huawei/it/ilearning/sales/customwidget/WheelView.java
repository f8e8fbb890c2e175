package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker the wheel listeners report on; no screen places one yet.
 */
public class WheelView extends View {

	/**
	 * Only the attribute constructor exists, so it is built from layout XML.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
