/*
 * Builds dialogs from the app's mjet_basedialog layout and finds every view by resource name
 * through CR, so the layout must supply ids such as mjet_dialog_title_text, mjet_dialog_body_text,
 * mjet_dialog_bottom and the three button ids. One private class serves plain and progress dialogs
 * alike; the style given at construction decides which progress views become visible.
 */
package com.huawei.mjet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

/**
 * Makes MJet's dialogs from the layout mjet_basedialog.
 */
public class MPDialogFactory {
    /** Progress style: a bar with the percentage. */
    private static final int STYLE_HORIZONTAL = 11;
    /** Progress style: a spinner. */
    private static final int STYLE_SPINNER = 12;

    public IDialog createMJetDialog(Context context) {
        // Style 0 matches neither progress style, so no progress view is shown.
        return new MPDialog(context, 0);
    }

    public IProgressDialog createMJetProgressDialog(Context context, int style) {
        return new MPDialog(context, style);
    }

    private static class MPDialog extends Dialog implements IProgressDialog {

        MPDialog(Context context, int style) {
            super(context);
            // The layout draws its own title, and the window feature has to be requested before
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(CR.getLayoutId(context, "mjet_basedialog"));
            if (style == STYLE_HORIZONTAL) {
                find("mjet_progress_bar").setVisibility(View.VISIBLE);
                find("mjet_tv_progress").setVisibility(View.VISIBLE);
            } else if (style == STYLE_SPINNER) {
                find("mjet_progress_loading_icon").setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setTitleText(CharSequence title) {
            showText("mjet_dialog_title_text", title);
        }

        @Override
        public void setBodyText(CharSequence body) {
            showText("mjet_dialog_body_text", body);
        }

        @Override
        public TextView getBodyTextView() {
            return (TextView) find("mjet_dialog_body_text");
        }

        @Override
        public void setBottomVisibility(int visibility) {
            find("mjet_dialog_bottom").setVisibility(visibility);
        }

        @Override
        public void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            setButton("mjet_dialog_left", text, listener, BUTTON_LEFT);
        }

        @Override
        public void setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
            setButton("mjet_dialog_middle", text, listener, BUTTON_MIDDLE);
        }

        @Override
        public void setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            setButton("mjet_dialog_right", text, listener, BUTTON_RIGHT);
        }

        @Override
        public void setProgress(int progress) {
            ((ProgressBar) find("mjet_progress_bar")).setProgress(progress);
            ((TextView) find("mjet_tv_progress")).setText(progress + "%");
        }

        private void setButton(String id, CharSequence text, final DialogInterface.OnClickListener listener,
                final int which) {
            // Setting any button also reveals the bottom row, so callers need not call
            // setBottomVisibility.
            TextView button = showText(id, text);
            setBottomVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no listener just dismisses the dialog; a listener gets the
                    // dialog and its position 1, 2 or 3 instead, and must dismiss it itself if it
                    // should close.
                    if (listener == null) {
                        dismiss();
                    } else {
                        listener.onClick(MPDialog.this, which);
                    }
                }
            });
        }

        private TextView showText(String id, CharSequence text) {
            TextView view = (TextView) find(id);
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            return view;
        }

        private View find(String id) {
            // The name is resolved through CR again on every call; ids are not cached.
            return findViewById(CR.getIdId(getContext(), id));
        }
    }
}
