/*
 * Fills the chooser grid with the fields of the form named by the caller's "billnumber" parameter
 * and sends the selected ones back. On creation it builds entryentity from the metadata of every
 * entity of that form, the header and the entries alike. Each field is tagged with a type code, a
 * display property for basedata fields, and the name of its parent control in the form layout.
 * Pressing btnok turns the selected rows into string maps whose "index" values count up from the
 * caller's "index" parameter, returns that list to the parent view and closes.
 */
package kd.fi.evp.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.fi.evp.common.constant.DisplayProp;

public class EvpFieldChooseEdit extends AbstractBillPlugIn {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(new String[]{"btnok"});
    }

    /**
     * Without custom parameters there is no bill number to read, so the view closes instead of
     * showing an empty grid.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        FormShowParameter showParameter = getView().getFormShowParameter();
        Map<String, Object> customParams = showParameter.getCustomParams();
        if (customParams == null) {
            getView().close();
            return;
        }
        String billNumber = (String) customParams.get("billnumber");
        initEntryEntity(billNumber);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if ("btnok".equals(key)) {
            returnDataToParent();
        }
    }

    private void initEntryEntity(String billNumber) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billNumber);
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(billNumber, MetaCategory.Form), MetaCategory.Form);
        Map<String, EntityType> allEntities = dataEntityType.getAllEntities();

        DynamicObjectType entryType = getModel().getEntryEntity("entryentity").getDynamicObjectType();
        DynamicObjectCollection entryColl = getModel().getEntryEntity("entryentity");
        // The grid is cleared first so it holds only the fields of billNumber.
        entryColl.clear();

        for (EntityType entityType : allEntities.values()) {
            for (IDataEntityProperty property : entityType.getProperties()) {
                // Long and entry properties are skipped, as are properties with a blank name or a
                // blank Chinese display name.
                if ((property instanceof LongProp) || (property instanceof EntryProp)) {
                    continue;
                }

                DynamicObject entryObj = new DynamicObject(entryType);

                String number = property.getName();
                String localeValue = property.getDisplayName().getLocaleValue_zh_CN();
                if (StringUtils.isBlank(localeValue) || StringUtils.isBlank(number)) {
                    continue;
                }

                entryObj.set("number", number);
                entryObj.set("name", localeValue);

                // The first matching branch sets the code. Basedata is 3, with its display
                // property mapped through DisplayProp, amount is 2, boolean is 4, date-time is 5,
                // and anything else is 1.
                if (property instanceof BasedataProp) {
                    String displayProp = ((BasedataProp) property).getDisplayProp();
                    entryObj.set("showtype", DisplayProp.getDisplayProp(displayProp));
                    entryObj.set("type", 3);
                } else if (property instanceof AmountProp) {
                    entryObj.set("type", 2);
                } else if (property instanceof BooleanProp) {
                    entryObj.set("type", 4);
                } else if (property instanceof DateTimeProp) {
                    entryObj.set("type", 5);
                } else {
                    entryObj.set("type", 1);
                }
                // The group name is the localized name of the parent of the first control whose
                // key equals the property name; it stays unset when there is no such control or
                // parent.
                formMeta.getItems().stream().filter(ctl -> ctl.getKey().equals(number)).findFirst().ifPresent(ctl -> {
                    String parentCtlId = ctl.getParentId();
                    ControlAp<?> parentCtl = formMeta.getItem(parentCtlId);
                    if (parentCtl != null) {
                        entryObj.set("groupname", parentCtl.getName().getLocaleValue());
                    }
                });
                entryColl.add(entryObj);
            }
        }

        getModel().updateEntryCache(entryColl);
        getView().updateView("entryentity");
    }

    public void returnDataToParent() {
        ArrayList<Map<String, String>> para = new ArrayList<>();

        IFormView view = getView();
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
        // The cast expects the Integer that the caller put into the parameters.
        int index = (Integer) customParams.get("index");

        EntryGrid entryGrid = getControl("entryentity");
        int[] selectRows = entryGrid.getSelectRows();
        DynamicObjectCollection entity = getModel().getEntryEntity("entryentity");

        if (selectRows != null && selectRows.length > 0) {
            for (int selectRow : selectRows) {
                DynamicObject dynamicRow = entity.get(selectRow);
                Map<String, String> rowInfo = new HashMap<>(10);
                // The index is post-incremented. A caller index of 2 with three selected rows
                // yields "2", "3" and "4", the positions the parent inserts into.
                rowInfo.put("index", String.valueOf(index++));
                rowInfo.put("fieldname", dynamicRow.getString("name"));
                rowInfo.put("fieldnumber", dynamicRow.getString("number"));
                rowInfo.put("fieldtype", dynamicRow.getString("type"));
                rowInfo.put("displayprop", dynamicRow.getString("showtype"));
                rowInfo.put("groupname", dynamicRow.getString("groupname"));
                para.add(rowInfo);
            }
        }

        // When nothing is selected, an empty list is still returned, and the parent then leaves
        // its grid unchanged.
        view.returnDataToParent(para);
        view.close();
    }
}
