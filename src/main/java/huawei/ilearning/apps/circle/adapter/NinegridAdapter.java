/*
 * Fills a grid with square images, each loaded through loadCircleImage at MIDDLE_PIC size from the
 * string at its position. The cell edge is worked out once, on the first inflated row, from the
 * width passed in and the grid's right padding. It is then applied to every row.
 */
package huawei.ilearning.apps.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.PublicConst;

import huawei.ilearning.apps.circle.view.NoScrollGridView;

import java.util.List;

public class NinegridAdapter extends PublicAdapter<String>{

	int gridviewWidth = 0;
	int paddingRight = 0;
	/**
	 * Cell edge length, e.g. gridviewWidth 300 and paddingRight 30 give (900 - 30) / 3 = 290; it
	 * stays 0 until a row is first inflated.
	 */
	int weidth = 0;
	public NinegridAdapter(Context context, List<String> datas, int gridviewWidth) {
		super(context, datas);
		this.gridviewWidth  = gridviewWidth;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.faction_topic_pic, null);		
			holder.pic_image = (AsyImageView) convertView.findViewById(R.id.ivw_topic);
			// parent must be a NoScrollGridView, or the cast throws ClassCastException.
			NoScrollGridView gridview = (NoScrollGridView)parent;
			paddingRight = gridview.getPaddingRight();
			weidth = (gridviewWidth * 3 - paddingRight ) / 3;
	        convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// With an edge of 0 or less, the layout size is left as inflated, though edgeLength is
		// still set.
		if (weidth > 0) {
			holder.pic_image.getLayoutParams().width = weidth;
			holder.pic_image.getLayoutParams().height = weidth;
		}
		holder.pic_image.bSquareScale = true;
		holder.pic_image.edgeLength = weidth;
		holder.pic_image.loadCircleImage(datas.get(position), PublicConst.Size.MIDDLE_PIC);

		return convertView;
	}
	
	public class ViewHolder{
		public AsyImageView pic_image;
	}

}
