/*
 * Shows a screen about scanning a code, with one caption for Android and one for iOS, and a back
 * control that closes it. onCreate sizes the top bar, binds the views and fills the captions from
 * string resources. onLanguageChange fills them again, so they follow a language switch.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

/**
 * 
 * This class describes : 关于扫码界面
 */
public class SemacodeActivity extends BaseActivity {

	private TextView tvSetting;
	private LinearLayout layoutBack;
	private TextView tvw_ios;
	private ImageView ivw_android;
	private TextView tvw_android;
	private ImageView ivw_ios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_sepmacode);
		
		init();
		// The texts are set after init, because setTextLanguege writes to views that init looks
		// up.
		setTextLanguege(LanguageInfo.CURRENT_LANGUAGE_INDEX);
	}
	/**
	 * 初始化布局
	 */
	private void init(){
		//更改高度
		View layoutLL = findViewById(R.id.rl_about_sepmacode);
		ViewGroup.LayoutParams params = layoutLL.getLayoutParams();
		// The top bar height comes from BitmapUtil.getPercentHForDix with 90.
		params.height = BitmapUtil.getPercentHForDix(this, 90);
		layoutLL.setLayoutParams(params);//高度已经更改
		
		tvSetting = (TextView) findViewById(R.id.setting_tv_title);
		layoutBack = (LinearLayout) findViewById(R.id.about_sepmacode_back_linearlayout);
		ivw_android = (ImageView) findViewById(R.id.ivw_android);
		tvw_android = (TextView) findViewById(R.id.tvw_android);
		ivw_ios = (ImageView) findViewById(R.id.ivw_ios);
		tvw_ios = (TextView) findViewById(R.id.tvw_ios);
		
		// 返回
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SemacodeActivity.this.finish();
			}
		});
	
	}
	
	@Override
	protected void onLanguageChange(int extra) {
		setTextLanguege(extra);
	}
	/**
	 * Only string resources are read, so the current locale decides the texts.
	 */
	private void setTextLanguege(int extra) {
		tvSetting.setText(getResources().getString(R.string.l_semacode));
		tvw_android.setText(getResources().getString(R.string.l_android_semacode));
		tvw_ios.setText(getResources().getString(R.string.l_ios_semacode));
	}

}
