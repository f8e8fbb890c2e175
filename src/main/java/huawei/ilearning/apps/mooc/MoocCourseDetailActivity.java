/*
 * Shows a MOOC course detail screen. initData reads the course and class ids from the launching
 * intent and builds three ViewPager pages (detail, outline, FAQ) kept in step with a TabMainView.
 * loadData then requests the course status. The shared callbackHandler routes each reply by
 * request code: status replies fill the header, cover, attention icon, action button and
 * enrollment dialog; attention and enroll replies update state and call loadData(0) again. The
 * fields course, clazzId, className, isFavorite and the pending enroll choice are shared across
 * these callbacks, and a return from the class detail screen triggers a reload in onResume.
 */
package huawei.ilearning.apps.mooc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.adapter.PageFragmentAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.TabMainView;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.apps.mooc.fragment.MoocCourseDetailInfoFragment;
import huawei.ilearning.apps.mooc.fragment.MoocFAQFragment;
import huawei.ilearning.apps.mooc.fragment.MoocOutlineFragment;
import huawei.ilearning.apps.mooc.service.MoocCourseService;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResultEntity;
import huawei.ilearning.apps.mooc.util.MoocUtil;
import huawei.ilearning.apps.mooc.widget.EnrollButton;
import huawei.ilearning.apps.mooc.widget.MoocEnrollDialog;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * MOOC课程介绍页面
 */
