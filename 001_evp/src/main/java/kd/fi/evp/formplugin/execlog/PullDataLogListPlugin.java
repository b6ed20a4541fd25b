/*
 * Builds on LogListHyperLinkPlugin with a "bardetail" toolbar item. The item opens the pull data
 * log detail list in a new tab. When rows are selected, the list is limited to details whose logid
 * matches their primary keys. itemClick calls the base handler first.
 */
package kd.fi.evp.formplugin.execlog;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.fi.evp.formplugin.LogListHyperLinkPlugin;

/**
 * 拉取数据日志界面插件
 */
public class PullDataLogListPlugin extends LogListHyperLinkPlugin {

    /**
     * 注册事件
     *
     * @param e EventObject
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registration is what routes "bardetail" clicks to itemClick.
        this.addItemClickListeners("bardetail");
    }

    /**
     * 界面的点击事件
     *
     * @param evt ItemClickEvent
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("bardetail".equals(itemKey)) {
            //获取已选行数据
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            //已选行主键数据集合
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            // 查看拉取数据明细
            ListShowParameter listShowParam = new ListShowParameter();
            listShowParam.setBillFormId("evp_pulldata_logdetail");
            listShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // An empty selection adds no filter, so every detail row is listed; selecting rows
            // with keys 5 and 9 filters to logid in (5, 9).
            if (primaryKeyValues != null && primaryKeyValues.length > 0) {
                listShowParam.getListFilterParameter().getQFilters().add(new QFilter("logid", "in", primaryKeyValues));
            }
            listShowParam.setShowQuickFilter(false);
            this.getView().showForm(listShowParam);
        }
    }
}
