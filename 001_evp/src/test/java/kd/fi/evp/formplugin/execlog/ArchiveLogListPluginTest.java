/*
 * Tests drilling down from archive logs to archive details and on to the archived records. An
 * archive run over export.sql fills the logs, and then each list link passes a parent id, or a
 * batch code with an org, as params. The helper id returns the first column of the first row of a
 * query.
 */
package kd.fi.evp.formplugin.execlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Db;
import kd.fi.evp.ConsoleSession;

class ArchiveLogListPluginTest {

    private static String id(String select) throws Exception {
        try (ResultSet rs = Db.conn().createStatement().executeQuery(select)) {
            // The result of next() is not checked, so the query must match at least one row.
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void logsOpenTheirDetailsAndADetailItsBatchOfRecords() throws Exception {
        ConsoleSession.start("export.sql");
        // Adds the archive class parameter so that archivezip actually archives.
        Db.conn().createStatement().execute("INSERT INTO t_stub_param (fid, fapp, fparamkey, fparamvalue)"
                + " VALUES (1, '3CNTEEJCIO6U', 'archiveclass', 'kd.fi.evp.Archive')");
        ConsoleSession.exec("open evp_export", "set orgs 11,12", "set elevouchertype 9000007,9000009", "set startperiod 101",
                "set endperiod 102", "click archivezip", "confirm Yes", "wait", "progress");
        String log = id("SELECT fid FROM t_evp_archivelog WHERE forgnumber = 'A' AND farchivedate = '2026-11-01'");
        String out = ConsoleSession.exec("open evp_archivelog", "link orgnumber " + log);
        // Org A's log for the first month opens its details filtered by parentid, two rows.
        assertTrue(out.contains("params {parentid=" + log + "}\n") && out.contains("list data: 2 row(s)\n"), out);
        // Two rows carrying ", parentid=<id>," split the text into three pieces, and 3 - 1 = 2.
        assertEquals(2, out.split(", parentid=" + log + ",").length - 1);
        // From the log list, bardetail shows all four detail rows.
        out = ConsoleSession.exec("close", "item bardetail");
        assertTrue(out.contains("[evp_archivedetail] list data: 4 row(s)\n"), out);

        String detail = id("SELECT fid FROM t_evp_archivedetail WHERE forgnumber = 'B'");
        out = ConsoleSession.exec("open evp_archivedetail", "link orgnumber " + detail);
        // Org B's detail opens the invoice list with its batch code and org 12, which leaves only
        // record 303.
        assertTrue(out.contains("open evp_invordreceiver_pc \"增值税普通发票(基础版)\" as list") && out.contains(
                "params {archivebatchcode=" + id("SELECT farchivebatchcode FROM t_evp_invordreceiver WHERE fid = 303") + ", org=12}"), out);
        assertTrue(out.contains("list data: 1 row(s), filter {org.id=[12]}\n[evp_invordreceiver_pc]   id=303, billno=I3,"), out);
        // an org number that is no longer known: the batch alone filters the records
        Db.conn().createStatement().execute("UPDATE t_org_org SET fnumber = 'B2' WHERE fnumber = 'B'");
        out = ConsoleSession.exec("open evp_archivedetail", "link orgnumber " + detail);
        assertTrue(out.contains("params {archivebatchcode=") && out.contains("list data: 1 row(s)\n[evp_invordreceiver_pc]   id=303,"), out);
    }
}
