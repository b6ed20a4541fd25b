/*
 * Handles two events of the archive detail list. Clicking a row's hyperlink reads that archive row
 * and opens a list of the archived entity's records in a new tab, with the batch code and the
 * organization id passed along. setFilter reads the "parentid" custom parameter that
 * ArchiveLogListPlugin sets when it opens this list, and limits the rows to that parent log.
 */
package kd.fi.evp.formplugin.execlog;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 数据归档明细列表界面插件
 */
public class ArchiveDetailListPlugin extends AbstractListPlugin {

    /**
     * 列表超链接事件
     *
     * @param args HyperLinkClickArgs
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // Cancelling suppresses the list's default hyperlink handling, so only the form built
        // below is opened.
        args.setCancel(true);
        // 获取点击列行信息，展开对应归档记录
        BillListHyperLinkClickEvent evt = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        BillList list = (BillList) evt.getSource();
        ListSelectedRow currentRow = evt.getCurrentRow();
        // 查询归档记录信息，将归档批次和组织传递给明细界面
        QFilter qFilter = new QFilter("id", "=", currentRow.getPrimaryKeyValue());
        // The clicked row's primary key finds its archive record in the list's own entity, giving
        // the organization number, archived entity number and name, and batch code.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(list.getBillFormId(), "orgnumber,entitynumber,entityname, batchcode", qFilter.toArray());
        ListShowParameter showParameter = new ListShowParameter();
        // The target form id is the archived entity number plus "_pc", so entity number "abc"
        // opens form "abc_pc".
        showParameter.setBillFormId(dynamicObject.getString("entitynumber") + "_pc");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setShowFilter(false);
        showParameter.setShowQuickFilter(false);
        showParameter.setCaption(dynamicObject.getString("entityname"));
        // The batch code travels as a custom parameter for the opened list to read.
        showParameter.setCustomParam("archivebatchcode", dynamicObject.getString("batchcode"));
        // The archive row stores only the organization number, so the id is looked up in bos_org.
        // An unknown number passes no org, and the batch alone filters the list.
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id", new QFilter("number", "=", dynamicObject.getString("orgnumber")).toArray());
        if (org != null) {
            showParameter.setCustomParam("org", org.getLong("id"));
        }
        getView().showForm(showParameter);
    }

    /**
     * 设置列表数据过滤条件
     *
     * @param e SetFilterEvent
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        List<QFilter> qFilters = e.getQFilters();
        // Without a parentid, as when the toolbar detail button opens this list, no parent filter
        // is added and every detail row passing the other filters is shown.
        if (!paramMap.isEmpty() && paramMap.containsKey("parentid")) {
            qFilters.add(new QFilter("parentid", "=", paramMap.get("parentid")));
        }
    }
}
