// Stand-in for the host platform: loads, saves and deletes whole data objects (header, entries, mulbasedata).
package kd.bos.stub;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public final class SqlStore {
    private static final int CHUNK = 500;

    private SqlStore() {
    }

    /** The entity's type; fails for an unknown number. */
    public static MainEntityType entity(String number) {
        MainEntityType type = Meta.entity(number);
        if (type == null) {
            throw new KDException("Entity " + number + " does not exist.");
        }
        return type;
    }

    public static List<Object> pks(MainEntityType type, QFilter[] filters, String orderBy, int top) {
        return new SqlQuery(type).pks(filters, orderBy, top);
    }

    /** Whole objects of the rows that match, in order. */
    public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        MainEntityType type = entity(entity);
        List<DynamicObject> objects = load(type, pks(type, filters, orderBy, -1));
        // A filter on an entry's fields also keeps only the entry rows that match it.
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp && filters != null && filters.length > 0 && !objects.isEmpty()) {
                java.util.Set<Object> keep = new java.util.HashSet<>();
                for (kd.bos.algo.Row row : new SqlQuery(type).select(property.getName() + ".id", filters, null, -1).toDataSet()) {
                    keep.add(row.get(0));
                }
                for (DynamicObject object : objects) {
                    object.getDynamicObjectCollection(property.getName()).removeIf(row -> !keep.contains(row.getPkValue()));
                }
            }
        }
        return objects;
    }

    /** Whole objects of these pks, in the pks' order (missing ones are left out). */
    public static List<DynamicObject> load(MainEntityType type, List<?> pks) {
        List<Object> keys = new ArrayList<>();
        boolean stringKey = "string".equals(type.getPkType());
        for (Object pk : pks) {
            if (!SqlConvert.isEmptyId(pk)) {
                try {
                    keys.add(stringKey ? SqlConvert.toStr(pk) : SqlConvert.toLong(pk));
                } catch (NumberFormatException notAKey) {
                    // no row can have this key
                }
            }
        }
        Map<Object, DynamicObject> objects = readRows(type, "fid", keys);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp || property instanceof MulBasedataProp) {
                loadChildren(property, objects);
            }
        }
        List<DynamicObject> result = new ArrayList<>();
        for (Object key : keys) {
            DynamicObject object = objects.get(key);
            if (object != null) {
                result.add(object);
            }
        }
        return result;
    }

    private static void loadChildren(IDataEntityProperty property, Map<Object, DynamicObject> parents) {
        DynamicObjectType rows = property instanceof EntryProp
                ? ((EntryProp) property).getDynamicCollectionItemPropertyType()
                : ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
        for (DynamicObject parent : parents.values()) {
            parent.set(property, new DynamicObjectCollection(rows, parent));
        }
        if (parents.isEmpty()) {
            return;
        }
        String order = property instanceof EntryProp ? "fseq, fentryid" : "fpkid";
        for (Object[] row : select(rows, "fid", new ArrayList<>(parents.keySet()), order)) {
            DynamicObject child = toObject(rows, row);
            DynamicObject parent = parents.get(row[row.length - 1]);
            if (parent != null) {
                parent.getDynamicObjectCollection(property.getName()).add(child);
            }
        }
    }

    private static Map<Object, DynamicObject> readRows(DynamicObjectType type, String keyColumn, List<Object> keys) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (Object[] row : select(type, keyColumn, keys, null)) {
            objects.put(row[row.length - 1], toObject(type, row));
        }
        return objects;
    }

    /** Columns of a type's own table (simple and basedata properties), in property order. */
    private static List<IDataEntityProperty> columns(DynamicObjectType type) {
        List<IDataEntityProperty> columns = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            if (!(property instanceof EntryProp) && !(property instanceof MulBasedataProp)) {
                columns.add(property);
            }
        }
        return columns;
    }

    /** Rows of the type's table whose keyColumn is one of the keys; each row ends with that key's value. */
    private static List<Object[]> select(DynamicObjectType type, String keyColumn, List<Object> keys, String order) {
        List<Object[]> rows = new ArrayList<>();
        List<IDataEntityProperty> columns = columns(type);
        StringBuilder list = new StringBuilder();
        for (IDataEntityProperty column : columns) {
            list.append(column.getAlias()).append(", ");
        }
        for (int from = 0; from < keys.size(); from += CHUNK) {
            List<Object> chunk = keys.subList(from, Math.min(keys.size(), from + CHUNK));
            StringBuilder sql = new StringBuilder("SELECT ").append(list).append(keyColumn).append(" FROM ")
                    .append(type.getAlias()).append(" WHERE ").append(keyColumn).append(" IN (");
            for (int i = 0; i < chunk.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(')');
            if (order != null) {
                sql.append(" ORDER BY ").append(order);
            }
            rows.addAll(SqlQuery.run(sql.toString(), chunk, columns.size() + 1));
        }
        return rows;
    }

    private static DynamicObject toObject(DynamicObjectType type, Object[] row) {
        DynamicObject object = new DynamicObject(type);
        object.getDataEntityState().setFromDatabase(true);
        List<IDataEntityProperty> columns = columns(type);
        for (int i = 0; i < columns.size(); i++) {
            IDataEntityProperty property = columns.get(i);
            if (property instanceof BasedataProp) {
                object.set(property, SqlQuery.read(SqlQuery.keyProperty((BasedataProp) property), row[i]));
            } else {
                object.set(property, SqlQuery.read((DynamicProperty) property, row[i]));
            }
        }
        return object;
    }

    // ---- save ----

    /** Inserts new objects (giving them ids) and updates existing ones, with their entries and mulbasedata. */
    public static synchronized void save(DynamicObject[] objects) {
        if (objects == null) {
            return;
        }
        for (DynamicObject object : objects) {
            if (object == null) {
                continue;
            }
            if (!(object.getDataEntityType() instanceof MainEntityType)) {
                throw new KDException("Only objects of an entity can be saved: " + object.getDataEntityType());
            }
            MainEntityType type = (MainEntityType) object.getDataEntityType();
            Object pk = object.getPkValue();
            boolean exists = false;
            if (SqlConvert.isEmptyId(pk)) {
                pk = newKey(type);
                object.set("id", pk);
            } else {
                exists = !SqlQuery.run("SELECT fid FROM " + type.getAlias() + " WHERE fid = ?", List.of(pk), 1).isEmpty();
            }
            writeRow(type, "fid", object, null, exists);
            object.getDataEntityState().setFromDatabase(true);
            for (IDataEntityProperty property : type.getProperties()) {
                if (property instanceof EntryProp || property instanceof MulBasedataProp) {
                    saveChildren(property, object, pk);
                }
            }
        }
    }

    private static Object newKey(MainEntityType type) {
        return "string".equals(type.getPkType()) ? (Object) Uuid16.create().toString() : (Object) Db.newId();
    }

    private static void saveChildren(IDataEntityProperty property, DynamicObject parent, Object parentKey) {
        DynamicObjectType rows = property instanceof EntryProp
                ? ((EntryProp) property).getDynamicCollectionItemPropertyType()
                : ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
        update("DELETE FROM " + rows.getAlias() + " WHERE fid = ?", List.of(parentKey));
        DynamicObjectCollection children = parent.getDynamicObjectCollection(property.getName());
        int seq = 0;
        for (DynamicObject child : children) {
            seq++;
            if (SqlConvert.isEmptyId(child.getPkValue())) {
                child.set("id", Db.newId());
            }
            if (property instanceof EntryProp) {
                if (child.getInt("seq") <= 0) {
                    child.set("seq", seq);
                }
            }
            writeRow(rows, rows.getPrimaryKey().getAlias(), child, parentKey, false);
        }
    }

    private static void writeRow(DynamicObjectType type, String keyColumn, DynamicObject object, Object parentKey, boolean exists) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (IDataEntityProperty property : columns(type)) {
            if (property == type.getPrimaryKey()) {
                continue;
            }
            names.add(property.getAlias());
            if (property instanceof BasedataProp) {
                Object id = object.get(property.getName() + "_id");
                values.add(SqlConvert.isEmptyId(id) && id instanceof String ? null : id);
            } else {
                values.add(SqlQuery.toColumn(property, object.get(property)));
            }
        }
        if (parentKey != null) {
            names.add("fid");
            values.add(parentKey);
        }
        Object key = object.getPkValue();
        StringBuilder sql = new StringBuilder();
        if (exists) {
            sql.append("UPDATE ").append(type.getAlias()).append(" SET ");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
            }
            sql.append(" WHERE ").append(keyColumn).append(" = ?");
        } else {
            sql.append("INSERT INTO ").append(type.getAlias()).append(" (").append(keyColumn);
            for (String name : names) {
                sql.append(", ").append(name);
            }
            sql.append(") VALUES (?");
            for (int i = 0; i < names.size(); i++) {
                sql.append(", ?");
            }
            sql.append(')');
            values.add(0, key);
        }
        if (exists) {
            values.add(key);
        }
        update(sql.toString(), values);
    }

    // ---- delete ----

    /** Deletes these objects with their entries and mulbasedata; returns how many headers were deleted. */
    public static synchronized int delete(MainEntityType type, Collection<?> pks) {
        int count = 0;
        for (Object pk : pks) {
            if (SqlConvert.isEmptyId(pk)) {
                continue;
            }
            Object key = "string".equals(type.getPkType()) ? SqlConvert.toStr(pk) : SqlConvert.toLong(pk);
            for (IDataEntityProperty property : type.getProperties()) {
                if (property instanceof EntryProp) {
                    update("DELETE FROM " + ((EntryProp) property).getDynamicCollectionItemPropertyType().getAlias()
                            + " WHERE fid = ?", List.of(key));
                } else if (property instanceof MulBasedataProp) {
                    update("DELETE FROM " + ((MulBasedataProp) property).getDynamicCollectionItemPropertyType().getAlias()
                            + " WHERE fid = ?", List.of(key));
                }
            }
            count += update("DELETE FROM " + type.getAlias() + " WHERE fid = ?", List.of(key));
        }
        return count;
    }

    static int update(String sql, List<Object> params) {
        try (PreparedStatement statement = Db.conn().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, SqlQuery.jdbc(params.get(i)));
            }
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new KDException("Update failed: " + e.getMessage() + "\nSQL: " + sql + "\nparams: " + params, e);
        }
    }
}
