/*
 * Given voucher ids, finds the business bills linked to them through the link-tracker entities
 * ai_daptracker and evp_daptracker, and returns them grouped by bill type, each group mapping bill
 * id to voucher id. getLinkUpBills and getExtLinkUpBills also widen each tracked bill to its
 * upstream and downstream bills through BFTrackerServiceHelper, and the first also adds bank
 * journals raised from gl_voucher. getXhVchIdMap joins the two trackers on bill type and bill id
 * to pair ai voucher ids with evp voucher ids, and getRationBill scans each evp_ table named in
 * EVoucherModel.TICKETTYPEMAP. The methods share no state and can be called in any order.
 */
package kd.fi.evp.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

public class EvpDapUtil {

    /**
     * 根据凭证id，取出关联的业务id，形成map
     */
    public static Map<String, Map<Long, Object>> getLinkUpBills(Collection<Long> ids) {
        // Each tracker row costs two more service calls, one for source bills and one for target
        // bills of that single bill, so the work grows with the number of tracker rows.
        QFilter voucherIdf = new QFilter("voucherid", "in", ids);
        DynamicObjectCollection dyos = QueryServiceHelper.query("ai_daptracker",
                "billtype,sourcebillid,voucherid", new QFilter[]{voucherIdf});
        // key为单据类型
        Map<String, Map<Long, Object>> map = new HashMap<>(20);
        for (DynamicObject dyo : dyos) {
            Long voucherId = dyo.getLong("voucherid");
            String billType = dyo.getString("billtype");
            Long sourceBillId = dyo.getLong("sourcebillid");
            // 记录凭证id关联的源单
            map.computeIfAbsent(billType, value->new HashMap<>()).put(sourceBillId,voucherId);
            // 源单向上查找
            Map<String, HashSet<Long>> sourceTypeBillIdMap = BFTrackerServiceHelper.findSourceBills(billType, new Long[]{sourceBillId});
            for (Map.Entry<String, HashSet<Long>> sourceEntry : sourceTypeBillIdMap.entrySet()) {
                String source = sourceEntry.getKey();
                Set<Long> sourcebillids = sourceEntry.getValue();
                for (Long sourcebillid : sourcebillids) {
                    // Upstream bills take the voucher of the row that reached them, and a bill
                    // reached from several vouchers keeps whichever row came last.
                    map.computeIfAbsent(source, value->new HashMap<>()).put(sourcebillid, voucherId); // 放入上游源单
                }
            }

            // 源单向下查找
            Map<String, HashSet<Long>> targetTypeBillIdMap = BFTrackerServiceHelper.findTargetBills(billType, new Long[]{sourceBillId});
            for (Map.Entry<String, HashSet<Long>> targetEntry : targetTypeBillIdMap.entrySet()) {
                String target = targetEntry.getKey();
                Set<Long> targetbillids = targetEntry.getValue();
                for (Long targetbillid : targetbillids) {
                    map.computeIfAbsent(target, value->new HashMap<>()).put(targetbillid, voucherId); // 源单向下查找
                }
            }
        }
        // 查找银行日记账
        QFilter voucherTypeFilter = new QFilter("sourcebilltype", "=","gl_voucher");
        QFilter voucherIdFilter = new QFilter("sourcebillid", "in", ids);
        DynamicObjectCollection bankdyos = QueryServiceHelper.query("cas_bankjournal", "sourcebilltype,sourcebillid,id",
                new QFilter[]{voucherTypeFilter,voucherIdFilter});
        for (DynamicObject dyo : bankdyos){
            // The entry keeps the same direction as the rest of the map: journal id as key and
            // voucher id (its sourcebillid) as value.
            map.computeIfAbsent("cas_bankjournal", value->new HashMap<>()).put(dyo.getLong("id"),dyo.getLong("sourcebillid"));
        }
        return map;
    }

