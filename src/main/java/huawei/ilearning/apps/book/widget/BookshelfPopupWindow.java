/*
 * Shows a small popup with delete, detail and share items above an anchor view and reports the
 * tapped item, together with the caller's tag, to a PopupListener. The constructor inflates and
 * measures the layout once. Those measured sizes set the window size and also drive the placement
 * in showPopupWindow. Item clicks are wired only when setOnPopupListener is called, and each click
 * dismisses the popup before calling the listener.
 */
package huawei.ilearning.apps.book.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class BookshelfPopupWindow extends PopupWindow{
    
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout lly_delete_item;
    private LinearLayout lly_detail_item;
    private LinearLayout lly_share_item;
    /**
     * Set by each showPopupWindow call and handed back unchanged in every listener callback; it
     * stays -1 until the popup is first shown.
     */
    private int tag = -1;
    
    private PopupListener popupListener;
    public BookshelfPopupWindow(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.popwindow_item_bookshelf, null);
        lly_delete_item = (LinearLayout) view.findViewById(R.id.lly_delete_item);
        lly_detail_item = (LinearLayout) view.findViewById(R.id.lly_detail_item);
        lly_share_item = (LinearLayout) view.findViewById(R.id.lly_share_item);
        setPopupWindow();

    }

    @SuppressWarnings("deprecation")
    private void setPopupWindow() {
        setContentView(view);
        // A measure spec of 0 is UNSPECIFIED, so the view takes its natural content size; the
        // measured width and height are used here and again for positioning.
        view.measure(0, 0);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.transport));
        setBackgroundDrawable(dw);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());

        // With a background drawable set, an outside-touchable, focusable popup is dismissed by a
        // touch outside it and receives key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Calling setOnClickListener again replaces the earlier handler, so repeated
     * setOnPopupListener calls don't stack handlers.
     */
    private void addPopupListener() {
        // 删除
        if (lly_delete_item != null) {
            lly_delete_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPop();
                    popupListener.delete(v,
                            tag);
                }
            });
        }
        // 详情
        if (lly_detail_item != null) {
            lly_detail_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPop();
                    popupListener.detail(v,
                            tag);
                }
            });
        }
        
        // 分享
        if (lly_share_item != null) {
            lly_share_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPop();
                    popupListener.share(v,
                            tag);
                }
            });
        }
    }

    public void showPopupWindow(final View v, int tag) {
        this.tag = tag;
        if (isShowing()) {
            dismiss();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x centres the popup on the anchor and then shifts it right by 20 dp, starting from getX,
        // which is the anchor's offset inside its parent. Example: getX 100, anchor width 200,
        // popup width 160 and dip2px returning 40 give 100+100-80+40 = 160.
        final int x = (int) (v.getX() + v.getMeasuredWidth() / 2
                - view.getMeasuredWidth() / 2 + BitmapUtil.dip2px(context, 20));
        // Puts the popup's bottom at the anchor's top on screen, clamped so it never rises above
        // the status bar. An anchor top of 100 and a popup height of 120 give -20, which is raised
        // to the status bar height.
        int temp = location[1] - view.getMeasuredHeight();
        if (temp < PublicUtil.getStatusBarHeight(v)) {
            temp = PublicUtil.getStatusBarHeight(v);
        }
        final int y = temp;
        // The popup appears 100 ms later at the x and y captured now, so later layout changes to
        // the anchor don't move it.
        v.postDelayed(new Runnable() {
            public void run() {
                showAtLocation(v, Gravity.NO_GRAVITY, x, y);
            }
        }, 100);
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
        addPopupListener();
    }

    public interface PopupListener {
        public void delete(View v, int tag);
        public void detail(View v,int tag);
        public void share(View v, int tag);
    }

}
