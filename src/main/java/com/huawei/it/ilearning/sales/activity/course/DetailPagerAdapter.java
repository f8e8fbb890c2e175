/*
 * Pager adapter that serves a list of fragments copied in through setContent. getCount is 0 until
 * content is set. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged
 * makes the ViewPager drop and re-resolve all its current pages.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 课程详情页面适配器
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

	/**
	 * 页面集合
	 */
	private ArrayList<Fragment> lstFragment;
	
	/**
	 * 构造方法
	 * @param fm
	 */
	public DetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return lstFragment == null ? 0 : lstFragment.size();
	}
	
	/**
	 * The elements are copied into the adapter's own list, so later edits to the caller's list are
	 * not seen. Passing null empties the pager.
	 */
	public void setContent(ArrayList<Fragment> lstFragment){
		if(this.lstFragment == null){
			this.lstFragment = new ArrayList<Fragment>();
		}
		this.lstFragment.clear();
		if(lstFragment != null){
			this.lstFragment.addAll(lstFragment);
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<Fragment> getContent(){
		return lstFragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		return lstFragment == null ? null : lstFragment.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
