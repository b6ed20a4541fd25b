// Stand-in for the host platform: the metadata of one control of a form (key, parent, caption).
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {
    private final String key;
    private final String parentId;
    private final LocaleString name;

    public ControlAp(String key, String parentId, String caption) {
        this.key = key;
        this.parentId = parentId;
        this.name = new LocaleString(caption);
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public String getParentId() {
        return parentId;
    }

    public LocaleString getName() {
        return name;
    }
}
