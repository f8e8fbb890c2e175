/*
 * Keeps each day's event parts in mEventRectsMap, which cacheEvent2 fills and
 * computePositionOfEvents lays out, one day's list at a time. onDraw reads that map, firstDay and
 * the two scroll offsets to paint the hour grid and the blocks, then paints the fixed header and
 * hour column over them. Touches go through a GestureDetector: the first scroll step fixes a drag
 * as sideways or vertical. Sideways drags move offsetX until release or a fling turns the week;
 * vertical ones move offsetY directly or through the OverScroller in computeScroll. Each draw
 * records where blocks landed, and a confirmed tap is matched against those rectangles.
 */
package huawei.ilearning.apps.trainingplan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import huawei.ilearning.apps.trainingplan.entity.WeekViewEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周视图: the days of a week side by side under a header of weekday and date, the 24 hours
 * down the left, and each cached event as a block from its start to its end time; events that
 * overlap share the day's width. Dragging up and down moves through the hours, a sideways swipe
 * goes to the week before or after. The listeners hear of a tapped event and of each week shown.
 */
public class WeekView extends View {

	public interface EventClickListener {
		public void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	public interface WeekChangeListener {
		public void onWeekChange(Calendar calendar);
	}

	/**
	 * An event's part on one day, with its place among that day's overlapping events: left and
	 * width as parts of the day's width, top and bottom in minutes of the day; rectF is where it
	 * was last drawn (null when off screen).
	 */
	public static class EventRect {
		public WeekViewEvent event;
		public WeekViewEvent originalEvent;
		public RectF rectF;
		public float left;
		public float width;
		public float top;
		public float bottom;

		public EventRect(WeekViewEvent event, WeekViewEvent originalEvent) {
			this.event = event;
			this.originalEvent = originalEvent;
		}
	}

	/**
	 * Used for blocks whose event colour is 0 and for today's header label.
	 */
	private static final int DEFAULT_EVENT_COLOR = 0xFF1E88E5;

	/** Each day's event parts, keyed by the day's first millisecond. */
	public Map<Long, ArrayList<EventRect>> mEventRectsMap = new HashMap<Long, ArrayList<EventRect>>();

	private final float density = getResources().getDisplayMetrics().density;
	private final float headerHeight = 44 * density;
	private final float timeColumnWidth = 44 * density;
	/**
	 * One hour in pixels. The day is 24 of these (1344dp), taller than most views, hence the
	 * vertical scroll.
	 */
	private final float hourHeight = 56 * density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The array is indexed by Calendar.DAY_OF_WEEK values 1 to 7, so it is read directly with that
	 * field in onDraw.
	 */
	private final String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
	private final GestureDetector detector;
	private final OverScroller scroller;
	private int numberOfVisibleDays = 7;
	/**
	 * Midnight of the leftmost visible day; the map keys and header dates are all derived from it.
	 */
	private Calendar firstDay;
	/**
	 * The listener is told from onDraw, so the goToDate in the constructor still reaches a
	 * listener set afterwards.
	 */
	private boolean weekChanged = true;
	/**
	 * Sideways drag distance in pixels; it goes back to 0 when the week turns or snaps back.
	 */
	private float offsetX;
	/**
	 * Zero or negative: how far the grid is pushed up. onDraw clamps it on each frame.
	 */
	private float offsetY;
	/** 0 until a drag has a direction, then 1 sideways, 2 up and down. */
	private int dragDirection;
	private EventClickListener eventClickListener;
	private WeekChangeListener weekChangeListener;

	public WeekView(Context context) {
		super(context);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		scroller = new OverScroller(context);
		detector = new GestureDetector(context, gestureListener);
		// Sets firstDay before the first draw, which dereferences it.
		goToDate(Calendar.getInstance());
	}

	public void setOnEventClickListener(EventClickListener listener) {
		this.eventClickListener = listener;
	}

	public void setWeekChangeListenerr(WeekChangeListener listener) {
		this.weekChangeListener = listener;
	}

	/**
	 * Changing the count leaves firstDay where it is; week alignment happens only in goToDate.
	 */
	public void setNumberOfVisibleDays(int numberOfVisibleDays) {
		this.numberOfVisibleDays = numberOfVisibleDays;
		invalidate();
	}

