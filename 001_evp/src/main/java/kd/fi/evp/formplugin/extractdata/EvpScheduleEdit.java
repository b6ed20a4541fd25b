/*
 * Edits an extraction schedule bill and keeps it linked to a platform schedule (sch_schedule) and
 * its job (sch_job). New records get a pre-generated id, a default org and a default book type.
 * Clicking the plan field opens a modal schedule form, and its close callback writes the plan id,
 * description and end time back into this bill. A successful save then pushes the name, language,
 * task definition, JSON parameters and executor into the linked schedule and job. The page cache
 * key "executorId" holds the executor id as last loaded or synced, so that save only reassigns the
 * job's run-by user when the executor changed.
 */
package kd.fi.evp.formplugin.extractdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.evp.common.constant.PermissionItem;
import kd.fi.evp.common.util.AccountingSysUtil;

public class EvpScheduleEdit extends AbstractBillPlugIn implements ClickListener, BeforeF7SelectListener {
	private static final String KEY_ORG = "orgs";
	private static final String KEY_EXECUTOR = "executor";
	private static final String RANGE = "range";
	private static final String BOOKTYPE = "booktype";
	private static final String PERIODTYPE = "periodtype";
	private static final String MONTHRANGE = "monthrange";
	private static final String PERIODRANGE = "periodrange";
	private static final String PLAN = "plan";
	private static final String EVP_SCHEDULE = "evp_schedule";
	private static final String FORM_SCHEDULE = "sch_schedule";
	private static final String ENDTIME = "endtime";
	/**
	 * Task class handed to the schedule form only when a new schedule is created, in the ADDNEW
	 * branch of click.
	 */
	private static final String EXETASKCLASS = "kd.fi.evp.business.task.ExtractDataFormTask";
	private static final String VOUCHERTASKDEFINEID = "3M7CVXQRXT9F";// 凭证任务编码
	private static final String BKRSTASKDEFINEID = "3M7F/MKGX4A0";// 银行回单任务编码
	/**
	 * The range value picks the branch in checkDraft, getParams, getDefineId and propertyChanged;
	 * "1" is voucher, and every other value is handled as bank receipt.
	 */
	private static final String VOUCHERRANGE = "1";// 凭证
	private static final String BKRSRANGE = "2";// 银行回单

	public void preOpenForm(PreOpenFormEventArgs e) {

	}

	/**
	 * Registers this plugin as the F7 listener for the org and executor fields; beforeF7Select
	 * only acts on the org field. Non-superusers who lack the given permission item for
	 * evp_schedule have the save button hidden.
	 */
	public void initialize() {
		BasedataEdit orgF7 = getView().getControl(KEY_ORG);
		orgF7.addBeforeF7SelectListener(this);
		BasedataEdit executorF7 = getView().getControl(KEY_EXECUTOR);
		executorF7.addBeforeF7SelectListener(this);
		long userId = UserServiceHelper.getCurrentUserId();
		if(!PermissionServiceHelper.isSuperUser(userId)) {
			// 当与用户没有修改操作权限时，屏蔽掉保存按钮
			if (!PermissionServiceHelper.checkPermission(userId, "evp", EVP_SCHEDULE, "47156aff000000ac")) {
				getView().setVisible(false, new String[]{"bar_save"});
			}
		}
	}

