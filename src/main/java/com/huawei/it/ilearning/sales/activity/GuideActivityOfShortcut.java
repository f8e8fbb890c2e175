/*
 * Builds the same guide pager, but as a shortcut entry point: there is no login handoff in
 * onCreate, and the auto-exit delay is 2000 ms. Page choice is the same: a returning user sees
 * sorted images from the stored folder whose time window contains now, and a first-time user sees
 * built-in drawables. goToLogin is the exit. It forwards the shortcut title extra if the launching
 * intent carried one, and opens MainActivity when the session already has a user, or login
 * otherwise.
 */
package com.huawei.it.ilearning.sales.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GuideActivityOfShortcut extends CourseBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	private ArrayList<View> mPageViews;
	Context mContext;
	private Button buttons;	
	private int[] guidePageIds = new int[] { R.drawable.guide1};//引导页面图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_main);
		mInflater = LayoutInflater.from(this);
		mPageViews = new ArrayList<View>();
		mContext = this;
		showPublicizePage();
	}
	
	private void showPublicizePage(){
		// Slot 0 is checked before slot 1, so it wins when both windows contain now.
		long startTime0 = SharedPreferencesUtil.getLong(this, "guide_start_time0");
		long endTime0 = SharedPreferencesUtil.getLong(this, "guide_end_time0");
		String imgFolder0 = SharedPreferencesUtil.getString(this, "guide_img_folder0");
		
		long startTime1 = SharedPreferencesUtil.getLong(this, "guide_start_time1");
		long endTime1 = SharedPreferencesUtil.getLong(this, "guide_end_time1");
		String imgFolder1 = SharedPreferencesUtil.getString(this, "guide_img_folder1");
		
		long nowTime = new Date().getTime();
		
		if(Common.isNotFirstLogin(this)){
			
			// Exclusive bounds: start 1000, end 2000 and now 1000 match neither end of slot 0.
			if(nowTime > startTime0 && nowTime < endTime0){
				File fileFolder = new File(imgFolder0);
				// A null or empty listing, such as for a folder that does not exist, sends the
				// user on to the exit target instead of showing an empty pager.
				File[] array = fileFolder.listFiles();
				if (array != null && array.length > 0) {
					List<File> l = new ArrayList<File>();
					for(File file: array){
						l.add(file);
					}
					// Pages follow pathname order of the files in the folder.
					Collections.sort(l);
					showPublicizePage(l);
				}else{
					goToLogin();
				}
			}
			else if(nowTime > startTime1 && nowTime < endTime1){
				File fileFolder = new File(imgFolder1);
				File[] array = fileFolder.listFiles();
				if (array != null && array.length > 0) {
					List<File> l = new ArrayList<File>();
					for(File file: array){
						l.add(file);
					}
					Collections.sort(l);
					showPublicizePage(l);
				}else{
					goToLogin();
				}
			}
			else{
				goToLogin();
			}

			
		}else{
			if (guidePageIds.length == 0) {
				goToLogin();
			} else {
				showGuidePage(guidePageIds);
			}
		}
		// Still runs when a branch has already called goToLogin, leaving the pager with no pages.
		initView();
	}
	
	private void goToLogin(){
		// Cancelling first keeps a queued timer from repeating the exit after a tap or button
		// press.
		timeHandler.removeCallbacks(runnable);
		Common.setNotFirstLogin(GuideActivityOfShortcut.this);
		// Read from the launching intent on every call, so all exit paths route the same way.
		String title = getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_title");
		Intent viewIntent = new Intent();
		if (null != title) {
			viewIntent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", title);
			// Skips login only when a title is present and the session holds a user; without a
			// title, login is always opened.
			if(Session.userIsEmpty())
			{
				viewIntent.setClass(GuideActivityOfShortcut.this, CustomerLoginActivity2.class);
			}else{
				viewIntent.setClass(GuideActivityOfShortcut.this, MainActivity.class);
			}
		} else {
			viewIntent.setClass(GuideActivityOfShortcut.this, CustomerLoginActivity2.class);
		}
		startActivity(viewIntent);
		finish();
	}
    
	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.guidePages);
		buttons = (Button) findViewById(R.id.btn_login);	
		buttons.setOnClickListener(this);	
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	private void showPublicizePage(List<File> pageFiles) {
		for (int i = 0; i < pageFiles.size(); i++) {
			View view = mInflater.inflate(R.layout.guide_pager, null);
			ImageView ivw_guide = (ImageView) view.findViewById(R.id.ivw_guide);
			ivw_guide.setImageBitmap(BitmapUtil.getBitmapFromSDCard(pageFiles.get(i).getAbsolutePath(), -1));
			mPageViews.add(view);
			// Only the final page leaves on tap.
			if(i == pageFiles.size() - 1){
				View.OnClickListener pv = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToLogin();
					}
				};
				view.setOnClickListener(pv);
			}
			
		}
	}
	
	private void showGuidePage(int[] guidePageIds){
		for (int i = 0; i < guidePageIds.length; i++) {
			View view = mInflater.inflate(R.layout.guide_pager, null);
			ImageView ivw_guide = (ImageView) view.findViewById(R.id.ivw_guide);
			ivw_guide.setImageResource(guidePageIds[i]);
			mPageViews.add(view);
			if(i == guidePageIds.length - 1){
				View.OnClickListener pv = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToLogin();
					}
				};
				view.setOnClickListener(pv);
			}
			
		}
	}
	
	/**
	 * Views are built up front and reused: isViewFromObject compares identity, and destroyItem
	 * only detaches.
	 */
	private PagerAdapter mPageAdapter = new PagerAdapter() {
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position));
			// With one page, onPageSelected never fires, so returning users are moved on after
			// 2000 ms. First-time users must tap the page or the button.
			if(mPageViews.size() == 1 && position == 0){ //仅有一屏的时候，设置自动跳转页面
				if (Common.isNotFirstLogin(GuideActivityOfShortcut.this)) {
					timeHandler.postDelayed(runnable, 2000);
				}
			}
			return mPageViews.get(position);
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			goToLogin();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		for (int i = 0; i < mPageViews.size(); i++) {
			// The button and the 2000 ms auto-exit appear only on the last page; repeated visits
			// queue extra posts that goToLogin clears.
			if (index == i && i == mPageViews.size() - 1) {
				buttons.setVisibility(View.VISIBLE);
				timeHandler.postDelayed(runnable, 2000);
			}else{
				buttons.setVisibility(View.GONE);
			}
		}
	}
	
	Handler timeHandler = new Handler();//倒计时处理器
	Runnable runnable = new Runnable() { //定时处理器中的执行动作
		@Override
		public void run() {
			goToLogin();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes without setting the not-first-login flag or routing anywhere, after dropping
		// any pending auto-exit.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			timeHandler.removeCallbacks(runnable);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
