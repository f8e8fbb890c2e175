/*
 * Drives a single-choice popup list of training attributes, where each row is a text view showing
 * trainingAttr. Tapping a row writes that text into a TextView the caller supplies, stores the
 * row's lookupCode in a static field and closes the popup. The adapter registers itself as the
 * ListView's item click listener in its constructor.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.TrainingAttributeEntity;

import java.util.List;

/**
 * Training attribute selection adapter
 *
 */
public class TrainingAttributeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private Context context;// 运行上下文

    public List<TrainingAttributeEntity> list;
    /**
     * Static, so the last chosen code is shared by every instance and outlives this adapter.
     */
    public static String lookupCode;
    public TextView textView;
    PopupWindow pop;

    public TrainingAttributeAdapter(List<TrainingAttributeEntity> listArray, Context context_, ListView listView,
            TextView textView_, PopupWindow pop_) {
        // The list must not be null, since getCount reads its size without a check.
        list = listArray;
        this.context =context_;
        this.textView=textView_;
        this.pop=pop_;
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {         //每一行的item
        try{
            if(convertView==null){
                // Only the inner text view is kept as the row view and the inflated parent is
                // dropped. This is what lets a recycled convertView be cast straight to TextView.
                View view=View.inflate(context, R.layout.train_v_item_list,null);
                TextView tv_item_name= (TextView)view.findViewById(R.id.tv_item_name);
                convertView=tv_item_name;
            }
            ((TextView)convertView).setText(list.get(position).trainingAttr);
        }catch(Exception e){
        	 LogUtils.e("llpp："+"---------异常"+e.toString());
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        try{
        	 TrainingAttributeEntity trainingAttributeEntity=list.get(position);
             // The code is stored before the label is set, so a failure while setting the text
             // still leaves the new code recorded.
             lookupCode=trainingAttributeEntity.lookupCode;
             String trainingAttr=trainingAttributeEntity.trainingAttr;
             textView.setText(trainingAttr);
             LogUtils.d("llpp:lookupCode"+lookupCode);
             // The popup is optional; with none given, the selection is still recorded and shown.
             if(pop!=null){
             	pop.dismiss();
             }
        }catch(Exception e){
        	 LogUtils.e("llpp："+" 选择名字出现异常"+e.toString());
        }
    }

}
