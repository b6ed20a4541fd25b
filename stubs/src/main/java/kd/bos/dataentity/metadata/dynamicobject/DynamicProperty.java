// Stand-in for the host platform: the base of the typed properties of an entity type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public abstract class DynamicProperty implements IDataEntityProperty {
    private String name;
    private String alias;
    private LocaleString displayName = new LocaleString();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    /** The Java type of the property's value (null for references and collections). */
    public abstract Class<?> getPropertyType();

    /** A copy under another name (used for the columns of query results). */
    public DynamicProperty copyAs(String newName) {
        try {
            DynamicProperty copy = getClass().getDeclaredConstructor().newInstance();
            copy.setName(newName);
            copy.setAlias(alias);
            copy.setDisplayName(displayName);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + name;
    }
}
