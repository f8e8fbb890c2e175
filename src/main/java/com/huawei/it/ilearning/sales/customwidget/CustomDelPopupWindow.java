/*
 * Shows a small popup offering delete actions for one list entry, sized to its inflated layout. A
 * constructor picks the layout. setOnPopupListener then attaches the click handlers.
 * showPopupWindow records the entry's tag and places the popup above an anchor view. A click
 * closes the popup first, then reports the stored tag, or a delete-all, to the listener.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 * 自定义的删除弹框
 */
public class CustomDelPopupWindow extends PopupWindow {

    private Context context;
    private View view;
    private LinearLayout lly_delete_item;
    private LinearLayout lly_delete_all;
    private LayoutInflater inflater;
    private PopupListener popupListener;
    /**
     * Position handed to delItem. It is -1 until showPopupWindow supplies one, and it persists
     * until the next call replaces it.
     */
    private int tag = -1;

    public CustomDelPopupWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.popwindow_item_delete, null);

        lly_delete_item = (LinearLayout) view.findViewById(R.id.lly_delete_item);
        setPopupWindow();
    }

    /**
     * The delAll value is not read; choosing this overload alone selects the layout that also
     * holds the delete-all row.
     */
    public CustomDelPopupWindow(Context context, boolean delAll) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.popwindow_item_delete_all, null);

        lly_delete_item = (LinearLayout) view.findViewById(R.id.lly_delete_item);
        lly_delete_all = (LinearLayout) view.findViewById(R.id.lly_delete_all);
        setPopupWindow();
    }

    private void setPopupWindow() {
        this.setContentView(view);

        // Measuring with unspecified specs (0) gives the layout its natural size, which sizes the
        // window here and positions it in showPopupWindow.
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

    public interface PopupListener {
        void delItem(View v, int position);

        void delAll(View v);
    }

    /**
     * Rows absent from the chosen layout stay null and get no handler, so the single-row popup
     * only ever calls delItem.
     */
    private void addPopupListener() {
        if (lly_delete_item != null) {
            lly_delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing before the callback means a listener that refreshes the list runs
                    // with the popup already gone.
                    dismissPop();
                    popupListener.delItem(v, tag);
                }
            });
        }

        if (lly_delete_all != null) {
            lly_delete_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPop();
                    popupListener.delAll(v);
                }
            });
        }
    }

    /**
     * Re-showing while visible first closes the popup, so one instance can serve several anchors
     * in turn.
     */
    public void showPopupWindow(final View v, int tag) {
        this.tag = tag;
        if (this.isShowing()) {
            dismiss();
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Half the width difference, e.g. a 300 px anchor and a 200 px popup give x = 50.
        final int x = (v.getMeasuredWidth() - view.getMeasuredWidth()) / 2;
        // Puts the popup's bottom at the anchor's top, e.g. anchor top 80 and popup height 120
        // give -40, which is then raised to the status bar height.
        int y = location[1] - view.getMeasuredHeight();
        if (y < PublicUtil.getStatusBarHeight(v)) {
            y = PublicUtil.getStatusBarHeight(v);
        }
        final int finalY = y;
        // The show runs 100 ms later on the anchor's message queue, with the anchor as the parent
        // view.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAtLocation(v, Gravity.NO_GRAVITY, x, finalY);
            }
        }, 100);

    }

    public void dismissPop() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Handlers are attached only here, so the rows do nothing until a listener is set.
     */
    public void setOnPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
        addPopupListener();
    }

}
