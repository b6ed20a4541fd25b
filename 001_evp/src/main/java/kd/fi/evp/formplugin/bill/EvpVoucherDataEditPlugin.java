/*
 * Form logic for an electronic voucher edit page: it warns when the chosen organization has no
 * unified social credit code, derives the period type and accounting period from organization,
 * book type and booking date, and locks the content panel when the voucher already has bills in
 * the pool. afterBindData and propertyChanged raise the same warning with callback id evp_voucher,
 * and confirmCallBack answers that id by resetting org. The period lookups in the booktype and
 * bookdate branches both read the gl_accountbook record for the current org and book type.
 */
package kd.fi.evp.formplugin.bill;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.PeriodUtil;
import kd.fi.evp.common.util.AccountingSysUtil;
import kd.fi.evp.common.util.EVoucherModel;

/**
 *电子凭证
 *
 */
public class EvpVoucherDataEditPlugin extends AbstractFormPlugin  implements UploadListener, BeforeF7SelectListener {

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        DynamicObject orgdyn = (DynamicObject) this.getModel().getValue("org");
        // A null org skips the check, and on load the warning appears only when ishandle holds the
        // string "1"; closing it leads to confirmCallBack, which resets org to 0.
        if(null!=orgdyn &&StringUtils.isBlank(orgdyn.getString("uniformsocialcreditcode"))&&"1".equals(this.getModel().getValue("ishandle"))) {
            this.getView().showConfirm(ResManager.loadKDString("组织未维护统一社会信用代码，请修改。",
                    "BaseOriginDataEditPlugin_3", "fi-evp-common", new Object[0]),
                    MessageBoxOptions.OK, new ConfirmCallBackListener("evp_voucher"));
        }
        // 判断若是单据生成的凭证，则按钮不可修改
        if(StringUtils.isNotBlank(this.getModel().getValue("billid"))){
            // The billid field value is passed as the voucher id; any pooled, undeleted bill row
            // pointing at it makes the map non-empty and disables the panel.
            if(!this.getIntoPoolBills(this.getModel().getValue("billid")).isEmpty()){
                // 设置panel不可编辑
            this.getView().setEnable(Boolean.FALSE, "contentpanelflex");
            }
            
        }
    }

    
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
    	 super.propertyChanged(e);
         // Each branch below handles one field name, and a return inside a branch ends the whole
         // handler.
         String key = e.getProperty().getName();
         if("org".equals(key)){
             DynamicObject orgdyn = (DynamicObject) this.getModel().getValue("org");
           if(null!=orgdyn &&StringUtils.isBlank(orgdyn.getString("uniformsocialcreditcode"))){
               this.getView().showConfirm(ResManager.loadKDString("组织未维护统一社会信用代码，请修改。",
                       "BaseOriginDataEditPlugin_3", "fi-evp-common", new Object[0]),
                       MessageBoxOptions.OK, new ConfirmCallBackListener("evp_voucher"));
           }
         }
            
        if ("booktype".equals(key)) {
             // Only the first change in the set is read; clearing the book type or having no
             // booking date yet leaves period untouched.
             ChangeData changeData = e.getChangeSet()[0];
             Object newValue = changeData.getNewValue();
            if (newValue == null){
                return ;
            }

            DynamicObject bookType = (DynamicObject) newValue;
            Date bookdate = (Date) this.getModel().getValue("bookdate");
            if (bookdate == null) {
                return;
            }

            Long orgid = (Long) this.getModel().getValue("org_id");
            QFilter orgF = new QFilter("org", "=", orgid);
            QFilter typeB = new QFilter("bookstype", "=", bookType.getLong("id"));
            // queryOne picks one account book for this org and book type; if none exists, dyn is
            // null, the getLong call below throws, and the catch clears bookdate with the
            // out-of-range tip.
            DynamicObject dyn = QueryServiceHelper.queryOne("gl_accountbook", "id,curperiod,periodtype,startperiod", new QFilter[]{orgF, typeB});
            try {
                Long period = AccountingSysUtil.getPeriodByDate(dyn.getLong("periodtype"), bookdate);
                // periodtype is written before the period check, so it stays set even when the
                // date lies outside every period.
                this.getModel().setValue("periodtype",dyn.getLong("periodtype"));
                // A null or zero period id both mean the date matched no period, so bookdate is
                // cleared and the user must choose another date.
                if (period == null || period == 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("请填写会计期间范围内的日期。",
                            "EvpVoucherDataEditPlugin_1", "fi-evp-common", new Object[0]));
                    this.getModel().setValue("bookdate",null);
                    return;
                }
                this.getModel().setValue("period",period);
            }catch (Exception ex){
                this.getView().showTipNotification(ResManager.loadKDString("请填写会计期间范围内的日期。",
                        "EvpVoucherDataEditPlugin_1", "fi-evp-common", new Object[0]));
                this.getModel().setValue("bookdate",null);
                return;
            }
        }
        if ("bookdate".equals(key)) {
            Date bookdate = (Date) this.getModel().getValue("bookdate");
            // A cleared date needs no lookup. Org is checked before book type, so with both
            // missing only the organization tip shows, and the date is cleared so it never stands
            // without a period.
            if (null != bookdate) {
                Long orgid = (Long) this.getModel().getValue("org_id");
                Long booktypeid = (Long) this.getModel().getValue("booktype_id");
                if (orgid == null || orgid == 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择组织。",
                            "EvpVoucherDataEditPlugin_2", "fi-evp-common", new Object[0]));
                    this.getModel().setValue("bookdate",null);
                    return;
                }
                if (booktypeid == null || booktypeid == 0){
                    this.getView().showTipNotification(ResManager.loadKDString("请选择账簿类型。",
                            "EvpVoucherDataEditPlugin_4", "fi-evp-common", new Object[0]));
                    this.getModel().setValue("bookdate",null);
                    return ;
                }

                QFilter orgF = new QFilter("org", "=", orgid);
                QFilter typeB = new QFilter("bookstype", "=", booktypeid);
                DynamicObject dyn = QueryServiceHelper.queryOne("gl_accountbook", "id,curperiod,periodtype,startperiod", new QFilter[]{orgF, typeB});
                try {
                    // PeriodUtil returns the period record or null; only its id is kept, and a
                    // missing record is handled like a zero id below.
                    DynamicObject perioddyn = PeriodUtil.getPeriodByDate(bookdate, dyn.getLong("periodtype"), false);
                    Long period = ((perioddyn == null) ? (null) : (perioddyn.getLong("id")));
                    this.getModel().setValue("periodtype",dyn.getLong("periodtype"));
                    if (period == null || period == 0) {
                        this.getView().showTipNotification(ResManager.loadKDString("请填写会计期间范围内的日期。",
                                "EvpVoucherDataEditPlugin_1", "fi-evp-common", new Object[0]));
                        this.getModel().setValue("bookdate", null);
                        return;
                    }
                    this.getModel().setValue("period", period);
                } catch (Exception ex) {
                    this.getView().showTipNotification(ResManager.loadKDString("请填写会计期间范围内的日期。",
                            "EvpVoucherDataEditPlugin_1", "fi-evp-common", new Object[0]));
                    this.getModel().setValue("bookdate",null);
                    return;
                }
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String key = messageBoxClosedEvent.getCallBackId();
        // Both warnings in this form use the id evp_voucher, so closing either one resets org to 0
        // and makes the user choose another organization.
        if("evp_voucher".equals(key)){

            this.getModel().setValue("org",0);

        }
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
    // 暂时不需要对基础资料过滤

    }

    /**
     * 判断单据是否进库，根据虚拟凭证表id
     * @param vid 凭证id
     * @return 返回源单 map，map可能为空，即分录行未入库即手填的数据
     */
    private Map<Object, Map<String, String>> getIntoPoolBills(Object vid) {
    	// Builds voucherid → (bill table → billid). The same three filters apply to every table,
    	// so only in-pool, undeleted rows tied to vid are read; as every such row's voucherid
    	// equals vid, the outer map holds at most one key.
    	Map<Object, Map<String ,String >> returnmap = new HashMap<>(16);
        // 获取所有单据的标识
		Set<String> tables = EVoucherModel.TICKETTYPEMAP.keySet();
		List<QFilter> qFilters = new ArrayList<>(3);
		qFilters.add(new QFilter("isintopool", "=", "1"));
		qFilters.add(new QFilter("isdelete", "=", "0"));
		qFilters.add(new QFilter("voucherid", "=", vid));

		for (String table : tables) {
			DataSet dataset = QueryServiceHelper.queryDataSet("EvpVoucherDataEditPlugin.getIntoPoolBills",
					table, "id,voucherid,billid", qFilters.toArray(new QFilter[] {}), "id");
			try {
				for (Row row : dataset) {
					Object voucherid = row.get("voucherid");
					String billid = row.getString("billid");
					
					// Within one table put overwrites, so with rows ordered by id the last billid
					// wins: rows b1 then b2 in table T leave {vid: {T: b2}}.
					returnmap.computeIfAbsent(voucherid, key -> new HashMap<String,String>()).put(table, billid);
				}
			} finally {
				// Closing in finally releases each table's result even when reading a row throws.
				if (dataset != null) {
					dataset.close();
				}
			}
		}
		return returnmap;
	}

}
