/*
 * Builds a two-button dialog from the selected_dialog layout. It inflates the layout, fills the
 * scrollable content text and both button labels, and attaches the caller's click listeners to the
 * two buttons. It then wraps the view in a Dialog styled with R.style.dialog. The dialog comes
 * back unshown, so the caller must call show() and later dismiss it, usually from inside its own
 * listeners.
 */
package huawei.ilearning.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

public class DialogUtil {
	/**
	 * @param context
	 * @param content
	 * @param onPositiveButtonListener
	 *            加入按钮点击事件
	 * @param onNegativeButtonListener
	 *            取消按钮点击事件
	 */
	public static final Dialog create(Context context, String title,
			String content, String lbtn, String rbtn,
			android.view.View.OnClickListener onPositiveButtonListener,
			android.view.View.OnClickListener onNegativeButtonListener) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.selected_dialog, null);

		TextView tvPosonButton = (TextView) layout
				.findViewById(R.id.tv_content_select_dialog);
		tvPosonButton.setText(content);
		// ScrollingMovementMethod lets long content scroll inside the text view instead of being
		// cut off by the layout height.
		tvPosonButton.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView lbutton = (TextView) layout
				.findViewById(R.id.btn_pos_select_dialog);
		lbutton.setText(lbtn);
		TextView rbutton = (TextView) layout
				.findViewById(R.id.btn_nag_select_dialog);
		rbutton.setText(rbtn);
		TextView contentbutton = (TextView) layout
				.findViewById(R.id.tv_content_select_dialog);
		contentbutton.setText(content);

		// The listeners are attached as given and nothing here dismisses the dialog, so a click
		// leaves it open unless the listener closes it.
		layout.findViewById(R.id.btn_pos_select_dialog).setOnClickListener(
				onPositiveButtonListener);
		layout.findViewById(R.id.btn_nag_select_dialog).setOnClickListener(
				onNegativeButtonListener);

		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		return dialog;

	}

	/**
	 * Works like the first create but takes no title or label arguments. The button labels are
	 * fixed to the Chinese texts for join and cancel, matching the Javadoc above.
	 */
	public static final Dialog create(Context context, String content,
			android.view.View.OnClickListener onPositiveButtonListener,
			android.view.View.OnClickListener onNegativeButtonListener) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.selected_dialog, null);

		TextView tvPosonButton = (TextView) layout
				.findViewById(R.id.tv_content_select_dialog);
		tvPosonButton.setText(content);
		tvPosonButton.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView lbutton = (TextView) layout
				.findViewById(R.id.btn_pos_select_dialog);
		lbutton.setText("加入");
		TextView rbutton = (TextView) layout
				.findViewById(R.id.btn_nag_select_dialog);
		rbutton.setText("取消");

		layout.findViewById(R.id.btn_pos_select_dialog).setOnClickListener(
				onPositiveButtonListener);
		layout.findViewById(R.id.btn_nag_select_dialog).setOnClickListener(
				onNegativeButtonListener);

		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		return dialog;

	}
}
