/*
 * List plugin for source-data lists that reloads after pool, archive and delete operations and
 * routes hyperlink clicks to the right form. When the list is opened with an archivebatchcode
 * custom parameter, setFilter limits rows to that batch and the org filter defaults to the passed
 * org. The page-cache key IS_FIRST separates the first filter-container init from later ones, and
 * later inits clear the custom parameters, which also stops setFilter from adding the batch
 * filter. Rows come from ChangeBillTypeDataProvider, which shows bill type names instead of codes.
 */
package kd.fi.evp.formplugin.base;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.KDException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseOriginDataListPlugin extends AbstractListPlugin {
    /**
     * Page-cache key that is blank on the first filter init and holds "false" afterwards.
     */
    private static final String IS_FIRST = "isFirst";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs)
    {
        super.afterDoOperation(afterDoOperationEventArgs);
        AbstractOperate op = (AbstractOperate) afterDoOperationEventArgs.getSource();
        String key = op.getOperateKey();
        // These operations can change or remove the selected rows, so the selection is cleared and
        // the list reloaded; any other operation leaves the view as it is.
        if ("softdelete".equals(key) || "evpintopool".equals(key) || "evpoutpool".equals(key)
                || "evpreversearchive".equals(key) || "evparchive".equals(key)) {
            IListView view = (IListView) getView();
            view.getSelectedRows().clear();
            view.refresh();
        }
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
        List<FilterColumn> listFilterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();

        Iterator<FilterColumn> filterColumns = listFilterColumns.iterator();

        // 判断是否是第一次加载页面
        if (StringUtils.isBlank(getPageCache().get(IS_FIRST))) {
                // The cast assumes every common filter column is a CommonFilterColumn.
                CommonFilterColumn commFilter;
                while (filterColumns.hasNext()) {
                    commFilter = (CommonFilterColumn) filterColumns.next();
                    String fieldName = commFilter.getFieldName();
                    switch (fieldName) {
                        case "org.name":
                        // The org default applies only when both archivebatchcode and a non-null
                        // org were passed in.
                        if (!paramMap.isEmpty() && paramMap.containsKey("archivebatchcode") && paramMap.get("org") != null) {
                            // The org filter defaults to the archive row's org when it is known.
                            commFilter.setDefaultValue(paramMap.get("org").toString());
                        }
                    }
                }
        } else {
            // 清空params参数
            formShowParameter.getCustomParams().clear();
        }

        // 标注已被调用过
        if(getPageCache().get(IS_FIRST) == null) {
            // Written only once, so every later call takes the branch that clears the parameters.
            getPageCache().put(IS_FIRST, "false");
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // The default hyperlink action is cancelled because this method opens the target form
        // itself.
        args.setCancel(true);
        String hyperLinkName = args.getHyperLinkClickEvent().getFieldName();
        // 获取单据id
        ListSelectedRow currentRow = ((ListView)this.getView()).getCurrentSelectedRowInfo();
        Object pkObject = currentRow.getPrimaryKeyValue();
        QFilter qFilter = new QFilter("id", "=", pkObject);
        // The bill form id minus its last three characters is used as the entity name in the
        // queries below.
        String entity = ((BillList) args.getHyperLinkClickEvent().getSource()).getBillFormId();
        // 传参
        BaseShowParameter parameter = new BaseShowParameter();
        switch (hyperLinkName) {
            // 兼容不同类型的业务单据跳转凭证
            case "voucherno":
            case "voucherid":
                // For any list other than the voucher list, the row's voucherid is matched against
                // billid of an undeleted evp_voucher, which opens read-only; if none matches, the
                // click does nothing. The voucher list opens its own row for editing.
                if (!"evp_voucher".equals(
                        entity.substring(0, entity.length() - 3))) {
                    DynamicObject dynamicObject = QueryServiceHelper.queryOne(entity.substring(0, entity.length() - 3), "voucherid", qFilter.toArray());
                    QFilter vQfilter = new QFilter("billid", "=", dynamicObject.get("voucherid"));
                    vQfilter.and(new QFilter("isdelete", "=", "0"));
                    DynamicObject dyn = QueryServiceHelper.queryOne("evp_voucher", "id", vQfilter.toArray());
                    if (dyn != null) {
                        parameter.setPkId(dyn.get("id"));
                        parameter.setFormId("evp_voucher");
                        parameter.setStatus(OperationStatus.VIEW);
                    } else {
                        return;
                    }
                } else {
                    parameter.setPkId(pkObject);
                    parameter.setFormId(entity);
                    parameter.setStatus(OperationStatus.EDIT);
                }
                break;
            case "directbillno":
                // directbilltype holds the source entity number, directbillid its primary key and
                // directbillno its bill number.
                DynamicObject dynamicObject = QueryServiceHelper.queryOne(entity.substring(0, entity.length() - 3), "directbilltype, directbillno, directbillid", qFilter.toArray());
                // 单据类型
                String billtype = dynamicObject.getString("directbilltype");
                // 单据id
                Long directbillid = dynamicObject.getLong("directbillid");
                try {
                    // 获取对应的实体类类型
                    MainEntityType srcEntityType = EntityMetadataCache.getDataEntityType(billtype);
                    // A non-zero id opens the source bill directly; a zero id falls back to a
                    // lookup by bill number through the entity's bill-number field, and no match
                    // opens nothing.
                    if(!directbillid.equals(0L)) {
                        // 传参
                        parameter.setPkId(directbillid);
                        parameter.setFormId(billtype);
                        parameter.setStatus(OperationStatus.EDIT);
                    } else {
                        if (srcEntityType == null) {
                            break;
                        }
                        // 获取编码属性名
                        String fieldName = ((BillEntityType) srcEntityType).getBillNo();
                        // 根据单据编号查找
                        DynamicObject bill = QueryServiceHelper.queryOne(billtype, "id", new QFilter(fieldName, "=", dynamicObject.getString("directbillno")).toArray());
                        if (bill != null) {
                            // 传参
                            parameter.setPkId(bill.getLong("id"));
                            parameter.setFormId(billtype);
                            parameter.setStatus(OperationStatus.EDIT);
                        } else {
                            return;
                        }
                    }
                } catch (KDException exp) {
                    // An unknown bill type makes the metadata lookup throw KDException; the user
                    // then sees the type in an error notice and no form opens.
                    String message = String.format(ResManager.loadKDString("关联单据类型：%s 不存在。",
                            "BaseOriginDataListPlugin_0", "fi-evp-formplugin", new Object[0]), billtype);
                    this.getView().showErrorNotification(message);
                    return;
                }
                break;
            default:
                // Any other link opens the clicked row itself for editing.
                parameter.setPkId(pkObject);
                parameter.setFormId(entity);
                parameter.setStatus(OperationStatus.EDIT);
                break;
        }
        // The target opens in a new main tab under the same parent form as the list.
        parameter.setParentFormId(getView().getFormShowParameter().getParentFormId());
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        getView().showForm(parameter);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        List<QFilter> qFilters = e.getQFilters();
        // The batch filter lasts only while the custom parameters survive, since later
        // filter-container inits clear them.
        if (!paramMap.isEmpty() && paramMap.containsKey("archivebatchcode")) {
            qFilters.add(new QFilter("archivebatchcode", "=", paramMap.get("archivebatchcode")));
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // The swapped provider turns each directbilltype code into its entity display name.
        args.setListDataProvider(new ChangeBillTypeDataProvider());
    }

}
