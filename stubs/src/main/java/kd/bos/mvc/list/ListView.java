// Stand-in for the host platform: the list view (the runtime's view of a list form).
package kd.bos.mvc.list;

import kd.bos.list.IListView;
import kd.bos.stub.FormMeta;
import kd.bos.stub.View;

public class ListView extends View implements IListView {
    public ListView(FormMeta meta) {
        super(meta);
    }
}
