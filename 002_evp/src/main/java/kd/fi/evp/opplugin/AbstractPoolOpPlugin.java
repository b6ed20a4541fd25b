package kd.fi.evp.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.validate.ErrorLevel;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.ArchiveUtils;
import kd.fi.evp.entity.ArchiveDetailLogVo;

/**
 * 凭证池单据操作插件基类：拒绝不满足状态的单据，记录归档明细
 */
public abstract class AbstractPoolOpPlugin extends AbstractOperationServicePlugIn {

    /**
     * Returns the records the operation may change; each refused one gets an error with the
     * message formatted with its bill number, so the runtime neither saves it nor counts it.
     */
    protected List<DynamicObject> accept(DynamicObject[] dyns, Predicate<DynamicObject> refused, String message) {
        // Refused records only get an error and stay out of the returned list. Callers change just
        // this list.
        List<DynamicObject> accepted = new ArrayList<>(dyns.length);
        for (DynamicObject dyn : dyns) {
            if (refused.test(dyn)) {
                // The message's single %s takes the bill number.
                addError(dyn.getPkValue(), String.format(message, dyn.getString("billno")));
            } else {
                accepted.add(dyn);
            }
        }
        return accepted;
    }

    protected void addError(Object pk, String message) {
        // The error is keyed by this plugin's class name and the record's pk, so the runtime can
        // tie it to its row.
        OperateErrorInfo error = new OperateErrorInfo(getClass().getSimpleName(), ErrorLevel.Error, pk);
        error.setMessage(message);
        getOperationResult().getAllErrorInfo().add(error);
    }

    /**
     * Writes the detail row of one group under the option's archive log (none when the operation
     * runs from a list).
     */
    protected void saveDetail(List<DynamicObject> group, String opname, String opdesc, String status, String batchcode,
            String errmsg, int successcnt) {
        // The group must not be empty. Its first record supplies the org and entity for the whole
        // detail row.
        DynamicObject first = group.get(0);
        DynamicObject org = first.getDynamicObject("org");
        String logid = getOption().getVariableValue(ComonConstant.ARCHIVELOGID);
        // A null log id means a list run. The detail is still written, just without a parent log.
        ArchiveUtils.saveDetail(new ArchiveDetailLogVo(logid == null ? null : Long.valueOf(logid), opname, opdesc,
                org == null ? null : org.getString("number"), first.getDataEntityType().getName(),
                first.getDataEntityType().getDisplayName().getLocaleValue(), status, batchcode, errmsg, group.size(), successcnt));
    }
}
