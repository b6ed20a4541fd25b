/*
 * Checks the pooled-receipt report over home.sql as user 2. Before each test it writes receipt
 * files under the file store, and the export packs those files. The tests cover the report's
 * required fields, filter columns and grid filter, the org and period filters, the number link,
 * and the nested zip that the export opens, whose entry names are listed by the zipped helper.
 */
package kd.fi.evp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.FileStore;
import kd.fi.evp.ConsoleSession;

class EleVchPoolFormRptTest {

    @BeforeEach
    void start() throws IOException {
        ConsoleSession.start("home.sql");
        RequestContext.get().setCurrUserId(2L);
        // The receipt files live in an evp folder under the file store root.
        Path dir = Files.createDirectories(FileStore.root().resolve("evp"));
        Files.writeString(dir.resolve("b1.xbrl"), "<xbrl>b1</xbrl>");
        Files.writeString(dir.resolve("b2.xbrl"), "<xbrl>b2</xbrl>");
        // b1.ofd is a zip whose Doc_0/Attachs/b1.xml entry the export is expected to add as
        // bkerissuer_b1.xbrl next to b1's own receipt.
        try (ZipOutputStream ofd = new ZipOutputStream(Files.newOutputStream(dir.resolve("b1.ofd")))) {
            ofd.putNextEntry(new ZipEntry("Doc_0/Attachs/b1.xml"));
            ofd.write("<xbrli:xbrl>issuer</xbrli:xbrl>".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void queryLinkAndExportPooledReceipts() throws IOException {
        // The first query runs with no start period and must be refused. The second runs with
        // period 501, and its row 0 is then linked and row 1 is viewed before the export.
        String t = ConsoleSession.exec("open evp_elevchpool", "set periodstart \"\"", "query", "set periodstart 501",
                "set qtype 9000002", "query", "link number 0", "view 1", "item exportzip");
        assertTrue(t.contains("propertyChanged orgs = [101(总部)]\n[evp_elevchpool] propertyChanged booktype = 301(主账簿)"), t);
        assertTrue(t.contains("tip: 请填写期间范围。\n[evp_elevchpool] query refused"), t);
        assertTrue(t.contains("filter columns filtergridap: [accountingentityname, socialcreditcode, transactionamountinfigure, contractnumber, hasbeenbooked]"), t);
        assertTrue(t.contains("report columns: [主体[accountingentityname(会计主体名称), socialcreditcode(统一社会信用代码)], "
                + "transactionamountinfigure(交易金额（小写）), hasbeenbooked(是否已入账)]\n[evp_elevchpool] report rows: 2\n"), t);
        assertTrue(t.contains("type=evp_bkerreceiver, number=BKE2002, accountingentityname=总部, socialcreditcode=91110000X, "
                + "transactionamountinfigure=20, hasbeenbooked=false\n[evp_elevchpool]   1: id=2001,"), t);
        assertTrue(t.contains("open evp_bkerreceiver_pc \"银行回单_BKE2002\" as bill VIEW"), t);
        // b1 gets both its receipt and the issuer file taken from its ofd, while b2 has only its
        // receipt.
        assertEquals("[bkerreceiver_b1.zip/bkerissuer_b1.xbrl, bkerreceiver_b1.zip/bkerreceiver_b1.xbrl, bkerreceiver_b2.zip/bkerreceiver_b2.xbrl]",
                zipped(t).toString());
    }

    @Test
    void filtersByMonthGridOrgAndPeriodAndExportsOneRow() throws IOException {
        // This query type shows the start and end dates and no filter columns. With both dates
        // cleared, the query is refused.
        String t = ConsoleSession.exec("open evp_elevchpool", "set qtype 9000003", "query", "set startdate \"\"", "set enddate \"\"", "query");
        assertTrue(t.contains("setVisible true startdate,enddate") && t.contains("filter columns filtergridap: []"), t);
        assertTrue(t.contains("report rows: 1\n[evp_elevchpool]   0: id=3001,") && t.endsWith("tip: 请填写对账单月份。\n[evp_elevchpool] query refused\n"), t);
        // The amount filter keeps only id 2001, and the export then holds only b1's files.
        t = ConsoleSession.exec("set qtype 9000002", "set filtergridap transactionamountinfigure<15", "query", "item exportzip");
        assertTrue(t.contains("report rows: 1\n[evp_elevchpool]   0: id=2001,"), t);
        assertEquals("[bkerreceiver_b1.zip/bkerissuer_b1.xbrl, bkerreceiver_b1.zip/bkerreceiver_b1.xbrl]", zipped(t).toString());
        // Periods 500 to 500 give id 2005 for org 101, and switching to org 102 gives id 2006.
        t = ConsoleSession.exec("set filtergridap \"\"", "set periodstart 500", "set periodend 500", "query", "set orgs 102", "query");
        assertTrue(t.contains("report rows: 1\n[evp_elevchpool]   0: id=2005,") && t.contains("report rows: 1\n[evp_elevchpool]   0: id=2006,"), t);
        t = ConsoleSession.exec("set qtype 9000001", "query", "item exportzip", "set orgs \"\"", "query");
        assertTrue(t.contains("report rows: 0\n") && t.contains("tip: 查询无数据。") && t.endsWith("tip: 请选择组织。\n[evp_elevchpool] query refused\n"), t);
    }

    /** The entries of the zips inside the zip that the export opened. */
    private static List<String> zipped(String transcript) throws IOException {
        // Uses the first URL that the transcript shows being opened.
        Matcher url = Pattern.compile("openUrl (\\S+)").matcher(transcript);
        assertTrue(url.find(), transcript);
        List<String> names = new ArrayList<>();
        try (ZipInputStream outer = new ZipInputStream(Files.newInputStream(FileStore.resolve(url.group(1))))) {
            for (ZipEntry e = outer.getNextEntry(); e != null; e = outer.getNextEntry()) {
                // Each outer entry is itself a zip, read straight from the outer stream. inner is
                // left unclosed, because closing it would close outer as well.
                ZipInputStream inner = new ZipInputStream(outer);
                for (ZipEntry i = inner.getNextEntry(); i != null; i = inner.getNextEntry()) {
                    names.add(e.getName() + "/" + i.getName());
                }
            }
        }
        // Sorting in natural order keeps the expected list independent of the order in which the
        // export wrote its entries.
        names.sort(null);
        return names;
    }
}
