/*
 * Copies general-ledger vouchers or bank-journal lines into voucher-pool records and writes one
 * pull log, with one detail per org and period or month. execute either passes the dialog's params
 * straight on, or for each plan id rebuilds number-based params from the saved evp_schedule
 * record, running one pull per plan. pull resolves orgs and then periods or months, and calls save
 * for each org and slot with a supplier built on vouchers or statements. Both of those go through
 * targets, which updates unpooled records by billid or creates new ones. The four fields are
 * per-pull state, reset at the start of pull and written into the log at its end.
 */
package kd.fi.evp.business.task;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.constant.enums.DataFromType;
import kd.fi.evp.common.util.AccountingSysUtil;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.MapUtil;

/**
 * 后台任务：抽取总账凭证、银行日记账到电子凭证池，并记录拉取日志。Takes the pull dialog's params
 * (ids, dates) or a plan's (numbers, a range written from-to, e.g. 202401-202403) or its ids.
 */
public class ExtractDataFormTask extends AbstractTask {

    /**
     * Detail rows gathered by save during one pull. They get the log's id only after the log
     * itself is saved.
     */
    private List<DynamicObject> details;

    /**
     * The first error of the pull; it stays null only when nothing failed, which makes the log
     * status SUCCESS.
     */
    private String errmsg;

    /**
     * Rows built across the pull, counted before they are saved, so rows whose save throws still
     * count here but not in success.
     */
    private int all;

    /**
     * Rows whose save returned without throwing.
     */
    private int success;

    @Override
    public void execute(RequestContext rc, Map<String, Object> params) {
        // Each entry is a map whose "Id" is an evp_schedule pk. A plan that cannot be loaded is
        // skipped without a log.
        Object plans = params.get("intellSchemaidList");
        if (plans == null) {
            pull(rc, params);
            return;
        }
        // 只带方案id时取方案保存时写入的参数
        for (Object plan : (List<?>) plans) {
            DynamicObject schema = BusinessDataServiceHelper.loadSingle(((Map<?, ?>) plan).get("Id"), "evp_schedule");
            if (schema == null) {
                continue;
            }
            Map<String, Object> planParams = MapUtil.newHashMap(4);
            // Org numbers joined by commas, for example "O1", which pull's plan branch splits and
            // looks up again.
            planParams.put("orgs", schema.getDynamicObjectCollection("orgs").stream()
                    .map(o -> o.getDynamicObject("fbasedataid").getString("number")).collect(Collectors.joining(",")));
            // Range "1" means a voucher pull with book type, period type and period range, for
            // example BT1, PT1 and "202401-202402". Any other value writes monthrange under
            // "month", which pull treats as a bank statement pull.
            if ("1".equals(schema.getString("range"))) {
                planParams.put("booktypenumber", schema.getDynamicObject("booktype").getString("number"));
                planParams.put("periodtypenumber", schema.getDynamicObject("periodtype").getString("number"));
                planParams.put("period", schema.getString("periodrange"));
            } else {
                planParams.put("month", schema.getString("monthrange"));
            }
            pull(rc, planParams);
        }
    }

