/*
 * Shows the trainingTarget of each TrainingObjectsEntity as one row of a ListView. Tapping a row
 * copies that item's name into the given TextView and its lookupCode into a static field, then
 * closes the popup. The constructor registers the adapter as the list's item-click listener, so a
 * single instance both draws rows and handles selection.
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

import huawei.ilearning.apps.trainingplan.entity.TrainingObjectsEntity;

import java.util.List;

public class TrainingObjectsAdapter_old extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	public List<TrainingObjectsEntity> list;
	private Context context;
	public TextView textView;
	/**
	 * Static, so every instance shares the last selected code and it outlives the adapter; it
	 * stays null until a row is tapped.
	 */
	public static String lookupCode;
	PopupWindow pop;
	
	

	public TrainingObjectsAdapter_old(List<TrainingObjectsEntity> listArray,
			Context context_, ListView listView, TextView textView_,PopupWindow pop) {
		list = listArray;
		context = context_;
		textView = textView_;
		this.pop = pop;
		listView.setOnItemClickListener(this);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		try {
			if (view == null) {
				view = View.inflate(context, R.layout.train_v_item_list, null);
				// The row view is the inner TextView itself, so a recycled view passed back in can
				// be cast straight to TextView below.
				view = view.findViewById(R.id.tv_item_name);
			}
			TextView name = (TextView) view;
			name.setText(list.get(position).trainingTarget);
		} catch (Exception e) {
			LogUtils.e("llpp：---------异常" + e.toString());
		}
		return view;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String activityName = list.get(position).trainingTarget;
			lookupCode = list.get(position).lookupCode;
			textView.setText(activityName);
			// When pop is null, the list stays on screen after a selection.
			if (pop != null) {
				pop.dismiss();
			}
		} catch (Exception e) {
			LogUtils.e("llpp： 选择名字出现异常" + e.toString());
		}

	}

}
