package huawei.ilearning.apps.trainingplan.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import java.util.Arrays;

/**
 * A day cell's text (day number or lunar date): carries the cell's calendar states into its
 * drawable state, so colour selectors using the calendar_cell attributes pick its text colour.
 */
public class CalendarCellTextView extends TextView {

	/** The range states by RangeState.ordinal(); NONE has none. */
	private static final int[] RANGE_STATES = { 0, R.attr.state_range_first,
			R.attr.state_range_middle, R.attr.state_range_last };

	private boolean isSelectable;
	private boolean isCurrentMonth;
	private boolean isToday;
	private boolean isWeekend;
	private boolean isHighlighted;
	private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

	public CalendarCellTextView(Context context) {
		super(context);
	}

	public CalendarCellTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
		// Makes state-list colours re-read the new state; the other setters do the same.
		refreshDrawableState();
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
		refreshDrawableState();
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
		refreshDrawableState();
	}

	public void isWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
		refreshDrawableState();
	}

	public void setHighlighted(boolean highlighted) {
		this.isHighlighted = highlighted;
		refreshDrawableState();
	}

	public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
		this.rangeState = rangeState;
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One slot each for selectable, current month, today, weekend, highlighted and one range state.
		int[] states = new int[6];
		int n = 0;
		if (isSelectable) {
			states[n++] = R.attr.state_selectable;
		}
		if (isCurrentMonth) {
			states[n++] = R.attr.state_current_month;
		}
		if (isToday) {
			states[n++] = R.attr.state_today;
		}
		if (isWeekend) {
			states[n++] = R.attr.state_weekend;
		}
		if (isHighlighted) {
			states[n++] = R.attr.state_highlighted;
		}
		// Null is treated like NONE.
		if (rangeState != null && rangeState != MonthCellDescriptor.RangeState.NONE) {
			states[n++] = RANGE_STATES[rangeState.ordinal()];
		}
		// mergeDrawableStates writes after the base states, into the 6 extra slots asked for here.
		// copyOf passes only the n states that are set.
		return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 6), Arrays.copyOf(states, n));
	}
}
