/*
 * Shows FormEntity items as one-line list rows labelled with itemName. BasicAdapter inflates the
 * list layout, builds the ViewHolder and calls bindView for each row. It uses the same layout and
 * text view id as AttributeAdapter.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.FormEntity;

import java.util.List;

/**
 * 
 * <Description>选择形式适配器<BR>
 *  
 *
 */
public class FormAdapter extends BasicAdapter<FormEntity, FormAdapter.ViewHolder> {
	
	public FormAdapter(List<FormEntity> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_list;
	}

	@Override
	protected void bindView(int position, FormEntity object,
			ViewHolder holder) {
		holder.name.setText(object.itemName);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}
	
	static class ViewHolder {
		/**
		 * IOCUtils.inject in the constructor binds this field to the row's text view with this id.
		 */
		@ViewInject(R.id.tv_item_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
