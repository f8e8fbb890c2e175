/*
 * Builds the rows of a list of circle dynamics, where each row shows the sharing circle's avatar
 * and name, a headline, then either a shared topic with images or a shared resource card, the list
 * of acclaim names and the comment thread. getView fills a row once per position and keeps the
 * finished View in a position-keyed cache, which refresh on page 1 and notifyDataSetChanged clear
 * so that rows are rebuilt from datas. The adapter is the click listener for every tagged child
 * view. onClick reads the view's tag (a FactionDynamic, an AcclaimComment, a position plus
 * Comment, or image ids) to open detail pages, expand or collapse comments, or hand a reply to
 * OnReplyClickListener. The shared comment popup reports acclaim toggles through initListener,
 * which edits praiseUserCN and calls OnAcclaimListener. Both listeners are called without being
 * checked, so setOnReplyClickListener and setOnAcclaimListener must be called before the user
 * interacts with rows.
 */
package huawei.ilearning.apps.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.circle.SFactionDynamicActivity;
import huawei.ilearning.apps.circle.fragment.FactionFragment;
import huawei.ilearning.apps.circle.service.FactionService;
import huawei.ilearning.apps.circle.service.entity.CommentDynamic;
import huawei.ilearning.apps.circle.service.entity.FactionDynamic;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.apps.circle.view.CustomFcaCommentPopWindow;
import huawei.ilearning.apps.circle.widget.BottomDialog;
import huawei.ilearning.apps.circle.widget.NineGridWidget;
import huawei.ilearning.apps.circle.widget.PicPlayActivity;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

public class FactionAdapter extends PublicAdapter<FactionDynamic> implements View.OnClickListener {
    /**
     * Called when a reply should start. It receives either an existing Comment whose pos is set
     * from its row, to reply to that commenter, or a new Comment with only pos set, sent from the
     * popup, to comment on the dynamic itself.
     */
    public interface OnReplyClickListener {
        void onReplyClick(Comment comment);
    }

    /**
     * Called after the local acclaim state of a row's dynamic has already been toggled. It
     * receives the row position and the updated FactionDynamic so the host can act on the change.
     */
    public interface OnAcclaimListener {
        void acclaim(AcclaimComment ac);
    }

    private LayoutInflater mInflater;

    private OnReplyClickListener listener;

    /**
     * Request code passed to FactionService.delComment when the user deletes their own comment.
     */
    private final int DEL_FACTION_COMMENT = 37;

    /**
     * Created once in the constructor and shared by all rows. Each showPopupWindow call passes the
     * tapped row's AcclaimComment, and the popup's callbacks are wired in initListener.
     */
    private CustomFcaCommentPopWindow pop;

    private OnAcclaimListener onAcclaimListener;

    /**
     * Number of comments visible while a row is collapsed. With 5 comments and isShowAllComment
     * false, children at index 3 and 4 are hidden by showCommentView.
     */
    final int SHOWCOMMENTLINE = 3;

    /**
     * Acclaim name lists with more names than this are cut short and followed by a formatted total
     * (see getView).
     */
    final int HIDE_ACCLAIM = 5;

    /**
     * Overwritten in the constructor by the display width in pixels. Every row size below is
     * computed as a fraction of it.
     */
    private int screenWidth = 720;

    FactionFragment factionFragment;

    /**
     * Cell width handed to the nine-grid. It is recomputed in getView on every fresh inflate,
     * before fillTopic reads it in that same call. For a 720 px screen and a right padding of 24
     * px: (720/4*3 - 24)/3 = (540 - 24)/3 = 172.
     */
    private int nineGridWidth = 0;

    @SuppressWarnings("deprecation")
    public FactionAdapter(Context context, FactionFragment f, List<FactionDynamic> data) {
        // Reads the real screen width before any row is built. The popup must exist before
        // initListener attaches its callbacks, so these two steps stay in this order.
        super(context, data);
        this.factionFragment = f;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        pop = new CustomFcaCommentPopWindow(context);
        initListener();
    }

    /**
     * Finished row views keyed by position. getView returns a cached view as-is instead of binding
     * again. The oldest entry is dropped once the list grows past getPageSize() * MAX_CACHE_PAGE.
     */
    private ArrayList<Cache> lstCache = new ArrayList<Cache>();

    /**
     * 根据每页数据缓存4页数据,再多的就pop
     */
    private final int MAX_CACHE_PAGE = 4;

    /**
     * <p>
     * 描述简述 更新数据
     * </p>
     * @param newData
     * @param curPage 当前页 curPage ==1 清除数据
     */
    public void refresh(List<FactionDynamic> newData, int curPage) {
        // datas can be null when the adapter was built with a null list, so it is created on first
        // use.
        if (datas == null) {
            this.datas = new ArrayList<FactionDynamic>();
        }
        // Page 1 means a fresh load, so cached rows and old items are both dropped before the new
        // items are appended.
        if (curPage == 1) {
            this.lstCache.clear();
            this.datas.clear();
        }
        if (newData != null && !newData.isEmpty()) {
            this.datas.addAll(newData);
        }
    }

