/*
 * Shows the image paths picked for a new topic in a grid, each decoded from file at mini size into
 * a square cell gridviewWidth on a side. While noMore is false, the last entry is drawn as the
 * plus drawable in place of a picture, auto-scaled up to gridviewWidth. refresh decides this by
 * appending that entry to lists of fewer than 9 and setting noMore otherwise.
 */
package huawei.ilearning.apps.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;

import java.util.List;

public class FactionTopicAdapter extends PublicAdapter<String>{

	private int gridviewWidth = 0;
	public boolean noMore;
	
	/**
	 * A scale of 0 or less uses the full screen width; otherwise, e.g., 1080 px times 0.25 gives
	 * 270 px per cell.
	 */
	public FactionTopicAdapter(Context context, List<String> datas, float gridviewWidthScale) {
		super(context, datas);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;		
		if(gridviewWidthScale <= 0){
			gridviewWidth = screenWidth;
		}else{
			gridviewWidth = (int)(screenWidth * gridviewWidthScale);
		}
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
	        convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The last cell is the plus button unless noMore is set; it is drawn from the drawable,
		// not from a path.
		if (!noMore && position == datas.size()-1) {
			holder.pic_image.bSquareScale = false;
			holder.pic_image.isAutoScale = true;
			holder.pic_image.autoMaxWidth = gridviewWidth;
			holder.pic_image.setImageViewForPublishTopic(BitmapFactory.decodeResource(convertView.getResources(),
					R.drawable.pic_pick_plus));
		}else{
			// 图片正方形, 方形边长 = gridviewWidth
			holder.pic_image.bSquareScale = true;
			holder.pic_image.isAutoScale = false;		
			holder.pic_image.edgeLength = gridviewWidth;
			// Decodes the stored path at the size BitmapUtil returns for MINI_PIC.
			Bitmap bitmap = BitmapUtil.decodeFile(getItem(position),BitmapUtil.getBitmapWidthAndHeight(PublicConst.Size.MINI_PIC));
			holder.pic_image.setImageViewForPublishTopic(bitmap);
		}

		return convertView;
	}
	
	public class ViewHolder{
		public AsyImageView pic_image;
	}
	
	@Override
	public void refresh(List<String> list) {
		// refresh adds a placeholder entry for the plus button to the caller's list when it holds
		// fewer than 9. With 9 or more it sets noMore instead, which is cleared again below 9.
		if(list.size() < 9){
			noMore = false;
			// The placeholder's text is not read as a path while noMore is false, since getView
			// draws the last cell from the drawable directly.
			list.add(list.size(), String.valueOf((R.drawable.pic_pick_plus)));	
		}else{
			noMore = true;
		}		
		notifyDataSetChanged();
	}
}
