/*
 * Runs the comments tab of a course detail screen: a pull-to-refresh list of comments, a header
 * with the average score, an empty-state footer, like and dislike toggles, and a star-rating
 * dialog. List pages are requested through the shared biz object, and their results come back as
 * broadcasts. MyDataReceiver repackages each broadcast into a Message for mHandler, which stores
 * the latest CommentDetail, redraws the counts and fills the adapter. Like and dislike taps only
 * change the local fields i_honour and i_devalue; requestddRatting sends the difference from the
 * server's state when the fragment is destroyed. Writing a comment goes through
 * SentCommentAcitvity with request code 17, while rating submission uses its own CoursesBizImpl
 * whose results arrive through the QueryListener callbacks.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.impl.CoursesBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.CommentDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.customwidget.RatingBarEx;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for the rating row, the header score button and the dialog submit
 * area, and as the QueryListener for the rating request started in submitRating.
 */
public class CommentFragment extends Fragment implements View.OnClickListener, HttpProvider.QueryListener
{
    /**
     * Value of msg.what for a comment-list broadcast forwarded to mHandler.
     */
    public static final int COMMENT_LIST = 20;
    
    /**
     * Value of msg.what for a comment-submit broadcast; mHandler closes the wait dialog and then
     * refreshes the list or shows the error.
     */
    public static final int COMMENT_SUBMIT = 18;
    
    /**
     * Handled by mHandler to redraw only the comment icon and count, and only when oCommentDetail
     * is already set.
     */
    private static final int COMMENT_IMG_SHOW = 16;
    
    private CourseDetailBaseActivity attachActivity;
    private ListView mListView;
    // 提交评论之后 对comment comment_detail进行替换
    private CommentDetail oCommentDetail;
    private MyDataReceiver mDataReceiver;
    private CoursesBiz biz;
    
    private ImageView imgComment;
    private Intent intent;
    
    private Comment comment;
    private CommentAdapter mCommentAdapter;
    private TextView txv_comment;
    
    private RelativeLayout rl_item_container;
    private TextView tv_score;
    private TextView tv_number;
    private Button btn_comment_submit;
    private PullToRefreshView refreshView;
    private Dialog commentDialog;
    private Dialog waitDialog;
    private RatingBarEx ratingBar;
    private TextView tv_score_dialog;
    private RelativeLayout rl_submit;
    private static final int QUERY_FLAG_SUBMIT_RATING = 0x123;
    private LinearLayout lly_sent_comment;
    private ImageView ivw_honour;
    private ImageView ivw_devalue;
    private LinearLayout lly_devalue;
    private TextView tvw_devalue;
    /**
     * Local like state, either 0 or 1 and clamped so it never goes below 0; it is compared with
     * the server's getUserAcclaim to work out both the displayed count and the change sent on
     * destroy.
     */
    int i_honour = 0;
    /**
     * True while the like icon is shown as active; each tap on lly_honour flips it after that
     * branch has run.
     */
    boolean b_honour = false;
    /**
     * Dislike counterpart of i_honour, compared with getUserTrample.
     */
    int i_devalue = 0;
    boolean b_devalue = false;
    private LinearLayout lly_honour;
    private RelativeLayout rl_item_container_empty;
    private TextView emptyTxt;
    private TextView tvw_honour_tip;
    private TextView tvw_devalue_tip;
    private static final int VALUE_HAS_USER_RATING = 1;

    private static final int VALUE_NO_USER_RATING = 0;

    LinearLayout lly_rating;
    
    ImageView icon_rating;
    
    private TextView tv_rating_extra;
    
    private TextView tvw_honour;
    
    private View emptyRange;
    
    private View emptyView;
    
    private View headView;
    
    /**
     * Total comment count taken from the action_totalCount extra of the list broadcast and shown
     * next to the comment icon.
     */
    int totalCount = 0;
    
    /**
     * Unsent draft text returned by SentCommentAcitvity with SAVE_COMMENT; it is handed back on
     * the next open and cleared after sentComment issues a request.
     */
    private String sComment = "";
    
    /**
     * Set false in onResume and true in onPause; showHeader checks it so the header block is not
     * revealed while the fragment is paused.
     */
    private boolean isFragmentPaused;
    
    InputMethodManager imm;
    
    /**
     * Starts listening as soon as it is constructed, because its constructor registers itself;
     * onDestroy unregisters it.
     */
    CourseDetailFinishReceiver receiver;
    