    /**
     * 根据凭证id，取出关联的业务id，形成map
     */
    public static Map<String, Map<Long, Object>> getExtLinkUpBills(Collection<Object> voucherids) {
        // Does the same as getLinkUpBills against evp_daptracker, but with no bank-journal step.
        // Voucher ids are still read with getLong and stored as Object.
        QFilter voucherIdf = new QFilter("voucherid", "in", voucherids);
        DynamicObjectCollection dyos = QueryServiceHelper.query("evp_daptracker",
                "billtype,sourcebillid,voucherid", new QFilter[]{voucherIdf});
        // key为单据类型
        Map<String, Map<Long, Object>> map = new HashMap<>(20);
        for (DynamicObject dyo : dyos) {
            Object voucherId = dyo.getLong("voucherid");
            String billType = dyo.getString("billtype");
            Long sourceBillId = dyo.getLong("sourcebillid");
            // 记录凭证id关联的源单
            map.computeIfAbsent(billType, value->new HashMap<>()).put(sourceBillId,voucherId);
            // 源单向上查找
            Map<String, HashSet<Long>> sourceTypeBillIdMap = BFTrackerServiceHelper.findSourceBills(billType, new Long[]{sourceBillId});
            for (Map.Entry<String, HashSet<Long>> sourceEntry : sourceTypeBillIdMap.entrySet()) {
                String source = sourceEntry.getKey();
                Set<Long> sourcebillids = sourceEntry.getValue();
                for (Long sourcebillid : sourcebillids) {
                    map.computeIfAbsent(source, value->new HashMap<>()).put(sourcebillid, voucherId); // 放入上游源单
                }
            }

            // 源单向下查找
            Map<String, HashSet<Long>> targetTypeBillIdMap = BFTrackerServiceHelper.findTargetBills(billType, new Long[]{sourceBillId});
            for (Map.Entry<String, HashSet<Long>> targetEntry : targetTypeBillIdMap.entrySet()) {
                String target = targetEntry.getKey();
                Set<Long> targetbillids = targetEntry.getValue();
                for (Long targetbillid : targetbillids) {
                    map.computeIfAbsent(target, value->new HashMap<>()).put(targetbillid, voucherId); // 源单向下查找
                }
            }
        }
        return map;
    }


    //查询穿透ai的单据的凭证id
    public static Map<Long, Object> getXhVchIdMap(Set<Object> extVchids) {
        // Maps each ai voucher id to the evp voucher id whose tracker row has the same bill type
        // and bill id.
        Map<Long, Object> returnMap = new HashMap<>(16);
        QFilter voucherIdf = new QFilter("voucherid", "in", extVchids);
        DataSet evpLeftDs = QueryServiceHelper.queryDataSet("EvpDapUtil.getXhVchIdMap",
                "evp_daptracker",
                "billtype,sourcebillid,voucherid evpvid",
                new QFilter[]{voucherIdf}, null);
        // A DataSet is read once while iterating, so a copy is walked to collect the filter values
        // and the original is left for the join.
        DataSet copy = evpLeftDs.copy();
        List <String> billTypes = new ArrayList<>(16);
        List <Long> billIds = new ArrayList<>(16);
        while (copy.hasNext()){
            Row row = copy.next();
            billTypes.add(row.getString("billtype"));
            billIds.add(row.getLong("sourcebillid"));
        }
        copy.close();
        // The two in-filters are separate, so the ai query can return type and id pairs that no
        // evp row has; the join below on both columns drops them.
        QFilter billf = new QFilter("billtype", "in", billTypes);
        billf.and(new QFilter("sourcebillid","in",billIds));
        DataSet airightDs = QueryServiceHelper.queryDataSet("EvpDapUtil.getXhVchIdMap",
                "ai_daptracker",
                "billtype,sourcebillid,voucherid aivid",
                new QFilter[]{billf}, null);
        // Left join keeps every evp row. Rows with no ai match get a null aivid and are skipped
        // below.
        DataSet tatalDs = evpLeftDs.leftJoin(airightDs).on("billtype","billtype").on("sourcebillid","sourcebillid")
                .select(new String[]{"evpvid"},new String[]{"aivid"}).finish();

        try (tatalDs){
            while (tatalDs.hasNext()){
                Row row = tatalDs.next();
                if (row.getLong("aivid") != null) {
                    // If one ai voucher matches several evp vouchers, the last joined row decides
                    // the value.
                    returnMap.put(row.getLong("aivid"), row.get("evpvid"));
                }
            }
        }
        return returnMap;
    }


