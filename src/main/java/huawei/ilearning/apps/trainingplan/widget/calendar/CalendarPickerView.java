/*
 * Builds a scrolling list of month grids for picking days. init fixes a min and max day, and
 * rebuild turns every month between them into weeks of MonthCellDescriptor. refresh then stamps
 * selection, range and plan state onto those cells and tells MonthAdapter to redraw. MonthAdapter
 * builds one view per month with up to six week rows and binds each day cell to cellListener, so a
 * tap goes through the interceptor and then through select and refresh. months and cells are
 * rebuilt together, selectedDates and plans survive a rebuild, and init resets the mode and
 * selection, so FluentInitializer calls must follow it.
 */
package huawei.ilearning.apps.trainingplan.widget.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.trainingplan.entity.MonthPlanEntity;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月视图日历: one row per month from the min to the max date given to init, each a title, the
 * weekday names and a grid of day cells marking today, the selected dates and the days with
 * training plans. loadPreMonth/loadNextMonth widen the range by one month. A tapped day goes to
 * the CellClickInterceptor first and, unless it takes the click, is selected as the
 * SelectionMode says.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE, MULTIPLE, RANGE
	}

	/**
	 * Sees a tapped day before the calendar does; returning true keeps the calendar from
	 * selecting it.
	 */
	public interface CellClickInterceptor {
		public boolean onCellClicked(MonthCellDescriptor cell);

		public boolean onCellClicked(Date date);
	}

	/**
	 * A month spans at most six week rows (a 31-day month starting on the last weekday spills into
	 * a sixth), so each month view builds six rows once and hides the unused ones.
	 */
	private static final int MAX_WEEKS = 6;

	/**
	 * A fixed locale keeps the today check, the plan keys and the yyyy-MM strings from
	 * loadPreMonth/loadNextMonth in the same text form.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * init holds this at 00:00, and every cell date is cloned from it, so cell dates equal
	 * selected dates of the same day.
	 */
	private final Calendar minCal = Calendar.getInstance();
	/**
	 * Keeps the time of the date given to init, so a cell at 00:00 of that day is not after it and
	 * the max day stays selectable.
	 */
	private final Calendar maxCal = Calendar.getInstance();
	/**
	 * The 1st of each shown month, index-aligned with cells and with the list positions.
	 */
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Indexed as cells[month][week][day], with seven cells per week, and rebuilt together with
	 * months.
	 */
	private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<List<List<MonthCellDescriptor>>>();
	/**
	 * In RANGE mode with two entries, index 0 is the start and index 1 the later end, because
	 * select only appends a later date.
	 */
	private final List<Date> selectedDates = new ArrayList<Date>();
	/**
	 * Keys are the first ten characters of MonthPlanEntity.calendar; they must match dayFormat's
	 * text for refresh to find them.
	 */
	private final Map<String, MonthPlanEntity> plans = new HashMap<String, MonthPlanEntity>();
	private final MonthAdapter adapter = new MonthAdapter();
	private ChineseCalendar lunarCal;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private CellClickInterceptor cellClickInterceptor;

	private final int dayBackgroundResId;
	private final ColorStateList dayTextColor;
	private final int titleTextColor;
	private final int headerTextColor;
	private final boolean displayHeader;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each missing attribute falls back to the resource default read beside it; the TypedArray
		// is recycled once all values are copied out.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
		int bg = a.getColor(R.styleable.CalendarPickerView_android_background,
				getResources().getColor(R.color.calendar_bg));
		int divider = a.getColor(R.styleable.CalendarPickerView_dividerColor,
				getResources().getColor(R.color.calendar_divider));
		dayBackgroundResId = a.getResourceId(R.styleable.CalendarPickerView_dayBackground,
				R.drawable.calendar_bg_selector);
		ColorStateList dayText = a.getColorStateList(R.styleable.CalendarPickerView_dayTextColor);
		dayTextColor = dayText != null ? dayText
				: getResources().getColorStateList(R.color.calendar_text_selector);
		titleTextColor = a.getColor(R.styleable.CalendarPickerView_titleTextColor,
				getResources().getColor(R.color.calendar_text_active));
		displayHeader = a.getBoolean(R.styleable.CalendarPickerView_displayHeader, true);
		headerTextColor = a.getColor(R.styleable.CalendarPickerView_headerTextColor,
				getResources().getColor(R.color.calendar_text_active));
		a.recycle();

		setBackgroundColor(bg);
		setCacheColorHint(bg);
		setDivider(new ColorDrawable(divider));
		setDividerHeight(1);
		// The adapter starts empty; rows appear only after init fills months.
		setAdapter(adapter);
	}

	/**
	 * Shows the months from min's to max's; days before min or after max cannot be selected.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal.setTime(minDate);
		startOfDay(minCal);
		maxCal.setTime(maxDate);
		// Any earlier selection is dropped and the mode goes back to SINGLE, so inMode and
		// withSelectedDate only take effect when chained after init.
		selectedDates.clear();
		selectionMode = SelectionMode.SINGLE;
		rebuild();
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		/**
		 * Sets the date to 00:00 so it equals the matching cell, selects it under the current mode
		 * and scrolls to its month. Called twice in RANGE mode with a later second date, it
		 * selects a range.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			startOfDay(cal);
			select(cal.getTime());
			refresh();
			// Only one shown month can share the date's year and month, so setSelection runs at
			// most once; a date outside the range is still stored but shows on no cell and scrolls
			// nowhere.
			for (int i = 0; i < months.size(); i++) {
				if (sameMonth(months.get(i), cal)) {
					setSelection(i);
				}
			}
			return this;
		}
	}

	public void setCellClickInterceptor(CellClickInterceptor interceptor) {
		this.cellClickInterceptor = interceptor;
	}

	/**
	 * Adds the month before the first one shown and scrolls to it.
	 * 
	 * @return the month added, as yyyy-MM
	 */
	public String loadPreMonth() {
		// Moving min to the 1st before stepping back makes the whole new month selectable, and the
		// early days of the old first month too: a min on the 15th becomes the 1st of the month
		// before.
		minCal.set(Calendar.DAY_OF_MONTH, 1);
		minCal.add(Calendar.MONTH, -1);
		rebuild();
		setSelection(0);
		return dayFormat.format(minCal.getTime()).substring(0, 7);
	}

	/**
	 * Adds the month after the last one shown and scrolls to it.
	 * 
	 * @return the month added, as yyyy-MM
	 */
	public String loadNextMonth() {
		// The same steps forward: max goes to the 1st, moves one month on, then goes to that
		// month's last day. A max on the 31st therefore ends on the 30th of a 30-day next month,
		// with its time of day kept.
		maxCal.set(Calendar.DAY_OF_MONTH, 1);
		maxCal.add(Calendar.MONTH, 1);
		maxCal.set(Calendar.DAY_OF_MONTH, maxCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		rebuild();
		setSelection(months.size() - 1);
		return dayFormat.format(maxCal.getTime()).substring(0, 7);
	}

	/** Marks the days of the given plans (MonthPlanEntity.calendar is the day, yyyy-MM-dd…). */
	public void fillPlanDates(List<MonthPlanEntity> monthPlans) {
		// The list must not be null. Entries whose calendar is null or shorter than ten characters
		// are skipped, and a later plan for the same day replaces an earlier one. Plans from
		// earlier calls stay until clearPlanDates.
		for (MonthPlanEntity plan : monthPlans) {
			if (plan.calendar != null && plan.calendar.length() >= 10) {
				plans.put(plan.calendar.substring(0, 10), plan);
			}
		}
		refresh();
	}

	public void clearPlanDates() {
		plans.clear();
		refresh();
	}

	/**
	 * Recreates months and cells from minCal to maxCal but keeps selectedDates and plans; the
	 * refresh at the end stamps them onto the new cells.
	 */
	private void rebuild() {
		months.clear();
		cells.clear();
		// Today is read once per rebuild, so isToday keeps its build-time value until the next
		// rebuild.
		String today = dayFormat.format(new Date());
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// month always sits on the 1st at 00:00, so the loop includes maxCal's own month and stops
		// at the first month that starts after it.
		while (!month.after(maxCal)) {
			months.add((Calendar) month.clone());
			List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
			Calendar day = (Calendar) month.clone();
			// Steps back to the first day of the week so the grid starts on a full week. With
			// Sunday first (1) and a month starting on Wednesday (4), (4 − 1 + 7) % 7 = 3 days
			// back; with Monday first (2) and a Sunday start (1), 6 days back.
			day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
			// The first week is always added even though it may begin in the previous month. Later
			// weeks are added only while the next day is still in this month, which gives four to
			// six weeks.
			while (weeks.isEmpty() || day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
				List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>(7);
				for (int i = 0; i < 7; i++) {
					Date date = day.getTime();
					boolean current = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
					// Days of neighbouring months fill out the grid but are never selectable, and
					// neither are days before min or after max.
					boolean selectable = current && !day.before(minCal) && !day.after(maxCal);
					week.add(new MonthCellDescriptor(date, current, selectable,
							dayFormat.format(date).equals(today), day.get(Calendar.DAY_OF_MONTH)));
					day.add(Calendar.DATE, 1);
				}
				weeks.add(week);
			}
			cells.add(weeks);
			month.add(Calendar.MONTH, 1);
		}
		refresh();
	}

	/** Sets each cell's selection, range and plan state, then redraws. */
	private void refresh() {
		// A range is drawn only when both ends are chosen; with a single date in RANGE mode, just
		// that day shows as selected.
		boolean range = selectionMode == SelectionMode.RANGE && selectedDates.size() == 2;
		for (List<List<MonthCellDescriptor>> weeks : cells) {
			for (List<MonthCellDescriptor> week : weeks) {
				for (MonthCellDescriptor cell : week) {
					Date date = cell.getDate();
					cell.rangeState = MonthCellDescriptor.RangeState.NONE;
					// contains relies on Date equality, which holds because both the cells and the
					// selected dates sit at 00:00.
					cell.isSelected = selectedDates.contains(date);
					// Both ends are inclusive: the start gets FIRST, the end LAST and every day
					// between them MIDDLE, across month boundaries too.
					if (range && !date.before(selectedDates.get(0)) && !date.after(selectedDates.get(1))) {
						cell.isSelected = true;
						cell.rangeState = date.equals(selectedDates.get(0)) ? MonthCellDescriptor.RangeState.FIRST
								: date.equals(selectedDates.get(1)) ? MonthCellDescriptor.RangeState.LAST
										: MonthCellDescriptor.RangeState.MIDDLE;
					}
					MonthPlanEntity plan = plans.get(dayFormat.format(date));
					// Days without a plan get 0 for both values, which bindCell shows as no
					// status.
					cell.planTotals = plan == null ? 0 : plan.planTotals;
					cell.colorState = plan == null ? 0 : plan.colorState;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void select(Date date) {
		// MULTIPLE toggles the tapped date. RANGE adds an end only when exactly one start exists
		// and the new date is later; any other tap starts over with just that date. For example,
		// tapping the 10th, then the 5th gives a new start on the 5th, and then the 12th gives the
		// 5th to the 12th.
		if (selectionMode == SelectionMode.MULTIPLE) {
			if (!selectedDates.remove(date)) {
				selectedDates.add(date);
			}
		} else if (selectionMode == SelectionMode.RANGE && selectedDates.size() == 1
				&& date.after(selectedDates.get(0))) {
			selectedDates.add(date);
		} else {
			selectedDates.clear();
			selectedDates.add(date);
		}
	}

	private final OnClickListener cellListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the MonthCellDescriptor that bindCell attached to this view.
			MonthCellDescriptor cell = (MonthCellDescriptor) v.getTag();
			// The date overload is asked only when the cell overload returns false; a true from
			// either ends the tap without selecting.
			if (cellClickInterceptor != null && (cellClickInterceptor.onCellClicked(cell)
					|| cellClickInterceptor.onCellClicked(cell.getDate()))) {
				return;
			}
			// Taps on filler days and on days outside min/max are ignored.
			if (cell.isSelectable) {
				select(cell.getDate());
				refresh();
			}
		}
	};

	/**
	 * Zeroing the time makes Dates of the same day equal, which the selection and range checks
	 * depend on.
	 */
	private static void startOfDay(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	/** The lunar day of the date in Chinese: 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
	private String lunarDay(Date date) {
		if (lunarCal == null) {
			lunarCal = new ChineseCalendar();
		}
		lunarCal.setTime(date);
		int d = lunarCal.get(ChineseCalendar.DAY_OF_MONTH);
		// Days 10, 20 and 30 become one character followed by 十. Other days take a tens prefix and
		// a units digit: day 21 gives (21 − 1) / 10 = 2, the third prefix, and (21 − 1) % 10 = 0,
		// the first digit.
		return d % 10 == 0 ? "初二三".charAt(d / 10 - 1) + "十"
				: "" + "初十廿".charAt((d - 1) / 10) + "一二三四五六七八九".charAt((d - 1) % 10);
	}

	/**
	 * One list row per shown month, with positions matching months and cells.
	 */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = convertView;
			// The first day of the week orders both the header and the columns, which the weekend
			// check in bindCell depends on.
			int firstDay = months.get(position).getFirstDayOfWeek();
			// A new view gets its header, its six week rows and the cell listeners once; a reused
			// view keeps them, so only the binding below runs.
			if (view == null) {
				view = inflater.inflate(R.layout.train_v_calendar_month, parent, false);
				ViewGroup grid = (ViewGroup) view.findViewById(R.id.calendar_grid);
				if (displayHeader) {
					LinearLayout header = new LinearLayout(getContext());
					String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
					for (int i = 0; i < 7; i++) {
						TextView name = (TextView) inflater.inflate(R.layout.train_v_calendar_day_header, header, false);
						// getShortWeekdays is indexed 1 to 7 from Sunday, so (firstDay − 1 + i) %
						// 7 + 1 rotates it: with Monday first (2), i = 0 gives 2 and i = 6 gives
						// 1, Sunday.
						name.setText(names[(firstDay - 1 + i) % 7 + 1]);
						name.setTextColor(headerTextColor);
						header.addView(name);
					}
					grid.addView(header);
				}
				for (int i = 0; i < MAX_WEEKS; i++) {
					ViewGroup row = (ViewGroup) inflater.inflate(R.layout.train_v_calendar_week, grid, false);
					for (int j = 0; j < 7; j++) {
						CalendarCellView cell = (CalendarCellView) row.getChildAt(j);
						cell.setOnClickListener(cellListener);
						cell.setBackgroundResource(dayBackgroundResId);
						cell.setTextColor(dayTextColor);
					}
					grid.addView(row);
				}
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(DateUtils.formatDateTime(getContext(), months.get(position).getTimeInMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
			title.setTextColor(titleTextColor);
			ViewGroup grid = (ViewGroup) view.findViewById(R.id.calendar_grid);
			List<List<MonthCellDescriptor>> weeks = cells.get(position);
			// The week rows are the last six children of the grid, after the header row when
			// displayHeader added one.
			int offset = grid.getChildCount() - MAX_WEEKS;
			for (int i = 0; i < MAX_WEEKS; i++) {
				ViewGroup row = (ViewGroup) grid.getChildAt(offset + i);
				// Rows beyond the month's four to six weeks are hidden, and the inner loop does
				// not bind them.
				row.setVisibility(i < weeks.size() ? View.VISIBLE : View.GONE);
				for (int j = 0; i < weeks.size() && j < 7; j++) {
					// The same rotation as the header gives each column its Calendar weekday,
					// which sets the weekend flag.
					bindCell((CalendarCellView) row.getChildAt(j), weeks.get(i).get(j), (firstDay - 1 + j) % 7 + 1);
				}
			}
			return view;
		}

		private void bindCell(CalendarCellView view, MonthCellDescriptor cell, int dayOfWeek) {
			view.setTag(cell);
			view.setText(Integer.toString(cell.value));
			// The lunar calendar (android.icu) comes with API 24.
			view.setLunarText(Build.VERSION.SDK_INT >= 24 ? lunarDay(cell.getDate()) : "");
			view.setSelectable(cell.isSelectable);
			view.setSelected(cell.isSelected);
			view.setCurrentMonth(cell.isCurrentMonth);
			view.setToday(cell.isToday);
			view.setWeekend(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
			view.setRangeState(cell.rangeState);
			// The plan colour appears only on days with at least one plan.
			view.setPlansStatus(cell.planTotals > 0 ? cell.colorState : 0);
		}
	}
}
