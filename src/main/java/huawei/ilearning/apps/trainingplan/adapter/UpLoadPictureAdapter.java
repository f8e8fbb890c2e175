/*
 * Shows picked image file paths in a grid of AsyImageView cells, and can turn the last cell into a
 * fixed plus icon for adding another picture. The constructor works out one width from the screen
 * width and a scale factor. getView uses that width as the square edge of picture cells and as the
 * maximum width of the plus cell. setShowAddIcon switches the plus cell on or off and redraws the
 * grid.
 */
package huawei.ilearning.apps.trainingplan.adapter;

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

/**
 * 上传图片展示
 *
 */
public class UpLoadPictureAdapter extends PublicAdapter<String> {
   

	//屏幕宽度除去一些占位预留空间和间隙宽度后的剩下宽度
    private int gridviewWidth = 0;
   
    // 是否显示添加颗粒
    private boolean isShowAddIcon = true;

	public UpLoadPictureAdapter(Context context, List<String> datas,float gridviewWidthScale) {
		super(context, datas);
		
		// A scale of zero or below uses the full screen width; for example, a 1080 px screen with
		// scale 0.25 gives (int) 270.0 = 270.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// 获取当前可以用的屏幕信息
		if(gridviewWidthScale <= 0){
			gridviewWidth = screenWidth;
		}else{
			gridviewWidth = (int) (screenWidth * gridviewWidthScale);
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
		// The holder is stored as the view's tag, so recycled cells skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.faction_topic_pic, null);

			holder.pic_image = (AsyImageView) convertView
					.findViewById(R.id.ivw_topic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示添加的颗粒
		if (isShowAddIcon && position == getCount() - 1) {
			// While isShowAddIcon is true, the last position always draws the plus icon, so the
			// last entry of datas is not decoded as a picture.
			holder.pic_image.bSquareScale = false;
			holder.pic_image.isAutoScale = true;
			holder.pic_image.autoMaxWidth = gridviewWidth;
			
			// 设置添加颗粒的图片
			Bitmap data = BitmapFactory
					.decodeResource(convertView.getResources(),
							R.drawable.pic_pick_plus);
			holder.pic_image.setImageView(data);
		} else {

			holder.pic_image.bSquareScale = true;
			holder.pic_image.isAutoScale = false;
			holder.pic_image.edgeLength = gridviewWidth;

			// Each picture is decoded from its file path on every getView call, at the MINI_PIC
			// size given by BitmapUtil.
			Bitmap map = BitmapUtil.decodeFile(this.getItem(position),
					BitmapUtil.getBitmapWidthAndHeight(PublicConst.Size.MINI_PIC));
			holder.pic_image.setImageView(map);
		}

		return convertView;
	}

	public class ViewHolder {
		public AsyImageView pic_image;
	}

	/**
	 * 是否添加加号上传图片样式
	 * 
	 * @return
	 */
	public boolean isShowAddIcon() {
		return isShowAddIcon;
	}

	/**
	 * 是否添加加号上传图片样式(如果可上传图片数量小于图片数量&& 上传数量 大于 图片数量时 需要设置为false
	 * 同时在list集合最后面位置添加""空字符串) 该实现只能解决只有一个固定添加加号上传图片样式的情况，对多个固定添加加号上传图片样式情况无法实现
	 * 
	 * @param isShowAddIcon
	 *            默认 为 true 显示固定在最后一个adapter的加号
	 */
	public void setShowAddIcon(boolean isShowAddIcon) {
		this.isShowAddIcon = isShowAddIcon;
		// The grid rebinds, so the last cell switches between the plus icon and a picture.
		this.notifyDataSetChanged();
	}

}