    //查找evp单据的上游
    public static Map<String, Map<String, String>> getRationBill(Set<String> billids) {
        // The parameter values are matched against the voucherid column of each table, not billid.
        // The result maps table to billid to voucherid, and a table with no matching rows has no
        // entry.
        Map<String,Map<String, String>> returnmap = new HashMap<>(16);
        Set<String> tables = EVoucherModel.TICKETTYPEMAP.keySet();
        // The filter list is built once and reused for each table query, so every one of the 11
        // tables is read with isdelete "0" and the same voucher ids. Tables come from a HashMap
        // key set, so the order they are queried in is not fixed.
        List<QFilter> qFilters = new ArrayList<>(3);
        qFilters.add(new QFilter("isdelete", "=", "0"));
        qFilters.add(new QFilter("voucherid", "in", billids));
        for (String table : tables) {
            DataSet dataset = QueryServiceHelper.queryDataSet("EvpDapUtil.getRationBill",
                    table, "id,voucherid,billid",
                    qFilters.toArray(new QFilter[0]), "id");
            try (dataset) {
                for (Row row : dataset) {
                    String voucherid = row.getString("voucherid");
                    String billid = row.getString("billid");
                    // Within a table a repeated billid keeps the voucherid of its last row in id
                    // order.
                    returnmap.computeIfAbsent(table, value->new HashMap<>()).put(billid,voucherid);
                }
            }
        }
        return returnmap;
    }

    /**
     *根据凭证id分类返回对应的来源单id
     * @param ids 凭证id
     */
    public static Map<String, Map<Long, Long>> getAiMainBills(Set<Long> ids) {
        // Reads only the ai_daptracker rows themselves, with no upstream or downstream lookup.
        // Repeated bill ids of one type keep the last voucher read.
        QFilter voucherIdf = new QFilter("voucherid", "in", ids);
        DynamicObjectCollection dyos = QueryServiceHelper.query("ai_daptracker",
                "billtype,sourcebillid,voucherid", new QFilter[]{voucherIdf});
        // key为单据类型
        Map<String, Map<Long, Long>> map = new HashMap<>(20);
        for (DynamicObject dyo : dyos) {
            Long voucherId = dyo.getLong("voucherid");
            String billType = dyo.getString("billtype");
            Long sourceBillId = dyo.getLong("sourcebillid");
            // 记录凭证id关联的源单
            map.computeIfAbsent(billType, v->new HashMap<>()).put(sourceBillId,voucherId); // 凭证id
        }
        return map;
    }

    /**
     * 根据凭证id分类返回对应的来源单id
     * @param ids 凭证id
     */
    public static Map<String,Map<Long, String>> getEvpMainBills(Set<String> ids) {
        // Like getAiMainBills against evp_daptracker, but voucher ids are passed in and read back
        // as strings.
        QFilter voucherIdf = new QFilter("voucherid", "in", ids);
        DynamicObjectCollection dyos = QueryServiceHelper.query("evp_daptracker",
                "billtype,sourcebillid,voucherid", new QFilter[]{voucherIdf});
        // key为单据类型
        Map<String, Map<Long, String>> map = new HashMap<>(20);
        for (DynamicObject dyo : dyos) {
            String voucherId = dyo.getString("voucherid");
            String billType = dyo.getString("billtype");
            Long sourceBillId = dyo.getLong("sourcebillid");
            // 记录凭证id关联的源单
            map.computeIfAbsent(billType, v->new HashMap<>()).put(sourceBillId,voucherId); // 凭证id
        }
        return map;
    }

}
