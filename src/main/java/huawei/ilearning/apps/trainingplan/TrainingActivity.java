/*
 * Shows training plans in a calendar with a month view and a week view, scoped to a province and
 * city chosen from grid popups. On creation it starts a location fix, or on an emulator uses a
 * fixed province and city after a 2-second delay. It then loads the province and city list from a
 * SharedPreferences cache or the service and matches the located city name against it. The match
 * sets curCityId, which is saved and passed to the shown fragment so it loads that city's plans.
 * Tapping a month cell either opens the day's single plan or switches to the week view on that
 * date. Back and the title bar's left button return from week view to month view before leaving.
 */
package huawei.ilearning.apps.trainingplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.trainingplan.adapter.CityAdapter;
import huawei.ilearning.apps.trainingplan.adapter.ProvinceAdapter;
import huawei.ilearning.apps.trainingplan.entity.CityEntity;
import huawei.ilearning.apps.trainingplan.entity.PlanEntity;
import huawei.ilearning.apps.trainingplan.entity.ProvinceEntity;
import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;
import huawei.ilearning.apps.trainingplan.fragment.FragmentMonthView;
import huawei.ilearning.apps.trainingplan.fragment.FragmentWeekView;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.apps.trainingplan.widget.TopBarView;
import huawei.ilearning.apps.trainingplan.widget.calendar.MonthCellDescriptor;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Takes title-bar clicks and month-cell clicks directly, and uses index_tag to know which tab is
 * current.
 */
