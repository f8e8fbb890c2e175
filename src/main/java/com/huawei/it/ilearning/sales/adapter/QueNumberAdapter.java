/*
 * List adapter that numbers the subjects of a questionnaire and highlights the numbers the caller
 * marks as selected. refresh stores the questionnaire and runs Object2Number, which builds
 * matching lists of subject ids and two-digit labels and writes each label back into its
 * SubjectVo. Selection is a list of label strings: updateSequence changes it, and getView and
 * getLstSelectNumber read it. The constructor builds no labels, so the count stays zero until
 * refresh runs.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.QuestionnaireVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.util.ArrayList;
import java.util.List;

public class QueNumberAdapter extends BaseAdapter
{
    /**
     * Read only by Object2Number, which derives the id and label lists from it.
     */
    private QuestionnaireVo oQuestionnaireVo;
    
    /**
     * Matches lstSequence index for index: entry i is the id of the subject labelled
     * lstSequence.get(i).
     */
    private List<Integer> lstNumberId;
    
    private List<String> lstSequence;
    
    private Context context;
    
    /**
     * Holds labels such as "03", not positions; updateSequence checks contains before adding, so
     * entries never repeat.
     */
    private List<String> LstSelectNumber;
    
    public QueNumberAdapter(Context context, QuestionnaireVo oQuestionnaireVo)
    {
        super();
        this.context = context;
        this.oQuestionnaireVo = oQuestionnaireVo;
        // Created once here and never cleared by refresh, so selections persist when the
        // questionnaire is reloaded.
        LstSelectNumber = new ArrayList<String>();
    }

    @Override
    public int getCount()
    {
        
        return lstSequence == null ? 0 : lstSequence.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    public void refresh(QuestionnaireVo oQuestionnaireVo)
    {
        this.oQuestionnaireVo = oQuestionnaireVo;
        Object2Number();
        notifyDataSetChanged();
    }
    
    /**
     * The position argument is a label string such as "05"; selecting an already selected label,
     * or clearing an unselected one, changes nothing.
     */
    public void updateSequence(String position, boolean isSelect)
    {
        if(isSelect)
        {
            if(!LstSelectNumber.contains(position))
            {
                LstSelectNumber.add(position);
            }
        }
        else
        {
            if(LstSelectNumber.contains(position))
            {
                // The argument is a String, so remove(Object) drops the matching label rather than
                // an entry at an index.
                LstSelectNumber.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        // Returns -1 before any ids are built or for an empty questionnaire; otherwise the subject
        // id at that position.
        if(null == lstNumberId || lstNumberId.size() == 0)
        {
            return -1;
        }
        return lstNumberId.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        QueHolder holder;
        if(convertView == null)
        {
            holder = new QueHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_exam_sequence, null);
            holder.tvw_sequence = (TextView) convertView.findViewById(R.id.tvw_sequence);
            convertView.setTag(holder);
        }
        else
        {
            holder = (QueHolder) convertView.getTag();
        }
        // The label shown is also the key looked up in the selection list.
        holder.tvw_sequence.setText(lstSequence.get(position));
        
        if(LstSelectNumber.contains(lstSequence.get(position)+""))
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
    
    static class QueHolder
    {
        private TextView tvw_sequence;
    }
    
    /**
     * The counter starts at 1, so the first subject is "01" and the tenth is "10". A null
     * questionnaire leaves earlier lists untouched, while a null subject list leaves both lists
     * empty.
     */
    private void Object2Number()
    {
        if(null != oQuestionnaireVo)
        {
            lstNumberId = new ArrayList<Integer>();
            lstSequence = new ArrayList<String>();
            int i = 0;
            String sSequence;
            List<SubjectVo> lstSubjectVo = oQuestionnaireVo.getLstSubjectVo();
            if(null != lstSubjectVo)
             {
                for(SubjectVo oSubjectVo : lstSubjectVo)
                {
                    i++;
                    lstNumberId.add(oSubjectVo.getId());
                    if(i<10)
                    {
                        sSequence = "0" + i;
                    }
                    else
                    {
                        sSequence = i + "";
                    }
                    // The label is also stored on the subject object itself, which changes the
                    // caller's questionnaire data.
                    oSubjectVo.setSequenceId(sSequence);
                    lstSequence.add(sSequence);
                }
             }
            
        }
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes alter which cells are
     * highlighted.
     */
    public List<String> getLstSelectNumber()
    {
        return LstSelectNumber;
    } 
    
    public List<Integer> getLstNumberId()
    {
        return lstNumberId;
    }
}
