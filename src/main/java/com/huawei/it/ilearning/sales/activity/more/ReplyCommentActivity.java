/*
 * Collects a typed reply in a dialog-style screen and hands it back to the starting activity as a
 * result. Sending returns RESULT_CODE_REPLY_OK with the text under "replyComment". A touch that no
 * view consumes, or the Back key, returns RESULT_CODE_REPLY_CANCEL. Both paths hide the soft
 * keyboard first. The result intent is the launching intent, so its extras travel back with the
 * reply.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 * 此类描述的是: 评论和回复评论
 */
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener {

	InputMethodManager imm;
	private EditText ett_comment;
	private LinearLayout lly_comment_sent;
	/**
	 * Holds the launching intent, which is reused as the result intent.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.comment_sent_dialog);
		intent = getIntent();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initLayout();
		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		String userName = getIntent().getStringExtra("userName");
		ett_comment = (EditText) findViewById(R.id.ett_comment);
		lly_comment_sent = (LinearLayout) findViewById(R.id.lly_comment_sent);
		//回复：
		ett_comment.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);
		
		// The hint is the reply label followed by the userName extra.
		ett_comment.setHint(getResources().getString(R.string.l_reply) + " " + userName);
		//44 000000
		ett_comment.setHintTextColor(Color.parseColor("#44000000"));
	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		
		lly_comment_sent.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Any touch that no child view consumes cancels the screen, and returning true marks the
		// event as handled.
		finishActivity();
		
		return true;
	}
	
	/**
	 * 隐藏软键盘，并关闭此activity
	 */
	private void finishActivity() {
		
		if(imm != null) {
			// The window's decor view token is used, since getCurrentFocus() can be null when no view has focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		
		if(intent == null) {
			intent = new Intent();
		}
		// RESULT_CODE_REPLY_CANCEL means cancelled and RESULT_CODE_REPLY_OK means a comment was
		// sent; the caller tells them apart by these result codes.
		setResult(CommentActivity.RESULT_CODE_REPLY_CANCEL, intent);
		finish();
	}

	
	/**
	 * Puts the entered text, made non-null by getStringNotNull, into the result intent and closes
	 * with RESULT_CODE_REPLY_OK.
	 */
	protected void sendComment(){
		// 隐藏软键盘
		if(imm != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		if(intent == null) {
			intent = new Intent();
		}
		
		// 将要评论的内容封装到intent中，并返回Activity
		intent.putExtra("replyComment", PushMesUtil.getStringNotNull(ett_comment.getText()));
		setResult(CommentActivity.RESULT_CODE_REPLY_OK, intent);
		finish();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_comment_sent: {// 发送评论
		
			// Empty input shows a toast and keeps the screen open.
			if(PublicUtil.isEmpty(ett_comment.getText().toString())) {
				
				// 发送内容为空
				PublicUtil.squareToast(this,  getResources().getString(R.string.l_not_empty), null,Toast.LENGTH_SHORT).show();
			} else {
				
				imm.hideSoftInputFromWindow(
						this.getCurrentFocus().getWindowToken(), 0);
				sendComment();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 点击返回按钮，隐藏软键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back cancels through finishActivity. The method returns false for every key.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			finishActivity();
		}
		return false;
	}
}
