/*
 * Adapts a list of comment entities into list rows of three view types: type 0 becomes a chapter
 * header row, and types 1 and 2 become comment rows with avatar, author, content, time, a reply
 * button and an optional quoted parent line. getView inflates a layout only when no recycled view
 * is passed in, keeps a holder in the view's tag, and then fills that holder from the entity. The
 * cast of the tag relies on the list recycling views by the type that getItemViewType reports from
 * the entity's isType. A reply click goes to the one listener field, which both setters write, and
 * timestamps go through the static getFormatTime.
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

import huawei.ilearning.apps.mooc.service.entity.MoocCommentEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends PublicAdapter<MoocCommentEntity> {

    /**
     * Written by both setListener and setOnReplyClickListener. While it is null, reply clicks do
     * nothing.
     */
    private OnReplyClickListener listener;

    public OnReplyClickListener getListener() {
        return listener;
    }

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyClick(MoocCommentEntity comment);
    }

    public CommentListAdapter(Context context, List<MoocCommentEntity> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        // datas comes from PublicAdapter and must be non-null here, or every call throws.
        return datas.size();
    }

    @Override
    public MoocCommentEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entity's topic id, not its position.
        return datas.get(position).getTopicId();
    }

    @Override
    public int getViewTypeCount() {
        // Matches isType values 0, 1 and 2. The list requires getItemViewType to return values
        // from 0 to this count minus one, so any other isType breaks recycling.
        return 3;
    }

    /**
     * Because this is the entity's own type, a recycled convertView always comes from a row of the
     * same type, which is what makes the unchecked holder casts below hold.
     */
    public int getItemViewType(int position) {
        int type = datas.get(position).getIsType();
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MoocCommentEntity comment = getItem(position);
        int type = comment.getIsType();
        ViewHolder2 holder2;
        ViewHolder1 holder1;
        // A view is inflated and given a holder only once; later calls reuse the tag, so
        // findViewById runs once per view.
        if (convertView == null) {
            if (type == 0) {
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
        // The tag is either the holder just created or the one stored when this recycled view was
        // first inflated for the same type.
        Object tag = convertView.getTag();
        if (type == 0) {
            holder2 = (ViewHolder2) tag;
            holder2.tvw_pref.setText("讨论章节:");
            // For header rows, rattingContent holds the chapter title.
            holder2.tvw_title.setText(comment.getRattingContent());
        } else {
            holder1 = (ViewHolder1) tag;
            holder1.picUser.loadHeadImage(null);
            holder1.txtUserName.setText(comment.getW3HuaweiAccount());
            holder1.txtContent.setText(comment.getRattingContent());
            // getFormatTime returns null for blank or unparseable input, and a TextView shows null
            // as empty text.
            holder1.txtTime.setText(getFormatTime(comment.getRattingDate()));
            // The same label is used for the button and as the prefix of the quoted parent line,
            // and the span offsets below depend on its length.
            String replyStr = mContext.getResources().getString(R.string.l_reply);
            // Type 1 shows the count, for example "Reply(3)" for three replies. Type 2 shows the
            // bare label.
            if (comment.getIsType() == 1) {
                holder1.btnApply.setText(new StringBuilder(replyStr).append("(")
                    .append(comment.getReplyCount()).append(")").toString());
            } else if (comment.getIsType() == 2) {
                holder1.btnApply.setText(replyStr);
            }
            // The listener is replaced on every bind so that it captures this row's comment; a
            // recycled button would otherwise report the row it was first bound to.
            holder1.btnApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClick(comment);
                    }
                }
            });

            // StringBuilder.append turns a null id into the text "null", which the check below
            // treats as missing.
            String toUserId = new StringBuilder().append(comment.getParCreateUserId())
                .toString();
            String toUserName = comment.getParRattingW3Account();
            // The quoted line is hidden when the parent id is empty, "null" or "1", or the parent
            // name is empty or "null". Setting GONE here also clears a line left visible by a
            // recycled view.
            if (TextUtils.isEmpty(toUserId) || "null".equals(toUserId) || "1".equals(toUserId)
                    || TextUtils.isEmpty(toUserName) || "null".equals(toUserName)) {
                holder1.txtToUser.setVisibility(View.GONE);
            } else {
                // The text is the label, then the parent's name, then a colon, then the parent's
                // content.
                String toUserStr = new StringBuilder(replyStr).append(toUserName)
                    .append(":").append(comment.getParRattingContent()).toString();
                SpannableString span = new SpannableString(toUserStr);
                // Colors only the label, over [0, label length).
                span.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.holo_black)), 0, replyStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For a 5-char label and the name "bob", the text is "Reply" [0,5), then "bob"
                // [5,8), then ":" at 8. tdex is 9, so the blue span covers the name and the colon,
                // and the gray span starts at 9.
                int tdex = replyStr.length() + 1 + toUserName.length();
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.comment_blue)), replyStr.length(), tdex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colors everything after the colon, which is the parent's content, up to the end
                // of the text.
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
     * Parses the leading "yyyy-MM-dd'T'HH:mm" part of the input and prints it again as "yyyy-MM-dd
     * HH:mm". SimpleDateFormat.parse ignores trailing text, so any seconds or zone suffix is
     * dropped. Both steps use the default time zone, so the clock value does not shift. It returns
     * null for null, blank or unparseable input, and a parse failure is only printed.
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
     * Holds the two views of a chapter header row.
     */
    class ViewHolder2 {
        public TextView tvw_pref;
        public TextView tvw_title;
    }

}
