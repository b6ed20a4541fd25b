/*
 * Edit plugin for forms that reference a voucher through org, book type, period type and period
 * fields, whose linkage is handled by OrgBookFillService. setView creates the service before
 * registerListener and beforeBindData use it. On load, a stored voucherid (the voucher's billid)
 * fills those fields and the voucher picker; without one, the service fills defaults. Picking or
 * clearing a voucher writes its billid and number back into voucherid and voucherno.
 */
package kd.fi.evp.formplugin.base;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.evp.formplugin.OrgBookFillService;

public class BaseOriginRefVoucherEditPlugin extends AbstractFormPlugin {
    private static final String KEY_ORG = "org";

    private static final String KEY_BOOK_TYPE = "qbookstype";

    private static final String KEY_PERIOD_TYPE = "qperiodtype";

    private static final String KEY_PERIOD = "qperiod";

    private static final String KEY_VOUCHER = "qvoucher";

    // bookstype\periodtype\period 联动算法服务
    private OrgBookFillService periodFillService;

    @Override
    public void setView(IFormView formView) {
        super.setView(formView);
        // A new service is built for each view, with the four field keys telling it which fields
        // to link.
        periodFillService = new OrgBookFillService(KEY_ORG, KEY_BOOK_TYPE, KEY_PERIOD_TYPE, KEY_PERIOD);
        periodFillService.init(formView);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        periodFillService.registerPeriodSelectListener();
        BasedataEdit voucherEdit = this.getControl(KEY_VOUCHER);
        // Voucher F7 offers only undeleted vouchers; the org, book type and period narrow it only
        // when filled.
        voucherEdit.addBeforeF7SelectListener(evt -> {
            // Each filter compares the voucher's field with the picked record's id, so only
            // undeleted vouchers from the selected org, book type and period are offered.
            DynamicObject org = (DynamicObject) this.getModel().getValue(KEY_ORG);
            evt.getCustomQFilters().add(new QFilter("isdelete", "=", false));
            if (org != null) {
                evt.getCustomQFilters().add(new QFilter("org", "=", org.getLong("id")));
            }
            DynamicObject bookType = (DynamicObject) this.getModel().getValue(KEY_BOOK_TYPE);
            if (bookType != null) {
                evt.getCustomQFilters().add(new QFilter("booktype", "=", bookType.getLong("id")));
            }
            DynamicObject period = (DynamicObject) this.getModel().getValue(KEY_PERIOD);
            if (period != null) {
                evt.getCustomQFilters().add(new QFilter("period", "=", period.getLong("id")));
            }
        });
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String entityId = this.getView().getEntityId();
        // 如果是凭证页面不进行操作
        if("evp_voucher".equals(entityId) || "evp_bkrs".equals(entityId)) {
            return;
        }
        // voucherid stores the voucher's billid, not its primary key, so the lookup matches billid
        // among undeleted vouchers.
        String voucherid = (String) this.getModel().getValue("voucherid");
        if (StringUtils.isNotEmpty(voucherid)) {
            // 构建查询条件
            QFilter qFilter = new QFilter("billid", "=", voucherid).and(new QFilter("isdelete", "=", "0"));
            // 加载所有属性
            DynamicObject evpVoucher = BusinessDataServiceHelper.loadSingle("evp_voucher", qFilter.toArray());
            // 账簿类型自动填充
            if (evpVoucher != null) {
                DynamicObject bookType = evpVoucher.getDynamicObject("booktype");
                DynamicObject period = evpVoucher.getDynamicObject("period");
                // The period type is taken from the voucher's period and written before the
                // period, so the voucher's own period is written last; a voucher without a period
                // leaves the period type unchanged.
                if (period != null) {
                    DynamicObject periodType = period.getDynamicObject("periodtype");
                    this.getModel().setValue(KEY_PERIOD_TYPE, periodType);
                }
                this.getModel().setValue(KEY_BOOK_TYPE, bookType);
                this.getModel().setValue(KEY_PERIOD, period);
                // The picker is set by primary key, while voucherid keeps the billid.
                this.getModel().setValue(KEY_VOUCHER, evpVoucher.getLong("id"));
            }
        } else {
            // 查询默认值 账簿类型 、 凭证期间
            periodFillService.setDefaultVal();
        }
        // Filling these fields on load must not mark the form as edited.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Only the first entry of the change set is read.
        ChangeData changeData = e.getChangeSet()[0];
        if (key.equals(KEY_VOUCHER)) {
            // changeData 是 DynamicObject对象
            if (changeData.getNewValue() == null) {
                this.getModel().setValue("voucherid", null);
                this.getModel().setValue("voucherno", null);
            } else {
                DynamicObject evpVoucher = (DynamicObject) changeData.getNewValue();
                this.getModel().setValue("voucherid", evpVoucher.getString("billid"));
                this.getModel().setValue("voucherno", evpVoucher.getString("voucherno"));
            }
        // 期间类型变化时联动会计期间
        } else if (key.equals(KEY_PERIOD_TYPE)) {
            // Period-type changes are passed to the service, which handles the period linkage.
            periodFillService.propertyChanged(key, changeData.getNewValue());
        }
    }
}
