// Stand-in for the host platform: the list control of a list form (its bill form, selection, focus row).
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {
    public String getBillFormId() {
        return view.getFormShowParameter().getFormId();
    }

    public ListSelectedRowCollection getSelectedRows() {
        return view.getSelectedRows();
    }

    public Object getFocusRowPkId() {
        return view.getFocusRowPkId();
    }

    public void clearSelection() {
        view.clearSelection();
    }
}