    /**
     * The cache is cleared first because cached views hold the counts, acclaims and comments that
     * were current when they were built. Without clearing, the list would keep showing the old
     * content.
     */
    public void notifyDataSetChanged() {
        this.lstCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public FactionDynamic getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Linear lookup by position. A hit skips the whole binding block and only runs the cache
        // trimming below.
        View iview = getViewToCache(position);
        if (iview == null) {
            iview = this.inflater.inflate(R.layout.item_faction_dynamics, null);
            ViewHolder holder = new ViewHolder(iview);
            // Every clickable part uses this adapter as its listener. onClick tells them apart by
            // view id and reads what each one carries in its tag.
            holder.rly_course.setOnClickListener(this);
            holder.ivw_ico_type.setVisibility(View.GONE);
            holder.rly_comment.setOnClickListener(this);
            holder.tvw_show_all_comment.setOnClickListener(this);
            holder.ivw_topic.setOnClickListener(this);
            holder.tvw_faction_name.setOnClickListener(this);
            holder.ivw_face.setOnClickListener(this);
            // The avatar is a square of 60% of a quarter of the screen width. At 720 px: 720/4 =
            // 180, and 180 * 0.6 = 108 px.
            holder.ivw_face.getLayoutParams().height = (int)((screenWidth / 4) * 0.6);
            holder.ivw_face.getLayoutParams().width = (int)((screenWidth / 4) * 0.6);
            nineGridWidth = (screenWidth / 4 * 3 - holder.ngw_topic.getPaddingRight()) / 3;
            // The holder is stored as the row's tag before fillTopic runs, because fillTopic reads
            // it back from there.
            iview.setTag(holder);
            FactionDynamic oDynamic = datas.get(position);
            // 头像
            holder.ivw_face.setDefaultImage(R.drawable.default_circle);
            holder.ivw_face.loadCircleImage(PushMesUtil.getStringNotNull(oDynamic.shareCircleImageId));
            // onClick reads this tag on the avatar and name to open that circle's own dynamic
            // page.
            holder.ivw_face.setTag(oDynamic);
            // 名称
            holder.tvw_faction_name.setText(oDynamic.shareCircleName);
            holder.tvw_faction_name.setTag(oDynamic);
            // The headline is HTML: the sharer's name in the link colour, then a grey phrase
            // chosen by item type, then the shared content. It is rendered later through
            // Html.fromHtml.
            StringBuilder sbf = new StringBuilder();
            sbf.append("<font color='#0078B6'>" + oDynamic.shareUserCN + "</font>");
            // Topics show the image section and shared resources show the course card. For any
            // other itemType, both sections keep their layout's default visibility.
            if (oDynamic.itemType == CirclePublicConst.SHARE_TOPIC) {
                sbf.append("<font color='#666666'>&nbsp;"
                    + mContext.getResources().getString(R.string.tip_sent_topic) + "&nbsp;</font>");
                holder.rly_course.setVisibility(View.GONE);
                holder.rly_topic.setVisibility(View.VISIBLE);
                fillTopic(position, iview, parent);
            } else if (oDynamic.itemType == CirclePublicConst.SHARE_COURSE) {
                holder.rly_course.setVisibility(View.VISIBLE);
                holder.rly_topic.setVisibility(View.GONE);
                holder.rly_course.setTag(oDynamic);
                // The course type picks the grey phrase. Types 10, 12, 11, 15, 16 and 17 each have
                // their own string, and every other value gets the generic resource phrase.
                if (10 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_course) + "&nbsp;</font>");
                } else if (12 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_video) + "&nbsp;</font>");
                } else if (11 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_topic) + "&nbsp;</font>");
                } else if (15 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_book) + "&nbsp;</font>");
                } else if (16 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_case) + "&nbsp;</font>");
                } else if (17 == oDynamic.courseType) {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_mooc) + "&nbsp;</font>");
                } else {
                    sbf.append("<font color='#666666'>&nbsp;"
                        + mContext.getResources().getString(R.string.tip_share_resource) + "&nbsp;</font>");
                }

                // Picture size depends on type. At 720 px, type 15 is 72 wide and (int)(72*1.3) =
                // 93 tall, type 17 is 72 x 72, and all other types are (int)(720/9.5) = 75 tall
                // and (int)(75.79*1.6) = 121 wide.
                if (15 == oDynamic.courseType) {
                    holder.ivw_course_pic.getLayoutParams().height = (int)((screenWidth / 10)* 1.3);
                    holder.ivw_course_pic.getLayoutParams().width = screenWidth / 10;
                } else if (17 == oDynamic.courseType) {
                    holder.ivw_course_pic.getLayoutParams().height = screenWidth / 10;
                    holder.ivw_course_pic.getLayoutParams().width = screenWidth / 10;
                } else {
                    holder.ivw_course_pic.getLayoutParams().height = (int)(screenWidth / 9.5);
                    holder.ivw_course_pic.getLayoutParams().width = (int)((screenWidth / 9.5) * 1.6);
                }

                // Hidden by default and turned on only for type 16 below.
                holder.ivw_case_play.setVisibility(View.GONE);
                // Only the six listed types get a type-specific picture and count area. Any other
                // type shows the fixed faction_formpc drawable, and lly_count and lly_moocweek
                // keep their layout defaults.
                if (10 == oDynamic.courseType
                    || 12 == oDynamic.courseType
                    || 11 == oDynamic.courseType
                    || 15 == oDynamic.courseType
                    || 16 == oDynamic.courseType
                    || 17 == oDynamic.courseType) {
                    if (16 == oDynamic.courseType) {
                        holder.ivw_course_pic.setImageResource(R.drawable.case_bg);
                        holder.ivw_case_play.setVisibility(View.VISIBLE);
                        holder.lly_count.setVisibility(View.VISIBLE);
                        holder.lly_moocweek.setVisibility(View.GONE);
                    } else if (17 == oDynamic.courseType) {
                        holder.ivw_course_pic.setImageResource(R.drawable.mooc_bg);
                        holder.lly_count.setVisibility(View.GONE);
                        holder.lly_moocweek.setVisibility(View.VISIBLE);
                        // Builds the week line as start text, week number, a space, then end text.
                        holder.tvw_mooc_wook_count.setText(new StringBuilder(
                            mContext.getString(R.string.l_weekcount_start)).append(oDynamic.il_moocClazzWeek).append(" ")
                            .append(mContext.getString(R.string.l_weekcount_end)).toString());
                    } else {
                        holder.ivw_course_pic.loadImage(PushMesUtil.getStringNotNull(oDynamic.courseImageId));
                        holder.lly_count.setVisibility(View.VISIBLE);
                        holder.lly_moocweek.setVisibility(View.GONE);
                    }

                } else {
                    holder.ivw_course_pic.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.faction_formpc));
                }
                holder.tvw_course_title.setText(oDynamic.courseName);
                // The counts are turned into Strings because TextView.setText(int) would treat a
                // bare number as a string resource id.
                holder.tvw_course_view_count.setText(new StringBuilder().append(oDynamic.visitCount).toString());
                holder.tvw_praise_num.setText(new StringBuilder().append(oDynamic.praiseCount).toString());

            }
            // Content is skipped both when it is empty and when it is the literal text "null", so
            // that word never appears in the headline.
            if (!PublicUtil.isEmpty(oDynamic.shareContent) && !"null".equals(oDynamic.shareContent)) {
                sbf.append(oDynamic.shareContent);
            }
            // 状态内容
            holder.tvw_favorite_content.setText(Html.fromHtml(CirclePublicUtil.covertat(CirclePublicUtil.covertat(
                sbf.toString(), ""), "")));
            // 更新时间
            holder.tvw_update_time.setText(CirclePublicUtil.showTime(oDynamic.shareDateL, oDynamic.currentDateL));
            // 点赞与评论的类
            AcclaimComment oAcclaimComment = new AcclaimComment(position, oDynamic);
            // The same AcclaimComment (row position plus dynamic) is attached to the comment
            // button and the show-all toggle. The popup and onClick use its pos to write changes
            // back into datas.
            holder.rly_comment.setTag(oAcclaimComment);
            // The acclaim row appears only when the comma-separated list of names is non-empty.
            if (!PushMesUtil.notN(oDynamic.praiseUserCN)) {
                holder.rly_acclaim.setVisibility(View.GONE);
            } else {
                holder.rly_acclaim.setVisibility(View.VISIBLE);
                // Name count is commas + 1. For "a,b,c,d,e,f" that is 6, which is above 5, so the
                // text is cut at the index lookindex returns for the fifth comma and tip_feel_good
                // is appended, formatted with 6.
                if (CirclePublicUtil.countStr(oDynamic.praiseUserCN, ",") + 1 > HIDE_ACCLAIM) {
                    String text =
                        new StringBuilder(oDynamic.praiseUserCN.substring(0,
                            CirclePublicUtil.lookindex(oDynamic.praiseUserCN, ',', HIDE_ACCLAIM))).append(
                            String.format(mContext.getResources().getString(R.string.tip_feel_good),
                                CirclePublicUtil.countStr(oDynamic.praiseUserCN, ",") + 1)).toString();
                    holder.tvw_acclaim.setText(text);
                } else {
                    holder.tvw_acclaim.setText(oDynamic.praiseUserCN);
                }
            }
            holder.tvw_show_all_comment.setTag(oAcclaimComment);
            // Four layouts follow. No comments and no acclaims hide the whole block. Acclaims only
            // hide the comment list and divider. Comments only show the list without the divider.
            // Both show the divider between acclaims and comments.
            if ((oDynamic.lstComment == null || oDynamic.lstComment.size() == 0)
                && PushMesUtil.isN(oDynamic.praiseUserCN)) {
                holder.rly_comment_acclaim.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.GONE);
            } else {
                if (oDynamic.lstComment == null || oDynamic.lstComment.size() == 0) {
                    holder.rly_comment_acclaim.setVisibility(View.VISIBLE);
                    holder.lly_commnet.setVisibility(View.GONE);
                    holder.view_line.setVisibility(View.GONE);
                } else {
                    if (PushMesUtil.isN(oDynamic.praiseUserCN)) {
                        holder.lly_commnet.setVisibility(View.VISIBLE);
                        holder.rly_comment_acclaim.setVisibility(View.VISIBLE);
                        holder.view_line.setVisibility(View.GONE);
                    } else {
                        holder.lly_commnet.setVisibility(View.VISIBLE);
                        holder.rly_comment_acclaim.setVisibility(View.VISIBLE);
                        holder.view_line.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Rebuilds the comment children and then applies the collapsed or expanded state
            // through showCommentView.
            fillComment(holder.lly_commnet, position);
            // The row is cached only after it is fully bound, so a cache hit never returns a
            // half-filled view.
            Cache oCache = new Cache();
            oCache.pos = position;
            oCache.view = iview;
            this.lstCache.add(oCache);
        }
        // Trimming runs on cache hits too. With a page size of 10, a 41st entry removes the entry
        // added first, which may still be on screen; that row is simply rebuilt on its next
        // getView.
        if (lstCache.size() > getPageSize() * MAX_CACHE_PAGE) {
            lstCache.remove(0);
        }
        return iview;
    }

    /**
     * <p>
     * 描述简述 是否显示全部评论
     * </p>
     * @param lly_commnet 主要的控件
     * @param position 对象
     */
    public void showCommentView(LinearLayout lly_commnet, int position) {
        FactionDynamic oDynamic = datas.get(position);
        List<Comment> lstComment = oDynamic.lstComment;
        TextView tvw_show_all_comment =
            (TextView)((RelativeLayout)lly_commnet.getParent()).findViewById(R.id.tvw_show_all_comment);
        // The toggle appears only above 3 comments. With 3 or fewer, the children keep their
        // current visibility, which is VISIBLE right after fillComment inflates them.
        if (lstComment != null && lstComment.size() > SHOWCOMMENTLINE) {
            tvw_show_all_comment.setVisibility(View.VISIBLE);
            if (oDynamic.isShowAllComment) {
                tvw_show_all_comment.setText(mContext.getResources().getString(R.string.tip_pack_up));
            } else {
                tvw_show_all_comment.setText(mContext.getResources().getString(R.string.tip_to_view_more));
            }
            for (int i = 0; i < lly_commnet.getChildCount(); i++) {
                // i + 1 > 3 hides index 3 onward while collapsed. When expanded, every child is
                // made visible again.
                if (!oDynamic.isShowAllComment && i + 1 > SHOWCOMMENTLINE) {
                    lly_commnet.getChildAt(i).setVisibility(View.GONE);
                } else {
                    lly_commnet.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        } else {
            tvw_show_all_comment.setVisibility(View.GONE);
        }
    }

    /** 帖子 */
    private void fillTopic(int position, View convertView, ViewGroup parent) {
        FactionDynamic oDynamic = datas.get(position);
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if (PushMesUtil.notN(oDynamic.topicImageId) && !"-1".equals(oDynamic.topicImageId)) {
            String[] images = oDynamic.topicImageId.split(",");
            if (images.length == 1) {
                holder.ngw_topic.setVisibility(View.GONE);
                holder.ivw_topic.setVisibility(View.VISIBLE);
                holder.ivw_topic.isAutoScale = true;
                holder.ivw_topic.autoMaxWidth = screenWidth / 2;
                holder.ivw_topic.loadCircleImage(PushMesUtil.getStringNotNull(images[0]), PublicConst.Size.BIG_PIC);
                // The single id becomes the tag that onClick passes to forwordPicPlay, which opens
                // the picture viewer at index 0.
                holder.ivw_topic.setTag(images[0]);
            } else {
                holder.ngw_topic.setVisibility(View.VISIBLE);
                holder.ivw_topic.setVisibility(View.GONE);
                // The grid receives the whole comma-separated string, not the split array.
                holder.ngw_topic.setImage(oDynamic.topicImageId);
                holder.ngw_topic.setNineGridWidth(nineGridWidth);
                holder.ngw_topic.refreshView();
            }
        } else {
            holder.ngw_topic.setVisibility(View.GONE);
            holder.ivw_topic.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 描述简述 填充评评论区域
     * </p>
     * @param lly_commnet
     * @param position
     */
    private void fillComment(final LinearLayout lly_commnet, final int position) {
        FactionDynamic oDynamic = datas.get(position);
        final List<Comment> lstComments = oDynamic.lstComment;
        lly_commnet.removeAllViews();
        if (lstComments != null && lstComments.size() != 0) {
            for (final Comment comment : lstComments) {
                View view = mInflater.inflate(R.layout.item_faction_comment, null);// 创建子项
                // 布局
                CommentHolder holder = new CommentHolder(view);
                String toUserId = comment.getToUserId();
                String toUserName = comment.getToUserName();
                // Shown as a plain comment when there is no real target: toUserId is empty, "null"
                // or "1", or toUserName is empty or "null". Otherwise it is shown as a reply to
                // toUserName.
                if (TextUtils.isEmpty(toUserId) || "null".equals(toUserId) || toUserId.equals("1")
                    || TextUtils.isEmpty(toUserName) || toUserName.equals("null")) {
                    // String.valueOf keeps a null author from throwing, showing the text "null"
                    // instead.
                    holder.tvw_username.setText(new StringBuilder(String.valueOf(comment.getUserself())).append(":").toString());
                    holder.tvw_toUser.setVisibility(View.GONE);
                    String content =
                        new StringBuilder(String.valueOf(comment.getUserself())).append(":").append("<font color='#666666'>&nbsp;")
                            .append(comment.getContent()).append("</font>").toString();
                    holder.tvw_content.setText(Html.fromHtml(content));
                } else {
                    // Reply form: the author alone in tvw_username, the reply tip plus the
                    // coloured target name in tvw_toUser, and content that repeats author, tip and
                    // target before the grey body.
                    holder.tvw_username.setText(comment.getUserself());
                    String tip = mContext.getResources().getString(R.string.l_reply);
                    String strT =
                        new StringBuilder(tip).append("<font color='#0078B6'>").append(toUserName).append(":")
                            .append("</font>").toString();
                    holder.tvw_toUser.setVisibility(View.VISIBLE);
                    holder.tvw_toUser.setText(Html.fromHtml(strT));
                    String contetn =
                        new StringBuilder(String.valueOf(comment.getUserself())).append(tip).append(toUserName).append(":")
                            .append("<font color='#666666'>&nbsp;").append(comment.getContent()).append("</font>")
                            .toString();
                    holder.tvw_content.setText(Html.fromHtml(contetn));
                }

                // tag_first holds the row position and tag_second holds the Comment. sentComment
                // reads both from whichever of the four views was tapped.
                holder.item_faction_comment.setTag(R.id.tag_first, position);
                holder.item_faction_comment.setTag(R.id.tag_second, comment);
                holder.tvw_content.setTag(R.id.tag_first, position);
                holder.tvw_content.setTag(R.id.tag_second, comment);
                holder.tvw_username.setTag(R.id.tag_first, position);
                holder.tvw_username.setTag(R.id.tag_second, comment);
                holder.tvw_toUser.setTag(R.id.tag_first, position);
                holder.tvw_toUser.setTag(R.id.tag_second, comment);

                holder.item_faction_comment.setOnClickListener(this);
                holder.tvw_toUser.setOnClickListener(this);
                holder.tvw_username.setOnClickListener(this);
                holder.tvw_content.setOnClickListener(this);
                // Only the first id of the comma-separated picture list is loaded and used as the
                // tag, so tapping opens the viewer with that one picture.
                if (PushMesUtil.notN(comment.getCommentPic())) {
                    String[] comments = comment.getCommentPic().split(",");
                    holder.ivw_comment_pic.setVisibility(View.VISIBLE);
                    holder.ivw_comment_pic.loadCircleImage(PushMesUtil.getStringNotNull(comments[0]));
                    holder.ivw_comment_pic.setTag(comments[0]);

                    holder.ivw_comment_pic.setOnClickListener(this);
                }
                lly_commnet.addView(view);

                // The delete request's callbacks do nothing. The comment is already removed
                // locally before the request is sent, and nothing is restored if it fails.
                final EntityCallbackHandlerExtra entityHandler = new EntityCallbackHandlerExtra() {

                    @Override
                    public void onSuccess(int requestCode, ResultEntity re) {

                    }

                    @Override
                    public void onFailure(int requestCode, int errorCode) {

                    }

                    @Override
                    public void onFinish(int requestCode) {

                    }
                };

                // A separate dialog is built for each comment every time the row is filled. Its
                // only button deletes that comment.
                final BottomDialog bottomDialog = new BottomDialog(mContext);
                bottomDialog.setTxtOneText(mContext.getString(R.string.delete));
                bottomDialog.setTxtOneColorId(R.color.red);
                bottomDialog.onBtnOneListener(new BottomDialog.OnBtnClickListener() {
                    @Override
                    public void onClick() {
                        // Removes the comment from the dynamic's list and rebuilds all rows, then
                        // deletes the stored CommentDynamic whose rattingId equals the comment id,
                        // then asks the server to delete it. A storage exception is only logged
                        // and does not stop the server request.
                        lstComments.remove(comment);
                        FactionAdapter.this.notifyDataSetChanged();
                        DBUtil dbUtil = null;
                        try {
                            dbUtil = new DBUtil(mContext, CommentDynamic.class);
                            dbUtil.setFieldAccessible();
                            dbUtil.open(true);
                            dbUtil.delete("rattingId =" + comment.getId());
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        } finally {
                            // Closes the database even when opening or deleting threw.
                            if (dbUtil != null) {
                                dbUtil.close();
                            }
                        }
                        FactionService.delComment(mContext, DEL_FACTION_COMMENT, entityHandler, comment.getId());
                    }
                });
                View.OnLongClickListener onLongClickDel = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog opens only when the comment's author name equals the current
                        // user name. Returning true consumes the long press either way, so it is
                        // not also handled as a click.
                        String userself = comment.getUserself();
                        if (!TextUtils.isEmpty(userself)) {
                            if (comment.getUserself().equals(Common.getCurrentUserName())) {
                                bottomDialog.show();
                            }
                        }
                        return true;
                    }
                };
                holder.item_faction_comment.setOnLongClickListener(onLongClickDel);
                holder.tvw_content.setOnLongClickListener(onLongClickDel);
                holder.tvw_toUser.setOnLongClickListener(onLongClickDel);
                holder.tvw_username.setOnLongClickListener(onLongClickDel);
            }
        }
        showCommentView(lly_commnet, position);
    }

    private class CommentHolder {

        public CommentHolder(View view) {
            IOCUtils.inject(this, view);
        }

        /** 评论的用户 */
        @ViewInject(R.id.tvw_username)
        private TextView tvw_username;

        /** 回复的用户 */
        @ViewInject(R.id.tvw_toUser)
        private TextView tvw_toUser;

        /** 评论内容 */
        @ViewInject(R.id.tvw_content)
        private TextView tvw_content;

        /** 评论项布局 */
        @ViewInject(R.id.item_faction_comment)
        private RelativeLayout item_faction_comment;

        /** 评论的图片 */
        @ViewInject(R.id.ivw_comment_pic)
        private AsyImageView ivw_comment_pic;
    }

    private class ViewHolder {
        /**
         * Injected from one inflated item_faction_dynamics view and stored as that view's tag.
         * getView binds through it, and fillTopic fetches it back from the tag.
         */
        public ViewHolder(View view) {
            IOCUtils.inject(this, view);
        }

        @ViewInject(R.id.ivw_face)
        AsyImageView ivw_face;

        @ViewInject(R.id.ivw_topic)
        AsyImageView ivw_topic;

        @ViewInject(R.id.ivw_ico_type)
        ImageView ivw_ico_type;

        @ViewInject(R.id.ivw_course_pic)
        AsyImageView ivw_course_pic;

        @ViewInject(R.id.tvw_mooc_wook_count)
        TextView tvw_mooc_wook_count;

        @ViewInject(R.id.tvw_faction_name)
        TextView tvw_faction_name;

        @ViewInject(R.id.tvw_update_time)
        TextView tvw_update_time;

        @ViewInject(R.id.tvw_favorite_content)
        TextView tvw_favorite_content;

        @ViewInject(R.id.tvw_course_title)
        TextView tvw_course_title;

        @ViewInject(R.id.tvw_course_view_count)
        TextView tvw_course_view_count;

        @ViewInject(R.id.tvw_praise_num)
        TextView tvw_praise_num;

        @ViewInject(R.id.rly_acclaim)
        RelativeLayout rly_acclaim;

        @ViewInject(R.id.rly_comment_acclaim)
        RelativeLayout rly_comment_acclaim;

        @ViewInject(R.id.tvw_acclaim)
        TextView tvw_acclaim;

        @ViewInject(R.id.lly_commnet)
        LinearLayout lly_commnet;

        @ViewInject(R.id.view_line)
        View view_line;

        @ViewInject(R.id.rly_comment)
        RelativeLayout rly_comment;

        @ViewInject(R.id.rly_course)
        RelativeLayout rly_course;

        @ViewInject(R.id.rly_topic)
        RelativeLayout rly_topic;

        @ViewInject(R.id.tvw_show_all_comment)
        TextView tvw_show_all_comment;

        @ViewInject(R.id.ivw_case_play)
        ImageView ivw_case_play;

        @ViewInject(R.id.lly_count)
        LinearLayout lly_count;

        @ViewInject(R.id.lly_moocweek)
        LinearLayout lly_moocweek;

        @ViewInject(R.id.ngw_topic)
        NineGridWidget ngw_topic;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvw_faction_name:
            case R.id.ivw_face:
                // The circle page opens only when the fragment is hosted by some other activity.
                // Inside SFactionDynamicActivity, taps on the avatar and name do nothing.
                if (!(factionFragment.getActivity() instanceof SFactionDynamicActivity)) {
                    FactionDynamic oDynamic = (FactionDynamic)v.getTag();
                    Intent intent = new Intent(mContext, SFactionDynamicActivity.class);
                    intent.putExtra("intent.extra.faction.id", oDynamic.shareCircleId);
                    intent.putExtra("intent.extra.faction.name", oDynamic.shareCircleName);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.ivw_topic:
                // The tag is a single image id, so the viewer opens with one picture at position
                // 0.
                forwordPicPlay(v.getTag().toString(), 0);
                break;
            case R.id.tvw_username:
            case R.id.item_faction_comment:
            case R.id.tvw_content:
            case R.id.tvw_toUser:
                sentComment(v);
                break;
            case R.id.ivw_comment_pic:
                forwordPicPlay(v.getTag().toString(), 0);
                break;
            case R.id.rly_course:
                // Permission checks and the choice of target screen happen in forwordResouse.
                FactionDynamic oDynamic = (FactionDynamic)v.getTag();
                forwordResouse(oDynamic);
                break;
            case R.id.rly_comment:
                AcclaimComment ac = (AcclaimComment)v.getTag();
                // Opens the shared popup for this row. Its Comment and Acclaim callbacks in
                // initListener receive the same AcclaimComment.
                pop.showPopupWindow(v, ac);
                break;
            case R.id.tvw_show_all_comment:
                AcclaimComment oAcclaimComment = (AcclaimComment)v.getTag();
                FactionDynamic fd = oAcclaimComment.fd;
                // Flips the expanded flag on the dynamic and re-applies visibility on this row's
                // comment list without rebuilding any row. When the list collapses, the fragment
                // scrolls so the row's top is back in view.
                fd.isShowAllComment = fd.isShowAllComment ? false : true;
                this.datas.set(oAcclaimComment.pos, fd);
                showCommentView((LinearLayout)((RelativeLayout)v.getParent()).findViewById(R.id.lly_commnet),
                    oAcclaimComment.pos);
                if (!fd.isShowAllComment) {
                    factionFragment.setSelectionFromTop(oAcclaimComment.pos);
                }
                break;
        }

    }

    /**
     * <p>
     * 描述简述 评论
     * </p>
     * @param v
     */
    private void sentComment(View v) {

        final Comment comment = (Comment)v.getTag(R.id.tag_second);
        if (Common.getCurrentUserName().equals(comment.getUserself())) {
            PublicUtil.showToast(mContext, mContext.getResources().getString(R.string.l_no_reply));
        } else {
            comment.setPos(PublicUtil.parseInt(PublicUtil.getStringNotNull(v.getTag(R.id.tag_first)), -1));
            listener.onReplyClick(comment);
        }
    }

    private void initListener() {
        // Connects the shared popup to the adapter. Comment starts a reply to the dynamic itself,
        // and Acclaim toggles the current user's acclaim on the tapped row.
        pop.setOnPopupListener(new CustomFcaCommentPopWindow.PopupListener() {

            @Override
            public void Comment(View v, AcclaimComment ac) {
                // A new, empty Comment carries only the row position. This tells the listener the
                // reply targets the dynamic rather than an existing comment.
                Comment comment = new Comment();
                comment.setPos(ac.pos);
                listener.onReplyClick(comment);
            }

            @Override
            public void Acclaim(View v, AcclaimComment ac) {
                if (ac != null) {
                    FactionDynamic fd = ac.fd;
                    // Toggles isParaise between ACCLAIM and ACCLAIM_NO and removes or prepends the
                    // user's name to match. The acclaim listener is told before the rows are
                    // rebuilt.
                    if (fd.isParaise == CirclePublicConst.ACCLAIM) {
                        fd.isParaise = CirclePublicConst.ACCLAIM_NO;
                        fd.praiseUserCN = delAcclaim(fd.praiseUserCN);
                    } else {
                        fd.isParaise = CirclePublicConst.ACCLAIM;
                        fd.praiseUserCN = addAcclaim(fd.praiseUserCN);
                    }
                    onAcclaimListener.acclaim(ac);
                    // fd is the same object already held in datas, so this set keeps the position
                    // mapping unchanged. notifyDataSetChanged then clears the cache so the new
                    // acclaim names appear.
                    datas.set(ac.pos, fd);
                    FactionAdapter.this.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * <p>
     * 描述简述 转图片
     * </p>
     * @param image 拼接图片路径 名称以,分割
     * @param pos 顺序
     */
    private void forwordPicPlay(String image, int pos) {
        Intent intent = new Intent();
        intent.setClass(mContext, PicPlayActivity.class);
        String[] images = image.split(",");
        ArrayList<String> lstData = new ArrayList<String>();
        for (String s : images) {
            lstData.add(s);
        }
        intent.putStringArrayListExtra("url", lstData);
        intent.putExtra("pos", pos);
        mContext.startActivity(intent);
    }

    /**
     * <p>
     * 描述简述 设置回调
     * </p>
     * @param lsnr
     */
    public void setOnReplyClickListener(OnReplyClickListener lsnr) {
        listener = lsnr;
    }

    /**
     * <p>
     * 描述简述 设置回调
     * </p>
     * @param lsnr
     */
    public void setOnAcclaimListener(OnAcclaimListener lsnr) {
        onAcclaimListener = lsnr;
    }

    /**
     * <p>
     * 描述简述 转到资源
     * </p>
     * @param oDynamic
     */
    private void forwordResouse(FactionDynamic oDynamic) {
        if (oDynamic == null || (oDynamic.purview == 0 && (10 == oDynamic.courseType
            || 12 == oDynamic.courseType || 11 == oDynamic.courseType || 15 == oDynamic.courseType))) {
            PublicUtil.showToast(mContext, mContext.getString(R.string.l_no_popedom));
            return;
        }

        if (oDynamic.purview == 0
            && 16 == oDynamic.courseType) {
            PublicUtil.showToast(mContext, mContext.getString(R.string.l_cases_cancel_publish));
            return;
        }

        Course c = null;
        Intent intent = null;
        // Types 15, 16 and 17 open their own detail activities with id extras. Types 10, 12 and 11
        // are wrapped in a Course. Any other type shows tip_check_pc.
        if (15 == oDynamic.courseType) {
            intent = new Intent(mContext, BookDetailActivity.class);
            intent.putExtra("intent_extra_book_id", oDynamic.courseId);
            mContext.startActivity(intent);
        } else if (16 == oDynamic.courseType) {
            intent = new Intent(mContext, CaseDetailActivity.class);
            intent.putExtra("intent_extra_case_id", oDynamic.courseId);
            mContext.startActivity(intent);
        } else if (17 == oDynamic.courseType) {
            intent = new Intent(mContext, MoocCourseDetailActivity.class);
            intent.putExtra("intent_extra_mooc_task_id", oDynamic.il_moocClazzId);
            // The course id is stored as a long extra, so the receiving screen has to read it with
            // getLongExtra.
            intent.putExtra("intent_extra_mooc_course_id", (long)oDynamic.courseId);
            intent.putExtra("intent_extra_course_name", oDynamic.courseName);
            intent.putExtra("intent_extra_mooc_title", oDynamic.il_moocClazzName);
            intent.putExtra("intent_extra_is_from_home", true);
            mContext.startActivity(intent);
        } else {
            // Types 10, 12 and 11 map to Course(1), Course(3) and Course(2) and to the course,
            // video and topic detail screens. c stays null for any other type.
            if (10 == oDynamic.courseType) {
                c = new Course(1);
                intent = new Intent(mContext, CourseDetail.class);
            } else if (12 == oDynamic.courseType) {
                c = new Course(3);
                intent = new Intent(mContext, VideoDetail.class);
            } else if (11 == oDynamic.courseType) {
                c = new Course(2);
                intent = new Intent(mContext, TopicDetailActivity.class);
            }
            if (c != null) {
                c.setId(oDynamic.courseId);
                c.setTitle(oDynamic.courseName);
                intent.putExtra("course", c);
                mContext.startActivity(intent);
            } else {
                PublicUtil.showToast(mContext, mContext.getResources().getString(R.string.tip_check_pc));
            }
        }

    }

    /**
     * <p>
     * 描述简述 添加点赞人员,添加到最前面
     * </p>
     * @param targer 加入点赞参数
     * @return String 拼接名称
     */
    private String addAcclaim(String targer) {
        String username = Session.getSession().getUserInfo().getW3HuaweiAccount();
        if (!PushMesUtil.isN(username)) {
            if (!PushMesUtil.isN(targer)) {
                String[] acclaims = targer.split(",");
                StringBuffer sbf = new StringBuffer();
                sbf.append(username).append(",");
                for (String s : acclaims) {
                    sbf.append(s).append(",");
                }
                // Drops the single trailing comma added by the loop. For "me,a,b," this yields
                // "me,a,b".
                targer = !PushMesUtil.isN(sbf.toString()) ? sbf.substring(0, sbf.length() - 1) : "";
            } else {
                targer = username;
            }
        }
        return targer;
    }

    /**
     * <p>
     * 描述简述 删除点赞人员
     * </p>
     * @param targer 点赞人员参数
     * @return String 拼接名称
     */
    private String delAcclaim(String targer) {
        String username = Session.getSession().getUserInfo().getW3HuaweiAccount();
        if (!PushMesUtil.isN(username)) {
            if (!PushMesUtil.isN(targer)) {
                String[] acclaims = targer.split(",");
                StringBuffer sbf = new StringBuffer();
                for (String s : acclaims) {
                    if (!username.equals(s)) {
                        sbf.append(s).append(",");
                    }
                }
                // When every entry matched, the buffer is empty and the result is "". Otherwise
                // the trailing comma is dropped.
                targer = !PushMesUtil.isN(sbf.toString()) ? sbf.substring(0, sbf.length() - 1) : "";
            } else {
                targer = username;
            }
        }
        return targer;
    }

    /** 从缓存中获取数据 */
    private View getViewToCache(int pos) {
        View iView = null;
        if (lstCache == null || lstCache.size() == 0) {
            return iView;
        }
        for (Cache oCache : lstCache) {
            if (pos == oCache.pos) {
                iView = oCache.view;
                break;
            }
        }
        return iView;
    }

    /**
     * Pairs a row position with the view built for it. Entries are added only at the end of
     * getView's binding path.
     */
    class Cache {
        int pos;

        View view;
    }

    /**
     * Carries a row's position in datas together with its dynamic. The popup callbacks and the
     * show-all toggle use pos to write the changed dynamic back and to scroll the list.
     */
    public class AcclaimComment {

        public AcclaimComment(int pos, FactionDynamic fd) {
            this.pos = pos;
            this.fd = fd;
        }

        public int pos;

        public FactionDynamic fd;

    }
}
