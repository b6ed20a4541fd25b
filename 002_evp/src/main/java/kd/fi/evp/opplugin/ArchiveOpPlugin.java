/*
 * Archives pool records inside the operation's transaction. accept refuses records that are not in
 * the pool, already archived or deleted. ArchiveUtils.splitdata groups the rest, and each group
 * gets a fresh batch code and one detail row through saveDetail. A group in which any record lacks
 * an XBRL url is left unchanged and logged as failed. Its failures become operation errors, or,
 * when a page id is set, they are added to a counter in the distributed export cache.
 */
package kd.fi.evp.opplugin;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.DBServiceHelper;
import kd.fi.evp.common.cache.CacheHelper;
import kd.fi.evp.common.cache.CacheModule;
import kd.fi.evp.common.cache.DistributeCache;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.ArchiveUtils;

/**
 * 归档：按组织和期间（银行对账单按月）分批，每批一个批次号和一条归档明细
 */
public class ArchiveOpPlugin extends AbstractPoolOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<DynamicObject> dyns = accept(e.getDataEntities(),
                d -> !d.getBoolean("isintopool") || d.getBoolean("isarchive") || d.getBoolean("isdelete"),
                ResManager.loadKDString("单据%s未入池、已归档或已删除，不能归档。", "ArchiveOpPlugin_0", "fi-evp-common", new Object[0]));
        // With nothing accepted, no batch code is drawn and no detail row is written.
        if (dyns.isEmpty()) {
            return;
        }
        // The first record's entity name drives both the grouping and the ticket of every group.
        String entity = dyns.get(0).getDataEntityType().getName();
        String pageid = getOption().getVariableValue(ComonConstant.PAGEID);
        int errorCnt = 0;
        for (List<DynamicObject> group : ArchiveUtils.splitdata(dyns.toArray(new DynamicObject[0]), entity)) {
            // Drawn for failing groups as well, so a failed detail row still carries a batch code.
            String batchcode = Long.toString(DBServiceHelper.genGlobalLongId());
            // A batch is archived whole: one record without its XBRL file fails the batch.
            DynamicObject missing = group.stream().filter(d -> StringUtils.isBlank(d.getString("xbrlurl"))).findFirst().orElse(null);
            String errmsg = missing == null ? null : String.format(ResManager.loadKDString("单据%s没有XBRL文件，不能归档。",
                    "ArchiveOpPlugin_1", "fi-evp-common", new Object[0]), missing.getString("billno"));
            // Success count is all or nothing per group: a group of 5 with one blank url logs FAIL
            // with 0 successes, never 4.
            saveDetail(group, ResManager.loadKDString("归档", "ArchiveOpPlugin_2", "fi-evp-common", new Object[0]), ComonConstant.EVPARCHIVE,
                    errmsg == null ? ComonConstant.SUCCESS : ComonConstant.FAIL, batchcode, errmsg, errmsg == null ? group.size() : 0);
            if (errmsg != null) {
                // Called from the archive page, failures are counted for its finish message;
                // otherwise they are errors of the operation.
                errorCnt += group.size();
                if (pageid == null) {
                    for (DynamicObject dyn : group) {
                        addError(dyn.getPkValue(), errmsg);
                    }
                }
                // Skipping the marking below leaves every record of the failed group unarchived.
                continue;
            }
            for (DynamicObject dyn : group) {
                dyn.set("isarchive", true);
                dyn.set("archivedate", new Date());
                dyn.set(ComonConstant.ARCHIVEBATCHCODE, batchcode);
            }
        }
        // Without a page id the failures were already reported as operation errors, so nothing is
        // cached.
        if (pageid != null && errorCnt > 0) {
            DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.export);
            // Read, add and write back under the class lock so concurrent archives in this process
            // don't overwrite each other; a stored 3 plus 2 new failures gives 5.
            synchronized (ArchiveOpPlugin.class) {
                String old = cache.get(pageid + ComonConstant.ERRORCNT);
                // A missing entry counts as 0.
                cache.put(pageid + ComonConstant.ERRORCNT, Integer.toString((old == null ? 0 : Integer.parseInt(old)) + errorCnt));
            }
        }
    }
}
