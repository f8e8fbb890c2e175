/*
 * Shows one calendar day cell, made of a date text, an item_nongli_date text and a plan marker
 * image taken from an inflated layout. Each state setter stores its flag, passes it to both text
 * views and refreshes the drawable state. onCreateDrawableState then turns the stored flags into
 * custom attribute states that state-list resources can match. setPlansStatus picks the marker
 * image from a status code, and the text and colour setters act on both texts.
 */
package huawei.ilearning.apps.trainingplan.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.sales.R;

public class CalendarCellView extends RelativeLayout {

	/**
	 * Assigned only in onFinishInflate, which runs when this cell is itself inflated from XML; the
	 * setters dereference these fields, so they must not be called before that.
	 */
	private CalendarCellTextView item_date;
	private CalendarCellTextView item_nongli_date;
	private ImageView ivwHasPlan;

	private boolean isSelectable = false;
	private boolean isCurrentMonth = false;
	private boolean isToday = false;
	private boolean isHighlighted = false;
	private boolean isWeekend = false;
	/**
	 * Holds the last status passed to setPlansStatus.
	 */
	private int colorState = 0;
	private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;
	/**
	 * Status codes for setPlansStatus: 0 hides the marker, 1 shows has_plan, 2 shows
	 * has_plan_over.
	 */
	private static final int PLAN_STATUS_GONE = 0;// 不显示图片
	private static final int PLAN_STATUS_RED = 1;// 已有培训计划
	private static final int PLAN_STATUS_GRAY = 2;// 过期培训计划

	private Resources res;

	/**
	 * Each array holds one attribute, so mergeDrawableStates can add it to the state set.
	 */
	private static final int[] STATE_SELECTABLE = { R.attr.state_selectable };

	private static final int[] STATE_CURRENT_MONTH = { R.attr.state_current_month };

	private static final int[] STATE_TODAY = { R.attr.state_today };

	private static final int[] STATE_WEEKEND = { R.attr.state_weekend };

	private static final int[] STATE_HIGHLIGHTED = { R.attr.state_highlighted };

	private static final int[] STATE_RANGE_FIRST = { R.attr.state_range_first };

	private static final int[] STATE_RANGE_MIDDLE = {
			R.attr.state_range_middle };

	private static final int[] STATE_RANGE_LAST = { R.attr.state_range_last };

	public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarCellView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		item_date = (CalendarCellTextView) findViewById(R.id.item_date);
		item_nongli_date = (CalendarCellTextView) findViewById(R.id.item_nongli_date);
		ivwHasPlan = (ImageView) findViewById(R.id.ivwHasPlan);
	}

	private void initView() {
		// Inflating with this as the root attaches the cell layout as children.
		inflate(getContext(), R.layout.train_v_calendar_cell, this);
		res = getContext().getResources();
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
		this.item_date.setSelectable(isSelectable);
		this.item_nongli_date.setSelectable(isSelectable);
		// Makes the framework call onCreateDrawableState again so the new flag takes effect.
		refreshDrawableState();
	}

	public void setSelected(boolean selected) {
		// The selected state set here is read again in onCreateDrawableState to decide on the
		// today state.
		super.setSelected(selected);
		item_date.setSelected(selected);
		item_nongli_date.setSelected(selected);
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
		item_date.setCurrentMonth(isCurrentMonth);
		item_nongli_date.setCurrentMonth(isCurrentMonth);
		refreshDrawableState();
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
		item_date.setToday(isToday);
		item_nongli_date.setToday(isToday);
		refreshDrawableState();
	}

	public void setWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
		item_date.isWeekend(isWeekend);
		item_nongli_date.isWeekend(isWeekend);
		refreshDrawableState();
	}

	public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
		this.rangeState = rangeState;
		item_date.setRangeState(rangeState);
		item_nongli_date.setRangeState(rangeState);
		refreshDrawableState();
	}

	public void setHighlighted(boolean highlighted) {
		this.isHighlighted = highlighted;

		item_date.setHighlighted(highlighted);
		item_nongli_date.setHighlighted(highlighted);
		refreshDrawableState();
	}

	public void setPlansStatus(int status) {
		this.colorState = status;
		// INVISIBLE keeps the marker's space in the layout, so the texts do not shift between
		// cells with and without a plan.
		if (status == PLAN_STATUS_GONE) {
			ivwHasPlan.setVisibility(View.INVISIBLE);
		} else {
			ivwHasPlan.setVisibility(View.VISIBLE);
			if (PLAN_STATUS_RED == status) {
				ivwHasPlan.setImageResource(R.drawable.has_plan);
			} else if (PLAN_STATUS_GRAY == status) {
				ivwHasPlan.setImageResource(R.drawable.has_plan_over);
			} else {
				ivwHasPlan.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Six extra slots cover the most states this method can add: selectable, current month,
		// today, weekend, highlighted and one range state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
		if (isSelectable) {
			mergeDrawableStates(drawableState, STATE_SELECTABLE);
		}

		if (this.isCurrentMonth) {
			mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
		}

		// Today is marked only while the cell is also selected.
		if (this.isToday && this.isSelected()) {
			mergeDrawableStates(drawableState, STATE_TODAY);
		}

		if (this.isWeekend) {
			mergeDrawableStates(drawableState, STATE_WEEKEND);
		}

		if (this.isHighlighted) {
			mergeDrawableStates(drawableState, STATE_HIGHLIGHTED);
		}

		// The range states exclude each other, and NONE adds nothing.
		if (this.rangeState == MonthCellDescriptor.RangeState.FIRST) {
			mergeDrawableStates(drawableState, STATE_RANGE_FIRST);
		} else if (this.rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
			mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
		} else if (this.rangeState == MonthCellDescriptor.RangeState.LAST) {
			mergeDrawableStates(drawableState, STATE_RANGE_LAST);
		}

		return drawableState;
	}

	public void setText(String text) {
		item_date.setText(text);
	}

	public String getText() {
		return item_date.getText().toString();
	}

	public void setLunarText(String text) {
		item_nongli_date.setText(text);
	}

	public String getLunarText() {
		return item_nongli_date.getText().toString();
	}

	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
	}

	@SuppressLint("ResourceAsColor")
	public void setTextColor(int resId) {
		item_date.setTextColor(resId);
		// The item_nongli_date text always uses the calendar_text_lunar_selector list, whatever
		// value is passed.
		item_nongli_date.setTextColor(getResources().getColorStateList(
				R.color.calendar_text_lunar_selector));
	}

	public void setTextColor(ColorStateList colors) {
		// Only the date text takes the given colours; item_nongli_date again gets the fixed
		// selector.
		item_date.setTextColor(colors);
		ColorStateList lucolors = getResources().getColorStateList(
				R.color.calendar_text_lunar_selector);
		item_nongli_date.setTextColor(lucolors);
	}

	public void setTypeface(Typeface typeface) {
		item_date.setTypeface(typeface);
		item_nongli_date.setTypeface(typeface);
	}
}
