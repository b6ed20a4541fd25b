// Stand-in for the host platform: the long integer property type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
    public Class<?> getPropertyType() {
        return Long.class;
    }
}
