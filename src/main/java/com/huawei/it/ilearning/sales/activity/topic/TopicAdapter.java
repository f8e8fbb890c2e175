/*
 * Turns a list of Course items into grid cells from the topic_video_item layout, using the datas,
 * inflater and mContext fields that PublicAdapter supplies. getView inflates a cell only when no
 * recycled view is passed in, and caches its child views in a ViewHolder stored as the view's tag.
 * On every bind it sets the picture height from the screen height, fills in the title, counts and
 * a localized section label, picks a feature badge, and starts an asynchronous image load.
 */
package com.huawei.it.ilearning.sales.activity.topic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;

import java.util.List;

public class TopicAdapter extends PublicAdapter<Course>{

	public TopicAdapter(Context c, List<Course> datas) {
		super(c,datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Course getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the course's own id rather than its position, so ids follow the data when
		// the list is reordered.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view pays for inflation and findViewById; a recycled view gets its holder
		// back from the tag set below.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_video_item, null);
			holder.grid_item = convertView.findViewById(R.id.grid_item);
			holder.pic_image = (AsyImageView) convertView.findViewById(R.id.pic_topic);

			holder.ico_type = (ImageView) convertView.findViewById(R.id.ico_type);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.tvw_praise_num = (TextView) convertView.findViewById(R.id.tvw_praise_num);

			holder.txt_n_sections = (TextView) convertView.findViewById(R.id.n_section);
			holder.txt_viewCount = (TextView) convertView.findViewById(R.id.course_view_count);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Course topic = datas.get(position);
		// A width of -1 is MATCH_PARENT. The height is reapplied on every bind, so recycled cells
		// also get it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                -1, getHeight());
        holder.pic_image.setLayoutParams(params);
		holder.txt_title.setText(topic.getTitle());
		// Appending "" turns the number into a String; passing an int to setText would be read as
		// a string resource id.
		holder.tvw_praise_num.setText(topic.getAcclaimNumber()+"");
		holder.txt_viewCount.setText(topic.getViewCount() + "");

		holder.txt_n_sections.setText(LanguageInfo.l_Coures(LanguageInfo.CURRENT_LANGUAGE_INDEX, topic.getN_section()));
		int feature = topic.getFeature();
		// Feature 2 shows the update badge, 0 shows the new badge, and any other value hides it.
		// Every branch sets visibility, so a recycled cell never keeps a badge from its previous
		// item.
		switch (feature) {
		case 2:
			holder.ico_type.setImageResource(R.drawable.ico_update_j);
			holder.ico_type.setVisibility(View.VISIBLE);
			break;
		case 0:
			LogUtil.d("holder.ico_type="+holder.ico_type);
			holder.ico_type.setImageResource(R.drawable.ico_new_j);
			holder.ico_type.setVisibility(View.VISIBLE);
			break;
		default:
			holder.ico_type.setVisibility(View.GONE);
			break;
		}
		holder.pic_image.loadImage(topic.getImageUrl(), PublicConst.Size.BIG_PIC);
		return convertView;
	}
	
	public int getHeight(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		// The height is 11/64 of the screen height in integer math, for example 1920 * 11 / 64 =
		// 330 pixels.
		return h*11/64 ;
		
	}
	/**
	 * Holds the looked-up child views of one inflated cell so that rebinding does not search the
	 * view tree again.
	 */
	public class ViewHolder{
		public ImageView ico_type;
		public AsyImageView pic_image;
		public TextView txt_title;
		public TextView tvw_praise_num;
		
		public TextView txt_n_sections;
		public TextView txt_viewCount;
		public View grid_item;
	}
}
