/*
 * Base activity that pairs a top bar with a sliding menu opening from the right, holding a
 * MyVoteFragment. A subclass calls initTopLayout once its content view holds the top bar views;
 * that method wires the clicks and then calls initSliding, which installs the behind layout,
 * configures the menu and places the fragment. Taps on either right control hide the soft keyboard
 * and open the menu, while either left control finishes the activity. Subclasses reach the title
 * text and right button through the protected getters.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import slidingmenu.lib.SlidingMenu;
import slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 
 * 带侧滑功能的activity，主体展示当前所在fragment的内容，侧滑部分显示分类信息的基类。
 * 侧滑部分可自定义，侧滑内容需要放在activity子类中class
 * 
 */

public class VoteSlidingActivity extends SlidingFragmentActivity implements
	View.OnClickListener {

	/**
	 * Assigned only in initSliding, so onRightBtnClick needs initTopLayout to have run first.
	 */
	protected SlidingMenu slidingMenu;

	/**
	 * Kept in a protected field so subclasses can reach the fragment placed by initSliding.
	 */
	protected MyVoteFragment fragment;

	private ImageButton left_btn_img = null;
	private ImageButton right_btn_img = null;
	private RelativeLayout left_rlt = null;
	private FrameLayout right_btn_flt = null;
	private TextView center_txt = null;

	/**
	 * 顶部视图按钮事件
	 */
	protected void initTopLayout() {
		left_rlt = (RelativeLayout) findViewById(R.id.left_rlt);
		right_btn_flt = (FrameLayout) findViewById(R.id.right_btn_flt);

		left_btn_img = (ImageButton) findViewById(R.id.left_btn_img);
		right_btn_img = (ImageButton) findViewById(R.id.right_btn_img);

		// Shown here so that the menu opener is visible.
		right_btn_flt.setVisibility(View.VISIBLE);

		center_txt = (TextView) findViewById(R.id.center_txt);

		// 左侧按钮
		left_rlt.setOnClickListener(this);
		// The container and the image inside it share this listener, so a tap on either one
		// reaches onClick and opens the menu.
		right_btn_flt.setOnClickListener(this);

		// 右侧添加按钮
		right_btn_img
			.setOnClickListener(this);

		left_btn_img.setOnClickListener(this);

		// Runs last, after the top bar is wired; until then slidingMenu is null.
		initSliding();
	}

	/**
	 * 初始化侧滑视图布局
	 */
	protected void initSliding() {

		// set the Behind View
		setBehindContentView(R.layout.myvote_list);

		// The offset is a quarter of the screen width, e.g. on a 1080 px wide screen 270 px of the
		// main content stays visible and the menu spans 810 px.
		slidingMenu = getSlidingMenu();
		// RIGHT mode slides the menu in from the right, so its shadow is set through the secondary
		// drawable.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		// 显示侧滑的宽度大小
		slidingMenu.setBehindOffset(this.getResources().getDisplayMetrics().widthPixels / 4);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		// 背面禁止滚动的效果，如果背面宽度是覆盖整个屏幕才执行该效果
		slidingMenu.setBehindScrollScale(0);
		// customize the SlidingMenu
		// 显示模式:边缘模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// A new fragment is created on each call, and replace drops whatever rly_myvote_main held
		// before.
		fragment = new MyVoteFragment();

		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.rly_myvote_main, fragment)
			.commit();

	}

	/**
	 * 这里的功能为:点击右侧标签来展示侧滑内容
	 */
	public void onRightBtnClick(View view) {
		// The keyboard is hidden first so that it does not stay over the opened menu.
		PublicUtil.hidenSoftInput(this, view);
		slidingMenu.showMenu();
	}

	public void onLeftBtnClick(View view) {
		finish();
	}

	// ************gettter************
	protected TextView getCenterTextVew() {
		return center_txt;
	}

	protected ImageButton getRightButton() {
		return right_btn_img;
	}

	@Override
	public void onClick(View v) {
		// Both right ids open the menu and both left ids finish; any other id is ignored.
		switch (v.getId()) {
		    case R.id.right_btn_img:
		    case R.id.right_btn_flt:

			    onRightBtnClick(v);

			    break;
		    case R.id.left_rlt:
		    case R.id.left_btn_img:

			    onLeftBtnClick(v);

			    break;
		    default:
			    break;
		}
	}

}
