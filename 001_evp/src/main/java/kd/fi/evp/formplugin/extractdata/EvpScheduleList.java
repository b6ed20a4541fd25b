/*
 * List plugin for evp_schedule records that runs, deletes and toggles extraction plans along with
 * the scheduler records behind them. The execplan item checks permission and loads each selected
 * record. Enabled records are dispatched as one-off jobs built from the sch_schedule and sch_job
 * that the record's planid points to, and disabled ones or ones with missing schedules are
 * collected as errors in an OperationResult. Deletion first shows a confirm dialog, and
 * confirmCallBack then deletes each record before removing its schedule and job. After enable or
 * disable operations succeed, the linked schedules are switched through ScheduleManager and saved
 * with a matching status, and hyperlinks open a record read-only in a new tab.
 */
package kd.fi.evp.formplugin.extractdata;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.executor.JobClient;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.evp.common.constant.PermissionItem;

public class EvpScheduleList extends AbstractListPlugin {
	private static final String SCH_SCHEDULE = "sch_schedule";
	private static final String SCH_JOB = "sch_job";
	private static final String PLANID = "planid";
	private static final String EXECPLAN = "execplan";

	private static final String EVP_SCHEDULE = "evp_schedule";

	@Override
	public void initialize() {
		super.initialize();

		// Registers the execplan toolbar item so its clicks reach itemClick below.
		this.addItemClickListeners(EXECPLAN);
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String key = evt.getItemKey();
		if (EXECPLAN.equals(key)) {
			// 执行方案
			// 判断是否有权限
			long userId = UserServiceHelper.getCurrentUserId();
			// Superusers skip the check; anyone else needs the EXECPLAN permission on evp_schedule
			// in the evp app.
			if (!PermissionServiceHelper.isSuperUser(userId)&&!PermissionServiceHelper.checkPermission(userId, "evp", EVP_SCHEDULE, PermissionItem.EXECPLAN)) {
				this.getView()
						.showErrorNotification(ResManager.loadKDString("没有操作权限。", "EvpScheduleList_0", "fi-evp-formplugin", new Object[0]));
				return;

			}
			BillList billList = (BillList) this.getControl("billlistap");

			ListSelectedRowCollection selectedRows = billList.getSelectedRows();
			if (selectedRows.size() < 1) {
				this.getView()
						.showTipNotification(ResManager.loadKDString("请选择一条方案执行。", "EvpScheduleList_1", "fi-evp-formplugin", new Object[0]));
				return;
			}
			// Collects enabled records first, so dispatching starts only after every selected row
			// has been checked and a disabled row does not stop the others.
			Set<DynamicObject> schemaDyns = new HashSet<>(selectedRows.size());
			OperationResult result = new OperationResult();
			result.setBillCount(selectedRows.size());
			for (ListSelectedRow selectedRow : selectedRows) {
				long primaryKey = (long) selectedRow.getPrimaryKeyValue();
				DynamicObject data = BusinessDataServiceHelper.loadSingle(primaryKey, EVP_SCHEDULE);
				// 判断状态是否启用状态
				String enable = data.getString("enable");
				// A null enable value counts as disabled just like "0"; such rows are reported and
				// never dispatched.
				if ((enable == null) || "0".equals(enable)) {
					OperateErrorInfo errorInfo = new OperateErrorInfo("ExecPlanError", ErrorLevel.Error, primaryKey);
					errorInfo.setMessage(String.format(ResManager.loadKDString("%s： 执行方案失败，数据为禁用状态。",
							"EvpScheduleList_2", "fi-evp-formplugin", new Object[0]), data.getString("number")));
					result.getAllErrorInfo().add(errorInfo);
					continue;
				}
				schemaDyns.add(data);
				// The key is marked successful before dispatch and removed again in the next loop
				// if excutePlanAsyn returns false.
				result.getSuccessPkIds().add(primaryKey);
			}
			for (DynamicObject dyn : schemaDyns) {
				if (!excutePlanAsyn(dyn)) {
					OperateErrorInfo errorInfo = new OperateErrorInfo("ExecPlanError", ErrorLevel.Error, dyn.getPkValue());
					errorInfo.setMessage(dyn.getString("number") + "：" + ResManager.loadKDString("抽数依赖的调度计划已被删除，请重新设置调度计划。",
							"EvpScheduleEdit_10", "fi-evp-formplugin", new Object[0]));
					result.getAllErrorInfo().add(errorInfo);
					result.getSuccessPkIds().remove(dyn.getPkValue());
				}
			}
			// Any error shows the full result, successes included. For example, with 3 rows
			// selected, 1 disabled and 1 whose schedule was deleted, the dialog shows 1 success
			// and 2 errors; the success toast appears only when nothing failed.
			if (result.getAllErrorInfo().size() > 0) {
				this.getView().showOperationResult(result);
				return;
			}
			this.getView().showSuccessNotification(ResManager.loadKDString("成功，方案已经开始执行",
					"EvpScheduleList_4", "fi-evp-formplugin", new Object[0]));

		} else if ("tbldel".equals(key)) {
			// 判断是否有删除方案权限
			long userId = UserServiceHelper.getCurrentUserId();
			if (!PermissionServiceHelper.isSuperUser(userId)&&!PermissionServiceHelper.checkPermission(userId, "evp", EVP_SCHEDULE, PermissionItem.DELETE)) {
				this.getView()
						.showErrorNotification(ResManager.loadKDString("没有操作权限。", "EvpScheduleList_0", "fi-evp-formplugin", new Object[0]));
				return;
			}
			IListView listView = (IListView) this.getView();
			ListSelectedRowCollection selectedRows = listView.getSelectedRows();
			if (selectedRows.size() < 1) {
				this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
						"EvpScheduleList_7", "fi-evp-formplugin", new Object[0]));
				return;
			}
			// 删除方案
			ConfirmCallBackListener confirmCallBacks1 = new ConfirmCallBackListener("tbldel", this);
			String strDeleteConfirmTip = String.format(ResManager.loadKDString("删除选中的%d条记录后将无法恢复，确定要删除该记录吗？",
					"EvpScheduleList_8", "fi-evp-formplugin", new Object[0]), selectedRows.size());
			this.getView().showConfirm(strDeleteConfirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Delete,
					confirmCallBacks1);
		}

	}

	/**
	 * Builds a one-off BIZ job from the task class and params of the sch_job behind the plan's
	 * planid, then dispatches it under the evp app. Returns false, dispatching nothing, when the
	 * plan's schedule or job is gone.
	 */
	private boolean excutePlanAsyn(DynamicObject dyn) {

		RequestContext rc = RequestContext.get();
		DynamicObject executor = dyn.getDynamicObject("executor");
		JobInfo job = new JobInfo();
		job.setRunByLang(rc.getLang());
		job.setJobType(JobType.BIZ);
		job.setName(rc.getUserName() + " execute job");
		job.setId(Uuid16.create().toString());
		// 调度方案的执行人
		if (executor == null || executor.getLong("id") == 0) {
			job.setRunByUserId(Long.parseLong(rc.getUserId()));
		} else {
			job.setRunByUserId(executor.getLong("id"));
		}
		String planid = dyn.getString(PLANID);
		// The evp record stores only the sch_schedule id; the schedule row in turn holds the
		// sch_job id, so two lookups are needed to reach the task class.
		DynamicObject plan = QueryServiceHelper.queryOne(SCH_SCHEDULE, "job",
				new QFilter("id", "=", planid).toArray());
		if (plan == null) {
			return false;
		}
		// The task class name is aliased to "name" for the getString call below; params is stored
		// as a JSON string.
		DynamicObject jobdyn = QueryServiceHelper.queryOne(SCH_JOB, "taskclassname.classname name,params",
				new QFilter("id", "=", plan.getString("job")).toArray());
		if (jobdyn == null) {
			return false;
		}
		job.setTaskClassname(jobdyn.getString("name"));
		job.setParams(JSON.parseObject(jobdyn.getString("params"), Map.class));
		job.setAppId("evp");
		// Asks the scheduler not to run this job concurrently with itself.
		job.setRunConcurrently(false);
		JobClient.dispatch(job);
		return true;
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		super.confirmCallBack(evt);
		// Cancel or any other dialog result leaves the data untouched.
		if ("tbldel".equalsIgnoreCase(evt.getCallBackId()) && MessageBoxResult.Yes.equals(evt.getResult())) {
			BillList billList = (BillList) this.getControl("billlistap");

			ListSelectedRowCollection selectedRows = billList.getSelectedRows();
			OperationResult resultAll = new OperationResult();
			resultAll.setBillCount(selectedRows.size());
			for (ListSelectedRow singleRow : selectedRows) {
				long schemeId = (long) singleRow.getPrimaryKeyValue();
				// 调度方案如果为禁用状态，不能被删除
				DynamicObject singleRowDb = BusinessDataServiceHelper.loadSingle(schemeId, EVP_SCHEDULE);
				String status = singleRowDb.getString("enable");

				// Only an explicit "0" blocks deletion here; unlike execplan, a null enable value
				// lets the record be deleted.
				if ("0".equals(status)) {
					OperateErrorInfo errorInfo = new OperateErrorInfo("tbldelError", ErrorLevel.Error, schemeId);
					errorInfo.setMessage(String.format(
							ResManager.loadKDString("%s：数据已经禁用，不能被删除。",
									"EvpScheduleList_10", "fi-evp-formplugin", new Object[0]),
							singleRowDb.getString("number")));
					resultAll.getAllErrorInfo().add(errorInfo);
					continue;
				}

				// Read before the delete, because the schedule id cannot be loaded from the record
				// once it is gone.
				Object sheduleplanid = singleRowDb.get(PLANID);
				// 单条删除

				OperationResult result = OperationServiceHelper.executeOperate("delete", EVP_SCHEDULE,
						new Object[] { schemeId }, OperateOption.create());
				if (result.isSuccess()) {

					// 删除数据成功后，再去删除调度方案
					deleteSch(sheduleplanid);
					resultAll.getSuccessPkIds().add(schemeId);
					continue;
				}
				resultAll.getAllErrorInfo().addAll(result.getAllErrorInfo());
			}
			if (resultAll.getAllErrorInfo().size() > 0) {
				this.getView().showOperationResult(resultAll);

			} else {
				this.getView()
						.showSuccessNotification(ResManager.loadKDString("删除成功", "EvpScheduleList_9",
								"fi-iep-formplugin", new Object[0]));
			}
			// The list is refreshed and the selection cleared whether or not errors occurred.
			IListView listView = (IListView) this.getView();
			BillList list = (BillList) this.getControl("billlistap");
			listView.refresh();
			list.clearSelection();
		}
	}

	/**
	 * Queries the job references before deleting the schedule, since that row is what links to
	 * them. The results of the delete operations are not checked.
	 */
	private void deleteSch(Object sheduleplanid) {
		QFilter qf = new QFilter("id", "=", sheduleplanid);
		DynamicObjectCollection jobColl = QueryServiceHelper.query(SCH_SCHEDULE, "job", new QFilter[] { qf });
		OperationServiceHelper.executeOperate("delete", SCH_SCHEDULE, new Object[] { sheduleplanid }, null);
		for (DynamicObject jobDb : jobColl) {
			OperationServiceHelper.executeOperate("delete", SCH_JOB, new Object[] { jobDb.getString("job") }, null);
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String operateKey = evt.getOperateKey();

        // Only enable and disable touch the scheduler; other operations pass through unchanged.
        if ("disable".equals(operateKey) || "enable".equals(operateKey)) {
            handleScheduleAndJobStatus(evt, operateKey);
        }
    }

    /**
     * Maps the successfully toggled evp_schedule keys to their planid values. The set drops empty
     * and duplicate ids, so a schedule shared by several records is toggled once. Each linked
     * schedule is then enabled or disabled and its status field saved.
     */
    private void handleScheduleAndJobStatus(AfterDoOperationEventArgs evt, String operateKey) {
        DynamicObject[] dySchedules;

        List<Object> successPkIds = evt.getOperationResult().getSuccessPkIds();
        if (successPkIds == null || successPkIds.isEmpty()) {
            return;
        }
        Set<String> scheduleIds = new HashSet<>(10);
        // try-with-resources closes the DataSet once the planids have been read.
        try (DataSet ds = QueryServiceHelper.queryDataSet("EVP_SCHEDULE", EVP_SCHEDULE, "id,planid",
                new QFilter[]{new QFilter("id", "in", successPkIds)}, null)) {
            Iterator<Row> iter = ds.iterator();
            while (iter.hasNext()) {
                Row row = iter.next();
                String scheduId = row.getString(PLANID);
                if (StringUtils.isNotEmpty(scheduId)) {
                    scheduleIds.add(scheduId);
                }
            }
        }
        if (!scheduleIds.isEmpty()) {
            DynamicObjectType type = EntityMetadataCache.getDataEntityType(SCH_SCHEDULE);
            dySchedules = BusinessDataServiceHelper.load(scheduleIds.toArray(), type);
            // "1" marks an enabled schedule and "0" a disabled one, mirroring the evp_schedule
            // enable codes.
            String status = "enable".equals(operateKey) ? "1" : "0";
            for (DynamicObject dySchedule : dySchedules) {
                dySchedule.set("status", status);
                ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
                boolean isEnable = "enable".equals(operateKey);
                String scheduleId = (String) dySchedule.getPkValue();
                if (isEnable) {
                    scheduleManager.enableSchedule(scheduleId);
                } else {
                    scheduleManager.disableSchedule(scheduleId);
                }
            }
            // The status changes are saved in one batch after the scheduler calls have been made
            // for every schedule.
            OperationServiceHelper.executeOperate("save", SCH_SCHEDULE, dySchedules, OperateOption.create());
        }
    }

	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		super.billListHyperLinkClick(args);
		// Cancels the default hyperlink handling and opens the focused record read-only in the
		// _submaintab_ area instead.
		args.setCancel(true);
		BillList billList = (BillList) this.getControl("billlistap");
		Object pkId = billList.getFocusRowPkId();
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(EVP_SCHEDULE);
		parameter.setPkId(pkId);
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		parameter.getOpenStyle().setTargetKey("_submaintab_");
		parameter.setStatus(OperationStatus.VIEW);
		getView().showForm(parameter);
	}
}
