// Stand-in for the host platform: show parameter of a bill, with plug-ins added for this opening.
package kd.bos.bill;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;

public class BillShowParameter extends BaseShowParameter {
    private final List<String> custPlugins = new ArrayList<>();

    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }

    public List<String> getCustPlugins() {
        return custPlugins;
    }
}
