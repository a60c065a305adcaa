/*
 * Date helpers that read and write dates as yyyy-MM-dd strings. calendarOf is the single parse
 * point: addDays and getWeekdayLabel both go through it, so a string that fails to parse acts as
 * today's date. The weekday label comes from a string resource chosen by the day of the week.
 */
package org.mitatix.utils.helper;

import android.content.Context;

import com.quabemex.airquality.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期以 yyyy-MM-dd 字符串传递
 */
public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so the index is DAY_OF_WEEK - 1,
     * running from 0 for Sunday to 6 for Saturday.
     */
    private static final int[] WEEKDAYS = {R.string.week_sunday, R.string.week_monday, R.string.week_tuesday,
            R.string.week_wednesday, R.string.week_thursday, R.string.week_friday, R.string.week_saturday};

    private static SimpleDateFormat dateFormat() {
        // SimpleDateFormat is not thread-safe, so each call builds a new one. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static String getTodayDate() {
        return dateFormat().format(new Date());
    }

    /**
     * 日期对应的 Calendar，无法解析的日期按今天计算
     */
    private static Calendar calendarOf(String date) {
        // Calendar.getInstance starts at the current time. If parsing fails, it keeps that time.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat().parse(date));
        } catch (ParseException e) {
            Logger.debug(TAG, "ParseException:" + date);
        }
        return calendar;
    }

    public static String addDays(String date, int days) {
        Calendar calendar = calendarOf(date);
        // Calendar.add rolls over month and year ends, so the last day of a month plus 1 gives the
        // first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat().format(calendar.getTime());
    }

    /**
     * 日期对应的星期名称
     */
    public static String getWeekdayLabel(String date, Context context) {
        return context.getString(WEEKDAYS[calendarOf(date).get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * 当前小时，两位数字，如 "09"、"18"
     */
    public static String getCurrentHour() {
        return new SimpleDateFormat("HH", Locale.US).format(new Date());
    }

    public static String getCalendarDate() {
        return new SimpleDateFormat("MM/dd", Locale.US).format(new Date());
    }

    public static String getWeekday(Context context) {
        return getWeekdayLabel(getTodayDate(), context);
    }
}
