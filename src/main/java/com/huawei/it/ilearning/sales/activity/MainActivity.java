/*
 * Runs the main screen: a sliding-menu activity that swaps one of eight module fragments into the
 * main content area and keeps the title bar, a module-switch popup and the menu badges in step
 * with the module shown. The fragments are built once into a SparseArray keyed by the module
 * constants. Menu selections, popup items, the back key, push and shortcut extras all reach
 * switchFragments, which maps a left-menu position to a module id, replaces the content, updates
 * the static currentFragmentId, refreshes the title and reports an analytics event. Because
 * currentFragmentId is static, onDestroy resets it to -1 so the next instance picks its start
 * module in onStart.
 */
package com.huawei.it.ilearning.sales.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.ClassifyHelper;
import com.huawei.it.ilearning.sales.activity.home.HomeFragment;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppMainActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoMainActivity;
import com.huawei.it.ilearning.sales.biz.receiver.DownloadNetReceiver;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.fragment.BaseSlidingFragmentActivity;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;
import com.huawei.it.ilearning.sales.listener.LeftRemindListerner;
import com.huawei.it.ilearning.sales.listener.RightRemindListerner;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookshelfActivity;
import huawei.ilearning.apps.cases.fragment.CasesHomeFragment;
import huawei.ilearning.apps.mooc.fragment.MoocCourseListFragment;
import huawei.ilearning.apps.setting.entity.SubscribeEntity;
import huawei.ilearning.apps.setting.service.SettingService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 主界面，承载侧栏切换的各个模块
 */
public class MainActivity extends BaseSlidingFragmentActivity implements LeftFragment.OnSwitchFragmentLsnr, View.OnClickListener{
	/**
	 * Module ids: keys of the fragments array, values returned by menu items' getPosition, and the
	 * cases of the title and analytics switches.
	 */
	public static final int HOME = 0;
    public static final int TOPIC = 1;
    public static final int COURSE = 2;
    public static final int VIDEO = 3;
    public static final int CASE = 4;
    public static final int MOOC = 5;
    public static final int BOOK =6;
    public static final int LIGHT_APP =7;

    /** 当前显示的模块，-1表示尚未确定 **/
    public static int currentFragmentId = -1;
    
    /**
     * True for 2000 ms after the first back press on the home module; a second press inside that
     * window closes every activity.
     */
    private boolean doubleClickFlag = false;
    public static PendingIntent intent;
    
    //顶部
    private View rl_top_action;

    /**
     * Registered for connectivity changes in initListener and unregistered in onDestroy.
     */
    private DownloadNetReceiver netWorkReceiver;

    
    private FragmentManager mFragmentManager;
    // fragment界面的集合
    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    private ImageView mPopwMore;
    private View mPopwindowItem;
    private View mCenterRl;
    private TextView tvItem1;
    private TextView tvItem2;
    private TextView tvItem3;
    private TextView tvItem4;
    private TextView tvItem5;
    /**
     * Drop-down listing the other modules; setCenterTxt relabels its five text items for each
     * module, and releasing an item switches modules.
     */
    private PopupWindow mPopupWindow;
    
	//起止时间记录
	long startTime;
	/**
	 * Pending new-content counts last reported by the left menu listener; switchFragments zeroes
	 * each count when its module is opened.
	 */
	private int nTopic;
	private int nCourse;
	private int nVideo;
	/**
	 * Shortcut title read in onCreate; onStart nulls it after using it to pick the CASE module.
	 */
	private String titleFromShortcut;
	
