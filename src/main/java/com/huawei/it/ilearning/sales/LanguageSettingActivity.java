/*
 * A language picker screen that lists languages through LanguageSettingAdapter and applies the one
 * tapped. The row position picks a Locale, which is written into the resources' Configuration and
 * applied with updateConfiguration. The screen then starts SettingActivity with CLEAR_TOP and sets
 * LanguageInfo.CURRENT_LANGUAGE_INDEX. It stores the English flag and the chosen position in
 * shared preferences, broadcasts UPDATE_LANGUAGE and finishes. The left title button closes the
 * screen without changing anything.
 */
package com.huawei.it.ilearning.sales;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.IntentAction;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.adapter.LanguageSettingAdapter;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Indexed by list position. The cases for ES, DE, MS, HI, IN, POL, TH and UAE read their code
	 * from here, for example position 3 gives LANGUAGES[3] = "es" and new Locale("es"). The other
	 * cases build their locale directly, so editing an entry only affects those eight positions.
	 */
	public static final String LANGUAGES[] = {
		"zh",// 简体中文
		"zh_TW", // 繁体中文
		"en",// 英文
		"es",// 西班牙语
		"fr",// 法语
		"de",// 德语
		"ja",
		"ko",
		"pt",
		"ru",
		"it",// 意大利语
		"ms",
		"ar",// 阿语
		"hi",
		"in",
		"pl",
		"th",
		"tr",
		"ae",
		"en",
		"en",
		"en",
		"ar",
		"en",
		"ro",
		"se",
		"vi",
		"ar",
		"ar",
		"en",
		"fa",
	};
	
	/**中文*/
	public static final int LANGUAGE_ZH = 0;
	
	/**英文*/
	public static final int LANGUAGE_EN = 2;
	
	/**西班牙语*/
	public static final int LANGUAGE_ES = 3;
	
	/**法语*/
	public static final int LANGUAGE_FR = 4;
	
	/**德语*/
	public static final int LANGUAGE_DE = 5;
	
	/**  意大利语*/
	public static final int LANGUAGE_IT = 10;
	
	/**马来语*/
	public static final int LANGUAGE_MS = 11;
	
	/**印地语*/
	public static final int LANGUAGE_HI = 13;

	/**印度尼西亚语*/
	public static final int LANGUAGE_IN = 14;
	
	/**波兰语*/
	public static final int LANGUAGE_POL = 15;
	
	/**泰语*/
	public static final int LANGUAGE_TH = 16;
	
	/**阿联酋*/
	public static final int LANGUAGE_UAE = 18;
	
	/** 卡塔尔 */
	public static final int LANGUAGE_QAT = 19;
	
	/** 科威特  */
	public static final int LANGUAGE_KWT = 20;
	
	/** 巴林 */
	public static final int LANGUAGE_BHR = 21;
	
	/** 埃及 */
	public static final int LANGUAGE_EGY = 22;
	
	/** 肯尼亚 */
	public static final int LANGUAGE_KEN = 23;
	
	/** 罗马尼亚 */
	public static final int LANGUAGE_ROM = 24;
	
	/** 塞尔维亚语 */
	public static final int LANGUAGE_SER = 25;
	
	/** 越南 */
	public static final int LANGUAGE_VIE = 26;
	
	/** 沙特阿拉伯 */
	public static final int LANGUAGE_SAU = 27;
	
	/** 巴基斯坦 */
	public static final int LANGUAGE_PAK = 28;
	
	/** 阿曼 */
	public static final int LANGUAGE_OMA = 29;
	
	/** 伊朗 */
	public static final int LANGUAGE_IRA = 30;
	/**
	 * These three fields are filled by IOCUtils.inject, which BaseActivity.setContentView runs, so
	 * they stay null until setContentView has been called.
	 */
	@ViewInject(R.id.left_img)
	private ImageButton left_img;
	@ViewInject(R.id.center_txt)
	private TextView center_txt;
	@ViewInject(R.id.right_btn_img)
	private ImageButton right_btn_img;
	/**
	 * Not annotated, so it is looked up by hand after the layout is set.
	 */
	private ListView lv;
	private LanguageSettingAdapter languageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_language_setting);
		lv = (ListView)findViewById(R.id.language_setting_listview);
		// Safe only after setContentView above; called earlier, left_img would still be null and
		// this line would throw.
		left_img.setOnClickListener(this);
		center_txt.setText(getResources().getString(R.string.l_language_setting));
		// INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
		right_btn_img.setVisibility(View.INVISIBLE);
		// The adapter's row order must match the position cases below, because the switch reads
		// only the position and never the row's data.
		languageAdapter = new LanguageSettingAdapter(this); 
		lv.setAdapter(languageAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 本地化切换，适配每一个特定语言
				Configuration config = getResources().getConfiguration();
				// Positions 0 to 30 each have a case; the LANGUAGE_* constants equal their
				// positions, and 1, 6 to 9, 12 and 17 appear as plain numbers. For example,
				// position 19 (LANGUAGE_QAT) selects Locale.ENGLISH, not a code from LANGUAGES.
				switch (position) {
				case LANGUAGE_ZH:
					// 中文
					config.locale = Locale.CHINESE;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				// Locale.TAIWAN carries both language and country (zh_TW), which separates it from
				// the plain Locale.CHINESE of position 0.
				case 1:
					// 繁体中文
					config.locale = Locale.TAIWAN;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_EN:
					// 英文
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_ES:
					// 西班牙语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_ES]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_FR:
					// 法语
					config.locale = Locale.FRANCE;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_DE:
					// 德语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_DE]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case 6:
					// 日语
					config.locale = Locale.JAPANESE;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case 7:
					// 韩语
					config.locale = Locale.KOREAN;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case 8:
					// 葡萄牙语
					config.locale = new Locale("pt");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case 9:
					// 俄语
					config.locale = new Locale("ru");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
					
				case LANGUAGE_IT:
					// 意大利语
					config.locale = Locale.ITALIAN;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_MS:
					// 马来语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_MS]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case 12:
					// 阿拉伯语
					config.locale = new Locale("ar");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_HI:
					// 印地语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_HI]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_IN:
					// 印度尼西亚语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_IN]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_POL:
					// 波兰语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_POL]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_TH:
					// 泰语
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_TH]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case 17:
					config.locale = new Locale("tr");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_UAE:
					// 阿联酋
					config.locale = new Locale(LanguageSettingActivity.LANGUAGES[LANGUAGE_UAE]);
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_QAT:
					// 卡塔尔语
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_KWT:
					// 科威特语
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_BHR:
					// 巴林
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_EGY:
					// 埃及
					config.locale = new Locale("ar");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_KEN:
					// 肯尼亚
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_ROM:
					// 罗马尼亚
					config.locale = new Locale("ro");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_SER:
					// 塞尔维亚语
					config.locale = new Locale("se");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				case LANGUAGE_VIE:
					// 越南
					config.locale = new Locale("vi");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_SAU:
					// 沙特阿拉伯
					config.locale = new Locale("ar");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_PAK:
					// 巴基斯坦
					config.locale = new Locale("ar");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_OMA:
					// 阿曼
					config.locale = Locale.ENGLISH;
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
				case LANGUAGE_IRA:
					// 伊朗
					config.locale = new Locale("fa");
					LanguageSettingActivity.this.getResources().updateConfiguration(config,
							getResources().getDisplayMetrics());
					break;
					
				// A position outside 0 to 30 keeps the current locale, but it still goes on to
				// navigation, saving and the broadcast below.
				default:
				break;}
				
				// Runs for every click, default included; with FLAG_ACTIVITY_CLEAR_TOP, activities
				// stacked above an existing SettingActivity are cleared.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),SettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				// 判断请求发送语言后记住首选项
				boolean httpLanguageIsENBool = true;
				// Only position 0 counts as non-English. Position 1 (traditional Chinese) and
				// every other choice store true, for example position 1 gives httpLanguageIsENBool
				// = true.
				if (position == LANGUAGE_ZH) {
					httpLanguageIsENBool = false;
				} else {
					httpLanguageIsENBool = true;
				}
				// the texts the code picks by index follow the choice: simplified Chinese or English
				LanguageInfo.CURRENT_LANGUAGE_INDEX = httpLanguageIsENBool ? LanguageInfo.EN_INDEX : LanguageInfo.ZH_CN_INDEX;
				// Stores the flag under "key_http_language_is_en" and the raw list position under
				// "key_language_index". Because the position is saved and not a language code,
				// reordering the list changes what saved values mean.
				SharedPreferencesUtil.putBoolean(getApplicationContext(),
						"key_http_language_is_en", httpLanguageIsENBool);
				// 记住选中index
				SharedPreferencesUtil.putInt(getApplicationContext(),
						"key_language_index", position);
				// Lists on screen reload in the new language (ListGetDataReceiver).
				sendBroadcast(new Intent(IntentAction.UPDATE_LANGUAGE));
				
				// Finishes only after the preferences are written and the broadcast is sent, so
				// receivers see the new values.
				finish();
			}
			
		});
	}
	

	/**
	 * The only listener registered with this method is left_img, so this closes the screen without
	 * applying a language.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
