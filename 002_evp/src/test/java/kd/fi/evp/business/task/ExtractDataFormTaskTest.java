/*
 * Tests the extraction task end to end against a stub database reloaded from extract.sql before
 * each test. Jobs start either the way the pull dialog does, with generateTask dispatched from an
 * opened voucher view, or the way a schedule plan does, with a bare JobInfo carrying the task
 * class and json params. Results are read back with raw SQL, rendered as comma-joined columns with
 * each row ending in ';'. The checks cover pulled vouchers and their entries, the JSON built from
 * a voucher, repeat pulls that update rows in place, monthly bank statements, and the pull log
 * with its detail rows.
 */
package kd.fi.evp.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobForm;
import kd.bos.stub.Background;
import kd.bos.stub.Console;
import kd.bos.stub.Db;
import kd.bos.stub.Forms;
import kd.fi.evp.business.task.extractdata.ExtractDataService;
import kd.fi.evp.common.util.BuildFileUtils;

class ExtractDataFormTaskTest {

    @BeforeEach
    void data() throws Exception {
        // Both the database and the form stubs are reset, so no test sees rows or forms left by
        // another.
        Db.reset();
        Forms.reset();
        Db.runScript(Paths.get(getClass().getResource("/extract.sql").toURI()));
    }

    /** Started from a view with the pull dialog's params, as PullXinghanDataListPlugin does. */
    private static String dialog(Map<String, Object> params) {
        Console.execute("open evp_voucher");
        // A null callback means nothing is called back when the job form closes.
        JobForm.dispatch(ExtractDataService.generateTask(params, null), Forms.current());
        // Waits for the background job so the status read next is final.
        Background.awaitAll();
        return Forms.task().taskInfo.getStatus();
    }

    /** Run now with a plan's job params, as EvpScheduleList does. */
    private static void plan(String json) {
        JobInfo job = new JobInfo();
        job.setTaskClassname("kd.fi.evp.business.task.ExtractDataFormTask");
        job.setParams(JSON.parseObject(json, Map.class));
        // No form is involved, so a plan run is checked only through the database.
        JobClient.dispatch(job);
        Background.awaitAll();
    }

