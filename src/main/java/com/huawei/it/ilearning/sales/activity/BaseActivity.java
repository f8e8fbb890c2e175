/*
 * A base activity that fixes shared window behavior for every screen built on it. onCreate removes
 * the title bar, locks portrait, creates a wait dialog and registers the activity with
 * CSApplication. onDestroy dismisses the dialog and unregisters the activity. setContentView also
 * injects @ViewInject fields. onStart passes the current language index to a hook that subclasses
 * can override, then calls Common.setLanguageToApp. Resume and pause are reported through
 * OperatingReportUtil.
 */
package com.huawei.it.ilearning.sales.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

/**
 * 基类Activity
 * 
 */
public class BaseActivity extends FragmentActivity implements IDialogContext{

	/**
	 * Wait dialog created in onCreate; showWaitDialog, dismissWaitDialog and onDestroy work on it.
	 */
	public Dialog show;
	protected CSApplication mApp;
	/** 每页的默认数据量 */
	protected static final int DEFAULT_PAGE_SIZE = 10;
	protected static final int MSG_GET_DATA_ERROR = 0x9999;
	protected static final int MSG_GET_DATA_OK = 0x7777;
	protected static final int MSG_GET_DATA_FAILURE = 0x8888;
	/**
	 * Static, so one factory is created lazily by getDialogFactory and shared by every activity.
	 */
	protected static MPDialogFactory dialogFactory = null;

	protected Handler handler;
	/**
	 * Set to true by languageChange; nothing in this class resets it.
	 */
	protected boolean isLanguageChage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must come before any content is set, which holds because
		// subclasses call super.onCreate before their own setContentView.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		show = PublicUtil.showWaitDialog(this);
		mApp = (CSApplication) getApplication();
		mApp.putActivity(this);
	}

	/**
	 * Runs injection right after inflation, so annotated views exist only after a subclass calls
	 * this.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 通过注解用于ID的自动注入和监听事件的注册
		IOCUtils.inject(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
     	// Runs on every start, not only the first, so a language chosen elsewhere reaches this
     	// screen when it returns to the foreground.
     	onLanguageChange(LanguageInfo.CURRENT_LANGUAGE_INDEX);
		Common.setLanguageToApp(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		OperatingReportUtil.onPageStart(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		OperatingReportUtil.onPause(this);
	}

	/**
	 * Empty by default; subclasses override it to relabel their views for the index they receive.
	 */
	protected void onLanguageChange(int pIndex) {}

	public void languageChange() {
		isLanguageChage=true;
	}
	/**
	 * Toast提示
	 * 
	 * @param pMsg
	 */
	protected void showToast(String pMsg) {
		ToastUtils.toastShort(this, pMsg);
	}

	/**
	 * Toast提示
	 * 
	 * @param pResId
	 */
	protected void showToast(int pResId) {
		ToastUtils.toastShort(this, getResources().getString(pResId));
	}

	/**
	 * 显示对话框
	 * 
	 */
	public void showWaitDialog() {
		// Showing a dialog for a window that is going away can throw, so the failure is caught and
		// printed instead of crashing.
		try{
			if (show != null && !show.isShowing()) {
				show.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏对话框
	 * 
	 */
	public void dismissWaitDialog() {
		if (show != null && show.isShowing()) {
			// Activity正在结束时不再dismiss
			if (!isFinishing()) {
				show.dismiss();
			}
		}
	}

	@Override
	public MPDialogFactory getDialogFactory() {
		if(dialogFactory == null){
			dialogFactory = new MPDialogFactory();
		}
		return dialogFactory;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(show != null){
			if(show.isShowing()){
				show.dismiss();
			}
		}
		
		// Pairs with putActivity in onCreate, so the application's list holds only activities that
		// have not been destroyed.
		mApp.removeActiciy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, which setMsgNumberDefault reads next.
		setIntent(intent);
		setMsgNumberDefault();
	}
	
	private void setMsgNumberDefault(){
		Intent intent = getIntent();
		// Resets the notification count only when the launching intent carries the
		// push-notification extra set to true.
		if (intent!= null && intent.getBooleanExtra("com.huawei.it.ilearning.sales.pushmes.receiver.extra_push_is_notification", false)) {
			PushMesUtil.setNotificationCountDefault(getApplicationContext());
		}
	}
	
	
}
