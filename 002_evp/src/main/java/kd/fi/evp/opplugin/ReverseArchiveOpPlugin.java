/*
 * Reverses archiving. Records that are not archived get an error. ArchiveUtils.splitReversedata
 * groups the rest into an outer map whose values are maps of groups. Each group has its archive
 * flag, date and batch code cleared, and then gets one detail row marked SUCCESS with the group's
 * full size as its success count.
 */
package kd.fi.evp.opplugin;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.ArchiveUtils;

/**
 * 反归档：按组织和期间（银行对账单按月）撤销归档，每组一条明细
 */
public class ReverseArchiveOpPlugin extends AbstractPoolOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<DynamicObject> dyns = accept(e.getDataEntities(), d -> !d.getBoolean("isarchive"),
                ResManager.loadKDString("单据%s未归档。", "ReverseArchiveOpPlugin_0", "fi-evp-common", new Object[0]));
        if (dyns.isEmpty()) {
            return;
        }
        String entity = dyns.get(0).getDataEntityType().getName();
        // Only the grouped lists are used; the keys of both map levels are ignored.
        for (Map<String, List<DynamicObject>> periods : ArchiveUtils.splitReversedata(dyns.toArray(new DynamicObject[0]), entity).values()) {
            for (List<DynamicObject> group : periods.values()) {
                // The detail names the batches the group came from.
                String batchcodes = group.stream().map(d -> d.getString(ComonConstant.ARCHIVEBATCHCODE)).distinct().collect(Collectors.joining(","));
                // Must come after the codes are joined above, because this loop sets each batch
                // code to null; records from batches 11, 11 and 12 give "11,12".
                for (DynamicObject dyn : group) {
                    dyn.set("isarchive", false);
                    dyn.set("archivedate", null);
                    dyn.set(ComonConstant.ARCHIVEBATCHCODE, null);
                }
                saveDetail(group, ResManager.loadKDString("反归档", "ReverseArchiveOpPlugin_1", "fi-evp-common", new Object[0]),
                        ComonConstant.EVPREVERSEARCHIVE, ComonConstant.SUCCESS, batchcodes, null, group.size());
            }
        }
    }
}
