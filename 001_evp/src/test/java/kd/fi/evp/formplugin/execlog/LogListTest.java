/*
 * Tests the links and detail buttons of the log lists. pool.sql is loaded once by @BeforeAll, so
 * both tests run on the same data.
 */
package kd.fi.evp.formplugin.execlog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.fi.evp.ConsoleSession;

/** Job 6: the log lists (OridataLogListPlugin, PullDataLogListPlugin, LogListHyperLinkPlugin). */
class LogListTest {

    @BeforeAll
    static void data() {
        ConsoleSession.start("pool.sql");
    }

    @Test
    void rowLinkOpensTheLogReadOnly() {
        String t = ConsoleSession.exec("open evp_oridata_log", "link billno 5001");
        assertTrue(t.contains("open evp_oridata_log \"原始数据日志\" as bill VIEW"), t);
        // The billtype link on detail 7002 opens it in VIEW status, and its org shows as 1.
        t = ConsoleSession.exec("open evp_pulldata_logdetail", "link billtype 7002", "show org");
        assertTrue(t.contains("open evp_pulldata_logdetail \"拉取数据明细\" as bill VIEW") && t.contains("org = 1(华东公司)"), t);
    }

    @Test
    void detailShowsTheSelectedLogsOrAll() {
        // Selecting log 6002 lists only its two details, while a fresh list with nothing selected
        // shows all three.
        String t = ConsoleSession.exec("open evp_pulldata_log", "select 6002", "item bardetail");
        assertTrue(t.contains("open evp_pulldata_logdetail") && t.contains("list data: 2 row(s)")
                && t.contains("id=7002, logid=6002") && t.contains("id=7003, logid=6002"), t);
        t = ConsoleSession.exec("open evp_pulldata_log", "item bardetail");
        assertTrue(t.contains("open evp_pulldata_logdetail") && t.contains("list data: 3 row(s)"), t);
    }
}
