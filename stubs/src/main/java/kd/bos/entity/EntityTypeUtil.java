// Stand-in for the host platform: the filter columns of an entity (for a filter grid).
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;

public class EntityTypeUtil {
    /**
     * One map per header property with a caption: "fieldName" (the property), "caption", "fieldType"
     * (text, integer, long, decimal, boolean, datetime, combo, basedata), "refEntity" for basedata.
     */
    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            String caption = property.getDisplayName() == null ? null : property.getDisplayName().getLocaleValue();
            if (caption == null || caption.trim().isEmpty() || property instanceof EntryProp || property instanceof MulBasedataProp) {
                continue;
            }
            Map<String, Object> column = new LinkedHashMap<>();
            column.put("fieldName", property.getName());
            column.put("caption", caption);
            column.put("fieldType", fieldType(property));
            if (property instanceof BasedataProp) {
                column.put("refEntity", ((BasedataProp) property).getBaseEntityId());
            }
            columns.add(column);
        }
        return columns;
    }

    private static String fieldType(IDataEntityProperty property) {
        if (property instanceof BasedataProp) {
            return "basedata";
        }
        if (property instanceof ComboProp) {
            return "combo";
        }
        if (property instanceof BooleanProp) {
            return "boolean";
        }
        if (property instanceof DateTimeProp) {
            return "datetime";
        }
        if (property instanceof DecimalProp) {
            return "decimal";
        }
        if (property instanceof LongProp) {
            return "long";
        }
        if (property instanceof IntegerProp) {
            return "integer";
        }
        return "text";
    }
}
