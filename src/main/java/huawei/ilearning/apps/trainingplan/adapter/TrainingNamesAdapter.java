/*
 * Backs a single-choice popup list of training activity names, where each row is a text view
 * showing activityName. Choosing a row copies that name into the caller's TextView and dismisses
 * the popup. The adapter registers itself as the ListView's click listener when constructed.
 * Unlike the attribute picker it stores no code, only the displayed name.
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

import huawei.ilearning.apps.trainingplan.entity.TrainingNamesEntity;

import java.util.List;

/**
 * Training name selection adapter
 *
 */
public class TrainingNamesAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{

    private Context context;// 运行上下文
    public List<TrainingNamesEntity> list;
    public TextView textView;
    PopupWindow pop;

    public TrainingNamesAdapter(List<TrainingNamesEntity> listArray,
            Context context_, ListView listView, TextView textView_, PopupWindow pop_) {

        // The list must not be null, because getCount reads its size without a check.
        list = listArray;
        context = context_;
        textView = textView_;
        pop = pop_;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                View view = View.inflate(context, R.layout.train_v_item_list, null);
                TextView tv_item_name= (TextView)view.findViewById(R.id.tv_item_name);
                // The row view is the inner text view taken from the inflated layout, so
                // convertView can be cast to TextView on reuse.
                convertView=tv_item_name;
            }
            ((TextView)convertView).setText(list.get(position).activityName);

        } catch (Exception e) {
        	 LogUtils.e("llpp："+"---------异常"+e.toString());
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        try{
        	 // Failures, such as a position outside the list, are caught and logged. The text
        	 // stays unchanged and the popup stays open.
        	 String activityName=list.get(position).activityName;
             textView.setText(activityName);

             if(pop!=null){
             	pop.dismiss();
             }
        }catch(Exception e){
        	 LogUtils.e("llpp："+" 选择名字出现异常"+e.toString());
        }

    }

}
