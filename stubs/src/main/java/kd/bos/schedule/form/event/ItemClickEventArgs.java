// Stand-in for the host platform: a menu item of a background task was clicked.
package kd.bos.schedule.form.event;

import java.util.EventObject;

public class ItemClickEventArgs extends EventObject {
    public ItemClickEventArgs(Object source) {
        super(source);
    }
}
