/*
 * Runs the login screen for a learning client, on top of a login base activity from the mjet
 * library. onCreate binds the views and their listeners and loads saved settings, and it can start
 * a login at once when auto-login is stored. onResume applies the stored or default UI language. A
 * login goes through MPInternetLoginManager, which calls back into the inner MLoginInterface. On
 * success that callback stores session data, reports the device once per user and version, and
 * starts the next activity. The language choice is kept in two indices: pos is the row in the
 * countries list, and login_saved_pos is the language index; convertLanguageIndex maps the first
 * to the second.
 */
package com.huawei.it.ilearning.sales.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppWelcomeActivity;
import com.huawei.it.ilearning.sales.adapter.LoginCountryAdapter;
import com.huawei.it.ilearning.sales.biz.ReportBiz;
import com.huawei.it.ilearning.sales.biz.impl.ReportBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.LightAppDownloadManager;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.ilearning.apps.iapp.IAppMainV2Activity;
import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;
import huawei.ilearning.apps.trainingplan.utils.ReleaseDebug;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.utils.AESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomerLoginActivity2 extends MPLoginActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * 登录封装接口
	 */
	private MPDealInternetLogin myLoginInterface;

	private String filePath;
	private String iappImgurl;

	private EditText editUser, editPwd;
	private CheckBox savePwd, autoLogin;
	private Button login_submit;
	private PopupWindow pop_select_country;
	private ImageView ivw_pwd_state, ivw_username_delete, ivw_pwd_delete, ivw_select_country;
	private TextView tvw_country, tvw_forget_pwd, tvw_modify_pwd;
	private String mUserName;
	private String iappType;
	private String shortcutTitle;

	private ScrollView svw_login;
	private LinearLayout lly_login;

	/**
	 * The order of this list matters: ZH_INDEX, convertLanguageIndex and getDefaulLanguageKey all
	 * refer to rows by position, so inserting or reordering entries shifts every mapping.
	 */
	private static List<String> countries = null;
	private static final int ZH_INDEX = 0;
	/**
	 * Row of the selected entry in countries; -1 comes from preferences when nothing has been
	 * stored yet.
	 */
	private int pos = ZH_INDEX;
	private static final String KEY_POSITION = "key_position";
	private boolean isChinese;

	/**
	 * Language index used by updateLanguage; -1 means no language has been picked, and it then
	 * falls through every switch case there.
	 */
	private int login_saved_pos = -1;

	/**
	 * 登录组件
	 */
	private MPInternetLoginManager loginMgr = null;

	private LoginCountryAdapter countryAdapter;

	/*
	 * 是否从轻适配跳转而来
	 */
	private boolean isFromLightApp;
	private int appID;

	/**
	 * Replaced in onCreate by the password field's real input type from the layout, which the
	 * show/hide toggle restores.
	 */
	private int input_type = InputType.TYPE_CLASS_TEXT;
	public static final String LOGIN_SET = "login_set";
	public static final String AUTO_LOGIN = "auto_login";
	private static final String SAVE_PWD_FALG = "save_pwd_falg";

	static {
		// Rows 0 to 23; "Global" at row 23 is the entry that getDefaulLanguageKey looks up for
		// non-Chinese devices.
		countries = new ArrayList<String>();
		countries.add("中国大陆");
		countries.add("América del Norte");
		countries.add("Malaysia");
		countries.add("Philippines");
		countries.add("United Arab Emirates");
		countries.add("ไทย");
		countries.add("Indonesia");
		countries.add("Deutsch");
		countries.add("français");
		countries.add("Intalian");
		countries.add("Qatar");
		countries.add("Kuwait");
		countries.add("Bahrain");
		countries.add("Egypt");
		countries.add("Kenya");
		countries.add("polski");
		countries.add("Romania");
		countries.add("Serbia");
		countries.add("Viet Nam");
		countries.add("Saudi Arabia");
		countries.add("Pakistan");
		countries.add("Oman");
		countries.add("Iran");
		countries.add("Global");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.e("llpp:---------登录页-----------1（onCreate）");
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_mjet_login);

		// initViews must run first, because readLoginConfig and the debug branch below write into
		// the fields and checkboxes it binds.
		initViews();
		initIntent(getIntent());

		// Captured after initViews, so it holds the layout's masked password type before any
		// toggle changes it.
		input_type = editPwd.getInputType();

		/* 读取登录配置 */
		readLoginConfig();

		// Debug mode 11 turns the logo into a button that fills in a sample account.
		// Math.random()*10 lies in [0,10), the cast gives 0 to 9, and % 4 gives 0 to 3, so 7.3
		// becomes 7 and then list index 3.
		if (AppConfiguration.getInstance().getDebugMode() == 11) {
			final ArrayList<String> userList = new ArrayList<String>(10);
			final ImageView iv_logo_login = (ImageView) findViewById(R.id.iv_logo_login);
			iv_logo_login.setClickable(true);
			iv_logo_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userList.add("test_user01");
					userList.add("demo_user");
					userList.add("test_user02");
					userList.add("test_user03");
					userList.add("test_user04");
					double randem = Math.random() * 10;
					editUser.setText(userList.get((int) randem % 4));
					if (editUser.getText().toString().equals("demo_user")) {
						editPwd.setText("<TEST_PASSWORD_1>");
					} else {
						editPwd.setText("<TEST_PASSWORD_2>");
					}
				}
			});
		} else {
			/* 自动填充用户名密码 */
			if (ReleaseDebug.isDebug) {
				editUser.setText("debug_user");
				editPwd.setText("<DEBUG_PASSWORD>");
			}
		}
	}

	/**
	 * 读取登录配置
	 */
	private void readLoginConfig() {
		LogUtils.e("llpp:---------登录页-----------5（readLoginConfig）");
		myLoginInterface = new MLoginInterface(this);
		loginMgr = new MPInternetLoginManager(this, myLoginInterface, new MyIHttpErrorHandler(this));

		// The save flag defaults to true and auto-login defaults to false when nothing has been
		// stored yet.
		boolean isSaveUser = SharedPreferencesUtil.getBoolean(this, SAVE_PWD_FALG, true);
		boolean isAutoLogin = getSharedPreferences(LOGIN_SET, Context.MODE_PRIVATE).getBoolean(AUTO_LOGIN, false);

		// Setting savePwd here fires its checked listener, which writes the same value back to
		// preferences.
		savePwd.setChecked(isSaveUser);
		autoLogin.setChecked(isAutoLogin);

		/* 自动填充用户名密码 */
		if (isSaveUser) {
			String name = loginMgr.getSavedLoginName();
			String pwd = loginMgr.getSavedUserPassword();
			editUser.setText(name);
			editPwd.setText(pwd);
			if (!TextUtils.isEmpty(name)) {
				editPwd.requestFocus();
			} else {
				editUser.requestFocus();
			}
		}
		if (isAutoLogin) {
			login();
		}
	}

	private void initViews() {
		LogUtils.e("llpp:---------登录页-----------2（initViews）");
		editUser = (EditText) findViewById(R.id.username);
		editPwd = (EditText) findViewById(R.id.password);
		savePwd = (CheckBox) findViewById(R.id.login_save_pwd);
		autoLogin = (CheckBox) findViewById(R.id.login_auto);
		login_submit = (Button) findViewById(R.id.login_submit);
		ivw_pwd_state = (ImageView) findViewById(R.id.ivw_pwd_state);
		ivw_username_delete = (ImageView) findViewById(R.id.iv_username_delete);
		ivw_pwd_delete = (ImageView) findViewById(R.id.ivw_pwd_delete);

		svw_login = (ScrollView) findViewById(R.id.svw_login);
		lly_login = (LinearLayout) findViewById(R.id.lly_login);

		tvw_country = (TextView) findViewById(R.id.tvw_country);
		tvw_forget_pwd = (TextView) findViewById(R.id.tvw_forget_pwd);
		tvw_modify_pwd = (TextView) findViewById(R.id.tvw_modify_pwd);
		ivw_select_country = (ImageView) findViewById(R.id.ivw_select_country);
		initListener();
	}

	/**
	 * Waits 300 ms, which gives the soft keyboard time to shrink the window, then scrolls to the
	 * form's full height so the inputs stay in view.
	 */
	private void changeScrollView() {
		svw_login.postDelayed(new Runnable() {
			@Override
			public void run() {
				svw_login.scrollTo(0, lly_login.getHeight());
			}
		}, 300);
	}

	public void setUserCanclable() {
		// Shows the clear icon only while the user field holds at least one character; the text
		// watcher calls this on each edit.
		if (editUser.length() >= 1) {
			ivw_username_delete.setVisibility(View.VISIBLE);
		} else {
			ivw_username_delete.setVisibility(View.INVISIBLE);
		}
	}

	public void setPwdCanclable() {
		if (editPwd.length() >= 1) {
			ivw_pwd_delete.setVisibility(View.VISIBLE);
		} else {
			ivw_pwd_delete.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		LogUtils.e("llpp:---------登录页-----------3（initListener）");
		/* 账号文本框的焦点监听 */
		editUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the focused field may show its clear icon, so gaining focus hides the other
				// field's icon. A field holding only spaces shows no icon on focus, because the
				// text is trimmed here.
				if (hasFocus) {
					ivw_pwd_delete.setVisibility(View.INVISIBLE);
					ivw_username_delete.setVisibility(editUser.getText().toString().trim().length() > 0
							? View.VISIBLE : View.INVISIBLE);
				} else {
					ivw_username_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		editPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivw_username_delete.setVisibility(View.INVISIBLE);
					ivw_pwd_delete.setVisibility(editPwd.getText().toString().trim().length() > 0
							? View.VISIBLE : View.INVISIBLE);
				} else {
					ivw_pwd_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		/* 记住密码监听 */
		savePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Writes the checkbox state at once; readLoginConfig reads it on the next start to
				// decide whether saved credentials are filled in.
				SharedPreferencesUtil.putBoolean(CustomerLoginActivity2.this, SAVE_PWD_FALG, isChecked);
			}

		});

		/* 账号点击删除监听 */
		editUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setUserCanclable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/* 密码点击删除监听 */
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setPwdCanclable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Both fields share onTouch, which scrolls the form up when the keyboard may appear.
		editUser.setOnTouchListener(this);
		editPwd.setOnTouchListener(this);

		login_submit.setOnClickListener(this);
		autoLogin.setOnClickListener(this);
		ivw_username_delete.setOnClickListener(this);
		ivw_pwd_delete.setOnClickListener(this);
		ivw_pwd_state.setOnClickListener(this);
		tvw_country.setOnClickListener(this);
		tvw_forget_pwd.setOnClickListener(this);
		tvw_modify_pwd.setOnClickListener(this);
		ivw_select_country.setOnClickListener(this);
	}

	public void login() {
		LogUtils.e("llpp:---------登录页-----------（login）");
		// The network is checked before empty fields, so with no connection only the network toast
		// is shown.
		mUserName = editUser.getText().toString();
		String password = editPwd.getText().toString();

		// 检查网络
		if (!PublicUtil.isNetworkConnected(getBaseContext())) {
			ToastUtils.toastLong(this, getResources().getString(R.string.extra_login_toast_text_connect_network));
		} else if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(password)) {
			// 空值判断
			ToastUtils.toastShort(this, getResources().getString(R.string.extra_login_toast_text));
		} else {

			// 首字母大写改成小写
			mUserName = mUserName.replaceFirst(String.valueOf(mUserName.charAt(0)),
					String.valueOf(mUserName.toLowerCase().charAt(0)));

			MPLoginSetting loginSetting = new MPLoginSetting();
			loginSetting.setAutoLogin(autoLogin.isChecked());
			// Saving name and password is always requested; the savePwd checkbox only decides
			// whether saved values are shown on the next start.
			loginSetting.setSaveUserAndPassword(true);
			loginSetting.setShowProgressDialog(true);

			myLoginInterface.setLoginSetting(loginSetting);
			// The result comes back through myLoginInterface: loginSuccess, or upgradeClient when
			// a newer client exists.
			loginMgr.loginOnUIThread(mUserName, password, loginSetting);
		}
	}

	/**
	 * @Description: 本版本第一次登陆，向日志服务器上报登陆设备信息
	 */
	private void reportFirstLogin() {
		LogUtils.e("llpp:---------登录页-----------（reportFirstLogin）");
		// 用户id
		String sUid = loginMgr.getSavedLoginName();
		// 版本名称
		final String sVersionName = PublicUtil.queryVersionName(getApplicationContext());
		// 获取Shared Preferences
		final SharedPreferences shared = getApplicationContext().getSharedPreferences("LoginInfo", MODE_PRIVATE);
		// 判断本版本第一次登陆 上报设备信息
		final StringBuffer key = new StringBuffer(sUid).append(sVersionName);
		String time = shared.getString(key.toString(), "");
		// 设备信息
		final String sBrand = Build.MODEL;
		final String sOsVersion = Build.VERSION.RELEASE;
		// An empty stored value means no successful report yet. The report runs on a worker thread
		// because it makes a network call.
		if ("".equals(time)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String sTime = PublicUtil.queryDate();// 获取时间戳
					String[] times = PublicUtil.converArray(sTime);
					// queryDate is split into date, time and time zone; any other shape skips the
					// report, and the next login tries again.
					if (times == null || times.length != 3) {
						return;// 若时间格式有问题，返回
					}

					ReportBiz re = new ReportBizImpl();
					
					StringBuilder date = new StringBuilder(String.valueOf(times[0])).append(" ").append(times[1]);
					String GMT=PublicUtil.spintTimeZone(times[2]);
					String imei=PublicUtil.getIMEI(getApplicationContext());
					
					boolean bResult = re.subminReportLoginInfo(getApplicationContext(), date.toString(),GMT, sVersionName, sBrand, sOsVersion, imei);

					// 成功的情况
					if (bResult) {
						SharedPreferences.Editor edit = shared.edit();
						// 上报日志后 保存当前版本的 用户名+版本名 键值对记录
						edit.putString(key.toString(), sTime).commit();
					}
				}
			}).start();
		}

	}

	/**
	 * @Description: 获取从外部app轻适配启动的参数
	 * @param intent
	 */
	private void initIntent(Intent intent) {
		LogUtils.e("llpp:---------登录页-----------4（initIntent）");
		// Defaults to true when the extra is missing. The other fields below are set to fixed
		// values whatever the intent holds, and loginSuccess uses them when it builds the next
		// intent.
		isFromLightApp = intent.getBooleanExtra("com.huawei.ilearning.it.shortcut.intent_lightapp", true);
		appID = 245;
		iappImgurl = "28312";
		shortcutTitle = "终端零售学院2.0";
		iappType = "2";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.d("CustomerLoginActivity2 : onNewIntent");
		// Reuses the same parsing, so a new launch intent can change the light-app flag of a
		// running instance.
		initIntent(intent);
	}

	private PopupWindow initPopWindow() {
		// Built once on first use; its width and height come from tvw_country, which is laid out
		// by the time the user can tap it.
		if (pop_select_country == null) {
			countryAdapter = new LoginCountryAdapter(this, countries);
			View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
			ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
			lv_pop.setAdapter(countryAdapter);
			lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (pop_select_country != null) {
						pop_select_country.dismiss();
					}
					// Order matters: pos and login_saved_pos must both be set before
					// updateLanguage reads them. They are only saved to preferences when the user
					// taps login.
					pos = position;
					convertLanguageIndex(position);
					updateLanguage(login_saved_pos, pos);
				}
			});
			// The popup is as wide as the country label and three labels tall, so longer lists
			// scroll inside it.
			pop_select_country = new PopupWindow(view, tvw_country.getWidth(), tvw_country.getHeight() * 3);
			pop_select_country.setFocusable(true);
			pop_select_country.setOutsideTouchable(true);
			pop_select_country.setBackgroundDrawable(new BitmapDrawable());
		}
		return pop_select_country;
	}
	
	/**
	 * Maps a row of countries to a language index for updateLanguage. For example, row 1 gives 3,
	 * which is Spanish with scaled text, and row 23 ("Global") gives 2, which is English. Rows
	 * outside 0 to 23 leave login_saved_pos unchanged.
	 */
	private void convertLanguageIndex(int position) {
		LogUtils.e("llpp:---------登录页-----------（convertLanguageIndex）");
		switch (position) {
		case 0:
			login_saved_pos = 0;
			break;
		case 1:
			login_saved_pos = 3;
			break;
		case 2:
			login_saved_pos = 11;
			break;
		case 3:
			login_saved_pos = 13;
			break;
		case 4:
			login_saved_pos = 18;
			break;
		case 5:
			login_saved_pos = 16;
			break;
		case 6:
			login_saved_pos = 14;
			break;
		case 7:
			login_saved_pos = 5;
			break;
		case 8:
			login_saved_pos = 4;
			break;
		case 9:
			login_saved_pos = 10;
			break;
		case 10:
			login_saved_pos = 19;
			break;
		case 11:
			login_saved_pos = 20;
			break;
		case 12:
			login_saved_pos = 21;
			break;
		case 13:
			login_saved_pos = 22;
			break;
		case 14:
			login_saved_pos = 23;
			break;
		case 15:
			login_saved_pos = 15;
			break;
		case 16:
			login_saved_pos = 24;
			break;
		case 17:
			login_saved_pos = 25;
			break;
		case 18:
			login_saved_pos = 26;
			break;
		case 19:
			login_saved_pos = 27;
			break;
		case 20:
			login_saved_pos = 28;
			break;
		case 21:
			login_saved_pos = 29;
			break;
		case 22:
			login_saved_pos = 30;
			break;
		case 23:
			login_saved_pos = 2;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the language stored by the last login is applied again even
		// after the system locale changes.
		initLanguage();
	}

	// 初始化语言
	private void initLanguage() {
		LogUtils.e("llpp:---------登录页-----------6（initLanguage）");
		login_saved_pos = SharedPreferencesUtil.getInt(this, "key_language_index", -1);
		pos = SharedPreferencesUtil.getInt(this, KEY_POSITION, -1);
		Configuration config = getResources().getConfiguration();
		isChinese = Locale.getDefault().getLanguage().equals("zh");
		// With no stored row, the device language decides: Chinese shows row 0, and any other
		// language uses English and shows the Global row. login_saved_pos then stays -1.
		if (pos == -1) {
			// 如果手机语言是中文
			if (isChinese) {
				config.locale = Locale.CHINESE;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				updateUI(ZH_INDEX);
			} else {
				// 如果是其他语言
				config.locale = Locale.ENGLISH;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				updateUI(getDefaulLanguageKey());
			}
		} else {
			updateLanguage(login_saved_pos, pos);
		}
	}

	/**
	 * 获取默认语言 先找Global，找不到默认最后一个
	 */
	private int getDefaulLanguageKey() {
		int globalIndex = 0;
		if (EmptyHelper.isEmpty(countries)) {
			globalIndex = 0;
		} else {
			globalIndex = countries.lastIndexOf("Global");
			if (globalIndex == -1) {
				globalIndex = countries.size() - 1;
			}
		}
		return globalIndex;
	}

	/**
	 * Sets the resource locale from the language index, then refreshes the texts for the list row.
	 * isScale is set only for Spanish, French, German and Italian, and updateUI then narrows the
	 * checkbox labels to 0.8 width. An index with no case, such as -1, keeps the current locale.
	 */
	private void updateLanguage(int login_language_position, int position) {
		LogUtils.e("llpp:---------登录页-----------（updateLanguage）");
		Configuration config = getResources().getConfiguration();
		boolean isScale = false;
		switch (login_language_position) {
		case 0:
			config.locale = Locale.CHINESE;
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		case 3:
			config.locale = new Locale("es");

			isScale = true;
			break;
		case 4:
			config.locale = Locale.FRANCE;

			isScale = true;
			break;
		case 5:
			config.locale = new Locale("de");
			isScale = true;
			break;
		case 10:
			config.locale = Locale.ITALIAN;

			isScale = true;
			break;
		case 11:
			config.locale = new Locale("ms");
			break;
		case 13:
			config.locale = new Locale("hi");
			break;
		case 14:
			config.locale = new Locale("in");
			break;
		case 15:
			config.locale = new Locale("pl");
			break;
		case 16:
			config.locale = new Locale("th");
			break;
		case 18:
			config.locale = new Locale("ae");
			break;
		case 19:
			config.locale = Locale.ENGLISH;
			break;
		case 20:
			config.locale = Locale.ENGLISH;
			break;
		case 21:
			config.locale = Locale.ENGLISH;
			break;
		case 22:
			config.locale = new Locale("ar");
			break;
		case 23:
			config.locale = Locale.ENGLISH;
			break;
		case 24:
			config.locale = new Locale("ro");
			break;
		case 25:
			config.locale = new Locale("se");
			break;
		case 26:
			config.locale = new Locale("vi");
			break;
		case 27:
			config.locale = new Locale("ar");
			break;
		case 28:
			config.locale = new Locale("ar");
			break;
		case 29:
			config.locale = Locale.ENGLISH;
			break;
		case 30:
			config.locale = new Locale("fa");
			break;
		}
		
		// updateConfiguration changes the resources in place, so the getString calls in updateUI
		// return the new language's texts.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		updateUI(position, isScale);
	}

	/**
	 * 
	 * @param position
	 *            国家列表中的位置
	 * @param isScale
	 *            是否是长字符
	 */
	private void updateUI(int position, boolean isScale) {
		LogUtils.e("llpp:---------登录页-----------7（updateUI）");
		editUser.setHint(getResources().getString(R.string.tvw_login_username_hint));
		editPwd.setHint(getResources().getString(R.string.tvw_login_pwd_hint));
		tvw_country.setText(countries.get(position));
		autoLogin.setText(getResources().getString(R.string.cbx_login_auto_login));
		savePwd.setText(getResources().getString(R.string.cbx_login_save_account_and_password));
		autoLogin.setTextScaleX(isScale ? 0.8f : 1.0f);
		savePwd.setTextScaleX(isScale ? 0.8f : 1.0f);
		login_submit.setText(getResources().getString(R.string.mjet_login_text));
		tvw_forget_pwd.setText(Html.fromHtml("<u>" + getResources().getString(R.string.l_login_forget_pwd) + "</u>"));
		tvw_modify_pwd.setText(Html.fromHtml("<u>" + getResources().getString(R.string.l_login_modify_pwd) + "</u>"));
	}

	private void updateUI(int position) {
		updateUI(position, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvw_country:
		case R.id.ivw_select_country:
			pop_select_country = initPopWindow();
			pop_select_country.showAsDropDown(tvw_country, 0, 5);
			break;
		case R.id.iv_username_delete:
			editUser.setText("");
			ivw_username_delete.setVisibility(View.INVISIBLE);
			break;
		case R.id.ivw_pwd_delete:
			editPwd.setText("");
			ivw_pwd_delete.setVisibility(View.INVISIBLE);
			break;
		case R.id.ivw_pwd_state:
			// The toggle works only when the field has text. It switches between plain text and
			// the saved input_type, then moves the cursor to the end, because changing the input
			// type resets the selection.
			if (editPwd.getText() != null && !"".equals(editPwd.getText().toString())) {
				if (editPwd.getInputType() == InputType.TYPE_CLASS_TEXT) {
					ivw_pwd_state.setBackgroundResource(R.drawable.login_pwd_noshow);
					editPwd.setInputType(input_type);
				} else {
					ivw_pwd_state.setBackgroundResource(R.drawable.login_pwd_show);
					editPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				editPwd.setSelection(editPwd.getText().length());
			}
			break;
		// 勾选自动登录时同时勾选记住密码
		case R.id.login_auto:
			// Checking auto-login also checks save-password; unchecking it leaves save-password as
			// it is.
			if (autoLogin.isChecked())
				savePwd.setChecked(true);
			break;

		case R.id.login_submit:
			if (!PublicUtil.isNetActive(this)) {
				ToastUtils.toastShort(this, getString(R.string.extra_login_toast_text_connect_network));
				break;
			}
			// The language choice is saved before login. Only index 0 marks requests as
			// non-English, so an unset index of -1 is saved as English.
			SharedPreferencesUtil.putBoolean(getApplicationContext(), "key_http_language_is_en",
					login_saved_pos == ZH_INDEX ? false : true);
			SharedPreferencesUtil.putInt(getApplicationContext(), KEY_POSITION, pos);
			SharedPreferencesUtil.putInt(getApplicationContext(), "key_language_index",
					login_saved_pos);
			login();
			break;

		case R.id.tvw_forget_pwd:
			openSystemBrowser("https://sso.example/sso/modifyInfo.do?actionFlag=toGetPassword&getPwdMethod=byEmail&redirect=%2Fsso%3Fredirect%3Dhttp%25253A%25252F%25252Fwww.example%25252Fcn%25252F");
			break;

		case R.id.tvw_modify_pwd:
			openSystemBrowser("https://sso.example/sso/modifyInfo.do?actionFlag=toModifyPassword&redirect=%2Fsso%3Fredirect%3Dhttp%25253A%25252F%25252Fportal.example%25252Fnext%25252Findexa.html");
			break;
		}
	}

	private void openSystemBrowser(String string) {
		// Any failure to start the browser, such as no app handling the link, is only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(string));
			startActivity(intent);
		} catch (Exception e) {
			LogUtils.e("打开系统浏览器出错");
		}
	}

	/**
	 * 自定义的登录派遣器
	 */
	private class MLoginInterface extends MPDealInternetLogin {

		/**
		 * Continues the login when the upgrade download reports message 1; other messages are
		 * ignored.
		 */
		private Handler upgradeClientCustomHanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (1 == msg.what) {
					loginSuccess(getLoginResult());
				}
			}
		};

		public MLoginInterface(Context context) {
			super(context);
		}

		@Override
		public void upgradeClient(final MPLoginResult loginResult) {
			LogUtils.e("llpp:---------登录页-----------（upgradeClient）");
			// 加入弹出对话框判断是否升级
			setLoginResult(loginResult);
			Session.getSession().setUpgradable(true);
			// Common.isUpgradeAwake decides whether to prompt now; otherwise the login goes on as
			// if the user had declined.
			if (Common.isUpgradeAwake(CustomerLoginActivity2.this.getApplicationContext())) {
				showUpgradeClientCustomDialog(loginResult.getClientUpgradeInfo());
			} else {
				loginSuccess(getLoginResult());
			}
		}

		@Override
		public void loginSuccess(MPLoginResult loginResult) {
			LogUtils.e("llpp:---------登录页-----------（loginSuccess）");
			// The IMEI is logged only in encrypted form.
			LogUtil.d("IMEI=" + AESUtil.encrypt(PublicUtil.getIMEI(CustomerLoginActivity2.this)));
			LogUtil.d(ServiceUrl.getProxy(getContext()));

			/*******************************
			 * Session管理
			 *******************************/
			SharedPreferencesUtil.putString(CustomerLoginActivity2.this, "LOGIN_COOKIE", loginResult.getLoginUserInfo()
					.getUserCookie());

			// 上报设备信息
			CustomerLoginActivity2.this.reportFirstLogin();

			String userName = loginMgr.getSavedLoginName();
			String userPassword = loginMgr.getSavedUserPassword();
			String userPasswordEncrypt = loginMgr.getSavedUserPasswordEncrypt();
			// Falls back to the name typed on this screen, with its first letter lowered, when the
			// manager has no saved name.
			if (TextUtils.isEmpty(userName))
				userName = mUserName;

			Session.getSession().setUserInfo(userName, userPassword, userPasswordEncrypt);

			// 登录成功之后就初始化下载模块
			DownloadManager.getInstance().init(CustomerLoginActivity2.this);
			LightAppDownloadManager.getInstance().init(CustomerLoginActivity2.this);

			Intent intent = new Intent();
			// Light-app launches pass the app id, image id and file path and pick the target by
			// iappType: "1" opens the welcome screen and "2" opens the app main screen. finish()
			// below removes the login screen from the back stack.
			if (isFromLightApp) {
				intent.putExtra("com.huawei.ilearning.it.shortcut.intent_single", true);
				intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", appID);
				intent.putExtra("com.huawei.ilearning.it.shortcut.intent_filepath", filePath);
				intent.putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", iappImgurl);
				if ("1".equals(iappType)) {
					intent.setClass(CustomerLoginActivity2.this, LightAppWelcomeActivity.class);
				} else if ("2".equals(iappType)) {
					intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", shortcutTitle);
					intent.setClass(CustomerLoginActivity2.this, IAppMainV2Activity.class);
				}
			} else {
				intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", shortcutTitle);
				intent.setClass(CustomerLoginActivity2.this, WelcomeWithoutW3Activity.class);
			}
			CustomerLoginActivity2.this.startActivity(intent);
			CustomerLoginActivity2.this.finish();
		}

		@Override
		public void saveLoginSetting(MPLoginSetting loginSetting) {
			super.saveLoginSetting(loginSetting);
			LogUtils.e("llpp:---------登录页-----------（saveLoginSetting）");
			// The auto-login choice is written on every login, so turning it off clears an
			// earlier true value.
			// 保存自动登录
			SharedPreferences sp = CustomerLoginActivity2.this.getSharedPreferences(LOGIN_SET, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(AUTO_LOGIN, loginSetting.isAutoLogin());
			editor.commit();
		}

		private void showUpgradeClientCustomDialog(MPClientUpgradeInfo upgradeInfo) {
			LogUtils.e("llpp:---------登录页-----------（showUpgradeClientCustomDialog）");
			String content = upgradeInfo.getUpgradeInfo();
			// An upgrade text that is null or empty is replaced by a generic message from
			// resources.
			if (content == null || "".equals(content)) {
				content = CustomerLoginActivity2.this.getString(R.string.mjet_version_alert_dialog);
			}

			// Assumes the context is an IDialogContext; the outer activity is passed in through
			// the constructor.
			final IDialog dialog = ((IDialogContext) getContext()).getDialogFactory().createMJetDialog(getContext());
			dialog.setTitleText(CustomerLoginActivity2.this.getString(R.string.mjet_version_alert_title));
			dialog.setBodyText(content);
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setLeftButton(CustomerLoginActivity2.this.getString(R.string.mjet_alert_update_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining records the date, which Common.isUpgradeAwake can use to decide
					// whether to prompt again, and then continues the login.
					Common.saveUpgradeDate(CustomerLoginActivity2.this.getApplicationContext());
					loginSuccess(getLoginResult());
				}
			});

			dialog.setRightButton(CustomerLoginActivity2.this.getString(R.string.mjet_alert_update_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface alertDialog, int which) {
					// The dialog stays open if the network check returns false. Otherwise flag
					// "valid" is "1" with the expected MD5 when the server asks for checking, or
					// "0" when it does not.
					if (NetworkUtils.getAlertOfNetWork(getContext())) {
						HashMap<String, String> flagMap = new HashMap<String, String>();
						if (getLoginResult().getClientUpgradeInfo().isNeedCheckValid()) {
							flagMap.put("valid", "1");
							flagMap.put("clientMD5", getLoginResult().getClientUpgradeInfo().getClientMD5());
						} else {
							flagMap.put("valid", "0");
						}
						// The login continues later, when upgradeClientCustomHanlder gets message
						// 1.
						MPUpgradeManager.getInstance().downloadNewClient(getContext(), upgradeClientCustomHanlder,
								flagMap);
						alertDialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Changes only error 1090, which shows the same toast as empty credentials; other errors keep
	 * the base handling.
	 */
	private class MyIHttpErrorHandler extends MPHttpErrorHandler {
		public MyIHttpErrorHandler(Context dialogContext) {
			super(dialogContext);
		}

		@Override
		protected void handleError_1090(String errorMsg) {
			ToastUtils.toastShort(CustomerLoginActivity2.this, CustomerLoginActivity2.this.getResources().getString(
					R.string.extra_login_toast_text));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the text field still handles the touch, for focus and the cursor, while
		// the scroll runs later.
		changeScrollView();
		return false;
	}
}
