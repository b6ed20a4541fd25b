// Stand-in for the host platform: the host's own plug-in of the sch_schedule form (fills the plan from the custom params, saves its job, returns the schedule and closes).
package kd.bos.stub;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SchSchedulePlugin extends AbstractBillPlugIn {
    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        DynamicObject schedule = getModel().getDataEntity();
        setIf(schedule, "number", params.get("tasknumber"));
        setIf(schedule, "name", params.get("taskname"));
    }

    /** After a successful save the schedule's job is written (task, params, run-as user) and the schedule returned. */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        if (!"save".equals(e.getOperateKey()) || e.getOperationResult() == null || !e.getOperationResult().isSuccess()) {
            return;
        }
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        DynamicObject schedule = getModel().getDataEntity();
        MainEntityType jobType = Meta.entity("sch_job");
        if (jobType != null && schedule.getDataEntityType().getProperty("job") != null) {
            DynamicObject job = schedule.getDynamicObject("job");
            job = job == null ? new DynamicObject(jobType) : BusinessDataServiceHelper.loadSingle(job.getPkValue(), "sch_job");
            setIf(job, "number", params.getOrDefault("tasknumber", schedule.get("number")));
            setIf(job, "name", params.getOrDefault("taskname", schedule.get("name")));
            setIf(job, "taskclassname", params.get("taskdefineid"));
            setIf(job, "params", params.get("paramjsonstr"));
            setIf(job, "classname", params.get("taskappnumber"));
            setIf(job, "runbyuser", params.getOrDefault("executor", RequestContext.get().getCurrUserId()));
            setIf(job, "runbylang", String.valueOf(RequestContext.get().getLang()));
            SaveServiceHelper.save(new DynamicObject[] {job});
            schedule.set("job", job);
        }
        DynamicObjectType type = schedule.getDataEntityType();
        if (type.getProperty("txtdesc") != null && type.getProperty("repeatmode") instanceof ComboProp
                && (schedule.getString("txtdesc") == null || schedule.getString("txtdesc").isEmpty())) {
            for (ValueMapItem item : ((ComboProp) type.getProperty("repeatmode")).getComboItems()) {
                if (item.getValue().equals(schedule.getString("repeatmode"))) {
                    schedule.set("txtdesc", item.getName().getLocaleValue());
                }
            }
        }
        SaveServiceHelper.save(new DynamicObject[] {schedule});
        getView().returnDataToParent(BusinessDataServiceHelper.loadSingle(schedule.getPkValue(), type.getName()));
        getView().close();
    }

    private static void setIf(DynamicObject object, String name, Object value) {
        if (value != null && object.getDataEntityType().getProperty(name) != null) {
            object.set(name, value);
        }
    }
}
