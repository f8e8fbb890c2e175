/*
 * Layout that infers the soft keyboard from changes in its own bottom edge and moves a wrapped
 * LinearLayout up so the input area stays in view. onLayout keeps the largest bottom seen as a
 * baseline. It tells the listener SHOW when the bottom sits more than CHANG_DISTANCE above that
 * baseline, and HIDE once it returns to it. The default listener set in the constructor reads
 * inputArea on SHOW, so setData must supply it before the keyboard appears.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MPRelativeLayout extends RelativeLayout {

	private boolean hasInit;
	private boolean hasKeyboard;
	private int screenHeight;
	private int screenWidth;
	private LinearLayout linearLayout;
	private LinearLayout inputArea;
	private int screenBottom;
	public final static int KEYBOARD_STATE_INIT = -1;
	public final static int KEYBOARD_STATE_HIDE = -2;
	public final static int KEYBOARD_STATE_SHOW = -3;
	private OnKeyboardChangeListener mListener;
	public final static int CHANG_DISTANCE = 300;

	public void setData(LinearLayout optionAreadWraper, LinearLayout inputArea,
			int screenWidth, int screenHeight) {
		this.linearLayout = optionAreadWraper;
		this.inputArea = inputArea;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public MPRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnKeyboardStateListener(new OnKeyboardChangeListener() {

			@Override
			public void setOnKeyboardState(int state) {
				switch (state) {
				case KEYBOARD_STATE_SHOW:
					int[] location = new int[2];
					inputArea.getLocationInWindow(location);
					// For an input area at window y 900, moveUp is 820 and the wrapper is laid out
					// 820 px higher than its resting frame.
					int moveUp = location[1] - 80;
					if (linearLayout != null) {
						linearLayout.layout(0, -moveUp, screenWidth,
								screenHeight - moveUp);
					}
					break;
				case KEYBOARD_STATE_HIDE:
					if (linearLayout != null) {
						linearLayout.layout(0, 0, screenWidth, screenHeight);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void setOnKeyboardStateListener(OnKeyboardChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!hasInit) {
			hasInit = true;
			screenBottom = b;
			if (mListener != null) {
				mListener.setOnKeyboardState(KEYBOARD_STATE_INIT);
			}
		} else {
			screenBottom = screenBottom < b ? b : screenBottom;
		}

		// With a baseline of 1920 and b of 1000 the gap is 920, above 300, so SHOW is sent; it is
		// sent again on every layout pass while the gap stays that large.
		if (hasInit && screenBottom - b > CHANG_DISTANCE) {
			hasKeyboard = true;
			if (mListener != null) {
				mListener.setOnKeyboardState(KEYBOARD_STATE_SHOW);
			}
		}

		if (hasInit && hasKeyboard && screenBottom == b) {
			hasKeyboard = false;
			if (mListener != null) {
				mListener.setOnKeyboardState(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface OnKeyboardChangeListener {
		void setOnKeyboardState(int state);
	}

}
