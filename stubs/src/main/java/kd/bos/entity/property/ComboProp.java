// Stand-in for the host platform: the combo (drop-down) property type.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;

/**
 * String-valued combo property; copyAs gives the copy this same item list object.
 */
public class ComboProp extends DynamicProperty {
    private List<ValueMapItem> comboItems = new ArrayList<>();

    public Class<?> getPropertyType() {
        return String.class;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    @Override
    public ComboProp copyAs(String newName) {
        ComboProp copy = (ComboProp) super.copyAs(newName);
        copy.setComboItems(comboItems);
        return copy;
    }
}
