/*
 * Pager adapter over a fragment list it owns: setContent copies the given fragments into its own
 * list and notifies the pager. The count is zero before the first setContent.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RecordsAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> lstFragment;
    
    public RecordsAdapter(FragmentManager fm)
    {
        super(fm);
    }
    
    public void setContent(ArrayList<Fragment> lstFragment)
    {
        if (this.lstFragment == null)
        {
            this.lstFragment = new ArrayList<Fragment>();
        }
        // The list is cleared and then refilled, so a null argument leaves it empty, and later
        // changes to the caller's list do not reach the adapter.
        this.lstFragment.clear(); 
        if (lstFragment != null)
        {
            this.lstFragment.addAll(lstFragment);
        }
        notifyDataSetChanged();
    }
    

    @Override
    public Fragment getItem(int position)
    {
        return lstFragment == null ? null : lstFragment.get(position);
    }

    @Override
    public int getCount()
    {
        return (lstFragment == null) ? 0 : lstFragment.size();
    }

}
