/*
 * Feeds an expandable list in which each group is a LearningCenterEntity and its children are that
 * entity's subItems. The lookup methods return empty defaults (null, -1 or 0) when the list is
 * null or empty, or when a group has no subItems. Group rows show the title, update time and an
 * expand arrow. A new/updated tag appears only when the context is not the new-employee activity.
 * Child rows are filled by setValue, which picks a media layout or an exam/test/task status
 * layout. The row root carries its entity as a tag, so onClick can check the valid date window and
 * open entity.url.
 */
package huawei.ilearning.apps.iapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * learning center 适配器
 */
public class LearningCenterAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context mContext;

	private List<LearningCenterEntity> datas;
	/** 是否是来自门户的学习中心的展开栏adapter */
	boolean isFromLearningCenter = true;
	/**
	 * Shared across calls: each getGroupView reassigns it, so it only ever refers to the holder of
	 * the group bound most recently.
	 */
	private GroupViewHolder lCGHolder;

	public LearningCenterAdapter(Context mContext, List<LearningCenterEntity> datas) {
		this.mContext = mContext;
		// The check matches the exact runtime class name. A subclass or any other activity keeps
		// the default portal-style groups.
		if (mContext.getClass().getName().equals("huawei.ilearning.apps.iapp.NewEmployeeLearningActivity")) {
			this.isFromLearningCenter = false;
		}
		this.datas = datas;
	}

	/**
	 * Swaps the list reference only. The caller must still refresh the list (for example with
	 * notifyDataSetChanged) before the new data is drawn.
	 */
	public void setDatas(List<LearningCenterEntity> datas) {
		this.datas = datas;
	}
	
	/**
	 * Returns null when there is no data or the group's subItems is null. An out-of-range position
	 * still throws from List.get.
	 */
	public LearningResEntity getChild(int groupPosition, int childPosition) {
		LearningResEntity lre = null;
		if (datas == null || datas.size() == 0) {
			
		} else {
			List<LearningResEntity> cList = datas.get(groupPosition).subItems;
			if (cList == null) {
			} else {
				lre = cList.get(childPosition);
			}
		}
		return lre;
	}

	/**
	 * Returns -1 in the same empty cases that make getChild return null.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		long id = -1;
		if (datas == null || datas.size() == 0) {
			
		} else {
			List<LearningResEntity> cList = datas.get(groupPosition).subItems;
			if (cList == null) {
			} else {
				id = cList.get(childPosition).id;
			}
		}
		return id;
	}

	
	/**
	 * Unlike getChild, this reads subItems without a null check. It depends on the list asking for
	 * children only when getChildrenCount was positive, which in turn requires non-null subItems.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_child_learning_list, null);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		LearningResEntity entity = datas.get(groupPosition).subItems.get(childPosition);
		// The divider is hidden under the last child of each group. Both branches set visibility
		// because a recycled row keeps whatever the previous bind left.
		if (childPosition == datas.get(groupPosition).subItems.size() - 1) {
			childViewHolder.imv_child_line.setVisibility(View.GONE);
		} else {
			childViewHolder.imv_child_line.setVisibility(View.VISIBLE);
		}
		setValue(childViewHolder, entity);
		// This is the same view as convertView, kept on the holder when the row was inflated.
		return childViewHolder.convertView;
	}

	/**
	 * Returns 0 when there is no data or the group has no subItems.
	 */
	public int getChildrenCount(int groupPosition) {
		int childCount = 0;
		if (datas == null || datas.size() == 0) {
			
		} else {
			List<LearningResEntity> cList = datas.get(groupPosition).subItems;
			if (cList == null) {
			} else {
				childCount = cList.size();
			}
		}
		return childCount;
	}

	/**
	 * Returns null when the list is empty. getGroupView dereferences the result, so it relies on
	 * getGroupCount being 0 in that case.
	 */
	public LearningCenterEntity getGroup(int groupPosition) {
		LearningCenterEntity group = null;
		if (datas == null || datas.size() == 0) {
			
		} else {
			group = datas.get(groupPosition);
		}
		return group;
	}

	public int getGroupCount() {
		int groupCount = 0;
		if (datas == null || datas.size() == 0) {
			
		} else {
			groupCount = datas.size();
		}
		return groupCount;
	}

	public long getGroupId(int groupPosition) {
		long groupId = -1;
		if (datas == null || datas.size() == 0) {
		} else {
			groupId = datas.get(groupPosition).id;
		}
		return groupId;
	}

	
	/**
	 * Binds one group header, reusing the recycled view's holder through its tag.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.iapp_lc_group_item,null);
			lCGHolder = new GroupViewHolder(convertView);
			convertView.setTag(lCGHolder);
		}else{
			lCGHolder = (GroupViewHolder) convertView.getTag();
		}
		
		LearningCenterEntity lc = getGroup(groupPosition);
		// Horizontal padding is 25 dp and vertical padding 10 dp, converted to pixels on every
		// bind.
		lCGHolder.llt_lc_group.setPadding(BitmapUtil.dip2px(25),BitmapUtil.dip2px(10),
				BitmapUtil.dip2px(25), BitmapUtil.dip2px(10));
		
		lCGHolder.tvw_group_name.setText(lc.title);
		lCGHolder.tvw_group_time.setText(lc.updateTime);
		
		// Made visible first because a recycled header may have been hidden by an earlier bind.
		// The branches below hide it again where needed.
		lCGHolder.ivw_group_tag.setVisibility(View.VISIBLE);
		if(isExpanded){
			lCGHolder.ivw_view_see.setImageResource(R.drawable.icon_down);
        }else{
        	lCGHolder.ivw_view_see.setImageResource(R.drawable.icon_right);
        } 
		
		// These AsyImageView settings and the default image are set before the loadImage call at
		// the end, so that load uses a 40 dp square with rounded corners.
		lCGHolder.ivw_group.bSquareScale = true;
		lCGHolder.ivw_group.edgeLength = BitmapUtil.dip2px(40);
        lCGHolder.ivw_group.isNeedRoundCorner = true;
        
		if(isFromLearningCenter){
			/**门户学习中心展开栏*/
			if(lc.newupdateFlag.equals("0")){/**新增标签**/
				lCGHolder.ivw_group_tag.setImageResource(R.drawable.icon_iapp_new);
			}else if(lc.newupdateFlag.equals("2")){/**更新标签**/
				lCGHolder.ivw_group_tag.setImageResource(R.drawable.icon_iapp_update);
			} else{
				lCGHolder.ivw_group_tag.setVisibility(View.GONE);
			}
			lCGHolder.ivw_group.setDefaultImage(R.drawable.icon_product);
		}else{
			/**from 新员工**/
			lCGHolder.ivw_group.setDefaultImage(R.drawable.icon_use);
			lCGHolder.ivw_group_tag.setVisibility(View.GONE);
		}
		// Loads the group image from classifyImgId; the default image chosen above depends on
		// where the adapter is used.
		lCGHolder.ivw_group.loadImage(lc.classifyImgId);
		
		return convertView;
	}

	/**
	 * Ids from getGroupId and getChildId are not declared stable to the list.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable. Taps are handled instead by the click listener that
	 * ChildViewHolder attaches to each row root.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Fills a child row. resourceType is parsed as an int, with null treated as -1. The layout
	 * choice depends on both the type and subImage: a "/servlet/" image path or type 16 selects
	 * the media layout, and anything else selects the status-icon layout.
	 */
	private void setValue(ChildViewHolder holder, LearningResEntity entity) {
		holder.tvw_left_line.setVisibility(View.GONE);
		int type = Integer.parseInt(entity.resourceType == null ? "-1" : entity.resourceType);
		String subImage = entity.subImage == null ? "" : entity.subImage;
		// Reset on every bind because type 16 sets a case background, which a recycled row would
		// otherwise keep.
		holder.frm_img_icon_child.setBackgroundResource(R.color.transparent);
		// Example: type "15" with subImage "/servlet/img" takes this branch and loads HEAD_URL +
		// "servlet/img", since substring(1) drops the first character before appending to
		// HEAD_URL.
		if (subImage.contains("/servlet/") || type == 16) {
			holder.ll_course_middle.setVisibility(View.VISIBLE);
			switch (type) {
			case 15:
				/** project */
				holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(mContext, 71);
				holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(mContext, 54);
				holder.img_child_icon.loadImage(CSApplication.HEAD_URL + subImage.substring(1, subImage.length()), true, false);
				holder.tv_child_coursecount.setVisibility(View.VISIBLE);
				showCourseCount(holder.tv_child_coursecount, entity.courseCount);
				break;
			// Type 16 lands here even without a servlet path. It shows a fixed play icon,
			// downloads no image and hides the course count.
			case 16:
				/** case */
				holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(mContext, 36);
				holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(mContext, 42);
				holder.frm_img_icon_child.setBackgroundResource(R.drawable.case_bg);
				holder.img_child_icon.setImageResource(R.drawable.icon_case_play_new);
				holder.tv_child_coursecount.setVisibility(View.GONE);
				break;
			// Any other type whose subImage contains "/servlet/" gets the larger 85x60 dp
			// thumbnail.
			default:
				holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(mContext, 85);
				holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(mContext, 60);
				holder.img_child_icon.loadImage(CSApplication.HEAD_URL + subImage.substring(1, subImage.length()), true, false);
				holder.tv_child_coursecount.setVisibility(View.VISIBLE);
				showCourseCount(holder.tv_child_coursecount, entity.courseCount);
				break;
			}
			LogUtil.d("info", "setValue loadImage" + subImage);
			holder.tv_child_viewcount.setText(String.valueOf(entity.viewCount));
			holder.tv_child_praisecount.setText(String.valueOf(entity.praiseCount));
			// Media rows never show a validity date.
			holder.tv_date_child_newempl_item.setVisibility(View.GONE);
		} else {
			// In this branch subImage holds a state code such as "state2", not an image path.
			// imgRes stays -1 when the type or code matches none of the cases below.
			int imgRes = -1;
			switch (type) {
			case 5:
				/** exam */
				if ("state2".equals(subImage)){
					/** 合格 */
					imgRes = R.drawable.task_pass;
				} else if ("state3".equals(subImage)) {
					/** 不合格 */
					imgRes = R.drawable.task_failed;
				} else if ("state6".equals(subImage)) {
					/** 新安排 */
					imgRes = R.drawable.task_new;
				} else if ("state5".equals(subImage)) {
					/** 过期 */
					imgRes = R.drawable.expired;
				}
				// Exams show their validity dates, and tests do the same below. Tasks hide the
				// date instead.
				showDate(holder, entity);
				break;
			case 6:
				/** test */
				if ("state4".equals(subImage)) {
					/** 已参加 */
					imgRes = R.drawable.task_joined;
					
				} else if ("state1".equals(subImage)) {
					/** 新测试 */
					imgRes = R.drawable.task_new_test;
				} else if ("state5".equals(subImage)) {
					/** 过期 */
					imgRes = R.drawable.expired;
				}
				showDate(holder, entity);
				break;
			case 7:
				/** task */
				if ("state2".equals(subImage)) {
					/** 完成 */
					imgRes = R.drawable.task_pass;
				} else if ("state3".equals(subImage)) {
					/** 未完成 */
					imgRes = R.drawable.task_failed;
				} else if ("state6".equals(subImage)) {
					/** 新安排 */
					imgRes = R.drawable.task_new;
				}
				holder.tv_date_child_newempl_item.setVisibility(View.GONE);
				break;
			}
			// Status rows hide the view and praise counts and use a fixed 60x46 dp icon.
			holder.ll_course_middle.setVisibility(View.GONE);
			holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(mContext, 60);
			holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(mContext, 46);
			holder.img_child_icon.setImageResource(imgRes);
		}
		holder.tv_child_title.setText(entity.subTitle);
		// Example: a type 16 row at 80 is shown as 0%, while at 100 it stays 100%. Other types
		// show their percent unchanged, such as "37%".
		int finishPercent = entity.finishPercent;
		/** 如果类型为案例，并且进度小于100则进度为0，进度条显示0%*/
		if (type == 16 && finishPercent < 100) finishPercent = 0;
		holder.bar_child.setProgress(finishPercent);
		holder.tv_child_progress.setText(new StringBuilder(String.valueOf(finishPercent)).append("%").toString());
		// The entity is stored on the clickable row root so that onClick can read it back.
		holder.rl_item_child_learning.setTag(entity);
	}
	
	/**
	 * Language index 0 gives English with a plural for counts above 1: 1 shows "1 Course", 3 shows
	 * "3 Courses" and 0 shows "0 Course". Other languages use the "共N课" form.
	 */
	private void showCourseCount(TextView tv, int courseCount) {
		String str = "";
		if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 0) {
			str = courseCount > 1 ? new StringBuilder(String.valueOf(courseCount)).append(" Courses").toString() : new StringBuilder(String.valueOf(courseCount)).append(" Course").toString();
		} else {
			str = "共" + courseCount + "课";
		}
		tv.setText(str);
	}
	
	/**
	 * Makes the date view visible and writes both dates with "-" replaced by "/" (yyyy-MM-dd
	 * becomes yyyy/MM/dd). Null or empty dates are left unchanged. The English prefix is
	 * hard-coded, while other languages use the l_exam_validity string.
	 */
	private void showDate(ChildViewHolder holder, LearningResEntity entity) {
		holder.tv_date_child_newempl_item.setVisibility(View.VISIBLE);
		String beginDate = entity.startDate;
		String endDate = entity.endDate;
		if (!TextUtils.isEmpty(beginDate)) beginDate = beginDate.replace("-", "/");
		if (!TextUtils.isEmpty(endDate)) endDate = endDate.replace("-", "/");
		String s = "";
		if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 0) {
			s = "Valid Date: " + beginDate + "-" + endDate;
		} else {
			s = mContext.getString(R.string.l_exam_validity) + beginDate + "-" + endDate;
		}
		holder.tv_date_child_newempl_item.setText(s);
	}
	
	class GroupViewHolder{
		@ViewInject(R.id.llt_lc_group)
		LinearLayout llt_lc_group;
    	@ViewInject(R.id.ivw_group)
    	AsyImageView ivw_group;
		@ViewInject(R.id.tvw_group_name)
		TextView tvw_group_name;
		@ViewInject(R.id.ivw_group_time)
		ImageView ivw_group_time;
		@ViewInject(R.id.ivw_view_see)
		ImageView ivw_view_see;
		@ViewInject(R.id.tvw_group_time)
		TextView tvw_group_time;
		@ViewInject(R.id.ivw_group_tag)
		ImageView ivw_group_tag;
		
		public GroupViewHolder(View convertView){
			IOCUtils.inject(this, convertView);
		}
	}

	/**
	 * convertView has no annotation and is assigned by hand. Every other field is filled by
	 * IOCUtils.inject.
	 */
	class ChildViewHolder {
		@ViewInject(R.id.tv_title_child_learning)
		TextView tv_child_title;
		@ViewInject(R.id.iv_icon_child_learning)
		AsyImageView img_child_icon;
		@ViewInject(R.id.tvw_left_line)
		TextView tvw_left_line;
		View convertView;
		@ViewInject(R.id.tv_viewcount_child_learning)
		TextView tv_child_viewcount;
		@ViewInject(R.id.tv_praisecount_child_learning)
		TextView tv_child_praisecount;
		@ViewInject(R.id.tv_coursecount_child_learning)
		TextView tv_child_coursecount;
		
		@ViewInject(R.id.circle_progress_child_learning)
		RoundProgressBar bar_child;
		@ViewInject(R.id.tv_progress_child_learning)
		TextView tv_child_progress;
		@ViewInject(R.id.frm_img_icon_child)
		FrameLayout frm_img_icon_child;
		@ViewInject(R.id.ll_img_icon_child_parent)
		LinearLayout ll_img_icon_child_parent;
		@ViewInject(R.id.ll_course_middle)
		View ll_course_middle;
		@ViewInject(R.id.rl_item_child_learning)
		View rl_item_child_learning;
		@ViewInject(R.id.tv_date_child_newempl_item)
		TextView tv_date_child_newempl_item;
		@ViewInject(R.id.imv_child_line)
		ImageView imv_child_line;
		public ChildViewHolder(View convertView) {
			this.convertView = convertView;
			IOCUtils.inject(this, convertView);
			// Holders are created only on inflation, so each row root gets the adapter as its
			// listener exactly once, and recycled rows keep it.
			rl_item_child_learning.setOnClickListener(LearningCenterAdapter.this);
		}
	}

	/**
	 * Exams ("5") and tests ("6") are checked against the current time before opening. Other types
	 * open entity.url directly.
	 */
	@Override
	public void onClick(View v) {
		LearningResEntity entity = (LearningResEntity) v.getTag();
		if (entity != null) {
			
			/** 考试和测试过期点击提示*/
			if ("6".equals(entity.resourceType) || "5".equals(entity.resourceType)) {
				// Today is formatted as "yyyy-MM-dd HH:mm:ss" so that plain string comparison
				// orders it correctly against entity dates written in the same layout.
				String format = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				String todaty = sdf.format(new Date());
				String startDate = PushMesUtil.getStringNotNull(entity.startDate);
				String endDate = PushMesUtil.getStringNotNull(entity.endDate);
				// String.compareTo returns a positive value when startDate sorts after today, so
				// "not started" means a start strictly later than now. An empty start sorts first
				// and never blocks.
				if (startDate.compareTo(todaty) >= 1) {
					/**  还没有开始*/
					ToastUtils.toastShort(mContext, mContext.getString(R.string.l_not_start));
					return ;
				}
				
				// If endDate is an empty string, today sorts after it and the expired toast is
				// shown.
				if (todaty.compareTo(endDate) >= 1) {
					/**   已过期*/
					ToastUtils.toastShort(mContext, mContext.getString(R.string.l_other_expired));
					return;
				}
			}

			LogUtil.d("info", "onClick entity" + entity.url);
			
			// The context is cast to Activity, so this adapter must be built with an Activity for
			// taps to work. The intent returned by processIStore is started directly.
			Intent intent = PublicUtil.processIStore((Activity)mContext, entity.url, false);
			mContext.startActivity(intent);
		}
	}
}