    private static String sql(String query) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Statement s = Db.conn().createStatement()) {
            // execute is true only for a query, so updates return an empty string, which the
            // UPDATE calls below ignore.
            if (s.execute(query)) {
                ResultSet r = s.getResultSet();
                while (r.next()) {
                    for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                        // A SQL NULL appends as the text "null", which is why the expected log
                        // rows contain it.
                        out.append(i > 1 ? "," : "").append(r.getString(i));
                    }
                    out.append(';');
                }
            }
        }
        return out.toString();
    }

    /**
     * Bookings are cast to INT, so amounts compare as whole numbers such as 100.
     */
    private static final String VOUCHERS = "SELECT v.fbillid, v.fvoucherno, v.forgid, v.fperiodid, v.fishandle, v.fisintopool, "
            + "e.fglaccountname, e.fdetailaccountname, e.famountdc, CAST(e.fbookedamount AS INT) FROM t_evp_voucher v "
            + "JOIN t_evp_voucher_entry e ON e.fid = v.fid ORDER BY v.fbillid, e.fseq";
    /**
     * One row per detail, with the parent log's columns repeated on each of its details.
     */
    private static final String LOGS = "SELECT l.fbilltype, l.fallcount, l.fsuccesscnt, l.fstatus, l.ferrmsg, d.forgid, d.fperiodid, d.fmonth, "
            + "d.fallcount, d.fstatus FROM t_evp_pulldata_log l JOIN t_evp_pulldata_logdetail d ON d.flogid = l.fid ORDER BY l.fid, d.fid";

    @Test
    void pullsLedgerVouchersAndUpdatesThemOnRepeat() throws Exception {
        // Map.of is immutable, so the params are copied into a mutable HashMap before being handed
        // to the job.
        Map<String, Object> params = new HashMap<>(Map.of("evpBillType", "evp_voucher", "filterType", "period",
                "orgIds", List.of(101L, 102L), "bookType", 201L, "beginPeriod", 401L, "endPeriod", 402L));
        assertEquals("COMPLETED", dialog(params));
        // Voucher 801 has a debit and a credit entry of 100 each, with direction 1 and -1; V2
        // falls in period 402, and V3 belongs to org 102.
        assertEquals("801,V1,101,401,2,0,银行存款,工行,1,100;801,V1,101,401,2,0,主营业务收入,主营业务收入,-1,100;"
                + "802,V2,101,402,2,0,银行存款,工行,1,50;803,V3,102,401,2,0,银行存款,工行,1,30;", sql(VOUCHERS));
        assertEquals("gl_voucher,801,V1;", sql("SELECT fdirectbilltype, fdirectbillid, fdirectbillno FROM t_evp_voucher WHERE fbillid = '801'"));
        JSONObject json = BuildFileUtils.getVoucherJson(Set.of("801")).get("801");
        // The id is dropped so that only the fields listed below are compared.
        json.remove("id");
        assertEquals("{\"UnifiedSocialCreditCodeOfAccountingEntity\":\"CC1\",\"org\":101,\"NumberOfAccountingDocuments\":\"V1\","
                + "\"PostingDate\":\"2024-01-10 00:00:00\",\"AccountingPeriod\":\"2024-01\",\"SummaryOfAccountingDocuments\":\"销售\","
                + "\"InformationOfDebitAndCreditEntryTuple\":[{\"DebitOrCredit\":\"借\",\"NameOfGeneralLedgerSubject\":\"银行存款\","
                + "\"NameOfSubsidiaryLedgerSubject\":\"工行\",\"RecordedAmount\":100.0000000000},{\"DebitOrCredit\":\"贷\","
                + "\"NameOfGeneralLedgerSubject\":\"主营业务收入\",\"NameOfSubsidiaryLedgerSubject\":\"主营业务收入\",\"RecordedAmount\":100.0000000000}]}",
                json.toJSONString());

        // again: the pulled one is updated in place, a pooled one is left as it is
        sql("UPDATE t_gl_voucherentry SET fdebitlocal = 120 WHERE fentryid IN (811, 831)");
        sql("UPDATE t_evp_voucher SET fisintopool = '1' WHERE fbillid = '803'");
        assertEquals("COMPLETED", dialog(params));
        // Entry 811 of 801 now shows 120, while 803 stays at 30 because it is in the pool.
        assertEquals("801,V1,101,401,2,0,银行存款,工行,1,120;801,V1,101,401,2,0,主营业务收入,主营业务收入,-1,100;"
                + "802,V2,101,402,2,0,银行存款,工行,1,50;803,V3,102,401,2,1,银行存款,工行,1,30;", sql(VOUCHERS));
        // One log per run, each with a detail for every org and period pair. The first run counts
        // 3 vouchers and the second 2, because pooled 803 is not counted. The month is null under
        // the period filter, and pairs without vouchers show a count of 0.
        assertEquals("evp_voucher,3,3,1,null,101,401,null,1,1;evp_voucher,3,3,1,null,101,402,null,1,1;"
                + "evp_voucher,3,3,1,null,102,401,null,1,1;evp_voucher,3,3,1,null,102,402,null,0,1;"
                + "evp_voucher,2,2,1,null,101,401,null,1,1;evp_voucher,2,2,1,null,101,402,null,1,1;"
                + "evp_voucher,2,2,1,null,102,401,null,0,1;evp_voucher,2,2,1,null,102,402,null,0,1;", sql(LOGS));
    }

    @Test
    void pullsOneBankStatementPerOrgAccountAndMonth() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The range from 2024-01-15 to 2024-02-01 touches two months, January and February.
        assertEquals("COMPLETED", dialog(new HashMap<>(Map.of("evpBillType", "evp_bkrs", "filterType", "date",
                "orgIds", List.of(101L, 102L), "startDate", day.parse("2024-01-15"), "endDate", day.parse("2024-02-01")))));
        String statements = "SELECT s.fbillid, s.forgid, s.fsettlementaccount, s.freconyear, s.freconmonth, CAST(s.frecondate AS DATE), "
                + "CAST(s.faccountbal AS INT), s.fishandle, s.fisintopool, e.fbusinessserialnumber, e.fcreditordebit, "
                + "CAST(e.ftransactionamount AS INT) FROM t_evp_bkrs s JOIN t_evp_bkrs_entry e ON e.fid = s.fid ORDER BY s.fbillid, e.fseq";
        // Each statement id joins the org, a second id and the year-month with underscores, one
        // per org, account and month, dated the first of that month; J1 and J2 share one
        // statement.
        String expected = "101_901_202401,101,6222001,2024,01,2024-01-01,60,2,0,J1,借,100;101_901_202401,101,6222001,2024,01,2024-01-01,60,2,0,J2,贷,40;"
                + "101_901_202402,101,6222001,2024,02,2024-02-01,65,2,0,J4,借,5;101_902_202401,101,6222002,2024,01,2024-01-01,10,2,0,J3,借,10;"
                + "102_903_202402,102,6222003,2024,02,2024-02-01,7,2,0,J5,借,7;";
        assertEquals(expected, sql(statements));
        // Four statements give a total of 4. Under the date filter the period id is 0 and the
        // month is filled in. Org 101 in January counts 2, one for each account, and org 102 in
        // January counts 0.
        assertEquals("evp_bkrs,4,4,1,null,101,0,2024-01,2,1;evp_bkrs,4,4,1,null,101,0,2024-02,1,1;"
                + "evp_bkrs,4,4,1,null,102,0,2024-01,0,1;evp_bkrs,4,4,1,null,102,0,2024-02,1,1;", sql(LOGS));

        // the plan's ids alone: its months and orgs give the same statements, updated in place
        plan("{\"intellSchemaidList\":[{\"Id\":1201}]}");
        assertEquals(expected, sql(statements));
    }

    @Test
    void pullsByPlanNumbersAndLogsAnOrgWithoutTheBook() throws Exception {
        // The orgs, book type, period type and period are given as numbers rather than ids.
        plan("{\"orgs\":\"O1,O3\",\"booktypenumber\":\"BT1\",\"periodtypenumber\":\"PT1\",\"period\":\"202403\"}");
        assertEquals("804,V4,101,403,2,0,主营业务收入,主营业务收入,-1,9;", sql(VOUCHERS));
        // The run logs status 0 with the missing-book message. The org that has the book pulls its
        // one voucher, while the org without it gets a detail with count 0 and status 0.
        assertEquals("evp_voucher,1,1,0,组织丙公司没有所选账簿类型的会计账簿。,101,403,null,1,1;"
                + "evp_voucher,1,1,0,组织丙公司没有所选账簿类型的会计账簿。,103,403,null,0,0;", sql(LOGS));
    }
}
