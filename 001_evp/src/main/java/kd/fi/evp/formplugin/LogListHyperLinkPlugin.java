/*
 * Opens the bill behind a clicked list hyperlink, using the list's bill form id and the clicked
 * row's primary key.
 */
package kd.fi.evp.formplugin;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 列表超链接点击时，以查看状态在新页签打开单据详情
 */
public class LogListHyperLinkPlugin extends AbstractListPlugin {
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        BillListHyperLinkClickEvent evt = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        BillList list = (BillList) evt.getSource();
        ListSelectedRow currentRow = evt.getCurrentRow();
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(list.getBillFormId());
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setPkId(currentRow.getPrimaryKeyValue());
        parameter.setStatus(OperationStatus.VIEW);
        // The clicked field is not checked, so every hyperlink column opens the bill, and
        // args.setCancel is never called on the event.
        getView().showForm(parameter);
    }

}
