// Stand-in for the host platform: one changed value (row, old, new).
package kd.bos.entity.datamodel.events;

public class ChangeData {
    private final Object oldValue;
    private final Object newValue;

    /**
     * Row index dropped; the platform keeps it.
     */
    public ChangeData(int rowIndex, Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
