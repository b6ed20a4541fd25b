// Stand-in for the outside library (finance base data): accounting periods, read from bd_period.
package kd.fi.bd.util;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodUtil {
    private static final String FIELDS = "id,number,name,periodyear,periodnumber,begindate,enddate,isadjustperiod,periodtype";

    /** The ordinary (non-adjustment) period of the type whose days contain the date; null if none. */
    public static DynamicObject getPeriodByDate(Date date, Long periodTypeId) {
        return getPeriodByDate(date, periodTypeId, false);
    }

    /** As above; with adjustment true, an adjustment period containing the day is returned when no ordinary one does. */
    public static DynamicObject getPeriodByDate(Date date, Long periodTypeId, boolean adjustment) {
        if (date == null || periodTypeId == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date day = c.getTime();
        QFilter filter = new QFilter("periodtype", "=", periodTypeId);
        filter.and(new QFilter("begindate", "<=", day));
        filter.and(new QFilter("enddate", ">=", day));
        DynamicObject adjusting = null;
        for (DynamicObject period : QueryServiceHelper.query("bd_period", FIELDS, filter.toArray(), "begindate")) {
            if (!period.getBoolean("isadjustperiod")) {
                return period;
            }
            if (adjustment && adjusting == null) {
                adjusting = period;
            }
        }
        return adjusting;
    }
}