    private void pull(RequestContext rc, Map<String, Object> params) {
        // Statements are pulled for the dialog's date mode or for a plan carrying "month";
        // everything else pulls vouchers.
        boolean bkrs = "date".equals(params.get("filterType")) || params.containsKey("month");
        String billType = bkrs ? "evp_bkrs" : "evp_voucher";
        // 弹窗传id，方案传编码
        boolean dialog = params.containsKey("orgIds");
        // Resets the shared fields, since one execute may call pull once per plan on the same
        // instance.
        details = new ArrayList<>();
        errmsg = null;
        all = 0;
        success = 0;
        try {
            // The dialog sends org ids, while a plan sends numbers that are turned into ids
            // through bos_org.
            Object[] orgIds = dialog ? ((List<?>) params.get("orgIds")).toArray()
                    : QueryServiceHelper.query("bos_org", "id", new QFilter("number", "in",
                            Arrays.asList(MapUtil.getStr(params, "orgs", "").split(","))).toArray())
                            .stream().map(o -> o.get("id")).toArray();
            Map<Date, Date> months = bkrs ? months(params, dialog) : null;
            // bookType is only used for vouchers, so bank pulls leave it at 0.
            long bookType = bkrs ? 0L : dialog ? Long.parseLong(params.get("bookType").toString())
                    : id("bd_accountbookstype", params.get("booktypenumber"));
            DynamicObjectCollection periods = bkrs ? null : periods(params, dialog);
            // Orgs form the outer loop and slots the inner one, so details come out grouped by
            // org.
            for (DynamicObject org : BusinessDataServiceHelper.load(orgIds, EntityMetadataCache.getDataEntityType("bos_org"))) {
                if (bkrs) {
                    // Each month detail is keyed by its first day as "yyyy-MM", for example
                    // 2024-01.
                    months.forEach((begin, end) -> save(billType, org, "month", DateFomatUtils.format(begin, "yyyy-MM"),
                            () -> statements(org, begin, end)));
                } else {
                    periods.forEach(p -> save(billType, org, "period", p.get("id"), () -> vouchers(org, bookType, p.getLong("id"))));
                }
            }
        } catch (RuntimeException e) {
            // A failure while resolving orgs, months, book type or periods ends the loop but still
            // lets the log be written. String.valueOf turns a missing message into "null", so the
            // status is still FAIL.
            errmsg = String.valueOf(e.getMessage());
        }
        // The log is saved before the details so that its pk exists when each detail takes it as
        // logid.
        DynamicObject log = newObject("evp_pulldata_log");
        log.set("billtype", billType);
        log.set("opuser", rc.getCurrUserId());
        log.set("opdate", new Date());
        log.set("params", JSON.toJSONString(params));
        log.set("allcount", all);
        log.set("successcnt", success);
        log.set("status", errmsg == null ? ComonConstant.SUCCESS : ComonConstant.FAIL);
        log.set("errmsg", errmsg);
        SaveServiceHelper.save(new DynamicObject[] { log });
        details.forEach(detail -> detail.set("logid", log.getPkValue()));
        SaveServiceHelper.save(details.toArray(new DynamicObject[0]));
    }

    // 保存一个组织一个期间（月份）的数据及日志明细，失败记在明细上
    private void save(String billType, DynamicObject org, String key, Object value, Supplier<DynamicObject[]> rows) {
        // The detail is added before the rows are built, so a slot that throws still leaves a FAIL
        // detail behind.
        DynamicObject detail = newObject("evp_pulldata_logdetail");
        detail.set("billtype", billType);
        detail.set("org", org);
        detail.set(key, value);
        details.add(detail);
        try {
            // May throw, for example vouchers' KDBizException when the org has no book; allcount
            // then stays unset on the detail.
            DynamicObject[] objects = rows.get();
            detail.set("allcount", objects.length);
            all += objects.length;
            SaveServiceHelper.save(objects);
            success += objects.length;
            detail.set("status", ComonConstant.SUCCESS);
        } catch (RuntimeException e) {
            detail.set("status", ComonConstant.FAIL);
            detail.set("errmsg", String.valueOf(e.getMessage()));
            // Only the first failure reaches the log; later ones stay on their own details.
            errmsg = errmsg == null ? String.valueOf(e.getMessage()) : errmsg;
        }
    }

    /**
     * Returns the id of the record in entity whose number equals the given value.
     */
    private static long id(String entity, Object number) {
        return QueryServiceHelper.queryOne(entity, "id", new QFilter("number", "=", number).toArray()).getLong("id");
    }

    private static DynamicObjectCollection periods(Map<String, Object> params, boolean dialog) {
        long periodType;
        String[] range;
        if (dialog) {
            // In the dialog, the period type comes from the begin period, and the range comes from
            // the two periods' numbers.
            DynamicObject begin = BusinessDataServiceHelper.loadSingle(params.get("beginPeriod"), "bd_period");
            DynamicObject end = BusinessDataServiceHelper.loadSingle(params.get("endPeriod"), "bd_period");
            periodType = begin.getLong("periodtype_id");
            range = new String[] { begin.getString("number"), end.getString("number") };
        } else {
            periodType = id("bd_period_type", params.get("periodtypenumber"));
            range = range(params, "period");
        }
        // Ids of that period type with number between the two ends, inclusive and compared as
        // text, sorted by number.
        return QueryServiceHelper.query("bd_period", "id", new QFilter[] { new QFilter("periodtype", "=", periodType),
                new QFilter("number", ">=", range[0]), new QFilter("number", "<=", range[1]) }, "number");
    }

