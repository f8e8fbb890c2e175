/*
 * Shows the app's version and localized labels, and offers rows for back, update check, QR code
 * and product introduction. onCreate sets the layout, then init looks up the views, sizes the
 * title bar, shows the update mark if a newer version was already flagged and registers the row
 * clicks. After that the version text and labels are filled in, and a CheckVersionManager is
 * created whose listener shows a toast when no newer version is found. onClick sends each row to
 * finishing, checkVersion, SemacodeActivity or an intent that is started only when it resolves.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.CheckVersionManager;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.mjet.activity.MPBaseActivity;

public class AboutActicity extends MPBaseActivity implements View.OnClickListener {

	private TextView tvVesionNum, tvVesion, tvHuaweiILearn, tvCheckUpdate, tvSemacode, tvtitle, tvProductionIntruduction;
	private LinearLayout  llBackBtn, llSemacode,llProductionIntruduction;
	private RelativeLayout llVesionUpdate;
	private ImageView ivw_update;
	private CheckVersionManager cManager;

	/**
	 * Must run after setContentView, since every lookup reads from the about_main layout.
	 */
	private void init() {

		//大标题布局
		View top_action = findViewById(R.id.about_rl_title);
		//获取布局参数
		ViewGroup.LayoutParams params = top_action.getLayoutParams();
		//设置布局参数
		params.height=BitmapUtil.getPercentHForDix(this, 90);
		// The height from BitmapUtil.getPercentHForDix(this, 90) is written into the existing
		// params, and setting them again makes the view lay out at the new height.
		top_action.setLayoutParams(params);

		tvVesionNum=(TextView) findViewById(R.id.about_tv_vision_num);
		tvVesion=(TextView) findViewById(R.id.about_tv_vesion);
		tvHuaweiILearn=(TextView) findViewById(R.id.about_tv_ilearning_huawei);
		tvCheckUpdate=(TextView) findViewById(R.id.about_tv_checkout_update);
		tvSemacode=(TextView) findViewById(R.id.about_tv_semacode);
		tvtitle=(TextView) findViewById(R.id.about_tv_title);
		tvProductionIntruduction=(TextView) findViewById(R.id.about_tv_production_intruduction);

		llBackBtn=(LinearLayout) findViewById(R.id.about_back_linearlayout);
		ivw_update=(ImageView)findViewById(R.id.ivw_update);

		llVesionUpdate=(RelativeLayout) findViewById(R.id.about_ll_vesion_update);
		llSemacode=(LinearLayout) findViewById(R.id.about_ll_Semacode);
		llProductionIntruduction=(LinearLayout) findViewById(R.id.about_ll_production_intruduction);
		
		// Runs before the listeners are set and only reads the static flag, so it reflects
		// whatever an earlier check recorded.
		setVersionRemindState();

		llBackBtn.setOnClickListener(this);
		llProductionIntruduction.setOnClickListener(this);
		llSemacode.setOnClickListener(this);
		llVesionUpdate.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNavigationBarVisiable(false); // 设置不显示导航栏
		setContentView(R.layout.about_main);

		init();

		// getVersion gives the manifest version name, or CSApplication.currentVersion when the
		// package lookup fails.
		tvVesionNum.setText(getVersion());

		// The labels are read from string resources, so they follow the app's current resource
		// configuration.
		setTextLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
		

		// The listener covers only the no-new-version outcome; other outcomes of checkVersion are
		// handled inside the manager.
		cManager = new CheckVersionManager(this);
		cManager.setOnNoNewVersionListener(new CheckVersionManager.OnNoNewVersionListener() {
			@Override
			public void onNoNewVersion() {
				Toast.makeText(AboutActicity.this, R.string.no_new_version, Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {

		// A single Intent is built up front; only the QR code and introduction branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.about_back_linearlayout:
			this.finish();
			break;

		case R.id.about_back:
			this.finish();
			break;

		// Starts a fresh version check; when none is newer the toast registered in onCreate
		// appears.
		case R.id.about_ll_vesion_update:
			cManager.checkVersion();
			break;
		
		case R.id.about_ll_Semacode:
			intent.setClass(this, SemacodeActivity.class);
			startActivity(intent);
			break;
			
		case R.id.about_ll_production_intruduction:
			// The intent names no screen; it is started only when something on the device takes it.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取应用版本名，取不到时使用CSApplication中的当前版本
	 */
	private String getVersion() {
		String version;
		try {
			// Flag 0 asks for no extra package data; only versionName is read.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to the application's stored version so the label is never left unset by
			// this failure.
			version = CSApplication.currentVersion;
		}
		return version;
	}

	private void setTextLanguage(int language) {
		tvHuaweiILearn.setText(getResources().getString(R.string.l_about_huawei_ilearning_mobile));
		tvVesion.setText(getResources().getString(R.string.l_version));
		tvCheckUpdate.setText(getResources().getString(R.string.l_checkout_update));
		tvSemacode.setText(getResources().getString(R.string.l_semacode));
		tvProductionIntruduction.setText(getResources().getString(R.string.l_production_intruduction));
		tvtitle.setText(getResources().getString(R.string.l_about));
	}

	private void setVersionRemindState() {
		// The mark is only ever made visible here; when the flag is false the layout's own
		// visibility stays.
		if (CheckVersionManager.hasNewVersion) {
			ivw_update.setVisibility(View.VISIBLE);
		}
	}

}
