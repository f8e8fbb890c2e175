/*
 * Converts between timestamps, Date objects and date strings, and maps month numbers and weekday
 * indexes to localized resource strings and back. Each call builds its own SimpleDateFormat in the
 * default locale and time zone, so no formatter is shared between calls or threads. Parse failures
 * are absorbed rather than thrown: depending on the method, the result is -1, null, an empty
 * string, false, the current time or the unchanged input. The resource-driven methods rely on the
 * date_format2, month and weekday strings in the app's resources.
 */
package huawei.ilearning.apps.trainingplan.utils;

import android.content.res.Resources;
import android.util.Log;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateUtil {

    /**
     * 将时间戳转化为时间字符串,默认的时间格式"yyyy/MM/dd HH:mm"
     *
     * @param time
     * @return
     */
    public static String timeFormatString(Long time) {
        // The default pattern gives a four-digit year, slash-separated month and day, and a
        // 24-hour time to the minute.
        String format = "yyyy/MM/dd HH:mm";
        return timeFormatString(format, time);
    }

    /**
     * 将时间戳转化为时间字符串
     * 自己提供format参数，时间戳无效时格式化当前时间
     *
     * @param format
     * @param time
     * @return
     */
    public static String timeFormatString(String format, Long time) {
        // An invalid pattern throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        SimpleDateFormat dft = new SimpleDateFormat(format);
        try {
            // DateFormat.format(Object) accepts a Number as epoch milliseconds. A null Long is
            // neither a Date nor a Number, so it throws IllegalArgumentException and the current
            // time is formatted instead.
            return dft.format(time);
        } catch (IllegalArgumentException e) {
            return dft.format(new Date());
        }
    }

    /**
     * 检查日期字符串是否为今天
     *
     * @return
     */
    public static boolean isToday(String dateString) {
        boolean result = false;
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss", Locale.getDefault());
        try {
            // A null or unparsable string ends in the catch, and the method returns false.
            Date date = dft.parse(dateString);
            LogUtils.d("date:" + date);
            if (date != null) {
                Date today = new Date(System.currentTimeMillis());
                // Year, month and day of month are compared in the default time zone, so any time
                // of day on the current calendar day counts as today.
                if (date.getYear() == today.getYear() && date.getMonth()
                        == today.getMonth()
                        && date.getDate() == today.getDate()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    public static String getHours(Date date) {
        // Returns the two-digit 24-hour hour; getMinutes and getSeconds below do the same for
        // minutes and seconds.
        DateFormat formatter = new SimpleDateFormat("HH");
        return formatter.format(date);
    }

    public static String getFormatTime(String time) {
        String str = null;

        // A null, empty or whitespace-only input returns null without parsing.
        if (null == time || time.trim().isEmpty()) {
            return str;
        }
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            // DateFormat.parse stops after the minutes and ignores any trailing text, so seconds
            // or an offset after HH:mm are dropped instead of causing a failure.
            Date date = sd.parse(time);
            // The same formatter is switched to a space-separated output pattern, so the parsed
            // date is reformatted with a space instead of the literal T.
            sd.applyPattern("yyyy-MM-dd HH:mm");
            str = sd.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getMinutes(Date date) {
        DateFormat formatter = new SimpleDateFormat("mm");
        return formatter.format(date);
    }

    public static String getSeconds(Date date) {
        DateFormat formatter = new SimpleDateFormat("ss");
        return formatter.format(date);
    }

    /**
     * 是否为闰年
     */
    public static boolean isLeapYear(int year) {
        // Example: year 100 is divisible by 4 and by 100 but not by 400, so it returns false; year
        // 400 is divisible by 400, so it returns true.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public static String showMonth(Resources resource, String month) {
        String shortMonth = "";
        // Both the zero-padded and the bare form are accepted for months 1 to 9. Any other text,
        // such as "13" or "001", returns the empty string. The month argument must not be null.
        if (month.equals("01") || month.equals("1")) {
            shortMonth = resource.getString(R.string.jan);
        } else if (month.equals("02") || month.equals("2")) {
            shortMonth = resource.getString(R.string.feb);
        } else if (month.equals("03") || month.equals("3")) {
            shortMonth = resource.getString(R.string.mar);
        } else if (month.equals("04") || month.equals("4")) {
            shortMonth = resource.getString(R.string.apr);
        } else if (month.equals("05") || month.equals("5")) {
            shortMonth = resource.getString(R.string.may);
        } else if (month.equals("06") || month.equals("6")) {
            shortMonth = resource.getString(R.string.jun);
        } else if (month.equals("07") || month.equals("7")) {
            shortMonth = resource.getString(R.string.jul);
        } else if (month.equals("08") || month.equals("8")) {
            shortMonth = resource.getString(R.string.aug);
        } else if (month.equals("09") || month.equals("9")) {
            shortMonth = resource.getString(R.string.sep);
        } else if (month.equals("10")) {
            shortMonth = resource.getString(R.string.oct);
        } else if (month.equals("11")) {
            shortMonth = resource.getString(R.string.nov);
        } else if (month.equals("12")) {
            shortMonth = resource.getString(R.string.dec);
        }
        return shortMonth;
    }

    /**
     * 将字符串时间转换为毫秒数，解析失败返回-1
     *
     * @param date
     * @return
     */
    public static long string2mills(Resources res, String date) {
        // The pattern comes from the date_format2 resource, so the string must match that
        // resource's layout. A ParseException yields -1.
        DateFormat dft = new SimpleDateFormat(res.getString(R.string.date_format2));
        long time;
        try {
            time = dft.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }


    public static Date string2Date(Resources res, String date) {
        DateFormat dft = new SimpleDateFormat(res.getString(R.string.date_format2));
        Date date1;
        try {
            // Same parse as string2mills, but it returns the Date, or null on a ParseException.
            date1 = dft.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = null;
        }

        return date1;
    }

    /**
     * 按"yyyy-MM-ddHH:mm:ss"格式化，失败时原样返回
     *
     * @param date
     * @return
     */
    public static String string2String(String date) {
        DateFormat dft = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        try {
            // Parsing and reformatting with the same pattern normalizes the string. The pattern
            // has no separator between the day and the hour. Any exception leaves the input
            // unchanged.
            date = dft.format(dft.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }


    public static String date2String(Resources res, String date) {
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If string2Date returns null, formatting it throws; the catch then logs and returns
            // the input as it came in.
            date = dft.format(string2Date(res, date));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("format date wrong");
        }
        return date;
    }

    //将日期转换为周几
    public static String showWeekbydate(String date) {
        String weekday = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date1 = format.parse(date);
            long time = date1.getTime();
            // The "E" pattern yields the short weekday name in the default locale. A
            // ParseException leaves weekday as the empty string.
            weekday = timeFormatString("E", time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekday;
    }

    /**
     * 简单周几转为全格式周几
     *
     * @param index
     * @return
     */
    public static String shortWeek2LongWeek(Resources res, int index) {
        String week = "";
        // Index 1 is Monday and 7 is Sunday. Any other index is logged and returns the empty
        // string.
        switch (index) {
            case 1:
                week = res.getString(R.string.monday);
                break;
            case 2:
                week = res.getString(R.string.tuesday);
                break;
            case 3:
                week = res.getString(R.string.wednesday);
                break;
            case 4:
                week = res.getString(R.string.thursday);
                break;
            case 5:
                week = res.getString(R.string.friday);
                break;
            case 6:
                week = res.getString(R.string.saturday);
                break;
            case 7:
                week = res.getString(R.string.sunday);
                break;
            default:
                Log.e("Date format exception", "wrong index");
        }
        return week;
    }

    public static String showWeek(Resources res, String week) {
        String shortWeek = "";
        // Matches against the same localized weekday strings used by shortWeek2LongWeek and
        // returns a fixed three-letter English code. Unmatched text returns the empty string.
        if (week.equals(res.getString(R.string.monday))) {
            shortWeek = "MON";
        } else if (week.equals(res.getString(R.string.tuesday))) {
            shortWeek = "TUE";
        } else if (week.equals(res.getString(R.string.wednesday))) {
            shortWeek = "WED";
        } else if (week.equals(res.getString(R.string.thursday))) {
            shortWeek = "THU";
        } else if (week.equals(res.getString(R.string.friday))) {
            shortWeek = "FRI";
        } else if (week.equals(res.getString(R.string.saturday))) {
            shortWeek = "SAT";
        } else if (week.equals(res.getString(R.string.sunday))) {
            shortWeek = "SUN";
        }
        return shortWeek;
    }

    /**
     * Expects months numbered 1 to 12. February, month 2, is in neither this set nor the 31-day
     * set, so callers decide its length with isLeapYear.
     */
    public static boolean is30daysInMonth(int month) {
        return month == 4 || month == 6 || month == 9 || month == 11;
    }

    public static boolean is31daysInMonth(int month) {
        return month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                || month == 12;
    }
    public static String getFormatDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            // A null date makes format throw; the exception is logged and the method returns the
            // empty string.
            return sdf.format(date);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return "";
    }

    public static  String getNumberFromString(String str){
        String regEx="[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        // Removes every character that is not an ASCII digit; for example, "a1b2c3" becomes "123",
        // and a string with no digits becomes the empty string.
        return pattern.matcher(str).replaceAll("").trim();
    }
}
