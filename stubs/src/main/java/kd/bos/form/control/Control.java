// Stand-in for the host platform: a control of a form (key, view, click listeners).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ClickListener;
import kd.bos.stub.View;

public class Control {
    protected View view;
    protected String key;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    /** Runtime: ties the control to its view. */
    public void bind(View view, String key) {
        this.view = view;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        if (!clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }
}
