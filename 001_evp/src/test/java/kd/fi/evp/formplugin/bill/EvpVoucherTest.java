/*
 * Tests the voucher edit form and the linked-bill list over pool.sql: the org credit-code check,
 * finding the period from the book date, locking a voucher that pool records point at, and listing
 * and opening a voucher's linked bills.
 */
package kd.fi.evp.formplugin.bill;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.evp.ConsoleSession;

/** Job 10: the voucher bill (EvpVoucherDataEditPlugin) and its linked bills (EvpVoucherListPlugin, LinkBillListPlugin). */
class EvpVoucherTest {

    @BeforeEach
    void data() {
        ConsoleSession.start("pool.sql");
    }

    @Test
    void orgWithoutCreditCodeIsClearedAndBookDateResolvesThePeriod() {
        // The org of voucher 1003 has no unified social credit code, so opening the voucher asks
        // the user to change it. The org is cleared after OK, and the content panel stays enabled.
        String t = ConsoleSession.exec("open evp_voucher_pc pk=1003", "confirm OK");
        assertTrue(t.contains("confirm (OK): 组织未维护统一社会信用代码，请修改。") && t.contains("propertyChanged org = null"), t);
        assertFalse(t.contains("setEnable false contentpanelflex"), t);
        t = ConsoleSession.exec("open evp_voucher_pc status=addnew", "set bookdate 2024-02-10", "set org 2", "confirm OK");
        // Setting the date before any org gives a tip to choose an org; org 2 then fails the
        // credit-code check and ends up cleared.
        assertTrue(t.contains("tip: 请选择组织。") && t.contains("confirm (OK): 组织未维护统一社会信用代码") && t.endsWith("org = null\n"), t);
        t = ConsoleSession.exec("set org 1", "set booktype 101", "set bookdate 2024-02-10");
        // With org 1 and book type 101 set, the date fills period type 201 and the period that
        // holds it, 302.
        assertTrue(!t.contains("confirm") && t.contains("periodtype = 201(自然月)") && t.contains("period = 302(2024年2期)"), t);
        t = ConsoleSession.exec("set bookdate 2023-05-01");
        // A date outside the accounting periods gives a tip, and the date is cleared.
        assertTrue(t.contains("tip: 请填写会计期间范围内的日期。") && t.endsWith("bookdate = null\n"), t);
    }

    @Test
    void voucherThatPooledBillsPointAtIsLocked() {
        assertTrue(ConsoleSession.exec("open evp_voucher_pc pk=1001").contains("setEnable false contentpanelflex"));
    }

    @Test
    void linkBillListsARowPerLinkedBillAndOpensIt() {
        // Vouchers 1001 and 1003 give three rows: one for each of 1001's two invoices, and one row
        // with a blank bill for 1003.
        String t = ConsoleSession.exec("open evp_voucher_pc", "select 1001 1003", "item linkbill", "show entryentity");
        assertTrue(t.contains("open evp_linkbill") && t.contains("entry entryentity: 3 row(s)")
                && t.contains("voucherid=V1, voucherno=记-001, billtype=增值税普通发票(基础版), billidstring=INV1")
                && t.contains("voucherid=V1, voucherno=记-001, billtype=增值税普通发票(基础版), billidstring=INV2")
                && t.contains("org=华南公司, voucherid=V3, voucherno=记-003, billtype=, billidstring="), t);
        // Row 2 is the blank row for voucher 1003, so linking from it opens nothing.
        t = ConsoleSession.exec("link billidstring 2");
        assertFalse(t.contains("open "), t);
        // Row 0 opens its invoice in VIEW status.
        t = ConsoleSession.exec("link billidstring 0", "show billno");
        assertTrue(t.contains("open evp_invordreceiver \"增值税普通发票(基础版)\" as bill VIEW") && t.contains("billno = INV1"), t);
    }
}
