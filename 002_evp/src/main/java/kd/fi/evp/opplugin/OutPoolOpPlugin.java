/*
 * Takes records out of the pool by clearing the in-pool flag and date. Archived records are
 * refused with an error and kept as they are. Unarchived records already out of the pool still
 * pass and are simply cleared again.
 */
package kd.fi.evp.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 出池：已归档的单据不能出池
 */
public class OutPoolOpPlugin extends AbstractPoolOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dyn : accept(e.getDataEntities(), d -> d.getBoolean("isarchive"),
                ResManager.loadKDString("单据%s已归档，不能出池。", "OutPoolOpPlugin_0", "fi-evp-common", new Object[0]))) {
            dyn.set("isintopool", false);
            dyn.set("intopooldate", null);
        }
    }
}
