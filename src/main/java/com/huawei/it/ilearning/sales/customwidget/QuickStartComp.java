/*
 * Shows a learning state as an icon followed by a small caption, and setState picks both from the
 * LEARNING_STATE_ constants. Both child views are created in code when the widget is built, and
 * setState changes only their image and text.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

public class QuickStartComp extends LinearLayout {
    /**
     * Values accepted by setState. NONE leaves the display as it was, while OTHER and any unlisted
     * value fall to the default branch.
     */
    public static final int LEARNING_STATE_NONE = -1;
    public static final int LEARNING_STATE_INVALID = 0;
    public static final int LEARNING_STATE_START = 1;
    public static final int LEARNING_STATE_PROGRESS = 2;
    public static final int LEARNING_STATE_ATTENDED = 3;
    public static final int LEARNING_STATE_OTHER = 4;
    private int currentState;
    private ImageView stateImg;
    private TextView stateTxt;

    public QuickStartComp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(getContext());
    }

    public QuickStartComp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickStartComp(Context context) {
        this(context, null);
    }

    /**
     * The icon is 25 by 25, passed through BitmapUtil.dip2px. The caption uses an 8sp text size
     * with room for at least six ems, is centered horizontally, and has a top margin of 2 through
     * the same conversion.
     */
    private void init(Context context) {
        stateImg = new ImageView(context);
        android.widget.LinearLayout.LayoutParams stateImgParams = new android.widget.LinearLayout.LayoutParams(
                BitmapUtil.dip2px(context, 25),
                BitmapUtil.dip2px(context, 25));
        addView(stateImg, stateImgParams);

        stateTxt = new TextView(context);
        stateTxt.setTextColor(getResources().getColor(
                R.color.state_text_color));
        stateTxt.setTextSize(8);
        stateTxt.setMinEms(6);
        stateTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        android.widget.LinearLayout.LayoutParams stateTxtParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        stateTxtParams.setMargins(0, BitmapUtil.dip2px(context, 2), 0, 0);
        addView(stateTxt, stateTxtParams);
    }

    /**
     * Records the state before the switch, so NONE still updates currentState even though it
     * returns before any view changes. Example: PROGRESS sets icon_in_progress and IN PROGRESS.
     * INVALID uses icon_start_overdue but shows the same START caption as START. OTHER, or a value
     * such as 7, keeps the ic_launcher default and an empty caption.
     */
    public void setState(int state) {
        currentState = state;
        int stateResId = R.drawable.ic_launcher;
        String stateStr = "";
        switch (state) {

            case LEARNING_STATE_NONE:
                return;
            case LEARNING_STATE_INVALID:
                stateResId = R.drawable.icon_start_overdue;
                stateStr = "START";
                break;
            case LEARNING_STATE_START:
                stateResId = R.drawable.icon_start;
                stateStr = "START";
                break;
            case LEARNING_STATE_PROGRESS:
                stateResId = R.drawable.icon_in_progress;
                stateStr = "IN PROGRESS";
                break;
            case LEARNING_STATE_ATTENDED:
                stateResId = R.drawable.icon_attended;
                stateStr = "ATTENDED";
                break;
            default:
                break;
        }
        stateImg.setImageResource(stateResId);
        stateTxt.setText(stateStr);
    }
}
