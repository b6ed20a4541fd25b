/*
 * Tests the pool bill edit forms over pool.sql: the defaults of a new hand-entered record, the
 * voucher F7 filter, filling fields from the voucher on reopen, when save is hidden and when
 * uploads are cancelled. HIDE_SAVE is the transcript line printed when save is made invisible, so
 * its absence means save stays shown.
 */
package kd.fi.evp.formplugin.base;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.fi.evp.ConsoleSession;

/** Job 7: the pool bills (BaseOriginDataEditPlugin, BaseOriginRefVoucherEditPlugin). */
class PoolBillTest {
    private static final String HIDE_SAVE = "setVisible false save";

    @BeforeEach
    void data() {
        ConsoleSession.start("pool.sql");
    }

    @Test
    void newRecordIsHandEnteredWithDefaultsAndPicksAVoucher() {
        String t = ConsoleSession.exec("open evp_invordreceiver_pc status=addnew");
        // A new record is flagged hand-entered and defaults to org 1, book type 101, period type
        // 201 and period 303.
        assertTrue(t.contains("ishandle = 1") && t.contains("org = 1(华东公司)") && t.contains("qbookstype = 101(主账簿)")
                && t.contains("qperiodtype = 201(自然月)") && t.contains("qperiod = 303(本期)"), t);
        assertFalse(t.contains(HIDE_SAVE), t);
        t = ConsoleSession.exec("set qperiod 301", "f7 qvoucher");
        // org 2's voucher 1003 and the deleted 1004 are not offered
        assertTrue(t.contains("f7 qvoucher (evp_voucher): 2 row(s)") && t.contains("id=1001") && t.contains("id=1002"), t);
        // Picking voucher 1001 sets voucherid V1. The saved row keeps fishandle 1 and copies the
        // voucher's id and number.
        t = ConsoleSession.exec("set qvoucher 1001", "set billid H1", "item save",
                "sql select fishandle, fvoucherid, fvoucherno from t_evp_invordreceiver where fbillid = 'H1'");
        assertTrue(t.contains("voucherid = V1") && t.contains("operation save: success") && t.contains("1 | V1 | 记-001"), t);
        // reopening a record fills book type, period and voucher from its voucher
        t = ConsoleSession.exec("open evp_invordreceiver_pc pk=2002");
        // lastIndexOf compares the final values: 303 is set first as the default, and 301 from the
        // voucher must come later, so the voucher's period wins.
        assertTrue(t.contains("qbookstype = 101(主账簿)") && t.lastIndexOf("qperiod = 301") > t.lastIndexOf("qperiod = 303")
                && t.contains("qvoucher = 1001") && !t.contains(HIDE_SAVE), t);
        // with the org cleared the voucher F7 still opens, over every org
        t = ConsoleSession.exec("set org \"\"", "f7 qvoucher");
        assertTrue(t.contains("f7 qvoucher (evp_voucher): 3 row(s)") && t.contains("id=1003"), t);
    }

    @Test
    void saveIsHiddenForImportedAndPooledRecordsButNotOnBankStatements(@TempDir Path dir) throws Exception {
        // One row is imported from JSON. The import must save it with fishandle 0, unlike a
        // hand-entered record.
        Path rows = Files.write(dir.resolve("rows.json"), "[{\"billid\": \"API-9\", \"billno\": \"X\", \"org\": 1}]".getBytes("UTF-8"));
        String t = ConsoleSession.exec("open evp_invordreceiver_pc status=addnew", "import " + rows,
                "sql select fid, fbillno, fishandle from t_evp_invordreceiver where fbillid = 'API-9'");
        assertTrue(t.contains("import row 1: success") && t.contains("| API-9 | 0"), t);
        // The id is the first token after the header line "fishandle\n", which is 10 characters
        // long, so this needs the result row to begin with fid.
        String id = t.substring(t.lastIndexOf("fishandle\n") + 10).split(" ")[0];
        assertTrue(ConsoleSession.exec("open evp_invordreceiver_pc pk=" + id).contains(HIDE_SAVE));
        // Record 2001 also hides save, and calling the save item then fails with an error.
        t = ConsoleSession.exec("open evp_invordreceiver_pc pk=2001", "item save");
        assertTrue(t.contains(HIDE_SAVE) && t.contains("error: save is not visible"), t);
        // Bank statement record 3001 must keep save shown.
        assertFalse(ConsoleSession.exec("open evp_bkrs_pc pk=3001").contains(HIDE_SAVE));
    }

    @Test
    void uploadIsCancelledOnBaseTemplatesOnly(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("a.txt"), "a".getBytes("UTF-8"));
        String t = ConsoleSession.exec("open evp_voucher_pc pk=1001", "upload attachmentpanel " + file);
        assertTrue(t.contains("upload cancelled") && !t.contains("attachment stored"), t);
        t = ConsoleSession.exec("open evp_invordreceiver_pc pk=2003", "upload attachmentpanel " + file);
        assertTrue(t.contains("attachment stored: /attachment/evp_invordreceiver/2003/a.txt"), t);
    }
}
