/*
 * Shows one text row per Vote with its name, reading the inherited datas list and reusing a
 * ViewHolder kept in each row's tag. refreshData passes a new list to the inherited refresh.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Vote;

import java.util.ArrayList;
import java.util.List;

public class MyVoteListAdapter extends PublicAdapter<Vote>
{
    LayoutInflater inflater;

    public MyVoteListAdapter(Context context, List<Vote> data)
    {
        super(context, data);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the vote's id as the row id, or -1 when there is no data list.
        return datas != null ? datas.get(position).getVotingId() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_myvote_list, null);
            holder.tv_vtitle = (TextView) view.findViewById(R.id.tv_myvote_title);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        // Reads datas directly, so a row is only requested when getCount found a list.
        Vote vote = datas.get(position);
        holder.tv_vtitle.setText(vote.getName());
        return view;
    }
    
    public void refreshData(ArrayList<Vote> list)
    {
        refresh(list);
    }
    
    private class ViewHolder
    {
        private TextView tv_vtitle;
    }

}
