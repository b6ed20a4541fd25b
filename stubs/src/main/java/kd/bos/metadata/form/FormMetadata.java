// Stand-in for the host platform: the runtime metadata of a form (its controls).
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.stub.FormMeta;

public class FormMetadata {
    private final List<ControlAp<?>> items = new ArrayList<>();

    public FormMetadata(FormMeta meta) {
        for (FormMeta.Item item : meta.getItems()) {
            items.add(new ControlAp<>(item.key, item.parent, item.caption));
        }
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }

    /** The control of that id (ids are the control keys). */
    public ControlAp<?> getItem(String id) {
        for (ControlAp<?> item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
