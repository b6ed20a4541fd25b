/*
 * Tests the pool list forms over pool.sql. It checks links from a row to the voucher, to the
 * source bill or to the record itself, and the batch filter used when a list opens from an archive
 * detail. It also checks that list operations write XBRL files and reload with an empty selection.
 * The helper xbrl reads the file whose stored path is on the second-to-last line of a query
 * transcript.
 */
package kd.fi.evp.formplugin.base;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.stub.FileStore;
import kd.fi.evp.ConsoleSession;

/** Job 8: the pool lists (BaseOriginDataListPlugin, ChangeBillTypeDataProvider) and their operations. */
class PoolListTest {

    @BeforeEach
    void data() {
        ConsoleSession.start("pool.sql");
    }

    @Test
    void linksOpenTheVoucherTheSourceBillOrTheRecord() {
        // On record 2003 the voucherno link prints source bill fields, type and id 3001, and opens
        // no voucher form.
        String t = ConsoleSession.exec("open evp_invordreceiver_pc", "link voucherno 2003");
        assertTrue(t.contains("directbilltype=电子回单流水, directbillid=3001") && !t.contains("open evp_voucher"), t);
        // The voucher opens in VIEW status and the source bill in EDIT status; close goes back to
        // the list before the next link.
        t = ConsoleSession.exec("link voucherid 2001", "show billno", "close");
        assertTrue(t.contains("open evp_voucher \"电子会计凭证\" as bill VIEW") && t.contains("billno = V-1"), t);
        t = ConsoleSession.exec("link directbillno 2001", "show billno", "close");
        assertTrue(t.contains("open evp_bkrs \"电子回单流水\" as bill EDIT") && t.contains("billno = BK-1"), t);
        // no source bill id: found by its bill number
        t = ConsoleSession.exec("link directbillno 2002", "show billno", "close");
        assertTrue(t.contains("open evp_bkrs \"电子回单流水\" as bill EDIT") && t.contains("billno = BK-1"), t);
        // The nameofseller link opens the record itself, in EDIT status.
        t = ConsoleSession.exec("link nameofseller 2003", "show billno", "close");
        assertTrue(t.contains("open evp_invordreceiver_pc \"增值税普通发票(基础版)\" as bill EDIT") && t.contains("billno = INV3"), t);
        // On the voucher list, the voucherno link opens the voucher form in EDIT status.
        t = ConsoleSession.exec("open evp_voucher_pc", "link voucherno 1002", "show billno");
        assertTrue(t.contains("open evp_voucher_pc \"电子会计凭证\" as bill EDIT") && t.contains("billno = V-2"), t);
        // opened from an archive detail: only that batch of that org
        t = ConsoleSession.exec("open evp_invordreceiver_pc archivebatchcode=B1 org=1");
        // The archivebatchcode and org params narrow the list to batch B1 of org 1, which is only
        // record 2001.
        assertTrue(t.contains("list data: 1 row(s), filter {org.id=[1]}") && t.contains("id=2001,"), t);
    }

    @Test
    void operationsBuildTheXbrlAndReloadTheListWithoutSelection() throws Exception {
        // Pooling 2002 must set fisintopool to '1' with a date and a stored XBRL path. The list is
        // then refreshed and its selection emptied.
        String t = ConsoleSession.exec("open evp_invordreceiver_pc", "select 2002", "op evpintopool", "show",
                "sql select fxbrlurl from t_evp_invordreceiver where fid = 2002 and fisintopool = '1' and fintopooldate is not null");
        assertTrue(t.contains("operation evpintopool: success, ids [2002]") && t.contains("refresh\n")
                && t.contains("list: 3 row(s), selected []"), t);
        // The invoice XBRL must hold the accounting entity name followed by the invoice's unique
        // code, each with contextRef "ctx".
        assertTrue(xbrl(t).contains("<evp:NameOfAccountingEntity contextRef=\"ctx\">华东有限公司</evp:NameOfAccountingEntity>"
                + "\n  <evp:UniqueCodeOfInvoice contextRef=\"ctx\">U2</evp:UniqueCodeOfInvoice>"), t);
        // Taking 2002 out of the pool resets its flag to 0. Soft delete marks 2003 with fisdelete
        // 1, and the list still shows three rows.
        t = ConsoleSession.exec("select 2002", "op evpoutpool", "select 2003", "op softdelete", "show",
                "sql select fid, fisintopool, fisdelete from t_evp_invordreceiver where fid > 2001 order by fid");
        assertTrue(t.contains("list: 3 row(s), selected []") && t.contains("2002 | 0 | 0\n") && t.contains("2003 | 0 | 1\n"), t);
        t = ConsoleSession.exec("open evp_voucher_pc", "select 1001", "op evpintopool", "sql select fxbrlurl from t_evp_voucher where fid = 1001");
        String xml = xbrl(t);
        // The voucher XBRL must carry the voucher number and the subsidiary ledger subject name.
        assertTrue(xml.contains("<evp:NumberOfAccountingDocuments contextRef=\"ctx\">记-001<")
                && xml.contains("<evp:NameOfSubsidiaryLedgerSubject contextRef=\"ctx\">工商银行<"), xml);
    }

    /** The XBRL file whose URL the transcript's last query shows. */
    private static String xbrl(String transcript) throws Exception {
        // split drops trailing empty strings, so the last element is the row count footer and the
        // stored path sits in the line before it.
        String[] lines = transcript.split("\n");
        return new String(Files.readAllBytes(FileStore.resolve(lines[lines.length - 2])), "UTF-8");
    }
}
