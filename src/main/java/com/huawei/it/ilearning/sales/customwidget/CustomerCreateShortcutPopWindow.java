/*
 * Shows a popup with a single create-shortcut row, sized to its inflated layout and placed centred
 * above an anchor view. setListener attaches the click handler. A click closes the popup, then
 * passes the clicked view to the listener; the listener's boolean result is not used.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class CustomerCreateShortcutPopWindow extends PopupWindow {

    private int tag = -1;
    private Context context;
    private View view;
    private LinearLayout ll_create_shortcut;
    private CreateShortCutListener listener;

    public interface  CreateShortCutListener{
        boolean createShortCut(View view);
    }

    public CustomerCreateShortcutPopWindow(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.popwindow_create_lightapp_shortcut, null);
        ll_create_shortcut = (LinearLayout) view.findViewById(R.id.ll_create_shortcut);
        setPopupWindow();
    }

	public void setListener(CreateShortCutListener listener) {
		this.listener = listener;
		addListener();
	}

	/**
	 * The handler reads the listener field at click time, so the most recently set listener is the
	 * one notified.
	 */
	public void addListener(){
		ll_create_shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
				listener.createShortCut(v);
			}
		});
	}


	/**
	 * 消失
	 */
	public void dismissWindow(){
		if(this.isShowing()){
			this.dismiss();
		}
	}
	public void showPopupWindow(final View v) {
		if (this.isShowing()) {
			dismiss();
		}

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centres the popup on the anchor's screen x, then shifts it 5 dp right. For example, an
		// anchor at 100 px that is 300 px wide, a 200 px popup and 5 dp = 10 px give x = 100 + 150
		// - 100 + 10 = 160.
		final int x = location[0]+ v.getMeasuredWidth()/2- view.getMeasuredWidth()/2+BitmapUtil.dip2px(context,5);
		// Bottom edge at the anchor's top, clamped so the popup never starts above the status bar.
		int y = location[1] - view.getMeasuredHeight();
		if (y < PublicUtil.getStatusBarHeight(v)) {
			y = PublicUtil.getStatusBarHeight(v);
		}
		final int finalY = y;
		// Deferred 100 ms on the anchor's queue before showing.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				showAtLocation(v, Gravity.NO_GRAVITY, x, finalY);
			}
		}, 100);

	}
    private void setPopupWindow() {
        this.setContentView(view);

        // Unspecified specs (0) measure the layout at its natural size for the window dimensions
        // and positioning.
        view.measure(0, 0);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transport));
        this.setBackgroundDrawable(dw);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());

        // 设置popwindow外部可点击
        this.setOutsideTouchable(true);
        // 设置popwindow可聚焦
        this.setFocusable(true);
    }


}
