package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;

import java.util.List;

/**
 * The text rows of the settings popup; the same rows as the login screen's country list.
 */
public class SettingListviewAdapter extends LoginCountryAdapter {

	public SettingListviewAdapter(Context context, List<String> strings) {
		// Nothing is overridden, so any change to the parent's rows changes these too.
		super(context, strings);
	}
}
