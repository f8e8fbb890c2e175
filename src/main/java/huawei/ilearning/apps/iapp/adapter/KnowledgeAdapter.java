/*
 * Binds Course items held by PublicAdapter into list rows, inflating each row once and reusing it
 * through a ViewHolder stored as the view's tag. Each row shows the title, a fixed course label
 * and the view count. For the image, sale-topic courses load their own image URL directly. All
 * other courses hand a LearningResEntity, built from the course type and image URL, to
 * LearningCenterV2Fragment.setImageBG, which fills the same AsyImageView.
 */
package huawei.ilearning.apps.iapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;

import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.iapp.fragment.LearningCenterV2Fragment;

/**
 * 销售大学 相关知识adapter
 */

public class KnowledgeAdapter extends PublicAdapter<Course> {

	public KnowledgeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_knowledge,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course c = getItem(position);
		holder.tv_title.setText(c.getTitle());
		// The entity exists only to carry the course type (as a string) and the image URL into
		// setImageBG; nothing else is filled in.
		LearningResEntity entity = new LearningResEntity();
		entity.resourceType = String.valueOf(c.getType());
		entity.subImage = c.getImageUrl();
		if(c.isSaleTopicFlag){
			holder.aiv.loadImage(c.getImageUrl());
		} else {
			LearningCenterV2Fragment.setImageBG(entity, holder.aiv);
		}
		// The label is the same string resource on every row, whatever the course type.
		holder.tv_course.setText(mContext.getResources().getString(R.string.l_Coures));
		holder.tv_view.setText(String.valueOf(c.getViewCount()));
		return convertView;
	}
	
	class ViewHolder {
		@ViewInject(R.id.aiv) AsyImageView aiv;
		@ViewInject(R.id.tv_course) TextView tv_course;
		@ViewInject(R.id.tv_view) TextView tv_view;
		/**  标题 */
		@ViewInject(com.huawei.mjet.R.id.tv_title) TextView tv_title;
		
		public ViewHolder(View convertView){
			IOCUtils.inject(this, convertView);
		}
	}
	
}
