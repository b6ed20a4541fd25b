/*
 * Form plugin for source-data edit forms that decides whether save stays visible, records where
 * each record came from, prepares imported rows and blocks attachment uploads for some entities.
 * New records are stamped as hand-entered (ADD) before binding, and imported ones as API after
 * import. After binding, save is hidden unless the origin is ADD, and it is also hidden for pooled
 * records whose entity is not in TABLES. Uploads are cancelled for entities listed in BASENAMES.
 */
package kd.fi.evp.formplugin.base;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.InitImportDataEventArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.evp.common.constant.enums.DataFromType;

public class BaseOriginDataEditPlugin extends AbstractFormPlugin implements UploadListener, BeforeF7SelectListener
{
    /**
     * Entity names whose attachment panel refuses uploads, checked in upload.
     */
    private final static List<String> BASENAMES = Arrays.asList("evp_baseoridata", "evp_digelevoicebase", "evp_fielevoicebase", "evp_trasportbase", "evp_voucher");

    /**
     * Entity names that keep save visible even after the record is put into the pool.
     */
    private final static List<String> TABLES = Arrays.asList("evp_voucher", "evp_bkrs");

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void initImportData(InitImportDataEventArgs e) {
        List<Map<String, Object>> list = e.getSourceDataList();
        // Each import row that carries billid gets that value copied to billno before the base
        // import handling runs; rows without billid are left as they are.
        for (Map<String, Object> map : list) {
            if (map.containsKey("billid"))
                map.put("billno", map.get("billid"));
        }
        super.initImportData(e);
    }

    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
        // Marks the imported record as API-sourced, so afterBindData later hides save for it.
        getModel().setValue("ishandle", DataFromType.API.getValue());
    }

    @Override
    public void registerListener(EventObject e) {
        // Without this registration upload is never called; the form must have a control keyed
        // attachmentpanel.
        AttachmentPanel filePanel = this.getControl("attachmentpanel");
        filePanel.addUploadListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object id = getModel().getValue("id");
        // A null or zero id means an unsaved new record, which is stamped ADD; clearing the
        // changed flag keeps that default from counting as a user edit.
        if (null == id || 0 == (long) id) {
            getModel().setValue("ishandle", DataFromType.ADD.getValue());
            getModel().setDataChanged(false);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object ishandle = getModel().getValue("ishandle");
        // ishandle is read as a string and mapped back to its enum, so it must be non-null here;
        // any origin other than ADD hides save.
        if (DataFromType.ADD != DataFromType.fromValue(ishandle.toString())) {
            // 手开的才允许保存，本地API导入的不允许修改
            this.getView().setVisible(false, "save");
        }
        // This rule is independent of the origin check: a pooled record of, for example,
        // evp_voucher keeps save, while other entities lose it.
        boolean isintopool = (boolean) getModel().getValue("isintopool");
        String entityname = getModel().getDataEntity().getDataEntityType().getName();
        if (isintopool && !TABLES.contains(entityname))
            this.getView().setVisible(false, "save");
    }

    @Override
    public void upload(UploadEvent evt) {
        String entityname = this.getModel().getDataEntity().getDataEntityType().getName();
        // Cancelling the event stops the upload for the listed entities; all other entities fall
        // through to the default handling.
        if (BASENAMES.contains(entityname)) {
            evt.setCancel(true);
            return;
        }
        UploadListener.super.upload(evt);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object src = args.getSource();
        if (src instanceof Save) {
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
    }
}
