/*
 * Handles the archive log list. The "bardetail" toolbar item opens the whole archive detail list.
 * A row hyperlink opens the same detail list restricted to that log: the row's primary key is
 * passed as the "parentid" custom parameter, which ArchiveDetailListPlugin.setFilter turns into a
 * parentid filter. beforeCreateListColumns only delegates to the base class.
 */
package kd.fi.evp.formplugin.execlog;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 数据归档列表界面插件
 */
public class ArchiveLogListPlugin extends AbstractListPlugin {

    /**
     * 注册事件
     *
     * @param e EventObject
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, clicks on "bardetail" would not reach itemClick.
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
            // 查看归档日志明细
            ListShowParameter listShowParam = new ListShowParameter();
            listShowParam.setBillFormId("evp_archivedetail");
            listShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // This fixed filter keeps only rows whose id is not 0; no parentid is passed, so
            // ArchiveDetailListPlugin adds no parent filter.
            listShowParam.getListFilterParameter().getQFilters().add(new QFilter("id", "!=", 0));
            listShowParam.setShowQuickFilter(false);
            this.getView().showForm(listShowParam);
        }
    }

    /**
     * 列表超链接事件
     *
     * @param args HyperLinkClickArgs
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // Cancelling stops the default hyperlink behaviour; the detail list opened below replaces
        // it.
        args.setCancel(true);
        // 获取点击列行信息，展开对应归档记录明细
        BillListHyperLinkClickEvent evt = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        ListSelectedRow currentRow = evt.getCurrentRow();
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId("evp_archivedetail");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setShowFilter(false);
        showParameter.setShowQuickFilter(false);
        showParameter.setCaption(ResManager.loadKDString("归档记录明细", "ArchiveLogListPlugin_0", "fi-evp-formplugin", new Object[0]));
        // The clicked log's primary key becomes the parent filter in the opened detail list, so a
        // log with key 42 shows only details whose parentid is 42.
        showParameter.setCustomParam("parentid", currentRow.getPrimaryKeyValue());
        this.getView().showForm(showParameter);
    }

    /**
     * 列表表头创建前事件
     *
     * @param args BeforeCreateListColumnsArgs
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // No columns are changed here; the base class handles the event unchanged.
        super.beforeCreateListColumns(args);
    }
}
