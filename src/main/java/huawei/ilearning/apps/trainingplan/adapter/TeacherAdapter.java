/*
 * Lists TeacherEntity items, one row each labelled with userName, in its own teacher row layout.
 * BasicAdapter inflates rows, builds the ViewHolder and calls bindView.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;

import java.util.List;

/**
 * 
 * <Description>选择老师适配器<BR>
 *  
 *
 */
public class TeacherAdapter extends BasicAdapter<TeacherEntity, TeacherAdapter.ViewHolder> {
	
	public TeacherAdapter(List<TeacherEntity> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_teacher_list;
	}

	@Override
	protected void bindView(int position, TeacherEntity object,
			ViewHolder holder) {
		holder.name.setText(object.userName);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}
	
	static class ViewHolder {
		/**
		 * Bound by IOCUtils.inject in the constructor, so the teacher row layout must contain a
		 * text view with this id.
		 */
		@ViewInject(R.id.tv_item_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
