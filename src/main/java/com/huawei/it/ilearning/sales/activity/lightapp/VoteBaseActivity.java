/*
 * Gives screens a shared top bar. initTopLayout finds the bar's views and registers this activity
 * as their click listener. onClick routes the right image or frame to onRightBtnClick and the left
 * image or area to onLeftBtnClick. Subclasses override those hooks; by default the right one does
 * nothing and the left one finishes the activity.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;

public class VoteBaseActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton left_btn_img = null;
	private ImageButton right_btn_img = null;
	private RelativeLayout left_rlt = null;
	private FrameLayout right_btn_flt = null;
	private TextView center_txt = null;
	/**
	 * Must run after setContentView with a layout that holds these five ids; until it runs, the
	 * getters return null.
	 */
	protected void initTopLayout() {

	
		left_rlt = (RelativeLayout) findViewById(R.id.left_rlt);
		right_btn_flt = (FrameLayout) findViewById(R.id.right_btn_flt);
		left_btn_img = (ImageButton) findViewById(R.id.left_btn_img);
		right_btn_img = (ImageButton) findViewById(R.id.right_btn_img);
		center_txt = (TextView) findViewById(R.id.center_txt);
		
		left_rlt.setOnClickListener(this);
		right_btn_flt.setOnClickListener(this);
		right_btn_img.setOnClickListener(this);
		left_btn_img.setOnClickListener(this);
	}

	protected TextView getCenterTextVew() {
		return center_txt;
	}
	
	protected ImageButton getRightButton() {
		return right_btn_img;
	}

	protected ImageButton getLeftButton() {
		return left_btn_img;
	}

	public void onRightBtnClick(View v) {

	}

	public void onLeftBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn_img:
		case R.id.right_btn_flt:
			onRightBtnClick(v);
			break;
		case R.id.left_rlt:
		case R.id.left_btn_img:
			onLeftBtnClick(v);
			break;
		}
	}
}
