/*
 * Dialog fragment configured through chained setters that store a message, an optional title, and
 * up to three button labels with their listeners. Nothing is applied to views until onCreateDialog
 * inflates the layout and runs initView, so every setter must be called before show. Only buttons
 * whose label is non-empty become visible. A button without a listener just dismisses, while a
 * button with one does not dismiss by itself, so that listener must call dismiss. The dialog is
 * four fifths of the screen width, with a fixed height that is larger when a title is set.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

/**
 * 自定义对话框
 * 
 */
public class CustomDialog extends DialogFragment {
	
	private int width;
	
	private int height;

	private View contentView;

	private TextView tvw_message;
	
	private TextView tvw_title;

	private Button btn_negative;
	
	private Button btn_neutral;

	private Button btn_positive;

	private LayoutInflater inflater;

	private Spanned s_message;
	
	private String s_title;

	private String s_negative;
	
	private String s_neutral;

	private String s_positive;

	private OnCustomListener onNegativeListener = null;
	
	private OnCustomListener onNeutralListener = null;

	private OnCustomListener onPositiveListener = null;
	
	/**
	 * 设置消息（富文本）
	 * 
	 * @param msg
	 *            消息
	 * @return 自定义对话框
	 */
	public CustomDialog setMessage(Spanned msg) {
		this.s_message = msg;
		return this;
	}
	
	/**
	 * 设置消息 支持html语法
	 * 
	 * @param msg
	 *            消息
	 * @return 自定义对话框
	 */
	public CustomDialog setMessage(String msg) {
		// The string is parsed as HTML into styled text, so markup such as tags is rendered
		// instead of shown literally.
		this.s_message = Html.fromHtml(msg);
		return this;
	}
	
	public CustomDialog setTitle(String title){
		this.s_title = title;
		return this;
	}

	/**
	 * 设置左边按钮文本
	 * 
	 * @param text
	 * @return 自定义对话框
	 */
	public CustomDialog setNegativeText(String text) {
		this.s_negative = text;
		return this;
	}
	
	/**
	 * 设置中间按钮文本
	 * 
	 * @param text
	 * @return 自定义对话框
	 */
	public CustomDialog setNeutralText(String text) {
		this.s_neutral = text;
		return this;
	}

	/**
	 * 设置右边按钮文本
	 * 
	 * @param text
	 * @return 自定义对话框
	 */
	public CustomDialog setPositiveText(String text) {
		this.s_positive = text;
		return this;
	}

	/**
	 * 设置左边按钮事件监听器
	 * 如果不设置,点击后直接关闭
	 * @param lsnr
	 * @return 自定义对话框
	 */
	public CustomDialog onNegativeListener(OnCustomListener lsnr) {
		this.onNegativeListener = lsnr;
		return this;
	}
	
	/**
	 * 设置中间按钮事件监听器
	 * 如果不设置,点击后直接关闭
	 * @param lsnr
	 * @return 自定义对话框
	 */
	public CustomDialog onNeutralListener(OnCustomListener lsnr) {
		this.onNeutralListener = lsnr;
		return this;
	}

	/**
	 * 设置右边按钮事件监听器
	 * 如果不设置,点击后直接关闭
	 * @param lsnr
	 * @return 自定义对话框
	 */
	public CustomDialog onPositiveListener(OnCustomListener lsnr) {
		this.onPositiveListener = lsnr;
		return this;
	}

	/**
	 * 按钮监听器
	 */
	public interface OnCustomListener {
		public void onClick();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		inflater = LayoutInflater.from(getActivity());
		contentView = inflater.inflate(R.layout.custom_dialog, null);

		tvw_message = (TextView) contentView.findViewById(R.id.tvw_message);
		btn_negative = (Button) contentView.findViewById(R.id.btn_negative);
		btn_neutral = (Button) contentView.findViewById(R.id.btn_neutral);
		btn_positive = (Button) contentView.findViewById(R.id.btn_positive);
		tvw_title = (TextView) contentView.findViewById(R.id.tvw_title);

		initView();

		Dialog dialog = new Dialog(getActivity(), R.style.baseDialog);
		// Touching outside or pressing back closes the dialog without calling any button listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// width and height are computed inside initView, which is why initView must run before
		// this line.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));

		return dialog;
	}

	/**
	 * 初始化按钮
	 */
	private void initView() {
		// An empty or null label leaves the button in its layout state and attaches no click
		// handler.
		if (!TextUtils.isEmpty(s_negative)) {
			btn_negative.setText(s_negative);
			btn_negative.setVisibility(View.VISIBLE);
			btn_negative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNegativeListener != null) {
						onNegativeListener.onClick();
					} else {
						dismiss();
					}
				}
			});
		}
		
		if (!TextUtils.isEmpty(s_neutral)) {
			btn_neutral.setText(s_neutral);
			btn_neutral.setVisibility(View.VISIBLE);
			btn_neutral.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onNeutralListener != null) {
						onNeutralListener.onClick();
					} else {
						dismiss();
					}
				}
			});
		}

		if (!TextUtils.isEmpty(s_positive)) {
			btn_positive.setText(s_positive);
			btn_positive.setVisibility(View.VISIBLE);
			btn_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPositiveListener != null) {
						onPositiveListener.onClick();
					} else {
						dismiss();
					}
				}
			});
		}

		// The message view is shown only for non-empty text, so an empty message leaves the
		// layout's default visibility.
		if (!TextUtils.isEmpty(s_message)) {
			tvw_message.setText(s_message);
			tvw_message.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(s_title)) {
			tvw_title.setText(s_title);
			tvw_title.setVisibility(View.VISIBLE);
			// The title row is why the height grows, from 138 dip to 158 dip.
			height = BitmapUtil.dip2px(getActivity(), 158);
		}else{
			height = BitmapUtil.dip2px(getActivity(), 138);
		}

		// Multiplying before dividing keeps integer precision: 1080 px gives 4320 / 5 = 864, and
		// 1081 px also gives 864.
		width = getActivity().getResources().getDisplayMetrics().widthPixels * 4 / 5;
	}

}
