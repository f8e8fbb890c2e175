/*
 * Serves a replaceable list of fragments to a view pager. setFragments swaps the list and notifies
 * the pager, and getItemPosition reports every page as gone, so all pages are rebuilt after each
 * swap. refreshList asks a single page to redraw itself without any rebuild.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.huawei.it.ilearning.sales.activity.BaseFragment;

import huawei.ilearning.apps.BasicFragment;

import java.util.ArrayList;

public class PageFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BasicFragment> fragments = new ArrayList<BasicFragment>();
    
    
    public PageFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }
    
    @Override
    public BasicFragment getItem(int position)
    {
        return fragments.get(position);
    }
    
    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // -2 means "position none": pages are rebuilt on every data change
        return -2;
    }
    
    public void refreshList(int index)
    {
        // An index at or past the end of the list, or a null list, returns without doing anything.
        if (fragments == null || fragments.size() <= index) 
        {
             return ; 
        }
        
        // Only pages that are BaseFragment instances have refreshView, so other BasicFragment
        // pages are skipped.
        if(fragments.get(index) instanceof BaseFragment)
        {
            ((BaseFragment)fragments.get(index)).refreshView();
        }
    }
    
    
    
    public void setFragments(ArrayList<BasicFragment> fragments)
    {
        // The list is stored as passed, not copied, so the pager and the caller share it; a null
        // list makes getCount return 0.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
    
    

   

  
}
