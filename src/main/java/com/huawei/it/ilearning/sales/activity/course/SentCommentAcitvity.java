/*
 * Shows an editor for writing a new comment or a reply, and passes the result back to the screen
 * that launched it. It reads a Comment from the launching intent and prefills the editor with that
 * comment's saved draft text. Touching outside or pressing back returns the current text as a
 * draft under result code SAVE_COMMENT. Tapping send first checks that the text is not empty and
 * that the network is connected, then returns the whole Comment under SENT_COMMENT. Before either
 * result, getComment copies the editor text into the comment, so the caller always receives what
 * was typed last.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/**
 * 讨论-评论列表 发送评论
 */
public class SentCommentAcitvity extends BaseActivity implements View.OnClickListener {

	/**
	 * The launching intent, which is also reused to carry the result, so any extras it came with
	 * go back to the caller together with the result.
	 */
	private Intent intent;
	private EditText ett_comment;
	private Comment comment;
	InputMethodManager immanager;
	private LinearLayout lly_comment_sent;
	/** 返回的评论内容 **/
	public static final String INTENT_COMMENT_CONTENT = "intent_comment_content";
	/** 上个页面传递的Intent用户 **/
	public static final String INTENT_COMMENT = "intent_comment";
	/** 上个页面传递的Intent课程 **/
	public static final String INTENT_COURSE = "intent_course";

	/** 请求类型，保存评论 **/
	public static final int SAVE_COMMENT = 100;
	/** 请求类型， 发布评论 **/
	public static final int SENT_COMMENT = 101;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_sent_dialog);
		immanager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

		intent = getIntent();

		initLayout();
		initListener();

	}

	private void initLayout() {
		ett_comment = (EditText) findViewById(R.id.ett_comment);
		lly_comment_sent = (LinearLayout) findViewById(R.id.lly_comment_sent);

		// The keyboard is requested 50 ms later rather than at once, and it is shown for whichever
		// view holds focus at that moment.
		ett_comment.postDelayed(new Runnable() {
			public void run() {
				immanager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);

		comment=(Comment) intent.getSerializableExtra(INTENT_COMMENT);
		if(comment!=null){
			// A non-empty userself value marks a reply, so the hint shows the reply label followed
			// by that name, for example "Reply Li".
			if(!TextUtils.isEmpty(comment.getUserself())){//是否是回复评论
				ett_comment.setHint(getResources().getString(R.string.l_reply) + " " + comment.getUserself());
			}
			// Restores the saved draft and puts the cursor after its last character.
			ett_comment.setText(comment.getSaveCommentContext());
			ett_comment.setSelection(ett_comment.getText().length());

		}

	}

	/**
	 * Runs only for touches that no view consumed, such as a tap outside the editor, and treats
	 * them as a draft save and close.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finishActivity();
		return true;
	}
	private void initListener() {
		lly_comment_sent.setOnClickListener(this);
	}

	private void finishActivity() {
		if(immanager!=null){
			// The window's decor view token is used, since getCurrentFocus() can be null when no view has focus.
			immanager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		if (intent == null) {
			intent = new Intent();
		}
		// getComment() first writes the current editor text into the comment, so the draft
		// returned is what is on screen now.
		intent.putExtra(INTENT_COMMENT_CONTENT, getComment().getSaveCommentContext());
		setResult(SAVE_COMMENT, intent);
		finish();
	}

	/**
	 * Also called by SentCommentFragment with that fragment's own Comment, so either path ends
	 * this activity with SENT_COMMENT.
	 */
	protected void sentComment(Comment comment) {
		if(immanager!=null){
			immanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra(INTENT_COMMENT_CONTENT, comment);
		setResult(SENT_COMMENT, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_comment_sent:
			// Each failed check shows a toast and breaks out without finishing, so the editor
			// stays open with its text.
			if (PublicUtil.isEmpty(ett_comment.getText().toString())) {
				PublicUtil.squareToast(SentCommentAcitvity.this, getString(R.string.l_comment_can_not_empty), null, Toast.LENGTH_SHORT).show();
				break;
			}
			if (!PublicUtil.isNetworkConnected(this)) {
				PublicUtil.squareToast(this, getResources().getString(R.string.network_unconnected), null, Toast.LENGTH_LONG).show();
				break;
			}
			immanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			sentComment(getComment());

			break;
		default:
			break;
		}

	}

	/**
	 * Comment setter 时保存内容
	 * 
	 */
	public Comment getComment() {
		// Creates an empty Comment when none came in the intent, so both result paths always have
		// an object to return.
		if(comment==null){
			comment=new Comment();
		}
		 // Overwrites the saved-content field on every call, so it reflects the editor at the
		 // moment of the call.
		 comment.setSaveCommentContext(PushMesUtil.getStringNotNull(ett_comment.getText()));
		
		return comment;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the draft and closes; every key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return false;
		}
		return false;
	}
}
