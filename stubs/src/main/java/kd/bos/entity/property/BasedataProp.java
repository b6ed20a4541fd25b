// Stand-in for the host platform: a reference to a basedata (another entity's object).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.stub.Meta;

public class BasedataProp extends DynamicProperty {
    private String baseEntityId;
    private String displayProp = "name";

    public Class<?> getPropertyType() {
        return null;
    }

    /** Number of the referenced entity. */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** The referenced entity type. */
    public MainEntityType getComplexType() {
        return Meta.entity(baseEntityId);
    }

    @Override
    public BasedataProp copyAs(String newName) {
        BasedataProp copy = (BasedataProp) super.copyAs(newName);
        copy.setBaseEntityId(baseEntityId);
        copy.setDisplayProp(displayProp);
        return copy;
    }
}
