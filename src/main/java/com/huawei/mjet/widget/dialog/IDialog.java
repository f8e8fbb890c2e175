package com.huawei.mjet.widget.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * MJet's dialog: a title, a body and up to three buttons. A button's listener gets which = 1 for
 * the left, 2 for the middle and 3 for the right one; the bottom row shows once a button is set.
 */
public interface IDialog extends DialogInterface {
    /**
     * Positive, unlike the platform's negative DialogInterface button ids, so listeners must
     * compare against these.
     */
    int BUTTON_LEFT = 1;
    int BUTTON_MIDDLE = 2;
    int BUTTON_RIGHT = 3;

    void setTitleText(CharSequence title);

    void setBodyText(CharSequence body);

    TextView getBodyTextView();

    /**
     * View.VISIBLE, INVISIBLE or GONE, applied to the button row.
     */
    void setBottomVisibility(int visibility);

    void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setRightButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void show();

    boolean isShowing();
}
