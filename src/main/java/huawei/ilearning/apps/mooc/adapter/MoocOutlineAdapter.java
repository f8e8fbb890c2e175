/*
 * Shows a course outline as numbered rows. Each row has its one-based position number and a
 * right-hand column that is rebuilt on every bind from the entity. The column holds a one-line
 * section title followed by one inflated content row per child section, each numbered as
 * row.child.
 */
package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;

import huawei.ilearning.apps.mooc.service.entity.MoocOutlineEntity;

public class MoocOutlineAdapter extends PublicAdapter<MoocOutlineEntity> {

    public MoocOutlineAdapter(Context context) {
        super(context);
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_mooc_course_outline, null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }
        // Recycled rows still hold the children added on their last bind. Clearing them first
        // stops titles and child rows from piling up.
        holder.llRight.removeAllViews();
        final MoocOutlineEntity moocOutlineEntity=datas.get(position);
        // Numbering is one-based: position 2 shows 3.
        holder.tv_number.setText(new StringBuilder().append(position+1).toString());
        TextView tv_title=new TextView(mContext);
        tv_title.setSingleLine();
        // The section title stays on one line and is cut with an ellipsis at its end.
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setTextSize(13);
        tv_title.setText(moocOutlineEntity.courseSectionName);
        holder.llRight.addView(tv_title);
        // childList is walked in order, and an empty list leaves only the title. Each child row is
        // inflated fresh on every bind.
        for (int i = 0; i < moocOutlineEntity.childList.size(); i++) {
            LinearLayout contentLL = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_mooc_outline_content, null);
            TextView tv_number=(TextView) contentLL.findViewById(R.id.tv_number);
            TextView tv_content=(TextView) contentLL.findViewById(R.id.tv_content);
            tv_number.setTextSize(12);
            tv_content.setTextSize(12);
            // Child numbers join the row and child indexes, both one-based: position 2 with child
            // 0 gives 3.1.
            tv_number.setText(new StringBuilder().append((position+1)).append(".").append((i+1)).toString());
            tv_content.setText(moocOutlineEntity.childList.get(i).courseSectionName);
            holder.llRight.addView(contentLL);
        }
        return convertView;
    }
    
    private class Holder{
        public Holder(View view) {
            IOCUtils.inject(this, view);
        }
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
        @ViewInject(R.id.ll_right)
        private LinearLayout llRight;
    }

}
