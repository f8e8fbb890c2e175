/*
 * A button whose text, background and clickability follow one of fifteen enrollment or study
 * states. The state lives in btnStatus: setBtnStatus only stores it, and setBtnStyle applies it or
 * stores and applies a new one. The OnEnrollClickListener overload reports the state held at click
 * time, so a handler sees whichever state was set last.
 */
package huawei.ilearning.apps.mooc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.huawei.it.ilearning.sales.R;

public class EnrollButton extends Button {

    /**
     * State codes for setBtnStyle; each case in the switch below maps one code to a string and a
     * red, green or gray background.
     */
    public static final int MOOC_ENROLL = 1;
    public static final int MOOC_ENROLLED = 2;
    public static final int MOOC_STUDY = 3;
    public static final int MOOC_STUDYING = 4;
    public static final int MOOC_STUDYING_NO = 5;
    public static final int MOOC_ENROLL_COUNT = 6;
    public static final int MOOC_ENROLL_TIME = 7;
    public static final int MOOC_AUDITING = 8;
    public static final int MOOC_NOTICE = 9;
    public static final int MOOC_NOTICE_NO = 10;
    public static final int MOOC_ENROLL_LIMIT = 11;
    public static final int MOOC_ENTER_CLASS = 12;
    public static final int MOOC_CLASS_START_NO = 13;
    public static final int MOOC_ENROLL_START_NO = 14;
    public static final int MOOC_ENROLL_AUDDING = 15;
    
    /**
     * Current state, read by setBtnStyle() and by the click wrapper; it starts at 0, which matches
     * no case.
     */
    private int btnStatus;

    public EnrollButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnrollButton(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public EnrollButton(Context context) {
        super(context, null, -1);
    }
    
    /**
     * Stores the state without changing text or background; call setBtnStyle() afterwards to show
     * it.
     */
    public void setBtnStatus(int status) {
        this.btnStatus = status;
    }

    public void setBtnStyle() {
        setBtnStyle(btnStatus);
    }

    /**
     * Every gray state is made unclickable and every red or green state clickable. Android's
     * View.setOnClickListener turns clickable back on, so set the listener before applying a gray
     * state, or the button will still take clicks.
     */
    public void setBtnStyle(int status) {
        btnStatus = status;
        switch (status) {
            case MOOC_ENROLL:
                setText(R.string.l_mooc_enroll);
                setBackgroundResource(R.drawable.btn_mooc_enroll_red);
                setClickable(true);
                break;
            case MOOC_ENROLLED:
                setText(R.string.l_mooc_enrolled);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            // Study, studying and enter-class use the green background and stay clickable.
            case MOOC_STUDY:
                setText(R.string.l_mooc_study);
                setBackgroundResource(R.drawable.btn_mooc_enroll_green);
                setClickable(true);
                break;
            case MOOC_STUDYING:
                setText(R.string.l_mooc_studying);
                setBackgroundResource(R.drawable.btn_mooc_enroll_green);
                setClickable(true);
                break;
            case MOOC_STUDYING_NO:
                setText(R.string.l_mooc_studying_no);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_ENROLL_COUNT:
                setText(R.string.l_mooc_enroll_count);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_ENROLL_TIME:
                setText(R.string.l_mooc_enroll_time);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_AUDITING:
                setText(R.string.l_mooc_enroll_audding);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_NOTICE:
                setText(R.string.l_mooc_enroll_notice);
                setBackgroundResource(R.drawable.btn_mooc_enroll_red);
                setClickable(true);
                break;
            case MOOC_NOTICE_NO:
                setText(R.string.l_mooc_enroll_notice_no);
                setBackgroundResource(R.drawable.btn_mooc_enroll_red);
                setClickable(true);
                break;
            // Limit and not-yet-started states share the gray, unclickable look of enrolled and
            // auditing.
            case MOOC_ENROLL_LIMIT:
                setText(R.string.l_mooc_enroll_limit);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_ENTER_CLASS:
                setText(R.string.l_mooc_enter_class);
                setBackgroundResource(R.drawable.btn_mooc_enroll_green);
                setClickable(true);
                break;
            case MOOC_CLASS_START_NO:
                setText(R.string.l_mooc_class_no);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_ENROLL_START_NO:
                setText(R.string.l_mooc_enroll_no);
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                setClickable(false);
                break;
            case MOOC_ENROLL_AUDDING:
                setText(R.string.l_mooc_audding);
                setBackgroundResource(R.drawable.btn_mooc_enroll_red);
                setClickable(true);
                break;
            // Unknown codes, including 0, only turn the background gray and keep the previous text
            // and clickability.
            default:
                setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
                break;
        }
    }
    
    /**
     * Wraps l in a plain click listener. btnStatus is read when the click happens, not when this
     * method is called, so later setBtnStyle calls change what l receives.
     */
    public void setOnClickListener(final OnEnrollClickListener l){
        setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                l.onClick(v, btnStatus);
            }
        });
    }
    
    /**
     * Click callback that also receives the button's current state code, for example MOOC_ENROLL
     * (1) while the enroll text is shown.
     */
    public interface OnEnrollClickListener{
        public void onClick(View view, int status);
    }

}
