/*
 * Collects the fields of a new training plan, checks them and submits them through
 * TrainingplanService. Each picker (names, teachers, forms, object attributes, training
 * attributes, objects, cities) is a PopupWindow filled by an asynchronous service request, and
 * every response arrives at the single `callback` handler. That handler routes each reply by
 * request code to a process* method, and its onFinish re-enables the one-request-at-a-time guards.
 * Start and end times come from TimerPickerActivity through onActivityResult. Chosen ids
 * (teacherId, formId, attrId, cityID), the isInter filter and the static lookupCode fields of two
 * adapters are read again when the plan is submitted.
 */
package huawei.ilearning.apps.trainingplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.trainingplan.adapter.AttributeAdapter;
import huawei.ilearning.apps.trainingplan.adapter.FormAdapter;
import huawei.ilearning.apps.trainingplan.adapter.TeacherAdapter;
import huawei.ilearning.apps.trainingplan.adapter.TrainingAttributeAdapter;
import huawei.ilearning.apps.trainingplan.adapter.TrainingNamesAdapter;
import huawei.ilearning.apps.trainingplan.adapter.TrainingObjectsAdapter;
import huawei.ilearning.apps.trainingplan.adapter.TrainingObjectsAdapter_old;
import huawei.ilearning.apps.trainingplan.entity.AttributeEntity;
import huawei.ilearning.apps.trainingplan.entity.FormAndAttributeEntity;
import huawei.ilearning.apps.trainingplan.entity.FormEntity;
import huawei.ilearning.apps.trainingplan.entity.ProvinceEntity;
import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingAttributeEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingNamesEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingObjectsEntity;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.apps.trainingplan.utils.DateUtil;
import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;
import huawei.ilearning.apps.trainingplan.utils.ReleaseDebug;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.apps.trainingplan.widget.CityPickView;
import huawei.ilearning.apps.trainingplan.widget.TopBarView;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class CreateNewPlanActivity extends BaseActivity implements
		TopBarView.OnClickListener {

	/**
	 * Prefix for every log line written by this screen.
	 */
	private static final String TAG = "llpp:CreateNewPlanActivity:";
	/**
	 * Request codes for the two TimerPickerActivity launches; onActivityResult tells start from
	 * end by these values.
	 */
	private final static int START_TIME_REQUEST_CODE = 1001;
	private final static int END_TIME_REQUEST_CODE = 1002;

	/**
	 * Type tags handed to EditWatcher; afterTextChanged switches on them to decide which counter
	 * to update or whether to search teachers.
	 */
	private static final int AddressEditWatcherType = 2;
	private static final int DescribeEditWatcherType = 3;
	private static final int TeacherEditWatcherType = 1;
	/**
	 * Used only as the denominator of the counter text; typing 12 characters shows "12/50".
	 */
	private int maxNum = 50;

	/**
	 * Shared by reference with TeacherAdapter, so processTeacherEntity refills it in place and
	 * then notifies the adapter.
	 */
	private List<TeacherEntity> teachers = new ArrayList<TeacherEntity>(10);

	/**
	 * Both lists are filled from the same form-and-attribute response and shared by reference with
	 * FormAdapter and AttributeAdapter.
	 */
	private List<FormEntity> forms = new ArrayList<FormEntity>(10);
	private List<AttributeEntity> attributes = new ArrayList<AttributeEntity>(
			10);

	@ViewInject(R.id.root)
	private RelativeLayout root;
	@ViewInject(R.id.titleView)
	private TopBarView titleView;

	@ViewInject(R.id.et_exercise_details)
	private EditText et_exercise_details;
	@ViewInject(R.id.tv_exercise_words_count)
	private TextView tv_exercise_words_count;

	@ViewInject(R.id.et_training_student_number)
	private EditText et_training_student_number;

	@ViewInject(R.id.tv_time_zone)
	private TextView tv_time_zone;

	@ViewInject(R.id.tv_start_time)
	private TextView tv_start_time;
	@ViewInject(R.id.tv_end_time)
	private TextView tv_end_time;

	@ViewInject(R.id.iv_teacher_name_account_more)
	private ImageView iv_teacher_name_account_more;
	@ViewInject(R.id.tv_teacher_name)
	private TextView tv_teacher_name;
	/**
	 * Not injected; it is assigned each time initTeacherPopWindow inflates the teacher popup, so
	 * it is null until that popup is first built.
	 */
	private EditText et_teacher_name;

	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.iv_city_more)
	private ImageView iv_city_more;
	/**
	 * Built once by chooseArea and then reused by chooseCity, so the province list is loaded only
	 * the first time.
	 */
	private PopupWindow cityPop;

	@ViewInject(R.id.tv_agency)
	private TextView tv_agency;
	@ViewInject(R.id.iv_agency_more)
	private ImageView iv_agency_more;

	@ViewInject(R.id.iv_training_form_more)
	private ImageView iv_training_form_more;
	@ViewInject(R.id.tv_training_form)
	private TextView tv_training_form;

	@ViewInject(R.id.iv_training_obj_attribute_more)
	private ImageView iv_training_obj_attribute_more;
	@ViewInject(R.id.tv_training_obj_attribute)
	private TextView tv_training_obj_attribute;

	@ViewInject(R.id.et_exercise_addr)
	private EditText et_exercise_addr;
	@ViewInject(R.id.tv_exercise_addr_count)
	private TextView tv_exercise_addr_count;

	@ViewInject(R.id.ll_teacher)
	private LinearLayout ll_teacher;

	/**
	 * popTeacher is set back to null whenever it is dismissed and is rebuilt later; popForm and
	 * popAttrubute are built once and kept.
	 */
	private PopupWindow popTeacher;
	private PopupWindow popForm;
	private PopupWindow popAttrubute;

	private TeacherAdapter teacherAdapter;
	private FormAdapter formAdapter;
	private AttributeAdapter attributeAdapter;

	/**
	 * Result code passed to setResult whether the submission succeeded or failed.
	 */
	private static final int REQ_CODE_CREATE = 201;

	/**
	 * Request codes that the shared callback uses to route each response and each onFinish.
	 */
	private static final int REQ_CODE_GET_NAME = 19985;
	private static final int REQ_CODE_GET_TEACHER = 19987;
	private static final int REQ_CODE_GET_FORM_AND_ATTRIBUTE = 19986;
	private static final int REQ_CODE_GET_CITIES = 19989;
	private static final int REQ_CODE_COMMIT_NEW_PLAN = 19988;

	/**
	 * Ids sent with the submission; teacherId and cityID start from saved preferences and change
	 * when the user picks in a popup.
	 */
	private long teacherId;
	private String teacherName;
	private long cityID;

	private long formId;
	private long attrId;

	/**
	 * Forms and object attributes come from one request, so these two flags tell
	 * processFormAndAttribute which popup to open; isTeacherChoosed stops teacher responses from
	 * reopening the popup after a pick.
	 */
	private boolean isAttributeChoosed;
	private boolean isFormChoosed;
	private boolean isTeacherChoosed;

	/**
	 * Date parts formatted from the current time in initView; hour and minute are recomputed after
	 * a start time is picked so the start text can be rebuilt later.
	 */
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	/**
	 * Day prefix passed to TimerPickerActivity and used to rebuild the start and end texts after a
	 * pick.
	 */
	private String yearMonthDay;
	private CityPickView cityPickView;
	

	/* 培训名称 */
	@ViewInject(R.id.tv_exercise_name)
	private TextView tv_exercise_name;
	/* 培训属性 */
	@ViewInject(R.id.tv_training_attribute)
	private TextView tv_training_attribute;

	/* 培训对象 */
	@ViewInject(R.id.tv_exercise_object)
	private TextView tv_exercise_object;

	PopupWindow trainingNamePop;

	/**
	 * Two object adapters; submission reads the static lookupCode of TrainingObjectsAdapter_old,
	 * the one built by processTrainingObject.
	 */
	TrainingObjectsAdapter_old trainingObjectsAdapter_old;
	TrainingObjectsAdapter trainingObjectsAdapter_;

	/* 培训属性适配器 */
	TrainingAttributeAdapter trainingAttributeAdapter;
	/**
	 * Popup for training objects, built by whichever of processTrainingObject or
	 * processTrainingObject_V2 runs first.
	 */
	PopupWindow trainingObjectPop;

	/* 培训属性弹窗 */
	PopupWindow trainingAttributePop;
	TrainingNamesAdapter trainingNamesAdapter;

	/* 培训名称、属性、对象接口请求限制 */
	boolean isClickableTrainingName = true;
	/**
	 * Set to false when a request is sent and back to true in callback.onFinish, so a second tap
	 * before the reply only logs.
	 */
	boolean isClickableTrainAttribute = true;
	/**
	 * -1 means no object attribute chosen, otherwise OBJECT_ATTR_OUTER or OBJECT_ATTR_INNER; set
	 * by requestTrainObject and read by classifyTrainingObjectList.
	 */
	private int isInter = -1;
	private static final int OBJECT_ATTR_OUTER = 0;
	private static final int OBJECT_ATTR_INNER = 1;
	boolean isClickableTrainObject = true;

	/**
	 * Further request codes, for training attributes and training objects.
	 */
	private static final int REQ_CODE_GET_TRAINING_ATTR = 19990;
	private static final int REQ_CODE_GET_TRAINING_OBJECT = 19991;

	/**
	 * The layout is set first because initView reads the injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_plan);
		initView();
	}

	/**
	 * Fills start and end with the same current date and time, attaches the counter watchers, and
	 * restores the teacher and location defaults from preferences.
	 */
	private void initView() {

		year = DateUtil.timeFormatString(
				getString(R.string.date_format_year), System
						.currentTimeMillis());
		month = DateUtil.timeFormatString(
				getString(R.string.date_format_month), System
						.currentTimeMillis());
		day = DateUtil
				.timeFormatString(getString(R.string.date_format_day), System
						.currentTimeMillis());
		hour = DateUtil.timeFormatString(
				getString(R.string.date_format_hour), System
						.currentTimeMillis());
		minute = DateUtil.timeFormatString(getString(R.string.date_format_minute),
				System
				.currentTimeMillis());
		// Each part is formatted with its own resource pattern, so the displayed time is just the
		// parts joined with a colon before the minute.
		yearMonthDay = year + month + day;
		tv_start_time.setText(year + month + day + hour + ":" + minute);
		tv_end_time.setText(year + month + day + hour + ":" + minute);

		
		// Only the description and address fields get watchers here; the teacher search field gets
		// one when its popup is built.
		et_exercise_details.addTextChangedListener(new EditWatcher(
				DescribeEditWatcherType));
		et_exercise_addr.addTextChangedListener(new EditWatcher(
				AddressEditWatcherType));

		// The teacher defaults to the values stored under "teacherId" and "userName".
		teacherId = SharedPreferencesUtil.getLong(this, "teacherId");
		teacherName = SharedPreferencesUtil.getString(this, "userName");

		// Office, city and city id come from the last city pick, which saveCurrentLocation stores.
		tv_agency.setText(SharedPreferencesUtil.getString(this,
				"current_province"));
		tv_city.setText(SharedPreferencesUtil.getString(this, "current_city"));
		cityID = SharedPreferencesUtil.getLong(this, "current_cityid");

		tv_teacher_name.setText(teacherName);
		// Title bar clicks come back through onLeftBtnClick and onRightBtnClick.
		showTitle();
	}

	private void showTitle() {
		titleView.toggleLeftView(R.drawable.ic_cancel);
		titleView.toggleCenterView(getResources().getString(
				R.string.createPlan));
		titleView.toggleRightView(R.drawable.ic_commit);
		titleView.setClickListener(this);
	}

	/**
	 * Clicks are bound by the OnClick annotation and dispatched here by view id; the teacher label
	 * and its arrow share one branch, as do the office and city arrows.
	 */
	@OnClick(value = { 2131230822, 2131230836, 2131230838, 2131230832,
			2131230833, 2131230834, 2131230821, 2131230815, 2131230816,
			2131230830, 2131230831, 2131230825, 2131230829, 2131230826,
			2131230827 })
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.iv_exercise_name_more:
			LogUtils.d(TAG + "培训名称被点击");
			requestTrainingName();
			break;
		case R.id.tv_teacher_name:
		case R.id.iv_teacher_name_account_more:
			LogUtils.d(TAG + "培训讲师被点击");
			chooseTeacher();
			break;
		case R.id.iv_training_form_more:
			LogUtils.d(TAG + "培训形式被点击");
			chooseTrainingForm();
			break;
		case R.id.iv_training_attribute_more:
			LogUtils.d(TAG + "培训属性被点击");
			requestTrainAttribute();
			break;

		case R.id.iv_training_obj_attribute_more:
			LogUtils.d(TAG + "对象属性被点击");
			chooseTrainingObjAttribute();
			break;
		case R.id.iv_exercise_object_more:
			LogUtils.d(TAG + "培训对象被点击");
			requestTrainObject();
			break;
		case R.id.tv_start_time:
			LogUtils.d(TAG + "开始时间被点击");
			chooseTime(true);
			break;
		case R.id.tv_end_time:
			LogUtils.d(TAG + "结束时间被点击");
			chooseTime(false);
			break;
		// Only logs; the zone sent on submit is always the device default.
		case R.id.tv_time_zone:
			LogUtils.d(TAG + "培训时区被点击");

			break;
		case R.id.iv_agency_more:
		case R.id.iv_city_more:
			LogUtils.d(TAG + "办事处&城市栏被点击");
			chooseCity();
			break;
		}
	}

	/**
	 * 提交按钮
	 */
	@Override
	public void onRightBtnClick(View view) {
		// Commit button: runs validation, which submits only if every check passes.
		commitNewPlan();
	}

	/**
	 * 取消按钮
	 */
	@Override
	public void onLeftBtnClick(View view) {
		// Cancel button: closes the screen without setting a result.
		finish();
	}

	/**
	 * Reopens the cached city popup if there is one; otherwise loads provinces, whose response
	 * builds the popup through processCites and chooseArea.
	 */
	private void chooseCity() {
		if (cityPop != null) {
			// PopupWindow ignores show calls while it is already showing, so dismissing first
			// makes the reshow take effect.
			cityPop.dismiss();
			LogUtils.d(TAG + "------使用缓view直接打开地址选择view");
			cityPop.showAtLocation(root, Gravity.CENTER, 0, 0);
		} else {
			requestCity();
		}
	}

	/**
	 * Checks run in order and the first failure shows its toast and returns: name, student count,
	 * count above zero, object, form, training attribute, object attribute, start in the future,
	 * then end after start on the same day.
	 */
	private void commitNewPlan() {
		if (tv_exercise_name.getText().toString().trim().isEmpty()) {
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip1));
			return;
		}
		if (et_training_student_number.getText().toString().trim().isEmpty()) { 
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip3));
			return;
		}
		// A count that is not a number is only logged, and validation goes on; "0" or "-3" stops
		// here with tip16.
		try {
			String num = et_training_student_number.getText().toString().trim();
			int number = Integer.parseInt(num);
			if (number <= 0) {
				ToastUtils.toastShort(
						CreateNewPlanActivity.this,
						getString(R.string.training_create_new_activity_tip16));
				return;
			}
		} catch (NumberFormatException e) {
			LogUtils.e("判断培训人数是否小于0异常");
		}

		if (tv_exercise_object.getText().toString().trim().isEmpty()) {
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip4));
			return;
		}
		if (tv_training_form.getText().toString().trim().isEmpty()) {
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip8));
			return;
		}
		if (tv_training_attribute.getText().toString().trim().isEmpty()) {
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip15));
			return;
		}
		if (tv_training_obj_attribute.getText().toString().trim().isEmpty()) {
			ToastUtils.toastShort(
					CreateNewPlanActivity.this,
					getString(R.string.training_create_new_activity_tip9));
			return;
		}

		// A start earlier than the current moment is rejected with tip5.
		long startTimer = DateUtil.string2mills(getResources(), tv_start_time
				.getText().toString().trim());
		if (startTimer < Calendar.getInstance().getTimeInMillis()) {
			ToastUtils.toastShort(this,
					getString(R.string.training_create_new_activity_tip5));
			return;
		}
		/*
		 * 取开始时间和结束时间，做比较
		 */

		if (DateUtil.string2mills(getResources(), tv_start_time.getText()
				.toString().trim()) < DateUtil.string2mills(getResources(),
				tv_end_time.getText().toString().trim())) {
			/*
			 * 如果结束时间大于开始时间，则判断必须是同一天
			 */
			if (DateUtil
					.string2Date(getResources(), tv_start_time.getText()
							.toString().trim()).getYear() == DateUtil
					.string2Date(getResources(), tv_end_time.getText()
							.toString().trim()).getYear()
					&& DateUtil.string2Date(getResources(),
							tv_start_time.getText().toString().trim())
							.getMonth() == DateUtil.string2Date(getResources(),
							tv_end_time.getText().toString().trim()).getMonth()
					&& DateUtil.string2Date(getResources(),
							tv_start_time.getText().toString().trim()).getDate() == DateUtil
							.string2Date(getResources(),
									tv_end_time.getText().toString().trim())
							.getDate()) {
				/*
				 * 如果符合时间条件，则提交创建
				 */
				showWaitDialog();
				// The wait dialog is dismissed in callback.onFinish for the commit request code.
				requestCommitNewPlan(); 
			} else {
				// End is later but on another day, for example 23:00 to 01:00 the next day, so
				// tip6 is shown and nothing is submitted.
				ToastUtils
						.toastShort(
								CreateNewPlanActivity.this,
								getString(R.string.training_create_new_activity_tip6));
			}
		} else if (DateUtil.string2mills(getResources(), tv_start_time
				.getText().toString().trim()) >= DateUtil.string2mills(
				getResources(), tv_end_time.getText().toString().trim())) {
			// End equal to or earlier than start, for example 09:00 to 08:00, gives tip7.
			ToastUtils.toastShort(this,
					getString(R.string.training_create_new_activity_tip7));
			return;
		}
	}

	/**
	 * Clearing the flag lets processTeacherEntity open the popup when the reply arrives; the empty
	 * string is the search filter.
	 */
	private void chooseTeacher() {
		isTeacherChoosed = false;
		requestTeacherName("");
	}

	/**
	 * Builds a CityPickView over the given provinces and shows it in a centered popup; the popup
	 * and its content view are created only when cityPop is null.
	 */
	private void chooseArea(List<ProvinceEntity> provinces_list) {
		// 250 by 300 dp converted to pixels; at density 2.0 that is 500 by 600 px.
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
						.getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
						.getDisplayMetrics());
		cityPickView = new CityPickView(this, new CityPickView.CallBack() {

			@Override
			public void getData(String province, String provinceId,
					String city, long cityId) {
				LogUtils.d(TAG + province + "-------" + provinceId);
				LogUtils.d(TAG + city + "-------" + cityId);
				if (cityPop != null) {
					cityPop.dismiss();
				}
				// Persisting the pick lets initView restore the same office and city the next time
				// this screen opens.
				saveCurrentLocation(city, province, cityId);
				tv_agency.setText(province);
				tv_city.setText(city);
				cityID = cityId;
			}
		}, height);
		cityPickView.setData(provinces_list);
		if (cityPop == null) {
			cityPop = new PopupWindow();
			cityPop.setWidth(width);
			cityPop.setHeight(height);
			cityPop.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#ffffffff")));
			// Focusable so the popup receives key events such as back, while outside touches do
			// not close it.
			cityPop.setFocusable(true);
			cityPop.setOutsideTouchable(false);
			cityPop.setContentView(cityPickView);
		}
		cityPop.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	private void saveCurrentLocation(String currentCity,
			String currentProvince, long cityid) {
		SharedPreferencesUtil.putString(CreateNewPlanActivity.this,
				"current_city", currentCity);
		SharedPreferencesUtil.putString(CreateNewPlanActivity.this,
				"current_province", currentProvince);
		SharedPreferencesUtil.putLong(CreateNewPlanActivity.this,
				"current_cityid", cityid);
	}

	/**
	 * Opens the time picker; the flag travels under the key "isStratTime", spelled as the picker
	 * must read it, and end-time picks also carry the current start hour.
	 */
	private void chooseTime(boolean isStartTime) {

		Intent it = new Intent(CreateNewPlanActivity.this,
				TimerPickerActivity.class);
		it.putExtra("isStratTime", isStartTime);
		it.putExtra("YearMonthDay", yearMonthDay);

		if (isStartTime) {
			startActivityForResult(it, START_TIME_REQUEST_CODE);
		} else {
			it.putExtra("EndTime_Hour", hour);
			startActivityForResult(it, END_TIME_REQUEST_CODE);
		}

	}

	/**
	 * Both choosers send the same request; the flag decides which popup the response opens.
	 */
	private void chooseTrainingForm() {
		isFormChoosed = true;
		requestFormAndAttribute();

	}

	private void chooseTrainingObjAttribute() {
		isAttributeChoosed = true;
		requestFormAndAttribute();
	}

	/**
	 * Builds a full-screen teacher popup (-1 is MATCH_PARENT) with a search field whose watcher
	 * sends a new teacher request on each change.
	 */
	private PopupWindow initTeacherPopWindow() {
		View teacherView = LayoutInflater.from(this).inflate(
				R.layout.train_v_list_teacher, null);
		ListView lv_pop_teacher = (ListView) teacherView
				.findViewById(R.id.lv_pop_teacher);
		et_teacher_name = (EditText) teacherView
				.findViewById(R.id.et_teacher_name);
		et_teacher_name.addTextChangedListener(new EditWatcher(
				TeacherEditWatcherType));
		// The adapter is kept across rebuilds because it wraps the shared teachers list.
		if (teacherAdapter == null) {
			teacherAdapter = new TeacherAdapter(teachers, this);
		}
		LogUtil.i("teachers.isEmpty() -->" + teachers.isEmpty());
		lv_pop_teacher.setAdapter(teacherAdapter);

		lv_pop_teacher.setOnItemClickListener(onTeacherItemClick);
		popTeacher = new PopupWindow(teacherView, -1, -1);
		popTeacher.setFocusable(true);
		popTeacher.setBackgroundDrawable(new BitmapDrawable());
		// The dismiss listener sets popTeacher to null, so the next reply builds a fresh popup and
		// a fresh search field.
		popTeacher.setOnDismissListener(teacherPopDissmissListener);
		return popTeacher;
	}

	/**
	 * The dropdown is as wide as the teacher label plus its arrow and three label heights tall; a
	 * 300 px label, a 40 px arrow and a 48 px height give 340 by 144 px.
	 */
	private PopupWindow initFormPopwindow() {
		formAdapter = new FormAdapter(forms, this);
		View view = LayoutInflater.from(this).inflate(R.layout.train_v_list,
				null);
		ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
		ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		// With no forms loaded, the empty image is shown in place of the list.
		lv_pop.setEmptyView(iv_empty);
		lv_pop.setAdapter(formAdapter);
		lv_pop.setOnItemClickListener(onFormItemClick);
		popForm = new PopupWindow(view, tv_teacher_name.getWidth()
				+ iv_teacher_name_account_more.getWidth(),
				tv_teacher_name.getHeight() * 3);
		popForm.setFocusable(true);
		popForm.setBackgroundDrawable(new BitmapDrawable());

		return popForm;
	}

	/**
	 * Same construction as the form popup, over the attributes list and anchored later under the
	 * object attribute label.
	 */
	private PopupWindow initAttributePopwindow() {
		attributeAdapter = new AttributeAdapter(attributes, this);
		View view = LayoutInflater.from(this).inflate(R.layout.train_v_list,
				null);
		ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
		ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		lv_pop.setEmptyView(iv_empty);
		lv_pop.setAdapter(attributeAdapter);
		lv_pop.setOnItemClickListener(onAttributeItemClick);
		popAttrubute = new PopupWindow(view,
				tv_teacher_name.getWidth() + iv_teacher_name_account_more.getWidth(), tv_teacher_name.getHeight() * 3);
		popAttrubute.setFocusable(true);
		popAttrubute.setBackgroundDrawable(new BitmapDrawable());
		return popAttrubute;
	}

	/**
	 * 培训名称选择
	 */
	private void requestTrainingName() {
		// Guarded so only one names request is in flight; callback.onFinish clears the guard.
		if (isClickableTrainingName) {
			isClickableTrainingName = false;
			TrainingplanService.getTrainingNames(this, REQ_CODE_GET_NAME,
					callback);
		} else {
			LogUtils.d(TAG + "上次网络请求未返回，不能连续请求");
		}
	}

	/**
	 * 教师姓名选择
	 * 
	 * @param teacherName
	 *            模糊搜索的教师名称
	 */
	private void requestTeacherName(String teacherName) {
		// No guard here, so every change in the search field sends another request.
		TrainingplanService.getTeacherNames(this, REQ_CODE_GET_TEACHER,
				callback, teacherName);
	}

	/**
	 * 培训属性选择
	 */
	private void requestTrainAttribute() {
		if (isClickableTrainAttribute) {
			isClickableTrainAttribute = false;
			TrainingplanService.getTrainAttribute(this,
					REQ_CODE_GET_TRAINING_ATTR, callback);
		} else {
			LogUtils.d(TAG + "上次网络请求未返回，不能连续请求");
		}
	}

	/**
	 * 培训对象
	 */
	private void requestTrainObject() {
		// Training objects are filtered by the chosen object attribute, so that attribute must be
		// set before the request is sent.
		try {
			String obj_attr = tv_training_obj_attribute.getText().toString()
					.trim();
			LogUtils.d(TAG + "用户选择的对象属性值为：" + obj_attr);
			// Without an object attribute, isInter is reset, a toast asks for it, and no request
			// is sent.
			if ("".equals(obj_attr)) {
				isInter = -1;
				ToastUtils
						.toastShort(
								CreateNewPlanActivity.this,
								getString(R.string.training_create_new_activity_tip14));
				return;
			} else {
				// Only the exact text 内部 selects the inner label; any other non-empty text selects
				// outer.
				if ("内部".equals(obj_attr)) {
					isInter = OBJECT_ATTR_INNER;
					LogUtils.d(TAG + "用户选择的isInter：OBJECT_ATTR_INNER"
							+ isInter);
				} else {
					isInter = OBJECT_ATTR_OUTER;
					LogUtils.d(TAG + "用户选择的isInter：OBJECT_ATTR_OUTER"
							+ isInter);
				}
			}
			if (isClickableTrainObject) {
				isClickableTrainObject = false;
				TrainingplanService.getTrainObject(this,
						REQ_CODE_GET_TRAINING_OBJECT, callback);
			} else {
				LogUtils.d(TAG + "上次网络请求未返回，不能连续请求");
			}
		} catch (Exception e) {
			LogUtils.e(TAG + "请求培训对象时发生异常" + e.toString());

		}

	}

	/**
	 * The locale string sent depends only on the ReleaseDebug language flag.
	 */
	private void requestFormAndAttribute() {
		TrainingplanService.getFormsAndAttributes(this,
				REQ_CODE_GET_FORM_AND_ATTRIBUTE, callback,
				ReleaseDebug.IS_PHONE_LANGUAGE_ENGLISH ? "en_US" : "zh_CN");
	}

	/**
	 * Uses the province JSON cached in the private preferences file when present, parsing it and
	 * passing it straight to callback.onSuccess as if it were a network reply.
	 */
	private void requestCity() {
		SharedPreferences sp_caly = getSharedPreferences("citys_cache_file",
				Context.MODE_PRIVATE);
		String cacheCitys = sp_caly.getString("citys_cache", "");
		if (StringUtils.isEmptyOrNull(cacheCitys)) {
			TrainingplanService.getProvinces(this, REQ_CODE_GET_CITIES,
					callback);
		} else {
			LogUtils.e(TAG + "read citys for cache");
			ResultEntity re = new ResultEntity();
			try {
				JSONUtils.parseObject(cacheCitys, re);
				callback.onSuccess(REQ_CODE_GET_CITIES, re);
			} catch (JSONException e) {
				LogUtils.e(TAG + "read citys for cache parse exception"
						+ e.toString());
				TrainingplanService.getProvinces(this, REQ_CODE_GET_CITIES,
						callback);
			}

		}

	}

	/*
	 * 提交创建培训
	 */
	private void requestCommitNewPlan() {

		// Logs every value that the following call submits.
		LogUtils.i(TAG + "活动名称 -->"
				+ tv_exercise_name.getText().toString().trim() + " 教师ID:"
				+ teacherId + " 活动简介:"
				+ et_exercise_details.getText().toString().trim() + " 培训人数 :"
				+ et_training_student_number.getText().toString().trim()
				+ " 培训对象 :"
				+ tv_exercise_object.getText().toString().trim()
				+ " :"
				+ TrainingObjectsAdapter_old.lookupCode
				+ " 培训形式ID:"
				+ formId
				+ " 培训属性ID:"
				+ attrId
				+ " 开始时间 :"
				+ DateUtil.date2String(getResources(),
						tv_start_time.getText().toString().trim())
				+ " 结束时间 :"
				+ DateUtil.date2String(getResources(),
						tv_end_time.getText().toString().trim())
				+ " 时区 :" + TimeZone.getDefault().getID() + " 城市 :"
				+ tv_city.getText().toString().trim() + "城市ID:" + cityID
				+ " 培训属性：" + tv_training_attribute.getText().toString().trim()
				+ "：" + TrainingAttributeAdapter.lookupCode + " 培训地点："
				+ et_exercise_addr.getText().toString().trim());

		// Arguments are positional and follow commitNewPlan's parameter order; the object code and
		// training attribute code come from static lookupCode fields on the adapter classes, and
		// the zone is the device default ID such as "Asia/Shanghai".
		TrainingplanService.commitNewPlan(this, REQ_CODE_COMMIT_NEW_PLAN,
				callback, tv_exercise_name.getText().toString().trim(),
				teacherId, et_exercise_details.getText().toString().trim(),
				et_training_student_number.getText().toString().trim(),
				TrainingObjectsAdapter_old.lookupCode, formId, attrId,
				DateUtil.date2String(getResources(), tv_start_time.getText()
						.toString().trim()), DateUtil.date2String(
						getResources(), tv_end_time.getText().toString()
								.trim()), TimeZone.getDefault().getID(), cityID,
				ReleaseDebug.IS_PHONE_LANGUAGE_ENGLISH ? "en_US" : "zh_CN",
				TrainingAttributeAdapter.lookupCode, et_exercise_addr
						.getText().toString().trim());
	}
 

	/**
	 * Full-screen variant of the object picker with a confirm button and an arrow, both handed to
	 * TrainingObjectsAdapter together with the popup it controls.
	 */
	private void processTrainingObject_V2(
			List<TrainingObjectsEntity> list, final TextView displayTextview) {
		if (null != list && list.size() != 0) {
			ArrayList<TrainingObjectsEntity> list1 = classifyTrainingObjectList(list);
			if (trainingObjectPop == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.train_obj_pop, null);
				ListView listView = (ListView) view
						.findViewById(R.id.train_obj_listv);
				TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
				ImageView title_bar_img_arrow = (ImageView) view
						.findViewById(R.id.title_bar_img_arrow);

				trainingObjectPop = new PopupWindow(view, -1, -1);
				trainingObjectPop.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#ffffffff")));
				trainingObjectPop.setFocusable(true);
				trainingObjectsAdapter_ = new TrainingObjectsAdapter(list1,
						this, listView, displayTextview, tv_yes,
						title_bar_img_arrow, trainingObjectPop);
				listView.setAdapter(trainingObjectsAdapter_);

			} else {
				// Later replies refill the adapter's list in place rather than building a new
				// popup.
				trainingObjectsAdapter_.dataList.clear();
				trainingObjectsAdapter_.dataList.addAll(list1);
				trainingObjectsAdapter_.notifyDataSetChanged();
			}
			// Clears the previous object selection before the picker opens.
			displayTextview.setText("");
			
			trainingObjectPop.showAtLocation(root, Gravity.CENTER, 0, 0);
		} else {
			LogUtils.e(TAG + "异常-----培训名称集合数据为null或者没有数据");
		}
	}

	/**
	 * 处理培训对象返回消息
	 * 
	 * @param list
	 */
	protected void processTrainingObject(
			List<TrainingObjectsEntity> list, final TextView textview) {
		// Filters the reply by isInter, builds the dropdown the first time, and afterwards refills
		// the old adapter's list in place.
		if (null != list && list.size() != 0) {
			// The check above covers the unfiltered list, so the filtered list can be empty, and
			// then the popup shows its empty image.
			ArrayList<TrainingObjectsEntity> list1 = classifyTrainingObjectList(list);

			if (trainingObjectPop == null) {

				View view = LayoutInflater.from(this).inflate(
						R.layout.train_v_list, null);
				ListView listView = (ListView) view.findViewById(R.id.lv_pop);

				ImageView iv_empty = (ImageView) view
						.findViewById(R.id.iv_empty);
				listView.setEmptyView(iv_empty);
				trainingObjectPop = new PopupWindow(view, tv_teacher_name
						.getWidth()
						+ iv_teacher_name_account_more.getWidth(), tv_teacher_name.getHeight() * 3);
				trainingObjectPop.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#ffffffff")));
				trainingObjectPop.setFocusable(true);
				trainingObjectsAdapter_old = new TrainingObjectsAdapter_old(list1,
						this, listView, textview, trainingObjectPop);
				listView.setAdapter(trainingObjectsAdapter_old);
			} else {
				trainingObjectsAdapter_old.list.clear();
				trainingObjectsAdapter_old.list.addAll(list1);
				trainingObjectsAdapter_old.notifyDataSetChanged();
			}

			// Drops down under the given label, offset 5 px downward.
			trainingObjectPop.showAsDropDown(textview, 0, 5);

		} else {
			LogUtils.e(TAG + "异常-----培训名称集合数据为null或者没有数据");
		}

	}

	/**
	 * 处理培训属性返回消息
	 * 
	 * @param list
	 */
	protected void processTrainingAttribute(
			List<TrainingAttributeEntity> list, final TextView textview) {
		// Same dropdown pattern as the object picker, without filtering; the adapter is given the
		// label and popup so a pick can fill the label.
		if (null != list && list.size() != 0) {
			if (trainingAttributePop == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.train_v_list, null);
				ListView listView = (ListView) view.findViewById(R.id.lv_pop);

				ImageView iv_empty = (ImageView) view
						.findViewById(R.id.iv_empty);
				listView.setEmptyView(iv_empty);
				trainingAttributePop = new PopupWindow(view, tv_teacher_name
						.getWidth()
						+ iv_teacher_name_account_more.getWidth(), tv_teacher_name.getHeight() * 3);
				trainingAttributePop.setBackgroundDrawable(new ColorDrawable(
						Color.parseColor("#ffffffff")));
				trainingAttributePop.setFocusable(true);
				trainingAttributeAdapter = new TrainingAttributeAdapter(list,
						this, listView, textview, trainingAttributePop);
				listView.setAdapter(trainingAttributeAdapter);
			} else {
				trainingAttributeAdapter.list.clear();
				trainingAttributeAdapter.list.addAll(list);
				trainingAttributeAdapter.notifyDataSetChanged();
			}

			trainingAttributePop.showAsDropDown(textview, 0, 5);

		} else {
			LogUtils.e(TAG + "异常-----培训名称集合数据为null或者没有数据");
		}

	}

	/**
	 * 处理培训名称返回消息
	 * 
	 * @param list
	 */
	protected void processTrainingNames(
			List<TrainingNamesEntity> list, final TextView textview) {
		// Same pattern for names; the dropdown is anchored under tv_exercise_name.
		if (null != list && list.size() != 0) {
			if (trainingNamePop == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.train_v_list, null);
				ListView listView = (ListView) view.findViewById(R.id.lv_pop);

				ImageView iv_empty = (ImageView) view
						.findViewById(R.id.iv_empty);
				listView.setEmptyView(iv_empty);
				trainingNamePop = new PopupWindow(view, tv_teacher_name
						.getWidth()
						+ iv_teacher_name_account_more.getWidth(), tv_teacher_name.getHeight() * 3);
				trainingNamePop.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#ffffffff")));
				trainingNamePop.setFocusable(true);
				trainingNamesAdapter = new TrainingNamesAdapter(list, this,
						listView, textview, trainingNamePop);
				listView.setAdapter(trainingNamesAdapter);
			} else {
				trainingNamesAdapter.list.clear();
				trainingNamesAdapter.list.addAll(list);
				trainingNamesAdapter.notifyDataSetChanged();
			}

			trainingNamePop.showAsDropDown(tv_exercise_name, 0, 5);

		} else {
			LogUtils.e(TAG + "异常-----培训名称集合数据为null或者没有数据");
		}

	}

	/**
	 * 处理新建课程返回消息
	 * 
	 * @param re
	 */
	private void processCommitNewPlan(ResultEntity re) {
		// flag 1 means success; both outcomes set REQ_CODE_CREATE with an isSuccess extra and
		// close the screen, while a null result only logs and the screen stays open.
		if (null != re) {
			Intent it = new Intent();
			if (re.flag == 1) {
				ToastUtils
						.toastShort(
								CreateNewPlanActivity.this,
								getString(R.string.training_create_new_activity_success));

				it.putExtra("isSuccess", true);
				setResult(REQ_CODE_CREATE, it);

				finish();
			} else {
				ToastUtils
						.toastShort(
								CreateNewPlanActivity.this,
								getString(R.string.training_create_new_activity_failed));

				it.putExtra("isSuccess", false);
				setResult(REQ_CODE_CREATE, it);

				finish();
			}

		} else {
			LogUtils.e(TAG + "提交新建培训失败ResultEntity=null");
		}

	}

	/**
	 * 处理获取培训形式&属性返回消息
	 * 
	 * @param requestCode
	 * @param re
	 */
	private void processFormAndAttribute(final int requestCode, ResultEntity re) {
		// Only the form-and-attribute code is handled; any other code is ignored.
		switch (requestCode) {
		case REQ_CODE_GET_FORM_AND_ATTRIBUTE:
			if (null != re) {
				FormAndAttributeEntity entity = (FormAndAttributeEntity) re
						.getSingleT(FormAndAttributeEntity.class);
				if (null != entity) {
					List<FormEntity> tempforms = entity.trainForms;
					// An empty or missing list in the reply keeps the previously loaded entries.
					if (EmptyHelper.isNotEmpty(tempforms)) {
						forms.clear();
						forms.addAll(tempforms);
					}
					List<AttributeEntity> tempAttributes = entity.trainAttributes;
					if (EmptyHelper.isNotEmpty(tempAttributes)) {
						attributes.clear();
						attributes.addAll(tempAttributes);
					}
				}
				if (null != formAdapter) {
					formAdapter.notifyDataSetChanged();
				}
				if (null != attributeAdapter) {
					attributeAdapter.notifyDataSetChanged();
				}

				// Each flag is cleared after its popup opens, so a later reply does not reopen it.
				if (isFormChoosed) {
					if (popForm == null) {
						popForm = initFormPopwindow();
					}
					popForm.showAsDropDown(tv_training_form, 0, 5);
					isFormChoosed = false;
				}
				if (isAttributeChoosed) {
					if (popAttrubute == null) {
						popAttrubute = initAttributePopwindow();
					}
					popAttrubute.showAsDropDown(tv_training_obj_attribute, 0, 5);
					isAttributeChoosed = false;
				}

			}
			break;
		default:
			break;

		}

	}

	/**
	 * Keeps the entries whose trainingTargetLable equals isInter; with isInter 1 and labels [0, 1,
	 * 1] two entries remain, and with isInter -1 none remain.
	 */
	private ArrayList<TrainingObjectsEntity> classifyTrainingObjectList(
			List<TrainingObjectsEntity> list) {
		ArrayList<TrainingObjectsEntity> listArray = new ArrayList<TrainingObjectsEntity>();
		listArray.clear();
		LogUtils.d(TAG + "isInter:" + isInter);
		for (TrainingObjectsEntity trainingObjectsEntity : list) {
			if (isInter == OBJECT_ATTR_INNER
					&& trainingObjectsEntity.trainingTargetLable == OBJECT_ATTR_INNER) {

				listArray.add(trainingObjectsEntity);
			}
			if (isInter == OBJECT_ATTR_OUTER
					&& trainingObjectsEntity.trainingTargetLable == OBJECT_ATTR_OUTER) {

				listArray.add(trainingObjectsEntity);
			}
		}
		return listArray;
	}

	/**
	 * 处理获取教师数据
	 * 
	 * @param re
	 */
	private void processTeacherEntity(ResultEntity re) {
		// The teachers list is cleared on every reply; an empty reply shows tip12 but still opens
		// the popup over an empty list.
		if (null != re) {
			List<TeacherEntity> tempTeachers = re
					.getList(TeacherEntity.class);
			teachers.clear();
			if (EmptyHelper.isNotEmpty(tempTeachers)) {
				LogUtil.i("老师的集合是否为空？？-->" + teachers.isEmpty());
				teachers.addAll(tempTeachers);
				LogUtil.i("teachers.get(0).userName -->"
						+ teachers.get(0).userName);
			} else {
				ToastUtils
						.toastShort(
								CreateNewPlanActivity.this,
								getString(R.string.training_create_new_activity_tip12));
			}

			if (popTeacher == null) {
				popTeacher = initTeacherPopWindow();
			}
			if (null != teacherAdapter) {
				teacherAdapter.notifyDataSetChanged();
			}

			// Opens only if no teacher has been picked since chooseTeacher and the popup is not
			// already up, so replies to typed searches just refresh the list.
			if (!isTeacherChoosed && popTeacher.isShowing() == false) {
				popTeacher.showAtLocation(root, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * 处理获取城市数据
	 * 
	 * @param re
	 */
	private void processCites(ResultEntity re) {
		// With no provinces in the reply, no city popup is shown.
		if (null != re) {
			List<ProvinceEntity> results = re
					.getList(ProvinceEntity.class);
			if (EmptyHelper.isNotEmpty(results)) {
				chooseArea(results);
			}
		}
	}

	/**
	 * Single handler for every request on this screen, including replayed cached cities; request
	 * codes pick the process method in onSuccess and the guard or dialog to reset in onFinish.
	 */
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(final int requestCode, ResultEntity re) {
			if (REQ_CODE_COMMIT_NEW_PLAN == requestCode) {
				processCommitNewPlan(re);
			} else if (REQ_CODE_GET_FORM_AND_ATTRIBUTE == requestCode) {
				processFormAndAttribute(requestCode, re);
			} else if (REQ_CODE_GET_TEACHER == requestCode) {
				processTeacherEntity(re);
			} else if (REQ_CODE_GET_CITIES == requestCode) {
				processCites(re);
			} else if (REQ_CODE_GET_NAME == requestCode) {
				processTrainingNames(re.getList(TrainingNamesEntity.class),
						tv_exercise_name);
			} else if (REQ_CODE_GET_TRAINING_ATTR == requestCode) {
				processTrainingAttribute(
						re.getList(TrainingAttributeEntity.class),
						tv_training_attribute);
			} else if (REQ_CODE_GET_TRAINING_OBJECT == requestCode) {

				processTrainingObject(
						re.getList(TrainingObjectsEntity.class),
						tv_exercise_object);
			}
		}

		@Override
		public void onFinish(int requestCode) {
			// Commit and city requests dismiss the wait dialog; the three guarded requests
			// re-enable their taps.
			if (REQ_CODE_COMMIT_NEW_PLAN == requestCode) {
				dismissWaitDialog();
			} else if (REQ_CODE_GET_CITIES == requestCode) {
				dismissWaitDialog();
			} else if (REQ_CODE_GET_NAME == requestCode) {
				isClickableTrainingName = true;
			} else if (REQ_CODE_GET_TRAINING_ATTR == requestCode) {
				isClickableTrainAttribute = true;
			} else if (REQ_CODE_GET_TRAINING_OBJECT == requestCode) {
				isClickableTrainObject = true;
			}
		}

		@Override
		public void onFailure(int requestCode, int error) {
			// After the base handling, a failed city request also shows a long network toast.
			super.onFailure(requestCode, error);
			if (requestCode == REQ_CODE_GET_CITIES) {
				Toast.makeText(CreateNewPlanActivity.this,
						R.string.training_network_disable, Toast.LENGTH_LONG)
						.show();
			}
		}

	};

	/**
	 * resultCode is not checked; a null intent leaves the times unchanged.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case START_TIME_REQUEST_CODE:
			if (null != data) {
				// A start pick sets the start text and moves the end to the same day at the
				// returned hour and minute.
				String time = data.getStringExtra("start_time");
				yearMonthDay = data.getStringExtra("year_month_day");
				String hourMinute = data.getStringExtra("hour_minute");

				tv_start_time.setText(time);
				tv_end_time.setText(yearMonthDay + hourMinute);

				long time2 = DateUtil.string2mills(getResources(), time);
				// hour and minute are reduced to digits from the picked start so an end pick can
				// rebuild the start text as yearMonthDay + hour + ":" + minute.
				hour = DateUtil.timeFormatString(
						getString(R.string.date_format_hour), time2);
				hour = DateUtil.getNumberFromString(hour);
				minute = DateUtil.timeFormatString(
						getString(R.string.date_format_minute), time2);
				minute = DateUtil.getNumberFromString(minute);
			}
			break;

		case END_TIME_REQUEST_CODE:
			if (null != data) {
				String time = data.getStringExtra("end_time");
				yearMonthDay = data.getStringExtra("year_month_day");
				data.getStringExtra("hour_minute");

				// An end pick may change the day, so the start is rebuilt on that day with the
				// stored start hour and minute, keeping both times on one day.
				tv_start_time.setText(yearMonthDay + hour + ":" + minute);
				tv_end_time.setText(time);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the reference so the next teacher reply or search rebuilds the popup.
	 */
	private PopupWindow.OnDismissListener teacherPopDissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			if (null != popTeacher) {
				popTeacher = null;
			}
		}
	};

	/**
	 * 安排页文本输入框监听器
	 * 
	 * 
	 */
	private class EditWatcher implements TextWatcher {
		/**
		 * One of the three *EditWatcherType tags, fixed at construction.
		 */
		private int type;

		public EditWatcher(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts characters after each edit; "Room 5" shows "6/50".
			final int number = s.length();
			switch (type) {
			case DescribeEditWatcherType:
				tv_exercise_words_count.setText(number + "/" + maxNum);
				break;
			case AddressEditWatcherType:
				tv_exercise_addr_count.setText(number + "/" + maxNum);
				break;
			case TeacherEditWatcherType:

				// Typing can come after the popup was dismissed and nulled, so it is rebuilt
				// before the filtered request is sent.
				if (null == popTeacher) {
					popTeacher = initTeacherPopWindow();
				}
				if (null != popTeacher) {
					requestTeacherName(et_teacher_name.getText().toString()
							.trim());
				}
				break;
			}
		}
	}

	/**
	 * 教师名称选择被点击
	 */
	private AdapterView.OnItemClickListener onTeacherItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks a pick so replies to searches still in flight do not reopen the popup.
			isTeacherChoosed = true;
			teacherAdapter.notifyDataSetInvalidated();
			if (popTeacher != null) {
				// The popup closes 500 ms after the tap, while the label and teacherId change at
				// once.
				tv_teacher_name.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != popTeacher) {
							popTeacher.dismiss();
							popTeacher = null;
						}
					}
				}, 500);
			}
			if (position >= 0 && position <= teachers.size()) {
				// position indexes the shared teachers list, the same list the adapter shows.
				TeacherEntity teacher = teachers.get(position);
				if (teacher != null) {
					tv_teacher_name.setText(teacher.userName);
					teacherId = teacher.teacherId;
					LogUtils.i(TAG + "teacherId -- >" + teacherId);
				}
			} else {
				LogUtils.e(TAG + "this position is error index " + position);
			}

		}
	};

	/**
	 * 培训形式选择被点击
	 */
	private AdapterView.OnItemClickListener onFormItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The form popup is dismissed but kept for reuse.
			if (popForm != null) {
				popForm.dismiss();
			}
			// Stores the form's itemCode as formId for submission and shows its itemName.
			if (position >= 0 && position <= forms.size()) {
				FormEntity form = forms.get(position);
				if (form != null) {
					tv_training_form.setText(form.itemName);
					formId = form.itemCode;
					LogUtils.i(TAG + "formId -- >" + formId);
				}
			} else {
				LogUtils.w(TAG + "this position is error index " + position);
			}
		}
	};

	/**
	 * 对象属性选择被点击
	 */
	private AdapterView.OnItemClickListener onAttributeItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The object list depends on the inner or outer attribute, so any earlier object
			// choice is cleared when the attribute changes.
			if (null != tv_exercise_object) {
				tv_exercise_object.setText("");

			}
			LogUtils.d(TAG + "对象属性被点击");
			if (popAttrubute != null) {
				popAttrubute.dismiss();
			}
			if (position >= 0 && position <= attributes.size()) {
				AttributeEntity attribute = attributes.get(position);
				if (attribute != null) {
					tv_training_obj_attribute.setText(attribute.itemName);
					// attrId keeps the chosen attribute's itemCode for submission;
					// requestTrainObject reads the label text, not this id.
					attrId = attribute.itemCode;
					LogUtils.i(TAG + "attrId -- >" + attrId);
				}
			} else {
				LogUtils.w(TAG + "this position is error index " + position);
			}
		}
	};
}
