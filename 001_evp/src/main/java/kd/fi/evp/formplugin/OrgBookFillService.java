/*
 * Fills and keeps consistent a form's organization, book type, period type, start and end period
 * and start and end date fields. Build it with the field keys, optionally call setDateKey, then
 * call init before any other method, since init sets the view, model and multi-org mode they all
 * read. setDefaultVal picks an organization and passes its id to setValByOrg, which fills book
 * type, period type and periods. propertyChanged keeps start no later than end after user edits,
 * and the register methods narrow F7 lookups by permissions and current field values.
 */
package kd.fi.evp.formplugin;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.fi.evp.common.constant.PermissionItem;
import kd.fi.evp.common.util.AccountingSysUtil;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.formplugin.util.OrgBookInfoFillUtil;

public class OrgBookFillService {

	// 组织字段标识
	private String orgKey;
	// 账簿类型字段标识
	private String bookTypeKey;
	// 会计期间类型字段标识
	private String periodTypeKey;
	// 开始期间字段标识
	private String startPeriodKey;
	// 结束期间字段标识
	private String endPeriodKey;
	// 开始日期字段标识
	private String startDateKey;
	// 结束日期字段标识
	private String endDateKey;

	private IFormView formView;

	private IDataModel dataModel;

	// 是否为多组织模式
	private boolean isMultiOrg = false;

	/**
	 * Single-period form: endPeriodKey stays null, so every end-period step in propertyChanged,
	 * setValByOrg and registerPeriodSelectListener is skipped.
	 */
	public OrgBookFillService(String orgKey, String bookTypeKey, String periodTypeKey, String periodKey) {
		this.orgKey = orgKey;
		this.bookTypeKey = bookTypeKey;
		this.periodTypeKey = periodTypeKey;
		this.startPeriodKey = periodKey;
	}

	public OrgBookFillService(String orgKey, String bookTypeKey, String periodTypeKey, String startPeriodKey,
			String endPeriodKey) {
		this.orgKey = orgKey;
		this.bookTypeKey = bookTypeKey;
		this.periodTypeKey = periodTypeKey;
		this.startPeriodKey = startPeriodKey;
		this.endPeriodKey = endPeriodKey;
	}

	/**
	 * Until this is called the date keys are null, and key.equals(null) is false, so the date
	 * branches of propertyChanged never run.
	 */
	public void setDateKey(String startDateKey, String endDateKey) {
		this.startDateKey = startDateKey;
		this.endDateKey = endDateKey;
	}

	/**
	 * Returns this for chaining; isMultiOrg becomes true only when the org control is a
	 * MulBasedataEdit and is never set back to false.
	 */
	public OrgBookFillService init(IFormView formView) {
		this.formView = formView;
		this.dataModel = formView.getModel();
		BasedataEdit orgControl = this.formView.getControl(orgKey);
		// 这里与orgKey的控制一致，要么多组织，要么单组织。
		if (orgControl instanceof MulBasedataEdit)
			this.isMultiOrg = true;
		return this;
	}

