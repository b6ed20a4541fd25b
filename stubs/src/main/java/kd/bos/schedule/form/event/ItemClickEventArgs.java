// Stand-in for the host platform: a menu item of a background task was clicked.
package kd.bos.schedule.form.event;

import java.util.EventObject;

public class ItemClickEventArgs extends EventObject {
    private final String itemKey;

    public ItemClickEventArgs(Object source, String itemKey) {
        super(source);
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }
}
