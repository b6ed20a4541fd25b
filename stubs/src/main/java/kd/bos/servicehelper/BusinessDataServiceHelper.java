// Stand-in for the host platform: loads whole data objects (with entries, basedata and mulbasedata) from the database.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.SqlStore;

/**
 * Each loader here reads the database afresh and ignores selectProperties, so whole objects come
 * back. The platform's load methods fill only the selected properties, and its FromCache methods
 * may serve cached objects.
 */
public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return SqlStore.load(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return SqlStore.load((MainEntityType) type, pks == null ? Collections.emptyList() : Arrays.asList(pks))
                .toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : SqlStore.load(entityName, filters, null)) {
            map.put(row.getPkValue(), row);
        }
        return map;
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        List<DynamicObject> rows = SqlStore.load(SqlStore.entity(entityName), Collections.singletonList(pk));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return first(SqlStore.load(entityName, filters, null));
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return first(SqlStore.load(entityName, filters, null));
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadSingle(entityName, selectProperties, filters);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return loadSingle(entityName, filters);
    }

    private static DynamicObject first(List<DynamicObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
