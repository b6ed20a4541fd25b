// Stand-in for the host platform: a data object, a map of property values typed by a DynamicObjectType.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.SqlConvert;

/**
 * Keeps values in a map whose names ignore case. A basedata property set by id is held in refIds
 * and loaded through BusinessDataServiceHelper.loadSingle on first read; "name_id" reads or sets
 * that id without loading it. Entry and multi-basedata collections are created empty on first
 * read. An unset Long, Integer, BigDecimal or Boolean property reads as zero or false. set
 * converts values of dynamic properties through SqlConvert and keeps the value as given when the
 * conversion throws. Dotted names read through a referenced object. An unknown name throws
 * KDException when the object has a type; an object without a type acts as a plain map, and get
 * returns null for a name it lacks.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Basedata properties set by id only: loaded on first read. */
    private final Map<String, Object> refIds = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private DynamicObject parent;
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type == null ? null : type.getPrimaryKey();
        return pk == null ? values.get("id") : get(pk.getName());
    }

    public Object get(String name) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        if (property != null) {
            return get(property);
        }
        if (values.containsKey(name)) {
            return values.get(name);
        }
        if (name.endsWith("_id")) {
            BasedataProp ref = basedata(name.substring(0, name.length() - 3));
            if (ref != null) {
                return refId(ref);
            }
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        if (type != null) {
            throw new KDException("No property " + name + " on " + type.getName());
        }
        return null;
    }

    public Object get(IDataEntityProperty property) {
        String name = property.getName();
        if (property instanceof BasedataProp) {
            Object value = values.get(name);
            if (value == null && refIds.containsKey(name)) {
                value = BusinessDataServiceHelper.loadSingle(refIds.get(name), ((BasedataProp) property).getBaseEntityId());
                if (value != null) {
                    values.put(name, value);
                    refIds.remove(name);
                }
            }
            return value;
        }
        if (property instanceof EntryProp || property instanceof MulBasedataProp) {
            Object value = values.get(name);
            if (value == null) {
                DynamicObjectType itemType = property instanceof EntryProp
                        ? ((EntryProp) property).getDynamicCollectionItemPropertyType()
                        : ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
                value = new DynamicObjectCollection(itemType, this);
                values.put(name, value);
            }
            return value;
        }
        Object value = values.get(name);
        if (value == null && property instanceof DynamicProperty) {
            Class<?> javaType = ((DynamicProperty) property).getPropertyType();
            if (javaType == Long.class) {
                return 0L;
            }
            if (javaType == Integer.class) {
                return 0;
            }
            if (javaType == BigDecimal.class) {
                return BigDecimal.ZERO;
            }
            if (javaType == Boolean.class) {
                return Boolean.FALSE;
            }
        }
        return value;
    }

    public void set(String name, Object value) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        if (property == null && name.endsWith("_id")) {
            BasedataProp ref = basedata(name.substring(0, name.length() - 3));
            if (ref != null) {
                setRef(ref, value);
                return;
            }
        }
        if (property == null) {
            if (type != null) {
                throw new KDException("No property " + name + " on " + type.getName());
            }
            values.put(name, value);
            return;
        }
        set(property, value);
    }

    public void set(IDataEntityProperty property, Object value) {
        if (property instanceof BasedataProp) {
            setRef((BasedataProp) property, value);
            return;
        }
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) value) {
                row.setParent(this);
            }
        } else if (property instanceof DynamicProperty && value != null) {
            try {
                value = SqlConvert.to(((DynamicProperty) property).getPropertyType(), value);
            } catch (RuntimeException notConvertible) {
                // kept as given
            }
        }
        values.put(property.getName(), value);
    }

    private void setRef(BasedataProp property, Object value) {
        String name = property.getName();
        values.remove(name);
        refIds.remove(name);
        if (value instanceof DynamicObject) {
            values.put(name, value);
        } else if (!SqlConvert.isEmptyId(value)) {
            MainEntityType refType = property.getComplexType();
            boolean stringKey = refType != null && "string".equals(refType.getPkType());
            refIds.put(name, stringKey ? SqlConvert.toStr(value) : SqlConvert.toLong(value));
        }
    }

    private BasedataProp basedata(String name) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        return property instanceof BasedataProp ? (BasedataProp) property : null;
    }

    /** The id of a basedata property without loading it: 0 (or "" for string keys) when empty. */
    private Object refId(BasedataProp property) {
        Object value = values.get(property.getName());
        Object id = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : refIds.get(property.getName());
        if (id != null) {
            return id;
        }
        MainEntityType refType = property.getComplexType();
        return refType != null && "string".equals(refType.getPkType()) ? "" : (Object) 0L;
    }

    public String getString(String name) {
        return SqlConvert.toStr(get(name));
    }

    public long getLong(String name) {
        Long value = SqlConvert.toLong(get(name));
        return value == null ? 0L : value;
    }

    public int getInt(String name) {
        Integer value = SqlConvert.toInt(get(name));
        return value == null ? 0 : value;
    }

    public BigDecimal getBigDecimal(String name) {
        BigDecimal value = SqlConvert.toDecimal(get(name));
        return value == null ? BigDecimal.ZERO : value;
    }

    public boolean getBoolean(String name) {
        Boolean value = SqlConvert.toBool(get(name));
        return value != null && value;
    }

    public Date getDate(String name) {
        return SqlConvert.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** Values as stored (basedata set by id appear as their id), for printing. */
    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (type != null) {
            for (IDataEntityProperty property : type.getProperties()) {
                String name = property.getName();
                if (property instanceof BasedataProp) {
                    map.put(name + "_id", refId((BasedataProp) property));
                } else {
                    map.put(name, get(property));
                }
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!map.containsKey(entry.getKey()) && (type == null || type.getProperty(entry.getKey()) == null)) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + toMap();
    }
}
