/*
 * List adapter that draws one numbered cell per practice subject from the item_exam_sequence
 * layout. A cell is highlighted when any option of its subject is selected. refresh replaces the
 * whole list and updateSequence replaces one subject; both trigger a redraw. Until refresh is
 * called the list is null and the count is zero.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.util.List;

public class PractiseNumberAdapter extends BaseAdapter
{
    private List<SubjectVo> lstSubjectVos;
    
    private Context context;
    
    public PractiseNumberAdapter(Context context)
    {
        super();
        // The context is needed later to inflate cells and resolve colour resources.
        this.context = context;
     
    }

    @Override
    public int getCount()
    {
        return lstSubjectVos == null ? 0 : lstSubjectVos.size();
    }

    @Override
    public Object getItem(int position)
    {
        // With a null list this returns null; otherwise the position must be within the list.
        return lstSubjectVos == null ? null : lstSubjectVos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id, so ids cannot be used to tell rows apart.
        return -1;
    }
    
    public void refresh(List<SubjectVo> lst)
    {
        this.lstSubjectVos = lst;
        notifyDataSetChanged();
    }
    
    /**
     * Requires an earlier refresh with a mutable list and an in-range position; the replaced
     * subject's selection state shows at the next draw.
     */
    public void updateSequence(int posititon, SubjectVo o)
    {
        lstSubjectVos.set(posititon, o);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PractiseHolder holder;
        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated cell.
        if(convertView == null)
        {
            holder = new PractiseHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_exam_sequence, null);
            holder.tvw_sequence = (TextView) convertView.findViewById(R.id.tvw_sequence);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PractiseHolder) convertView.getTag();
        }
        String sSequence;
        // Labels are 1-based and zero-padded to two digits: position 0 gives "01", position 8
        // gives "09", position 9 gives "10".
        if(position+1 < 10)
        {
            sSequence = "0" + (position+1);
        }
        else
        {
            sSequence = (position+1) + "";
        }
        holder.tvw_sequence.setText(sSequence);
        SubjectVo oSubjectVo = lstSubjectVos.get(position);
        List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
        boolean isSelect = false;
        // A subject with no option list counts as unselected; the loop stops at the first selected
        // option.
        if(null != lstExamOption)
        {
            for(ExamOption o : lstExamOption)
            {
                if(o.isSelect())
                {
                    isSelect =true;
                    break;
                }
                    
            }
        }
        // Both branches set the background and the text colour, because a recycled view still
        // carries the previous row's colours.
        if(isSelect)
        {
            holder.tvw_sequence.setBackgroundResource(R.color.exam_sequence_select_bg);
            holder.tvw_sequence.setTextColor(context.getResources().getColor(R.color.white));
        }else
        {
            holder.tvw_sequence.setBackgroundResource(R.color.exam_sequence_no_select_bg);
            holder.tvw_sequence.setTextColor(context.getResources().getColor(R.color.exam_sequence_no_select_font));
        }
        return convertView;
    }

    static class PractiseHolder
    {
        private TextView tvw_sequence;
    }
}
