/*
 * Drives the pull dialog from the voucher and bank statement lists, using ConsoleSession scripts
 * over pull.sql as user 2. The tests check the dialog's org filtering, defaults and lookup lists,
 * and the vouchers and log that the started task writes. They also cover the dialog's validation
 * errors, date mode for bank statements with the progress form of a running task, and a parameter
 * that hides the pull button.
 */
package kd.fi.evp.formplugin.extractdata;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.Db;
import kd.bos.stub.Forms;
import kd.fi.evp.ConsoleSession;

/** Job 11: the pull dialog from the voucher and bank statement lists, the extraction task it starts, and its task click. */
class PullDataTest {

    @BeforeEach
    void data() {
        ConsoleSession.start("pull.sql");
        RequestContext.get().setCurrUserId(2L);
    }

    @Test
    void dialogKeepsAllowedOrgsDefaultsAndPullsVouchers() {
        // Three orgs are selected on the list, but the dialog keeps only 101 and 102. The f7
        // commands print each lookup's rows before the end period is set and the pull is
        // confirmed.
        String t = ConsoleSession.exec("open evp_voucher_pc", "set org 101,102,103", "item pulldata", "show", "f7 booktype",
                "f7 periodtype", "f7 beginperiod", "set endperiod 402", "click btnok", "wait",
                "sql SELECT v.fbillid, e.fglaccountname, e.fdetailaccountname, v.fishandle, v.fisintopool FROM t_evp_voucher v"
                        + " JOIN t_evp_voucher_entry e ON e.fid = v.fid ORDER BY v.fbillid, e.fseq",
                "sql SELECT fbilltype, fallcount, fstatus, fopuserid, (SELECT count(*) FROM t_evp_pulldata_logdetail) FROM t_evp_pulldata_log");
        assertTrue(t.contains("org = [101(甲公司), 102(乙公司)]\n[evp_pulldata]   booktype = 201(主账簿)\n"
                + "[evp_pulldata]   periodtype = 301(月度)\n[evp_pulldata]   beginperiod = 401(2024-01)\n"
                + "[evp_pulldata]   endperiod = 401(2024-01)"), t);
        // There are two book types, one period type and four periods to choose from; period 451
        // must never be offered.
        assertTrue(t.contains("f7 booktype (bd_accountbookstype): 2 row(s)") && t.contains("id=202, number=BT2")
                && t.contains("f7 periodtype (bd_period_type): 1 row(s)\n[evp_pulldata]   id=301")
                && t.contains("f7 beginperiod (bd_period): 4 row(s)") && !t.contains("id=451"), t);
        assertTrue(t.contains("[evp_voucher_pc] task started: 抽取数据") && t.contains("task ended: COMPLETED"), t);
        // Three vouchers across two orgs were pulled. Voucher 801 has two entries, and the
        // general-account name comes from the top-level account. The log row shows 3 rows in all,
        // with 4 detail rows (2 orgs × periods 401 and 402).
        assertTrue(t.contains("801 | 银行存款 | 工行 | 2 | 0\n801 | 主营业务收入 | 主营业务收入 | 2 | 0\n802 | 银行存款 | 工行 | 2 | 0\n"
                + "803 | 银行存款 | 工行 | 2 | 0\n(4 row(s))") && t.contains("evp_voucher | 3 | 1 | 2 | 4"), t);
        // When the task's dialog closes, the list reloads with the three orgs it was filtered on,
        // not the two the dialog kept.
        assertTrue(t.contains("closedCallBack taskcloseback") && t.contains("list data: 3 row(s), filter {org.id=[101, 102, 103]}"), t);
    }

    @Test
    void dialogRefusesMissingOrWrongFields() {
        // Each click after one field is broken or cleared must fail with that field's message. The
        // last pair, periods 401 to 404, spans more than three months.
        String t = ConsoleSession.exec("open evp_voucher_pc", "set org 101,102", "item pulldata", "set booktype \"\"",
                "click btnok", "set booktype 201", "set periodtype \"\"",
                "click btnok", "set periodtype 301", "set booktype 202", "click btnok", "set booktype 201",
                "set beginperiod \"\"", "set endperiod \"\"", "click btnok", "set beginperiod 401", "set endperiod 404",
                "click btnok");
        assertTrue(t.contains("error: 账簿类型不能为空。\n") && t.contains("error: 会计期间类型不能为空。\n") && t.contains("error: 组织乙公司不存在账簿类型为副账簿的会计账簿。\n")
                && t.contains("error: 期间不能为空。\n") && t.contains("error: 抽取日期范围不能大于三个月。\n"), t);
        // No click may close the dialog or start a task.
        assertTrue(!t.contains("closed, view") && !t.contains("task started"), t);
    }

    @Test
    void bankStatementsPullInDateModeAndTheRunningTaskShowsItsProgress() {
        String t;
        // The first script runs while holding Forms.LOCK, and the checks below expect its task
        // command to see the task still RUNNING.
        synchronized (Forms.LOCK) {
            t = ConsoleSession.exec("open evp_bkrs_pc", "set org 101,102", "item pulldata", "set startdate 2024-01-15",
                    "set enddate 2024-02-01", "click btnok", "task");
        }
        t += ConsoleSession.exec("wait", "sql SELECT s.fbillid, e.fbusinessserialnumber FROM t_evp_bkrs s"
                + " JOIN t_evp_bkrs_entry e ON e.fid = s.fid ORDER BY s.fbillid, e.fseq", "task");
        // Date mode hides the four period fields and sends filterType=date, which makes the task
        // pull bank statements.
        assertTrue(t.contains("setVisible false booktype,periodtype,beginperiod,endperiod")
                && t.contains("returnDataToParent {orgIds=[101, 102], endDate=2024-02-01, evpBillType=evp_bkrs, filterType=date"), t);
        assertTrue(t.contains("task 抽取数据: RUNNING\n[sch_taskprogress] open sch_taskprogress \"抽取数据\" as form (Modal)")
                && t.contains("[sch_taskprogress] closed"), t);
        // The range 2024-01-15 to 2024-02-01 spans January and February. Statement ids follow
        // org_account_month, so 101_901_202401 holds J1 and J2.
        assertTrue(t.contains("101_901_202401 | J1\n101_901_202401 | J2\n101_901_202402 | J4\n102_903_202402 | J5\n(4 row(s))")
                && t.contains("list data: 3 row(s)"), t);
        assertTrue(t.contains("task 抽取数据: COMPLETED\n[evp_bkrs_pc] message: 任务已经结束") && t.contains("task cleared"), t);
    }

    @Test
    void parameterCHidesThePullButton() throws Exception {
        try (Statement s = Db.conn().createStatement()) {
            // Stores the value C for the pulldata parameter of the app, after which the button is
            // hidden and clicking it is refused.
            s.execute("INSERT INTO t_stub_param (fid, fapp, fparamkey, fparamvalue) VALUES (1, '3CNTEEJCIO6U', 'pulldata', 'C')");
        }
        String t = ConsoleSession.exec("open evp_voucher_pc", "item pulldata");
        assertTrue(t.contains("setVisible false pulldata") && t.contains("error: pulldata is not visible"), t);
    }
}
