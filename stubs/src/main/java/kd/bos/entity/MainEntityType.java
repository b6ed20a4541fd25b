// Stand-in for the host platform: the type of a main entity (bill or basedata) with its entries and operations.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    private String pkType = "long";
    private final Map<String, List<String>> operations = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    /** The header and every entry, by name (the header under the entity's number). */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        all.put(getName(), this);
        for (IDataEntityProperty property : getProperties()) {
            if (property instanceof EntryProp) {
                EntityType entry = (EntityType) ((EntryProp) property).getDynamicCollectionItemPropertyType();
                all.put(entry.getName(), entry);
            }
        }
        return all;
    }

    /** "long" or "string". */
    public String getPkType() {
        return pkType;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    /** Operation key -> plug-in class names, as the metadata declares them. */
    public Map<String, List<String>> getOperations() {
        return operations;
    }
}
