package huawei.ilearning.apps.trainingplan.entity;

import android.util.Log;

import com.huawei.it.ilearning.engine.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A class representing an event with a range of start- and end-time.
 * 
 */
public class WeekViewEvent {
	
	private long mId;
	private Calendar mStartTime;
	private Calendar mEndTime;
	private String mName;
	private int mColor;
	/**
	 * Expects ISO-style timestamps with milliseconds and a numeric zone offset, e.g.
	 * "2015-03-02T09:00:00.000+0800".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

	/**
	 * Initializes an empty event.
	 */
	public WeekViewEvent() {

	}

	/**
	 * Initializes the event.
	 * 
	 * @param id
	 *            The id of the event.
	 * @param name
	 *            Name of the event.
	 * @param startYear
	 *            Year when the event starts.
	 * @param startMonth
	 *            Month when the event starts.
	 * @param startDay
	 *            Day when the event starts.
	 * @param startHour
	 *            Hour (in 24-hour format) when the event starts.
	 * @param startMinute
	 *            Minute when the event starts.
	 * @param endYear
	 *            Year when the event ends.
	 * @param endMonth
	 *            Month when the event ends.
	 * @param endDay
	 *            Day when the event ends.
	 * @param endHour
	 *            Hour (in 24-hour format) when the event ends.
	 * @param endMinute
	 *            Minute when the event ends.
	 */
	public WeekViewEvent(long id, String name, int startYear, int startMonth,
			int startDay, int startHour, int startMinute, int endYear,
			int endMonth, int endDay, int endHour, int endMinute) {
		this.mId = id;

		// Seconds and milliseconds keep the current time's values, since only the listed fields
		// are set.
		this.mStartTime = Calendar.getInstance();
		this.mStartTime.set(Calendar.YEAR, startYear);
		// Calendar.MONTH is zero-based, so a month of 1 becomes January (0).
		this.mStartTime.set(Calendar.MONTH, startMonth - 1);
		this.mStartTime.set(Calendar.DAY_OF_MONTH, startDay);
		this.mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
		this.mStartTime.set(Calendar.MINUTE, startMinute);

		this.mEndTime = Calendar.getInstance();
		this.mEndTime.set(Calendar.YEAR, endYear);
		this.mEndTime.set(Calendar.MONTH, endMonth - 1);
		this.mEndTime.set(Calendar.DAY_OF_MONTH, endDay);
		this.mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
		this.mEndTime.set(Calendar.MINUTE, endMinute);

		this.mName = name;
	}

	/**
	 * Initializes the event.
	 * 
	 * @param id
	 *            The id of the event.
	 * @param name
	 *            Name of the event.
	 * @param startTime
	 *            The time when the event starts.
	 * @param endTime
	 *            The time when the event ends.
	 */
	public WeekViewEvent(long id, String name, Calendar startTime,
			Calendar endTime) {
		this.mId = id;
		this.mName = name;
		// Stores the given Calendar objects without copying, so later changes by the caller affect
		// this event.
		this.mStartTime = startTime;
		this.mEndTime = endTime;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Calendar startTime) {
		this.mStartTime = startTime;
	}

	public Calendar getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Calendar endTime) {
		this.mEndTime = endTime;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public long getId() {
		return mId;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public void setPlanEntity(PlanEntity entity) {
		if (entity != null) {
			this.mName = entity.getActivityName();
			Calendar startTime = Calendar.getInstance();
			// End starts as a copy of the start, so if parsing fails both times stay at the
			// current moment rather than being null.
			Calendar endTime = (Calendar) startTime.clone();
			// Any parse failure, including a null date string, is only logged; the name and id are
			// still set.
			try {
				Log.d("weekViewEvent", "startDate==" + entity.getStartDate()); //对于活动计划其时间不标准可能需要特殊处理

				startTime.setTime(sdf.parse(entity.getStartDate()));
				endTime.setTime(sdf.parse(entity.getEndDate()));
			} catch (Exception e) {
				LogUtils.d("时间格式不正确");
			}

			this.mStartTime = startTime;
			this.mEndTime = endTime;
			this.mId = entity.getActivityId();
		}

	}

	@Override
	public int hashCode() {
		// Consistent with equals, which compares only the id; the long is truncated to int before
		// adding the offset.
		return (int) mId + 341;
	}

	@Override
	public boolean equals(Object o) {
		// Events with the same id are equal whatever their times or name, which lets list.remove
		// replace duplicates.
		if (o instanceof WeekViewEvent) {
			WeekViewEvent event = (WeekViewEvent) o;
			return mId == event.mId;
		} else {
			return false;
		}
	}
}
