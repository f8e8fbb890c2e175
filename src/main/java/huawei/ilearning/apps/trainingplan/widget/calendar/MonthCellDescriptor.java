package huawei.ilearning.apps.trainingplan.widget.calendar;

import java.util.Date;

/**
 * One day cell of a month in the CalendarPickerView: its date and display states, and the number
 * of plans on that day with their colour state (see MonthPlanEntity).
 */
public class MonthCellDescriptor {

	public enum RangeState {
		NONE, FIRST, MIDDLE, LAST
	}

	/**
	 * Always at 00:00, which selection by Date.equals relies on.
	 */
	private final Date date;
	final int value;
	final boolean isCurrentMonth;
	final boolean isToday;
	final boolean isSelectable;
	/**
	 * isSelected and rangeState are rewritten by refresh on every pass.
	 */
	boolean isSelected;
	RangeState rangeState = RangeState.NONE;
	/** 当天培训计划总数 */
	public int planTotals;
	/** 当天计划的颜色状态：0 无，1 有计划，2 已过期 */
	public int colorState;

	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean today, int value) {
		this.date = date;
		this.isCurrentMonth = currentMonth;
		this.isSelectable = selectable;
		this.isToday = today;
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

}
