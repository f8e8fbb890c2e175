package huawei.ilearning.apps.iapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.adapter.PageFragmentAdapter;
import com.huawei.it.ilearning.sales.customwidget.TabMainView;
import com.huawei.it.ilearning.sales.util.CheckVersionManager;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.iapp.fragment.KnowledgeFragment;
import huawei.ilearning.apps.iapp.fragment.LearningCenterV2Fragment;
import huawei.ilearning.apps.iapp.fragment.UserCenterFragment;
import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;

public class IAppMainV2Activity extends BaseActivity implements TabMainView.OnTabSelectedChangeListener {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    
    @ViewInject(R.id.tabMainView)
    private TabMainView tabMainView;

    @ViewInject(com.huawei.mjet.R.id.tv_title)
    private TextView tv_title;
    
    @ViewInject(R.id.btn_search)
    private Button btn_search;
   

    private PageFragmentAdapter mAdapter;
    private ArrayList<BasicFragment> fragments = new ArrayList<BasicFragment>();
    private int currentIndex = 0;
    
    private int currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iapp_main_v2);

        IOCUtils.inject(this);

        initData();
        // 检测新版本
        checkNewVersion();

        // 创建下载管理器
        CSApplication.getInstance().createDownloadService();
        //init language 
        currentLanguage = SharedPreferencesUtil.getInt(this, "key_language_index");
	  // 获取讲师信息
	doRequestTeacherInfo();
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
	CheckVersionManager cManager = new CheckVersionManager(this, true);
	cManager.checkVersion();
    }

    /**
     * 初始化数据
     */
    private void initData() {
	fragments.add(new LearningCenterV2Fragment());
	fragments.add(new KnowledgeFragment());
	fragments.add(new UserCenterFragment());
	mAdapter = new PageFragmentAdapter(getSupportFragmentManager());
	mAdapter.setFragments(fragments);
	initTabView();
	viewPager.setAdapter(mAdapter);
	viewPager.setOffscreenPageLimit(fragments.size());
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		tabMainView.chageChildTabView(position);
		currentIndex = position;
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }
	    @Override
	    public void onPageScrollStateChanged(int state) {
	    }
	});
    }

    @Override
    public void onTabSelected(int index) {
	viewPager.setCurrentItem(index);
    }

    @OnClick({R.id.btn_search})
    public void onClick(View view) {
	Intent intent = new Intent(this,SalesSearchActivity.class);
	startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 若第一个Fragment是培训中心，它会显示动画效果，因此主界面显示消失时，需要停止动画
        if (fragments != null && fragments.size() > 0) {
            BasicFragment fragment = fragments.get(0);
            if (fragment != null && fragment instanceof LearningCenterV2Fragment) {
                ((LearningCenterV2Fragment) fragments.get(0)).stopMove();
            }
        }
    }

    // tab change language
    @Override
    protected void onStart() {
        super.onStart();
        int currentLanguageIndex = SharedPreferencesUtil.getInt(
                this, "key_language_index");
        //if don't change language need not be create button.
        if (currentLanguage != currentLanguageIndex) {
        	currentLanguage = currentLanguageIndex;
        	initTabView();
        }
    }



    private void initTabView()
    {
        tabMainView.setOnTabSelectedChangeListener(this);
        String[] titles;
        if ( currentLanguage != 18){
            titles = new String[]{getString(R.string.l_sales_learning_center),getString(R.string.l_knowledge_base),getString(R.string.l_personal)};
        }else{
            titles = new String[]{"Home","Training","My Profile"};
        }
        tabMainView.setTabsTitles(titles);
        tabMainView.setTextColor("#333333");
        tabMainView.setImageColor("#ff6867");
        tabMainView.setColors("#ff6867","#333333");
        tabMainView.setMainColor("#f5f5f5");
      
        tabMainView.chageChildTabView(currentIndex);
    }

    /******************************teacher begin****************************/
    private int isTeacher;
    private long userId;
    private long teacherId;
    private String userName;

    private static final int REQ_GET_TEACHER_INFO = 101;

    private void doRequestTeacherInfo() {
        showWaitDialog();
        TrainingplanService.getTeacherInfo(this, REQ_GET_TEACHER_INFO, teacherInfoCallbackHandler);
    }

    EntityCallbackHandlerExtra teacherInfoCallbackHandler = new EntityCallbackHandlerExtra() {
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            switch (requestCode) {
            case REQ_GET_TEACHER_INFO: {
                if (re != null) {
                    TeacherEntity entity = (TeacherEntity) re.getSingleT(TeacherEntity.class);
                    if (entity != null) {
                        isTeacher = entity.isTeacher;
                        userId = entity.userId;
                        userName = entity.userName;
                        teacherId = entity.teacherId;

                        SharedPreferencesUtil.putInt(IAppMainV2Activity.this, "isTeacher",
                                isTeacher);
                        SharedPreferencesUtil.putLong(IAppMainV2Activity.this, "userId", userId);
                        SharedPreferencesUtil.putLong(IAppMainV2Activity.this, "teacherId", teacherId);
                        SharedPreferencesUtil.putString(IAppMainV2Activity.this, "userName", userName);

                        LogUtil.i("userId -->" + userId);
                        LogUtil.i("teacherId -->" + teacherId);
                        LogUtil.i("isTeacher -->" + isTeacher);
                        LogUtil.i("userName -->" + userName);
                    }
                }
            }
                break;
            }
        }


        @Override
        public void onFinish(int requestCode) {
            dismissWaitDialog();
        }

    };
    /******************************teacher end****************************/
   
}
