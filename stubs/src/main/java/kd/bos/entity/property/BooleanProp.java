// Stand-in for the host platform: the boolean property type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {
    public Class<?> getPropertyType() {
        return Boolean.class;
    }
}
