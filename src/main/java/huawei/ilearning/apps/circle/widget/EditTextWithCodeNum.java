/*
 * The constructor inflates the box and the counter into this vertical layout, reads the hint and
 * the limit from the layout's attributes, and then installs the length filter. A watcher refreshes
 * the counter after every change, so typing and setText both keep it current.
 */
package huawei.ilearning.apps.circle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

/**
 * Text box with the number of characters still allowed shown under it. The limit is the layout's
 * android:maxLength (200 when not given); android:hint is passed to the box.
 */
public class EditTextWithCodeNum extends LinearLayout {

    private EditText ett_value;

    private TextView tvw_code_num;

    private int maxLength = 200;

    public EditTextWithCodeNum(Context context) {
        this(context, null);
    }

    public EditTextWithCodeNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.edittext_with_code_num, this);
        ett_value = (EditText) findViewById(R.id.ett_value);
        tvw_code_num = (TextView) findViewById(R.id.tvw_code_num);
        if (attrs != null) {
            // The values are read by their place in this array: 0 is the hint, 1 the maxLength.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint, android.R.attr.maxLength});
            ett_value.setHint(a.getText(0));
            maxLength = a.getInt(1, maxLength);
            a.recycle();
        }
        // The length filter caps typed and set text at maxLength, so the counter never goes below
        // zero.
        ett_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        ett_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        // The counter starts at the full limit, for example 200 for an empty box.
        showCount();
    }

    private void showCount() {
        // Example: a limit of 200 with 35 characters entered shows "165".
        tvw_code_num.setText(String.valueOf(maxLength - ett_value.length()));
    }

    public Editable getText() {
        return ett_value.getText();
    }

    /**
     * Setting text also fires the watcher, which updates the counter.
     */
    public void setText(String text) {
        ett_value.setText(text);
    }

    public void setHint(String hint) {
        ett_value.setHint(hint);
    }
}
