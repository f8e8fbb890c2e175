package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for HTML excerpts: the text is cut with an ellipsis at the end of its last line.
 */
public class CustomEllipsizingTextView extends TextView {

	public CustomEllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/** Shows the text of the HTML without the place holders of its pictures. */
	public void setFormatHtml(String html) {
		setText(Html.fromHtml(html).toString().replace("\uFFFC", "").trim());
	}
}
