/*
 * Wraps an inflated search bar with a text field, a clear icon, a search button and a topic
 * button, and forwards their events to one EditTextWithDelListener. A TextWatcher on the field
 * shows the clear icon while the field holds any text and hides it when the field is empty.
 * Tapping the icon empties the field, which runs the watcher again and hides the icon. Click and
 * editor-action handlers are installed only when setOnEditWithDelListener is called, so the topic
 * button must already be visible at that moment to get its handler.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

public class EditTextWithDel extends LinearLayout {
    private Context mContext;
private ImageView iv_del;
private EditText et_del;
private LayoutInflater inflater;
private Button btn_search;
    private Button btn_topic;
private View view;
    private EditTextWithDelListener etwdListener;
    /**
     * Callbacks fired by the handlers that addEtwdListener installs: btnClick for the search
     * button, topicClick for the topic button, edtClick for a tap on the field, and edtAction for
     * the keyboard send or search key.
     */
    public interface EditTextWithDelListener {
        void btnClick();
        void topicClick();
        void edtClick();
        void edtAction();
    }
    @SuppressLint("NewApi")
    public EditTextWithDel(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        mContext=_context;
        init();
    }

    public EditTextWithDel(Context _context, AttributeSet attrs) {
        this(_context, attrs, 0);
    }
    public EditTextWithDel(Context _context) {
        super(_context);
    }

    /**
     * Builds the child views and is run by the two- and three-argument constructors. The layout is
     * inflated with no parent, so the layout_ attributes on its root are not applied and addView
     * gives it this LinearLayout's default parameters.
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.faction_search, null);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        et_del = (EditText) view.findViewById(R.id.et_del);
        btn_search=(Button) view.findViewById(R.id.btn_search);
        btn_topic=(Button) view.findViewById(R.id.btn_topic);
        et_del.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            // Runs after every edit, including setText calls, so the clear icon follows the
            // current length.
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });
        iv_del.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_del.setText("");
            }
        });
        addView(view);
    }
    /**
     * Zero characters hides the icon with INVISIBLE, which keeps its space in the row; one or more
     * characters shows it.
     */
    private void setDrawable() {
        if (et_del.length() < 1){
            iv_del.setVisibility(INVISIBLE);
        }
        else
            iv_del.setVisibility(VISIBLE);
    }
    public void setBtnVisiblity(int isshow){
        btn_search.setVisibility(isshow);
    }

    public Editable getText(){
        return  et_del.getText();
    }
    public void setHint(String str){
        et_del.setHint(str);
    }
    public void setText(String str){
        et_del.setText(str);
    }
    public void setOnEditWithDelListener(EditTextWithDelListener _e){
        etwdListener=_e;
        addEtwdListener();
    }
    public void setTopicVisiblity(int state){
        btn_topic.setVisibility(state);
    }
    /**
     * Forces the topic button visible, swaps its background for the given drawable resource and
     * clears its label so only the image shows.
     */
    public void setLeftButtonBg(int image){
        btn_topic.setVisibility(VISIBLE);
        btn_topic.setBackgroundResource(image);
        btn_topic.setText(null);
    }
    public void setNoneHint(){
        et_del.setHint(null);
    }
    public EditText getEditText(){
        return et_del;
    }
    /**
     * Each call replaces earlier click handlers on these views. The topic button is wired only if
     * it is VISIBLE now; if it is shown later, setOnEditWithDelListener has to be called again for
     * it to report clicks.
     */
    private void addEtwdListener(){
        if(btn_search!=null){
            btn_search.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    etwdListener.btnClick();
                }
            });
        }
        if(btn_topic!=null&&btn_topic.getVisibility()==VISIBLE){
            btn_topic.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    etwdListener.topicClick();
                }
            });
        }
        if(et_del!=null){
            et_del.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    etwdListener.edtClick();
                }
            });
            et_del.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true only for send or search, which marks the action as handled; any
                    // other action returns false so the default editor handling still runs.
                    boolean isDone = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND ||
                            actionId == EditorInfo.IME_ACTION_SEARCH) {
                        etwdListener.edtAction();
                        isDone = true;
                    }
                    return isDone;
                }
            });
        }
    }
}
