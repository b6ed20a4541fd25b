/*
 * Checks the month and day bounds, the split of a span into month intervals, and the month-span
 * check of DateFomatUtils. Both helpers parse and print in the JVM's default time zone with
 * milliseconds, so the checks don't depend on the zone and the .999 ends stay visible.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DateFomatUtilsTest {

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
    }

    private static String text(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }

    @Test
    void monthBoundsCoverTheWholeMonth() throws Exception {
        Date leapDay = date("2024-02-14 10:30:00.000");
        // 2024 is a leap year, so February's last instant is 2024-02-29 23:59:59.999.
        assertEquals("2024-02-01 00:00:00.000", text(DateFomatUtils.getFirstMonthDay(leapDay)));
        assertEquals("2024-02-29 23:59:59.999", text(DateFomatUtils.getLastMonthDay(leapDay)));
        assertEquals("2024-02-14 00:00:00.000", text(DateFomatUtils.beginOfDay(leapDay)));
        assertEquals("2024-02-14 23:59:59.999", text(DateFomatUtils.endOfDay(leapDay)));
    }

    @Test
    void monthIntervalsRunInOrderToTheNextMonthsFirstDay() throws Exception {
        // The span runs from 2025-11-01 00:00:00.000 to 2026-01-31 23:59:59.999, across a year
        // boundary.
        Date start = DateFomatUtils.getFirstMonthDay(date("2025-11-20 00:00:00.000"));
        Date end = DateFomatUtils.getLastMonthDay(date("2026-01-05 00:00:00.000"));
        // Each key is a month's first day, and its value is the first day of the next month.
        Map<Date, Date> months = DateFomatUtils.getIntervalTimeByMonth(start, end);
        List<String> pairs = new ArrayList<>();
        // The pairs are compared as a list, so the map has to iterate from the earliest month on.
        months.forEach((from, to) -> pairs.add(text(from).substring(0, 10) + ">" + text(to).substring(0, 10)));
        assertEquals(List.of("2025-11-01>2025-12-01", "2025-12-01>2026-01-01", "2026-01-01>2026-02-01"), pairs);
        Date lastDay = date("2026-01-31 18:00:00.000");
        // The last interval ends on 2026-02-01, an excluded end, so a time late on 2026-01-31
        // still falls inside January.
        assertTrue(lastDay.before(months.get(date("2026-01-01 00:00:00.000"))));
    }

    @Test
    void threeMonthsAtMost() throws Exception {
        Date november = date("2025-11-01 00:00:00.000");
        // An end on 2026-01-01 keeps the span within November to January, while one on 2026-02-01
        // reaches a fourth month and is refused.
        assertTrue(DateFomatUtils.checkMonthDiff(november, date("2026-01-01 00:00:00.000")));
        assertFalse(DateFomatUtils.checkMonthDiff(november, date("2026-02-01 00:00:00.000")));
    }
}
