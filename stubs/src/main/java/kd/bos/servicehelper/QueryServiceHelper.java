// Stand-in for the host platform: queries over entity property paths, as rows (plain DynamicObjects or a DataSet).
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.SqlQuery;
import kd.bos.stub.SqlStore;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return query(entityName, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        return SqlQuery.select(entityName, selectFields, filters, orderBy, top).toCollection();
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return SqlQuery.select(entityName, selectFields, filters, orderBy, -1).toDataSet();
    }

    public static boolean exists(String entityName, Object pk) {
        if (pk == null) {
            return false;
        }
        return !SqlStore.pks(SqlStore.entity(entityName), new QFilter[] {new QFilter("id", "=", pk)}, null, 1).isEmpty();
    }
}
