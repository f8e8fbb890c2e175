/*
 * Shows one case with detail, related and comment pages, loads its data from CaseService and lets
 * the user play its attached files, favourite it or share it. onCreate takes the case id from the
 * intent, builds the pages and starts the detail request. The callback turns the returned rows
 * into the case's file list and calls fillData, which fills the detail page, writes a log entry
 * and builds the file menu. Comment and favourite broadcasts are relayed through mHandler to
 * update the rating text or show a toast. Starting a file moves a case from state 1 to 3 and
 * writes one more log entry.
 */
package huawei.ilearning.apps.cases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CommentFragment;
import com.huawei.it.ilearning.sales.activity.course.CourseDetailBaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.apps.cases.entity.CaseFile;
import huawei.ilearning.apps.cases.fragment.CaseDetailFragment;
import huawei.ilearning.apps.cases.fragment.CaseRelateFragment;
import huawei.ilearning.apps.cases.service.CaseService;
import huawei.ilearning.apps.cases.utils.CasesPublicUtils;
import huawei.ilearning.apps.cases.widget.CasesFilePopWindow;
import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailActivity extends CourseDetailBaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.tvw_left)
    private TextView tvw_left;
    @ViewInject(R.id.tvw_center)
    private TextView tvw_center;
    @ViewInject(R.id.tvw_right)
    private TextView tvw_right;
    
    @ViewInject(R.id.ivw_pic)
    private ImageView ivw_pic;
    @ViewInject(R.id.ivw_left)
    private ImageView ivw_left;
    @ViewInject(R.id.ivw_right)
    private ImageView ivw_right;
    @ViewInject(R.id.ivw_center)
    private ImageView ivw_center;

    @ViewInject(R.id.tvw_rating_value)
    private TextView tvw_rating_value;
    @ViewInject(R.id.ivw_play)
    private ImageView ivw_play;
    @ViewInject(R.id.ivw_favorite)
    private ImageView ivw_favorite;
    @ViewInject(R.id.ivw_line)
    private ImageView ivw_line;
    @ViewInject(R.id.lly_case_activityroot)
    private LinearLayout lly_case_activityroot;
    @ViewInject(R.id.share_course_iv)
    private ImageView share_course_iv;
    
    
    @ViewInject(R.id.header_left_btn)
    private Button header_left_btn;
    
    
    private CasesFilePopWindow dialog;
    
    /**
     * Null until the detail request returns at least one row; share, play and fillData read it.
     */
    public CaseEntity caseEntity;
    
    private int caseId;
    private String key;
    private int screenWidth;
    private DataReceiver dataReceiver;
    public static final int ADD_TO_FAVOURITE = 0X22;
    /**
     * Index of the detail fragment in the list handed to setContent.
     */
    private static final int POSITION_SELECT_PAGE = 0;
    public static final int RATING_MSG = 17;
    /**
     * A request code for CaseService, not an mHandler message code, so sharing the value 17 with
     * RATING_MSG causes no clash.
     */
    private static final int REQUEST_GET_DETAIL = 0X11;

    private CaseDetailFragment caseDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        
        setContentView(R.layout.case_detail_main);
        // initView reads the @ViewInject fields, so it runs after IOCUtils.inject, which itself
        // follows setContentView.
        IOCUtils.inject(this);
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.action.comments");
        filter.addAction("com.huawei.action.favourite");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(dataReceiver,filter);
        initView();
        initData();
        
        PublicUtil.addCaseShortcut(this);
    }
    

    
    @Override
    protected void onDestroy() {
        unregisterReceiver(dataReceiver);
        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();
    }
    
    public void initView() {

        Intent intent = getIntent();
        // -1 means the intent has no id extra; the id then comes from the serialized Course, with
        // its long id narrowed to int.
        caseId = intent.getIntExtra("intent_extra_case_id", -1);
        key = intent.getStringExtra("key");
        if(caseId == -1){
            Course course = (Course)intent.getSerializableExtra("course");
            caseId = (int) course.getId();
        }
        
        // A new Course built with 16 and the case id replaces any inherited course; the same 16 is
        // sent as the course type when sharing and appears as "16" in log entries.
        course = new Course(16);
        course.setId(caseId);
        
        // The page order is detail, related, comment, and POSITION_SELECT_PAGE refers to this
        // order.
        ArrayList<Fragment> lstFragment = new ArrayList<Fragment>();
        caseDetailFragment = CaseDetailFragment.getInstance(key);// 详情
        lstFragment.add(caseDetailFragment);
        lstFragment.add(new CaseRelateFragment(caseId));// 相关
        oCommmentFragment = new CommentFragment();
        lstFragment.add(oCommmentFragment);// 评价
        setContent(lstFragment);

        initBottom();
        tvw_left.setText(getResources().getString(R.string.l_detail));
        tvw_center.setText(getResources().getString(R.string.l_relativeCourse));
        tvw_right.setText(getResources().getString(R.string.l_comment));
        header_left_btn.setVisibility(View.VISIBLE);
        
        
        // 按屏幕宽度调整图片高度
        ivw_pic.getLayoutParams().height = (int) (screenWidth*0.57);
        
        selectPage(POSITION_SELECT_PAGE);
        
    }

    public void initData() {

        showWaitDialog();
        // The response arrives in callback under REQUEST_GET_DETAIL, where the wait dialog is
        // dismissed.
        CaseService.getCaseDetail(this, REQUEST_GET_DETAIL, callback, caseId);
    }

    @SuppressWarnings("incomplete-switch")
    @OnClick({R.id.ivw_favorite,R.id.share_course_iv,R.id.ivw_play,R.id.ll_back,R.id.header_left_btn})
    public void OnClick(View v) {

        switch (v.getId()) {
        // 加入收藏
        case R.id.ivw_favorite:
            addToMyFavourate();
            break;
        // 分享
        case R.id.share_course_iv:
            // has_circle is a static flag set from the "hasCircle" field of the raw JSON reply;
            // without it, sharing falls through to handlerNoCircle.
            if(CirclePublicConst.has_circle == 1) 
            {
                if(caseEntity == null)
                    break;
                Intent intent = new Intent();
                intent.putExtra("intent_extra_count_praise", oCommmentFragment.getCurrentZanNum());
                intent.putExtra("intent_extra_course_type", 16);
                intent.putExtra("operType", 1);
                // caseEntity is null until the detail request succeeds, so share does nothing
                // before then.
                intent.putExtra("intent_extra_res_title", caseEntity.il_caseName);
                // The count and the id are turned into longs by parsing each field's string form.
                intent.putExtra("intent_extra_count_view", Long.parseLong(caseEntity.il_visitCount+""));
                intent.putExtra("intent_extra_res_img_id", course.getImageUrl());
                intent.putExtra("intent_extra_course_id", Long.parseLong(caseEntity.il_caseId+""));
                intent.setClass(this, ShareOrPublishActivity.class);
                startActivity(intent);
            }
            else
            {
                CirclePublicUtil.handlerNoCircle(this);
            }
            break;
            
        case R.id.header_left_btn:
        case R.id.ll_back:
            finish();
            break;
        //播放
        case R.id.ivw_play:
            if(caseEntity == null || caseEntity.caseFiles == null || caseEntity.caseFiles.size()==0){
                PublicUtil.showToast(this, getString(R.string.l_cases_no_file));
            }
            else if(caseEntity.caseFiles.size() == 1)
            {
                Intent intent = new Intent(this,CasesBrowserActivity.class);
                intent.putExtra("intent.index",0);
                intent.putExtra("intent.casesentity", caseEntity);
                startActivity(intent);
                updateCaseState();
            }
            else
            {
                // dialog was built by initFileDialog in fillData, which runs whenever caseFiles is
                // non-empty, so it exists on this branch.
                dialog.showPopupWindow(lly_case_activityroot);
            }
            break;
        }
    }
    
    /**
     * Set only by updateCaseState and cleared by requestCaseStatus before logging, so each change
     * from state 1 to 3 writes one entry.
     */
    private boolean isNeedRequestStatus = false;
    
    protected void requestCaseStatus()
    {
        if(isNeedRequestStatus && null!=caseEntity)
        {
            isNeedRequestStatus=false;
            int status=0;
            // status is 100 for any state other than 1; when reached from updateCaseState the
            // state is already 3, so the entry is sent with 100.
            if(caseEntity.il_finishState!=1)
            {
                //完成
                status =100;
            }
            // Besides the case id and status, the entry carries the current epoch milliseconds, a
            // formatted current time, a fixed GMT+8 zone, and the device model and OS release
            // joined by a comma.
            BookService.writeObjectLog(this, 3, null, 
                    caseEntity.il_caseId, 
                    "16", 5, 1, 
                    status, //100完成 
                    new Date().getTime(), huawei.ilearning.utils.PublicUtil.getNowTime(), "GMT+8", Build.MODEL+","+Build.VERSION.RELEASE);
        }
    }
    
    
    public void fillData() {
        // The detail page is filled only if its fragment is attached; in this class fillData is
        // called only from the detail callback, after caseEntity is set.
        if(caseDetailFragment != null && caseDetailFragment.isAdded())
            caseDetailFragment.fillData(caseEntity);
        
        
        int status=0;
        if(caseEntity.il_finishState!=1)
        {
            //完成
            status =100;
        }
        // Every successful detail load writes an entry, with status 0 while the case is still in
        // state 1.
        BookService.writeObjectLog(this, 3, null, 
                caseEntity.il_caseId, "16", 5, 1, 
                status, //100完成 
                new Date().getTime(), huawei.ilearning.utils.PublicUtil.getNowTime(), "GMT+8", Build.MODEL+","+Build.VERSION.RELEASE);
        
        header_title.setText(caseEntity.il_caseName);
        if(caseEntity.caseFiles == null || caseEntity.caseFiles.size()==0){
            
        }else{
            // The file menu is created only for a non-empty file list, and the play button's
            // multi-file branch depends on it.
            initFileDialog();
        }
    }
    
    private void initFileDialog() {
        // The -1 and true passed here differ from the browser screen, which passes the opened
        // index and false.
        dialog = new CasesFilePopWindow(this,caseEntity,-1,true, R.drawable.icon_file, R.string.l_cases_attachtment_title);
        dialog.setOnPopupListener(new CasesFilePopWindow.PopupListener() {            
            @Override
            public void onClickItem(int index) {
                // Here the case state is updated before the browser opens; in the single-file play
                // path it is updated after.
                updateCaseState();
                Intent intent = new Intent(CaseDetailActivity.this,CasesBrowserActivity.class);
                intent.putExtra("intent.index", index);
                intent.putExtra("intent.casesentity", caseEntity);
                startActivity(intent);
                dialog.dismiss();                
            }
            
            @Override
            public void onClickBack(View v) {
                
            }
        });
    }
    
    /**
     * 开始播放的时候更新案例 状态值
     */
    public void updateCaseState(){
        // Only state 1 changes, to 3, and only that change sets the flag and logs; any other state
        // just refreshes the detail page.
        if(caseEntity.il_finishState == 1){
            caseEntity.il_finishState = 3;
            
            //请求
            isNeedRequestStatus = true;
            requestCaseStatus();
        }
        if(caseDetailFragment != null && caseDetailFragment.isAdded())
            caseDetailFragment.fillData(caseEntity);
    }
    
    EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
        public void onSuccess(int requestCode, String jsonResult) {
            super.onSuccess(requestCode, jsonResult);
          try {
              // A reply without hasCircle sets 0; a parse error leaves the previous value.
              CirclePublicConst.has_circle = new JSONObject ( jsonResult).optInt("hasCircle", 0);
          } catch (JSONException e) {
              e.printStackTrace();
          }
        };
        @SuppressWarnings("unchecked")
        public void onSuccess(int requestCode, ResultEntity re) {

            if (re.flag == ResultType.SUCCESS.code) {

                switch (requestCode) {
                case REQUEST_GET_DETAIL:
                    
                    // Each returned row is turned into one attachment, and the first row also
                    // becomes caseEntity.
                    if (re.getList(CaseEntity.class) != null && re.getList(CaseEntity.class).size() > 0) {
                        
                        dismissWaitDialog();
                                                                        
                        caseEntity = re.getList(CaseEntity.class).get(0);
                        List<CaseEntity> cList;
                        List<CaseFile> lstList = new ArrayList<CaseFile>();
                        // Rows become files only when the first row has both an attachment name
                        // and a URL; otherwise caseFiles is left as deserialized.
                        if(caseEntity.il_attachementName!=null&&caseEntity.il_attachementUrl!=null){
                            cList = re.getList(CaseEntity.class);
                            CaseEntity cEntity;
                            CaseFile caseFile;
                            for (int i = 0; i < cList.size(); i++) 
                            {
                                cEntity = cList.get(i);
                                caseFile = new CaseFile();
                                caseFile.docId=cEntity.il_docId;
                                caseFile.officeId =PublicUtil.parseInt(cEntity.il_attachementId,-1);
                                caseFile.officeName=cEntity.il_attachementName;
                                caseFile.officeType=CasesPublicUtils.queryOfficeType(cEntity.il_attachementName);
                                caseFile.officeUrl=cEntity.il_attachementUrl;
                                // Sizes are summed as floats from 0 and written back as a string
                                // on caseEntity: rows of "1.5" and "2.0" give attachementSize 3.5
                                // and il_attachementSizeMB "3.5".
                                attachementSize = attachementSize + Float.parseFloat(cEntity.il_attachementSizeMB);
                                lstList.add(caseFile);
                            }
                            caseEntity.caseFiles = lstList;
                            
                            caseEntity.il_attachementSizeMB = attachementSize+"";
                        }
                        
                        fillData();
                    }
                    else{
                        PublicUtil.showToast(CaseDetailActivity.this, "案例已取消发布");
                        
                        // finish is delayed 500 ms, posted on a view, so the toast appears before
                        // the screen closes.
                        header_title.postDelayed(new Runnable() {                            
                            @Override
                            public void run() {
                                finish();                                
                            }
                        }, 500);
                        
                    }
                    break;
                }
            } else {
                // A reply whose flag is not SUCCESS is handled like a network failure.
                dismissWaitDialog();
                PublicUtil.showToast(CaseDetailActivity.this, getString(R.string.l_get_data_failure));
            }

        }

        public void onFinish(int requestCode) {
            
        }

        public void onFailure(int requestCode, int errorCode) {
            dismissWaitDialog();
            PublicUtil.showToast(CaseDetailActivity.this, getString(R.string.l_get_data_failure));
        }

    };

    /**
     * Running total of attachment sizes in MB, starting at 0.
     */
    private float attachementSize = 0;



    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RATING_MSG:
                Bundle data = msg.getData();
                int userCount = data.getInt("action_user_count");
                int ratingCount = data.getInt("action_ratting_count");
                int totalCount = data.getInt("action_totalCount");
                String score = "0.0";
                // Average rating to one decimal: 23 points over 5 users gives "4.6". With no users
                // the text stays "0.0" rather than a float division by zero, which would show
                // Infinity or NaN.
                if (userCount != 0) {
                    score = String.format("%.1f", (float) ratingCount / userCount);
                }
                tvw_rating_value.setText(score);
                break;
            case ADD_TO_FAVOURITE:
                Bundle bundle = msg.getData();
                // showToast is inherited and receives the code and the optional message.
                showToast(bundle);
            }
        }

    };

    private void addToMyFavourate() {

        // -1 is the missing-id default from initView, and no request is sent for it.
        if (caseId == -1) {
            PublicUtil.squareToast(this, getResources().getString(R.string.l_favourite_fail), null, Toast.LENGTH_SHORT).show();
        } else {
            CaseService.addToMyFavourate(getBaseContext(), caseId);
        }
    }

    /**
     * 接受广播
     * */
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcast data is copied into a Bundle and sent to mHandler, so rating and toast
            // updates happen in handleMessage; missing counts become 0.
            if ("com.huawei.action.comments".equals(action)) {
                Bundle bundle = new Bundle();
                bundle.putInt("action_user_count", intent.getIntExtra("action_user_count", 0));
                bundle.putInt("action_totalCount", intent.getIntExtra("action_totalCount", 0));
                bundle.putInt("action_ratting_count", intent.getIntExtra("action_ratting_count", 0));
                Message msg = mHandler.obtainMessage();
                msg.what = RATING_MSG;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
            if ("com.huawei.action.favourite".equals(action)) {
                BaseMsg bm = (BaseMsg) intent.getSerializableExtra("baseMsg");
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                // code is always set, but message only when non-empty, so otherwise showToast gets
                // no message key.
                bundle.putInt("code", bm.getCode());
                if (!TextUtils.isEmpty(bm.getMessage())) {
                    bundle.putString("message", bm.getMessage());
                }
                message.what = ADD_TO_FAVOURITE;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }
    }

}
