/*
 * Edits a voucher-type bill whose "number" names a form and whose fieldentity grid lists fields of
 * that form. Clicking fieldname opens evp_elevoucher_choose as a modal, passing the bill number
 * and the current row index. Its closed callback returns a list of field maps, and those fields
 * replace the current row. Row deletion goes through deleteField instead of the platform's own
 * delete, so rows flagged issyspreset survive. The syncgrpname item rereads the form's runtime
 * metadata and refreshes each row's groupname from the parent control of the matching field.
 */
package kd.fi.evp.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.util.CollectionUtils;

public class EleVoucherTypeEdit extends AbstractBillPlugIn {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("fieldname");
        this.addItemClickListeners(new String[]{"advcontoolbarap", "syncgrpname"});
    }

    /**
     * Every DeleteEntry operation is cancelled once deleteField has run, so the standard row
     * removal never happens and preset rows cannot be deleted by it.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.getSource() instanceof DeleteEntry) {
            deleteField();
            args.setCancel(true);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case "fieldname":
                chooseField();
                break;

            default:
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("syncgrpname".equals(itemKey)) {
            syncFieldGroupName();
        }
    }

    /**
     * A null payload is dropped before the action id is checked, so parseClosedCallBackInfo can
     * always cast its argument to a list.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();

        Object returnData = closedCallBackEvent.getReturnData();
        if (returnData == null) {
            return;
        }
        switch (actionId) {
            case "field_choose_close_call_back":
                parseClosedCallBackInfo(returnData);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the runtime form metadata for the bill number. For each row with a fieldnumber, it
     * finds the first control whose key equals that value and copies the localized name of that
     * control's parent into groupname. Rows with no matching control or parent keep their old
     * group name. An empty number or an empty grid returns before any metadata is read.
     */
    private void syncFieldGroupName() {
        String entityId = (String) getModel().getValue("number");
        if (StringUtils.isEmpty(entityId)) {
            return;
        }
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("fieldentity");
        if (entryEntity.isEmpty()) {
            return;
        }
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityId, MetaCategory.Form), MetaCategory.Form);

        for (DynamicObject row : entryEntity) {
            String fieldKey = row.getString("fieldnumber");
            if (StringUtils.isEmpty(fieldKey)) {
                continue;
            }
            formMeta.getItems().stream().filter(ctl -> ctl.getKey().equals(fieldKey)).findFirst().ifPresent(ctl -> {
                String parentCtlId = ctl.getParentId();
                ControlAp<?> parentCtl = formMeta.getItem(parentCtlId);
                if (parentCtl != null) {
                    row.set("groupname", parentCtl.getName().getLocaleValue());
                }
            });
        }
        getView().updateView("fieldentity");
    }

    /**
     * Removes the selected rows not flagged issyspreset, then refreshes the entry cache and the
     * grid.
     */
    private void deleteField() {
        EntryGrid entryGrid = getControl("fieldentity");
        int[] selectRows = entryGrid.getSelectRows();
        DynamicObjectCollection entity = getModel().getEntryEntity("fieldentity");
        int beginSize = entity.size();

        if (selectRows != null && selectRows.length > 0) {
            // Walks the selection from its end, so removing a row never shifts a selected index
            // still to be visited, provided the selection is in ascending order.
            for (int i = selectRows.length - 1; i >= 0; i--) {
                DynamicObject dynamicRow = entity.get(selectRows[i]);
                if (!dynamicRow.getBoolean("issyspreset")) {
                    entity.remove(selectRows[i]);
                }
            }
        }
        getModel().updateEntryCache(entity);
        getView().updateView("fieldentity");

        // Kept rows make the selection plus the remaining rows exceed the starting size. For
        // example, 5 rows with 2 selected, 1 of them preset, leave 4 rows, and 5 < 2 + 4, so the
        // tip appears. If both are removed, 5 < 2 + 3 is false.
        if (selectRows != null && beginSize < (selectRows.length + entity.size())) {
            getView().showTipNotification(ResManager.loadKDString("预置数据不能被删除。", "EleVoucherTypeEdit_0", "fi-evp-formplugin", new Object[0]), 2000);
        }
    }

    /**
     * The current row index is sent along so that the returned fields come back numbered from that
     * row, and the parent can insert them in its place.
     */
    private void chooseField() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("evp_elevoucher_choose");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        IDataModel model = getModel();
        int index = model.getEntryCurrentRowIndex("fieldentity");

        String number = (String) model.getValue("number");
        // The chooser reads fields from the form with this number, so a blank number only shows a
        // tip and opens nothing.
        if (!StringUtils.isNotBlank(number)) {
            getView().showTipNotification(ResManager.loadKDString("编码不能为空，编码需要要是元数据的标识。", "EleVoucherTypeEdit_1", "fi-evp-formplugin", new Object[0]), 2000);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("billnumber", number);
        map.put("index", index);
        parameter.setCustomParams(map);
        parameter.setCloseCallBack(new CloseCallBack(this, "field_choose_close_call_back"));
        getView().showForm(parameter);
    }

    /**
     * Return data is a list of string maps built by EvpFieldChooseEdit, each with an "index" key.
     * The current row is replaced by the chosen fields, which are inserted at consecutive indices
     * starting where it stood; with no chosen field the current row stays.
     */
    private void parseClosedCallBackInfo(Object returnData) {
        ArrayList<HashMap<String, String>> returnParams = (ArrayList<HashMap<String, String>>) returnData;
        DynamicObjectType entryType = getModel().getEntryEntity("fieldentity").getDynamicObjectType();
        DynamicObjectCollection entryColl = getModel().getEntryEntity("fieldentity");

        // The current row is removed only when the grid has rows and at least one field came back.
        // An empty selection therefore leaves the grid as it was, apart from the refresh.
        if (CollectionUtils.isNotEmpty(entryColl) && !returnParams.isEmpty()) {
            entryColl.remove(getModel().getEntryCurrentRowIndex("fieldentity"));
        }

        for (HashMap<String, String> returnParam : returnParams) {
            DynamicObject entryObj = new DynamicObject(entryType);
            entryObj.set("fieldname", returnParam.get("fieldname"));
            entryObj.set("fieldnumber", returnParam.get("fieldnumber"));
            entryObj.set("fieldtype", returnParam.get("fieldtype"));
            entryObj.set("displayprop", returnParam.get("displayprop"));
            // New rows start visible in both places and are never preset, so deleteField can
            // remove them later.
            entryObj.set("isvisibleorigin", true);
            entryObj.set("isvisibleevp", true);
            entryObj.set("issyspreset", false);
            entryObj.set("groupname", returnParam.get("groupname"));
            // Each map's "index" places its row. For example, with row 2 current and two fields
            // chosen, row 2 is removed, the new rows land at 2 and 3, and the old rows after them
            // move down by one.
            entryColl.add(Integer.parseInt(returnParam.get("index")), entryObj);
        }
        ComboEdit comboEdit = getControl("displayprop");
        comboEdit.setVisible("4", true);
        getModel().updateEntryCache(entryColl);
        getView().updateView("fieldentity");
        
    }
}
