/*
 * Renders comment entities grouped by section name: a row whose section name has not been seen
 * before becomes a header row, and other rows become comment rows with author, content, time, a
 * reply button and an optional quoted parent line. Which rows are headers is decided through the
 * sections set, which this adapter only adds to, so it depends on the order in which getView runs.
 * Reply clicks go to a single listener field that both setters write, and timestamps go through
 * the static getFormatTime.
 */
package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;

import huawei.ilearning.apps.mooc.service.entity.MoocCommentNewEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MoocClassCommentAdapter extends PublicAdapter<MoocCommentNewEntity> {

    /**
     * Written by both setListener and setOnReplyClickListener. While it is null, reply clicks do
     * nothing.
     */
    private OnReplyClickListener listener;
    /**
     * Holds the section names that already have a header row. Names are added only when a header
     * view is newly inflated, and are never removed.
     */
    private HashSet<String> sections = new HashSet<String>();

    public OnReplyClickListener getListener() {
        return listener;
    }

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyClick(MoocCommentNewEntity comment);
    }

    public MoocClassCommentAdapter(Context context, List<MoocCommentNewEntity> data) {
        super(context, data);
    }

    @Override
    public MoocCommentNewEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MoocCommentNewEntity comment = getItem(position);
        String sectionName = comment.sectionName;
        ViewHolder2 holder2;
        ViewHolder1 holder1;
        // Computed before the add below, so a header created in this same call still counts as new
        // when it is bound.
        boolean newSection = !sections.contains(sectionName);
        if (convertView == null) {
            // 获取并判断章节名是否相同
            if (!sections.contains(sectionName)) {
                sections.add(sectionName);
                holder2 = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_mooc_title, null);
                holder2.tvw_pref = (TextView) convertView.findViewById(R.id.tvw_pref);
                holder2.tvw_title = (TextView) convertView.findViewById(R.id.tvw_title);
                convertView.setTag(holder2);
            } else {
                holder1 = new ViewHolder1();
                convertView = inflater.inflate(R.layout.course_detail_list_item, null);
                holder1.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
                holder1.picUser = (AsyImageView) convertView.findViewById(R.id.pic_user);
                holder1.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
                holder1.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
                holder1.btnApply = (Button) convertView.findViewById(R.id.btn_apply);
                holder1.txtToUser = (TextView) convertView.findViewById(R.id.txt_toUser);
                convertView.setTag(holder1);
            }

        }
        Object tag = convertView.getTag();
        // Both checks are needed, because a section name alone does not tell which layout a
        // recycled convertView holds.
        if (newSection && tag instanceof ViewHolder2) {
            holder2 = (ViewHolder2) tag;
            holder2.tvw_pref.setText("讨论章节:");
            holder2.tvw_title.setText(comment.getSectionName());
        } else if (tag instanceof ViewHolder1) {
            holder1 = (ViewHolder1) tag;
            holder1.picUser.loadHeadImage(null);
            holder1.txtUserName.setText(comment.postUser);
            holder1.txtContent.setText(comment.postContent);
            holder1.txtTime.setText(getFormatTime(comment.postDate));
            // Its length sets the span offsets below.
            String replyStr = mContext.getResources().getString(R.string.l_reply);

            holder1.btnApply.setText(new StringBuilder(replyStr).append("(")
                    .append(comment.getReplyCount()).append(")").toString());
            holder1.btnApply.setText(replyStr);

            // The listener is replaced on every bind so that it captures this row's comment, not
            // the comment of the row that first used this recycled button.
            holder1.btnApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClick(comment);
                    }
                }
            });

            // StringBuilder.append turns a null parentUserid into the text "null", which the check
            // below treats as missing.
            String toUserId = new StringBuilder().append(comment.parentUserid)
                    .toString();
            String toUserName = comment.parentUser;
            // The quoted line is hidden when the parent id is empty, "null" or "1", or the parent
            // name is empty or "null". GONE also resets a line left visible by a recycled view.
            if (TextUtils.isEmpty(toUserId) || "null".equals(toUserId) || "1".equals(toUserId)
                    || TextUtils.isEmpty(toUserName) || "null".equals(toUserName)) {
                holder1.txtToUser.setVisibility(View.GONE);
            } else {
                // The text is the label, then parentUser, then a colon, then parentContent.
                String toUserStr = new StringBuilder(replyStr).append(toUserName)
                        .append(":").append(comment.parentContent).toString();
                SpannableString span = new SpannableString(toUserStr);
                // Colors only the label, over [0, label length).
                span.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.holo_black)), 0, replyStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With a 5-char label and a 3-char name, tdex is 9. Blue covers [5,9), which is
                // the name and the colon, and gray starts at index 9.
                int tdex = replyStr.length() + 1 + toUserName.length();
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.comment_blue)), replyStr.length(), tdex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colors parentContent, from after the colon to the end of the text.
                span.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.white_gray)), tdex, span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder1.txtToUser.setText(span);
                // Needed because a recycled view may still be GONE from an earlier row.
                holder1.txtToUser.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Writes the same field as setListener.
     */
    public void setOnReplyClickListener(OnReplyClickListener lsnr) {
        this.listener = lsnr;
    }

    /**
     * Parses the leading "yyyy-MM-dd'T'HH:mm" part of postDate and prints it as "yyyy-MM-dd
     * HH:mm". Any trailing seconds or zone text is ignored, and the default time zone is used both
     * ways. It returns null for null, blank or unparseable input, and a parse failure is only
     * printed.
     */
    public static String getFormatTime(String time) {
        String s = null;
        if (time != null && !time.trim().isEmpty()) {
            SimpleDateFormat sd;
            try {
                sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                Date date = sd.parse(time);
                sd.applyPattern("yyyy-MM-dd HH:mm");
                s = sd.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return s;
    }

    /**
     * Holds the views of a comment row, filled once at inflation.
     */
    class ViewHolder1 {
        public TextView txtUserName;
        public AsyImageView picUser;
        public TextView txtContent;
        public Button btnApply;
        public TextView txtTime;
        public TextView txtToUser;
    }

    /**
     * Holds the two views of a section header row.
     */
    class ViewHolder2 {
        public TextView tvw_pref;
        public TextView tvw_title;
    }

}
