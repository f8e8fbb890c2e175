/*
 * Shows AttributeEntity items as one-line list rows labelled with itemName. It builds on
 * BasicAdapter, which inflates the list layout, asks loadHolder for a ViewHolder and calls
 * bindView to fill each row.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.AttributeEntity;

import java.util.List;

public class AttributeAdapter extends BasicAdapter<AttributeEntity, AttributeAdapter.ViewHolder> {
	
	public AttributeAdapter(List<AttributeEntity> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_list;
	}

	@Override
	protected void bindView(int position, AttributeEntity object,
			ViewHolder holder) {
		holder.name.setText(object.itemName);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}
	
	static class ViewHolder {
		/**
		 * The constructor's IOCUtils.inject call fills this field from the row's text view with
		 * this id, which the list layout must contain.
		 */
		@ViewInject(R.id.tv_item_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
