/*
 * Feeds an expandable list in which each group is a NewEmplLearningEntity and its children are the
 * LearningResEntity items in its subItems list. Group and child rows are inflated once and then
 * recycled through view holders that are kept as the row's tag. setValue fills a child row in one
 * of two styles, depending on the entry's image string and resource type. Each child row's
 * clickable area carries its entity as a tag, and onClick reads it back, checks the validity
 * window for types "5" and "6", and starts the resulting Intent.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.iapp.entity.NewEmplLearningEntity;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * iApp 新人学习页面的数据适配类
 * 
 */
public class NewEmployeeLearningAdpter extends BaseExpandableListAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<NewEmplLearningEntity> datas;
	private Context context;
	private boolean upIndexIsExpanded;
	private boolean downIndexIsExpanded;

	/**
	 * The list starts out empty, so both group and child counts are zero until setData is called.
	 */
	public NewEmployeeLearningAdpter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datas = new ArrayList<NewEmplLearningEntity>();
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose subItems is null reports zero children, so the list never asks for its
		// child views.
		ArrayList<LearningResEntity> learningResEntity = datas.get(groupPosition).subItems;
		return learningResEntity != null ? learningResEntity.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		ArrayList<LearningResEntity> learningResEntity = datas.get(groupPosition).subItems;
		// Returns null for a group without subItems, the same case that getChildrenCount reports
		// as empty.
		return learningResEntity != null ? learningResEntity.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which fits hasStableIds returning false; child ids repeat
		// across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The holder is stored as the tag of a new row and read back from recycled rows, so the
		// injection and listener setup run once per inflated view.
		ParentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_parent_learning_list, null);
			holder = new ParentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}

		NewEmplLearningEntity newEmplLearningEntity = datas.get(groupPosition);
		holder.setValue(newEmplLearningEntity);

		// Every branch sets both connector lines because a recycled row keeps its last visibility.
		// With three groups, group 0 hides the top line and shows the bottom one, group 1 shows
		// both, and group 2 shows the top line and hides the bottom one.
		if (groupPosition != 0) {
			holder.valid_line_top_parent_item.setVisibility(View.VISIBLE);

			if (groupPosition == getGroupCount() - 1) {

				holder.valid_line_bottom_parent_item.setVisibility(View.GONE);
			} else {
				holder.valid_line_bottom_parent_item.setVisibility(View.VISIBLE);

			}
		} else {
			if (groupPosition == getGroupCount() - 1) {

				holder.valid_line_bottom_parent_item.setVisibility(View.GONE);
			} else {
				holder.valid_line_bottom_parent_item.setVisibility(View.VISIBLE);

			}
			holder.valid_line_top_parent_item.setVisibility(View.GONE);
		}
		if (isExpanded) {
			holder.iv_orin_parent.setImageResource(R.drawable.down_newempl);

			// An expanded last group shows its bottom line again, so it connects to the child rows
			// below it.
			if (groupPosition == getGroupCount() - 1) {

				holder.valid_line_bottom_parent_item.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iv_orin_parent.setImageResource(R.drawable.right_orin_newempl);

		}
		return holder.convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_child_learning_list, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// subItems is read without a null check; a null list yields a count of zero, so this
		// method is not reached for it.
		LearningResEntity resEntity = datas.get(groupPosition).subItems.get(childPosition);
		setValue(holder, resEntity);
		return holder.convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * A subImage containing "/servlet/" gets a remote thumbnail plus view, course and praise
	 * counts. Any other value is matched as a state key for a local drawable. subImage must not be
	 * null, because contains is called on it.
	 */
	private void setValue(ChildViewHolder holder, LearningResEntity resEntity) {
		String originType = resEntity.resourceType;
		String imgString = resEntity.subImage;

		if (imgString.contains("/servlet/")) {
			// Types "15" and "16" use a 71x54 dp icon. Other remote entries use an 85x60 dp icon
			// scaled with FIT_CENTER.
			if ("15".equals(originType) || "16".equals(originType)) {
				holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(this.context, 71);
				holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(this.context, 54);
			} else {
				holder.img_child_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(this.context, 85);
				holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(this.context, 60);
			}

			// substring(1) drops the first character before the path is appended to HEAD_URL, so
			// "/servlet/a" becomes HEAD_URL + "servlet/a".
			holder.img_child_icon.loadImage(CSApplication.HEAD_URL + imgString.substring(1, imgString.length()), true, false);
			LogUtil.d("info", "setValue loadImage" + imgString);
			holder.ll_course_middle.setVisibility(View.VISIBLE);
			holder.tv_child_viewcount.setText(resEntity.viewCount + "");
			holder.tv_child_coursecount.setText("共" + resEntity.courseCount + "课");
			holder.tv_child_praisecount.setText(resEntity.praiseCount + "");
			holder.tv_date_child_newempl_item.setVisibility(View.GONE);
		} else {
			holder.img_child_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int imgRes = -1;
			// Types "5" and "7" share the state2, state3 and state6 icons, and type "5" also maps
			// state5 to expired. Types "5" and "6" show the validity dates, while type "7" hides
			// them.
			if ("5".equals(originType)) {
				if ("state2".equals(imgString)) {
					imgRes = R.drawable.task_pass;
				} else if ("state3".equals(imgString)) {
					imgRes = R.drawable.task_failed;
				} else if ("state6".equals(imgString)) {
					imgRes = R.drawable.task_new;
				} else if ("state5".equals(imgString)) {
					imgRes = R.drawable.expired;
				}
				showDate(holder, resEntity);
			} else if ("6".equals(originType)) {
				if ("state4".equals(imgString)) {
					imgRes = R.drawable.task_joined;
				} else if ("state1".equals(imgString)) {
					imgRes = R.drawable.task_new_test;
				} else if ("state5".equals(imgString)) {
					imgRes = R.drawable.expired;
				}
				showDate(holder, resEntity);
			} else if ("7".equals(originType)) {
				if ("state2".equals(imgString)) {
					imgRes = R.drawable.task_pass;
				} else if ("state3".equals(imgString)) {
					imgRes = R.drawable.task_failed;
				} else if ("state6".equals(imgString)) {
					imgRes = R.drawable.task_new;
				}
				holder.tv_date_child_newempl_item.setVisibility(View.GONE);
			}
			// Local-icon rows hide the counts block and use a smaller 60x46 dp icon.
			holder.ll_course_middle.setVisibility(View.GONE);
			holder.img_child_icon.getLayoutParams().width = BitmapUtil.dip2px(this.context, 60);
			holder.img_child_icon.getLayoutParams().height = BitmapUtil.dip2px(this.context, 46);
			holder.img_child_icon.setImageResource(imgRes);
			LogUtil.d("info", "setValue setImageResource" + imgString);
		}

		// These fields are bound for both styles. The tag on rl_item_child_learning is the entity
		// that onClick receives.
		holder.tv_child_title.setText(resEntity.subTitle);
		holder.bar_child.setProgress(resEntity.finishPercent);
		holder.tv_child_progress.setText(resEntity.finishPercent + "%");
		holder.rl_item_child_learning.setTag(resEntity);
	}

	/**
	 * Each hyphen in the start and end dates is replaced with a slash before both are joined after
	 * the validity label, separated by a single "-".
	 */
	private void showDate(ChildViewHolder holder, LearningResEntity resEntity) {
		holder.tv_date_child_newempl_item.setVisibility(View.VISIBLE);
		String startDate = resEntity.startDate;
		String endDate = resEntity.endDate;
		if (!TextUtils.isEmpty(startDate)) {
			startDate = startDate.replace("-", "/");
		}
		if (!TextUtils.isEmpty(endDate)) {
			endDate = endDate.replace("-", "/");
		}
		holder.tv_date_child_newempl_item.setText(context.getString(R.string.l_exam_validity) + startDate + "-" + endDate);
	}

	/**
	 * The list is stored as given, not copied, and the refresh redraws all rows. A null list would
	 * make getGroupCount throw.
	 */
	public void setData(List<NewEmplLearningEntity> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * This holder is not static, so it can register the enclosing adapter as the click listener of
	 * its row.
	 */
	class ChildViewHolder {// 二级条目的ViewHolder

		@ViewInject(R.id.iv_icon_child_learning)
		AsyImageView img_child_icon;

		@ViewInject(R.id.tv_title_child_learning)
		TextView tv_child_title;

		@ViewInject(R.id.ll_course_middle)
		View ll_course_middle;

		@ViewInject(R.id.tv_viewcount_child_learning)
		TextView tv_child_viewcount;

		@ViewInject(R.id.tv_coursecount_child_learning)
		TextView tv_child_coursecount;

		@ViewInject(R.id.tv_praisecount_child_learning)
		TextView tv_child_praisecount;

		@ViewInject(R.id.circle_progress_child_learning)
		RoundProgressBar bar_child;

		@ViewInject(R.id.tv_progress_child_learning)
		TextView tv_child_progress;

		@ViewInject(R.id.rl_item_child_learning)
		View rl_item_child_learning;

		View convertView;

		public ChildViewHolder(View convertView) {
			this.convertView = convertView;
			// Injection runs before rl_item_child_learning is used on the next line, so that view
			// must be in the inflated layout.
			IOCUtils.inject(this, convertView);
			// The listener is attached once per inflated row. Because setValue rewrites the tag on
			// every bind, a click always refers to the entity shown at that moment.
			rl_item_child_learning.setOnClickListener(NewEmployeeLearningAdpter.this);
		}

		@ViewInject(R.id.tv_date_child_newempl_item)
		TextView tv_date_child_newempl_item;
	}

	/**
	 * Only the title is bound here; getGroupView sets the arrow and connector lines itself.
	 */
	static class ParentViewHolder {// 一级条目的ViewHolder

		@ViewInject(R.id.img_icon_orin_parent_learning)
		ImageView iv_orin_parent;

		@ViewInject(R.id.tv_title_parent_learning)
		TextView tv_title_parent;

		@ViewInject(R.id.valid_line_top_parent_item)
		TextView valid_line_top_parent_item;

		@ViewInject(R.id.valid_line_bottom_parent_item)
		TextView valid_line_bottom_parent_item;

		View convertView;

		public ParentViewHolder(View convertView) {
			this.convertView = convertView;
			IOCUtils.inject(this, convertView);
		}

		public void setValue(NewEmplLearningEntity newEmplLearningEntity) {
			this.tv_title_parent.setText(newEmplLearningEntity.title);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is null on a row that has not been bound yet, and then the click does nothing.
		LearningResEntity entity = (LearningResEntity) v.getTag();
		if (entity != null) {
			if ("6".equals(entity.resourceType) || "5".equals(entity.resourceType)) {
				// The check compares strings, not parsed dates, so it follows time order only when
				// startDate and endDate use this same zero-padded "yyyy-MM-dd HH:mm:ss" layout.
				// compareTo >= 1 means strictly greater.
				String pattern = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				String todaty = sdf.format(new Date());
				String start = PushMesUtil.getStringNotNull(entity.startDate);
				String end = PushMesUtil.getStringNotNull(entity.endDate);
				// A start that sorts after the current time shows the not-started toast. A current
				// time that sorts after the end shows the expired toast. In both cases nothing is
				// opened.
				if (start.compareTo(todaty) >= 1) {
					ToastUtils.toastShort(context, context.getResources().getString(R.string.l_not_start));
					return;
				} else if (todaty.compareTo(end) >= 1) {
					ToastUtils.toastLong(context, context.getResources().getString(R.string.l_other_expired));
					return;
				}
			}
			LogUtil.d("info", "onClick entity" + entity.url);
			// The adapter's context is cast to Activity here, so a click fails unless the adapter
			// was created with an Activity.
			Intent intent = PublicUtil.processIStore((Activity) context, entity.url, false);
			context.startActivity(intent);
		}
	}

	public void setUpIndexIsExpanded(boolean groupExpanded) {
		this.upIndexIsExpanded=groupExpanded;
	}

	public void setDownIndexIsExpanded(boolean groupExpanded) {
		this.downIndexIsExpanded=groupExpanded;
	}
}
