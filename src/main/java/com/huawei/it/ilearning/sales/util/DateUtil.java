package com.huawei.it.ilearning.sales.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All patterns use the default locale and time zone, and every call builds a new SimpleDateFormat,
 * so no formatter is shared between threads.
 */
public class DateUtil {

	/**
	 * 将long类型的值转换成date类型的值
	 * 
	 * @param time
	 */
	public static Date LongFormatDate(String time) {
		Date date;

		try {
			long lo = Long.parseLong(time);
			date = new Date(lo);
		} catch (Exception e) {
			// A null, empty or non-numeric string yields the current time rather than an error, so
			// callers cannot tell bad input from "now".
			date = new Date();
		}
		
		return date;
	}
	/**
	 * 将日期文本转换为Long型
	 * @param timeString 日期文本
	 * @return
	 */
	public static Long DateFormatLong(String timeString) {
		String format = "yyyy/MM/dd HH:mm";
		return DateFormatLong(format, timeString);
	}
	/**
	 * 将日期文本转换为Long型
	 * 
	 * @param timeFormat
	 *            文本的日期模式，例如：yyyy/MM/dd HH:mm
	 * @param timeString
	 *            日期文本
	 * @return
	 */
	public static Long DateFormatLong(String timeFormat, String timeString) {
		Long date;
		try {
			DateFormat sdf = new SimpleDateFormat(timeFormat);
			Date da = sdf.parse(timeString);
			date = da.getTime();
		} catch (ParseException e) {
			// Unparseable text returns the current time in milliseconds; a null timeString is not
			// a ParseException and is not caught here.
			date = new Date().getTime();
		}
		return date;
	}

	/**
	 * 将日期文本转换为Date型
	 * @param timeString 日期文本
	 * @return
	 */
	public static Date timeFormatDate(String timeString) {
		String format = "yyyy/MM/dd HH:mm";
		return timeFormatDate(format, timeString);
	}
	/**
	 * 将日期文本转换为Date型
	 * 
	 * @param timeFormat
	 *            文本模式，例如：yyyy/MM/dd HH:mm
	 * @param timeString
	 *            日期文本
	 */
	public static Date timeFormatDate(String timeFormat, String timeString) {
		Date d;
		try {
			DateFormat sdf = new SimpleDateFormat(timeFormat);
			d = sdf.parse(timeString);
		} catch (ParseException pe) {
			// Text that does not match the pattern yields the current date, for example
			// "2020-01-05" against yyyy/MM/dd HH:mm.
			d = new Date();
		}
		return d;
	}
	/**
	 * 将日期Long型转换为文本
	 * @param time
	 *            日期Long型
	 * @return
	 */
	public static String timeFormatString(Long time) {
		String timeFormat = "yyyy/MM/dd HH:mm";
		return timeFormatString(timeFormat, time);

	}
	/**
	 * 将日期Long型转换为文本
	 * @param timeFormat
	 *            日期模式，例如：yyyy/MM/dd HH:mm
	 * @param time
	 *            日期Long型
	 * @return
	 */
	public static String timeFormatString(String timeFormat, Long time) {
		DateFormat sdf = new SimpleDateFormat(timeFormat);
		String timeS;
		try {
			// A null time makes format throw IllegalArgumentException, which falls back to
			// formatting the current time.
			timeS = sdf.format(time);
		} catch (IllegalArgumentException e) {
			timeS = sdf.format(new Date());
		}
		return timeS;

	}

	/* * 得到year * @param date * @return */
	public static String getYear(Date date) {
		DateFormat sdf = new SimpleDateFormat("yyyy");
		// A null date is not caught and throws from format.
		return sdf.format(date);
	}

	/* * 得到month * @param date * @return */
	public static String getMonth(Date date) {
		DateFormat sdf = new SimpleDateFormat("MM");
		return sdf.format(date);
	}

	/* * 得到day * @param date * @return */
	public static String getDay(Date date) {
		DateFormat sdf = new SimpleDateFormat("dd");
		return sdf.format(date);
	}

	/* * 得到hours * @param date * @return */
	public static String getHours(Date date) {
		DateFormat sdf = new SimpleDateFormat("HH");
		return sdf.format(date);
	}

	/* * 得到minutes * @param date * @return */
	public static String getMinutes(Date date) {
		DateFormat sdf = new SimpleDateFormat("mm");
		return sdf.format(date);
	}
}
