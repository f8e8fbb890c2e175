/*
 * The constructor inflates the buttons and measures them once to fix the window's size.
 * showPopupWindow stores the post's AcclaimComment, sets the like label and shows the window
 * beside the anchor. A tap closes the window and passes the stored AcclaimComment to the listener,
 * which must be set before any tap because onClick calls it without a null check.
 */
package huawei.ilearning.apps.circle.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.circle.adapter.FactionAdapter.AcclaimComment;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;

/**
 * Like and comment buttons that open to the left of a post's comment icon. The like button reads
 * "unlike" when the user already likes the post.
 */
public class CustomFcaCommentPopWindow extends PopupWindow implements View.OnClickListener {

    public interface PopupListener {
        void Comment(View v, AcclaimComment ac);

        void Acclaim(View v, AcclaimComment ac);
    }

    private View view;

    private TextView tvw_pop_acclaim;

    private PopupListener popupListener;

    private AcclaimComment ac;

    public CustomFcaCommentPopWindow(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_faction_comment, null);
        tvw_pop_acclaim = (TextView) view.findViewById(R.id.tvw_pop_acclaim);
        tvw_pop_acclaim.setOnClickListener(this);
        view.findViewById(R.id.tvw_pop_comment).setOnClickListener(this);
        setContentView(view);
        // Measuring with zero, which is an unspecified size, gives the content's natural size;
        // showPopupWindow needs that width and height before showing to place the window.
        view.measure(0, 0);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
        // A background lets a touch outside close the window.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    public void showPopupWindow(View anchor, AcclaimComment ac) {
        this.ac = ac;
        tvw_pop_acclaim.setText(ac.fd.isParaise == CirclePublicConst.ACCLAIM ? R.string.l_has_praise : R.string.l_praise);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x puts the window's right edge on the anchor's left edge; y centres it on the anchor,
        // for example an anchor at 500 that is 60 high and a window 40 high give 500 + 10 = 510.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
            location[1] + (anchor.getHeight() - getHeight()) / 2);
    }

    @Override
    public void onClick(View v) {
        // The window is closed before the listener runs, so the listener may open other views.
        dismiss();
        if (v == tvw_pop_acclaim) {
            popupListener.Acclaim(v, ac);
        } else {
            popupListener.Comment(v, ac);
        }
    }
}
