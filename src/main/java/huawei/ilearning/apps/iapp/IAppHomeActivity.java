package huawei.ilearning.apps.iapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppMainActivity;
import com.huawei.it.ilearning.sales.biz.receiver.DownloadNetReceiver;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.fragment.BaseSlidingFragmentActivity;
import com.huawei.it.ilearning.sales.listener.RightRemindListerner;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.entity.IAppHomeEntity;
import huawei.ilearning.apps.iapp.entity.IAppHomeResultEntity;
import huawei.ilearning.apps.iapp.fragment.FocusWidgetFragment;
import huawei.ilearning.apps.iapp.service.IAppService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;

public class IAppHomeActivity extends BaseSlidingFragmentActivity{

	// 显示左上角填充标题字段值
	@ViewInject(R.id.home_tv_title)
	private TextView tvw_title;
	// 显示左上角填充标题背景颜色值
	@ViewInject(R.id.rl_top_action)
	private RelativeLayout rly_title;

	// 左侧导航按钮
	@ViewInject(R.id.rl_left)
	private RelativeLayout rly_left;

	// 更多按钮
	@ViewInject(R.id.img_popw_more)
	private ImageView img_popw_more;

	// 学习中心（培训认证） 背景
	@ViewInject(R.id.ivw_learning_center)
	private AsyImageView ivw_learning_center;
	// 新员工入职学习
	@ViewInject(R.id.ivw_employee)
	private AsyImageView ivw_employee;
	// 学习资讯
	@ViewInject(R.id.ivw_information)
	private AsyImageView ivw_information;
	@ViewInject(R.id.tvw_information)
	private TextView tvw_information;
	// 分会
	@ViewInject(R.id.ivw_group)
	private AsyImageView ivw_group;
	@ViewInject(R.id.tvw_group)
	private TextView tvw_group;

	// 包围学习中心
	@ViewInject(R.id.lly_learning)
	private LinearLayout lly_learning;

	// 焦点关注
	private FocusWidgetFragment focusFgm;

	// 结果实体
	private IAppHomeResultEntity result;

	// 查询首页信息入参
	private int appID;

	// 页面主色调
	private String headBGColor;

	// 页面子标题
	private String title;

	// 是否由通知栏新消息直接跳转打开
	private boolean isFromNotification;

	private ArrayList<IAppHomeEntity> lstIAppHomeEntity;

	// 跳转到其它界面传递参数
	public final static String INTENT_APPID = "huawei.ilearning.apps.iapphomeactivity.intent_appid";
	public final static String INTENT_HEADBGCOLOR = "huawei.ilearning.apps.iapphomeactivity.intent_headbgcolor";
	public static final String INTENT_IS_FROM_NOTIFICATION = "huawei.ilearning.apps.iapphomeactivity.intent_is_from_notification";
	public static final String INTENT_TITLE = "huawei.ilearning.apps.iapphomeactivity.intent_title";
	public static final String INTENT_IMG_ID = "huawei.ilearning.apps.iapphomeactivity.intent_imgid";
	// 查询首页信息请求码
	private final int QUERY_FINDISTOREHOME = 0x21;
	
