package huawei.ilearning.apps.cases.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the cases home: the fragments in the order given (subscribed, all).
 */
public class CasesHomeAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public CasesHomeAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		// The array is kept as given, and a position indexes it directly, so its order is the
		// order of the pages.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