	/** Shows the week of the date (with 7 days visible, from the locale's first day of the week). */
	public void goToDate(Calendar date) {
		if (date == null) {
			return;
		}
		firstDay = startOfDay(date);
		if (numberOfVisibleDays == 7) {
			// Steps back to the locale's week start. With a Thursday (5) and Monday first (2):
			// (5-2+7)%7 = 3 days back. The +7 keeps a Sunday (1) at (1-2+7)%7 = 6 rather than
			// negative.
			firstDay.add(Calendar.DATE,
					-((firstDay.get(Calendar.DAY_OF_WEEK) - firstDay.getFirstDayOfWeek() + 7) % 7));
		}
		offsetX = 0;
		weekChanged = true;
		invalidate();
	}

	/** Scrolls so that the hour is at the top. */
	public void goToHour(int hour) {
		// Stops any fling, so computeScroll cannot overwrite the new offset. Hours too late to
		// reach the top are pulled back by the clamp in onDraw.
		scroller.forceFinished(true);
		offsetY = -hour * hourHeight;
		invalidate();
	}

	public void sortEvents(List<WeekViewEvent> events) {
		// Sorts in place by start, then by end. Collections.sort is stable, so full ties keep
		// their order.
		Collections.sort(events, new Comparator<WeekViewEvent>() {
			@Override
			public int compare(WeekViewEvent a, WeekViewEvent b) {
				int c = a.getStartTime().compareTo(b.getStartTime());
				return c != 0 ? c : a.getEndTime().compareTo(b.getEndTime());
			}
		});
	}

	/** Adds the event to mEventRectsMap, one part for each day it covers. */
	public void cacheEvent2(WeekViewEvent event) {
		Calendar start = event.getStartTime();
		Calendar end = event.getEndTime();
		// Zero-length or reversed events add nothing.
		if (!start.before(end)) {
			return;
		}
		// Walks midnight to midnight, clipping each part to its day. Monday 22:00 to Wednesday
		// 02:00 gives Monday 22:00 to Tuesday 00:00, all of Tuesday, and Wednesday 00:00 to 02:00,
		// each keyed by its day's midnight.
		Calendar dayStart = startOfDay(start);
		while (dayStart.before(end)) {
			Calendar dayEnd = (Calendar) dayStart.clone();
			dayEnd.add(Calendar.DATE, 1);
			Calendar partStart = start.after(dayStart) ? start : dayStart;
			Calendar partEnd = end.before(dayEnd) ? end : dayEnd;
			// Clones keep the parts from sharing Calendar objects with the caller's event. The
			// part keeps id, name and colour, while the event itself is kept alongside for tap
			// reports.
			WeekViewEvent part = new WeekViewEvent(event.getId(), event.getName(),
					(Calendar) partStart.clone(), (Calendar) partEnd.clone());
			part.setColor(event.getColor());
			ArrayList<EventRect> rects = mEventRectsMap.get(dayStart.getTimeInMillis());
			if (rects == null) {
				rects = new ArrayList<EventRect>();
				mEventRectsMap.put(dayStart.getTimeInMillis(), rects);
			}
			// Caching the same event again adds another part for each day.
			rects.add(new EventRect(part, event));
			dayStart = dayEnd;
		}
	}

	/**
	 * Places one day's event parts: parts that overlap (also through others) form a group whose
	 * members sit side by side in as many columns as the group needs.
	 */
	public void computePositionOfEvents(ArrayList<EventRect> rects) {
		// First pass: a part that overlaps several groups joins the first one, and the others are
		// merged into it; i-- keeps the loop on the right index after removal. With A 9–10 and B
		// 11–12 in separate groups, C 9:30–11:30 pulls both into one group.
		List<List<EventRect>> groups = new ArrayList<List<EventRect>>();
		for (EventRect rect : rects) {
			List<EventRect> joined = null;
			for (int i = 0; i < groups.size(); i++) {
				if (overlapsAny(rect, groups.get(i))) {
					if (joined == null) {
						joined = groups.get(i);
					} else {
						joined.addAll(groups.remove(i--));
					}
				}
			}
			if (joined == null) {
				joined = new ArrayList<EventRect>();
				groups.add(joined);
			}
			joined.add(rect);
		}
		// Second pass: first fit, in list order. A 9–10, B 9:30–10:30, C 10–11 gives A and C in
		// column 0 and B in column 1, so each is half wide, with left 0 or 0.5.
		for (List<EventRect> group : groups) {
			List<List<EventRect>> columns = new ArrayList<List<EventRect>>();
			for (EventRect rect : group) {
				List<EventRect> free = null;
				for (List<EventRect> column : columns) {
					if (!overlapsAny(rect, column)) {
						free = column;
						break;
					}
				}
				if (free == null) {
					free = new ArrayList<EventRect>();
					columns.add(free);
				}
				free.add(rect);
			}
			for (int i = 0; i < columns.size(); i++) {
				for (EventRect rect : columns.get(i)) {
					rect.left = (float) i / columns.size();
					rect.width = 1f / columns.size();
					rect.top = minutesOfDay(rect.event.getStartTime());
					// A part that runs to the next midnight ends at minute 24 * 60, not 0.
					int end = minutesOfDay(rect.event.getEndTime());
					rect.bottom = end == 0 ? 24 * 60 : end;
				}
			}
		}
	}

