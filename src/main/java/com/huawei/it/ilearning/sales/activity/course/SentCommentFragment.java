/*
 * Provides the same comment editor as a dialog fragment, placed inside SentCommentAcitvity, whose
 * sentComment method it calls to deliver the result. The editor is prefilled from the comment's
 * content field, and its text is written back to that same field. Sending only checks that the
 * text is not empty, with no network check, then hides the keyboard and passes the comment to the
 * host, which sets SENT_COMMENT and finishes.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class SentCommentFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Set by a cast of getActivity(), so the fragment only works inside SentCommentAcitvity; any
	 * other host throws ClassCastException.
	 */
	SentCommentAcitvity acticity;
	private EditText ett_comment;
	Comment  comment;
	InputMethodManager imm;
	private LinearLayout lly_comment_sent;
	
	/**
	 * The comment may be null; getComment then creates one when send is tapped.
	 */
	public SentCommentFragment(Comment  comment){
		this.comment=comment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_sent_dialog, container, false);
		acticity = (SentCommentAcitvity) getActivity();
		ett_comment = (EditText) view.findViewById(R.id.ett_comment);
		lly_comment_sent = (LinearLayout) view.findViewById(R.id.lly_comment_sent);
		imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

		// Asks for the keyboard 50 ms after the view is built, for whatever view has focus in the
		// activity at that moment.
		ett_comment.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager immanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				immanager.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);
		
		if(comment!=null){
			if(!TextUtils.isEmpty(comment.getUserself()))//是否是回复评论
				ett_comment.setHint(getResources().getString(R.string.l_reply) + " " + comment.getUserself());
			// Prefills from the content field, not from the saved draft field that the activity
			// uses.
			ett_comment.setText(comment.getContent());
			ett_comment.setSelection(ett_comment.getText().length());
			
		}
		
		
		initListener();

		return view;
	}
	private void initListener() {
		lly_comment_sent.setOnClickListener(this);
	}
	/**
	 * Comment setter 时保存内容
	 * 
	 */
	public Comment getComment() {

		if(comment==null){
			comment=new Comment();
		}
		 // Writes the editor text into the content field of the comment on each call.
		 comment.setContent(PushMesUtil.getStringNotNull(ett_comment.getText()));
		
		return comment;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_comment_sent:
			if (PublicUtil.isEmpty(ett_comment.getText().toString())) {
				PublicUtil.squareToast(acticity, getResources().getString(R.string.l_not_empty), null, Toast.LENGTH_SHORT).show();
				break;
			}
			imm.hideSoftInputFromWindow(acticity.getCurrentFocus().getWindowToken(), 0);
			// The host's sentComment finishes the whole activity, which also removes this dialog.
			acticity.sentComment(getComment());
			break;
		default:
			break;
		}

	}

}
