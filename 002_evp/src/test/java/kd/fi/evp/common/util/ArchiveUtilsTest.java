/*
 * Exercises ArchiveUtils against rows loaded once for the whole class from evp.sql: building the
 * bank-statement and ticket archive tasks, saving an archive log with its detail row, and
 * splitting records into batches and groups. The load happens only in the @BeforeAll method, so
 * every test here sees the same rows, including the log and detail rows that logAndDetailRows
 * writes. Dates use the deprecated Date(year - 1900, month from 0, day) constructor, so new
 * Date(124, 0, 1) is 2024-01-01.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.stub.Db;
import kd.fi.evp.entity.*;

class ArchiveUtilsTest {
    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
    }

    @Test
    void bankStatementTaskTakesThePooledOnesOfTheMonth() {
        // B2 is reconciled on the end date itself: it belongs to the next month.
        ArchiveLogVo task = ArchiveUtils.buildBkrsTask(new Date(124, 0, 1), new Date(124, 1, 1), 101L, "A", "Org A");
        // The invoice map goes from entity number to record ids, and only 3001 falls inside the
        // range because B2, dated 2024-02-01, lies past the excluded end.
        assertEquals(Map.of("evp_bkrs", List.of(3001L)), task.getInvoicemap());
        assertEquals(1, task.getAllcount());
    }

    @Test
    void ticketTaskTakesThePooledRecordsOfThePeriodsVouchers() {
        // I2 is not pooled, I3 belongs to a voucher of no book of the org.
        ArchiveLogVo task = ArchiveUtils.buildTicketTask(301L, 501L, List.of("evp_invordreceiver", "evp_bkrs"), 101L, "A", "Org A");
        assertEquals(Map.of("evp_invordreceiver", List.of(2001L)), task.getInvoicemap());
        assertEquals(1, task.getAllcount());
        // The archive date the task carries is 2024-01-01.
        assertEquals(new Date(124, 0, 1), task.getArchivedate());
        // With 302 as the first argument and the other values unchanged, no records match and the
        // count is 0.
        assertEquals(0, ArchiveUtils.buildTicketTask(302L, 501L, List.of("evp_invordreceiver"), 101L, "A", "Org A").getAllcount());
    }

    @Test
    void logAndDetailRows() {
        // The id returned by saveArchiveLog is what the detail row stores as its parentid, so the
        // detail must be saved after the log.
        Long logId = ArchiveUtils.saveArchiveLog(ArchiveUtils.buildBkrsTask(new Date(124, 0, 1), new Date(124, 1, 1), 101L, "A", "Org A"));
        ArchiveUtils.saveDetail(new ArchiveDetailLogVo(logId, "归档", "archive", "A", "evp_bkrs", "电子回单流水", "1", "ARC-1", null, 1, 1));
        // text() joins the columns in the order of the select list, so the expected string follows
        // username, opname, orgname, allcount.
        assertEquals("admin 归档 Org A 1", text(QueryServiceHelper.queryOne("evp_archivelog", "username,opname,orgname,allcount",
                new QFilter("id", "=", logId).toArray())));
        assertEquals("evp_bkrs ARC-1 1 1", text(QueryServiceHelper.queryOne("evp_archivedetail", "entitynumber,batchcode,successcnt,status",
                new QFilter("parentid", "=", logId).toArray())));
    }

    /**
     * The expected strings assume the row's properties come back in the order they were selected;
     * a null value would show up as "null".
     */
    private static String text(DynamicObject row) {
        StringJoiner text = new StringJoiner(" ");
        row.getDataEntityType().getProperties().forEach(p -> text.add(row.getString(p.getName())));
        return text.toString();
    }

    @Test
    void batchesAndGroupsOfRecordsToArchive() {
        // Batches hold at most the given size, so [1, 2, 3] with size 2 splits into [1, 2] and
        // [3].
        assertEquals(List.of(List.of(1, 2), List.of(3)), ArchiveUtils.spiltData(List.of(1, 2, 3), 2));
        DynamicObject[] bkrs = ArchiveUtils.notArchiveDyns("evp_bkrs", List.of(3001L, 3002L));
        assertEquals(2, ArchiveUtils.splitdata(bkrs, "evp_bkrs").size());
        // Bank statements are grouped first by the key 101 and then by month text, one group for
        // 202401 and one for 202402.
        assertEquals(Set.of("202401", "202402"), ArchiveUtils.splitReversedata(bkrs, "evp_bkrs").get(101L).keySet());
        DynamicObject[] invoices = ArchiveUtils.notArchiveDyns("evp_invordreceiver", List.of(2001L, 2002L, 2003L));
        // For invoices the inner key is "501" rather than a month, and it holds two of the three
        // records asked for.
        assertEquals(2, ArchiveUtils.splitReversedata(invoices, "evp_invordreceiver").get(101L).get("501").size());
    }
}
