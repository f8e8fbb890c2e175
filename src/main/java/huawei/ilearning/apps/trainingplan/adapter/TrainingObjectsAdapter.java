/*
 * Backs a multi-select popup of training targets, where each row is a CheckBox whose checked state
 * is mirrored into its entity's isSelected flag. The confirm button gathers every selected entity,
 * shows their targets in a display TextView and stores their lookup codes, joined with "-", in a
 * static field. Both the confirm and back buttons close the popup. Each checkbox carries its
 * entity in the view tag so the check listener can find it.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.TrainingObjectsEntity;

import java.util.List;

/**
 * Training target multi-selection adapter
 *
 */
public class TrainingObjectsAdapter extends BaseAdapter implements android.widget.CompoundButton.OnCheckedChangeListener,View.OnClickListener
{

    /**
     * Static, so the joined codes from the latest confirm are shared by every instance.
     */
    public static String lookupCode;
    private Context context;// 运行上下文
    public List<TrainingObjectsEntity> dataList;
    public TextView diaplayTextView;
    PopupWindow pop;

    public TrainingObjectsAdapter(List<TrainingObjectsEntity> listArray, Context context_,
            ListView listView, TextView diaplayTextView_, TextView tv_yes, ImageView   iv_back, PopupWindow pop_)
    {
        dataList = listArray;
        context = context_;
        diaplayTextView = diaplayTextView_;
        pop = pop_;
        // Both buttons route to onClick, which tells them apart by view id.
        tv_yes.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public int getCount()
    {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {      //每一行的item
        CheckBox contentView = null;

        try {
            if (convertView == null) {
                View view=View.inflate(context, R.layout.train_obj_item, null);
                CheckBox tv_check = (CheckBox) view.findViewById(R.id.tv_check_item_list);
                contentView = tv_check;
            } else {

                // 直接获得
                contentView = (CheckBox) convertView;
            }

            // The tag is set before the listener and setChecked. On a recycled box, a change fired
            // by setChecked therefore writes the new row's own isSelected back to that same
            // entity, not to the previous row's entity.
            contentView.setText(dataList.get(position).trainingTarget);
            //保存数据
            contentView.setTag(dataList.get(position));
            //設置監聽器
            contentView.setOnCheckedChangeListener(this);
            //設置選中狀態
            contentView.setChecked(dataList.get(position).isSelected);

        } catch (Exception e) {
        	 LogUtils.e("llpp："+"---------getView()异常"+e.toString());
        }
        return contentView;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        try {
            TrainingObjectsEntity trainObjectEntity = (TrainingObjectsEntity) buttonView.getTag();
            //修改原数据
            trainObjectEntity.isSelected = isChecked;
            LogUtils.i("llpp:"+"-------"+"trainingTarget:"+trainObjectEntity.trainingTarget+"lookupCode:"+trainObjectEntity.lookupCode+"   isChecked："+isChecked);
        } catch (Exception e) {
            LogUtils.e("llpp:记录对象的选中状态异常："+e.toString());
        }
    }

	@Override
	public void onClick(View v) {
		// The back arrow does nothing extra. Any click, whatever its id, ends by dismissing the
		// popup when one was given.
		if(v.getId()==R.id.title_bar_img_arrow){
			
		}else if(v.getId()==R.id.tv_yes){
			handlerSelectedItems();
		}
		
		if(pop!=null){
			pop.dismiss();
		}
	}
	
	/**
	 * 处理选中的条目
	 */
	private void handlerSelectedItems(){
		String selectedLookupCodes="";
		String selectedTrainingTargets="";
		try{
			int count=dataList.size();
			// Example: selected entities with codes A and B and targets X and Y build "A-B-" and
			// "X  Y  ".
			for(int i=0;i<count;i++){
				if(dataList.get(i).isSelected){
					selectedLookupCodes=selectedLookupCodes+dataList.get(i).lookupCode+"-";
					selectedTrainingTargets=selectedTrainingTargets+dataList.get(i).trainingTarget+"  ";
				}
			}
			
			//去掉selectedLookupCodes最后一个"-"
			if(selectedLookupCodes.length()>0){
				// Only the last separator is removed, giving "A-B". The target text keeps its
				// trailing two spaces.
				char ch=selectedLookupCodes.charAt(selectedLookupCodes.length()-1);
				if(ch=='-')
					selectedLookupCodes=selectedLookupCodes.substring(0, selectedLookupCodes.length()-1);
			}
			
		}catch(Exception e){
			 LogUtils.e("llpp:"+"处理选中的条目异常："+e.toString());
		}
		
		// Runs even if the loop threw, so whatever was gathered before the failure is still shown
		// and stored.
		LogUtils.i("llpp:"+"-----------------获取的selectedLookupCodes是:"+selectedLookupCodes+" selectedTrainingTargets: "+selectedTrainingTargets);
		// With nothing selected both strings are empty, so the display text and lookupCode are
		// cleared.
		diaplayTextView.setText(selectedTrainingTargets);
		lookupCode=selectedLookupCodes;
	}

}
