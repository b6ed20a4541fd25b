package kd.fi.evp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Month and day bounds and date strings.
 */
public class DateFomatUtils {

    /**
     * The longest range the pull accepts, in months.
     */
    private static final int MAX_MONTHS = 3;

    /**
     * The first day of the date's month, at the start of the day.
     */
    public static Date getFirstMonthDay(Date date) {
        // Clearing the time first means the returned day starts at 00:00:00.000.
        Calendar cal = startOfDay(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * The last day of the date's month, at the end of the day.
     */
    public static Date getLastMonthDay(Date date) {
        Calendar cal = startOfDay(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        // One millisecond before the next month's first day: 2024-02-10 gives 2024-02-29
        // 23:59:59.999, so leap years and month lengths come from Calendar.
        cal.add(Calendar.MILLISECOND, -1);
        return cal.getTime();
    }

    public static Date beginOfDay(Date date) {
        return startOfDay(date).getTime();
    }

    public static Date endOfDay(Date date) {
        Calendar cal = startOfDay(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // 2024-01-15 10:30 gives 2024-01-15 23:59:59.999.
        cal.add(Calendar.MILLISECOND, -1);
        return cal.getTime();
    }

    public static String getDateString(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String format(Date date, String pattern) {
        // A null date gives an empty string rather than an exception. A new formatter is made on
        // each call because SimpleDateFormat is not thread-safe.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String getTimeStr(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The months from start to end, in order: each month's first day mapped to the next month's
     * first day, so that a date before the value lies in that month.
     */
    public static Map<Date, Date> getIntervalTimeByMonth(Date start, Date end) {
        Map<Date, Date> months = new LinkedHashMap<>();
        Date month = getFirstMonthDay(start);
        // The end's month is included when its first day is not after end. From 2024-01-15 to
        // 2024-02-01 this gives {Jan 1 → Feb 1, Feb 1 → Mar 1}. An end before start's month gives
        // an empty map.
        while (!month.after(end)) {
            Calendar next = Calendar.getInstance();
            next.setTime(month);
            next.add(Calendar.MONTH, 1);
            months.put(month, next.getTime());
            month = next.getTime();
        }
        return months;
    }

    /**
     * False when the months from begin to end, both counted, are more than three.
     */
    public static boolean checkMonthDiff(Date begin, Date end) {
        Calendar b = Calendar.getInstance();
        b.setTime(begin);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        // Days are ignored. Jan 31 to Mar 1 is 2 and passes, while Jan 1 to Apr 1 is 3 and is
        // refused.
        int diff = (e.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        return diff < MAX_MONTHS;
    }

    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