public class MoocCourseDetailActivity extends BaseFragmentActivity
        implements TabMainView.OnTabSelectedChangeListener{
    
    /**
     * Follow-state values, compared with isFavorite and course.isAttention and sent as the type
     * argument of the attention request.
     */
    private static final int ATTENTION_NO = 0;
    private static final int ATTENTION_YES = 1;
    private static final int COME_FROM_FACTION = 1;
    /**
     * Result messages compared with entity.flagMsg when an enroll reply has flag 1; any other
     * message shows no toast, but the reload still runs.
     */
    private final static String ENROLL_SUCCESS = "1";
    private final static String ENROLL_COUNT = "2";
    private final static String ENROLL_AUDDING = "3";
    
    @ViewInject(R.id.btn_mooc_course_action)
    private EnrollButton btn_mooc_course_action;
    @ViewInject(R.id.right_btn_layout)
    private View right_btn_layout;
    @ViewInject(R.id.share_topic_iv)
    private ImageView share_topic_iv;
    @ViewInject(R.id.center_txt)
    private TextView center_txt;
    @ViewInject(R.id.ivw_pic)
    private AsyImageView ivw_pic;
    @ViewInject(R.id.ivw_play)
    private ImageView ivw_play;
    @ViewInject(R.id.ivw_attention)
    private ImageView ivw_attention;
    @ViewInject(R.id.viewpager_moocdetail_bottom)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabmainview_moocdetail)
    private TabMainView tabMainView;
    
    // 子fragment适配器
    private PageFragmentAdapter mAdapter;
    // 存放子fragment的list
    private ArrayList<BasicFragment> bottomFgms;

    /**
     * Stays -1 until the outline fragment reports a week; share() does nothing while it is -1.
     */
    private int moocWeek = -1;
    /**
     * Copied from course.hasCircle; 1 enables sharing to the circle and is also passed to the
     * class detail screen.
     */
    private int isHasCircle = 0;
    private long courseId;
    /**
     * Starts from the intent (default -1), is replaced by course.clazzId in fillData, and takes
     * the enrolled class id after an enroll reply; pickCurrentClassIndex matches against it.
     */
    private int clazzId;
    private String className;
    private String courseTitle;

    /**
     * -1 until the first status reply, and changeAttentionBackground leaves the icon unchanged for
     * that value; afterwards it holds 0 or 1 from the server.
     */
    private int isFavorite = -1;
    private MoocCourseListEntity course;  // 课程实体
    
    /**
     * Affects only the first loadData call, which clears it, so later reloads query by class id.
     */
    private boolean isFromHome;   // 是否从主页进入
    
    // 请求码
    private final int GET_COURSE_STATUS_CODE = 17;
    private final int GET_COURSE_STATUS_ATTENTION = 18;
    
    private Context mContext;
    private String videoUrl;//视频的地址
    private MoocOutlineFragment moocOutlineFragment;   //课程大纲
    private MoocFAQFragment faqFragment;
    /**
     * Index 1 opens the outline page first, in the page order detail, outline, FAQ.
     */
    private int initPosition = 1;
    private MoocEnrollDialog enrollDialog; //班级列表的dialog
    
    /**
     * Holds the class picked in the enroll dialog until a reply copies it into clazzId and
     * className; -1 means nothing has been picked yet.
     */
    private int enrollClassId = -1;
    private String enrollClassName = null;
    
    /**
     * Created together with the activity so that initBottomView can configure its text and
     * listener before it is ever shown.
     */
    private CustomDialog noticeDialog = new CustomDialog();//通知自己的dialog
    
    /**
     * Set just before opening the class detail screen so that returning to this screen reloads the
     * status.
     */
    private boolean isNeedRefresh = false;  //标识，从别的地方跳转回来，要刷新数据
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each return causes exactly one reload.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            loadData(0);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * huawei.ilearning.apps.BaseFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooc_course_detail);
    }

    /*
     * (non-Javadoc)
     * @see huawei.ilearning.apps.BaseFragmentActivity#initData()
     */
    @Override
    public void initData() {
        super.initData();
        mContext = this;
        
        Intent intent = getIntent();
        // Missing id extras fall back to -1, and that value is then passed into the fragments and
        // the status request unchanged.
        isFromHome = intent.getBooleanExtra("intent_extra_is_from_home", false);
        courseId = intent.getLongExtra("intent_extra_mooc_course_id", -1);
        clazzId = intent.getIntExtra("intent_extra_mooc_task_id", -1);
        courseTitle =  intent.getStringExtra("intent_extra_course_name");
        
        right_btn_layout.setVisibility(View.INVISIBLE);
        // 设置图片比例为 16:9
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // Keeps the cover at 16:9 of the screen width with integer arithmetic; for example, a
        // width of 1080 gives 1080*9/16 = 607 pixels.
        ivw_pic.getLayoutParams().height = w * 9 / 16;
        ivw_pic.setImageResource(R.drawable.bg_default_smalerl);
        
        // initBottomView creates moocOutlineFragment, so the week listener can only be attached
        // after this call.
        initBottomView();
        moocOutlineFragment.setOnMoocWeekChangedListener(new MoocOutlineFragment.OnMoocWeekChangedListener() {
            @Override
            public void onMoocWeekChanged(int week) {
                moocWeek = week;
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see huawei.ilearning.apps.BaseFragmentActivity#loadData(int)
     */
    @Override
    public void loadData(int loadDir) {
        super.loadData(loadDir);
        try {
            showWaitDialog();
            LogUtils.d("是否从主页跳转过来？isFromHome=" + isFromHome);
            // A request from the home screen sends null for the class id and 1 as the last
            // argument; any other request sends the class id and null.
            if (isFromHome) {
                MoocCourseService.getCourseStatus(this, GET_COURSE_STATUS_CODE, callbackHandler, courseId, null, 1);
            } else {
                MoocCourseService.getCourseStatus(this, GET_COURSE_STATUS_CODE, callbackHandler, courseId, clazzId, null);
            }
        } catch (Exception e) {
            // The wait dialog is closed here because the request never started, so the handler's
            // onFinish will not close it.
            LogUtils.e(e.toString());
            dismissWaitDialog();
        }
        isFromHome = false;
    }
    
    private void fillData() {
        // Does nothing until a status reply has set course.
        if (course != null) {
            // Cover type 2 shows the play icon and fetches the cover from the attachment download
            // servlet with cookies; any other type loads course.imgUrl directly.
            if (course.courseCoverType == 2) {
                ivw_play.setVisibility(View.VISIBLE);
            }
            //是否关注
            isFavorite = course.isAttention;
            changeAttentionBackground();
            className = course.className;
            clazzId = course.clazzId;
            // A title passed in the intent takes precedence; the class name is used only when it
            // is empty.
            if (TextUtils.isEmpty(courseTitle)) {
                courseTitle = course.clazzName;
            }
            center_txt.setText(courseTitle);
            isHasCircle = course.hasCircle;
            videoUrl = course.videoUrl;
            ivw_pic.setImageOptions(PublicConst.Size.BIG_PIC);
            if (course.courseCoverType == 2) {
                String picUrl = BaseRequestEntity.DEFAULT_URL_HEADER + "servlet/download?dlType=CourseAttachmentDownloadService&attachmentId=" + course.attachmentId + "&attachmentType=" + course.attachmentType;
                ivw_pic.setNeedAddCookie(true);
                ivw_pic.loadImage(picUrl, true, false);
            } else {
                // 设置课程图片
                ivw_pic.loadImage(course.imgUrl);
            }
            // 设置 btn_mooc_course_action 的状态
            btn_mooc_course_action.setBtnStyle(course.clazzStatus);
            // Rebuilt on every status reply so that it lists the latest classes and preselects the
            // class whose id equals the clazzId just set from the course.
            enrollDialog = new MoocEnrollDialog(this, course.clazzList, pickCurrentClassIndex());
            enrollDialog.setOnEnrollListener(new MoocEnrollDialog.OnEnrollListener() {
                @Override
                public void enrollListener(int courseId, int clazzId, String clazzName) {
                    try {
                        showWaitDialog();
                        // Remembers the choice so the reply for request code 2 can adopt it; that
                        // reply reaches the ResultEntity overload of onSuccess.
                        enrollClassId = clazzId;
                        enrollClassName = clazzName;
                        MoocCourseService.enrollMoocCourse(mContext, 2, callbackHandler, courseId, clazzId);
                        // Dismissed only after the request call returns; if the call throws, the
                        // dialog stays open.
                        enrollDialog.dismiss();
                    } catch (Exception e) {
                        LogUtils.e(e.toString());
                        dismissWaitDialog();
                    }
                }
            });
        }
    }
    
    private void changeAttentionBackground() {
        // Only 0 and 1 change the icon; -1 or any other value keeps the current background.
        switch (isFavorite) {
        case ATTENTION_NO:
            ivw_attention.setBackgroundResource(R.drawable.attetion_no);
            break;
        case ATTENTION_YES:
            ivw_attention.setBackgroundResource(R.drawable.attetion_yes);
            break;
        default:
            break;
        }
    }
    /**
     * The detail and FAQ fragments get courseId and clazzId as they are now, from the intent;
     * later changes to clazzId are not pushed to them.
     */
    private void initBottomView() {
        bottomFgms = new ArrayList<BasicFragment>();
        mAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        MoocCourseDetailInfoFragment courseDetail = new MoocCourseDetailInfoFragment();
        courseDetail.setMoocCourseId(courseId);
        courseDetail.setMoocClazzId(clazzId);
        bottomFgms.add(courseDetail);
        moocOutlineFragment = new MoocOutlineFragment();
        bottomFgms.add(moocOutlineFragment);
        faqFragment = MoocFAQFragment.getInstance();
        faqFragment.setCourseId(courseId);
        faqFragment.setClazzId(clazzId);
        bottomFgms.add(faqFragment);
        mAdapter.setFragments(bottomFgms);
        tabMainView.setOnTabSelectedChangeListener(this);
        String[] titles = {getString(R.string.detail),getString(R.string.l_mooc_outline),"FAQ"};
        tabMainView.setTabsTitles(titles);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (3) keeps every page alive while swiping.
        mViewPager.setOffscreenPageLimit(bottomFgms.size());
        // The tab highlight is set by hand for the first page; onPageSelected keeps it in step
        // with swipes, and onTabSelected handles the other direction.
        mViewPager.setCurrentItem(initPosition, true);
        tabMainView.chageChildTabView(initPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                tabMainView.chageChildTabView(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        
        // Confirmation shown for button status 10; choosing the positive option unfollows the
        // course.
        noticeDialog.setMessage(getString(R.string.l_mooc_enroll_notice_tip))
                       .setNeutralText(getResources().getString(R.string.l_cancel))
                       .setPositiveText(getResources().getString(R.string.l_sure));
        
        noticeDialog.onPositiveListener(new CustomDialog.OnCustomListener(){ 
            public void onClick() {
                // Checks course.isAttention from the last status reply rather than isFavorite.
                if (course.isAttention == ATTENTION_YES) {
                    attention(ATTENTION_NO);
                }
                noticeDialog.dismiss();
            }
        });
        
        btn_mooc_course_action.setOnClickListener(new EnrollButton.OnEnrollClickListener() {
            @Override
            public void onClick(View v, int status) {
                // The intent is built for every status but started only for statuses 3, 4 and 12.
                Intent intent = new Intent(mContext, MoocClassDetailActivity.class);
                intent.putExtra("intent_extra_mooc_task_id", clazzId);
                intent.putExtra("intent_extra_mooc_course_id", courseId);
                intent.putExtra("intent_extra_course_name", courseTitle);
                intent.putExtra("intent_extra_mooc_title", className);
                intent.putExtra("intent_extra_mooc_course_has_circle", isHasCircle);
                // Statuses 3, 4 and 12 open the class detail screen and mark a refresh; 1 and 15
                // open the enroll dialog; 9 follows the course if it is not followed; 10 asks
                // before unfollowing; any other status does nothing.
                switch (status) {
                case 3:
                case 4:
                case 12:
                    isNeedRefresh = true;
                    mContext.startActivity(intent);
                    break;
                case 1:
                case 15:
                    // enrollDialog is null until the first status reply, and the isShowing check
                    // stops a second show; fillData preselects the class that matches the current
                    // clazzId.
                    if (enrollDialog != null && !enrollDialog.isShowing()) {
                        enrollDialog.show();
                        enrollDialog.fillData(pickCurrentClassIndex());
                    }
                    break;
                case 9:
                    if (course.isAttention == ATTENTION_NO) {
                        attention(ATTENTION_YES);
                    }
                    break;
                case 10:
                    noticeDialog.show(getSupportFragmentManager(),"");
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    /** 
     * 点击下方tab切换视图
     */ 
    @Override
    public void onTabSelected(int index) {
        // Guards against the pager not being bound yet.
        if(mViewPager != null){
            mViewPager.setCurrentItem(index, true);
        }
    }
    
    // 所有按钮点击事件
    @OnClick({ R.id.right_btn_layout, R.id.share_topic_iv, R.id.ivw_play,
            R.id.ivw_attention, R.id.left_btn, R.id.left_img })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_topic_iv://分享课程
            share();
            break;
        case R.id.ivw_play://开始看课程
            playVideo();
            break;
        case R.id.left_btn:
        case R.id.left_img:
            onBackPressed();
            break;
        case R.id.ivw_attention://关注课程
            // Toggles the follow state: 1 becomes unfollow, and 0 or the initial -1 becomes
            // follow.
            int type = ATTENTION_YES;
            if (isFavorite == ATTENTION_YES) {
                // 已关注则取消关注
                type =  ATTENTION_NO;
            } 
            attention(type);
            break;
        }
    }
    
    /**
     * The reply arrives in callbackHandler under GET_COURSE_STATUS_ATTENTION; no wait dialog is
     * shown, and failures are only logged.
     */
    private void attention(int type) {
        try {
            MoocCourseService.attentionMoocCourse(mContext, GET_COURSE_STATUS_ATTENTION, callbackHandler, courseId, type);
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
    }

    public void playVideo() {
        MoocResourseEntity entity = new MoocResourseEntity();
        // 封面为视频时才播放
        int type = course.courseCoverType;
        LogUtils.d("videoUrl=" + videoUrl + ",courseCoverType=" + type);
        // Plays only when the cover is a video (type 2), using the videoUrl saved in fillData and
        // the course title as the name.
        if (type == 2) {
            entity.il_resUrl = videoUrl;
            entity.il_resType = 1;
            entity.il_resName = courseTitle;
            entity.videoType = 1;
            MoocUtil.playMoocCourseRes(entity, this);
        } 
    }
    
    public void share() {
        // With a circle, the share screen opens only once the outline has reported a week; without
        // a circle, CirclePublicUtil handles the case.
        if (isHasCircle == 1) {
            // 底部有圈子
            if (moocWeek != -1) {
                // moocWeek==-1 表示还未从回调中获取到当前周
                Intent intent = new Intent(MoocCourseDetailActivity.this,ShareOrPublishActivity.class);
                intent.putExtra("intent_extra_course_type", 17);
                intent.putExtra("operType", 1);
                intent.putExtra("intent_extra_res_title",courseTitle);
                intent.putExtra("intent_extra_course_id",courseId);
                intent.putExtra("intent_extra_clazz_name",className);
                intent.putExtra("intent_extra_mooc_week", moocWeek);
                startActivity(intent);
            }
           
        } else {
            // 底部没有圈子
            CirclePublicUtil.handlerNoCircle(MoocCourseDetailActivity.this);
        }
    }

    /**
     * 选择当前正在学习的班级
     * @return
     */
    private int pickCurrentClassIndex() {
        // Returns the position of the first class whose id equals clazzId, or -1 when the list is
        // null or empty or no class matches. For example, class ids [5, 8, 12] with clazzId 8 give
        // 1.
        int index = -1;
        if (course.clazzList == null || course.clazzList.size() == 0) {
            return index;
        }
        for (int i = 0; i < course.clazzList.size(); i++) {
            if (clazzId == course.clazzList.get(i).clazzId) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog references when the activity is destroyed.
        enrollDialog = null;
        noticeDialog = null;
    }
    
    // callbackHandler类型
    EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {

        // String replies handle the status and attention codes.
        @Override
        public void onSuccess(int requestCode, String json) {
            try {
                switch (requestCode) {
                case GET_COURSE_STATUS_CODE:
                    // The reply is parsed in two steps: first into MoocResultEntity, then its item
                    // into the course entity.
                    MoocResultEntity moocResultEntity = JSONUtils.parseObject(json, MoocResultEntity.class);
                    course = JSONUtils.parseObject(moocResultEntity.item, MoocCourseListEntity.class);
                    fillData();
                    break;
                case GET_COURSE_STATUS_ATTENTION:
                    JSONObject obj = new JSONObject(json);
                    // optInt gives 0 when the key is missing, which is treated as not followed.
                    isFavorite = obj.optInt("isFavorite");
                    changeAttentionBackground();
                    switch (isFavorite) {
                        case ATTENTION_NO:
                            PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_notice_no_success));
                            break;
                        case ATTENTION_YES:
                            PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_notice_success));
                            break;
                    }
                    // 需要刷新课程班级状态
                    if (enrollClassId != -1) {
                        clazzId = enrollClassId;
                        className = enrollClassName;
                    }
                    // Reloads the status so that the action button and the class list match the
                    // server.
                    loadData(0);
                    break;
                default:
                    break;
                } 
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }

        @Override
        public void onSuccess(int requestCode, ResultEntity entity) {
            // Request code 2 is the enroll request sent from the dialog.
            if (requestCode == 2) {
                if (entity.flag == 1) {
                    if (ENROLL_SUCCESS.equals(entity.flagMsg)) {
                        PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_success));
                    } else if (ENROLL_COUNT.equals(entity.flagMsg)) {
                        PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_success_count));
                    } else if (ENROLL_AUDDING.equals(entity.flagMsg)) {
                        PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_success_audding));
                    }
                    // Any flag of 1 adopts the picked class and reloads, whatever the message;
                    // flag values other than 1 only show the failure toast.
                    clazzId = enrollClassId;
                    className = enrollClassName;
                    loadData(0);
                } else {
                    PublicUtil.showToast(mContext, getString(R.string.l_mooc_enroll_failed));
                }
            }
        }

        @Override
        public void onFinish(int requestCode) {
            // Runs for every request code, closing the wait dialog opened by loadData or by the
            // enroll listener.
            dismissWaitDialog();
        }
    };
    
    /**
     * Return the current ids; clazzId can change after a status reply or an enrollment.
     */
    public long getCourseId() {
        return courseId;
    }

    public int getClazzId() {
        return clazzId;
    }
}
