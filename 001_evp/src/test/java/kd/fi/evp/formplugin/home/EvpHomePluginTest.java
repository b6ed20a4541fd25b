/*
 * Checks the voucher-pool home page over home.sql as user 2. It checks the default org and period,
 * the counts the cards chart, and how the cards refresh when org or period change or the org is
 * cleared. It also calls HomeCardPlugin.queryBillCnt directly to check the per-type counts inside
 * and outside the pool.
 */
package kd.fi.evp.formplugin.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.fi.evp.ConsoleSession;

class EvpHomePluginTest {

    @BeforeEach
    void start() {
        ConsoleSession.start("home.sql");
        RequestContext.get().setCurrUserId(2L);
    }

    @Test
    void homeDefaultsAndRefreshesCards() {
        String t = ConsoleSession.exec("open evp_home", "show");
        // Opening the page fills org 101 and period 501 before the cards draw.
        assertTrue(t.contains("[evp_home]   org = 101(总部)") && t.contains("[evp_home]   period = 501(本月)"), t);
        assertTrue(t.contains("[evp_home_billstat] chart piechartap: 原始单据数: 电子回单流水=2, 电子会计凭证=2, 银行回单=3"), t);
        assertTrue(t.contains("[evp_home_outpool] chart piechartap: 未入池单据数: 电子回单流水=1, 银行回单=1"), t);
        assertTrue(t.contains("chart barchartap: 未入池: 1, 1 | 已入池: 2, 1 | axis x 数量 | axis y 票据类型 [银行回单, 电子回单流水]"), t);
        // Changing the org sets period back to 501 after the cards have refreshed for period 500,
        // so the org-102 chart shows that period's counts.
        t = ConsoleSession.exec("set period 500", "set org 102");
        assertTrue(t.contains("client gridcontainerap.trigger\n[evp_home_billstat] beforeBindData\n"
                + "[evp_home_billstat] chart piechartap: 原始单据数: 电子回单流水=0, 电子会计凭证=0, 银行回单=1"), t);
        assertTrue(t.contains("propertyChanged org = 102(分部)\n[evp_home] propertyChanged period = 501(本月)"), t);
        // Clearing the org sets it back to 102, the last value, so the field never stays empty.
        t = ConsoleSession.exec("set org \"\"", "show org");
        assertTrue(t.contains("propertyChanged org = null\n[evp_home] propertyChanged org = 102(分部)") && t.endsWith("org = 102(分部)\n"), t);
    }

    @Test
    void countsPerEnabledTypeInAndOutOfPool() {
        HomeCardPlugin card = new HomeCardPlugin();
        // Each part reads as type, in-pool count, out-of-pool count and total, for example
        // evp_bkerreceiver 2+1=3. The false flag drops evp_voucher, and org 0 gives an empty
        // result.
        assertEquals("evp_bkrs 1+1=2, evp_voucher 1+1=2, evp_bkerreceiver 2+1=3", text(card, 101, 501, true));
        assertEquals("evp_bkrs 1+1=2, evp_bkerreceiver 2+1=3", text(card, 101, 501, false));
        assertEquals("evp_bkrs 0+0=0, evp_bkerreceiver 1+0=1", text(card, 101, 500, false));
        assertEquals("", text(card, 0, 501, true));
    }

    /**
     * Joins the card's entries in the order the query returned them, so the expected strings also
     * fix that order.
     */
    private static String text(HomeCardPlugin card, long org, long period, boolean vouchers) {
        return card.queryBillCnt(org, period, vouchers).stream().map(m -> m.getEntityId() + " " + m.getInPollCnt() + "+"
                + m.getOutPollCnt() + "=" + m.getTotalCnt()).collect(Collectors.joining(", "));
    }
}
