/*
 * Base activity that sets up a sliding menu with a secondary right-hand menu hosting
 * RightFragment, creates a wait dialog, and wires the top action bar. Subclasses call
 * initTopLayout after their layout is set; taps on the left area open the primary menu, taps on
 * the right open the secondary menu, and the text button goes to an OnRightClickListener. The
 * right remind icon shows either whether the session can be upgraded or a state supplied by the
 * caller, unless the right icon button has been replaced by the text button. onStart refreshes the
 * reminders and calls the onLanguageChange hook only when a session exists.
 */
package com.huawei.it.ilearning.sales.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import slidingmenu.lib.SlidingMenu;
import slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 用于所有ActionBar实现左右侧菜单滑动NavigationActivity的基类。 
 * 在此基类中通过构建各种View， 实现ActionBar 的具体效果。
 */
public class BaseSlidingFragmentActivity extends
		SlidingFragmentActivity implements
		View.OnClickListener,IDialogContext {
	private Button btn_left, btn_right_text;

	protected TextView home_tv_title;

	private View rl_left, rl_right;

	public SlidingMenu slidingMenu;

	public RightFragment rightFrag;

	public LeftFragment leftFrag;
	
	private Button btn_right;

	private ImageView ivw_right_remind, ivw_left_remind;
	
	private Dialog show;
	
	/**
	 * Set by setRightBtnToText; while true, setRightRemindState and setVersionRemindState leave
	 * the right remind icon alone.
	 */
	private boolean isNeedCustomRight = false;

	protected boolean isLanguageChage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		// 设置右侧滑动菜单
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(1);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		
		// Both offsets are a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels/4);
		slidingMenu.setSecondaryMenuOffset(getResources().getDisplayMetrics().widthPixels/4);
		
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.40f);
		slidingMenu.setBehindScrollScale(0.0f);
		// menuframe setTouchModeAbove()装填 TOUCH :可触摸;MARGIN 边缘触摸
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setSecondaryMenu(R.layout.right_frame);
		// 替换右侧菜单
		rightFrag = new RightFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.right_frame, rightFrag);
		transaction.commit();
		//显示等待圈
		show = PublicUtil.showWaitDialog(this);
	}
	
	@Override
	public void showWaitDialog() {
		show.show();
	}
	
	@Override
	public void dismissWaitDialog() {
		if(null != show){
			if(show.isShowing()){
				show.dismiss();
			}
		}
	}
	
	@Override
	public void onLanguageChange(int newLangIndex) {
	}

	/**
	 * 初始化TopActionBar部分
	 */
	protected View initTopLayout() {
		View top_action = findViewById(R.id.rl_top_action);
		if(null!=top_action)
		{
			ViewGroup.LayoutParams params = top_action.getLayoutParams();
			params.height=BitmapUtil.getPercentHForDix(this, 90);
			top_action.setLayoutParams(params);
			
		}
		// top_action may be missing and is null-checked, but every view looked up below must exist
		// in the layout or setOnClickListener throws.
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right_text = (Button) findViewById(R.id.right_btn_text);
		ivw_right_remind = (ImageView) findViewById(R.id.ivw_right_remind);
		ivw_left_remind = (ImageView) findViewById(R.id.ivw_left_remind);
		home_tv_title = (TextView) findViewById(R.id.home_tv_title);
		rl_left = findViewById(R.id.rl_left);
		rl_right = findViewById(R.id.rl_right);

		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right_text.setOnClickListener(this);
		
		return top_action;
	}
	
	/**
	 * 把右侧的点击按钮替换为一个文本按钮
	 */
	public void setRightBtnToText(){
		isNeedCustomRight = true;
		// The remind icon belongs to the icon button, so it is hidden together with it.
		ivw_right_remind.setVisibility(View.GONE);
		btn_right_text.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}
	
	/**
	 * 把右侧的点击按钮替换为默认效果
	 */
	public void setRightBtnToCommon(){
		// The remind icon is not restored here; it reappears on the next setVersionRemindState or
		// setRightRemindState call.
		isNeedCustomRight = false;
		btn_right_text.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取ActionBar中标题栏的TextView引用
	 * 
	 * @return
	 * 
	 */
	protected TextView getActionTextView() {
		return home_tv_title;
	}

	/**
	 * 获取右侧图标的Button引用
	 * 
	 * @return
	 * 
	 */
	protected Button getRightButton() {
		return btn_right;
	}
	
	/**
	 * 获取右侧编辑图标的引用
	 * @return
	 */
	public Button getRightTextButton(){
		return btn_right_text;
	}

	protected View getRightLayout() {
		return rl_right;
	}
	
	public void setRightButtonText(String text){
		btn_right.setText(text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Session.existOrReLogin(this)) {
			setRemindState();
			onLanguageChange(LanguageInfo.CURRENT_LANGUAGE_INDEX);
		}
	}

	/**
	 * Asks rightFrag to refresh the new message count, then sets the upgrade icon.
	 */
	public void setRemindState() {
		rightFrag.getNewMessgeNum();
		setVersionRemindState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
		case R.id.btn_left:
			PublicUtil.hidenSoftInput(BaseSlidingFragmentActivity.this, v);
			slidingMenu.showMenu();
			OperatingReportUtil.onEvent(this, "iLearning_studyCenter_click");
			break;
		case R.id.rl_right:
		case R.id.btn_right:
			PublicUtil.hidenSoftInput(BaseSlidingFragmentActivity.this, v);
			slidingMenu.showSecondaryMenu();
			OperatingReportUtil.onEvent(this, "iLearning_userCenter_click");
			break;
		case R.id.right_btn_text:
			// The listener is optional; without one, taps on the text button do nothing.
			if (listener != null) {
				listener.onRightClick(v);
			}
			break;
		default:
			break;
		}
	}

	/** 内部单击事件监听器 */
	public interface OnRightClickListener {
		public void onRightClick(View view);
	}

	private OnRightClickListener listener;
	
	/** 设置单击事件监听器
	 * @param listener
	 * @return	void
	 */
	public void setOnRightClickListener(OnRightClickListener listener) {
		this.listener = listener;
	}

	/** 设置提示图标 
	 * @param visibility 是否可见
	 * 	void
	 */
	public void setRightRemindState(boolean visibility) {
		// The caller's state applies only when there is no session or it cannot be upgraded, and
		// the right button is not the text button; otherwise the icon keeps what
		// setVersionRemindState set. INVISIBLE keeps the icon's space in the layout.
		if((!Session.exist() || !Session.getSession().isUpgradable()) && !isNeedCustomRight){
			if (ivw_right_remind != null) {
				if (visibility) {
					ivw_right_remind.setVisibility(View.VISIBLE);
				} else {
					ivw_right_remind.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public void setLeftRemindState(boolean visibility){
		if (ivw_left_remind != null) {
			if (visibility) {
				ivw_left_remind.setVisibility(View.VISIBLE);
			} else {
				ivw_left_remind.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Visible exactly when a session exists and reports isUpgradable.
	 */
	private void setVersionRemindState(){
		if(!isNeedCustomRight){
			if(Session.exist() && Session.getSession().isUpgradable()){
				ivw_right_remind.setVisibility(View.VISIBLE);
			}else{
				ivw_right_remind.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public MPDialogFactory getDialogFactory() {
		return null;
	}
}
