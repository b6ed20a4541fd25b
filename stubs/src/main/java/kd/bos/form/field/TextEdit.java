// Stand-in for the host platform: a text field (its button click goes to click listeners).
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;

public class TextEdit extends Control {
    public void addButtonClickListener(ClickListener listener) {
        addClickListener(listener);
    }
}
