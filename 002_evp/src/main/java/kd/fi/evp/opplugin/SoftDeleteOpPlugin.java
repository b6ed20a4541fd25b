/*
 * Marks every record of the operation as deleted by setting its delete flag, with no state checks.
 * The into-pool and archive plugins then refuse flagged records.
 */
package kd.fi.evp.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 逻辑删除：只打删除标记，单据保留
 */
public class SoftDeleteOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dyn : e.getDataEntities()) {
            dyn.set("isdelete", true);
        }
    }
}
