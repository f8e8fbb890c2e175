/*
 * Pager adapter whose page count is the size of the subject list handed to its constructor, one
 * page position per subject. The constructor receives the practice screen's state and widgets
 * along with that list. Of these arguments it stores only the subject list, which is what getCount
 * reads. getItem returns null for every position.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.PractiseVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.util.HashMap;
import java.util.List;

public class PractiseAdapter extends FragmentStatePagerAdapter
{
    
    
    public PractiseAdapter(FragmentManager fm, SubjectVo oSubjectVo,
            HashMap<SubjectVo, ExamCategoryVo> mapSubjectVo, PractiseVo oPractiseVo,
            List<ImageSpan> lstImageSpan, int mIndex, PractiseNumberAdapter adapter,
            List<SubjectVo> lstSubjectVo, TextView tvw_previous, ImageView ivw_previous,
            LinearLayout lly_previous, boolean isParse, ImageView ivw_next, LinearLayout lly_next,
            TextView btn_next, ImageView btn_again, TextView tvw_again_practise,
            ScrollView svw_content)
    {
        super(fm);
        
        // The list is held by reference, so later additions or removals by the caller change
        // getCount once the pager is notified.
        this.lstSubjectVos = lstSubjectVo;
        
    }

    private SubjectVo oSubjectVo;
    
    private HashMap<SubjectVo, ExamCategoryVo> mapSubjectVo;
    
    private PractiseVo oPractiseVo;
    
    private List<ImageSpan> lstImageSpan;
    
    private int mIndex;
    
    private PractiseNumberAdapter adapter;
    
    private List<SubjectVo> lstSubjectVos;
    
    private TextView tvw_previous;
    
    private ImageView ivw_previous;
    
    private LinearLayout lly_previous;
    
    private boolean isParse;
    
    private ImageView ivw_next;
    
    private LinearLayout lly_next;
    
    private TextView tvw_next;
    
    private ImageView ivw_again_practise;
    
    private TextView tvw_again_practise;
    
    private ScrollView svw_content;

    @Override
    public Fragment getItem(int position)
    {
        return null;
    }

    @Override
    public int getCount()
    {
        // A null subject list yields zero pages.
        return lstSubjectVos == null ? 0 : lstSubjectVos.size();
    }
    
}
