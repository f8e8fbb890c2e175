/*
 * Binds Comment objects to recycled comment rows. Each row shows avatar, author, content, time and
 * a reply button with the reply count, plus an optional coloured reply-to line. The datas list,
 * inflater and mContext come from PublicAdapter. A tap on the reply button hands the row's Comment
 * to the single OnReplyClickListener, which either setter stores.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;

import java.util.List;

/**
 * 评论适配器，将指定JavaBean信息对象列表转换为评论列表实际视图对象
 * 
 */
public class CommentAdapter extends PublicAdapter<Comment> {
    /**
     * One field written by both setListener and setOnReplyClickListener; while it is null, reply
     * taps do nothing.
     */
    private OnReplyClickListener listener;
    private boolean isHeaderViewShowing;

    public OnReplyClickListener getListener() {
        return listener;
    }

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public boolean isHeaderViewShowing() {
        return isHeaderViewShowing;
    }

    public void setHeaderViewShowing(boolean isHeaderViewShowing) {
        this.isHeaderViewShowing = isHeaderViewShowing;
    }

    /**
     * 获取构造函数
     * 
     * @param ctx
     *            显示上下文对象
     * @param comments
     *            指定的评论信息对象列表
     */
    public CommentAdapter(Context ctx, List<Comment> comments) {
        super(ctx, comments);
    }

    /**
     * 获取评论对象列表项的个数
     */
    public int getCount() {
        return datas.size();
    }

    /**
     * 获取评论数据信息对象
     */
    public Comment getItem(int position) {
        return datas.get(position);
    }

    /**
     * 获取评论数据信息对象的ID
     */
    public long getItemId(int position) {
        // Ids come from the comments themselves, so a row's id is its Comment id rather than its
        // position.
        return datas.get(position).getId();
    }

    /**
     * 从评论数据信息中提取评论信息，设置成界面显示对象
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled; the holder caches the child views found on first inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.course_detail_list_item, null);
            viewHolder.txtUserName = (TextView) convertView
                    .findViewById(R.id.txt_username);
            viewHolder.picUser = (AsyImageView) convertView
                    .findViewById(R.id.pic_user);
            viewHolder.txtContent = (TextView) convertView
                    .findViewById(R.id.txt_content);
            viewHolder.txtTime = (TextView) convertView
                    .findViewById(R.id.txt_time);
            viewHolder.btnApply = (Button) convertView
                    .findViewById(R.id.btn_apply);
            viewHolder.txtToUser = (TextView) convertView
                    .findViewById(R.id.txt_toUser);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // final so the reply listener below captures this row's comment.
        final Comment comment = getItem(position);

        viewHolder.picUser.loadHeadImage(comment.getUserself());
        viewHolder.txtUserName.setText(comment.getUserself());
        viewHolder.txtContent.setText(comment.getContent());
        viewHolder.txtTime.setText(comment.getTime());
        // The reply label is used both on the button and as the prefix of the reply-to line.
        String replyStr = mContext.getResources()
                .getString(R.string.l_reply);// 回复
        // Button text is the label followed by the reply count in brackets, e.g. label(3).
        viewHolder.btnApply.setText(replyStr + "(" + comment.getApplyNums()
                + ")");
        // A new listener on each bind keeps a recycled row tied to its current comment; listener
        // is read at tap time, so one set later still receives it.
        viewHolder.btnApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(comment);
                }
            }
        });
        String toUserId = comment.getToUserId();
        String toUserName = comment.getToUserName();
        // Reply-to line shows only when toUserId is non-empty and neither "null" nor "1", and
        // toUserName is non-empty and not "null"; otherwise it is hidden so a recycled row drops
        // an earlier line.
        if (!TextUtils.isEmpty(toUserId) && !"null".equals(toUserId)
                && !"1".equals(toUserId) && !TextUtils.isEmpty(toUserName)
                && !"null".equals(toUserName)) {
            // Text is label, name, colon, then the quoted content; three spans colour the label
            // black, name plus colon blue and the content gray.
            String toUserStr = replyStr + toUserName + ":"
                    + comment.getToUserContent();// 回复
            SpannableString span = new SpannableString(toUserStr);
            span.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.holo_black)), 0, replyStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // tdex is the index just past the colon. With a 2-character label and a 3-character
            // name, tdex is 2+1+3 = 6, the blue span covers 2..6 and the gray content starts at 6.
            int tdex = replyStr.length() + 1 + toUserName.length();
            span.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.comment_blue)), replyStr.length(), tdex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.white_gray)), tdex, span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.txtToUser.setText(span);
            viewHolder.txtToUser.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtToUser.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 设置评论的事件监听
     */
    public void setOnReplyClickListener(OnReplyClickListener lsnr) {
        this.listener = lsnr;
    }

    class ViewHolder {
        public TextView txtUserName;
        public AsyImageView picUser;
        public TextView txtContent;
        public TextView txtTime;
        public Button btnApply;
        public TextView txtToUser;
    }

    /**
     * Callback for reply button taps, given the Comment of the tapped row.
     */
    public interface OnReplyClickListener {
        public void onReplyClick(Comment comment);
    }
}
