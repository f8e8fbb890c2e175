/*
 * Shows a course's comment list inside the class detail screen and lets the user post a new
 * comment or reply to an existing one. A pull-to-refresh calls loadData, which asks
 * MoocClassService for a page. Callback c converts that page and either fills the adapter or shows
 * the empty footer, and it also writes the total count in red. Tapping the send bar or the empty
 * footer, or a call to replyComment, sets isComment and moocComment and then opens
 * SentCommentAcitvity with request code 17. onActivityResult either keeps a draft or sends it
 * through getArgs and sentComment, whose callback r shows a toast with the outcome and reloads the
 * list.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.SentCommentAcitvity;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.MoocClassDetailActivity;
import huawei.ilearning.apps.mooc.adapter.CommentListAdapter;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocCommentEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCommentNewEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情评论碎片
 */
public class MoocCommentFragment extends BasicFragment implements View.OnClickListener
{
    /**
     * Host activity, set by the cast in onAttach. It serves as the adapter's reply listener and as
     * the context for every toast.
     */
    private MoocClassDetailActivity attachActivity;
    @ViewInject(R.id.listview)
    private ListView mListView;
    /**
     * Request code passed with each list load; callback c never checks it.
     */
    private static final int GET_COMMENT_LIST = 35;
    /**
     * Request code for a reply to an existing comment.
     */
    private static final int REPLY_COMMENT = 36;
    /**
     * Request code for a new top-level comment on the course. Callback r compares against it, but
     * both branches pick the same text.
     */
    private static final int REPLY_COMMENT_NONE = 37;
    @ViewInject(R.id.lly_sent_comment)
    private LinearLayout lly_sent_comment;
    @ViewInject(R.id.btn_mooc_comment_reply)
    private Button btn_mooc_comment_reply;
    private View emptyView;
    @ViewInject(R.id.rl_item_container_empty)
    private RelativeLayout rl_item_container_empty; // 无评论
    @ViewInject(R.id.emptyRange)
    private View emptyRange; // 无评论点击事件区间
    @ViewInject(R.id.emptyTxt)
    private TextView emptyTxt;
    /**
     * classId and courseId must be set through their setters before onCreateView, because the
     * first refresh is started there.
     */
    private int classId;
    private long courseId;
    private CommentListAdapter commentAdapter;
    private List<MoocCommentEntity> comments;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshView;
    /**
     * Page count that c.onSuccess computes and c.onFinish hands to the refresh view.
     */
    private int totalPage;
    /**
     * The comment being replied to, set by replyComment and read by getArgs. It is cleared after
     * every send and whenever a top-level comment is started.
     */
    private MoocCommentEntity moocComment;
    // 是否评论课程
    private boolean isComment = false;
    /**
     * postId, rattingId and isType are the reply arguments filled by getArgs; a top-level comment
     * does not use them.
     */
    private long postId;
    private long rattingId;
    private int isType;
    private Intent intent;
    /**
     * Draft text returned with SAVE_COMMENT and put back into the editor on its next opening. It
     * is emptied after a send.
     */
    private String sComment;
    private Comment comment;
    /**
     * The text actually sent, taken from the Comment returned with SENT_COMMENT.
     */
    private String content;
    @ViewInject(R.id.txv_comment_count)
    private TextView tvw_reply_count;
    /**
     * The same set is passed to every conversion in c and is emptied only on a pull-to-refresh, so
     * whatever the conversion records in it carries over between loads until then.
     */
    HashSet<String> sections = new HashSet<String>();
    
    /** 设置班级ID */
    public void setClassId(int classId) {
        this.classId = classId;
        
    }
    
