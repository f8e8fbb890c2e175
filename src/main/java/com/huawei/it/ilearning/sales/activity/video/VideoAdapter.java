/*
 * Binds a list of Course records to the rows of an Android list view, one row layout per course,
 * reusing recycled rows through a ViewHolder kept in each row's tag. getView fills in the view
 * count, section label, title and praise count, plus a badge from the course's feature value and a
 * learning-state icon and text from its finish state. Thumbnail size comes from the screen width
 * read in the constructor.
 */
package com.huawei.it.ilearning.sales.activity.video;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import java.util.List;

public class VideoAdapter extends PublicAdapter<Course> {
	/**
	 * The constructor replaces this with the display's pixel width, which sizes thumbnails in
	 * getView.
	 */
	private int screenWidth = 720;

	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public View video_list_rowlayout;
		public ImageView ico_type;
		public ImageView ivw_praise_num;
		public TextView tvw_praise_num;
		public ImageView courseTypeLine;

		public ImageView learningStateImg;
		public TextView learningStateTxt;
		public AsyImageView videoPic;
		public TextView videoTitle;
		public TextView videoViewCount;// 查看数
		public TextView videoSections;// 集数
	}

	public VideoAdapter(Context context, List<Course> objects) {
		super(context, objects);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	@Override
	public Course getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the course's own id rather than its position.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			// Inflating with a null parent means the parent's layout params are not applied to the
			// row root.
			convertView = inflater.inflate(R.layout.course_list_item, null);
			holder = new ViewHolder();
			holder.videoPic = (AsyImageView) convertView.findViewById(R.id.course_pic);
			holder.videoTitle = (TextView) convertView.findViewById(R.id.course_title);
			holder.videoSections = (TextView) convertView.findViewById(R.id.video_section);
			holder.videoViewCount = (TextView) convertView.findViewById(R.id.course_view_count);
			holder.video_list_rowlayout = convertView.findViewById(R.id.course_list_rowlayout);
			holder.ico_type = (ImageView) convertView.findViewById(R.id.ico_type);
			holder.learningStateImg = (ImageView) convertView.findViewById(R.id.img_learning_state);
			holder.learningStateTxt = (TextView) convertView.findViewById(R.id.txt_learning_state);
			holder.courseTypeLine = (ImageView) convertView.findViewById(R.id.course_type_line);
			holder.tvw_praise_num = (TextView) convertView.findViewById(R.id.tvw_praise_num);
			holder.ivw_praise_num = (ImageView) convertView.findViewById(R.id.ivw_praise_num);
			holder.learningStateImg = (ImageView) convertView.findViewById(R.id.img_learning_state);
			holder.learningStateTxt = (TextView) convertView.findViewById(R.id.txt_learning_state);
			// 调用onclick 事件 mark as completed 
			holder.learningStateImg.setOnClickListener(new LearningStateImgClickListener(mContext));
			// The else branch below depends on this tag being the holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Course video = datas.get(position);
		// Appending an empty string turns the count into text; passing the int to setText would
		// treat it as a resource id.
		holder.videoViewCount.setText(video.getViewCount() + "");
		holder.videoSections.setVisibility(View.VISIBLE);
		holder.videoSections.setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, video.getN_section()));
		holder.videoTitle.setText(video.getTitle());
		holder.tvw_praise_num.setText(video.getAcclaimNumber() + "");
		holder.courseTypeLine.setVisibility(View.VISIBLE);
		final int type = video.getFeature();
		// Feature 0 shows the new badge and 2 the updated badge; any other value hides it, which
		// also clears a badge left on a recycled row.
		if (type == 0) {//new
			holder.ico_type.setImageResource(R.drawable.ico_new_j);
			holder.ico_type.setVisibility(View.VISIBLE);
		} else if (type == 2) {//updated
			holder.ico_type.setImageResource(R.drawable.ico_update_j);
			holder.ico_type.setVisibility(View.VISIBLE);
		} else {
			holder.ico_type.setVisibility(View.GONE);
		}

		final int finishState = video.getFinishState();
		//设置学习状态的图标和文字
		switch (finishState) {

		case 1:
			holder.learningStateImg.setImageResource(R.drawable.icon_start);
			holder.learningStateTxt.setText("START");
			break;
		case 2:
			holder.learningStateImg.setImageResource(R.drawable.icon_in_progress);
			holder.learningStateTxt.setText("IN PROGRESS");
			break;
		case 3:
			holder.learningStateImg.setImageResource(R.drawable.icon_attended);
			holder.learningStateTxt.setText("ATTENDED");
			break;
		// Other finish states clear the icon and text, so a recycled row does not keep the
		// state the previous course showed.
		default:
			holder.learningStateImg.setImageDrawable(null);
			holder.learningStateTxt.setText("");
			break;
		}
		// Retagged on every bind, so a recycled row's state icon refers to the course now shown
		// rather than the one the row was created for.
		holder.learningStateImg.setTag(video);

		// 设置图片的长和宽
		holder.videoPic.getLayoutParams().height = screenWidth / 7;
		holder.videoPic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6);
		// 加载图片
		holder.videoPic.loadImage(video.getImageUrl());
		return convertView;
	}
}
