/*
 * Shows a search box pre-filled from the launching intent, then either opens a search results
 * screen or returns to the caller. The incoming intent is reused as the result intent. It carries
 * the current box text under INTENT_SEARCH_CONTENT with result code ACTIVITY_RESULT_SEARCH. Every
 * exit goes through finishActivity: touch, back key, keyboard closing, left-button tap and
 * successful search. The courseOrArea value read in onCreate is passed unchanged to the results
 * screen.
 */
package com.huawei.it.ilearning.sales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

public class ClassifyHelperActivity extends BaseActivity {
    public final static String INTENT_SHOW_CLASSIFY = "intent_show_classify";
    public final static String INTENT_ONCLICK_CLASSIFY = "intent_onclick_classify";
    public final static String INTENT_SEARCH_CONTENT = "intent_search_content";
    public final static String INTENT_COURSEORAREA = "intent_courseOrArea";
    public final static int ACTIVITY_RESULT_SEARCH = 100;


    private Intent intent;
    private RelativeLayout rly_classify;
    private EditTextWithDel ett_search;
    InputMethodManager imm;
    private int courseOrArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_course_classify);

        intent = getIntent();
        // Defaults to 0 when the caller did not supply it.
        courseOrArea = intent.getIntExtra(INTENT_COURSEORAREA, 0);
        initLayout();
        initListener();
        // Assigned after initListener, but the keyboard runnable posted there runs 50 ms later and
        // reads imm then, so it is set by that time.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }

    private void initListener() {

        ett_search.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {

            @Override
            public void topicClick() {
                // Marks that the left button was tapped; the caller's onActivityResult reads this
                // flag to open its classify panel.
                intent.putExtra(ClassifyHelperActivity.INTENT_ONCLICK_CLASSIFY, true);
                finishActivity();
            }

            @Override
            public void edtClick() {
            }

            @Override
            public void edtAction() {
                search();
            }

            @Override
            public void btnClick() {
                search();
            }
        });

        // Treats a shrink of the gap between root height and layout height as the keyboard
        // closing. The first measurement is only recorded because preHeight starts at 0. For
        // example, a gap of 800 followed by 0 finishes the activity, since 0 <= 350 and the
        // previous gap was nonzero.
        rly_classify.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int preHeight = 0;

            @Override
            public void onGlobalLayout() {
                int i = rly_classify.getRootView().getHeight() - rly_classify.getHeight();

                if (preHeight != i) {
                    if (i <= 350 && preHeight != 0) {
                        finishActivity();
                    }
                    preHeight = i;
                }
            }
        });

        // Delayed by 50 ms so the focused view is laid out before the keyboard is requested for
        // it.
        ett_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);

    }

    private void initLayout() {
        ett_search = (EditTextWithDel) findViewById(R.id.ett_search);
        rly_classify = (RelativeLayout) findViewById(R.id.rly_classify);
        if (intent.getBooleanExtra(INTENT_SHOW_CLASSIFY, false)) {
            ett_search.setLeftButtonBg(R.drawable.classfy_chosen);
        } else {
            ett_search.setLeftButtonBg(R.drawable.classfy_default);
        }
        ett_search.setText(intent.getStringExtra(INTENT_SEARCH_CONTENT));
        // Places the cursor after the pre-filled text. This requires the caller to supply
        // INTENT_SEARCH_CONTENT, because a missing extra gives null and length() would throw.
        ett_search.getEditText().setSelection(intent.getStringExtra(INTENT_SEARCH_CONTENT).length());

    }

    @Override
    protected void onLanguageChange(int extra) {
        ett_search.setHint(getString(R.string.tips_search));
        super.onLanguageChange(extra);
    }

    /**
     * Uses a new local intent for the results screen. The field intent stays the result sent back
     * to the caller.
     */
    private void search() {
        Intent intent = new Intent(ClassifyHelperActivity.this, SearchResultActivity.class);
        String key = ett_search.getText().toString();
        // The box is cleared in both branches, so the text returned by finishActivity after a
        // search is always empty.
        ett_search.setText("");
        if (PublicUtil.isEmpty(key)) {
            ToastUtils.toastShort(ClassifyHelperActivity.this, getResources().getString(R.string.l_not_empty));
        } else {
            intent.putExtra("key", key);
            intent.putExtra(INTENT_COURSEORAREA, courseOrArea);
            startActivity(intent);
            finishActivity();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity rather than a child view closes it.
        finishActivity();
        return true;
    }

    private void finishActivity(){
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        if (intent != null) {
            intent.putExtra(INTENT_SEARCH_CONTENT, ett_search.getText().toString());
            setResult(ACTIVITY_RESULT_SEARCH, intent);
        }
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back, after back has already triggered
        // finishActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

}
