/*
 * Lets the user type free-text feedback and submit it either with the send button or with the
 * Enter key. Both paths call sendContent, which shows a wait dialog and calls
 * UserBizImpl.sendFeedBack on a worker thread. The result is posted to handler, which always
 * closes the dialog and, on success, shows a toast and closes the screen. The back area just
 * finishes the activity.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.biz.UserBiz;
import com.huawei.it.ilearning.sales.biz.impl.UserBizImpl;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final int SEND_FEEDBACK_OK = 562;
	protected static final int SEND_FEEDBACK_FAILURE = 563;
	private Button btnSend;
	private EditText etContent;
	private TextView tvTitle;

	private LinearLayout llBackBtn;

	/**
	 * Sizes the title bar from BitmapUtil.getPercentHForDix before looking up the views the
	 * listeners and language switch use.
	 */
	private void initview() {

		View top = findViewById(R.id.feedback_rl_title);
		ViewGroup.LayoutParams params = top.getLayoutParams();
		params.height = BitmapUtil.getPercentHForDix(this, 90);
		top.setLayoutParams(params);

		this.tvTitle = (TextView) findViewById(R.id.feedback_tv_title);

		this.etContent = (EditText) findViewById(R.id.feedback_et_content);

		this.btnSend = (Button) findViewById(R.id.feedback_btn_send);

		this.llBackBtn = (LinearLayout) findViewById(R.id.feedback_back_linearlayout);

	}

	private void addListening() {

		this.llBackBtn.setOnClickListener(this);
		this.btnSend.setOnClickListener(this);

		// Sends on an Enter key press only when the trimmed text is non-empty, then clears the
		// field. Returning true stops the Enter key from also reaching the EditText.
		this.etContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String content = etContent.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下动作
						switch (keyCode) {

						case KeyEvent.KEYCODE_ENTER:
							sendContent(content);
							etContent.setText("");
							return true;
						default:
							break;

						}
					}

					return false;
				}
				return false;
			}

		});

	}

	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.feedback_back_linearlayout:
			finish();
			break;

		case R.id.feedback_btn_send:
			String content = etContent.getText().toString().trim();

			// In static-data mode a fixed notice is shown and nothing is sent; whitespace-only
			// input counts as empty.
			if (!TextUtils.isEmpty(content)) {
				if (CSApplication.isStaticModel) {
					showToast("当前为静态数据");
				} else {
					sendContent(content);
					etContent.setText("");
				}
			} else {
				showToast(getString(R.string.content_empty));
			}

			break;
		}
	}



	/**
	 * The network call runs off the UI thread, and the wait dialog shown here is closed by handler
	 * whatever the outcome.
	 */
	private void sendContent(final String content) {
		showWaitDialog();
		new Thread() {

			@Override
			public void run() {
				UserBiz biz = new UserBizImpl(FeedbackActivity.this);
				boolean flag = biz.sendFeedBack(content);
				if (flag) {
					handler.sendEmptyMessage(SEND_FEEDBACK_OK);
				} else {
					handler.sendEmptyMessage(SEND_FEEDBACK_FAILURE);
				}

			}

		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_mian);
		this.initview();
		this.addListening();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message. Only SEND_FEEDBACK_OK shows the success
			// toast and finishes; a failure just closes the dialog.
			dismissWaitDialog();
			switch (msg.what) {
			case SEND_FEEDBACK_OK:
				showToast(getResources().getString(R.string.l_submit_success));
				finish();
				break;

			}
		};

	};



	@Override
	protected void onLanguageChange(int extra) {
		setTextLanguage(extra);
	}
	
	/**
	 * Re-reads the title, button text and input hint from resources so they follow the current
	 * language.
	 */
	private void setTextLanguage(int extra){
		
		tvTitle.setText(getResources().getString(R.string.l_feedback));
		btnSend.setText(getResources().getString(R.string.l_submit));
		etContent.setHint(getResources().getString(R.string.l_suggest));
	}
    
}