	/**
	 * Click listeners are added for several keys, but click only acts on the plan key; the others
	 * reach it and fall through.
	 */
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners(new String[] { "execopertoolbarap" });
		addItemClickListeners(new String[] { "orgtoolbarap" });
		this.addClickListeners(new String[] { PLAN });
		addClickListeners(new String[] { "addcard", "addimg", "modifycard", "fabulousimage", "addlabel", "deleteoper",
				"cardentryflexpanelap6" });
	}

	/**
	 * Caches the loaded executor id as a string, using "0" when it is blank, as the baseline that
	 * afterDoOperation compares against. The model is then marked unchanged.
	 */
	public void afterLoadData(EventObject e) {
		IDataModel dataModel = this.getModel();
		Object executorId = dataModel.getValue("executor_id");
		this.getPageCache().put("executorId", StringUtils.isBlank(executorId) ? "0" : executorId.toString());
		getModel().setDataChanged(false);
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		if (PLAN.equalsIgnoreCase(key)) {
			IBillModel billmodel = (IBillModel) this.getModel();
			long id = (Long) billmodel.getValue("id");
			// An id of 0 means the record has no key yet. One is generated from the entity's table
			// alias so the schedule's parameter JSON can point to this bill before it is saved.
			if (StringUtils.isBlank(Long.valueOf(id)) || id == 0L) {
				// 生成ID
				String tableName = billmodel.getDataEntityType().getAlias();
				long[] ids = DBServiceHelper.genLongIds(tableName, 1);
				id = ids[0];
				billmodel.getDataEntity().set("id", id);
			}
			BillShowParameter parameter = new BillShowParameter();
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setFormId(FORM_SCHEDULE);
			parameter.addCustPlugin("kd.fi.evp.formplugin.extractdata.SchScheduleSavePlugin");
			parameter.addCustPlugin("kd.fi.evp.formplugin.extractdata.SchScheduleLayoutPlugin");
			String scheduleId = (String) this.getView().getModel().getValue("planid");

			// 如果拽数依赖的计划不存在则设为空
			if (StringUtils.isNotEmpty(scheduleId) && checkScheduleOrTips(id, scheduleId)) {
				scheduleId = null;
			}
				if (scheduleId != null && scheduleId.trim().length() != 0) {
					parameter.setPkId(scheduleId);
					parameter.setStatus(OperationStatus.EDIT);
				} else {
					parameter.setStatus(OperationStatus.ADDNEW);
					// For an id of 123 this yields {"intellSchemaidList":[{"Id":123}]}.
					String idJson = "{\"intellSchemaidList\":[{\"Id\":" + id + "}]}";
					parameter.setCustomParam("paramjsonstr", idJson);
					parameter.setCustomParam("taskclassname", EXETASKCLASS);
					parameter.setCustomParam("taskdefineid", getDefineId());
					parameter.setCustomParam("taskname", ResManager.loadKDString("电子凭证池后台自动创建", "EvpScheduleEdit_0", "fi-evp-formplugin", new Object[0]));
					// The millisecond suffix makes each automatically created task number
					// distinct.
					parameter.setCustomParam("tasknumber", "evp_autocreate" + System.currentTimeMillis());
					DynamicObject executor = ((DynamicObject) billmodel.getValue(KEY_EXECUTOR));
					if(executor != null) {
						parameter.setCustomParam("executor", executor.get("id"));
					}
			}

			String appId = getAppId(billmodel, parameter);
			parameter.setCustomParam("taskappnumber", appId);
			// Set again for both branches. getDefineId returns null and shows a tip when the range
			// is blank, so the form can open without a task definition.
			parameter.setCustomParam("taskdefineid", getDefineId());
			parameter.setHasRight(true);
			parameter.setCustomParam("frombiz", "true");
			// The action id "newshedule" is matched in closedCallBack to read the returned
			// schedule.
			parameter.setCloseCallBack(new CloseCallBack(this, "newshedule"));
			// 设置弹窗大小
			StyleCss css1 = new StyleCss();
			css1.setWidth("800");
			css1.setHeight("700");
			parameter.getOpenStyle().setInlineStyleCss(css1);
			getView().showForm(parameter);

		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		Object id = this.getModel().getValue("id");
		Object scheduleId = this.getModel().getValue("planid");// 调度id
		if(StringUtils.isNotBlank(scheduleId)) {
			boolean isExist=QueryServiceHelper.exists(EVP_SCHEDULE, id);
			if (!isExist) {// 如果数据不存在，那么删除创建的调度
				DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType(FORM_SCHEDULE), new Object[]{ scheduleId });
			}
		}
	}

	 @Override
    public void afterCreateNewData(EventObject e) {
        IBillModel billmodel = (IBillModel) this.getModel();
        // 生成ID
        String tableName = billmodel.getDataEntityType().getAlias();
        long[] ids = DBServiceHelper.genLongIds(tableName, 1);
        billmodel.setPKValue(ids[0]);
        Object executorId = billmodel.getValue("executor_id");
        this.getPageCache().put("executorId", StringUtils.isBlank(executorId) ? "0" : executorId.toString());
    }

	/**
	 * 保存前校验填写内容，启用状态下禁止修改
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		if (args.getSource() instanceof AbstractOperate) {
			AbstractOperate oper = (AbstractOperate)args.getSource();
			// Save goes through checkDraft. Modify is refused while enable equals "1".
			if (oper.getOperateKey().equals("save")) {
				if(!checkDraft()) {
					args.cancel=true;
				}
			}else if (oper.getOperateKey().equals("modify")) {
				if (Objects.equals(getModel().getValue("enable"), "1")) {
					getView().showTipNotification(ResManager.loadKDString("当前计划为启用状态，请禁用后再修改。", "EvpScheduleEdit_5", "fi-evp-formplugin", new Object[0]));
					args.cancel=true;
				}
			}
		}

	}

	/**
	 * Returns false at the first failed check after showing a tip, and true when all checks pass.
	 */
	private boolean checkDraft() {
		// 是否已填写
		// 已填写的话，编码是否存在
		IDataModel datamodel = this.getModel();
		String errMsg = null;
		Object number = datamodel.getValue("number");
		if (errMsg != null) {
			this.getView().showErrorNotification(errMsg);
			return false;
		}

		long id = (Long) datamodel.getValue("id");
		DynamicObject checkNumber = QueryServiceHelper.queryOne(EVP_SCHEDULE, "id,number",
				new QFilter[] { new QFilter("number", "=", number) });
		// A match on the number is accepted only when it is this record itself, so re-saving an
		// existing bill does not flag its own number.
		if (checkNumber != null && id != checkNumber.getLong("id")) {
			getView().showTipNotification(ResManager.loadKDString("编码已存在，请修改。", "EvpScheduleEdit_8", "fi-evp-formplugin", new Object[0]));
			return false;
		}
		String range = (String) this.getModel().getValue(RANGE);
		// The voucher range requires book type, period type and period range. Any other range
		// value, blank included, requires only the month range.
		if (VOUCHERRANGE.equals(range)) {
			if (StringUtils.isBlank(this.getModel().getValue(BOOKTYPE))) {
				getView().showTipNotification(ResManager.loadKDString("请先填写账簿类型。", "EvpScheduleEdit_1", "fi-evp-formplugin", new Object[0]));
				return false;
			}
			if (StringUtils.isBlank(this.getModel().getValue(PERIODTYPE))) {
				getView().showTipNotification(ResManager.loadKDString("请先填写期间类型。", "EvpScheduleEdit_2", "fi-evp-formplugin", new Object[0]));
				return false;
			}
			if (StringUtils.isBlank(this.getModel().getValue(PERIODRANGE))) {
				getView().showTipNotification(ResManager.loadKDString("请先填写期间范围。", "EvpScheduleEdit_3", "fi-evp-formplugin", new Object[0]));
				return false;
			}

		} else {
			if (StringUtils.isBlank(this.getModel().getValue(MONTHRANGE))) {
				getView().showTipNotification(ResManager.loadKDString("请先填写对账单月份范围。", "EvpScheduleEdit_4", "fi-evp-formplugin", new Object[0]));
				return false;
			}
		}
		return true;
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		if (afterDoOperationEventArgs.getOperationResult() == null) {
			return;
		}
		// 如果是保存操作，则同步更新调度计划及调度作业
		if (afterDoOperationEventArgs.getOperationResult().isSuccess()
				&& (afterDoOperationEventArgs.getOperateKey().equals("save"))) {
			String planid = (String) this.getModel().getValue("planid");
			// When no plan is linked there is nothing to sync.
			if (StringUtils.isBlank(planid)) {
				return;
			}
			DynamicObject sch = BusinessDataServiceHelper.loadSingle(planid, FORM_SCHEDULE);
			sch.set("name", getModel().getValue("name"));
			DynamicObject schJob = sch.getDynamicObject("job");
			// Both this return and the next one come before either executeOperate call. So when
			// the job is missing, the schedule's new name is not saved either.
			if (schJob == null) {
				return;
			}
			DynamicObject job = BusinessDataServiceHelper.loadSingle(schJob.get("id"), "sch_job");
			if (job == null) {
				return;
			}
			Lang lang = RequestContext.get().getLang();
			job.set("runbylang", lang.toString());
			// Sets the job to not run concurrently.
			job.set("runconcurrent", Boolean.FALSE);
			IBillModel billmodel = (IBillModel) this.getModel();
			String appId = getAppId(billmodel, null);
			job.set("classname", appId);
			job.set("taskclassname", getDefineId());
			// Example: with org numbers A01 and A02 and range "1", params holds orgs "A01,A02",
			// booktypenumber, periodtypenumber and period. With any other range it holds orgs and
			// month instead.
			String params = getParams();
			if (StringUtils.isNotBlank(params)) {
				job.set("params", params);
			}
			String oldValue = this.getPageCache().get("executorId");
			IDataModel dataModel = this.getModel();
			Object newValue = dataModel.getValue("executor_id");
			String newValueStr = StringUtils.isBlank(newValue) ? "0" : newValue.toString();
			// Example: cached "0" and a new executor 1001 give a bos_user object with id 1001 as
			// runbyuser, and the cache becomes "1001". The job's name is updated only inside this
			// branch.
			if (!newValueStr.equals(oldValue)) {
				DynamicObjectType userType = EntityMetadataCache.getDataEntityType("bos_user");
				DynamicObject userInfo = new DynamicObject(userType);
				userInfo.set("id", Long.valueOf(newValueStr));
				job.set("name", getModel().getValue("name"));
				job.set("runbyuser", userInfo);
				this.getPageCache().put("executorId", newValueStr);
			}
			// The schedule is saved first, then the job, each with its own save operation.
			OperationServiceHelper.executeOperate("save", FORM_SCHEDULE, new DynamicObject[] { sch },
					OperateOption.create());
			OperationServiceHelper.executeOperate("save", "sch_job", new DynamicObject[] { job },
					OperateOption.create());
		}

	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		if (e.getReturnData() == null) {
			return;
		}
		if (e.getActionId().equals("newshedule")) {
			Object rtn = e.getReturnData();
			if (rtn != null) {
				DynamicObject scheduleInfo = (DynamicObject) rtn;
				Date endtime = scheduleInfo.getDate(ENDTIME);
				String planid = (String) scheduleInfo.get("id");
				this.getModel().setValue("planid", planid);
				String txtdesc = (String) scheduleInfo.get("txtdesc");
				if (StringUtils.isNotEmpty(txtdesc)) {
					// Example: a 160-character description becomes its first 150 characters plus
					// "...", 153 in total. Descriptions of up to 153 characters are kept whole.
					if (txtdesc.length() > 153) {
						txtdesc = txtdesc.substring(0, 150) + "...";
					}
				}
				this.getModel().setValue(PLAN, txtdesc);
				this.getModel().setValue(ENDTIME, endtime);
			}
		}

	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String name = beforeF7SelectEvent.getProperty().getName();
		if (KEY_ORG.equals(name)) {
			// The org F7 allows multiple selection. For non-superusers it is limited to the
			// accounting orgs they are permitted to pull data for.
			ListShowParameter showParam = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			showParam.setMultiSelect(Boolean.TRUE);
			long userId = UserServiceHelper.getCurrentUserId();
			if (!PermissionServiceHelper.isSuperUser(userId)) {
				List<Long> orgs = AccountingSysUtil.getAcctOrgPkList(EVP_SCHEDULE, PermissionItem.PULLDATA);
				showParam.getListFilterParameter().getQFilters().add(new QFilter("id", "in", orgs));
			}
		}

	}

	/**
	 * 如果调度被删除，建议重新设置调度
	 *
	 */
	private boolean checkScheduleOrTips(Long id, String scheduleId) {
		if (!isExistSchedule(id, scheduleId)) {
			String msg = ResManager.loadKDString("抽数依赖的调度计划已被删除，请重新设置调度计划。", "EvpScheduleEdit_10",
					"fi-evp-formplugin", new Object[0]);
			getView().showTipNotification(msg);
			return true;
		}
		return false;
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		boolean fromDatabase = getModel().getDataEntity().getDataEntityState().getFromDatabase();
		if(!fromDatabase) {
			Long orgid = RequestContext.get().getOrgId();
			List<Long> acctOrgPks = AccountingSysUtil.getAcctOrgPkList(EVP_SCHEDULE, PermissionItem.PULLDATA);
			// A null or empty permitted-org list leaves the org and book type unset.
			if (acctOrgPks != null && acctOrgPks.size() > 0) {
				List<Long> orgs = new ArrayList<Long>(2);
				if (acctOrgPks.contains(orgid)) {
					orgs.add(orgid);
					getModel().setValue(KEY_ORG, new Long[] { orgid });
				} else {
					orgs.add(acctOrgPks.get(0));
					getModel().setValue(KEY_ORG, new Long[] { acctOrgPks.get(0) });
				}
				setDefBookType(orgs);
			}
		}

	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		Object value = e.getChangeSet()[0].getNewValue();
		if (value == null) {
			return;
		}
		IDataModel model = getModel();

		String propertyName = e.getProperty().getName();
		// Switching the range clears the other branch's fields, so stale values do not reach
		// checkDraft or getParams.
		if (RANGE.equals(propertyName)) {
			String rangeValue = (String)model.getValue(RANGE);
			// 凭证时清空月份范围
			if (VOUCHERRANGE.equals(rangeValue)) {
				model.setValue(MONTHRANGE, "");
			}
			// 银行回单清空期间相关字段
			if (BKRSRANGE.equals(rangeValue)) {
				model.setValue(PERIODRANGE, "");
				// Setting 0L clears the basedata fields.
				model.setValue(BOOKTYPE, 0L);
				model.setValue(PERIODTYPE, 0L);
			}
		}

	}

	/**
	 * 设置帐簿类型和期间类型为orgs首帐簿类型(优先主账簿)
	 *
	 */
	private void setDefBookType(List<Long> orgList) {
		if (orgList.size() == 0) {
			return;
		}
		Long defaultBookType = null;
		Long defaultPeriodType = null;
		List<Long> bookTypes = new ArrayList<Long>(1);
		List<Long> periodTypes = new ArrayList<Long>(orgList.size());

		QFilter orgFiler = new QFilter("org", "in", orgList).and("enable", "=", Boolean.valueOf(true));

		DynamicObjectCollection btCol = QueryServiceHelper.query("gl_accountbook",
				"org, periodtype, bookstype id, bookstype.accounttype type, curperiod", new QFilter[] {orgFiler},
				"bookstype.accounttype desc");
		for (DynamicObject bt : btCol) {
			// Both lists grow together, so index 0 of each refers to the same book row.
			bookTypes.add(Long.valueOf(bt.getLong("id")));
			periodTypes.add(Long.valueOf(bt.getLong("periodtype")));
			// A row with account type "1" becomes the default. If several rows qualify, the last
			// one in the loop wins.
			if ("1".equals(bt.getString("type"))) {// 主账簿
				defaultBookType = bt.getLong("id");
				defaultPeriodType = bt.getLong("periodtype");
			}
		}

		// Without a type "1" row, the first returned row is used. No rows at all leaves both
		// fields untouched.
		if (defaultBookType == null && bookTypes.size() > 0) {
			defaultBookType = bookTypes.get(0);
			defaultPeriodType = periodTypes.get(0);
		}

		if(defaultBookType == null) {
			return;
		}
		getModel().setValue(BOOKTYPE, defaultBookType);
		if (periodTypes.size() > 0) {
			getModel().setValue(PERIODTYPE, defaultPeriodType);
		}
	}

	/**
	 * 判断调度计划是否存在
	 */
	public static boolean isExistSchedule(Object pkId, String scheduleId) {
		return QueryServiceHelper.exists(FORM_SCHEDULE, scheduleId);
	}

	/**
	 * Maps range "1" to the voucher task definition and any other non-blank range to the bank
	 * receipt definition.
	 */
	private String getDefineId() {
		String range = (String) this.getModel().getValue(RANGE);
		if (StringUtils.isBlank(range)) {
			String msg = ResManager.loadKDString("请填写抽取范围。", "EvpScheduleEdit_9", "fi-evp-formplugin", new Object[0]);
			this.getView().showTipNotification(msg);
			return null;
		}
		if (VOUCHERRANGE.equals(range)) {
			return VOUCHERTASKDEFINEID;
		}
		return BKRSTASKDEFINEID;
	}

	private String getParams() {
		String range = (String) this.getModel().getValue(RANGE);
		Map<String, String> params = new HashMap<String, String>(5);
		// The org field is a multi-basedata collection. Each row's fbasedataid holds the selected
		// org, and the org numbers are joined with commas.
		DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue(KEY_ORG);
		List<String> orgnumbers = orgs.stream().map(o -> o.getDynamicObject("fbasedataid")
				.getString("number")).collect(Collectors.toList());
		params.put(KEY_ORG, String.join(",", orgnumbers));
		if (VOUCHERRANGE.equals(range)) {
			params.put("booktypenumber",
					((DynamicObject) this.getModel().getValue(BOOKTYPE)).getString("number"));
			params.put("periodtypenumber",
					((DynamicObject) this.getModel().getValue(PERIODTYPE)).getString("number"));
			params.put("period", (String) this.getModel().getValue(PERIODRANGE));
		} else {
			params.put("month", (String) this.getModel().getValue(MONTHRANGE));
		}
		// Serialized as a JSON object and stored as the job's params.
		return SerializationUtils.toJsonString(params);

	}
	
	/**
	 * Returns the fixed app number "evp". It is used as taskappnumber for the schedule form and as
	 * the job's classname.
	 */
	private String getAppId(IBillModel billmodel,BillShowParameter parameter) {
		return "evp";
	}
}