	public void propertyChanged(String key, Object newValue) {
		if (key.equals(periodTypeKey)) {
			DynamicObject periodType = (DynamicObject) newValue;
			if (periodType == null) {
				// 选择期间方案为空后 期间控制为空
				dataModel.setValue(startPeriodKey, null);
				if (StringUtils.isNotEmpty(endPeriodKey)) {
					dataModel.setValue(endPeriodKey, null);
				}
			} else {
				// 修改期间方案后，默认期间字段控制：开始期间、结束期间为当前系统时间所在期间
				long periodId = OrgBookInfoFillUtil.getPeriodByCurrentDay(periodType.getLong("id"));
				// A result of 0 means no period covers today, so the start period is cleared
				// rather than set to id 0.
				if (periodId == 0L) {
					dataModel.setValue(startPeriodKey, null);
				} else {
					dataModel.setValue(startPeriodKey, Long.valueOf(periodId));
				}
				if (StringUtils.isNotEmpty(endPeriodKey))
					dataModel.setValue(endPeriodKey, Long.valueOf(periodId));
			}
		} else if (key.equals(startPeriodKey)) {
			// 开始期间变更后，如果结束期间为空或早于变更后的开始期间，则结束期间=开始期间
			if (newValue != null && StringUtils.isNotEmpty(endPeriodKey)) {
				long sp = ((DynamicObject) newValue).getLong("id");
				// The "_id" suffix reads the stored id of the end-period field, with 0 meaning
				// empty; ids are compared as period order, e.g. start set to 5 with end 3 moves
				// end to 5.
				long ep = ((Long) this.dataModel.getValue(endPeriodKey + "_id")).longValue();
				if (ep == 0L || ep < sp)
					this.dataModel.setValue(endPeriodKey, Long.valueOf(sp));
			} else if (StringUtils.isNotEmpty(endPeriodKey)) {
				this.dataModel.setValue(endPeriodKey, null);
			}
		} else if (key.equals(endPeriodKey)) {
			// 结束期间变更后，如果开始期间为空或晚于变更后的结束期间，则开始期间=结束期间
			if (newValue != null) {
				long endPeriod = ((DynamicObject) newValue).getLong("id");
				// Example: end set to 4 while start is 7 moves start to 4; start 0 (empty) is also
				// filled with 4.
				long startPeriod = ((Long) this.dataModel.getValue(this.startPeriodKey + "_id")).longValue();
				if (startPeriod == 0L || startPeriod > endPeriod)
					this.dataModel.setValue(this.startPeriodKey, Long.valueOf(endPeriod));
			}
		} else if (key.equals(startDateKey)) { // 同上
			Date sd = (Date) newValue;
			if (sd != null) {
				Date ed = (Date) this.dataModel.getValue(this.endDateKey);
				if (ed == null) {
					this.dataModel.setValue(this.endDateKey, sd);
				} else {
					// Only months are compared: start 20 Mar with end 5 Mar share a month and end
					// is kept, while start 2 Apr with end 30 Mar moves end to 2 Apr.
					Date sdfd = DateFomatUtils.getFirstMonthDay(sd);
					Date edfd = DateFomatUtils.getFirstMonthDay(ed);
					if (sdfd.compareTo(edfd) > 0)
						this.dataModel.setValue(this.endDateKey, sd);
				}
			}
		} else if (key.equals(endDateKey) && newValue != null) {
			// Clearing the end date changes nothing, unlike clearing the start period, which
			// clears the end period.
			Date ed = (Date) newValue;
			Date sd = (Date) this.dataModel.getValue(this.startDateKey);
			if (sd == null) {
				this.dataModel.setValue(this.startDateKey, ed);
			} else {
				Date sdfd = DateFomatUtils.getFirstMonthDay(sd);
				Date edfd = DateFomatUtils.getFirstMonthDay(ed);
				if (sdfd.compareTo(edfd) > 0)
					this.dataModel.setValue(this.startDateKey, ed);
			}
		}
	}

