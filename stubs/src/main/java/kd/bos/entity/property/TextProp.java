// Stand-in for the host platform: the text property type (column length from the metadata's "length", default 2000).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {
    private int maxLength = 2000;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public Class<?> getPropertyType() {
        return String.class;
    }
}
