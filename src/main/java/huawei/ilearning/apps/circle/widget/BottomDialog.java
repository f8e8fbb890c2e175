/*
 * The setters store each text, colour and listener in fields and apply them to the views only once
 * onCreate has found them; onCreate then replays the stored values. Values can therefore be set
 * before or after the dialog is first shown. Each button closes the dialog before calling its
 * listener; cancel and any other click only close it.
 */
package huawei.ilearning.apps.circle.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

/**
 * Action sheet at the bottom of the screen: button two (optional) above button one, then cancel.
 * A button shows only once it has a text; texts, colour and listeners may be set before the first
 * show, which builds the views.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onClick();
    }

    protected Context mContext;

    protected View view_line;

    private TextView txtOne;

    private TextView txtTwo;

    private String txtOneText;

    private String txtTwoText;

    private int txtOneColorId;

    private OnBtnClickListener btnOneListener;

    private OnBtnClickListener btnTwoListener;

    public BottomDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        // The window fills the screen's width and sits at the bottom, as high as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        txtOne = (TextView) findViewById(R.id.btn_pick_album);
        txtTwo = (TextView) findViewById(R.id.btn_pick_camera);
        view_line = findViewById(R.id.view_line);
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The values set before the views existed are applied here.
        setTxtOneText(txtOneText);
        setTxtTwoText(txtTwoText);
        setTxtOneColorId(txtOneColorId);
    }

    /**
     * Both getters return null until the dialog has been shown once.
     */
    public TextView getTxtOne() {
        return txtOne;
    }

    public TextView getTxtTwo() {
        return txtTwo;
    }

    public void setTxtOneText(String text) {
        txtOneText = text;
        if (txtOne != null) {
            txtOne.setText(text);
            // Only null hides the button; an empty string still shows an empty button.
            txtOne.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setTxtTwoText(String text) {
        txtTwoText = text;
        if (txtTwo != null) {
            txtTwo.setText(text);
            txtTwo.setVisibility(text == null ? View.GONE : View.VISIBLE);
            // The divider line shows and hides with button two.
            view_line.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setTxtOneColorId(int colorId) {
        txtOneColorId = colorId;
        // A colour id of 0 keeps the layout's colour.
        if (txtOne != null && colorId != 0) {
            txtOne.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    public void onBtnOneListener(OnBtnClickListener listener) {
        btnOneListener = listener;
    }

    public void onBtnTwoListener(OnBtnClickListener listener) {
        btnTwoListener = listener;
    }

    protected void clickBtnOne() {
        dismiss();
        if (btnOneListener != null) {
            btnOneListener.onClick();
        }
    }

    protected void clickBtnTwo() {
        dismiss();
        if (btnTwoListener != null) {
            btnTwoListener.onClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_album:
                clickBtnOne();
                break;
            case R.id.btn_pick_camera:
                clickBtnTwo();
                break;
            // The cancel button lands here and only closes the dialog.
            default:
                dismiss();
                break;
        }
    }
}
