// Stand-in for the host platform: a combo field (the items it shows, item visibility).
package kd.bos.form.field;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {
    /**
     * This stub only prints the items, whereas the platform replaces the items the combo field
     * shows.
     */
    public void setComboItems(List<ComboItem> comboItems) {
        view.print("combo " + key + " items: " + comboItems.stream()
                .map(i -> i.getValue() + "=" + i.getCaption()).collect(Collectors.joining(", ")));
    }

    public void setVisible(String itemValue, boolean visible) {
        view.print("combo " + key + " item " + itemValue + " visible " + visible);
    }
}
