/*
 * Works out default accounting settings for one business organization or a group of them: a book
 * type, a period type, and the period that contains today's date. Each overload queries the
 * organizations' account books without a permission filter. It prefers a row whose book type has
 * account type "1", otherwise it takes the first row. If no books exist, it uses the main book
 * type from AccountingSysUtil and a period type loaded from bd_period_type with no filter. Both
 * overloads then pass the period type to getPeriodByCurrentDay.
 */
package kd.fi.evp.formplugin.util;

import java.util.Collection;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.PeriodUtil;
import kd.fi.evp.common.util.AccountingSysUtil;

/**
 * 根据业务组织查询对应的默认账簿类型、会计期间
 */
public class OrgBookInfoFillUtil {

    /**
     * Returns {bookTypeId, periodTypeId, periodId}, or null for a null or zero id. Only enabled
     * books are read. For example, if the books are (type "2", id 10, period type 5) and (type
     * "1", id 11, period type 6), the result is {11, 6, the id of today's period under type 6}.
     * periodId stays 0 when no period type was found.
     */
    public static Object[] getDefaultPeriodInfo(Long orgId){
        if (orgId == null || orgId == 0) return null;
        //查询业务组织启用的账簿信息，不经过权限过滤
        Long defaultBookType = null, defaultPeriodType = null;
        QFilter orgFiler = new QFilter("org", "=", orgId).and("enable", "=", true);
        DynamicObjectCollection btCol = QueryServiceHelper.query("gl_accountbook", "org, periodtype, bookstype id, bookstype.accounttype type",
                new QFilter[]{orgFiler});
        if (btCol.isEmpty()){
            defaultBookType = AccountingSysUtil.getMainBookTypeId();
            DynamicObject periodType = BusinessDataServiceHelper.loadSingle("bd_period_type", "id", new QFilter[0]);
            if (periodType != null) defaultPeriodType = periodType.getLong("id");
        } else {
            //确认存在哪些账簿类型，优先取主账簿对应的期间类型
            for (DynamicObject bt : btCol){
                // The loop does not break, so if several rows have account type "1", the last one
                // in query order wins.
                if ("1".equals(bt.getString("type"))){
                    defaultBookType = bt.getLong("id");
                    defaultPeriodType = bt.getLong("periodtype");
                }
            }
            // Reached when the org has books but none has account type "1", so the first queried
            // row is used.
            if (defaultBookType == null) {
                //没有找到主账簿置为查到的第一个
                DynamicObject bt = btCol.get(0);
                defaultBookType = bt.getLong("id");
                defaultPeriodType = bt.getLong("periodtype");
            }
        }
        long periodId = 0L;
        if (defaultPeriodType != null)
            periodId = getPeriodByCurrentDay(defaultPeriodType);
        return new Object[]{defaultBookType, defaultPeriodType, periodId};
    }

    /**
     * Same selection as the single-org overload, but it covers every org in the collection, with
     * no filter on "enable". It returns null for a null or empty collection. The chosen row may
     * belong to any of the orgs.
     */
    public static Object[] getDefaultPeriodInfo(Collection<Long> orgIds){
        if (orgIds == null || orgIds.isEmpty()) return null;
        //查询业务组织的账簿信息，不经过权限过滤
        Long defaultBookType = null, defaultPeriodType = null;
        QFilter orgFiler = new QFilter("org", "in", orgIds);
        DynamicObjectCollection btCol = QueryServiceHelper.query("gl_accountbook", "org, periodtype, bookstype id, bookstype.accounttype type",
                new QFilter[]{orgFiler});
        if (btCol.isEmpty()){
            defaultBookType = AccountingSysUtil.getMainBookTypeId();
            DynamicObject periodType = BusinessDataServiceHelper.loadSingle("bd_period_type", "id", new QFilter[0]);
            if (periodType != null) defaultPeriodType = periodType.getLong("id");
        } else {
            //确认存在哪些账簿类型，优先取主账簿对应的期间类型
            for (DynamicObject bt : btCol){
                if ("1".equals(bt.getString("type"))){
                    defaultBookType = bt.getLong("id");
                    defaultPeriodType = bt.getLong("periodtype");
                }
            }
            if (defaultBookType == null) {
                //没有找到主账簿置为查到的第一个
                DynamicObject bt = btCol.get(0);
                defaultBookType = bt.getLong("id");
                defaultPeriodType = bt.getLong("periodtype");
            }
        }
        long periodId = 0L;
        if (defaultPeriodType != null)
            periodId = getPeriodByCurrentDay(defaultPeriodType);
        return new Object[]{defaultBookType, defaultPeriodType, periodId};
    }

    /**
     * Looks up the period of the given period type that covers the current system time. Returns 0
     * when PeriodUtil finds none.
     */
    public static long getPeriodByCurrentDay(Long periodType){
        Date curDay = new Date();
        DynamicObject periodByDate = PeriodUtil.getPeriodByDate(curDay, periodType);
        if (periodByDate == null) return 0L;
        return periodByDate.getLong("id");
    }

}
