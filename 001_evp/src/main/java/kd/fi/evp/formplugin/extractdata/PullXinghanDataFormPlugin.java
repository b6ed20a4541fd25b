/*
 * Drives a modal dialog that gathers and checks the parameters for a data pull and returns them to
 * the view that opened it. The opener's custom params orgIds, evpBillType and filterType control
 * it: filterType "period" (the default when the key is absent) uses the book type, period type and
 * period fields, and any other value uses start and end dates instead. beforeBindData prefills the
 * permitted orgs, and setDefBookType, which also reruns on every org change, queries enabled
 * account books for those orgs, caches their book type and period type ids in the page cache and
 * fills default values. The F7 listeners read that cache to limit the choices, and propertyChanged
 * keeps the start no later than the end. On btnok, getParamMap validates the input, and the
 * resulting map is returned to the parent before the dialog closes.
 */
package kd.fi.evp.formplugin.extractdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.evp.common.constant.PermissionItem;
import kd.fi.evp.common.util.AccountingSysUtil;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.MapUtil;

/**
 * 客户端插件：星瀚拉取数据插件
 *
 */
public class PullXinghanDataFormPlugin extends AbstractFormPlugin
{

	
	
	/**
	 * Wires the OK button and the F7 lookup filters; begin and end period share one listener, so
	 * both offer the same periods.
	 */
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// 添加事件监听
		this.addClickListeners("btnok");
		
		
		BasedataEdit orgEdit = (BasedataEdit) this.getControl("org");
		orgEdit.addBeforeF7SelectListener(this::orgSelectListener);
		
		BasedataEdit bookTypeEdit = (BasedataEdit) this.getControl("booktype");
		bookTypeEdit.addBeforeF7SelectListener(this::bookTypeSelectListener);
		
		BasedataEdit periodTypeEdit = (BasedataEdit) this.getControl("periodtype");
		periodTypeEdit.addBeforeF7SelectListener(this::periodTypeSelectListener);
		
		BasedataEdit beginPeriod = (BasedataEdit) this.getControl("beginperiod");
		BasedataEdit endPeriod = (BasedataEdit) this.getControl("endperiod");
		
