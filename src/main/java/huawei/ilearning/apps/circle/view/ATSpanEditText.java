package huawei.ilearning.apps.circle.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.it.ilearning.sales.R;

import java.util.ArrayList;

/**
 * Text box for a circle post: typing "@" asks the listener to pick the people to mention, and the
 * chosen names come back as coloured "@name " mentions at the cursor.
 */
public class ATSpanEditText extends EditText {

    public interface ATInputEventListener {
        void handlerATEvent();
    }

    private ATInputEventListener listener;

    public ATSpanEditText(Context context) {
        super(context);
        init();
    }

    public ATSpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed "@" asks for names; mentions put in by setSpanWithAT do not.
                if (listener != null && before == 0 && count == 1 && s.charAt(start) == '@') {
                    listener.handlerATEvent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setATEventListener(ATInputEventListener listener) {
        this.listener = listener;
    }

    /**
     * Puts "@name " for each name at the cursor. The "@" typed just before the cursor to ask for
     * them is replaced by the first mention.
     */
    public void setSpanWithAT(ArrayList<String> names) {
        if (names == null || names.isEmpty()) {
            return;
        }
        Editable text = getText();
        // getSelectionStart is -1 when there is no cursor, so the mentions then go at the start.
        int start = Math.max(getSelectionStart(), 0);
        // This is the "@" whose typing called handlerATEvent.
        if (start > 0 && text.charAt(start - 1) == '@') {
            start--;
            text.delete(start, start + 1);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int color = getResources().getColor(R.color.share_at);
        for (String name : names) {
            int from = sb.length();
            sb.append("@").append(name).append(" ");
            // The span stops before the trailing space, and EXCLUSIVE_EXCLUSIVE keeps text typed
            // at either edge uncoloured. For example, ["Li", "Wang"] gives "@Li @Wang " with spans
            // 0–3 and 4–9.
            sb.setSpan(new ForegroundColorSpan(color), from, sb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This inserts more than one character at once, so the watcher does not ask for names
        // again.
        text.insert(start, sb);
        // Puts the cursor after the last space.
        setSelection(start + sb.length());
    }
}
