/*
 * Shows ProvinceEntity items in grid cells labelled with districtName, built through
 * BasicAdapter's inflate, holder and bind steps. It shares its layout and text view id with
 * CityAdapter, so the two grids render alike.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.ProvinceEntity;

import java.util.List;

/**
 * 
 * <Description>第三阶段选择省份适配器<BR>
 *  
 *
 */
public class ProvinceAdapter extends BasicAdapter<ProvinceEntity, ProvinceAdapter.ViewHolder> {

	public ProvinceAdapter(List<ProvinceEntity> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_grid;
	}

	@Override
	protected void bindView(int position, ProvinceEntity object,
			ViewHolder holder) {
		holder.name.setText(object.districtName);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}

	static class ViewHolder {
		/**
		 * The constructor's IOCUtils.inject call fills this from the grid cell's text view with
		 * this id.
		 */
		@ViewInject(R.id.tvw_province_city_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