		beginPeriod.addBeforeF7SelectListener(this::periodSelectListener);
		endPeriod.addBeforeF7SelectListener(this::periodSelectListener);
		
	}
	
	private void periodTypeSelectListener(BeforeF7SelectEvent evt)
	{
	    // Reads the period type ids that setDefBookType serialized into the page cache. Until an
	    // org with enabled books has been selected, the cache is empty.
	    String periodTypesCache = this.getPageCache().get("periodTypes");
	    if (StringUtils.isEmpty(periodTypesCache))
	    {
	        // 没有缓存的期间类型时，不允许选择任何期间类型
	        evt.getCustomQFilters().add(new QFilter("id", QCP.equals, 0L));
	    }
	    else
	    {
	        // The cast matches what setDefBookType stores. Ids appear once per matching book, so
	        // they may repeat, which an "in" filter tolerates.
	        List<Long> periodTypes = (List<Long>) SerializationUtils.deSerializeFromBase64(periodTypesCache);
	        evt.getCustomQFilters().add(new QFilter("id", QCP.in, periodTypes));
	    }
	    
	}
	
	private void bookTypeSelectListener(BeforeF7SelectEvent evt)
	{
		// Same cache scheme as the period type lookup; this list is written only by
		// setDefBookType, from the same query rows.
		String bookTypesCache = this.getPageCache().get("bookTypes");
		if (StringUtils.isEmpty(bookTypesCache))
		{
			// 没有缓存的账簿类型时，不允许选择任何账簿类型
			evt.getCustomQFilters().add(new QFilter("id", QCP.equals, 0L));
		}
		else
		{
			List<Long> bookTypes = (List<Long>) SerializationUtils.deSerializeFromBase64(bookTypesCache);
			evt.getCustomQFilters().add(new QFilter("id", QCP.in, bookTypes));
		}
	}
	
	/**
	 *  F7过滤：按期间过滤时只能选择有账簿的核算组织，否则按有权限的组织过滤
	 */
	private void orgSelectListener(BeforeF7SelectEvent evt)
	{
		FormShowParameter showParam = this.getView().getFormShowParameter();
		// filterType falls back to "period", so an opener that omits it gets account-book based
		// filtering.
		String billType = MapUtil.getStr(showParam.getCustomParams(), "evpBillType");
		String filterType = MapUtil.getStr(showParam.getCustomParams(), "filterType", "period");
		if (StringUtils.isEmpty(billType))
		{
			// Without a bill type, the id = 0 filter leaves the lookup with no org to offer.
			evt.getCustomQFilters().add(new QFilter("id", QCP.equals, 0));
		}
		else
		{
			if ("period".equals(filterType))
			{
				// In period mode, only accounting orgs that have account books the user may pull
				// from for this bill type are offered.
				List<Long> orgPks = AccountingSysUtil.getAcctOrgPkList(billType, PermissionItem.PULLDATA);
				evt.getCustomQFilters().add(new QFilter("id", QCP.in, orgPks));
			}
			else
			{
				String appId = this.getView().getFormShowParameter().getAppId();
				HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(
																					RequestContext.get().getCurrUserId(),
																					"10", 
																					appId, billType, PermissionItem.PULLDATA);
				// A user with permission on every org gets no added filter, so every org stays
				// selectable.
				if (!allPermOrgs.hasAllOrgPerm())
				{
					// 先根据是否有有权限的会计主体做过滤
					List<Long> permOrgPks = allPermOrgs.getHasPermOrgs();
					evt.getCustomQFilters().add(new QFilter("id", QCP.in, permOrgPks));
				}	
			}
		}
	}
	
	private void periodSelectListener(BeforeF7SelectEvent evt)
	{
		// Periods depend on the period type, so the lookup is blocked until a period type is
		// chosen, and after that it lists only periods of that type.
		DynamicObject periodtype = (DynamicObject) this.getModel().getValue("periodtype");
		if (periodtype == null)
		{
			evt.setCancel(true);
			return;
		}
		evt.getCustomQFilters().add(new QFilter("periodtype", QCP.equals, periodtype.getLong("id")));
	}
	
	public void beforeBindData(EventObject e)
	{
		super.beforeBindData(e);
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		// orgIds comes from the list's org filter; entries are converted through toString, so
		// empty ones are dropped and the rest are parsed as Long ids.
		List<Object> orgs = (List<Object>) customParams.get("orgIds");
		String entityTypeId = MapUtil.getStr(customParams, "evpBillType");
		List<Long> orgPks = new ArrayList<>();
		// With no orgIds, orgPks stays empty: org is set to nothing and setDefBookType returns at
		// once.
		if(orgs != null) {
			orgPks = orgs.stream()
					.filter(id -> StringUtils.isNotEmpty(id.toString()))
					.map(id -> Long.valueOf(id.toString()))
					.collect(Collectors.toList());
		}
		String appId = this.getView().getFormShowParameter().getAppId();
		String filterType = MapUtil.getStr(customParams, "filterType", "period");
		if ("period".equals(filterType))
		{
			this.getView().setVisible(false, new String[] { "startdate", "enddate" });
			// 只保留存在有权限账簿的内容
			List<Long> acctOrgPks = AccountingSysUtil.getAcctOrgPkList(entityTypeId, PermissionItem.PULLDATA);
			// Keeps only the passed orgs that also have permitted books. For example, passed
			// [1,2,3] and book orgs [2,3,5] leave [2,3].
			orgPks.retainAll(acctOrgPks);
			this.getModel().setValue("org", orgPks.toArray());
			this.setDefBookType(orgPks);
		}
		else
		{
			HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(
																				RequestContext.get().getCurrUserId(),
																				"10", 
																				appId, entityTypeId, PermissionItem.PULLDATA);
			// In date mode, full org permission keeps all passed orgs unchanged. Book defaults are
			// still computed here, even though those fields are hidden just below.
			if (allPermOrgs.hasAllOrgPerm())
			{
				this.getModel().setValue("org", orgPks.toArray());
				this.setDefBookType(orgPks);
			}
			else
			{
				// 先根据是否有有权限的会计主体做过滤
				List<Long> permOrgPks = allPermOrgs.getHasPermOrgs();
				// With partial permission, orgs the user may not pull for are dropped, and no book
				// defaults are computed.
				orgPks.retainAll(permOrgPks);
				this.getModel().setValue("org", orgPks.toArray());
			}	
		
			this.getView()
			.setVisible(false, new String[] { "booktype", "periodtype", "beginperiod", "endperiod" });
			// Both dates default to the first day of the current month, so the initial range is a
			// single month.
			Date now = new Date();
			Date firstMonthDay = DateFomatUtils.getFirstMonthDay(now);
			this.getModel().setValue("startdate", firstMonthDay);
			this.getModel().setValue("enddate", firstMonthDay);
		}
		
	}
	
	public void propertyChanged(PropertyChangedArgs e)
	{
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		// Only the first change row is read. A cleared value stops here, so emptying a field never
		// moves its partner.
		Object value = e.getChangeSet()[0].getNewValue();
		
		if (value == null)
		{
			return;
		}
		
		if ("org".equals(key))
		{
			
			// The multi-select org value is a collection of link rows, and each row holds the real
			// org under fbasedataid.
			DynamicObjectCollection orgs = (DynamicObjectCollection) value;
			List<Long> orgPks = new ArrayList<>(orgs.size());
			for (DynamicObject orgDyn : orgs)
			{
				DynamicObject org = orgDyn.getDynamicObject("fbasedataid");
				orgPks.add(org.getLong("id"));
			}
			
			// A new org set recomputes the cached book and period type ids and resets the book,
			// period type and period defaults.
			this.setDefBookType(orgPks);	
			return;
		}
		
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		
		String filterType = MapUtil.getStr(customParams, "filterType", "period");
		
		if (filterType.equals("period"))
		{
			if ("beginperiod".equals(key))
			{
				// 开始期间
				long startPeriod = ((DynamicObject) value).getLong("id");
				// Periods are compared by id, and an empty end period reads as 0. For example,
				// begin 105 with end 100 sets end to 105.
				long endPeriod = (Long) this.getModel().getValue("endperiod_id");
				// 如果结束期间为空或早于开始期间，将结束期间与开始期间设置为一致
				if (endPeriod == 0 || endPeriod < startPeriod)
				{
					this.getModel().setValue("endperiod", startPeriod);
				}
			}
			else if ("endperiod".equals(key))
			{
				// 结束期间
				long endPeriod = ((DynamicObject) value).getLong("id");
				// Mirror of the begin case: end 100 with begin 105 pulls begin down to 100.
				long startPeriod = (Long) this.getModel().getValue("beginperiod_id");
				// 如果开始期间为空或晚于结束期间，将开始期间与结束期间设置为一致
				if (startPeriod == 0 || startPeriod > endPeriod)
				{
					this.getModel().setValue("beginperiod", endPeriod);
				}
			}
		}
		else
		{
			if ("startdate".equals(key))
			{
				Date sd = (Date) value;
				Date ed = (Date) this.getModel().getValue("enddate");
				
				if (ed == null)
				{
					this.getModel().setValue("enddate", sd);
				}
				else
				{
					
					// The dates are compared by the first day of their month, so any days in the
					// same month pass. For example, start on the 20th and end on the 5th of the
					// same month give equal month starts and are left unchanged.
					Date sdfd = DateFomatUtils.getFirstMonthDay(sd);
					Date edfd = DateFomatUtils.getFirstMonthDay(ed);
					// 开始月份应该小于等于结束月份
					if (sdfd.compareTo(edfd) > 0)
					{
						// When the start month is later than the end month, the end date is moved
						// to the new start date.
						this.getModel().setValue("enddate", sd);
					}
				}
			}
			else if ("enddate".equals(key))
			{
				Date ed = (Date) value;
				Date sd = (Date) this.getModel().getValue("startdate");
				
				if (sd == null)
				{
					this.getModel().setValue("startdate", ed);
				}
				else 
				{
					Date sdfd = DateFomatUtils.getFirstMonthDay(sd);
					Date edfd = DateFomatUtils.getFirstMonthDay(ed);
					// 开始月份应该小于等于结束月份
					if (sdfd.compareTo(edfd) > 0)
					{
						this.getModel().setValue("startdate", ed);
					}
					
				}
			}
		}
		
		
	}
	
	private void setDefBookType(List<Long> orgList)
	{
		// An empty org list returns early and leaves the cache and current field values as they
		// were.
		if (orgList.size() == 0)
		{
			return;
		}
		Long defaultBookType = null;
		Long defaultPeriodType = null;
		Long defPeriod = null;
		List<Long> bookTypes = new ArrayList<>(1);
		List<Long> periodTypes = new ArrayList<>(orgList.size());
		QFilter orgFiler = new QFilter("org", QCP.in, orgList).and("enable", QCP.equals, true);
		// Lists every enabled book of the given orgs, one row per book, sorted by book type
		// account type descending.
		DynamicObjectCollection btCol = QueryServiceHelper.query("gl_accountbook",
																"org, periodtype, bookstype id, bookstype.accounttype type, curperiod", 
																new QFilter[] { orgFiler }, "bookstype.accounttype desc");
		for (DynamicObject bt : btCol)
		{
			bookTypes.add(bt.getLong("id"));
			periodTypes.add(bt.getLong("periodtype"));
			// Overwritten on every row, so the default period is the current period of the last
			// returned book.
			defPeriod = bt.getLong("curperiod");
			// 选择默认会计主账簿，如果没有主账簿，就选择第一个会计账簿
			if ("1".equals(bt.getString("type")))
			{
				// Each row of type "1" overrides the previous one, so the last such row wins. If
				// there is none, the first row is used below.
				defaultBookType = bt.getLong("id");
				defaultPeriodType = bt.getLong("periodtype");
			}
		}

		if (defaultBookType == null && bookTypes.size() > 0) {
			defaultBookType = bookTypes.get(0);
			defaultPeriodType = periodTypes.get(0);
		}
		
		// When no book was found, the method returns before writing the cache, so the lookups keep
		// the previous lists.
		if (defaultBookType == null)
		{
			return;
		}
		this.getPageCache().put("bookTypes", SerializationUtils.serializeToBase64(bookTypes));
		this.getPageCache().put("periodTypes", SerializationUtils.serializeToBase64(periodTypes));
		// The book type, both periods and then the period type are set from the chosen book and
		// the last row's current period.
		this.getModel().setValue("booktype", defaultBookType);
		this.getModel().setValue("beginperiod", defPeriod);
		this.getModel().setValue("endperiod",defPeriod);
		if (periodTypes.size() > 0) {
			this.getModel().setValue("periodtype", defaultPeriodType);
		}

	}
	
	public void click(EventObject evt)
	{
		super.click(evt);
		// A failed permission check returns silently and leaves the dialog open.
		String key = ((Control) evt.getSource()).getKey();
		if ("btnok".equals(key))
		{
			
			FormShowParameter showParam = this.getView().getFormShowParameter();
			String entityTypeId = MapUtil.getStr(showParam.getCustomParams(), "evpBillType");
			String appId = this.getView().getFormShowParameter().getAppId();
			boolean hasPerm = PermissionServiceHelper.checkPermission(
																		RequestContext.get().getCurrUserId(),
																		appId, 
																		entityTypeId, PermissionItem.PULLDATA);
			if (!hasPerm)
			{
				return;
			}
			// getParamMap throws KDBizException on invalid input, which ends the method before any
			// data is returned or the view is closed.
			Map<String, Object> returnParamMap = getParamMap();
			
			// 传输参数给列表
			this.getView().returnDataToParent(returnParamMap);
			this.getView().close();
			
		}
		
	}
	
    /**
     * 准备参数映射
     */
    private Map<String, Object> getParamMap()
    {
		// The map always holds evpBillType, orgIds and filterType. Period mode adds bookType,
		// bookTypeName, beginPeriod and endPeriod; date mode adds startDate and endDate.
		Map<String, Object> returnParamMap = MapUtil.newHashMap(6);
		FormShowParameter showParam = this.getView().getFormShowParameter();
		String billType = MapUtil.getStr(showParam.getCustomParams(), "evpBillType");
		String filterType = MapUtil.getStr(showParam.getCustomParams(), "filterType", "period");
		returnParamMap.put("evpBillType", billType);
		
		DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue("org");
		// The org ids are read from the form, so orgs added or removed in the dialog replace the
		// opener's orgIds.
		List<Long> orgPks = new ArrayList<>(orgs.size());
		for (DynamicObject orgDyn : orgs)
		{
			DynamicObject org = orgDyn.getDynamicObject("fbasedataid");
			orgPks.add(org.getLong("id"));
		}
	    returnParamMap.put("orgIds", orgPks);
	    
	    if ("period".equals(filterType))
	    {
	        DynamicObject booktype = (DynamicObject) this.getModel().getValue("booktype");
	        if (booktype != null)
	        {
	            returnParamMap.put("bookType", booktype.getLong("id"));
	            String bookTypeName = booktype.getString("name");
	            returnParamMap.put("bookTypeName", bookTypeName);
	            
	            DynamicObject periodtype = (DynamicObject) this.getModel().getValue("periodtype");
	            if (periodtype == null)
	            {
	                throw new KDBizException(ResManager.loadKDString("会计期间类型不能为空。", "PullXinghanDataFormPlugin_2",
						"fi-evp-formplugin"));
	            }
				// 组织都要存在此账簿
				Map<Object, DynamicObject> orgBooks = BusinessDataServiceHelper.loadFromCache("gl_accountbook",
						new QFilter[] { new QFilter("org", QCP.in, orgPks), new QFilter("bookstype", QCP.equals, booktype.getLong("id")),
								new QFilter("enable", QCP.equals, true), });
				// toMap needs a single enabled book per org for this book type, because a second
				// book with the same org_id key would make it throw.
				Map<Long, DynamicObject> orgBookMap = orgBooks.values().stream()
						.collect(Collectors.toMap(book -> book.getLong("org_id"), book -> book));
				// Each selected org must own a book of the chosen type whose period type equals
				// the chosen one. The first org that fails stops the check with its name in the
				// message.
				for (DynamicObject orgDyn : orgs)
				{
					DynamicObject org = orgDyn.getDynamicObject("fbasedataid");
					long orgPk = org.getLong("id");
					String orgName = org.getString("name");
					DynamicObject bookInfo = orgBookMap.get(orgPk);
					if (bookInfo == null)
					{
						throw new KDBizException(String.format(
								ResManager.loadKDString("组织%1$s不存在账簿类型为%2$s的会计账簿。",
										"PullXinghanDataFormPlugin_1", "fi-evp-formplugin"),
								orgName, bookTypeName));
					}
					DynamicObject bookPeriodType = bookInfo.getDynamicObject("periodtype");
					long orgBookPeriod = bookPeriodType.getLong("id");
					if (orgBookPeriod != periodtype.getLong("id"))
					{
						throw new KDBizException(
								String.format(ResManager.loadKDString("组织%s的会计账簿期间类型与所选期间类型不一致。",
										"PullXinghanDataFormPlugin_3", "fi-evp-formplugin"), orgName));
					}
				}
	            
	            DynamicObject beginPeriod = (DynamicObject) this.getModel().getValue("beginperiod");
	            DynamicObject endPeriod = (DynamicObject) this.getModel().getValue("endperiod");
	            
	            if (beginPeriod == null || endPeriod == null)
	            {
	                throw new KDBizException(ResManager.loadKDString("期间不能为空。", "PullXinghanDataFormPlugin_6",
						"fi-evp-formplugin"));
	            }
	            // The ids are stored before the range check, but a failed check throws, so the
	            // partly filled map is never returned.
	            returnParamMap.put("beginPeriod", beginPeriod.getLong("id"));
	            returnParamMap.put("endPeriod", endPeriod.getLong("id"));
	            // 不能超过三个月
	            if (!DateFomatUtils.checkMonthDiff(beginPeriod.getDate("begindate"), endPeriod.getDate("begindate")))
	            {
	                throw new KDBizException(ResManager.loadKDString("抽取日期范围不能大于三个月。", "PullXinghanDataFormPlugin_5",
						"fi-evp-formplugin"));
	            }
	        }
	        else
	        {
	            throw new KDBizException(ResManager.loadKDString("账簿类型不能为空。", "PullXinghanDataFormPlugin_0",
					"fi-evp-formplugin"));
	        }
	    }
	    else
	    {
	        Date startDate = (Date) this.getModel().getValue("startdate");
	        Date endDate = (Date) this.getModel().getValue("enddate");
	        if (startDate == null || endDate == null)
	        {
	            throw new KDBizException(ResManager.loadKDString("开始月份和结束月份不能为空。", "PullXinghanDataFormPlugin_4",
					"fi-evp-formplugin"));
	        }
	        returnParamMap.put("startDate", startDate);
	        returnParamMap.put("endDate", endDate);
	        
	        // Both dates are moved to their month's first day before the span check, so it
	        // compares whole months. The dates returned are still the ones the user entered.
	        if (!DateFomatUtils.checkMonthDiff(DateFomatUtils.getFirstMonthDay(startDate),
					DateFomatUtils.getFirstMonthDay(endDate)))
	        {
	            throw new KDBizException(ResManager.loadKDString("抽取日期范围不能大于三个月。", "PullXinghanDataFormPlugin_5",
					"fi-evp-formplugin"));
	        }
	    }
	    returnParamMap.put("filterType", filterType);
	    return returnParamMap;
	}
	
}