    /** 设置微课ID */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if any other activity hosts this fragment.
        attachActivity = (MoocClassDetailActivity)activity;
    }
    
    @Override
    public void initData() {
        comments = new ArrayList<MoocCommentEntity>();
        commentAdapter = new CommentListAdapter(getActivity(), comments);
        commentAdapter.setOnReplyClickListener(attachActivity);
        mListView.setAdapter(commentAdapter);
        // Loading is driven through refresh; load-more is switched off on the view.
        refreshView.setLoadable(false);
        // This refresh is requested before initListener installs the pull listener, and
        // initListener requests another one afterwards.
        refreshView.executeRefresh();
        initListener();
    }
    
    /** 加载评论列表 */
    @Override
    public void loadData(int i) {
        try {
            // i is the page number from loadingFirstPage or loadingNextPage. The answer arrives in
            // callback c.
            MoocClassService.getMoocCommentsListV2(mContext, GET_COMMENT_LIST, c, classId, courseId, i, commentAdapter.getPageSize());
        }
        catch (Exception e) {
            LogUtils.e(e.toString());
            // Stops the spinner here, since no callback will follow a failed call.
            refreshView.onRefreshOrLoadComplete();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mooc_comment_fragment, null);
        // Must run before initFooter and initData, because both use the injected mListView and
        // refreshView.
        IOCUtils.inject(this, view);
        // 初始化空视图项目
        initFooter();
        // initFooter runs first so the footer is added before initData calls setAdapter, an order
        // that older ListView versions require.
        initData();
        return view;
    }
    
    public void initFooter() {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_footer_empty, null);
        // Rebinds the three empty-state fields to the footer's views, replacing what injection
        // set. Showing, hiding and clicks therefore act on the footer.
        rl_item_container_empty = (RelativeLayout)emptyView.findViewById(R.id.rl_item_container_empty);
        emptyRange = emptyView.findViewById(R.id.emptyRange);
        emptyTxt = (TextView)emptyView.findViewById(R.id.emptyTxt);
        Drawable drawable = getResources().getDrawable(R.drawable.sofast);
        emptyTxt.setText(getResources().getString(R.string.l_no_discuss));
        // setCompoundDrawables draws with the drawable's own bounds; without setBounds the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyTxt.setCompoundDrawables(drawable, null, null, null);
        mListView.addFooterView(emptyView);
    }
    
    private void initListener() {
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {
            
            @Override
            public void onRefresh() {
                // Emptied before the first page loads, so conversion starts fresh.
                sections.clear();
                loadData(commentAdapter.loadingFirstPage());
            }
            
            @Override
            public void onLoadMore() {
                loadData(commentAdapter.loadingNextPage());
            }
        });
        refreshView.executeRefresh();
        // Both footer areas start a top-level comment.
        rl_item_container_empty.setOnClickListener(new CommentListener());
        emptyRange.setOnClickListener(new CommentListener());
        // The send bar is handled by this fragment's own onClick.
        lly_sent_comment.setOnClickListener(this);
    }
    
    /**
     * 评论提交回调类
     */
    EntityCallbackHandlerExtra r = new EntityCallbackHandlerExtra() {
        
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            // On success the list is reloaded so the new comment appears.
            if (re.flag == ResultType.SUCCESS.code) {
                String currentStr = null;
                if (requestCode == REPLY_COMMENT_NONE) {
                    currentStr = LanguageInfo.l_discuss_success[LanguageInfo.CURRENT_LANGUAGE_INDEX];
                }
                else {
                    currentStr = LanguageInfo.l_discuss_success[LanguageInfo.CURRENT_LANGUAGE_INDEX];
                }
                PublicUtil.squareToast(attachActivity, currentStr, null, Toast.LENGTH_SHORT).show();
                // 载入现有页
                refreshView.executeRefresh();
            }
            else if (re.flag == 2) {
                // A flag of 2 gets the l_mooc_class_not_start text instead of the generic failure.
                PublicUtil.squareToast(attachActivity, getString(R.string.l_mooc_class_not_start), null, Toast.LENGTH_SHORT).show();
            }
            else {
                String defaultStr = null;
                if (requestCode == REPLY_COMMENT_NONE) {
                    defaultStr = LanguageInfo.l_discuss_failed[LanguageInfo.CURRENT_LANGUAGE_INDEX];
                }
                else {
                    defaultStr = LanguageInfo.l_discuss_failed[LanguageInfo.CURRENT_LANGUAGE_INDEX];
                }
                PublicUtil.squareToast(attachActivity, defaultStr, null, Toast.LENGTH_SHORT).show();
            }
            // Ends the spinner in every branch.
            refreshView.onRefreshOrLoadComplete();
        }
        
        @Override
        public void onFinish(int requestCode) {
        }
        
    };
    
    /**
     * 评论获取回调类
     */
    EntityCallbackHandlerExtra c = new EntityCallbackHandlerExtra() {
        
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            List<MoocCommentNewEntity> tempList = new ArrayList<MoocCommentNewEntity>();
            
            tempList = re.getList(MoocCommentNewEntity.class);
            // Conversion happens before the flag is checked, and comments is replaced by the
            // converted list.
            comments = MoocCommentNewEntity.converMoocCommentEntity(tempList, sections);
            
            // 分页用
            totalPage = (re.totalCount / commentAdapter.getPageSize() + (re.totalCount % commentAdapter.getPageSize() == 0 ? 0 : 1));
            // totalPage above is a ceiling division: totalCount 25 with page size 10 gives 2 + 1 =
            // 3, while 20 gives 2 + 0 = 2.
            if (re.flag == ResultType.SUCCESS.code) {
                // A null or empty result shows the empty footer and removes dividers. The adapter
                // is not touched, so rows shown earlier stay in place.
                if (comments == null || comments.size() == 0) {
                    showEmptyView();
                    mListView.setDividerHeight(0);
                    
                }
                else {
                    
                    hidenEmptyView();
                    mListView.setDividerHeight(1);
                    
                    commentAdapter.refresh(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            }
            else {
                // A non-success flag only shows a toast; the list and empty state stay as they
                // were.
                showToast(getResources().getString(R.string.l_get_data_failure));
            }
            
            refreshView.onRefreshOrLoadComplete();
        }
        
        @Override
        public void onFinish(int requestCode) {
            // Gives the refresh view the adapter's current page and totalPage, so its paging state
            // matches what was loaded.
            refreshView.onRefreshOrLoadComplete(commentAdapter.getCurrentPage(), totalPage);
        }
        
        @Override
        public void onSuccess(int requestCode, String jsonResult) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject totalJson = jsonObject.optJSONObject("item");
                // A failed answer has no item, so there is no count to show.
                if (totalJson == null) {
                    return;
                }
                // optString returns an empty string when the key is missing, so the label then
                // reads "()".
                String countString = totalJson.optString("totalCount");
                SpannableString wordtoSpan = new SpannableString("(" + countString + ")");
                // The whole text, brackets included, is coloured red.
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                        0,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvw_reply_count.setText(wordtoSpan);
                
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code onClickComment uses to open the editor.
        if (requestCode == 17) {
            // SAVE_COMMENT keeps the draft only and sends nothing.
            if (resultCode == SentCommentAcitvity.SAVE_COMMENT) {
                sComment = data.getStringExtra("intent_comment_content");
            }
            else if (resultCode == SentCommentAcitvity.SENT_COMMENT) {
                Comment comment = (Comment)data.getSerializableExtra("intent_comment");
                // Must run before sentComment to fill content and, for a reply, the reply
                // arguments.
                getArgs(comment);
                sentComment(comment);
            }
        }
    }
    
    public void getArgs(Comment comment) {
        if (comment != null) {
            // A null comment leaves content as it was.
            content = comment.getSaveCommentContext();
        }
        
        if (!isComment) {
            // Requires moocComment to be set, which replyComment does. When the target's isType is
            // 1, postId is 0; otherwise it is the topic id. Every reply is sent with isType 2.
            postId = moocComment.isType == 1 ? 0 : moocComment.getTopicId();
            rattingId = moocComment.getRattingId();
            isType = 2;
        }
    }
    
    public void sentComment(Comment comment) {
        try {
            // A top-level comment is sent with type 1 and null rating and post ids; a reply passes
            // the values from getArgs.
            if (isComment) {
                // 调用评论服务
                MoocClassService.replyMoocComment(mContext, REPLY_COMMENT_NONE, r, classId, courseId, null, null, 1, content, currentUserAccount);
            }
            else {
                // 调用回复服务
                MoocClassService.replyMoocComment(mContext, REPLY_COMMENT, this.r, classId, courseId, rattingId, postId, isType, content, currentUserAccount);
            }
        }
        catch (Exception e) {
            // On an exception r is never called, so only this toast tells the user and the list is
            // not reloaded.
            LogUtils.d(e.toString());
            String defaultStr = null;
            if (isComment) {
                defaultStr = LanguageInfo.l_discuss_failed[LanguageInfo.CURRENT_LANGUAGE_INDEX];
            }
            else {
                defaultStr = LanguageInfo.l_discuss_failed[LanguageInfo.CURRENT_LANGUAGE_INDEX];
            }
            PublicUtil.squareToast(attachActivity, defaultStr, null, Toast.LENGTH_SHORT).show();
        }
        // Reset after every attempt, whether it succeeded or failed. Until a click or replyComment
        // sets a mode, state is reply mode with no target and an empty draft.
        this.comment = null;
        moocComment = null;
        isComment = false;
        sComment = "";
    }
    
    // 评论事件监听器
    private class CommentListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 描述：无评论界面弹出评论框点击评论区
                case R.id.emptyRange:
                case R.id.rl_item_container_empty:
                    // Starts a top-level comment; dropping comment makes onClickComment build a
                    // new Comment.
                    isComment = true;
                    comment = null;
                    moocComment = null;
                    onClickComment();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 功能简述:无评论 内容区域不显示 <br/>
     */
    private void showEmptyView() {
        rl_item_container_empty.setVisibility(View.VISIBLE);
    }
    
    /**
     * 功能简述:有评论，隐藏无评论内容 <br/>
     */
    private void hidenEmptyView() {
        rl_item_container_empty.setVisibility(View.GONE);
    }
    
    public void replyComment(MoocCommentEntity comment) {
        // Entry point for replying to a given comment: it sets the target and reply mode, then
        // opens the editor.
        this.moocComment = comment;
        this.isComment = false;
        onClickComment();
    }
    
    /** 界面评论跳转 */
    private void onClickComment() {
        // The intent and the comment are created once and reused on later openings until cleared.
        if (this.intent == null) {
            this.intent = new Intent();
        }
        if (this.comment == null) {
            this.comment = new Comment();
        }
        
        // Restores any draft saved through SAVE_COMMENT.
        this.comment.setSaveCommentContext(this.sComment);
        // Only a reply with a target passes that target's account to the editor.
        if (!this.isComment && this.moocComment != null) {
            this.comment.setUserself(this.moocComment.getW3HuaweiAccount());
        }
        
        this.intent.setClass(getActivity(), SentCommentAcitvity.class);
        this.intent.putExtra("intent_comment", this.comment);
        // The editor's answer comes back in onActivityResult with code 17.
        this.startActivityForResult(this.intent, 17);
        
    }
    
    /**
     * Both the annotation and initListener route the send bar here. v is not inspected, so any
     * view using this listener starts a top-level comment.
     */
    @OnClick(value = { R.id.lly_sent_comment })
    @Override
    public void onClick(View v) {
        this.isComment = true;
        this.comment = null;
        this.moocComment = null;
        onClickComment();
    }
}
