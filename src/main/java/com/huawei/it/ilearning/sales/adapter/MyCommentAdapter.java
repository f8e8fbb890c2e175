/*
 * Feeds an expandable list where each group row is a course comment entry showing its title and a
 * type icon, and each child row is one comment from that entry's rattingList. Pages of entries are
 * appended through setData, while getFirstPage and getNextPage track the page number in
 * currentPage for the caller's requests, and clear empties the list before a fresh first page.
 * Group and child rows reuse inflated views through holders kept in each view's tag.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity.Comment;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity.CourseComment;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Public backing list, shared with callers; group positions index into it directly.
	 */
	public List<CourseComment> mList = new ArrayList<CourseComment>();
	/**
	 * Page counter for paged loading. It starts at 1 and is changed only by getFirstPage and
	 * getNextPage.
	 */
	public int currentPage = 1;

	public MyCommentAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	/**
	 * Appends rather than replaces, so loading page 2 adds to the entries of page 1; a null list
	 * adds nothing.
	 */
	public void setData(List<CourseComment> list) {
		if (list != null) {
			mList.addAll(list);
		}
		LogUtil.d("mList Size" + mList.size());
	}

	public void clear() {
		mList.clear();
	}

	public boolean hasData() {
		return !mList.isEmpty();
	}

	public int getFirstPage() {
		currentPage = 1;
		return currentPage;
	}

	/**
	 * Pre-increments, so from 1 the first call returns 2.
	 */
	public int getNextPage() {
		return ++currentPage;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null rattingList counts as zero children, so a group with no comments shows no child
		// rows.
		return mList.get(groupPosition).rattingList == null ? 0 : mList
				.get(groupPosition).rattingList.size();
	}

	@Override
	public CourseComment getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Comment getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).rattingList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment_group, null);

			holder = new GroupHolder();

			holder.mGroupTitle = (TextView) convertView
					.findViewById(R.id.tv_cg_ctitle);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		CourseComment cc = mList.get(groupPosition);

		holder.mGroupTitle.setText(cc.courseTitle);
		// Puts the course type icon on the right of the title; the drawable id comes from
		// CommentActivity.typePics, keyed by courseType.
		holder.mGroupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				CommentActivity.typePics.get(cc.courseType), 0);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment_child, null);

			holder = new ChildHolder();
			holder.mUserIcon = (AsyImageView) convertView
					.findViewById(R.id.img_cc_user);
			holder.mRplUsername = (TextView) convertView
					.findViewById(R.id.tv_cc_name1);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_cc_date);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.tv_cc_content);
			holder.mDevider = (TextView) convertView
					.findViewById(R.id.tv_cc_devider);
			holder.mReplyContent = (TextView) convertView
					.findViewById(R.id.tv_cc_reply_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		Comment c = mList.get(groupPosition).rattingList.get(childPosition);
		String isReply = c.isReply;
		// Only the exact string "true" marks a reply; any other value, including null, hides the
		// quoted parent line.
		if ("true".equals(isReply)) {
			holder.mReplyContent.setVisibility(View.VISIBLE);
			String reply = mContext.getResources().getString(R.string.l_reply);
			String parContent = c.parContent == null ? "" : c.parContent;
			// Builds label + parent account + ":" + parent content; a null parent content is
			// replaced by an empty string.
			String replyStr = reply + c.parRattingW3Account + ":" + parContent;
			SpannableStringBuilder span = new SpannableStringBuilder(replyStr);
			span.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.comment_reply_text)), 0, reply.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// End of the name span, which covers the account and the colon. With a 3-character
			// label and account "abc", the label colors 0..3, the name 3..7 and the parent content
			// 7 to the end.
			int index = reply.length() + 1 + c.parRattingW3Account.length();
			span.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.comment_name_textcolor)), reply.length(),
					index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.comment_reply_content)), index,
					span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mReplyContent.setText(span);

			holder.mRplUsername.setText(c.ratingW3Account);
		} else {
			holder.mReplyContent.setVisibility(View.GONE);
			holder.mRplUsername.setText(c.ratingW3Account);
		}

		holder.mUserIcon.loadHeadImage(c.ratingW3Account);

		holder.mContent.setText(c.content);

		String date = c.rattingDate;
		// Drops everything from the last colon on, so "10:15:30" becomes "10:15". The date string
		// must contain a colon.
		date = date.substring(0, date.lastIndexOf(":"));
		holder.mDate.setText(date);

		// INVISIBLE rather than GONE hides the divider under a group's last child but keeps its
		// space.
		if (isLastChild) {
			holder.mDevider.setVisibility(View.INVISIBLE);
		} else {
			holder.mDevider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's title view so that recycled rows skip findViewById.
	 */
	static class GroupHolder {
		public ImageView mGroupIcon;
		public TextView mGroupTitle;
	}

	/**
	 * Caches the child row's views. It is created once per inflated view and fetched from the tag
	 * when the view is reused.
	 */
	static class ChildHolder {
		public AsyImageView mUserIcon;
		public TextView mRplUsername;
		public TextView mDate;
		public TextView mContent;
		public TextView mDevider;
		public TextView mReplyContent;
	}

}