	/**
	 * Reuses an org already on the form when there is one, otherwise picks a permitted org, then
	 * fills the dependent fields from it.
	 */
	public void setDefaultVal() {
		Object org = this.dataModel.getValue(this.orgKey);
		long orgId = 0L;
		// True for a single-select object or a non-empty multi-select collection; null or an empty
		// collection takes the permission path.
		if (org != null && (!(org instanceof DynamicObjectCollection)
				|| !CollectionUtils.isEmpty((DynamicObjectCollection) org))) {
			if (this.isMultiOrg) {
				// 多组织时，若默认组织已经设置值，如果有多个则不处理，只有一个时取该组织，返回值为DynamicObjectCollection类型
				DynamicObjectCollection orgs = (DynamicObjectCollection) org;
				// With zero or several orgs selected it returns without touching book or period
				// fields.
				if (orgs.size() != 1)
					return;
				// Multi-select rows hold the chosen org under "fbasedataid", whose "id" is the org
				// id.
				DynamicObject orgDyn = orgs.get(0);
				// Multi-select rows hold the selected org object under "fbasedataid", whose id
				// is read by "id" as for the single-select value.
				orgId = orgDyn.getDynamicObject("fbasedataid").getLong("id");
				// Writes the single id back as a one-element array, the form a multi-select field
				// takes.
				this.dataModel.setValue(this.orgKey, new Long[] { Long.valueOf(orgId) });
			} else { // 单组织
				DynamicObject orgDyn = (DynamicObject) org;
				orgId = orgDyn.getLong("id");
				this.dataModel.setValue(this.orgKey, Long.valueOf(orgId));
			}
		} else {
			// 获取当前用户有权限的组织
			HasPermOrgResult  allPermOrgs = PermissionServiceHelper.getAllPermOrgs(
				RequestContext.get().getCurrUserId(), "10",
				formView.getFormShowParameter().getAppId(), formView.getEntityId(),
				PermissionItem.VIEW, true);

			// An empty permitted list shows a tip and returns, leaving org and all dependent
			// fields unset.
			List<Long> orgList = allPermOrgs.getHasPermOrgs();
			if (orgList.size() == 0) {
				this.formView.showTipNotification(ResManager.loadKDString("当前用户没有已启用的账簿，请前往基础资料设置", "EvpHomePlugin_0",
						"fi-gl-formplugin", new Object[0]));
				return;
			}


			orgId = RequestContext.get().getOrgId();
			// Prefers the request's current org if permitted, else the first permitted one:
			// current 100 with list [200, 300] gives 200.
			orgId = orgList.contains(Long.valueOf(orgId)) ? orgId : orgList.get(0).longValue();
			if (this.isMultiOrg) { // 多组织
				this.dataModel.setValue(this.orgKey, new Long[] { Long.valueOf(orgId) });
			} else { // 单组织
				this.dataModel.setValue(this.orgKey, Long.valueOf(orgId));
			}
		}
		setValByOrg(orgId);
	}

	public void setValByOrg(long orgId) {
		// Index 0 is the book type, 1 the period type and 2 the period; a null result leaves every
		// field unchanged.
		Object[] defaultPeriodInfo = OrgBookInfoFillUtil.getDefaultPeriodInfo(Long.valueOf(orgId));
		if (defaultPeriodInfo != null) {
			if (StringUtils.isNotEmpty(this.bookTypeKey))
				this.dataModel.setValue(this.bookTypeKey, defaultPeriodInfo[0]);
			this.dataModel.setValue(this.periodTypeKey, defaultPeriodInfo[1]);
			// Start and end both get the same default period, so the range begins as one period.
			this.dataModel.setValue(this.startPeriodKey, defaultPeriodInfo[2]);
			if (StringUtils.isNotEmpty(this.endPeriodKey))
				this.dataModel.setValue(this.endPeriodKey, defaultPeriodInfo[2]);
		}
	}

	/**
	 * Same field writes as the single-id overload, with defaults resolved from the whole set of
	 * org ids.
	 */
	public void setValByOrg(Collection<Long> orgIds) {
		Object[] defaultPeriodInfo = OrgBookInfoFillUtil.getDefaultPeriodInfo(orgIds);
		if (defaultPeriodInfo != null) {
			if (StringUtils.isNotEmpty(this.bookTypeKey))
				this.dataModel.setValue(this.bookTypeKey, defaultPeriodInfo[0]);
			this.dataModel.setValue(this.periodTypeKey, defaultPeriodInfo[1]);
			this.dataModel.setValue(this.startPeriodKey, defaultPeriodInfo[2]);
			if (StringUtils.isNotEmpty(this.endPeriodKey))
				this.dataModel.setValue(this.endPeriodKey, defaultPeriodInfo[2]);
		}
	}

	/**
	 * Permissions are queried each time the lookup opens; a user with all-org permission gets no
	 * filter and sees every org.
	 */
	public void registerOrgSelectListener() {
		BasedataEdit orgEdit = this.formView.getControl(this.orgKey);
		orgEdit.addBeforeF7SelectListener(evt -> {
			HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(
					RequestContext.get().getCurrUserId(), "10",
					formView.getFormShowParameter().getAppId(), formView.getEntityId(),
					PermissionItem.VIEW);

			if (allPermOrgs.hasAllOrgPerm())
				return;
			// Limits the lookup to ids in the permitted-org list.
			evt.getCustomQFilters().add(new QFilter("id", "in", allPermOrgs.getHasPermOrgs()));
		});
	}

