// Stand-in for the host platform: the runtime's data model of a form over one DynamicObject (values, entries, change events).
package kd.bos.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class Model implements IBillModel {
    private final View view;
    private final MainEntityType type;
    private DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean dataChanged;
    private boolean silent;

    public Model(View view, MainEntityType type) {
        this.view = view;
        this.type = type;
        this.data = new DynamicObject(type);
    }

    /** Runtime: a new, empty object. */
    public void createNewData() {
        setDataEntity(new DynamicObject(type));
    }

    /** Runtime: the stored object of that pk. */
    public void load(Object pk) {
        DynamicObject loaded = BusinessDataServiceHelper.loadSingle(pk, type.getName());
        if (loaded == null) {
            throw new KDBizException("no " + type.getName() + " with id " + pk);
        }
        setDataEntity(loaded);
    }

    public void setDataEntity(DynamicObject data) {
        this.data = data;
        currentRows.clear();
        dataChanged = false;
    }

    /** Runtime: no change events while importing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The includeEntry flag is ignored here: this stub always returns the object it holds,
     * unchanged. On the platform, passing true makes the model load any entry rows it has not yet
     * loaded, so the returned object carries all of them.
     */
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    /** The entry holding that field, or null for a header field. */
    public EntryProp entryOf(String key) {
        if (type.getProperty(key) != null) {
            return null;
        }
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp
                    && ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(key) != null) {
                return (EntryProp) property;
            }
        }
        return null;
    }

    public IDataEntityProperty getProperty(String key) {
        EntryProp entry = entryOf(key);
        return entry == null ? type.getProperty(key) : entry.getDynamicCollectionItemPropertyType().getProperty(key);
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        int size = getEntryEntity(entryKey).size();
        int row = currentRows.getOrDefault(entryKey, 0);
        return Math.max(0, Math.min(row, size - 1));
    }

    /** Runtime: the console's `row`. */
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        int size = getEntryEntity(entryKey).size();
        if (row < 0 || row >= size) {
            throw new KDBizException("entry " + entryKey + " has no row " + row);
        }
        currentRows.put(entryKey, row);
    }

    public void updateEntryCache(DynamicObjectCollection entry) {
        for (int i = 0; i < entry.size(); i++) {
            DynamicObjectType rowType = entry.get(i).getDataEntityType();
            if (rowType != null && rowType.getProperty("seq") != null) {
                entry.get(i).set("seq", i + 1);
            }
        }
    }

    public Object getValue(String key) {
        EntryProp entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = getEntryEntity(entry.getName());
        return rows.isEmpty() ? null : rows.get(getEntryCurrentRowIndex(entry.getName())).get(key);
    }

    public Object getValue(String key, int row) {
        EntryProp entry = entryOf(key);
        return entry == null ? data.get(key) : getEntryEntity(entry.getName()).get(row).get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    public void setValue(String key, Object value, int row) {
        EntryProp entry = entryOf(key);
        DynamicObject target = data;
        if (entry != null) {
            DynamicObjectCollection rows = getEntryEntity(entry.getName());
            row = row < 0 ? getEntryCurrentRowIndex(entry.getName()) : row;
            if (row >= rows.size()) {
                throw new KDBizException("entry " + entry.getName() + " has no row " + row);
            }
            target = rows.get(row);
        }
        IDataEntityProperty property = target.getDataEntityType().getProperty(key);
        if (property == null) {
            throw new KDBizException("no field " + key + " on " + type.getName());
        }
        Object old = target.get(key);
        target.set(key, convert(property, value, target));
        Object now = target.get(key);
        if (!same(old, now)) {
            dataChanged = true;
            if (!silent) {
                view.firePropertyChanged(new PropertyChangedArgs(property,
                        new ChangeData[] {new ChangeData(entry == null ? 0 : row, old, now)}));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(this) ? (T) this : null;
    }

    public void setPKValue(Object pk) {
        data.set("id", pk);
    }

    private Object convert(IDataEntityProperty property, Object value, DynamicObject owner) {
        if (property instanceof BasedataProp) {
            return basedata(((BasedataProp) property).getBaseEntityId(), value);
        }
        if (property instanceof MulBasedataProp) {
            MulBasedataProp multi = (MulBasedataProp) property;
            DynamicObjectType rowType = multi.getDynamicCollectionItemPropertyType();
            DynamicObjectCollection rows = new DynamicObjectCollection(rowType, owner);
            for (Object id : ids(value)) {
                DynamicObject object = basedata(multi.getBaseEntityId(), id);
                if (object != null) {
                    DynamicObject row = new DynamicObject(rowType);
                    row.set("fbasedataid", object);
                    rows.add(row);
                }
            }
            return rows;
        }
        if (property instanceof EntryProp || value == null || !(property instanceof DynamicProperty)) {
            return value;
        }
        Class<?> javaType = ((DynamicProperty) property).getPropertyType();
        if (javaType == String.class) {
            return SqlConvert.toStr(value);
        } else if (javaType == Long.class) {
            return SqlConvert.toLong(value);
        } else if (javaType == Integer.class) {
            return SqlConvert.toInt(value);
        } else if (javaType == BigDecimal.class) {
            return SqlConvert.toDecimal(value);
        } else if (javaType == Boolean.class) {
            return SqlConvert.toBool(value);
        } else if (javaType == java.util.Date.class) {
            return SqlConvert.toDate(value);
        }
        return value;
    }

    /** The referenced object of an id (or the object itself); null for an empty or unknown id. */
    private DynamicObject basedata(String entity, Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            return object.getDataEntityType() != null && object.getDataEntityType().getProperty("fbasedataid") != null
                    ? object.getDynamicObject("fbasedataid") : object;
        }
        if (SqlConvert.isEmptyId(value)) {
            return null;
        }
        MainEntityType refType = Meta.entity(entity);
        boolean stringKey = refType != null && "string".equals(refType.getPkType());
        Object id = stringKey ? SqlConvert.toStr(value).trim() : SqlConvert.toLong(value);
        if (!stringKey && (Long) id == 0L) {
            return null;
        }
        DynamicObject object = BusinessDataServiceHelper.loadSingle(id, entity);
        if (object == null) {
            view.print("no " + entity + " with id " + id);
        }
        return object;
    }

    private static List<Object> ids(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value instanceof String) {
            List<Object> ids = new ArrayList<>();
            for (String part : ((String) value).split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(part.trim());
                }
            }
            return ids;
        }
        if (value instanceof Object[]) {
            return new ArrayList<>(Arrays.asList((Object[]) value));
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        List<Object> one = new ArrayList<>();
        one.add(value);
        return one;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject || b instanceof DynamicObject) {
            return a instanceof DynamicObject && b instanceof DynamicObject
                    && Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof DynamicObjectCollection && b instanceof DynamicObjectCollection) {
            return a == b || refIds((DynamicObjectCollection) a).equals(refIds((DynamicObjectCollection) b));
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    /** The referenced ids of mulbasedata rows (or the pks of other rows). */
    static List<Object> refIds(DynamicObjectCollection rows) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : rows) {
            boolean multi = row.getDataEntityType() != null && row.getDataEntityType().getProperty("fbasedataid") != null;
            ids.add(multi ? row.get("fbasedataid_id") : row.getPkValue());
        }
        return ids;
    }
}
