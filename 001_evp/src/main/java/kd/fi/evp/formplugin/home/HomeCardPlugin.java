/*
 * Base class for the home cards: it reads the selected org and period from the parent home view
 * and counts documents per enabled bill type. queryBillCnt loads the enabled types in dispseq
 * order and the period's begin and end dates. For each type it calls queryBillTypeCount, which
 * runs a grouped SQL count on that type's table and fills a BillCountModel with in-pool,
 * out-of-pool and total counts.
 */
package kd.fi.evp.formplugin.home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.DateFomatUtils;

public class HomeCardPlugin extends AbstractFormPlugin
{
    /**
     * Returns the id of the DynamicObject held in field key of the parent view, or 0 when there is
     * no parent view or the field is empty; callers treat 0 as not selected.
     */
    protected long getHomePropVal(String key) {
        IFormView parentView = this.getView().getParentView();
        if(parentView == null) {
            return 0;
        }

        DynamicObject res = (DynamicObject)parentView.getModel().getValue(key);
        if(res == null) {
            return 0;
        } else {
            return res.getLong("id");
        }
    }

    // includeVch: 是否包含凭证. true -- 包含
    protected List<BillCountModel> queryBillCnt(long orgId, long periodId, boolean includeVch) {
        // An unselected org or period returns an immutable empty list without any query being run.
        if(orgId == 0 || periodId == 0) {
            return Collections.emptyList();
        }
        DynamicObject[] billTypes = BusinessDataServiceHelper.load(ComonConstant.EVP_ELEVOUCHERTYPE, "number, name"
            , new QFilter[] { new QFilter("enable", "=", true)
        }, "dispseq");
        List<BillCountModel> billTypeCnts = new ArrayList<>(billTypes.length);
        QFilter filter = new QFilter("id", "=", periodId);
        DynamicObject period = BusinessDataServiceHelper.loadSingle("bd_period", "begindate,enddate", filter.toArray());
        for (DynamicObject billType : billTypes) {
            String entityId = billType.getString("number");
            // Vouchers are skipped before a model is created, so that type is absent from the
            // result rather than counted as zero.
            if (ComonConstant.EVP_VOUCHER.equals(entityId) && !includeVch) {
                continue;
            }
            BillCountModel billCountModel = new BillCountModel();
            billCountModel.setEntityId(entityId);
            billCountModel.setEntityName(billType.getString("name"));
            billTypeCnts.add(billCountModel);

            // The period is widened to the start of its first day and the end of its last day, so
            // documents booked at any time on the last day fall inside the inclusive range. For a
            // period running from the 1st to the 31st, the range is 00:00 on the 1st to the end of
            // the 31st.
            Date beginDate = DateFomatUtils.beginOfDay(period.getDate("begindate"));
            Date endDate = DateFomatUtils.endOfDay(period.getDate("enddate"));
            queryBillTypeCount(orgId, beginDate, endDate, billCountModel);
        }
        return billTypeCnts;
    }

    /**
     * Uses the entity's alias as the table name and counts its documents that are not deleted,
     * belong to orgId and have a fbookdate inside the range, grouped by fisintopool.
     */
    private void queryBillTypeCount(long orgId, Date beginDate, Date endDate, BillCountModel billCountModel) {
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(billCountModel.getEntityId());
        String tableName = mainEntityType.getAlias();
        // A table name cannot be a bind parameter, so it is concatenated; the three values are
        // bound to the ? marks in the order orgId, beginDate, endDate.
        final String sql = "select fisintopool, count(fisintopool) billcnt  from " + tableName
            + " where forgid = ? and fbookdate >= ? and fbookdate <= ? and fisdelete = '0' group by fisintopool";

        // try-with-resources closes the DataSet even when reading a row fails.
        try (DataSet dataSet = DB.queryDataSet("evp_home", DBRoute.of("fi"), sql, new Object[] { orgId, beginDate, endDate })) {
            for (Row row : dataSet)
            {
                Boolean isintopool = row.getBoolean("fisintopool");
                Integer billcnt = row.getInteger("billcnt");
                // Only a group whose fisintopool is true sets the in-pool count; any other group
                // value goes to the out-of-pool count, and a null count becomes 0.
                if (isintopool != null && isintopool) {
                    billCountModel.setInPollCnt(billcnt == null?0:billcnt);
                } else {
                    billCountModel.setOutPollCnt(billcnt == null?0:billcnt);
                }
            }
        }
        // The total is set after both groups are read. For example, groups true=5 and false=3 give
        // 5 in, 3 out and a total of 8, while a type with no rows stays at 0, 0 and 0.
        billCountModel.setTotalCnt(billCountModel.getInPollCnt() + billCountModel.getOutPollCnt());
    }
}
