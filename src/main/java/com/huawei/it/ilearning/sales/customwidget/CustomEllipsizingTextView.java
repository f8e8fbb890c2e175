package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import huawei.ilearning.apps.mooc.widget.FormatHtmlTextView;

/**
 * A text view for HTML excerpts (FormatHtmlTextView's setFormatHtml): the text is cut with an
 * ellipsis at the end of its last line.
 */
public class CustomEllipsizingTextView extends FormatHtmlTextView {

	public CustomEllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Cutting at END takes effect only when the view has a line limit, such as maxLines in its
		// layout.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