	/**
	 * Maps each module's title in the current language to its module id, with MOOC keyed by its
	 * literal name; it is rebuilt on language change because the resource strings follow the
	 * locale.
	 */
	private HashMap<String, Integer> fragmentIds = new HashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left menu must exist before initListener registers this activity as its switch
		// listener.
		leftFrag = LeftFragment.getInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFrag).commit();
		//记录开始时间 【用于性能测试】
		startTime = System.currentTimeMillis();
		titleFromShortcut = getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_title");

		setContentView(R.layout.activity_main);

		// The top layout is kept as the anchor under which the popup drops down.
		rl_top_action = initTopLayout();
		initListener();
		initPopupWindow();
		// initData must fill the fragments array before the content replace below reads from it.
		initData();
		CSApplication.getInstance().createDownloadService();
		mFragmentManager = getSupportFragmentManager();
		
		//从快捷方式进入时,跳到具体模块
		if(titleFromShortcut!=null && "\u6848\u4f8b".equals(titleFromShortcut)){
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			supportFragmentManager.beginTransaction().replace(R.id.mainContent,
					fragments.get(CASE)).commit();
			getIntent().removeExtra("com.huawei.ilearning.it.shortcut.intent_title");
		}else{
			// 设置首页为默认显示的界面
			HomeFragment hFragment = (HomeFragment) fragments.get(HOME);
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			supportFragmentManager.beginTransaction().replace(R.id.mainContent,hFragment).commit();
		}
		
		//传递过来的任务
		HomeFragment hFragment = (HomeFragment) fragments.get(HOME);
		if(hFragment!=null){
			hFragment.taskList = (ArrayList) getIntent().getSerializableExtra("com.huawei.intent.action.task");
		}
		
		// 注册左右侧栏的提醒监听
		setFragmentListerner();
		setRightBtnToCommon();
		
		// Requests the subscription list; callbackHandler stores it on success.
		SettingService.getSubscribe(getApplicationContext(), 1, callbackHandler);
	    
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	
    	//currentFragmentId为-1时需确定初始显示的模块
    	if(currentFragmentId == -1){
    		//从快捷方式进入时,跳到具体模块
    		if(titleFromShortcut!=null && "\u6848\u4f8b".equals(titleFromShortcut)){
    			titleFromShortcut =null;
    			// The menu highlight is set directly at index 4 rather than through
    			// switchFragments, since onCreate already placed the CASE fragment in the content
    			// area.
    			currentFragmentId = 4;
    			if(leftFrag != null && leftFrag.leftMenuAdapter!= null){
    				leftFrag.leftMenuAdapter.setItemSelectedIndex(4);
    				leftFrag.setSelectedStyle(4);
    			}
    		}else{
    			currentFragmentId = 0;
    		}
    	}
    	// Needs the views from initPopupWindow, which onCreate has already run.
    	setCenterTxt();
    	
    	// Runs on every start, so a push-notification extra still in the intent is handled here
    	// too.
    	forwordTask();
    	
    	//主Activity启动耗时打印
    	{
			// startTime is set only in onCreate, so on later starts this logs the time since
			// creation, not since this start.
			LogUtil.d("TimeCostTag", "Main init cost " + (System.currentTimeMillis() - startTime));
		}
    }

    EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {
        
        @Override
        public void onFinish(int requestCode) {
        }
        
        @Override
        public void onSuccess(int requestCode, ResultEntity result) {
            // Only a success flag with a non-null list is saved; any other result, and onFinish,
            // do nothing.
            if(result.flag == ResultType.SUCCESS.code){
                List<SubscribeEntity> allList =  result.getList(SubscribeEntity.class);
                if(allList!=null){
                    SettingService.saveSubscribe(MainActivity.this.getApplicationContext(), allList);
                }
            }
        }
        
    };
    
    /**
     * Builds the module table once, one entry for each constant from 0 to 7; every later switch
     * reuses these instances.
     */
    private void initData() {
    	fragments.put(HOME, getFragmentById(HOME));
	    fragments.put(TOPIC, getFragmentById(TOPIC));
	    fragments.put(COURSE, getFragmentById(COURSE));
	    fragments.put(VIDEO, getFragmentById(VIDEO));
	    fragments.put(CASE, getFragmentById(CASE));
	    fragments.put(MOOC, getFragmentById(MOOC));
	    fragments.put(BOOK, getFragmentById(BOOK));
	    fragments.put(LIGHT_APP, getFragmentById(LIGHT_APP));
	}
    
    /**
     * Returns the inflated popup content, or null before initPopupWindow has run.
     */
    public View getPopwindowItem(){
    	return mPopwindowItem !=null ? mPopwindowItem : null;
    }
    
    private void initPopupWindow() {
    	mCenterRl = findViewById(R.id.rl_center_title);
    	mPopwMore =(ImageView) findViewById(R.id.img_popw_more);
    	fragmentIds.put(getResources().getString(R.string.l_topic), 1);
        fragmentIds.put(getResources().getString(R.string.l_course), 2);
        fragmentIds.put(getResources().getString(R.string.l_video), 3);
        fragmentIds.put(getResources().getString(R.string.l_case), 4);
        fragmentIds.put("MOOC", 5);
        fragmentIds.put(getResources().getString(R.string.l_book), 6);
    	mPopwindowItem = getLayoutInflater().inflate(R.layout.layout_popwindow_item, null);
    	tvItem1 = (TextView) mPopwindowItem.findViewById(R.id.tv_popwindow_item1);
    	tvItem2 = (TextView) mPopwindowItem.findViewById(R.id.tv_popwindow_item2);
    	tvItem3 = (TextView) mPopwindowItem.findViewById(R.id.tv_popwindow_item3);
    	tvItem4 = (TextView) mPopwindowItem.findViewById(R.id.tv_popwindow_item4);
    	tvItem5 = (TextView) mPopwindowItem.findViewById(R.id.tv_popwindow_item5);
    	// The popup is a third of the screen wide; on a 1080 px screen it is 360 px, and onClick
    	// shows it 360 px in, so it spans the middle third.
    	mPopupWindow = new PopupWindow(mPopwindowItem, getResources().getDisplayMetrics().widthPixels/3, LayoutParams.WRAP_CONTENT);
    	// Tapping the center title toggles the popup in onClick.
    	mCenterRl.setOnClickListener(this);
    	setOnTouchLsr(tvItem1);
    	setOnTouchLsr(tvItem2);
    	setOnTouchLsr(tvItem3);
    	setOnTouchLsr(tvItem4);
    	setOnTouchLsr(tvItem5);
	}

	/**
	 * Gives a popup item pressed styling on down and performs the switch on up; returning true
	 * consumes every event, so the item gets no click callback and the switch happens only from
	 * ACTION_UP.
	 */
	private void setOnTouchLsr(final TextView tv) {
		tv.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
 					textViewPressed(tv);
					break;
				case MotionEvent.ACTION_UP:
					textViewReleased(tv);
					break;
				}
				return true;
			}
			
		});
	}

	@Override
	public void onLanguageChange(int languageId) {
		// Rebuilt before super so the keys hold the titles of the new language.
		fragmentIds.clear();
		fragmentIds.put(getResources().getString(R.string.l_topic), 1);
        fragmentIds.put(getResources().getString(R.string.l_course), 2);
        fragmentIds.put(getResources().getString(R.string.l_video), 3);
        fragmentIds.put(getResources().getString(R.string.l_case), 4);
        fragmentIds.put(getResources().getString(R.string.l_book), 6);
        fragmentIds.put("MOOC",5);
		super.onLanguageChange(languageId);
	}

	/**
     * 初始化监听事件
     */
    private void initListener() {
        // 注册网络变化的广播
        netWorkReceiver = new DownloadNetReceiver();
        startDownloadNetStateListener();
        if (leftFrag != null) {
            leftFrag.setOnSwitchFragmentListener(this);
        }
        // Both menus report selections to onSwitchFragment.
        rightFrag.setOnSwitchFragmentListener(this);
    }
    
    protected void onResume() {
        super.onResume();
        // isLanguageChage is inherited; when set, every attached BaseFragment is flagged to reload
        // and a refresh_all marker is stored, then the flag is cleared so this runs once per
        // change.
        if (isLanguageChage) {
            LogUtil.d("onResume: isLanguageChage");
            List<android.support.v4.app.Fragment>  frags = getSupportFragmentManager().getFragments();
            LogUtil.i("info", "frags.size="+frags.size());
            PublicUtil.updateRefreshSharedPre(this, "refresh_all");
            for (android.support.v4.app.Fragment frag : frags) {
                if(frag instanceof BaseFragment ){
                    ((BaseFragment)frag).isLanguageChange = true;
                }
            }
            isLanguageChage = false;
            return;
        }
    };

    /**
     * 开始下载网络监听
     */
    private void startDownloadNetStateListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, filter);
    }

    /**
     * 移除网络下载监听
     */
    private void removeNetWorkReceiver() {
        // Skips unregistering when no receiver was created.
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Each cleanup step sits in the try so a thrown exception is only printed, and finally
        // still calls super.onDestroy.
        try {
            removeNetWorkReceiver();
            DownloadManager.getInstance().stopAll();
            Session.clear();
            // Lets the next instance choose its start module again in onStart.
            currentFragmentId = -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back always closes the popup first.
        	hidePopwindow();
            // With the sliding menu open, back only closes it.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                // 不在首页时返回首页，在首页时连按两次退出
                if (currentFragmentId != HOME) {
                    // The argument is a left-menu position, resolved to a module id inside
                    // switchFragments.
                    switchFragments(0);
                } else {
                    if (!doubleClickFlag) {
                        PublicUtil.showToast(this, getResources().getString(R.string.l_exit_app));
                        doubleClickFlag = true;
                        // Clears the flag after 2000 ms, so a second press after that shows the
                        // toast again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleClickFlag = false;
                            }

                        }, 2000L);
                    } else {
                        CSApplication app = (CSApplication) getApplication();
                        // Second press within the window closes the whole app.
                        app.finishAllActivity();
                    }
                }
            }
        } else {
            // Keys other than back keep their default handling and result.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * Fragment给左、右栏目的监听注册
     */
    public void setFragmentListerner() {
        if (leftFrag != null) {
            leftFrag.setListerner(new LeftRemindListerner() {
                @Override
                public void getLeftRemindState(int course, int topic, int video) {
                    // Counts are kept so switchFragments can tell whether other modules still hold
                    // news.
                    nCourse = course;
                    nTopic = topic;
                    nVideo = video;
                    if (course > 0 || topic > 0 || video > 0) {
                        setLeftRemindState(true);
                    } else {
                        setLeftRemindState(false);
                    }
                }
            });
        }

        rightFrag.setListerner(new RightRemindListerner() {
            // Recomputed on every call: true if any value is above zero, so an empty argument list
            // hides the right badge.
            boolean bVisible = false;

            @Override
            public void getRightRemindState(int... stateArr) {
                bVisible = false;
                for (int value : stateArr) {
                    if (value > 0) {
                        bVisible = true;
                        break;
                    }
                }
                setRightRemindState(bVisible);
            }
        });
    }

    @Override
    public void onSwitchFragment(int position) {
    	switchFragments(position);
    }
    
    private void switchFragments(int position, int headerOldPosition) {
    	// The content pane is shown even when the chosen module is already current.
    	slidingMenu.showContent();
    	// Menu positions and module ids can differ; the menu item supplies the id.
    	int fragmentId = leftFrag.menuItemList.get(position).getPosition();
        // Choosing the module already shown does nothing more: no replace, no badge change, no
        // event.
        if (fragmentId != currentFragmentId) {
            BaseFragment baseFrag = fragments.get(fragmentId);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.beginTransaction().replace(R.id.mainContent, baseFrag).commit();
            leftFrag.setSelectedStyle(position);
            currentFragmentId = fragmentId;
            setCenterTxt();
            boolean bRemindState = false;
            // TOPIC, COURSE and VIDEO set ClassifyHelper.flag to 0, 1 and 2; with a pending count
            // the fragment is marked for refresh, its menu tag hidden and its count zeroed.
            // Example: nTopic=3, nCourse=0, nVideo=2, switching to TOPIC keeps the left badge
            // because nVideo is 2, then sets nTopic to 0.
            switch (fragmentId) {
                case TOPIC:
                	ClassifyHelper.flag = 0;
                	if (nTopic != 0) {
                        baseFrag.hasNewOrUpdate = true;
                        PublicUtil.updateRefreshSharedPre(this, "refresh_topic");
                        if (nCourse == 0 && nVideo == 0) {
                            setLeftRemindState(false);
                        }
                        leftFrag.setNewOrUpdateTagInVisible(fragmentId);
                        bRemindState = true;
                        nTopic = 0;
                    }
                    break;
                case COURSE:
                	ClassifyHelper.flag = 1;
                	if (nCourse != 0) {
                        baseFrag.hasNewOrUpdate = true;
                        PublicUtil.updateRefreshSharedPre(this, "refresh_course");
                        if (nTopic == 0 && nVideo == 0) {
                            setLeftRemindState(false);
                        }
                        leftFrag.setNewOrUpdateTagInVisible(fragmentId);
                        bRemindState = true;
                        nCourse = 0;
                    }
                    break;
                case VIDEO:
                	ClassifyHelper.flag = 2;
                	if (nVideo != 0) {
                        baseFrag.hasNewOrUpdate = true;
                        PublicUtil.updateRefreshSharedPre(this, "refresh_video");
                        if (nCourse == 0 && nTopic == 0) {
                            setLeftRemindState(false);
                        }
                        leftFrag.setNewOrUpdateTagInVisible(fragmentId);
                        bRemindState = true;
                        nVideo = 0;
                    }
                default:
                    break;
            }

            // setRemindState runs only when no pending count was consumed above.
            if (!bRemindState) {
                setRemindState();
            }
            
            //统计左侧页面的切换数据
            String eventId = "";
            // -1 comes from the one-argument overload, a menu switch; popup switches pass the
            // module being left, which selects a studySwitch event instead.
            if(headerOldPosition == -1){
            	//主模块是否切换数据统计
            	switch (fragmentId) {
				case HOME:
					eventId = "iLearning_studyCenter_mainPage_click";
					break;
				case TOPIC:
					eventId = "iLearning_studyCenter_feature_click";
					break;
				case COURSE:
					eventId = "iLearning_studyCenter_course_click";
					break;
				case VIDEO:
					eventId = "iLearning_studyCenter_video_click";
					break;
				case CASE:
					eventId = "iLearning_studyCenter_case_click";
					break;
				// MOOC has no event here, so switching to it reports nothing.
				case BOOK:
					eventId = "iLearning_studyCenter_book_click";
					break;
				case LIGHT_APP:
					eventId = "iLearning_studyCenter_iApp_click";
					break;
				default:
					break;
				}
            }else{
            	//二级模块是否切换数据统计
            	switch (headerOldPosition) {
				case TOPIC:
					eventId = "iLearning_studyCenter_feature_studySwitch_click";
					break;
				case COURSE:
					eventId = "iLearning_studyCenter_course_studySwitch_click";
					break;
				case VIDEO:
					eventId = "iLearning_studyCenter_video_studySwitch_click";
					break;
				case CASE:
					eventId = "iLearning_studyCenter_case_studySwitch_click";
					break;
				case BOOK:
					eventId = "ilearning_studycenter_bookshelf_studyswitch_click";
					break;
				default:
					break;
				}
            }
            // An empty eventId means no report is sent.
            if(!TextUtils.isEmpty(eventId)){
            	OperatingReportUtil.onEvent(this, eventId);
            }
        }
    }
    
    /**
     * Menu switches report their event from the target module.
     */
    private void switchFragments(int position) {
    	switchFragments(position, -1);
    }
    

    /**
     * Returns each module class's getInstance result; an id outside 0 to 7 yields null.
     */
    private BaseFragment getFragmentById(int fragmentId) {
        BaseFragment baseFrag = null;
        switch (fragmentId) {
            case HOME:
                baseFrag = HomeFragment.getInstance();
                break;
            case TOPIC:
                baseFrag = TopicMainActivity.getInstance();
                break;
            case COURSE:
                baseFrag = CourseFragmentActivity.getInstance();
                break;
            case VIDEO:
                baseFrag = VideoMainActivity.getInstance();
                break;
            case CASE:
                baseFrag = CasesHomeFragment.getInstance();
                break;
            case MOOC:
                baseFrag = MoocCourseListFragment.getInstance();
                break;
            case BOOK:
            	baseFrag = BookshelfActivity.getInstance();
                break;
            case LIGHT_APP:
            	baseFrag = LightAppMainActivity.getInstance();
                break;
        }
        return baseFrag;
    }
    
    /**
     * Dismisses only when showing, so it is safe to call on every back press and item release.
     */
    private void hidePopwindow(){
    	if(mPopupWindow.isShowing()){
    		mPopupWindow.dismiss();
    	}
    }
    
    /**
     * A down event in this window while the popup is showing only closes the popup and is
     * consumed, so that tap does not also reach the views below; all other events pass on
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean result;
    	if(ev.getAction() == MotionEvent.ACTION_DOWN
    			&& mPopupWindow!=null && mPopupWindow.isShowing()){
    		mPopupWindow.dismiss();
    		result = true;
    	}else{
    		result = super.dispatchTouchEvent(ev);
    	}
    	return result;
    }
    
	/**
	 * Sets the title, center clickability and the more-arrow for currentFragmentId; for module
	 * screens the five popup items list the other modules. HOME and LIGHT_APP make the center
	 * non-clickable and hide the arrow, so no popup opens. An id of -1 matches no case and changes
	 * nothing.
	 */
	public void setCenterTxt(){
    	switch (currentFragmentId) {
    	case HOME:
    		mCenterRl.setClickable(false);
    		// The home title is always the first entry of LanguageInfo.l_iLearning, whatever the
    		// language.
    		home_tv_title.setText(LanguageInfo.l_iLearning[0]);
    		mPopwMore.setVisibility(View.GONE);
    		break;
    	case TOPIC:
    		mCenterRl.setClickable(true);
    		home_tv_title.setText(getResources().getString(R.string.l_topic));
    		mPopwMore.setVisibility(View.VISIBLE);
    		tvItem1.setText(getResources().getString(R.string.l_course));
	    	tvItem2.setText(getResources().getString(R.string.l_video));
	    	tvItem3.setText(getResources().getString(R.string.l_case));
	    	tvItem4.setText("MOOC");
	    	tvItem5.setText(getResources().getString(R.string.l_book));
    		break;
    	case COURSE:
    		mCenterRl.setClickable(true);
    		home_tv_title.setText(getResources().getString(R.string.l_course));
    		mPopwMore.setVisibility(View.VISIBLE);
    		tvItem1.setText(getResources().getString(R.string.l_topic));
	    	tvItem2.setText(getResources().getString(R.string.l_video));
	    	tvItem3.setText(getResources().getString(R.string.l_case));
	    	tvItem4.setText("MOOC");
	    	tvItem5.setText(getResources().getString(R.string.l_book));
    		break;
    	case VIDEO:
    		mCenterRl.setClickable(true);
    		home_tv_title.setText(getResources().getString(R.string.l_video));
    		mPopwMore.setVisibility(View.VISIBLE);
    		tvItem1.setText(getResources().getString(R.string.l_topic));
	    	tvItem2.setText(getResources().getString(R.string.l_course));
	    	tvItem3.setText(getResources().getString(R.string.l_case));
	    	tvItem4.setText("MOOC");
	    	tvItem5.setText(getResources().getString(R.string.l_book));
    		break;
    	case CASE:
    		mCenterRl.setClickable(true);
    		home_tv_title.setText(getResources().getString(R.string.l_case));
    		mPopwMore.setVisibility(View.VISIBLE);
    		tvItem1.setText(getResources().getString(R.string.l_topic));
	    	tvItem2.setText(getResources().getString(R.string.l_course));
	    	tvItem3.setText(getResources().getString(R.string.l_video));
	    	tvItem4.setText("MOOC");
	    	tvItem5.setText(getResources().getString(R.string.l_book));
    		break;
    	case MOOC:
    		home_tv_title.setText("MOOC");
    		mPopwMore.setVisibility(View.VISIBLE);
    		mCenterRl.setClickable(true);
    		tvItem1.setText(getResources().getString(R.string.l_topic));
	    	tvItem2.setText(getResources().getString(R.string.l_course));
	    	// When item 3 is GONE, the case label goes to the hidden item 3 and video to item 4;
	    	// otherwise video takes item 3 and case item 4.
	    	if(tvItem3.getVisibility() == View.GONE){
	    		tvItem4.setText(getResources().getString(R.string.l_video));
		    	tvItem3.setText(getResources().getString(R.string.l_case));
	    	}else{
	    		tvItem3.setText(getResources().getString(R.string.l_video));
		    	tvItem4.setText(getResources().getString(R.string.l_case));
	    	}
	    	tvItem5.setText(getResources().getString(R.string.l_book));
    		break;
    	case BOOK:
    		mCenterRl.setClickable(true);
    		// The book title is picked from LanguageInfo by the current language index.
    		home_tv_title.setText(LanguageInfo.l_book_shelf[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
    		mPopwMore.setVisibility(View.VISIBLE);
    		tvItem1.setText(getResources().getString(R.string.l_topic));
	    	tvItem2.setText(getResources().getString(R.string.l_course));
	    	if(tvItem3.getVisibility() == View.GONE){
	    		tvItem4.setText(getResources().getString(R.string.l_video));
		    	tvItem3.setText(getResources().getString(R.string.l_case));
	    	}else{
	    		tvItem3.setText(getResources().getString(R.string.l_video));
		    	tvItem4.setText(getResources().getString(R.string.l_case));
	    	}
	    	tvItem5.setText("MOOC");
    		break;
    	case LIGHT_APP:
    		mCenterRl.setClickable(false);
    		home_tv_title.setText(getResources().getString(R.string.l_lightapp));
    		mPopwMore.setVisibility(View.GONE);
    		break;
    	}
    }

    /**
     * 收到新的Intent时处理跳转
     */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so getIntent in forwordTask and below reads the new extras.
		setIntent(intent);
		
		forwordTask();
		
		String titleFromShortcut = getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_title");
		if(titleFromShortcut !=null && "\u6848\u4f8b".equals(titleFromShortcut)){
			// The argument is menu position 4, resolved through the left menu list like any menu
			// switch.
			switchFragments(4);
			getIntent().removeExtra("com.huawei.ilearning.it.shortcut.intent_title");
		}
	}
	
	/**
	 * 来自推送通知时切到首页的消息页
	 */
	private void forwordTask() {
		// The push extra defaults to false, so ordinary intents leave the shown module unchanged.
		boolean isFroMsg = getIntent().getBooleanExtra("com.huawei.it.ilearning.sales.pushmes.receiver.extra_push_is_notification",false);
		if(isFroMsg){
			if(currentFragmentId!=HOME){
				switchFragments(0);
			}
			HomeFragment homeFragment = (HomeFragment) fragments.get(HOME);
			if(homeFragment!=null){
				// Selects page 1 of the home fragment and sets hasMsg, even when home was already
				// shown.
				homeFragment.setCurrentPage(1);
				homeFragment.hasMsg = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_center_title:
			if(!mPopupWindow.isShowing()){
				int scrrenWidth = getResources().getDisplayMetrics().widthPixels;
				// Drops below the top bar, shifted right by a third of the screen width.
				mPopupWindow.showAsDropDown(rl_top_action, scrrenWidth/3, 0);
			}else{
				mPopupWindow.dismiss();
			}
			break;
		}
	}
	
	private void textViewReleased(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.popwindow_item_textcolor_normal));
		tv.setBackgroundColor(Color.TRANSPARENT);
		String tvStr = tv.getText().toString();
		// Matches the item text against each menu item's title or English title; the first match
		// switches, passing the current module as headerOldPosition. Example: on COURSE, releasing
		// the video item reports the course studySwitch event.
		for (int i = 0; i < leftFrag.menuItemList.size(); i++) {
			if(leftFrag.menuItemList.get(i).getItemTitle().equals(tvStr) 
					|| leftFrag.menuItemList.get(i).getItemTitleEn().equals(tvStr)){
				switchFragments(i, currentFragmentId);
				break;
			}
		}
		// The popup closes whether or not a menu item matched.
		hidePopwindow();
	}
	
	/**
	 * Pressed look: white text on the theme red, reset in textViewReleased.
	 */
	private void textViewPressed(TextView tv) {
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(getResources().getColor(R.color.theme_red));
	}
	
}
