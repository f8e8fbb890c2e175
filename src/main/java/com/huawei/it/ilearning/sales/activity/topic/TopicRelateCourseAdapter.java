/*
 * Feeds an expandable list in which each group is a topic row with a percentage ring and up to
 * four resource-count badges, and each child is a course or task row. setPList builds the filtered
 * topic list that every getter and view method reads by position. getChildView picks one of two
 * layouts from the course's task type and compares end dates against today, formatted with sdf. A
 * tap on a child row passes the Course at that position to the listener set through
 * setOnClildClickLsr, if there is one.
 */
package com.huawei.it.ilearning.sales.activity.topic;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.CircleProgress;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicRelateCourseAdapter extends BaseExpandableListAdapter implements CircleProgress.OnProgressChangeListener{
	private LayoutInflater mInflater;
	private List<TopicParent> pList;
	Fragment frg;
	
	/**
	 * getActivity() is used at once for the inflater, so the fragment must already be attached.
	 * The pattern puts the largest fields first, so formatted strings sort in time order, and
	 * getChildView relies on that when it compares them as plain strings.
	 */
	public TopicRelateCourseAdapter(Fragment frg) {
		this.frg = frg;
		mInflater = LayoutInflater.from(frg.getActivity());
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A null argument sets the list to null, so every count becomes 0. Otherwise the adapter's own
	 * list is reused, cleared and refilled with only the topics whose cList is non-empty, so group
	 * positions index this filtered list rather than the caller's.
	 */
	public void setPList(List<TopicParent> pList){
		if(pList == null){
			this.pList = null;
		}else{
			if(this.pList == null){
				this.pList = new ArrayList<TopicParent>();
			}
			this.pList.clear();
			for(TopicParent oTopicParent : pList){
				if(oTopicParent.cList != null && oTopicParent.cList.size() != 0){
					this.pList.add(oTopicParent);
				}
			}
		}
	}
	@Override
	public int getGroupCount() {
		
		return pList == null ? 0 : pList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This guards only the null or empty list; a non-empty list still needs groupPosition in
		// range.
		if(pList == null || pList.size() == 0)return 0;
		List<Course> cList = pList.get(groupPosition).cList;
		return cList == null ? 0 : cList.size();
	}

	@Override
	public TopicParent getGroup(int groupPosition) {
		if(pList == null || pList.size() == 0)return null;
		return pList.get(groupPosition);
	}

	@Override
	public Course getChild(int groupPosition, int childPosition) {
		if(pList == null || pList.size() == 0)return null;
		List<Course> cList = pList.get(groupPosition).cList;
		return cList == null ? null : cList.get(childPosition);
	}

	/**
	 * Group ids are plain positions, so they change whenever the list does, which agrees with
	 * hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Only the child position is returned, so the same id repeats across groups.
		return childPosition;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in the view tag, so the findViewById lookups run only
		// when a row is first inflated.
		GroupHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_topic_parent,null);
			holder = new GroupHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.lly_topic = (LinearLayout) convertView.findViewById(R.id.lly_topic);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.cp = (RoundProgressBar) convertView.findViewById(R.id.circle_progress);
			holder.iv_line_bottom = (ImageView) convertView.findViewById(R.id.iv_line_bottom);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		TopicParent tParent = pList.get(groupPosition);
		String title = tParent.topicTitle;
		// The literal text "null" counts as a missing title and hides the view.
		if(!TextUtils.isEmpty(title) && !"null".equals(title)){
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(title);
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}
		setTopic(holder,tParent);
		int progress = 0;
		// finishPercent is cut before the first "%", so "75%" gives 75. A value with no "%" makes
		// indexOf return -1 and substring throw, and a null value throws as well. Both are caught,
		// and the ring then shows 0.
		try {
			progress = PublicUtil.parseDouble(tParent.finishPercent.substring(0, tParent.finishPercent.indexOf("%")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.cp.setProgress(progress);
		holder.tv_progress.setText(progress + "%");
		// The bottom divider shows only while the group is expanded.
		if(isExpanded){
			holder.iv_line_bottom.setVisibility(View.VISIBLE);
		}else{
			holder.iv_line_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The topic last drawn into lly_topic is kept in its tag, and the badges are rebuilt only when
	 * a different TopicParent object (by identity) is bound. The order of the checks sets
	 * priority: course, video, exam, question, case, book. With all six counts non-zero, the case
	 * and book badges are dropped by the limit in fillTopicData.
	 */
	private void setTopic(GroupHolder holder, TopicParent topic) {
		if(holder.lly_topic.getTag() == null || holder.lly_topic.getTag() != topic){
			holder.lly_topic.removeAllViews();
			if(topic.courseCount != 0){
				fillTopicData(holder.lly_topic, topic.courseCount, R.drawable.ic_topic_course, frg.getActivity().getString(R.string.l_topic_course));
			}
			if(topic.videoCount != 0){
				fillTopicData(holder.lly_topic, topic.videoCount, R.drawable.ic_topic_video, frg.getActivity().getString(R.string.l_topic_video));
			}
			if(topic.examCount != 0){
				fillTopicData(holder.lly_topic, topic.examCount, R.drawable.ic_topic_exam, frg.getActivity().getString(R.string.l_topic_exam));
			}
			if(topic.questionCount != 0){
				fillTopicData(holder.lly_topic, topic.questionCount, R.drawable.ic_topic_question, frg.getActivity().getString(R.string.l_topic_question));
			}
			if(topic.caseCount != 0){
				fillTopicData(holder.lly_topic, topic.caseCount, R.drawable.ic_topic_case, frg.getActivity().getString(R.string.l_topic_case));
			}
			if(topic.bookCount != 0){
				fillTopicData(holder.lly_topic, topic.bookCount, R.drawable.ic_topic_book, frg.getActivity().getString(R.string.l_topic_book));
			}
			holder.lly_topic.setTag(topic);
		}
	}
	private void fillTopicData(LinearLayout lly_topic,int num,int icon,String text){
		// This caps the badge row at four entries, and any further calls are ignored.
		if(lly_topic.getChildCount() < 4){
			View view = mInflater.inflate(R.layout.item_topic_resouse, null);
			ImageView ivw_topic = (ImageView) view.findViewById(R.id.ivw_topic);
			TextView tvw_topic_title = (TextView) view.findViewById(R.id.tvw_topic_title);
			TextView tvw_topic_count = (TextView) view.findViewById(R.id.tvw_topic_count);
			ivw_topic.setBackgroundResource(icon);
			tvw_topic_title.setText(text);
			// The count is turned into text because setText(int) would treat the number as a
			// string resource id.
			tvw_topic_count.setText(new StringBuilder().append(num).toString());
			lly_topic.addView(view);
		}
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// There is no null check here, unlike getChild, so the group must have a non-null cList
		// with childPosition in range.
		final Course course = pList.get(groupPosition).cList.get(childPosition);
		boolean taskFlag = false;
		// Every task type other than -1 and 0 selects the task layout.
		if(course.getTaskType() != -1 && course.getTaskType() != 0){
			taskFlag = true;
		}
		ViewHolder oView = null;
		if(convertView == null){
			oView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_topic_task, null);
			oView.ll_course_middle = (LinearLayout) convertView.findViewById(R.id.ll_course_middle);
			
			oView.lly_bg = (LinearLayout) convertView.findViewById(R.id.ll);
			oView.iv_icon = (AsyImageView) convertView.findViewById(R.id.iv_icon);
			oView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			oView.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			oView.tv_view_count = (TextView) convertView.findViewById(R.id.tv_view_count);
			oView.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
			oView.iv_learning_state = (ImageView) convertView.findViewById(R.id.iv_learning_state);
			oView.tv_learning_txt = (TextView) convertView.findViewById(R.id.tv_learning_txt);
			
			oView.tv_task_date = (TextView) convertView.findViewById(R.id.tv_task_date);
			
			convertView.setTag(oView);
		}else{
			oView = (ViewHolder)convertView.getTag();
		}
		String endDate = PushMesUtil.getStringNotNull(course.getEndDate());
		String todaty = sdf.format(new Date());
		// This is a string comparison, so it is only right when endDate uses the same pattern as
		// sdf. If endDate holds only the date part, today's longer string with the same prefix
		// compares greater, so the row counts as expired on its last day. The later trimming of
		// endDate for display happens after this test.
		boolean isExpired = todaty.compareTo(endDate) >= 1;
		// A recycled row may still carry the listener and tag from a course row. They are cleared
		// first so that a task row is not clickable.
		oView.iv_learning_state.setOnClickListener(null);
		oView.iv_learning_state.setTag(null);
		oView.iv_learning_state.setClickable(false);
		// Category 16 rows get the case background, and every other row gets the transparent one.
		if(course.getCategory() == 16){//case(16)
			oView.lly_bg.setBackgroundResource(R.drawable.case_bg);
		}else{
			oView.lly_bg.setBackgroundResource(R.drawable.transport);
		}
		oView.lly_bg.getLayoutParams().width = BitmapUtil.dip2px(frg.getActivity(),74);
		oView.lly_bg.getLayoutParams().height = BitmapUtil.dip2px(frg.getActivity(),46);
		if(taskFlag){
			// States outside 1 to 4 leave resource at -1.
			int resource = -1;
			int state = course.getTaskState();
			if(state == 1){
				resource = R.drawable.task_pass;
			}else if(state == 2){
				resource = R.drawable.task_failed;
			}else if(state == 3){
				if(course.getTaskType() == 6){
					resource = R.drawable.task_new_test;
				}else{
					resource = R.drawable.task_new;
				}
				// For a new task (state 3), an expired date replaces the new icon, except for type
				// 7, which never shows as expired.
				if(course.getTaskType() != 7){
					if(isExpired){
						resource = R.drawable.expired;
					}
				}
			}else if(state == 4){
				resource = R.drawable.task_joined;
			}
			oView.iv_icon.getLayoutParams().width = BitmapUtil.dip2px(frg.getActivity(),46);
			oView.iv_icon.getLayoutParams().height = BitmapUtil.dip2px(frg.getActivity(),41);
			oView.iv_icon.setImageResource(resource);
			oView.ll_course_middle.setVisibility(View.GONE);
			oView.tv_task_date.setVisibility(View.VISIBLE);
			// Type 7 tasks show no validity range. Other tasks show both dates cut to their date
			// part, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd".
			if(course.getTaskType() == 7){
				oView.tv_task_date.setVisibility(View.GONE);
			}else{
				String beginDate = course.getBeginDate();
				if(!TextUtils.isEmpty(beginDate) && beginDate.contains(" ")){
					beginDate = beginDate.substring(0, beginDate.indexOf(" ")).replace("-", "/");
				}
				if(!TextUtils.isEmpty(endDate) && endDate.contains(" ")){
					endDate = endDate.substring(0, endDate.indexOf(" ")).replace("-", "/");
				}
				oView.tv_task_date.setText(frg.getActivity().getString(R.string.l_exam_validity) + ":" + beginDate + "-" + endDate);
			}
		}else{
			// Course rows swap the date line for the middle block, and the icon size depends on
			// whether the row is a case.
			oView.ll_course_middle.setVisibility(View.VISIBLE);
			oView.tv_task_date.setVisibility(View.GONE);
			if(course.getCategory() == 16){//case(16)
				oView.iv_icon.getLayoutParams().width = BitmapUtil.dip2px(frg.getActivity(),20);
				oView.iv_icon.getLayoutParams().height = BitmapUtil.dip2px(frg.getActivity(),23);
				oView.iv_icon.setDefaultImage(R.drawable.icon_case_play_new);
			}else{
				oView.iv_icon.getLayoutParams().width = BitmapUtil.dip2px(frg.getActivity(),74);
				oView.iv_icon.getLayoutParams().height = BitmapUtil.dip2px(frg.getActivity(),46);
				oView.iv_icon.setDefaultImage(R.drawable.bg_default_smalerl);
			}
			oView.iv_icon.loadImage(course.getImageUrl());
			PublicUtil.setIconByCourse(course, oView.iv_type);
			oView.tv_view_count.setText(new StringBuilder().append(course.getViewCount()).toString());
			oView.tv_praise_count.setText(new StringBuilder().append(course.getAcclaimNumber()).toString());
			//学习状态
			oView.iv_learning_state.setClickable(true);
			// The Course goes into the button's tag, and a new listener bound to this fragment is
			// attached on each bind.
			oView.iv_learning_state.setTag(course);
			LearningStateImgClickListener ls = new LearningStateImgClickListener(frg.getActivity());
			ls.setFrg(frg);
			oView.iv_learning_state.setOnClickListener(ls);
		}
		oView.tv_title.setText(course.getTitle());
		// States 0 and 1 both show START. The START icon takes its overdue form only for task
		// types 5 and 6 past their end date.
		switch (course.getFinishState()) {
		case 0:
		case 1:
			if((course.getTaskType() == 6 || course.getTaskType() == 5) && isExpired){
				oView.iv_learning_state.setImageResource(R.drawable.icon_start_overdue);
			}else{
				oView.iv_learning_state.setImageResource(R.drawable.icon_start);
			}
			oView.tv_learning_txt.setText("START");
			break;
		case 2:
			oView.iv_learning_state.setImageResource(R.drawable.icon_in_progress);
			oView.tv_learning_txt.setText("IN PROGRESS");
			break;
		case 3:
			oView.iv_learning_state.setImageResource(R.drawable.icon_attended);
			oView.tv_learning_txt.setText("ATTENDED");
			break;
		}
		// The row's own listener handles taps, since isChildSelectable returns false. getChild
		// runs at tap time with the positions captured here, so it returns whatever course sits at
		// that position then.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onChildClickLsr != null)
					onChildClickLsr.onClick(getChild(groupPosition, childPosition));
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return false;
	}
	
	@Override
	public void onProgressChange(CircleProgress cProgress, int progress) {
		
		
	}
	/**
	 * These are the cached views of a group row, stored in the row's tag by getGroupView.
	 */
	class GroupHolder{
		TextView tv_title,tv_progress;
		LinearLayout lly_topic;
		RoundProgressBar cp;
		ImageView iv_line_bottom;
	}
	/**
	 * These are the cached views of a child row. Task rows and course rows share it, and each bind
	 * sets visibility for the views its layout uses.
	 */
	static class ViewHolder {
		AsyImageView iv_icon;
		TextView tv_title;
		ImageView iv_type;
		
		TextView tv_view_count;
		TextView tv_praise_count;
		ImageView iv_learning_state;
		TextView tv_learning_txt;
		
		LinearLayout lly_bg;
		LinearLayout ll_course_middle;
		
		TextView tv_task_date;
	}
	/**
	 * This may stay null, and then child taps do nothing.
	 */
	private OnChildClickLsr onChildClickLsr;
	private SimpleDateFormat sdf;
	
	/**
	 * This replaces any earlier listener; passing null turns off child tap handling.
	 */
	public void setOnClildClickLsr(OnChildClickLsr onChildClickLsr){
		this.onChildClickLsr = onChildClickLsr;
	}
	public interface OnChildClickLsr{
		public void onClick(Course oCourse);
	}
}
