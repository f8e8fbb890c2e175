/*
 * Shows plain strings as one-line list rows, each string set directly as the row text. Row
 * creation and holder reuse come from BasicAdapter.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import java.util.List;

public class FormAndAttributeAdapter extends BasicAdapter<String, FormAndAttributeAdapter.ViewHolder> {
	
	public FormAndAttributeAdapter(List<String> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_list;
	}

	@Override
	protected void bindView(int position, String object,
			ViewHolder holder) {
		// A null string never reaches here, because BasicAdapter skips bindView for null items.
		holder.name.setText(object);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}
	
	static class ViewHolder {
		@ViewInject(R.id.tv_item_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
