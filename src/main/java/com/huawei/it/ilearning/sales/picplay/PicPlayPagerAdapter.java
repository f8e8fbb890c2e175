/*
 * Builds one picture page per url. Each new page takes its url by position and the isLocal flag
 * that holds at that moment.
 */
package com.huawei.it.ilearning.sales.picplay;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One PicplayFragment per picture url, local files or web addresses.
 */
public class PicPlayPagerAdapter extends FragmentStatePagerAdapter {
	private List<String> urls = new ArrayList<String>();
	private boolean isLocal;

	public PicPlayPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	/**
	 * The list itself is kept, not a copy of it.
	 */
	public void setUrls(List<String> urls) {
		this.urls = urls;
		notifyDataSetChanged();
	}

	/**
	 * Only pages created after this call see the new value, so call it before setUrls.
	 */
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	@Override
	public PicplayFragment getItem(int position) {
		return PicplayFragment.newInstance(urls.get(position), isLocal);
	}

	@Override
	public int getCount() {
		return urls.size();
	}
}