	/**
	 * Both period lookups show only periods of the current period type; with none chosen, the
	 * "1!=1" filter matches nothing, giving an empty list.
	 */
	public void registerPeriodSelectListener() {
		BasedataEdit startPeriodEdit = this.formView.getControl(this.startPeriodKey);
		startPeriodEdit.addBeforeF7SelectListener(evt -> {
			DynamicObject periodType = (DynamicObject) this.dataModel.getValue(this.periodTypeKey);
			if (periodType != null) {
				evt.getCustomQFilters().add(new QFilter("periodtype", "=", Long.valueOf(periodType.getLong("id"))));
			} else {
				evt.getCustomQFilters().add(QFilter.of("1!=1", new Object[0]));
			}
		});
		// Checks for null only, unlike the isNotEmpty checks elsewhere, so an empty end key would
		// still reach getControl.
		if (this.endPeriodKey != null) {
			BasedataEdit endPeriodEdit = this.formView.getControl(this.endPeriodKey);
			endPeriodEdit.addBeforeF7SelectListener(evt -> {
				DynamicObject periodType = (DynamicObject) this.dataModel.getValue(this.periodTypeKey);
				if (periodType != null) {
					evt.getCustomQFilters().add(new QFilter("periodtype", "=", Long.valueOf(periodType.getLong("id"))));
				} else {
					evt.getCustomQFilters().add(QFilter.of("1!=1", new Object[0]));
				}
			});
		}
	}

	// 注册账簿编辑的F7监听事件 - 判断组织下的账簿
	public void registerBookTypeSelectListener() {
		BasedataEdit bookTypeKeyEdit = this.formView.getControl(this.bookTypeKey);
		bookTypeKeyEdit.addBeforeF7SelectListener(evt -> {
			// The cast needs the org field to hold a collection, as in multi-org mode; no org
			// gives an empty lookup.
			DynamicObjectCollection orgdyns = (DynamicObjectCollection) this.dataModel.getValue(this.orgKey);
			if (orgdyns != null && orgdyns.size() > 0) {
				List<Long> orgs = orgdyns.stream()
						.map(o -> o.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
				// Offers only book types that AccountingSysUtil returns for the selected orgs.
				evt.getCustomQFilters().add(new QFilter("id", "in", AccountingSysUtil.getBookTypes(orgs)));
			} else {
				evt.getCustomQFilters().add(QFilter.of("1!=1", new Object[0]));
			}
		});
	}

	// 注册期间方案编辑的F7监听事件
	public void registerPeriodTypeSelectListener() {
		BasedataEdit periodTypeKeyEdit = this.formView.getControl(this.periodTypeKey);
		// Needs both orgs and a book type; if either is missing the lookup is empty.
		periodTypeKeyEdit.addBeforeF7SelectListener(evt -> {
			DynamicObject bookType = (DynamicObject) this.dataModel.getValue(this.bookTypeKey);
			DynamicObjectCollection orgdyns = (DynamicObjectCollection) this.dataModel.getValue(this.orgKey);
			if (orgdyns == null || orgdyns.size() <= 0 || bookType == null) {
				evt.getCustomQFilters().add(QFilter.of("1!=1", new Object[0]));
				return;
			}
			Long bookTypeId = Long.valueOf(bookType.getLong("id"));
			List<Long> orgs = orgdyns.stream().map(o -> o.getDynamicObject("fbasedataid").getLong("id"))
					.collect(Collectors.toList());
			List<DynamicObject> periodTypes = AccountingSysUtil.getPeriodTypes(orgs, bookTypeId);
			// Each returned row carries its period type id under "periodtype", and the lookup is
			// limited to those ids.
			List<Long> periodTypeIds = periodTypes.stream().map(o -> Long.valueOf(o.getLong("periodtype")))
					.collect(Collectors.toList());
			evt.getCustomQFilters().add(new QFilter("id", "in", periodTypeIds));
		});
	}
}
