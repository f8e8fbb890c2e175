package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per entry, for the country list of the login screen. The list is kept, not copied,
 * so entries added to it show after notifyDataSetChanged.
 */
public class LoginCountryAdapter extends ArrayAdapter<String> {

	public LoginCountryAdapter(Context context, List<String> items) {
		// This platform row layout is a single TextView, which ArrayAdapter fills with each
		// entry's toString().
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
