/*
 * Shows CityEntity items in grid cells labelled with districtName, using BasicAdapter's inflate,
 * holder and bind steps. It uses the same cell layout and text view id as ProvinceAdapter.
 */
package huawei.ilearning.apps.trainingplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.CityEntity;

import java.util.List;

/**
 * 
 * <Description>第三阶段选择市适配器<BR>
 *  
 *
 */
public class CityAdapter extends BasicAdapter<CityEntity, CityAdapter.ViewHolder> {

	public CityAdapter(List<CityEntity> datas, Context context) {
		super(datas, context);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.train_v_item_grid;
	}

	@Override
	protected void bindView(int position, CityEntity object, ViewHolder holder) {
		holder.name.setText(object.districtName);
	}

	@Override
	protected ViewHolder loadHolder(View v) {
		return new ViewHolder(v);
	}

	static class ViewHolder {

		/**
		 * Filled by IOCUtils.inject in the constructor from the view with this id in the inflated
		 * grid cell.
		 */
		@ViewInject(R.id.tvw_province_city_name)
		TextView name;

		public ViewHolder(View v) {
			IOCUtils.inject(this, v);
		}
	}

}
