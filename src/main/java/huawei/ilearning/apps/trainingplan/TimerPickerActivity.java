/*
 * Lets the user pick a training start or end date and time on five wheel pickers and returns it to
 * the caller as formatted strings. onCreate reads whether a start or end time is being edited,
 * sets up the title bar, fills the picker lists and preselects the passed date, then registers
 * this activity as the listener of every picker. onSelect keeps the year, month, day, hour and
 * minute strings in step and resizes the days list so it fits the chosen month and year. The
 * commit button rejects a moment earlier than now; otherwise it sets result code 2001 with the
 * time extras and finishes.
 */
package huawei.ilearning.apps.trainingplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;

import huawei.ilearning.apps.trainingplan.utils.DateUtil;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.apps.trainingplan.widget.PickerView;
import huawei.ilearning.apps.trainingplan.widget.TopBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerPickerActivity extends BaseActivity implements PickerView.onSelectListener,TopBarView.OnClickListener {
	@ViewInject(R.id.tv_current_time)
	private TextView tv_current_time;
	
	@ViewInject(R.id.titleView)
	private TopBarView titleView;
	
	@ViewInject(R.id.pv_year)
	private PickerView pv_year;	// 年
	@ViewInject(R.id.pv_month)
	private PickerView pv_month;// 月
	@ViewInject(R.id.pv_day)
	private PickerView pv_day;	// 日
	@ViewInject(R.id.pv_hour)
	private PickerView pv_hour;	// 小时
	@ViewInject(R.id.pv_minute)
	private PickerView pv_minute;	// 分钟
	
	@ViewInject(R.id.tv_year)
	private TextView tv_year;	// 年
	@ViewInject(R.id.tv_month)
	private TextView tv_month;	// 月
	@ViewInject(R.id.tv_day)
	private TextView tv_day;	// 日
	
	/**
	 * Picker data sources; days is resized in place by onSelect and handed again to
	 * pv_day.setData, so its size must always equal the day count of the selected month.
	 */
	private List<String> years;
	private List<String> months;
	private List<String> days;
	private List<String> hours;
	private List<String> minutes;
	
	/**
	 * Returned through setResult only on a successful commit; cancel and back finish without
	 * setting a result.
	 */
	private static final int TIME_RESULT_CODE = 2001;
	
	/**
	 * Current selection as strings; year holds four digits except briefly inside the year branch
	 * of onSelect, and month is two digits once initData has padded it.
	 */
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	
	// 标志位，用来判断用户是从开始时间还是结束时间进入的
	private boolean isStartTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_picker);
		// Must be read before showTitle, which picks the title text from this flag.
		isStartTime = getIntent().getBooleanExtra("isStratTime", false);
		showTitle();
		initData();
		initListener();
	}

	private void showTitle() {
		titleView.toggleLeftView(R.drawable.ic_cancel);
		titleView.toggleCenterView(isStartTime ? getString(R.string.training_time_start) : getString(R.string.training_time_end));
		titleView.toggleRightView(R.drawable.ic_commit);
		titleView.setClickListener(this);
	}
	
	private void initListener() {
		pv_year.setOnSelectListener(this);
		pv_month.setOnSelectListener(this);
		pv_day.setOnSelectListener(this);
		pv_hour.setOnSelectListener(this);
		pv_minute.setOnSelectListener(this);
	}
	
	private void initData() {
		
		tv_current_time.setText(DateUtil.timeFormatString(getString(R.string.date_format1), System.currentTimeMillis())
									+ DateUtil.shortWeek2LongWeek(getResources(), Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1));
				
		years = new ArrayList<String>(100);
		months = new ArrayList<String>(12);
		days = new ArrayList<String>(31);
		hours = new ArrayList<String>();
		minutes = new ArrayList<String>();
		
		// Years are two-digit labels 00..99, and the preselected index is year-2000, so 2024
		// selects "24".
		for (int i = 0; i < 100; i++) {
			years.add(i < 10 ? "0"+i : i+"");
		}
		
		for (int i = 1; i < 13; i++) {
			months.add(i < 10 ? "0"+i : i+"");
		}
		
		// 如果是闰年的话，2月份的天数设置为1-29，否则设置为1-28 
		if (Calendar.getInstance().get(Calendar.MONTH) + 1 == 2 &&  DateUtil.isLeapYear(Calendar.getInstance().get(Calendar.YEAR))) {
			// The first day count comes from today's month, not the picked date; it is corrected
			// to the picked month further down before pv_day receives the list.
			for (int i = 1; i < 30; i++) {
				days.add(i+"");
			}
			LogUtils.d("TimePicker --> 闰2月");
		} else if (Calendar.getInstance().get(Calendar.MONTH) + 1 == 2 &&  !DateUtil.isLeapYear(Calendar.getInstance().get(Calendar.YEAR))) {
			for (int i = 1; i < 29; i++) {
				days.add(i+"");
			}
			LogUtils.d("TimePicker --> 非闰2月");
		} else if (DateUtil.is31daysInMonth(Calendar.getInstance().get(Calendar.MONTH) + 1)) {
			for (int i = 1; i < 32; i++) {
				days.add(i+"");
			}	
			LogUtils.d("TimePicker --> 大月份");
		} else if (DateUtil.is30daysInMonth(Calendar.getInstance().get(Calendar.MONTH) + 1)) {
			for (int i = 1; i < 31; i++) {
				days.add(i+"");
			}	
			LogUtils.d("TimePicker --> 小月份");
		}
		
		for (int i = 0; i < 24; i++) {
			hours.add(i < 10 ? "0"+i : i+"");
		}
		
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0"+i : i+"");
		}
		
		// The hour is the current hour for a start time or the passed EndTime_Hour for an end
		// time; the minute starts at 29 to match pv_minute's preselected index 29.
		String yearMonthDay = getIntent().getStringExtra("YearMonthDay");
		if (isStartTime)
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+"";
		else
			hour = getIntent().getStringExtra("EndTime_Hour");
		minute = 29+"";
		
		// 使用参数中传递的年月日和小时数转换成时间戳
		long time = DateUtil.string2mills(getResources(), yearMonthDay+hour+":"+minute);
		// 该时间转换为带年份信息的格式返回字符串
		year = DateUtil.timeFormatString(getString(R.string.date_format_year), time);
		// 得到上面格式化后的字符串中的数字
		year = DateUtil.getNumberFromString(year);
		// 该时间转换为带月份信息的格式返回字符串
		month = DateUtil.timeFormatString(getString(R.string.date_format_month), time);
		// 得到上面格式化后的字符串中的数字
		month = DateUtil.getNumberFromString(month);
		// 该时间转换为带日信息的格式返回字符串
		day = DateUtil.timeFormatString(getString(R.string.date_format_day), time);
		// 得到上面格式化后的字符串中的数字
		day = DateUtil.getNumberFromString(day);
		
		LogUtils.i("TimerPicker initView -- > year " + year +"-month-"+month+"-day-"+day);
		
		// 设置pickerView的数据源和位置
		pv_year.setData(years, Integer.valueOf(year)-2000);
		pv_month.setData(months, Integer.valueOf(month)-1);
		Calendar picked = Calendar.getInstance();
		picked.setTimeInMillis(time);
		// Grows or shrinks days to the real length of the picked month, e.g. a 31-entry list loses
		// "31" for a picked April, keeping index day-1 in range.
		while (days.size() < picked.getActualMaximum(Calendar.DAY_OF_MONTH))
			days.add(days.size()+1+"");
		while (days.size() > picked.getActualMaximum(Calendar.DAY_OF_MONTH))
			days.remove(days.size()-1);
		pv_day.setData(days, Integer.valueOf(day)-1);
		
		// Hours are 00..23 in order, so the hour value is also its index.
		pv_hour.setData(hours, isStartTime ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : Integer.valueOf(hour));
		pv_minute.setData(minutes, 29);
		
		// 将获取到的年月日显示出来
		LogUtils.i("month -->"+month);
		tv_month.setText(DateUtil.showMonth(getResources(), month));
		// Pads a single-digit month, e.g. "3" to "03", so year+month+day gives a fixed-width month
		// for showWeekbydate and the extras.
		if (Integer.valueOf(month) < 10 && month.length() == 1) {
			month = "0"+month;
		}
		LogUtils.i("year + month + day -->"+year+month+day);
		tv_day.setText(DateUtil.showWeekbydate(year+month+day));
	}
	
	/**
	 * @descript 判断所选时间是否早于当前时间
	 * @return true 时间错误，false时间正确
	 */
	private boolean isValidTime() {
		
		// Builds the same year/month/day-unit string that onRightBtnClick returns; true means the
		// moment is before now and a toast has been shown, so callers treat true as rejection.
		long time = DateUtil.string2mills(getResources(), year+getString(R.string.year)+month+getString(R.string.month)+day+getString(R.string.day)+hour+":"+minute);
		if (time < Calendar.getInstance().getTimeInMillis()) {
			ToastUtils.toastShort(this, getString(R.string.training_create_new_activity_tip13));
			return true;
		}
		
		return false;
	}

	@Override
	public void onSelect(View view, String text) {

		switch (view.getId()) {
		case R.id.pv_year:
			// 选择不同的年份将影响到2月份的天数
			if (Integer.valueOf(month) == 2 && DateUtil.isLeapYear(Integer.valueOf(text))) {
				// Only February depends on the year: a leap year offers day 29 and a common year
				// does not; other months keep their list.
				if (days.size() == 28)
					days.add(days.indexOf("28")+1, "29");
			} else if (Integer.valueOf(month) == 2) {
				if (days.size() == 29)
					days.remove(days.indexOf("29"));
			}
			
			// 两位年份跨世纪时切换年份前缀
			if (year.length() == 4) {
				// Cuts the stored year to two digits, e.g. "2099" to "99", so it can be compared
				// with the two-digit picker text.
				year = year.substring(2);
			}
			LogUtils.i("year -- >"+year);
			LogUtils.i("text -- >"+text);
			// Crossing the century changes the prefix label: moving from 99 to 05 sets "20", from
			// 05 to 99 sets "19"; the label plus text then rebuilds the four-digit year.
			if (Integer.valueOf(year)>=80 && Integer.valueOf(text) <= 20) {
				tv_year.setText("20");
			} else if (Integer.valueOf(year)<=20 && Integer.valueOf(text) >=80){
				tv_year.setText("19");
			}
			// 动态刷新数据
			if (Integer.valueOf(day) > days.size())
				day = days.size()+"";
			pv_day.setData(days, Integer.valueOf(day) - 1);
			year = tv_year.getText()+text;
			break;
		case R.id.pv_month:
			// 如果未来的时间月份中是大月份的话，天数添加31号
			if (DateUtil.is31daysInMonth(Integer.valueOf(text))) {
				// Each check sees the size after the previous add, so a 28-entry list grows step
				// by step to 31.
				if (days.size() == 28)
					days.add(days.indexOf("28")+1, "29");
				if (days.size() == 29)
					days.add(days.indexOf("29")+1, "30");
				if (days.size() == 30)
					days.add(days.indexOf("30")+1, "31");
				// 如果未来的时间月份中是小月份的话，天数移除31号（最多到30号）
			} else if (DateUtil.is30daysInMonth(Integer.valueOf(text))) {
				if (days.size() == 31)
					days.remove(days.indexOf("31"));
				if (days.size() == 28)
					days.add(days.indexOf("28")+1, "29");
				if (days.size() == 29)
					days.add(days.indexOf("29")+1, "30");
				// 动态刷新数据//同时刷新后重置
				if (Integer.valueOf(day)>=30) {
					pv_day.setData(days, 14);
					day = "15";
				} else {
					pv_day.setData(days, 14);
					day = "15";
				}
			} else if (Integer.valueOf(text) == 2) { //否则是2月份
				// 2月份天数最多到29天
				if (days.size() == 31)
					days.remove(days.indexOf("31"));
				// February first drops to 29 entries; a non-leap year then also removes 29.
				if (days.size() == 30)
					days.remove(days.indexOf("30"));
				// 如果是闰年
				if (DateUtil.isLeapYear(Integer.valueOf(year)) 
						&& Integer.valueOf(day) >= 29) {
					pv_day.setData(days, 14);
					day = "15";
					// 如果不是闰年
				} else if (!DateUtil.isLeapYear(Integer.valueOf(year))) {
					// A common-year February also loses "29", leaving 28 entries.
					if (days.size() == 29)
						days.remove(days.indexOf("29"));
					if (Integer.valueOf(day) >= 29) {
						pv_day.setData(days, 14);
						day = "15";
					}
				}
			}
			
			// text comes from the months list, so month stays two digits.
			month = text;
			tv_month.setText(DateUtil.showMonth(getResources(), text));
			break;
		case R.id.pv_day:
			day = text;
			break;
		case R.id.pv_hour:
			hour = text;
			break;
		case R.id.pv_minute:
			minute = text;
			break;
		default:
			break;
		}
		
		// Refreshes the weekday label after every selection, whichever picker fired.
		tv_day.setText(DateUtil.showWeekbydate(year+month+day));
		LogUtils.i("time -- > " + year +"年" + month +"月" + day +"日" + " " + hour + ":" + minute);
		
	}

	@Override
	public void onRightBtnClick(View v) {
		
		// 如果时间不非法则开始提交
		if (!isValidTime()) {
			Intent it = new Intent();
			
			// Hour may be unpadded, e.g. "9" from the Calendar, so both parts are padded to two
			// digits before being returned.
			if (minute.length() == 1 && Integer.valueOf(minute) < 10)
				minute = "0"+minute;
			if (hour.length() == 1 && Integer.valueOf(hour) < 10)
				hour = "0"+hour;
			
			// The key depends on the start/end flag; the same moment is also returned as separate
			// date and hour:minute extras.
			it.putExtra(isStartTime? "start_time" : "end_time", year+getString(R.string.year)+month+getString(R.string.month)+day+getString(R.string.day)+hour+":"+minute);
			it.putExtra("year_month_day", year+getString(R.string.year)+month+getString(R.string.month)+day+getString(R.string.day));
			it.putExtra("hour_minute", hour+":"+minute);
			
			LogUtils.i("time right btn click -- >" + year +getString(R.string.year) + month +getString(R.string.month) + day +getString(R.string.day)+hour+":"+minute);
			
			setResult(TIME_RESULT_CODE, it);
			
			finish();
		}
		
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
