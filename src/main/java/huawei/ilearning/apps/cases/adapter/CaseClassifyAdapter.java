/*
 * Shows classification entries as rows, highlighting one selected row and showing a next arrow
 * only for entries that have children. Callers set the public selectIndex and refresh the list;
 * getView reads it for each row, so the highlight follows the latest value.
 */
package huawei.ilearning.apps.cases.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;

import huawei.ilearning.apps.cases.entity.CaseClassify;

import java.util.List;

public class CaseClassifyAdapter extends PublicAdapter<CaseClassify> {
	/**
	 * Starts at 0, and position 0 is never highlighted, so no row is red until a caller sets
	 * another index; with selectIndex 2, row 2 turns red with white text and every other row stays
	 * white.
	 */
	public int selectIndex;

	public CaseClassifyAdapter(Context context, List<CaseClassify> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.classify_list_text2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CaseClassify casesClassify = datas.get(position);
		holder.tv.setText(casesClassify.il_name);
		
		if (selectIndex == position && position != 0) {	// 除了第一个位置默认选择（选择第一项），其余按数据进行选择
			holder.rowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_red));
			holder.tv.setTextColor(Color.WHITE);
		} else {
			holder.rowLayout.setBackgroundColor(Color.WHITE);
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.holo_black));
		}
		// Entries from parseResult with children always have the shared "All" entry first, so a
		// non-empty list here means at least one real child.
		if(casesClassify.getIl_childrenList() == null || casesClassify.getIl_childrenList().size() == 0) {
			holder.ico_next.setVisibility(View.GONE);
		} else {
			holder.ico_next.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.listText)
		public TextView tv;
		@ViewInject(R.id.rowlayout)
		public View rowLayout;
		@ViewInject(R.id.ico_next)
		public ImageView ico_next;

		/**
		 * The holder's fields carry ViewInject ids, and IOCUtils.inject receives both the holder
		 * and the row view.
		 */
		public ViewHolder(View rowView) {
			IOCUtils.inject(this, rowView);
		}

	}

}