    /**
     * Lets the host receive each fresh CommentDetail, so it can fill the course header whenever
     * updateUserData runs.
     */
    public interface ICommentListener
    {
        public void fillCommentCourse(CommentDetail detail);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must be a CourseDetailBaseActivity; its course field is read for the category
        // and id throughout this class.
        attachActivity = (CourseDetailBaseActivity) activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Built before inflating the views; getActivity() is already available here because
        // onAttach has run.
        receiver = new CourseDetailFinishReceiver();
        View view = inflater.inflate(R.layout.course_comment_fragment_page,
                container, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
        mListView = (ListView) view.findViewById(R.id.listview);
        RelativeLayout rly_honour = (RelativeLayout) view.findViewById(R.id.rly_honour);
        RelativeLayout rly_devalue = (RelativeLayout) view.findViewById(R.id.rly_devalue);
        lly_rating = (LinearLayout) view.findViewById(R.id.lly_rating);
        icon_rating =(ImageView)view.findViewById(R.id.icon_rating); 
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        txv_comment = (TextView) view.findViewById(R.id.txv_comment);
        tv_rating_extra = (TextView)view.findViewById(R.id.tv_rating_extra); 
        lly_sent_comment = (LinearLayout) view.findViewById(R.id.lly_sent_comment);
 
        // Category 16 swaps the dislike block for the rating row, and that row opens the rating
        // dialog through onClick; every other category keeps the dislike block and leaves the
        // rating row hidden.
        if(attachActivity.course.getCategory()==16){
            rly_devalue.setVisibility(View.GONE);
            lly_rating.setVisibility(View.VISIBLE);
            lly_rating.setOnClickListener(this);
        }else{
            lly_rating.setVisibility(View.GONE);
            rly_devalue.setVisibility(View.VISIBLE);
        }

        rly_honour .setVisibility(View.VISIBLE);		
        tvw_honour = (TextView) view.findViewById(R.id.tvw_honour);
        tvw_devalue = (TextView) view.findViewById(R.id.tvw_devalue);
        tvw_honour_tip = (TextView) view.findViewById(R.id.tvw_honour_tip);
        tvw_devalue_tip = (TextView) view.findViewById(R.id.tvw_devalue_tip);
        ivw_honour = (ImageView) view.findViewById(R.id.ivw_honour);
        ivw_devalue = (ImageView) view.findViewById(R.id.ivw_devalue);
        lly_honour = (LinearLayout) view.findViewById(R.id.lly_honour);
        lly_devalue = (LinearLayout) view.findViewById(R.id.lly_devalue);
        
        // The adapter starts with no data; mHandler fills it through refresh() on each
        // COMMENT_LIST message.
        mCommentAdapter = new CommentAdapter(getActivity(), null);
        // Both icons start in their inactive look; initUserZanAndCaiNum switches one to active
        // after the first load if the server says the user already voted.
        ivw_honour.setBackgroundResource(R.drawable.honour_light);
        ivw_devalue.setBackgroundResource(R.drawable.devalue_light);
        
        // The header and footer are added before mListView.setAdapter, which older platform
        // versions require of addHeaderView and addFooterView.
        initHeaderView();
        initEmptyView();
        initCommentDialog();
        mListView.setAdapter(mCommentAdapter);
        imm = ((InputMethodManager) attachActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Fixed "+1" labels that float up during the like and dislike animations.
        tvw_honour_tip.setText("+1");
        tvw_devalue_tip.setText("+1");
        initListener();
        return view;
    }
    
    private void initEmptyView()
    {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_footer_empty, null);
        rl_item_container_empty = (RelativeLayout) emptyView.findViewById(R.id.rl_item_container_empty);
        emptyRange = emptyView.findViewById(R.id.emptyRange);
        emptyTxt = (TextView) emptyView.findViewById(R.id.emptyTxt);
        Drawable drawable = getResources().getDrawable(R.drawable.sofast);
        emptyTxt.setText(getResources().getString(R.string.l_no_discuss));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyTxt.setCompoundDrawables(drawable,null,null,null);
        // The footer always stays in the list; showEmptyView and hidenEmptyView only toggle the
        // visibility of its inner container.
        mListView.addFooterView(emptyView);
        
    }
    
    private void initHeaderView()
    {
        headView =  LayoutInflater.from(getActivity()).inflate(R.layout.comment_header, null) ;
        rl_item_container = (RelativeLayout) headView.findViewById(R.id.rl_item_container);
        
        tv_score = (TextView) headView.findViewById(R.id.tv_score);
        tv_number = (TextView) headView.findViewById(R.id.tv_number);
        
        btn_comment_submit = (Button) headView.findViewById(R.id.btn_comment_submit);
        btn_comment_submit.setOnClickListener(this);
        
        mListView.addHeaderView(headView);
        
        // The score header starts hidden; CourseDetailFinishReceiver shows it only when the course
        // broadcast reports action_isRatting equal to 1.
        hidenHeader();
    }
    
    private void initCommentDialog()
    {
        // Builds the rating dialog once and reuses it; its content width is 80% of the screen, for
        // example 1080 px wide gives 864 px.
        commentDialog = new Dialog(getActivity(), R.style.dialog);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.8);
        View dView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rating, null);
        ratingBar = (RatingBarEx) dView.findViewById(R.id.ratingBar);
        tv_score_dialog = (TextView) dView.findViewById(R.id.tv_score_dialog);
        tv_score_dialog.setText("0");
        rl_submit = (RelativeLayout) dView.findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(this);
        // Submit starts disabled because the rating bar starts at 0; setRatingBarClickable enables
        // it once a star is chosen.
        rl_submit.setClickable(false);
        