	// 默认主色调
	private final String DEFAULT_COLOR = "#FFFFFF";
	private String imgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		initIntent(it);
		// 用户未登录，跳转到登录界面
		if (Session.userIsEmpty()) {
			Intent intent = new Intent(this, CustomerLoginActivity2.class);
			intent.putExtra("com.huawei.ilearning.it.shortcut.intent_lightapp", true);
			intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", appID);
			intent.putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", imgId);
			intent.putExtra("com.huawei.ilearning.it.shortcut.intent_type", "2");
			intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", title);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.iapp_home_main);
			initTopLayout();
			initListener();
			IOCUtils.inject(this);
			initData();
			loadData();
			if (!isFromNotification && imgId != null && !imgId.isEmpty()) {
				requestVistCount();
			}
		}
		
	}
	
	

	private void initListener() {
		// 由滑动菜单触发请求时，右侧滑动菜单的一级菜单属性：若该属 性值有数字表示该一级菜单的所有二级菜单都有新消息未读
		rightFrag.setListerner(new RightRemindListerner() {
			boolean bVisible = false;

			@Override
			public void getRightRemindState(int... values) {
				bVisible = false;
				for (int num : values) {
					if (num > 0) {
						bVisible = true;
						break;
					}
				}
				setRightRemindState(bVisible);
			}
		});
	}

	public void initData() {
		if (!TextUtils.isEmpty(headBGColor)) {
			try {
				rly_title.setBackgroundColor(Color.parseColor(headBGColor));
			} catch (Exception e) {
				headBGColor = null;
			}
		}
		tvw_title.setText(PublicUtil.getStringNotNull(title));
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		focusFgm = (FocusWidgetFragment) fragmentManager
				.findFragmentById(R.id.fmt_focus);
		// 隐藏
		img_popw_more.setVisibility(	View.GONE);
		// 隐藏
		rly_left.setVisibility(View.GONE);
		initMainActivity();
		initVitamio();
	}
	
	 private void initVitamio()
	    {
	        if(!Vitamio.isInitialized(getApplicationContext()))
	            new Thread(new Runnable() {
	                  @Override
	                  public void run()
	                  { 
	                      Vitamio.initialize(getApplicationContext(), R.raw.libarm);
	                  }
	                  }).start();
	    }
	
	private void initMainActivity() {
		CSApplication.getInstance().createDownloadService();
		//创建网络监听广播
		netWorkReceiver = new DownloadNetReceiver();
		startDownloadNetStateListener();
	}
	 /**
     * 注册监听网络变化的广播
     */
    private void startDownloadNetStateListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, filter);
    }
	
    /**
     * 注销广播，防止报错
     */
    private void removeNetWorkReceiver(){
    	if(netWorkReceiver!=null){
    		try {
				unregisterReceiver(netWorkReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    private DownloadNetReceiver netWorkReceiver;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeNetWorkReceiver();
		DownloadManager.getInstance().stopAll();
	}
	
	public void requestVistCount() {
		LogUtil.d(IAppHomeActivity.class.getSimpleName(), "访问原生轻应用:image id-->" +imgId);
		IAppService.requestAddVisitCount(getBaseContext(), LightAppMainActivity.REQUEST_VISIT,
				LightAppMainActivity.callback, imgId, 1, 2);
	}
	public void loadData() {
		// 请求网络
		if (appID != -1) {
			showWaitDialog();
			IAppService.findIStoreHome(this, QUERY_FINDISTOREHOME,
					callbackHandler, appID);
		}

	}

	// 回调接口
	private EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			try {
				result = new IAppHomeResultEntity();
				JSONUtils.parseObject(jsonResult, result);
				lstIAppHomeEntity = (ArrayList<IAppHomeEntity>) result
						.getList(IAppHomeEntity.class);
				fillTitle();
				fillTitleColor();
				fillLearningCenter();
				fillFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {

		}

		@Override
		public void onFinish(int requestCode) {
			dismissWaitDialog();
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			showToast(PublicUtil.getStringNotNull(msg));
		}
	};

	@Override
	@OnClick({ R.id.ivw_learning_center, R.id.ivw_employee,
			R.id.ivw_information, R.id.ivw_group, R.id.img_popw_more,
			R.id.rl_left })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 学习中心
		case R.id.ivw_learning_center:
			openLearningCenter();
			break;
		// 新员工入职学习
		case R.id.ivw_employee:
			openEmployee();
			break;
		// 新闻资讯
		case R.id.ivw_information:
			openInfomation();
			break;
		// 分会
		case R.id.ivw_group:
			openGroup();
			break;
		default:
			break;
		}
	}

	// =====================数据填充=============

	// 填充title
	private void fillTitle() {
		if (title == null || title.isEmpty()) {
			tvw_title
					.setText(LanguageInfo.CURRENT_LANGUAGE_INDEX == 0 ? (result.il_appTitleEN == null ? ""
							: result.il_appTitleEN)
							: (result.il_appTitleCN == null ? ""
									: result.il_appTitleCN));
		}
	}

	// 填充背景色
	private void fillTitleColor() {
		// 设置主题色
		int color = 0;
		if (TextUtils.isEmpty(headBGColor)) {
			if (TextUtils.isEmpty(result.il_appColor)) {
				headBGColor = DEFAULT_COLOR;
				color = Color.parseColor(DEFAULT_COLOR);
			} else {
				headBGColor = result.il_appColor;
				try {
					color = Color.parseColor(headBGColor);
				} catch (Exception e) {
					headBGColor = DEFAULT_COLOR;
					color = Color.parseColor(DEFAULT_COLOR);
				}
			}
			rly_title.setBackgroundColor(color);
			if (isFromNotification) {
				Intent intent = new Intent(IAppHomeActivity.this,
						LearningInfoActivity.class);
				intent.putExtra(INTENT_APPID, appID);
				intent.putExtra(INTENT_HEADBGCOLOR, headBGColor);
				startActivity(intent);
			}
		}
	}

	// 填充学习中心模块
	private void fillLearningCenter() {
		if (lstIAppHomeEntity == null || lstIAppHomeEntity.size() == 0)
			return;
		if (result == null) {
			return;
		}
		// 学习中心图片
		ivw_learning_center.loadImage(
				lstIAppHomeEntity.get(0).il_appPic1,
				PublicConst.Size.BIG_PIC);
		// 新员工模块
		ivw_employee.loadImage(
				lstIAppHomeEntity.get(0).il_appPic2,
				PublicConst.Size.BIG_PIC);
		// 新闻资讯图片
		ivw_information.loadImage(
				lstIAppHomeEntity.get(0).il_appPic3,
				PublicConst.Size.BIG_PIC);
		// 资讯信息分会
		ivw_group.loadImage(
				lstIAppHomeEntity.get(0).il_apppic4,
				PublicConst.Size.BIG_PIC);

		// num+ messages
		if (result.il_istoreMsgCount > 0 && result.il_istoreMsgCount < 11) {
			tvw_information.setText(result.il_istoreMsgCount+"");
			tvw_information.setVisibility(View.VISIBLE);
		} else if (result.il_istoreMsgCount > 10) {
			tvw_information.setText("10+");
			tvw_information.setVisibility(View.VISIBLE);
		} else {
			tvw_information.setVisibility(View.INVISIBLE);
		}
		// group num+
		if (result.il_circleNewsCount > 0 && result.il_circleNewsCount < 11) {
			tvw_group.setText(result.il_circleNewsCount+"");
			tvw_group.setVisibility(View.VISIBLE);
		} else if (result.il_circleNewsCount > 10) {
			tvw_group.setText("10+");
			tvw_group.setVisibility(View.VISIBLE);
		} else {
			tvw_group.setVisibility(View.INVISIBLE);
		}
	}

	// 填充焦点关注
	private void fillFocus() {
		if (lstIAppHomeEntity == null)
			return;
		focusFgm.setData(lstIAppHomeEntity);
	}

	private void openGroup() { 
		// start the group activity
		if (result != null) {
			Intent intent = new Intent();
			intent.setClass(IAppHomeActivity.this,
					IAppFactionDynamicActivity.class);
			intent.putExtra("intent.extra.faction.title.color",
					headBGColor);
			intent.putExtra("intent.has.faction.dynamic", (result.il_circleNewsCount>0)?true:false);
			IAppHomeActivity.this.startActivity(intent);
			result.il_circleNewsCount = 0;
			// group num+
			tvw_group.setVisibility(View.INVISIBLE);

		}

	}

	private void openInfomation() {
		// Start information activity
		if (result != null) {
			Intent i = new Intent(IAppHomeActivity.this,
					LearningInfoActivity.class);
			i.putExtra(INTENT_APPID, appID);
			i.putExtra(INTENT_HEADBGCOLOR, headBGColor);
			IAppHomeActivity.this.startActivity(i);
			result.il_istoreMsgCount = 0;
			tvw_information.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Start learning center activity
	 */
	private void openLearningCenter() {
		Intent i = new Intent(IAppHomeActivity.this,
				LearningCenterActivity.class);
		i.putExtra(INTENT_APPID, appID);
		i.putExtra(INTENT_HEADBGCOLOR, headBGColor);
		IAppHomeActivity.this.startActivity(i);
	}

	/**
	 * Start new employee learning activity(新员工)
	 */
	private void openEmployee() {
		Intent i = new Intent(IAppHomeActivity.this,
				NewEmployeeLearningActivity.class);
		i.putExtra(INTENT_APPID, appID);
		i.putExtra(INTENT_HEADBGCOLOR, headBGColor);
		IAppHomeActivity.this.startActivity(i);
	}

	/**
	 * 初始化 Intent 内容
	 * 
	 * @param it
	 */
	private void initIntent(Intent it) {
		isFromNotification = getIntent().getBooleanExtra(
				INTENT_IS_FROM_NOTIFICATION, false);
		appID = getIntent().getIntExtra("com.huawei.ilearning.it.shortcut.intent_appid", -1);
		imgId = getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_imgid");
		headBGColor = getIntent().getStringExtra(INTENT_HEADBGCOLOR);
		title = getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_title");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The recreated screen reads its extras from the intent kept here.
		setIntent(intent);
		recreate();
		super.onNewIntent(intent);
	}
}