    private static Map<Date, Date> months(Map<String, Object> params, boolean dialog) {
        if (dialog) {
            // The dialog passes Date objects. Each begin and end pair is used by statements as a
            // window from begin inclusive to end exclusive.
            return DateFomatUtils.getIntervalTimeByMonth((Date) params.get("startDate"), (Date) params.get("endDate"));
        }
        String[] range = range(params, "month");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        // Plan months are written as yyyyMM, for example "202401-202403".
        return DateFomatUtils.getIntervalTimeByMonth(format.parse(range[0], new ParsePosition(0)),
                format.parse(range[1], new ParsePosition(0)));
    }

    // 方案的范围 from-to，单个值即首尾
    private static String[] range(Map<String, Object> params, String key) {
        // Only the first and last pieces count: "202401-202403" gives 202401 and 202403, and
        // "a-b-c" gives a and c.
        String[] range = MapUtil.getStr(params, key, "").split("-");
        return new String[] { range[0].trim(), range[range.length - 1].trim() };
    }

    // 组织、账簿类型、期间的总账凭证及分录
    private static DynamicObject[] vouchers(DynamicObject org, long bookType, long period) {
        // The org's book for the book type supplies the account table for name lookup and the
        // period type stored on each voucher.
        DynamicObject book = AccountingSysUtil.getBookFromAccSys(org.getLong("id"), bookType);
        if (book == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("组织%s没有所选账簿类型的会计账簿。",
                    "ExtractDataFormTask_2", "fi-evp-common"), org.getString("name")));
        }
        // Ledger vouchers for org, book type and period, keyed by id text, which becomes the pool
        // record's billid.
        Map<String, DynamicObject> gls = Arrays.stream(BusinessDataServiceHelper.load("gl_voucher",
                "id,billno,bookeddate,description,entries.account,entries.entrydc,entries.debitlocal,entries.creditlocal",
                new QFilter[] { new QFilter("org", "=", org.getLong("id")), new QFilter("booktype", "=", bookType),
                        new QFilter("period", "=", period) })).collect(Collectors.toMap(gl -> gl.getString("id"), gl -> gl));
        Set<Long> accounts = gls.values().stream().flatMap(gl -> gl.getDynamicObjectCollection("entries").stream())
                .map(e -> e.getLong("account_id")).collect(Collectors.toSet());
        // 总账科目取一级科目名称，明细科目取分录的科目名称
        Map<Long, String> glNames = AccountingSysUtil.getGlAccountNumberBySubledger(accounts, book.getLong("accounttable_id"));
        // Pooled records are left out, so they are neither changed nor counted.
        Map<String, DynamicObject> targets = targets("evp_voucher", gls.keySet(), org);
        targets.forEach((billId, voucher) -> {
            DynamicObject gl = gls.get(billId);
            voucher.set("billno", gl.getString("billno"));
            voucher.set("voucherno", gl.getString("billno"));
            voucher.set("voucherid", billId);
            voucher.set("directbilltype", "gl_voucher");
            voucher.set("directbillid", gl.getLong("id"));
            voucher.set("directbillno", gl.getString("billno"));
            voucher.set("booktype", bookType);
            voucher.set("periodtype", book.getLong("periodtype_id"));
            voucher.set("period", period);
            voucher.set("bookdate", gl.getDate("bookeddate"));
            voucher.set("vdescription", gl.getString("description"));
            DynamicObjectCollection entries = voucher.getDynamicObjectCollection("entryentity");
            // Entries are cleared so that a repeat pull replaces lines instead of adding them
            // twice.
            entries.clear();
            for (DynamicObject e : gl.getDynamicObjectCollection("entries")) {
                DynamicObject row = entries.addNew();
                String dc = e.getString("entrydc");
                row.set("amountdc", dc);
                row.set("glaccountname", glNames.get(e.getLong("account_id")));
                row.set("detailaccountname", e.getDynamicObject("account").getString("name"));
                // entrydc "1" takes the debit amount; any other value takes the credit amount.
                row.set("bookedamount", e.getBigDecimal("1".equals(dc) ? "debitlocal" : "creditlocal"));
            }
        });
        return targets.values().toArray(new DynamicObject[0]);
    }

    // 组织当月的银行日记账，每个账户一张对账单，每笔一行
    private static DynamicObject[] statements(DynamicObject org, Date begin, Date end) {
        // The month as yyyyMM forms the last part of each statement's billid.
        String month = DateFomatUtils.format(begin, "yyyyMM");
        // Groups lines by org_account_month, for example 101_901_202401. The LinkedHashMap keeps
        // the bookdate,billno order, so within a group the first line is the earliest and the last
        // is the latest.
        Map<String, List<DynamicObject>> accounts = QueryServiceHelper.query("cas_bankjournal",
                "billno,accountbank,accountbank.number accountno,accountbank.name accountname,currency,bookdate,"
                        + "debitamount,creditamount,balanceamount,oppunit,oppbanknumber",
                new QFilter[] { new QFilter("org", "=", org.getLong("id")), new QFilter("bookdate", ">=", begin),
                        new QFilter("bookdate", "<", end) }, "bookdate,billno").stream()
                .collect(Collectors.groupingBy(l -> org.getLong("id") + "_" + l.getLong("accountbank") + "_" + month,
                        LinkedHashMap::new, Collectors.toList()));
        Map<String, DynamicObject> targets = targets("evp_bkrs", accounts.keySet(), org);
        targets.forEach((billId, statement) -> {
            List<DynamicObject> items = accounts.get(billId);
            // Account number, name and currency come from the group's first line.
            DynamicObject first = items.get(0);
            statement.set("billno", first.getString("accountno") + "_" + month);
            statement.set("settlementaccount", first.getString("accountno"));
            statement.set("accountname", first.getString("accountname"));
            statement.set("currency", first.getLong("currency"));
            statement.set("reconyear", DateFomatUtils.format(begin, "yyyy"));
            statement.set("reconmonth", DateFomatUtils.format(begin, "MM"));
            statement.set("recondate", begin);
            statement.set("bookdate", begin);
            // The statement balance is the balance after the latest line.
            statement.set("accountbal", items.get(items.size() - 1).getBigDecimal("balanceamount"));
            DynamicObjectCollection entries = statement.getDynamicObjectCollection("entryentity");
            entries.clear();
            for (DynamicObject item : items) {
                DynamicObject row = entries.addNew();
                // A line with a non-zero debit amount counts as a debit (借) and uses that amount;
                // otherwise it is a credit (贷) with the credit amount.
                boolean debit = item.getBigDecimal("debitamount").signum() != 0;
                row.set("ebookdate", item.getDate("bookdate"));
                row.set("businessserialnumber", item.getString("billno"));
                row.set("creditordebit", debit ? ResManager.loadKDString("借", "ExtractDataFormTask_3", "fi-evp-common")
                        : ResManager.loadKDString("贷", "ExtractDataFormTask_4", "fi-evp-common"));
                row.set("transactionamount", item.getBigDecimal(debit ? "debitamount" : "creditamount"));
                row.set("accountbalance", item.getBigDecimal("balanceamount"));
                row.set("counterpartyaccount", item.getString("oppbanknumber"));
                row.set("counterpartyname", item.getString("oppunit"));
            }
        });
        return targets.values().toArray(new DynamicObject[0]);
    }

    // 按billid取已拉取的记录（已入池的跳过），没有则新建为系统拉取、未入池
    private static Map<String, DynamicObject> targets(String entity, Collection<String> billIds, DynamicObject org) {
        // Finds existing records with these billids in any org; the org is then overwritten below.
        Object[] pks = QueryServiceHelper.query(entity, "id", new QFilter("billid", "in", billIds).toArray()).stream()
                .map(o -> o.get("id")).toArray();
        // If a billid appears twice, the first record loaded wins.
        Map<String, DynamicObject> pulled = Arrays.stream(BusinessDataServiceHelper.load(pks,
                EntityMetadataCache.getDataEntityType(entity))).collect(Collectors.toMap(r -> r.getString("billid"), r -> r, (a, b) -> a));
        // Keeps the caller's billid order, so the saved rows follow the query order.
        Map<String, DynamicObject> targets = new LinkedHashMap<>(billIds.size());
        for (String billId : billIds) {
            DynamicObject row = pulled.get(billId);
            if (row == null) {
                row = newObject(entity);
                row.set("billid", billId);
                row.set("ishandle", DataFromType.SYS_PULL.getValue());
                // The creator is whichever user the request context carries, so scheduled runs
                // stamp the user they run as.
                row.set("creator", RequestContext.get().getCurrUserId());
                row.set("createdate", new Date());
            } else if (row.getBoolean("isintopool")) {
                continue;
            }
            // Org, name and credit code are refreshed on new and existing records alike.
            row.set("org", org);
            row.set("accountingentityname", org.getString("name"));
            row.set("socialcreditcode", org.getString("uniformsocialcreditcode"));
            targets.put(billId, row);
        }
        return targets;
    }

    private static DynamicObject newObject(String entity) {
        // A blank instance of the entity built from its metadata, not yet saved.
        return (DynamicObject) EntityMetadataCache.getDataEntityType(entity).createInstance();
    }
}