        commentDialog.setContentView(dView, lp);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Re-checks the submit state and the score label on every rating change.
                setRatingBarClickable();
            }
        });
    }
    
    /**
     * 方法描述：submit是否可点击
     * @return void
     */
    private void setRatingBarClickable()
    {
        // The shown score is truncated to an int, so 3.5 stars shows "3"; the enable test uses the
        // raw float, so any rating above 0 enables submit in green, while 0 disables it in grey.
        int rating = (int)ratingBar.getRating();
        if (ratingBar.getRating() == 0)
        {
            rl_submit.setClickable(false);
            rl_submit.setBackgroundColor(Color.parseColor("#ABABAB"));
        }
        else
        {
            rl_submit.setClickable(true);
            rl_submit.setBackgroundColor(Color.parseColor("#6AB53A"));
        }
        tv_score_dialog.setText(rating+"");
    }
    
    /**
     * Runs on every list load: if the broadcast carried no CommentDetail, it substitutes an empty
     * one so that the count getters below always have an object to read.
     */
    private void updateUserData()
    {
      
        if (oCommentDetail == null)
        {
            oCommentDetail = new CommentDetail();
        }
         // 更新详情页顶部信息
        if(listener!=null){
            listener.fillCommentCourse(oCommentDetail);
        }
       
        // Counts are recomputed from the server totals plus the local toggles, so a vote made
        // before a refresh stays visible after it.
        tvw_honour.setText(String.valueOf(getCurrentZanNum()));
        tvw_devalue.setText(String.valueOf(getCurrentCaiNum()));
        
        setCommentImgShowOrNot(totalCount);
        
    }
    
    /**
     * Runs only on the first list load. The else-if means that a server like state of 1 is
     * applied, and in that case the dislike state is not read at all.
     */
    private void initUserZanAndCaiNum()
    {
        if (oCommentDetail != null)
        {
            if (1 == oCommentDetail.getUserAcclaim())
            {
                ivw_honour.setBackgroundResource(R.drawable.honour);
                tvw_honour.setTextColor(getResources().getColor(R.color.red));
                b_honour = true;
                i_honour = 1;
            }else if(1 == oCommentDetail.getUserTrample())
            {
                ivw_devalue.setBackgroundResource(R.drawable.devalue);
                tvw_devalue.setTextColor(getResources().getColor(R.color.red));
                b_devalue = true;
                i_devalue = 1;
            }
        }
    }
    
    private void setCommentImgShowOrNot(int totalCount)
    {
        // A hasRating of 1 draws the active icon in red, 0 draws the inactive one; any other value
        // keeps the current icon while the count text is still updated.
        if (oCommentDetail.getHasRating() == 1)
        {
            imgComment.setImageResource(R.drawable.comment);
            txv_comment.setTextColor(getActivity().getResources().getColor(R.color.red));
        }else if(oCommentDetail.getHasRating() == 0){
            imgComment.setImageResource(R.drawable.comment_no);
            txv_comment.setTextColor(getActivity().getResources().getColor(R.color.course_test));
        }
        txv_comment.setText(totalCount+"");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The biz object must exist before executeRefresh, since the refresh calls onRefresh,
        // which uses biz in requestCommentV2.
        biz = CourseBizFactory.getInstance(attachActivity
                .getApplicationContext());
        if (refreshView != null)
        {
            refreshView.executeRefresh();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver object is created once here, but it is registered only between onResume and
        // onPause.
        mDataReceiver = new MyDataReceiver();
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {    	
    	isFragmentPaused=false;
    	// Registered on each resume and unregistered on each pause, so list and submit broadcasts
    	// that arrive while paused are not handled.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.huawei.action.comment.submit");
    	filter.addAction("com.huawei.action.comments");
    	attachActivity.registerReceiver(mDataReceiver,filter);
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
    	isFragmentPaused = true;
        super.onPause();
        // Hides the soft keyboard of whatever view holds focus when the fragment pauses.
        View view = attachActivity.getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    	if (mDataReceiver != null)
    	{
    		attachActivity.unregisterReceiver(mDataReceiver);
    	}
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pending like and dislike changes are sent here, which is the only call site of
        // requestddRatting; afterwards the course-detail receiver registered in onCreateView is
        // unregistered.
        requestddRatting();
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        
    }
    
    private void initListener()
    {
        // Reply taps on list items go to the host activity, not to this fragment.
        mCommentAdapter.setOnReplyClickListener(attachActivity);
        refreshView.setPullListener(new PullToRefreshView.onPullListener()
        {
            @Override
            public void onRefresh()
            {
                // 刷新评论分页信息
                requestCommentV2(mCommentAdapter.loadingFirstPage());
            }
            
            @Override
            public void onLoadMore()
            {
                // 刷新加载更多
                requestCommentV2(mCommentAdapter.loadingNextPage());
            }
        });

        // All five views share one CommentListener type, which dispatches on the view id.
        emptyRange.setOnClickListener(new CommentListener());
        lly_sent_comment.setOnClickListener(new CommentListener());
        imgComment.setOnClickListener(new CommentListener());
        lly_honour.setOnClickListener(new CommentListener());
        lly_devalue.setOnClickListener(new CommentListener());
        
    }


    /**
     * Maps the course category to the product type sent with the request: 1 gives "10", 2 gives
     * "11", 3 gives "12", 15 gives "15" and 16 gives "16"; any other category sends no request.
     */
    private void requestCommentV2(int pagination)
    {
        int category = attachActivity.course.getCategory();
        if(category == 1)
        {
            biz.requestCommentsListV2(attachActivity.course,pagination, 10, "10");
        }else if (category == 2)
        {
            biz.requestCommentsListV2(attachActivity.course,pagination, 10, "11");
        }else if (category == 3)
        {
            biz.requestCommentsListV2(attachActivity.course,pagination, 10, "12");
        }
        else if (category == 15)
        {
            biz.requestCommentsListV2(attachActivity.course,pagination, 10, "15");
        }else if (category == 16)
        {
            biz.requestCommentsListV2(attachActivity.course,pagination, 10, "16");
        }
    }
    
    /**
     * Returns at once when there is no course or no list has loaded yet. The product type defaults
     * to "12", which also covers category 3 and any category not listed.
     */
    private void requestddRatting()
    {
        Course course = attachActivity.course;
        if (course == null || oCommentDetail == null )return ;
        
        int action = 0;
        int actionType = 0;
        int category = course.getCategory();
        String productType = "12";
        if (category == 1)
        {
            productType = "10";
        }
        else if (category == 2)
        {
            productType = "11";
        }
        else if (category == 15)
        {
            productType = "15";
        }else if (category == 16)
        {
            productType = "16";
        }
        
        // 评论赞
        
        // 用户是否赞过评论 返回0:未赞 1：已赞 ； 出现以下情况则表示需要操作“加1”或“减1”；
        
        int i_zan = i_honour - oCommentDetail.getUserAcclaim();
        // Each difference is local minus server state: a server like of 0 with a local like of 1
        // gives i_zan = 1 and sends action +1, while a server like of 1 with a local 0 gives -1
        // and sends -1; when they are equal, nothing is sent.
        int i_cai = i_devalue - oCommentDetail.getUserTrample();
        
        if (i_zan == 1)
        {
            // actionType 0 marks the like request; the dislike request below uses actionType 1.
            actionType = 0;
            action = 1;
        }
        else if (i_zan == -1)
        {
            actionType = 0;
            action = -1;
        }
        if (action != 0)
        {
            biz.requestAddRatting(course.getId(), productType, actionType, action);
        }
        // action is kept because the variable is reused for the dislike request, and the report
        // must fire if either request was sent.
        int zanAction = action;
        action = 0;
        if (i_cai == 1)
        {
            actionType = 1;
            action = 1;
        }
        else if (i_cai == -1)
        {
            actionType = 1;
            action = -1;
        }
        
        if(action!=0){
            biz.requestAddRatting(course.getId(), productType, actionType, action);
        }
        // One report event is logged when at least one request went out, even if both did.
        if(action!=0 || zanAction!=0){
            addRatingReport();
        }
       
    }
    
    private void addRatingReport()
    {
        // Categories 15 and any unlisted ones leave eventId empty, so no event is logged.
        int category = attachActivity.course.getCategory();   
        String eventId = "";
        switch (category)
        {
            case 1:
                eventId = "iLearning_studyCenter_course_detail_value_click";
                break;
            case 2:
                eventId = "iLearning_studyCenter_feature_detail_value_click";
                break;
            case 3:
                eventId = "iLearning_studyCenter_video_detail_value_click";
                break;
            case 15:
                break;
            case 16:
                eventId = "iLearning_studyCenter_case_detail_value_click";
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(eventId)){
            OperatingReportUtil.onEvent(getActivity(), eventId);
        }
    }
    
    
    

    
    /**
     * 监听评论页面中是否有内容
     * 
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Code 17 matches the startActivityForResult call in onClickComment; SAVE_COMMENT keeps
        // the draft text, and SENT_COMMENT posts the returned Comment.
        if(requestCode == 17)
        {
            if (resultCode == SentCommentAcitvity.SAVE_COMMENT) {
            	sComment = data.getStringExtra("intent_comment_content");
            } else if (resultCode == SentCommentAcitvity.SENT_COMMENT) {
                sentComment((Comment) data.getSerializableExtra("intent_comment_content"));
            }           
        }

    }
    
    
    /**
     * 方法描述：提交评论方法
     * @return void
     */
    private void onClickComment() {
        // Ignores a comment tap that comes within 500 ms of a tap on the player's play button.
        if(isClickPlayRightNow())
        {
            return;
        }
        // One Intent is reused for every open; its class and extra are reset each time.
        if (this.intent == null)
        {
            this.intent = new Intent();
        }
        // A null comment means a new comment on the course; replyComment sets it to the comment
        // being answered. Either way, the saved draft is attached before launching.
        if (comment == null)
        {
            comment = new Comment();
        }
        comment.setSaveCommentContext(sComment);
        this.intent.setClass(getActivity(), SentCommentAcitvity.class);
        this.intent.putExtra("intent_comment", comment);
        startActivityForResult(this.intent,17);
    	addCommentReport();

    }
    
    /**
     * Reads the last play-button click time, stored as a Long tag on the play view of the host
     * activity: a tag of 10000 with a current time of 10300 gives 300 < 500, so the tap is
     * swallowed; with no tag or another host type, it returns false.
     */
    private boolean isClickPlayRightNow()
    {
        long delayTime = 500l;
        long lastClickTime;
        FragmentActivity activity = getActivity();
        //课程视频 和 专题视频
        if(activity instanceof CourseDetail || activity instanceof TopicDetailActivity)
        {
            ImageView ivw_play = (ImageView)activity.findViewById(R.id.ivw_play);
            if(ivw_play.getTag()!=null)
            {
                lastClickTime = (Long)ivw_play.getTag();
                if(System.currentTimeMillis() - lastClickTime < delayTime)
                {
                    return true;
                }
            }
            
            
        }else if(activity instanceof VideoDetail)
            
        {
            ImageView ibtn_video_play = (ImageView)activity.findViewById(R.id.ibtn_video_play);
            if(ibtn_video_play.getTag()!=null)
            {
                lastClickTime = (Long)ibtn_video_play.getTag();
                if(System.currentTimeMillis() - lastClickTime < delayTime)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /***评论菜踩统计**/
    public void addDevalueReport(){
        int category = attachActivity.course.getCategory();
        String eventId = "";
        switch (category){
        case 1:
            eventId = "iLearning_studyCenter_course_detail_low_click";
            break;
        case 2:
            eventId = "iLearning_studyCenter_feature_detail_low_click";
            break;
        case 3:
            eventId = "iLearning_studyCenter_video_detail_low_click";
            break;
        case 5:
        case 15:
            eventId = "iLearning_studyCenter_book_detail_low_click";
            break;
        default:
            break;
        }
        if(!TextUtils.isEmpty(eventId)){
            OperatingReportUtil.onEvent(getActivity(), eventId);
        }
    }
    
    /**
     * Logs the like event by category; unlisted categories log nothing.
     */
    private void addHonourReport(){
    	int category = attachActivity.course.getCategory();
    	String eventId = "";
    	switch (category){
    	case 1:
    		eventId = "iLearning_studyCenter_course_detail_top_click";
    		break;
    	case 2:
    		eventId = "iLearning_studyCenter_feature_detail_top_click";
    		break;
    	case 3:
    		eventId = "iLearning_studyCenter_video_detail_top_click";
    		break;
    	case 5:
    	case 15:
    		eventId = "iLearning_studyCenter_book_detail_top_click";
    		break;
        case 16:
            eventId = "iLearning_studyCenter_case_detail_top_click";
            break;
    	default:
    		break;
    	}
    	if(!TextUtils.isEmpty(eventId)){
    		OperatingReportUtil.onEvent(getActivity(), eventId);
    	}
    }
    
    /**
     * Logs the open-comment event by category, with the same category mapping as addHonourReport.
     */
    private void addCommentReport(){
    	int category = attachActivity.course.getCategory();
    	String eventId = "";
    	switch (category){
    	case 1:
    		eventId = "iLearning_studyCenter_course_detail_comment_click";
    		break;
    	case 2:
    		eventId = "iLearning_studyCenter_feature_detail_comment_click";
    		break;
    	case 3:
    		eventId = "iLearning_studyCenter_video_detail_comment_click";
    		break;
    	case 5:
    	case 15:
    		eventId = "iLearning_studyCenter_book_detail_comment_click";
    		break;
        case 16:
            eventId = "iLearning_studyCenter_case_detail_comment_click";
            break;
    	default:
    		break;
    	}
    	if(!TextUtils.isEmpty(eventId)){
    		OperatingReportUtil.onEvent(getActivity(), eventId);
    	}
    }
    
    /** 评论、赞、踩的点击处理 */
    private class CommentListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            // Every tap is ignored until the first list load has set oCommentDetail, because the
            // count getters need it.
            if(oCommentDetail != null)
            {
                switch (v.getId())
                {
                    case R.id.emptyRange:
                    case R.id.lly_sent_comment:
                    case R.id.img_comment:
                        // Clears any reply target so these views always start a new top-level
                        // comment.
                        comment = null;
                        onClickComment();
                        
                        break;
                    case R.id.lly_honour:
                        // 设置赞的值
                    	Intent mIntent = new Intent("action_book_rating");
                        int isHonour;
                        if (b_honour)
                        {
                            i_honour--;
                            if (i_honour < 0)
                            {
                                i_honour = 0;
                            }
                            ivw_honour.setBackgroundResource(R.drawable.honour_light);
                            tvw_honour.setTextColor(getResources().getColor(R.color.course_test));
                            isHonour=-1;
                        }
                        else
                        {
                            // Like and dislike exclude each other: performClick runs the dislike
                            // handler synchronously, so its undo branch lowers i_devalue and flips
                            // b_devalue back to false before this like is applied.
                            if(b_devalue)
                            {
                                lly_devalue.performClick();
                            }
                            // 赞一次 请求接口记录
                            i_honour++;
                            // 赞动画
                            tvw_honour_tip.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(
                                    attachActivity, R.anim.honour_image_scale);
                            
                            TranslateAnimation animation2 = new TranslateAnimation(
                                    0, 0, 0, -80);
                            animation2.setDuration(1000);
                            animation2.setAnimationListener(new Animation.AnimationListener()
                            {
                                
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                }
                                
                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {
                                }
                                
                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    tvw_honour_tip.setVisibility(View.INVISIBLE);
                                }
                            });
                            ivw_honour.startAnimation(animation);
                            tvw_honour_tip.startAnimation(animation2);
                            
                            ivw_honour.setBackgroundResource(R.drawable.honour);
                            tvw_honour.setTextColor(getResources().getColor(R.color.red));
                            isHonour=1;
                        }
                        
                        // 更新赞的值
                        tvw_honour.setText(String.valueOf(getCurrentZanNum()));
                        // The flag flips only after the branch, so a nested performClick from the
                        // dislike handler still sees the old value and takes the undo path.
                        b_honour = !b_honour;
                        mIntent.putExtra("extra_book_rating", isHonour);
                        attachActivity.sendBroadcast(mIntent);
                        addHonourReport();
                        break;
                    
                    case R.id.lly_devalue:
                        if (b_devalue)
                        {
                            // 取消踩
                            i_devalue--;
                            if (i_devalue < 0)
                            {
                                i_devalue = 0;
                            }
                            ivw_devalue
                                    .setBackgroundResource(R.drawable.devalue_light);
                            tvw_devalue.setTextColor(getResources().getColor(
                                    R.color.course_test));
                            
                        }
                        else
                        {
                            // Mirror of the like case: an active like is undone first through its
                            // own handler, which also broadcasts -1 and logs its report.
                            if(b_honour)
                            {
                                lly_honour.performClick();
                            }
                            
                            // 踩一次 请求接口记录
                            i_devalue++;
                            tvw_devalue_tip.setVisibility(View.VISIBLE);
                            Animation image_animation = AnimationUtils
                                    .loadAnimation(attachActivity, R.anim.honour_image_scale);
                            TranslateAnimation animation_translate = new TranslateAnimation(
                                    0, 0, 0, -80);
                            animation_translate.setDuration(1000);
                            animation_translate.setAnimationListener(new Animation.AnimationListener()
                            {
                                
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    
                                }
                                
                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {
                                    
                                }
                                
                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    tvw_devalue_tip.setVisibility(View.INVISIBLE);
                                }
                            });
                            ivw_devalue.startAnimation(image_animation);
                            tvw_devalue_tip.startAnimation(animation_translate);
                            
                            ivw_devalue.setBackgroundResource(R.drawable.devalue);
                            tvw_devalue.setTextColor(getResources().getColor(
                                    R.color.red));
                            addDevalueReport();
                        }
                        // 更新踩的值
                        tvw_devalue.setText(String.valueOf(getCurrentCaiNum()));
                        // Flipped after the branch for the same reason as b_honour.
                        b_devalue = !b_devalue;
                        break;
                    
                    default:
                        break;
                }
            }            
        }
    }
    
    /**
     * Server total plus local choice minus server choice: a total of 10 with a server like of 1
     * and a local 0 (the user un-liked) gives 10 + 0 - 1 = 9. It requires oCommentDetail to be
     * set.
     */
    public int getCurrentZanNum()
    {
        /***  (服务器端总数+点赞选择)-服务端返回的用户选择  **/
        int count = oCommentDetail.getAcclaimNumber()+i_honour-oCommentDetail.getUserAcclaim();
        return count;
    }
    
    /**
     * Same formula for dislikes: a total of 4, a server 0 and a local 1 gives 5.
     */
    public int getCurrentCaiNum()
    {
        int count = oCommentDetail.getTrampleNumber()+i_devalue-oCommentDetail.getUserTrample()  ;    
        return count;
    }
    
    /**
     * Does nothing without a comment or a course. The product type defaults to "10", which covers
     * category 1 and any unlisted category.
     */
    private void sentComment(Comment c)
    {
        if (c == null || attachActivity.course == null)
            return;
        int category = attachActivity.course.getCategory();
        String productType = "10";
        if (category == 1)
        {
            productType = "10";
        }
        else if (category == 2)
        {
            productType = "11";
        }
        else if (category == 3)
        {
            productType = "12";
        }
        else if (category == 15)
        {
            productType = "15";
        }else if (category == 16)
        {
            productType = "16";
        }
        
        // The wait dialog opened here is closed by mHandler when the submit broadcast arrives.
        attachActivity.showWaitDialog();
        // An empty getUserself marks a new comment: only the draft text is copied into a fresh
        // Comment. Otherwise the comment is a reply, and its own user id, user name and id become
        // the reply target.
        if (TextUtils.isEmpty(c.getUserself()))
        {
            // 对资讯进行评论
        	String content = c.getSaveCommentContext();
        	Comment c1=new Comment();
        	c1.setContent(content);
        	biz.comment(attachActivity.course, c1, productType, "false");
        	
        }
        else
        {
            
            // 回复评论
        	c.setToUserId(c.getUserid());
        	c.setToUserName(c.getUserself());
        	c.setToCommentId(c.getId());
        	c.setContent(c.getSaveCommentContext());
        	
        	biz.comment(attachActivity.course, c, productType, "true");
        }
        // The draft is cleared as soon as the request is issued, before any result is known.
        sComment = "";
    }
    
    /***
     * 方法描述：点击列表中的回复按钮
     * 
     * @param comment
     * @return void
     */
    public void replyComment(Comment comment)
    {
        this.comment = comment;
        onClickComment();
    }
    
    /**
     * Runs on broadcast delivery and only copies extras into a Message, so all view updates happen
     * in mHandler.
     */
    private class MyDataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.huawei.action.comments".equals(intent.getAction()))
            {
            	// oCommentDetail 只在刷新的时候才会改变
                
                BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
                CommentDetail c = (CommentDetail) intent.getSerializableExtra("comment_detail");
                
                Bundle bundle = new Bundle();
                bundle.putSerializable("baseMsg", b);
                bundle.putSerializable("comment_detail", c);

                bundle.putInt("action_user_count", intent.getIntExtra("action_user_count", 0));
                bundle.putInt("action_totalCount", intent.getIntExtra("action_totalCount", 0));
                bundle.putInt("action_ratting_count", intent.getIntExtra("action_ratting_count", 0));
                // A missing action_isGrade becomes -1, which setRatingData treats as not yet
                // graded and so keeps the score button enabled; the other counts default to 0.
                bundle.putInt("action_isGrade", intent.getIntExtra("action_isGrade", -1));
                ArrayList<Comment> l = (ArrayList<Comment>) intent.getSerializableExtra("comment_list");
                
                Message msg = mHandler.obtainMessage();
                msg.what = COMMENT_LIST;
                msg.obj = l;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }            
            else if ("com.huawei.action.comment.submit"
                    .equals(intent.getAction()))
            {
                BaseMsg bmsg = (BaseMsg) intent.getSerializableExtra("baseMsg");
                Message msg = mHandler.obtainMessage();
                msg.what = COMMENT_SUBMIT;
                msg.arg1 = intent.getIntExtra("msgIsReplay", -1);
                msg.obj = bmsg;
                mHandler.sendMessage(msg);
                
            }
        }
    }
    
    /** （中文：内部类）：更新UI线程 */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            
                case COMMENT_SUBMIT:
                    attachActivity.dismissWaitDialog();
                    BaseMsg bmsg = (BaseMsg) msg.obj;
                    // A code of 1 means the comment was accepted; the list refresh then brings in
                    // the new comment and counts, while any other code shows the server's message.
                    if (bmsg.getCode() == 1)
                    {
                        PublicUtil.squareToast(attachActivity,
                                getResources().getString(R.string.l_discuss_success), null,
                                0).show();
                        refreshView.executeRefresh();
                    }
                    else
                    {
                        PublicUtil.squareToast(attachActivity, bmsg.getMessage(),
                                null, 0).show();
                    }
                    break;
                case COMMENT_LIST:
                    Bundle data = msg.getData();
                    BaseMsg bm = (BaseMsg) data.getSerializable("baseMsg");
                    totalCount = data.getInt("action_totalCount",0);

                    // Only the first load copies the server's vote state into the local toggles;
                    // later loads replace just the detail, so local toggles persist and the counts
                    // are recomputed against the new totals.
                    if (oCommentDetail == null)
                    {
                        // 首次加载列表时 初始化用户的赞/踩状态
                        oCommentDetail = (CommentDetail) data.getSerializable("comment_detail");
                        initUserZanAndCaiNum();
                    }
                    else
                    {
                        // 数据刷新 则oCommentDetail刷新 即每次加载列表 都为最新的数据
                        oCommentDetail = (CommentDetail) data.getSerializable("comment_detail");
                    }
                    updateUserData();
                    ArrayList<Comment> l = (ArrayList<Comment>) msg.obj;
                    mCommentAdapter.refresh(l);
                    
                    // An empty or null page shows the empty-state footer and removes dividers; any
                    // entries hide it and restore 1 px dividers.
                    if(l==null || l.size() == 0)
                    {
                        showEmptyView();
                        mListView.setDividerHeight(0);
                    }
                    else if(l != null && l.size() != 0)
                    {
                        hidenEmptyView();
                        mListView.setDividerHeight(1);
                    }
                    
                    int currentPage = 0;
                    currentPage = mCommentAdapter.getCurrentPage();
                    
                    int totalPage = 0;
                    // Without a BaseMsg, totalPage stays 0 when the current and total pages are
                    // passed to onRefreshOrLoadComplete.
                    if(bm != null)
                    {
                        totalPage =bm.getPageTotal();
                    }
                    refreshView.onRefreshOrLoadComplete(currentPage,
                            totalPage);
                    
                    setRatingData(data);
                    break;

                case COMMENT_IMG_SHOW:
                    if(oCommentDetail != null)
                    {
                        setCommentImgShowOrNot(totalCount);
                    }
                    break;
            }
        }
    };
    
    /**
     * For category 16, any isGrade above 0 marks the rating row as done and makes it unclickable;
     * the other categories fill the header's user count and average score instead.
     */
    protected void setRatingData(Bundle data)
    {
        int userCount = data.getInt("action_user_count");
        int ratingCount = data.getInt("action_ratting_count");
        int isGrade = data.getInt("action_isGrade");
        if(attachActivity.course.getCategory()==16){
            if(isGrade>0){
                lly_rating.setClickable(false);
                icon_rating.setImageResource(R.drawable.icon_rating);
                tv_rating_extra.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
        }else{
            String number = String.format(getString(R.string.tip_rating_number), userCount);
            tv_number.setText(number);
            String score = "0.00";
            if (userCount != 0)
            {
                // The average is ratingCount / userCount to two places, for example 37 / 10 gives
                // "3.70"; with zero users the division is skipped and the label stays "0.00".
                score = String.format("%.2f", (float) ratingCount / userCount);
            }
            
            tv_score.setText(score);
            btn_comment_submit.setText(getString(R.string.l_comment_score));
            // Only -1 (not graded) leaves the button enabled; any other value darkens it and
            // blocks clicks.
            if (isGrade == -1)
            {
                btn_comment_submit
                        .setBackgroundResource(R.drawable.btn_comment_normal);
                btn_comment_submit.setClickable(true);
            }
            else
            {
                btn_comment_submit
                        .setBackgroundResource(R.drawable.btn_comment_dark);
                btn_comment_submit.setClickable(false);
            }    
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lly_rating:
                // The rating row and the header button open the same dialog.
                commentDialog.show();
                break;
        
            case R.id.btn_comment_submit:
                commentDialog.show();
                break;
            case R.id.rl_submit:
                submitRating();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Maps categories 1, 2, 3 and 16 to "10", "11", "12" and "16"; any other category keeps the
     * default "10".
     */
    private void submitRating()
    {
        int category = attachActivity.course.getCategory();
        String productType = "10";
        switch (category)
        {
            case 1:
                productType = "10";
                break;
            case 2:
                productType = "11";
                break;
            case 3:
                productType = "12";
                break;
            case 16:
                productType = "16";
                break;
            default:
                break;
        }
        
        int rating = (int) ratingBar.getRating();
        // 提交服务器
        waitDialog = PublicUtil.showWaitDialog(getActivity());
        // A separate CoursesBizImpl with this fragment as listener is used, so the result comes
        // back through the QueryListener callbacks tagged QUERY_FLAG_SUBMIT_RATING rather than
        // through a broadcast.
        CoursesBiz biz = new CoursesBizImpl(getActivity(), this);
        biz.insertRatting(productType, attachActivity.course.getId() + "",
                rating, "android", QUERY_FLAG_SUBMIT_RATING);
    }
    
    /**
     * Raw JSON results are not used; only the Entity variant handles the rating flag.
     */
    @Override
    public void onSucceed(String jsonResult, int queryFlag)
    {
    }
    
    @Override
    public void onSucceed(Entity<?> data, int queryFlag)
    {
        if (queryFlag == QUERY_FLAG_SUBMIT_RATING)
        {
            // After a successful rating, the list is reloaded so the header average and the
            // isGrade state update.
            refreshView.executeRefresh();
            PublicUtil.showToast(getActivity(),
                    getString(R.string.l_rating_success));
        }
    }
    
    @Override
    public void onFailure(int flag, String flagMsg, int queryFlag)
    {
        if (queryFlag == QUERY_FLAG_SUBMIT_RATING)
        {
            PublicUtil.showToast(getActivity(),
                    getString(R.string.l_rating_failure));
        }
        
    }
    
    @Override
    public void onNoNetWork(int queryFlag)
    {
        if (queryFlag == QUERY_FLAG_SUBMIT_RATING)
        {
            PublicUtil.showToast(getActivity(),
                    getString(R.string.l_rating_failure));
        }
    }
    
    @Override
    public void onNetTimeout(int queryFlag)
    {
        if (queryFlag == QUERY_FLAG_SUBMIT_RATING)
        {
            PublicUtil.showToast(getActivity(),
                    getString(R.string.l_rating_failure));
        }
    }
    
    /**
     * Closes the wait dialog and the rating dialog for the rating flag, whatever the outcome was.
     */
    @Override
    public void onFinish(int queryFlag)
    {
        if (queryFlag == QUERY_FLAG_SUBMIT_RATING)
        {
            PublicUtil.dismissWaitDialog(getActivity(), waitDialog);
            commentDialog.dismiss();
        }
    }
    
    private void hidenHeader()
    {
        rl_item_container.setVisibility(View.GONE);
    }
    
    private void showHeader()
    {
        // While paused the header is not shown, but hidenHeader always applies.
        if(!isFragmentPaused){
        	rl_item_container.setVisibility(View.VISIBLE);	
        }
        
    }
    
    private void showEmptyView()
    {
        rl_item_container_empty.setVisibility(View.VISIBLE);
    }
    
    private void hidenEmptyView()
    {
        rl_item_container_empty.setVisibility(View.GONE);
    }
    
    /**
     * May stay null; updateUserData checks it before calling it.
     */
    private ICommentListener listener;
    
    public void setCommentListener(ICommentListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 监听intent: 接收资讯详情广播
     */
    private class CourseDetailFinishReceiver extends BroadcastReceiver
    {
        /**
         * Registers itself in the constructor, so it must be constructed while the fragment is
         * attached, which is the case in onCreateView.
         */
        public CourseDetailFinishReceiver()
        {
            getActivity().registerReceiver(this,
                    new IntentFilter("com.huawei.action.course.detail"));
        }
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.d("onReceive CourseDetailFinishReceiver");
            // A missing action_isRatting becomes 0, which hides the header; only 1 shows it, and
            // the value is also stored on the course.
            attachActivity.course.setIsRatting(intent.getIntExtra(
                    "action_isRatting", 0));
            if (attachActivity.course.getIsRatting() == 1)
            {
                showHeader();
            }
            else
            {
                hidenHeader();
            }
        }
    }
}