	private static boolean overlapsAny(EventRect rect, List<EventRect> others) {
		for (EventRect other : others) {
			// The test is strict, so an event ending at 10:00 and one starting at 10:00 do not
			// overlap.
			if (rect.event.getStartTime().before(other.event.getEndTime())
					&& other.event.getStartTime().before(rect.event.getEndTime())) {
				return true;
			}
		}
		return false;
	}

	private static int minutesOfDay(Calendar cal) {
		// Seconds are dropped, so blocks are placed to the minute.
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	private static Calendar startOfDay(Calendar cal) {
		// Works on a clone, so the argument is left unchanged.
		Calendar day = (Calendar) cal.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private float dayWidth() {
		return (getWidth() - timeColumnWidth) / numberOfVisibleDays;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The listener gets a copy, so changing it cannot move the view's week.
		if (weekChanged) {
			weekChanged = false;
			if (weekChangeListener != null) {
				weekChangeListener.onWeekChange((Calendar) firstDay.clone());
			}
		}
		// Keeps offsetY between 0 (midnight at the top) and the value that puts 24:00 at the
		// bottom. With density 2 and a 600px view: 600 - 88 - 2688 = -2176. If the view is taller
		// than the day, the outer min makes it 0.
		offsetY = Math.min(0, Math.max(offsetY, getHeight() - headerHeight - 24 * hourHeight));
		float dayWidth = dayWidth();
		long today = startOfDay(Calendar.getInstance()).getTimeInMillis();
		canvas.drawColor(Color.WHITE);
		paint.setColor(0xFFE0E0E0);
		for (int h = 0; h <= 24; h++) {
			float y = headerHeight + offsetY + h * hourHeight;
			canvas.drawLine(timeColumnWidth, y, getWidth(), y, paint);
		}
		// Parts not drawn this frame lose their rectangle, so taps cannot hit them.
		for (ArrayList<EventRect> rects : mEventRectsMap.values()) {
			for (EventRect rect : rects) {
				rect.rectF = null;
			}
		}
		Calendar day = (Calendar) firstDay.clone();
		// Days run from one before to one after the visible range, so partly dragged-in columns
		// are filled during a sideways drag.
		day.add(Calendar.DATE, -1);
		for (int i = -1; i <= numberOfVisibleDays; i++, day.add(Calendar.DATE, 1)) {
			float x = timeColumnWidth + offsetX + i * dayWidth;
			if (x + dayWidth < timeColumnWidth || x > getWidth()) {
				continue;
			}
			paint.setColor(0xFFE0E0E0);
			canvas.drawLine(x, headerHeight, x, getHeight(), paint);
			// Both this key and those from cacheEvent2 are local midnights, so they match.
			ArrayList<EventRect> rects = mEventRectsMap.get(day.getTimeInMillis());
			for (int r = 0; rects != null && r < rects.size(); r++) {
				EventRect rect = rects.get(r);
				float top = headerHeight + offsetY + rect.top / 60 * hourHeight;
				float bottom = headerHeight + offsetY + rect.bottom / 60 * hourHeight;
				float left = x + rect.left * dayWidth + 1;
				float right = left + rect.width * dayWidth - 2;
				// Skips blocks above the header, below the view, or left of the time column.
				if (bottom <= headerHeight || top >= getHeight() || right <= timeColumnWidth) {
					continue;
				}
				// Left and top are cut to stay off the time column and header.
				rect.rectF = new RectF(Math.max(left, timeColumnWidth), Math.max(top, headerHeight), right, bottom);
				int color = rect.event.getColor();
				paint.setColor(color != 0 ? color : DEFAULT_EVENT_COLOR);
				canvas.drawRect(rect.rectF, paint);
				// Text needs more than the 8px of padding (4px each side) to have any width to lay
				// out in.
				if (rect.event.getName() != null && right - left > 8) {
					textPaint.setColor(Color.WHITE);
					StaticLayout text = new StaticLayout(rect.event.getName(), textPaint, (int) (right - left - 8),
							Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
					canvas.save();
					// The clip stops long names from spilling out of the block; restore undoes the
					// clip and the translation.
					canvas.clipRect(rect.rectF);
					canvas.translate(left + 4, top + 4);
					text.draw(canvas);
					canvas.restore();
				}
			}
		}
		// Header and time column drawn last, over the scrolled grid.
		paint.setColor(0xFFF5F5F5);
		canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
		canvas.drawRect(0, headerHeight, timeColumnWidth, getHeight(), paint);
		textPaint.setTextAlign(Paint.Align.CENTER);
		day = (Calendar) firstDay.clone();
		day.add(Calendar.DATE, -1);
		for (int i = -1; i <= numberOfVisibleDays; i++, day.add(Calendar.DATE, 1)) {
			float x = timeColumnWidth + offsetX + (i + 0.5f) * dayWidth;
			if (x < timeColumnWidth || x > getWidth()) {
				continue;
			}
			// Today's column label takes the default event colour.
			textPaint.setColor(day.getTimeInMillis() == today ? DEFAULT_EVENT_COLOR : Color.DKGRAY);
			canvas.drawText(weekdays[day.get(Calendar.DAY_OF_WEEK)], x, headerHeight / 2 - 2, textPaint);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x,
					headerHeight / 2 + textPaint.getTextSize(), textPaint);
		}
		textPaint.setColor(Color.GRAY);
		// Hours 1 to 23 are labelled, and only below the header line.
		for (int h = 1; h < 24; h++) {
			float y = headerHeight + offsetY + h * hourHeight;
			if (y > headerHeight) {
				canvas.drawText(String.format("%02d:00", h), timeColumnWidth / 2, y + textPaint.getTextSize() / 3, textPaint);
			}
		}
		// Puts textPaint back to left alignment for the event names drawn with it in the next
		// frame.
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first: a sideways fling inside it already turns the week and clears
		// dragDirection, so the snap below is skipped.
		boolean handled = detector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragDirection == 1) {
			// A sideways drag of a third of the week or more turns the week.
			float week = dayWidth() * numberOfVisibleDays;
			// With 7 days of 100px, the threshold is about 233px: offsetX 250 shows the previous
			// week, and -100 snaps back.
			turnWeek(offsetX > week / 3 ? -1 : offsetX < -week / 3 ? 1 : 0);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragDirection = 0;
		}
		return handled || super.onTouchEvent(event);
	}

	private void turnWeek(int weeks) {
		offsetX = 0;
		if (weeks != 0) {
			// Moves by the visible day count; the week listener hears of it on the next draw.
			firstDay.add(Calendar.DATE, weeks * numberOfVisibleDays);
			weekChanged = true;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame takes the scroller's position and asks for another frame.
		if (scroller.computeScrollOffset()) {
			offsetY = scroller.getCurrY();
			invalidate();
		}
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Catching the fling stops it. Returning true marks the down as handled, so the view
			// receives the rest of the gesture.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (dragDirection == 0) {
				// The distances are the previous position minus the current one, so subtracting
				// them moves the content with the finger.
				dragDirection = Math.abs(distanceX) > Math.abs(distanceY) ? 1 : 2;
			}
			if (dragDirection == 1) {
				offsetX -= distanceX;
			} else {
				offsetY -= distanceY;
			}
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (dragDirection == 1) {
				dragDirection = 0;
				// A positive velocity (finger moving right) shows the previous week.
				turnWeek(velocityX > 0 ? -1 : 1);
			} else {
				// A fling on a drag not yet set as sideways scrolls vertically, within the same
				// range as the clamp in onDraw.
				scroller.fling(0, (int) offsetY, 0, (int) velocityY, 0, 0,
						(int) (getHeight() - headerHeight - 24 * hourHeight), 0);
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (eventClickListener == null) {
				return false;
			}
			for (ArrayList<EventRect> rects : mEventRectsMap.values()) {
				for (EventRect rect : rects) {
					// The tap is reported with the whole event, not the one-day part, together
					// with its drawn rectangle; the first match found wins.
					if (rect.rectF != null && rect.rectF.contains(e.getX(), e.getY())) {
						eventClickListener.onEventClick(rect.originalEvent, rect.rectF);
						return true;
					}
				}
			}
			return false;
		}
	};
}
