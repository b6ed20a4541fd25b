// Stand-in for the host platform: the date-time property type.
package kd.bos.entity.property;

import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {
    public Class<?> getPropertyType() {
        return Date.class;
    }
}
