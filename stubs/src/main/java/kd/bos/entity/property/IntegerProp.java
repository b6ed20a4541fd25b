// Stand-in for the host platform: the integer property type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {
    public Class<?> getPropertyType() {
        return Integer.class;
    }
}