public class TrainingActivity extends BaseActivity implements
		TopBarView.OnClickListener, FragmentMonthView.OnCellClickListener {

	/**
	 * Length of the fragments array; slots 0 and 1 match INDEX_MONTH_VIEW and INDEX_WEEK_VIEW, and
	 * onTabSelected rejects any other index.
	 */
	private static final int SIZE = 2;
	private static final int INDEX_MONTH_VIEW = 0;
	private static final int INDEX_WEEK_VIEW = 1;
	/**
	 * Request codes let the single service callback and onActivityResult tell responses apart;
	 * REQ_CODE_CREATEPLANS is used only for the create-plan activity result.
	 */
	private static final int REQ_CODE_GETPROVINCE = 1;
	private static final int REQ_CODE_GETPLANSDETAIL = 2;
	private static final int REQ_CODE_CREATEPLANS = 3;
	/**
	 * Index of the tab last selected; it stays -1 until onTabSelected first runs, and while it is
	 * -1 notifyFragmentRequest does nothing.
	 */
	private int index_tag = -1;

	@ViewInject(R.id.titleView)
	private TopBarView titleView;
	@ViewInject(R.id.btnNewPlan)
	private Button btnNewPlan;

	@ViewInject(R.id.btnShowMonth)
	private Button btnShowMonth;
	@ViewInject(R.id.btnShowWeek)
	private Button btnShowWeek;
	@ViewInject(R.id.linearLocation)
	private LinearLayout linearLocation;
	@ViewInject(R.id.tvw_province)
	private TextView tvw_province;
	@ViewInject(R.id.tvw_city)
	private TextView tvw_city;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private Fragment[] fragments = new Fragment[SIZE];

	private List<ProvinceEntity> provinces = new ArrayList<ProvinceEntity>();
	private List<CityEntity> currentCitys = new ArrayList<CityEntity>();
	private PopupWindow provincePop;
	private PopupWindow cityPop;
	private CityAdapter currentCityAdapter;
	private String curProvince;
	private String curCity;
	/**
	 * curCityId is parsed from the chosen city's districtCode and sent with plan queries; it stays
	 * 0 until a city is matched or picked. lastCityId is the id last handled by onCitySeletced, so
	 * a repeated id skips the fragment refresh.
	 */
	private long curCityId;
	private long lastCityId;
	/**
	 * Preference file and key that hold the raw JSON of the province response, so
	 * doRequestLocation can reuse it instead of fetching again.
	 */
	public static final String CITYS_CACHE_FILE = "citys_cache_file";
	public static final String CITYS_CACHE = "citys_cache";
	private SimpleDateFormat sdf;
	/**
	 * Set after a province or city pick so that the city popup's dismiss listener calls
	 * onCitySeletced once and then clears it.
	 */
	private boolean need2RequestCitysPlans;
	/**
	 * Value from TeacherEntity.isTeacher; it decides whether the new-plan button shows and is sent
	 * with plan-id requests.
	 */
	private int isTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_aty_main);
		fragmentManager = getSupportFragmentManager();

		// initFragment must run before initLocation, because initLocation calls onTabSelected,
		// which reads the fragments array.
		initFragment();
		initLocation();
		showTitle();
		isTeacher = TeacherEntity.isTeacher(this);
		btnNewPlan.setVisibility(TeacherEntity.isTeacherB(isTeacher) ? View.VISIBLE : View.GONE);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only create-plan returns are handled; a successful create reloads plans for the current
		// city in whichever tab is shown.
		if (requestCode == REQ_CODE_CREATEPLANS) {
			if (data == null) {
				LogUtils.e("result don't have data");
				return;
			}
			if (data.getBooleanExtra("isSuccess", false)) {
				notifyFragmentRequest(curCityId);
			}
		}
	}

	private void showTitle() {
		titleView.toggleLeftViewDefaul();
		titleView.toggleCenterView(getResources().getString(
				R.string.l_training_plan));
		titleView.toggleRightView();
		titleView.setClickListener(this);
	}

	public void changeTitle(String title) {
		titleView.toggleCenterView(title);
	}

	private void initFragment() {
		// Slot 0 holds the month view and slot 1 the week view; doTabChang adds each one to
		// frameContext the first time it is shown.
		fragments[0] = FragmentMonthView.getInstance();
		fragments[1] = FragmentWeekView.getInstance();
	}

	@OnClick(R.id.tvw_province)
	public void onProvinceClick(View v) {
		// provinces is filled only after a location succeeds and the province response is parsed,
		// so before then a toast is shown instead of the picker.
		if (EmptyHelper.isEmpty(provinces)) {
			LogUtils.e("get Province datas is empty please wait");
			ToastUtils.toastShort(this, "province datas is empty");
			return;
		}
		showProvincePopWindow();
	}

	@OnClick(R.id.tvw_city)
	public void onCityClick(View v) {
		// currentCitys is filled only when the located city matches an entry or a province is
		// picked.
		if (EmptyHelper.isEmpty(currentCitys)) {
			LogUtils.e("get Citys datas is empty please wait");
			ToastUtils.toastShort(this, "city's datas is empty");
			return;
		}
		showCityPopWindow();
	}

	@OnClick(R.id.btnNewPlan)
	public void onNewPlanClick(View v) {
		Intent intent = new Intent(this, CreateNewPlanActivity.class);
		startActivityForResult(intent, REQ_CODE_CREATEPLANS);
	}

	@OnClick(R.id.btnShowMonth)
	public void onShowMonthClick(View v) {
		onTabSelected(INDEX_MONTH_VIEW);
	}

	@OnClick(R.id.btnShowWeek)
	public void onShowWeeklick(View v) {
		onTabSelected(INDEX_WEEK_VIEW);
	}

	private void showProvincePopWindow() {
		// The popup is built on first show and reused after that.
		if (provincePop == null) {
			provincePop = initProvincePopWindow();
		}
		provincePop.showAsDropDown(linearLocation);
		toggleProvinceBg(true);
	}

	private PopupWindow initProvincePopWindow() {
		View provinceView = LayoutInflater.from(this).inflate(
				R.layout.train_v_grid, null);
		GridView gridView = (GridView) provinceView.findViewById(R.id.gridPop);
		ProvinceAdapter pam = new ProvinceAdapter(provinces, this);
		gridView.setAdapter(pam);
		gridView.setOnItemClickListener(onProvinceItemClick);
		provincePop = new PopupWindow(provinceView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable closes on an outside touch or the back key,
		// and closing it fires the listener that resets the label background.
		provincePop.setFocusable(true);
		provincePop.setBackgroundDrawable(new BitmapDrawable(getResources()));
		provincePop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() { // 关闭时触发该方法
				LogUtils.d("this province bg reset");
				toggleProvinceBg(false);
			}
		});
		return provincePop;
	}

	private void showCityPopWindow() {
		if (cityPop == null) {
			cityPop = initCityPopWindow();
		}
		cityPop.showAsDropDown(linearLocation);
		toggleCityBg(true);
	}

	private PopupWindow initCityPopWindow() {
		View provinceView = LayoutInflater.from(this).inflate(
				R.layout.train_v_grid, null);
		GridView gridView = (GridView) provinceView.findViewById(R.id.gridPop);
		// The adapter is kept in a field so that a province pick or a location match can call
		// notifyDataSetChanged on it, once it exists.
		currentCityAdapter = new CityAdapter(currentCitys, this);
		gridView.setAdapter(currentCityAdapter);
		gridView.setOnItemClickListener(onCityItemClick);
		cityPop = new PopupWindow(provinceView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		cityPop.setFocusable(true);
		cityPop.setBackgroundDrawable(new BitmapDrawable(getResources()));
		cityPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() { // 关闭时触发该方法
				LogUtils.d("this city bg reset");
				toggleCityBg(false);
				// After a province pick, the plan refresh waits until this popup closes. After a
				// city pick, onCitySeletced has already run with the same id, so the lastCityId
				// check makes this second call a no-op.
				if (need2RequestCitysPlans) {
					onCitySeletced(curCityId);
					need2RequestCitysPlans = false;
				}
			}
		});
		return cityPop;
	}

	private void toggleProvinceBg(boolean isShow) {
		if (isShow) {
			tvw_province.setBackgroundResource(R.drawable.location_selected);
		} else {
			tvw_province.setBackgroundResource(R.drawable.location_normal);
		}
	}

	private void toggleCityBg(boolean isShow) {
		if (isShow) {
			tvw_city.setBackgroundResource(R.drawable.location_selected);
		} else {
			tvw_city.setBackgroundResource(R.drawable.location_normal);
		}
	}

	private void onTabSelected(int position) {
		// Only 0 (month) and 1 (week) are accepted.
		if (position > INDEX_WEEK_VIEW || position < INDEX_MONTH_VIEW) {
			LogUtils.d("this position " + position + " is not in this ");
			return;
		}
		doTabChang(position);
		doTabTitleChang(position);
	}

	private void doTabChang(int position) {
		// index_tag is updated before the transaction, so notifyFragmentRequest and isBack2Month
		// see the new tab.
		index_tag = position;

		fragmentTransaction = fragmentManager.beginTransaction();
		// Hides each other fragment that is already added; a fragment that was never added is
		// skipped.
		for (int i = 0; i < SIZE; i++) {
			if (i == position)
				continue;
			Fragment seletedFragment = fragments[i];
			if (seletedFragment.isAdded()) {
				fragmentTransaction.hide(seletedFragment);
			}
		}

		Fragment seletedFragment = fragments[position];
		// Each fragment is added once and then toggled with show and hide, so it keeps its state
		// between tab switches.
		if (seletedFragment.isAdded()) {
			fragmentTransaction.show(seletedFragment);
		} else {
			fragmentTransaction.add(R.id.frameContext, seletedFragment);
		}
		fragmentTransaction.commit();
	}

	private void doTabTitleChang(int position) {
		// Only the month tab resets the title; selecting the week tab leaves the title unchanged.
		if (position == INDEX_MONTH_VIEW) {
			btnShowMonth.setBackgroundResource(R.drawable.train_tab_selected);
			btnShowWeek.setBackgroundResource(R.drawable.train_tab_nomar);
			changeTitle(getResources().getString(R.string.l_training_plan));
		} else if (INDEX_WEEK_VIEW == position) {
			btnShowWeek.setBackgroundResource(R.drawable.train_tab_selected);
			btnShowMonth.setBackgroundResource(R.drawable.train_tab_nomar);
		}
	}

	@Override
	public void onRightBtnClick(View v) {
	}

	@Override
	public void onLeftBtnClick(View v) {
		// In week view this returns to the month view; in month view it closes the activity.
		if (isBack2Month()) {
			onTabSelected(INDEX_MONTH_VIEW);
		} else {
			finish();
		}
	}

	@Override
	public void onCellClicked(MonthCellDescriptor cell) {
		// With 0 plans the tap is ignored. With 1 plan that day's plan id is requested and its
		// detail opens. With more than 1, the week view opens on that date.
		if (cell.planTotals == 0) {
			LogUtils.d("this cell no plans's");
			return;
		}
		if (cell.planTotals == 1) {
			doRequestPlanId(cell.getDate());
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("date", cell.getDate().toString());
		// The date is set on the week fragment before the tab switch, so the week view shows that
		// date when it is added or shown.
		final FragmentWeekView weekView = (FragmentWeekView) fragments[INDEX_WEEK_VIEW];
		weekView.setWeekDate(cell.getDate());
		onTabSelected(INDEX_WEEK_VIEW);
	}

	// 定位初始化变量
	public LocationClient mLocationClient = null;
	/**
	 * Field initializers run before onCreate, so this listener exists when initLocation registers
	 * it.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 设置使用gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系
		option.setIsNeedAddress(true);// 设置需要地址信息
		mLocationClient.setLocOption(option);
		// Shows the locating text and disables both pickers, shows a wait dialog, and opens the
		// month tab before any location result arrives.
		locationStart();
		showWaitDialog();
		onTabSelected(INDEX_MONTH_VIEW);
		// 模拟器上不开启定位，使用固定的城市
		if (PublicUtil.isEmulator(this)) {
			curCity = "深圳市";
			curProvince = "广东省";
			locationEnd(curProvince, curCity);
			// After 2000 ms the province list is loaded for the fixed city, as a real location fix
			// would do.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doRequestLocation(curCity);
				}
			}, 2000);
		} else {
			// On a device, loading continues in MyLocationListener when the location SDK reports a
			// result.
			mLocationClient.start();
		}
	}

	/*
	 * 开始定位 显示定位文字，设置不可点击
	 * */
	private void locationStart() {
		// Both pickers stay disabled until locationEnd runs, so neither can open while the
		// location lookup is still running.
		tvw_city.setEnabled(false);
		tvw_province.setEnabled(false);
		tvw_city.setText(R.string.locationing);
		tvw_province.setText(R.string.locationing);
	}

	/*
	 * 定位结束 显示定位结果，恢复点击
	 * */
	private void locationEnd(String province, String city) {
		tvw_city.setEnabled(true);
		tvw_province.setEnabled(true);
		tvw_city.setText(city);
		tvw_province.setText(province);
	}

	/*
	 * 定位失败
	 * */
	private void locationFial() {
		// After a failure both pickers remain disabled and show the failure text.
		tvw_city.setEnabled(false);
		tvw_province.setEnabled(false);
		tvw_city.setText(R.string.locationFail);
		tvw_province.setText(R.string.locationFail);
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			getDW(location);
		}

		private void getDW(BDLocation bdLocation) {

			LogUtils.d("location :" + bdLocation.toString());
			// Only GPS and network fixes count as success. Any other type dismisses the wait
			// dialog, disables the pickers and makes no province request.
			if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
					|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				curCity = bdLocation.getCity();
				curProvince = bdLocation.getProvince();
				locationEnd(curProvince, curCity);
				// The wait dialog is dismissed later, in the callback's onFinish.
				doRequestLocation(curCity);
			} else {
				dismissWaitDialog();
				locationFial();
			}
		}
	}

	/**
	 * Cached JSON is parsed into a ResultEntity and passed through the same callback as a network
	 * reply (onSuccess, then onFinish), so both paths share the city matching and the dialog
	 * dismissal. An empty cache or a parse error falls back to the service, whose string onSuccess
	 * writes the cache.
	 */
	private void doRequestLocation(String cityName) {

		SharedPreferences preferences = getSharedPreferences(
				CITYS_CACHE_FILE, Context.MODE_PRIVATE);
		String citys = preferences.getString(CITYS_CACHE, "");

		if (StringUtils.isEmptyOrNull(citys)) {
			TrainingplanService.getProvinces(this, REQ_CODE_GETPROVINCE,
					entityCallbackHandlerExtra);
		} else {
			LogUtils.e("read citys for cache");
			ResultEntity re = new ResultEntity();
			try {
				JSONUtils.parseObject(citys, re);
				entityCallbackHandlerExtra.onSuccess(REQ_CODE_GETPROVINCE, re);
				entityCallbackHandlerExtra.onFinish(REQ_CODE_GETPROVINCE);
			} catch (JSONException e) {
				LogUtils.e("read citys for cache parse exception" + e.toString());
				TrainingplanService.getProvinces(this, REQ_CODE_GETPROVINCE,
						entityCallbackHandlerExtra);
			}
		}
	}

	private void doRequestPlanId(Date date) {
		showWaitDialog();
		// Builds a one-day window: a cell on day D gives beginTime D 00:00:00 and endTime D+1
		// 00:00:00, both formatted by sdf.
		Calendar beginCal = Calendar.getInstance(Locale.getDefault());

		beginCal.setTime(date);
		// Hour, minute and second are zeroed; milliseconds are not, but the sdf pattern leaves
		// them out of the output.
		beginCal.set(Calendar.HOUR_OF_DAY, 0);
		beginCal.set(Calendar.MINUTE, beginCal.getActualMinimum(Calendar.MINUTE));
		beginCal.set(Calendar.SECOND, beginCal.getActualMinimum(Calendar.SECOND));
		String beginTime = sdf.format(beginCal.getTime());
		beginCal.add(Calendar.DAY_OF_MONTH, 1);
		String endTime = sdf.format(beginCal.getTime());

		LogUtils.d(" beginTime : " + beginTime + " ,endTime : " + endTime);
		// teacherId is read from preferences under "teacherId" and sent along with curCityId and
		// isTeacher.
		long teacherId = SharedPreferencesUtil.getLong(this, "teacherId");
		LogUtils.i("TrainingActivity teacherId -->" + teacherId);
		TrainingplanService.getPlansId(this, REQ_CODE_GETPLANSDETAIL,
				entityCallbackHandlerExtra, curCityId, beginTime, endTime,
				isTeacher, teacherId);
	}

	/**
	 * One handler serves both request codes; onFinish dismisses the wait dialog for either of
	 * them.
	 */
	EntityCallbackHandlerExtra entityCallbackHandlerExtra = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int reqCode, String content) {
			// The raw province response is saved so that the next doRequestLocation reads it from
			// the cache; apply writes it asynchronously.
			if (reqCode == REQ_CODE_GETPROVINCE) {
				SharedPreferences preferences = getSharedPreferences(
						CITYS_CACHE_FILE, Context.MODE_PRIVATE);
				preferences.edit().putString(CITYS_CACHE, content).apply();

			}
		}

		/**
		 * 已经将区域的数据 变成实体
		 * */
		@Override
		public void onSuccess(int reqCode, ResultEntity re) {
			if (reqCode == REQ_CODE_GETPROVINCE) {
				if (re != null) {
					List<ProvinceEntity> results = re
							.getList(ProvinceEntity.class);
					// A missing or empty list leaves the provinces from any earlier load in place.
					if (EmptyHelper.isNotEmpty(results)) {
						provinces.clear();
						provinces.addAll(re.getList(ProvinceEntity.class));
					}
				}
				if (EmptyHelper.isNotEmpty(provinces)) {
					// Scans each province's cities for a name equal to curCity, ignoring case. The
					// first match sets the city list, the province name and the id, saves them,
					// and leaves both loops through the label. With no match, currentCitys and
					// curCityId keep their earlier values.
					outer:
					for (ProvinceEntity provinceEntity : provinces) {
						List<CityEntity> citys = provinceEntity.cityList;
						for (CityEntity cityEntity : citys) {
							if (cityEntity.districtName
									.equalsIgnoreCase(curCity)) {
								currentCitys.clear();
								currentCitys.addAll(citys);
								curProvince = provinceEntity.districtName;
								try {
									// On a NumberFormatException curCityId keeps its previous
									// value.
									curCityId = (int) Long
											.parseLong(cityEntity.districtCode);
								} catch (NumberFormatException e) {
									LogUtils.e("parse distrctcode error "
											+ e.toString());
								}
								saveCurrentLocation(curCity, curProvince,
										curCityId);
								break outer;
							}
						}
					}
					tvw_city.setText(curCity);
					tvw_province.setText(curProvince);
					if (currentCityAdapter != null) {
						currentCityAdapter.notifyDataSetChanged();
					}
					// Reloads plans for the matched id in the tab that is currently shown.
					notifyFragmentRequest(curCityId);
				}
			} else if (reqCode == REQ_CODE_GETPLANSDETAIL) {
				if (re != null) {
					List<PlanEntity> lists = re.getList(PlanEntity.class);
					if (EmptyHelper.isNotEmpty(lists)) {
						Intent intent = new Intent(TrainingActivity.this,
								PlanDetailActivity.class);
						// Only the first returned plan's activityId is passed to the detail
						// screen.
						intent.putExtra("activityId", lists.get(0).activityId);
						startActivity(intent);
					}
				}
			}

		}

		@Override
		public void onFinish(int reqCode) {
			dismissWaitDialog();
		}

	};

	private OnItemClickListener onProvinceItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Closing the popup fires its dismiss listener, which resets the province label
			// background.
			if (provincePop != null) {
				provincePop.dismiss();
			}
			if (position >= 0 && position <= provinces.size()) {
				ProvinceEntity province = provinces.get(position);
				if (province != null) {
					currentCitys.clear();
					currentCitys.addAll(province.cityList);
					curProvince = province.districtName;
					tvw_province.setText(curProvince);
					if (currentCityAdapter != null) {
						currentCityAdapter.notifyDataSetChanged();
					}
					// For example, picking a province whose cities are [A, B] selects A, saves it,
					// opens the city popup and sets the flag, so closing that popup loads A's
					// plans.
					if (EmptyHelper.isNotEmpty(currentCitys)) {
						// 默认取行政区/市的第一个区/县
						CityEntity city = currentCitys.get(0);
						curCity = city.districtName;
						try {
							curCityId = Long.parseLong(city.districtCode);
						} catch (NumberFormatException e) {
							LogUtils.e("parse item has error ");
						}
						tvw_city.setText(curCity);
						saveCurrentLocation(curCity, curProvince, curCityId);
						showCityPopWindow();
						need2RequestCitysPlans = true;
					}
				}
			} else {
				LogUtils.w("this position is error index " + position);
			}
		}
	};

	private OnItemClickListener onCityItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A city pick updates the label, saves the choice and refreshes the fragments at once.
			// The flag then makes the dismiss listener call onCitySeletced again, which the
			// lastCityId check turns into a no-op.
			if (position >= 0 && position <= currentCitys.size()) {
				CityEntity city = currentCitys.get(position);
				if (city != null) {
					tvw_city.setText(city.districtName);
				}
				curCity = city.districtName;
				try {
					curCityId = Long.parseLong(city.districtCode);
				} catch (NumberFormatException e) {
					LogUtils.e("parse item has error ");
				}
				saveCurrentLocation(curCity, curProvince, curCityId);
				onCitySeletced(curCityId);
				need2RequestCitysPlans = true;
				if (cityPop != null) {
					cityPop.dismiss();
				}
			} else {
				LogUtils.w("this position is error index " + position);
			}
		}
	};

	/**
	 * Stores the choice under the keys current_city, current_province and current_cityid.
	 */
	private void saveCurrentLocation(String currentCity, String currentProvince,
									 long cityid) {
		SharedPreferencesUtil.putString(TrainingActivity.this,
				"current_city", currentCity);
		SharedPreferencesUtil.putString(TrainingActivity.this,
				"current_province", currentProvince);
		SharedPreferencesUtil.putLong(TrainingActivity.this,
				"current_cityid", curCityId);
	}

	private void notifyFragmentRequest(long currentCityId) {
		// Only the current tab reloads: the month view through requestPlans, the week view through
		// onCityChanged.
		if (index_tag == INDEX_MONTH_VIEW) {
			FragmentMonthView calendarFragment = (FragmentMonthView) fragments[INDEX_MONTH_VIEW];
			calendarFragment.requestPlans(currentCityId);
		} else if (index_tag == INDEX_WEEK_VIEW) {
			FragmentWeekView weekView = (FragmentWeekView) fragments[INDEX_WEEK_VIEW];
			weekView.onCityChanged(currentCityId);
		}
	}

	private void onCitySeletced(final long currentCityId) {
		// When the id changes, the visible fragment and the other fragment, if it is added and
		// hidden, get onCityChanged. A fragment never added is neither visible nor hidden, so it
		// is skipped. For example, if the month view is shown and the week view was opened before,
		// both update; if the week view was never opened, only the month view updates.
		if (currentCityId != lastCityId) {
			if (fragments[INDEX_MONTH_VIEW].isVisible()) {
				FragmentMonthView calendarFragment = (FragmentMonthView) fragments[0];
				calendarFragment.onCityChanged(currentCityId);
				if (fragments[INDEX_WEEK_VIEW].isHidden()) {
					FragmentWeekView weekView = (FragmentWeekView) fragments[INDEX_WEEK_VIEW];
					weekView.onCityChanged(currentCityId);
				}
			} else if (fragments[INDEX_WEEK_VIEW].isVisible()) {
				FragmentWeekView calendarFragment = (FragmentWeekView) fragments[INDEX_WEEK_VIEW];
				calendarFragment.onCityChanged(currentCityId);
				if (fragments[INDEX_MONTH_VIEW].isHidden()) {
					FragmentMonthView weekView = (FragmentMonthView) fragments[INDEX_MONTH_VIEW];
					weekView.onCityChanged(currentCityId);
				}
			}
		}
		// lastCityId is updated even when the id is unchanged or no fragment is visible.
		lastCityId = currentCityId;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates once the activity is no longer visible.
		if (mLocationClient != null) {
			mLocationClient.stop();
			LogUtils.d("stop locationclicent ....");
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the left title button: week view goes back to month view, otherwise the default
		// back handling runs.
		if (isBack2Month()) {
			onTabSelected(INDEX_MONTH_VIEW);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * True only while the week view is the current tab.
	 */
	private boolean isBack2Month() {
		return INDEX_WEEK_VIEW == index_tag;
	}

}
