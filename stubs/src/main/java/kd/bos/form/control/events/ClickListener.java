// Stand-in for the host platform: hears clicks of buttons and fields.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    void click(EventObject evt);
}
