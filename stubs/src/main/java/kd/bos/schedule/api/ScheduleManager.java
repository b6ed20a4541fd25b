// Stand-in for the host platform: the schedule manager; a schedule's state is its sch_schedule row's status.
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ScheduleManager {

    public void enableSchedule(String scheduleId) {
        setStatus(scheduleId, "1");
    }

    public void disableSchedule(String scheduleId) {
        setStatus(scheduleId, "0");
    }

    private static void setStatus(String scheduleId, String status) {
        DynamicObject schedule = BusinessDataServiceHelper.loadSingle(scheduleId, "sch_schedule");
        if (schedule == null) {
            throw new IllegalArgumentException("no schedule " + scheduleId);
        }
        schedule.set("status", status);
        SaveServiceHelper.save(new DynamicObject[] { schedule });
    }
}
