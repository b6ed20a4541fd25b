// Stand-in for the host platform: the decimal property type.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {
    public Class<?> getPropertyType() {
        return BigDecimal.class;
    }
}
