/*
 * Smoke tests that open forms through ConsoleSession and check the transcript for the events, rows
 * and openings each plug-in produces. Every test except the demo one starts from runtime.sql. The
 * demo test starts empty and then runs the script at ../demo/demo.sql, which resolves against the
 * working directory.
 */
package kd.fi.evp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Db;

/** The runtime drives a given plug-in of each base as the host would; and the demo of the start opens every form. */
class PlugInBasesTest {

    @Test
    void listRowLinkOpensTheRecordReadOnly() {
        ConsoleSession.start("runtime.sql");
        // The billno link on a list row must open that record as a bill in VIEW status, and show
        // must print its id, 601.
        String out = ConsoleSession.exec("open evp_oridata_log", "link billno", "show");
        assertTrue(out.contains("open evp_oridata_log \"原始数据日志\" as bill VIEW"), out);
        assertTrue(out.contains("id = 601"), out);
    }

    @Test
    void newPoolBillIsHandEnteredAndSaves() {
        ConsoleSession.start("runtime.sql");
        String out = ConsoleSession.exec("open evp_efi_pc status=addnew", "op save", "open evp_schedule status=addnew",
                "sql SELECT fishandle, forgid FROM t_evp_efi");
        // A new pool bill gets qperiod 7 by default and must keep save visible. The saved row then
        // reads fishandle 1 and forgid 1, the same org id that start sets.
        assertTrue(out.contains("propertyChanged qperiod = 7(本期)") && !out.contains("setVisible false save"), out);
        assertTrue(out.contains("1 | 1\n(1 row(s))"), out);
        assertTrue(out.contains("[evp_schedule] propertyChanged booktype = 1(主账簿)"), out);
    }

    @Test
    void linkBillFormShowsItsRows() {
        ConsoleSession.start("runtime.sql");
        String out = ConsoleSession.exec("open evp_voucher_pc", "select 101", "item linkbill", "show entryentity");
        // Voucher 101's linked bill row must carry its voucher number, bill type and bill id
        // string.
        assertTrue(out.contains("voucherno=记-001, billtype=电子回单流水, billidstring=B-001"), out);
    }

    @Test
    void reportOpensWithDefaultsAndQueries() {
        ConsoleSession.start("runtime.sql");
        String out = ConsoleSession.exec("open evp_elevchpool", "query");
        assertTrue(out.contains("propertyChanged periodend = 7(本期)"), out);
        // query must return exactly one report row, and that row must be record 101.
        assertTrue(out.contains("report rows: 1\n[evp_elevchpool]   0: id=101"), out);
    }

    @Test
    void homeOpensItsCards() {
        ConsoleSession.start("runtime.sql");
        String out = ConsoleSession.exec("open evp_home");
        // The home form prints its card counts per voucher kind and opens its sub-forms, one of
        // them with a bar chart.
        assertTrue(out.contains("电子会计凭证=1, 银行回单=0, 电子回单流水=1"), out);
        assertTrue(out.contains("open evp_home_outpool") && out.contains("[evp_home_elevchinfo] chart barchartap"), out);
    }

    @Test
    void clickOnAnEndedTaskSaysItEnded() {
        ConsoleSession.start("runtime.sql");
        // After wait, the task command must report that the task has ended (任务已经结束) and then clear
        // the task.
        String out = ConsoleSession.exec("open evp_voucher_pc", "item pulldata", "set org 1", "click btnok", "wait", "task");
        assertTrue(out.contains("message: 任务已经结束") && out.contains("task cleared"), out);
    }

    @Test
    void demoOpensEveryForm() {
        ConsoleSession.start();
        Db.runScript(Paths.get("../demo/demo.sql"));
        String types = "voucher bkrs efi bkerreceiver einvspclreceiver einvordreceiver invspclreceiver invordreceiver "
                + "invtlfreceiver atrreceiver raireceiver ntrevgpmreceiver schedule";
        for (String type : types.split(" ")) {
            // The schedule form has no _pc suffix: "schedule" becomes evp_schedule, while
            // "voucher" becomes evp_voucher_pc.
            String form = "evp_" + type + ("schedule".equals(type) ? "" : "_pc");
            // Neither the default open nor the addnew open may print an error line; the form name
            // is the failure message.
            assertFalse(ConsoleSession.exec("open " + form, "open " + form + " status=addnew").contains("error: "), form);
        }
        String out = ConsoleSession.exec("open evp_voucher_pc pk=101", "open evp_bkrs_pc pk=201", "open evp_efi_pc pk=301",
                "open evp_elevouchertype pk=9000001", "open evp_elevoucher_choose billnumber=evp_voucher", "open evp_export",
                "open evp_exporttask", "open evp_archivelog", "open evp_archivedetail", "open evp_pulldata_log",
                "open evp_pulldata_logdetail", "open evp_oridata_log", "open evp_linkbill", "open evp_pulldata",
                "open sch_schedule", "open evp_home", "open evp_elevchpool");
        // Opening by pk and opening list or report forms must print neither an error nor "not
        // opened".
        assertFalse(out.contains("error: ") || out.contains("not opened"), out);
    }
}
