/*
 * Tests the export and archive paths end to end. Each test writes XBRL files, one OFD and one PDF
 * under a fresh file store root and loads export.sql, then drives the export form, the pool
 * report, the archive run and the export task list. It checks the zip listings, the tips and the
 * task, log and detail rows. download finds the last openUrl in a transcript and fetches that URL
 * into out.zip, and the assertions read the listing that follows. EXPORT is the shared command
 * sequence for orgs 11 and 12 over periods 101 to 102.
 */
package kd.fi.evp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.stub.Db;
import kd.bos.stub.FileStore;
import kd.fi.evp.ConsoleSession;

class ExportPluginTest {

    /**
     * JUnit fills this field with a new directory for each test, so the files one test writes are
     * not seen by another.
     */
    @TempDir
    Path dir;

    private static byte[] xbrl(String text) {
        // getBytes() uses the platform charset; every text passed in here is ASCII, so the bytes
        // come out the same on any platform.
        return ("<xbrli:xbrl><evp:Doc>" + text + "</evp:Doc></xbrli:xbrl>").getBytes();
    }

    /** The files export.sql points at: XBRL files, an OFD (a zip) and a PDF each holding the issuer XBRL. */
    @BeforeEach
    void start() throws Exception {
        // The root is set before any file is written and before start, so the files land under
        // evp/ in the store that the loaded records refer to.
        FileStore.setRoot(dir);
        Path evp = Files.createDirectories(dir.resolve("evp"));
        for (String name : new String[] {"i1", "i2", "i3", "e1", "b1", "b2", "b3", "b4"}) {
            Files.write(evp.resolve(name + ".xml"), xbrl(name));
        }
        // The OFD is a zip whose entry Doc_0/Attachs/issuer.xml holds the issuer XBRL. The
        // e-invoice zip is expected to carry it as an efi_issuer file next to the record's own
        // XML.
        try (ZipOutputStream ofd = new ZipOutputStream(Files.newOutputStream(evp.resolve("e1.ofd")))) {
            ofd.putNextEntry(new ZipEntry("Doc_0/Attachs/issuer.xml"));
            ofd.write(xbrl("e1 issuer"));
        }
        // Builds a one-page PDF that lists issuer.xml in its embedded-files name tree. Record i1's
        // export takes its inv_ord_issuer XML from here.
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            PDComplexFileSpecification spec = new PDComplexFileSpecification();
            spec.setFile("issuer.xml");
            spec.setEmbeddedFile(new PDEmbeddedFile(pdf, new ByteArrayInputStream(xbrl("i1 issuer"))));
            PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
            tree.setNames(Collections.singletonMap("issuer.xml", spec));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(pdf.getDocumentCatalog());
            names.setEmbeddedFiles(tree);
            pdf.getDocumentCatalog().setNames(names);
            pdf.save(evp.resolve("i1.pdf").toFile());
        }
        ConsoleSession.start("export.sql");
    }

    /** Runs the commands, then downloads the last URL they opened. */
    private String download(String... lines) {
        // The whole transcript is scanned and only the final match is kept, so earlier URLs are
        // ignored. With no match, last stays null and the command reads "download null ...".
        Matcher url = Pattern.compile("openUrl (\\S+)").matcher(ConsoleSession.exec(lines));
        String last = null;
        while (url.find()) {
            last = url.group(1);
        }
        return ConsoleSession.exec("download " + last + " " + dir.resolve("out.zip"));
    }

    /**
     * confirm Yes answers the export prompt, wait lets the background job finish and progress
     * prints its outcome. The tests that reuse this array rely on that order.
     */
    private static final String[] EXPORT = {"open evp_export", "set orgs 11,12", "set elevouchertype 9000007,9000009",
        "set startperiod 101", "set endperiod 102", "click exportzip", "confirm Yes", "wait", "progress"};

    @Test
    void poolReportExportsElectronicInvoicesWithTheIssuerXbrlOfTheirOfd() {
        // The report query for org 11, period 101 and type 9000009 finds one record. Its zip must
        // nest a per-record zip holding the record's XML and the issuer XML taken from its OFD.
        String out = download("open evp_elevchpool", "set orgs 11", "set periodstart 101", "set periodend 101",
                "set qtype 9000009", "query", "item exportzip");
        assertTrue(out.contains("  efi_20261110_1_V1.zip\n    efi_20261110_1_V1.xml\n    efi_issuer_20261110_1_V1.xml\n"), out);
    }

    @Test
    void exportWritesATaskPerOrgAndPeriodWithRecordsAndZipsTheirXbrl() {
        // Opening the form shows the defaults: org 11, type 9000002 (bank receipts), book type 1
        // and period type 1 (natural month).
        String out = ConsoleSession.exec("open evp_export", "show");
        assertTrue(out.contains("orgs = [11(甲)]") && out.contains("elevouchertype = [9000002(银行回单)]")
                && out.contains("booktype = 1(主账簿)") && out.contains("periodtype = 1(自然月)"), out);
        out = download(EXPORT);
        // org B has no records in 2026-12: no task; one zip of the three tasks' zips, each record's
        // XBRL with the issuer XBRL taken from its PDF or OFD
        assertTrue(out.contains("\n  receiver_B_") && out.contains("      inv_ord_receiver_20261110_3_V3.xml\n"));
        // Splitting on lines that start a receiver_ entry one level deep gives one more piece than
        // there are task zips: three zips give four pieces, and 4 - 1 = 3.
        assertEquals(3, out.split("\n  receiver_").length - 1, out);
        assertTrue(out.contains("    efi_20261110_1_V1.zip\n      efi_20261110_1_V1.xml\n      efi_issuer_20261110_1_V1.xml\n"));
        assertTrue(out.contains("      inv_ord_receiver_20261110_1_V1.xml\n      inv_ord_issuer_20261110_1_V1.xml\n"));
        assertTrue(out.contains("      inv_ord_receiver_20261210_2_V2.xml\n"));
        // Each task is joined to its attachment through the zip file id, so the check also proves
        // that the zip was stored.
        out = ConsoleSession.exec("sql SELECT t.forgid, t.fperiodid, fvouchernum, finvordnum, fefinum, fstatus, fattachmentname"
                + " FROM t_evp_exporttask t JOIN t_bas_attachment a ON a.ffileid = t.fzipurl ORDER BY forgid, fperiodid");
        // Three tasks, ordered by org and then period. Org 11 in period 101 counts one voucher,
        // one ordinary invoice and one e-invoice. Org 11 in period 102 and org 12 in period 101
        // count no e-invoice. All three have status 1 and a zip named receiver_<org
        // part>_<digits>_<digits>.zip.
        assertTrue(out.matches("(?s).*\n11 \\| 101 \\| 1 \\| 1 \\| 1 \\| 1 \\| receiver_91A_\\d+_\\d+\\.zip\n11 \\| 102 \\| 1 \\| 1 \\| 0 \\| 1 \\| "
                + "receiver_91A_\\d+_\\d+\\.zip\n12 \\| 101 \\| 1 \\| 1 \\| 0 \\| 1 \\| receiver_B_\\d+_\\d+\\.zip\n\\(3 row.*"), out);
    }

    @Test
    void bankStatementsExportByMonthWithTheLastDay() {
        // Bank statements are chosen by a date range rather than by periods. The range starts
        // partway through one month, yet whole months are exported, so statements dated before the
        // start and on each month's last day both appear.
        String out = download("open evp_export", "set orgs 11,12", "set elevouchertype 9000003", "set startdate 2026-11-20",
                "set enddate 2026-12-03", "click exportzip", "confirm Yes", "wait", "progress");
        assertTrue(out.contains("bkrs_receiver_20261105_1.xml") && out.contains("bkrs_receiver_20261130_2.xml")
                && out.contains("bkrs_receiver_20261201_3.xml") && out.contains("bkrs_receiver_20261231_4.xml"), out);
        out = ConsoleSession.exec("sql SELECT forgid, fbookdate, fbkrsnum FROM t_evp_exporttask ORDER BY forgid, fbookdate");
        // There is one task per org and month, keyed by the month's first day: org 11 has two
        // statements in the first month and one in the second, and org 12 has one in the second.
        assertTrue(out.contains("\n11 | 2026-11-01 | 2\n11 | 2026-12-01 | 1\n12 | 2026-12-01 | 1\n(3 row(s))"), out);
    }

    @Test
    void missingFieldsAndAnEmptyPoolTip() {
        // Each step fixes one field or clears the next and then clicks again, so every click adds
        // the next tip in turn.
        String out = ConsoleSession.exec("open evp_export", "set elevouchertype 9000003,9000007", "set orgs \"\"",
                "click exportzip", "set orgs 12", "click exportzip", "set elevouchertype 9000007", "set booktype \"\"",
                "click exportzip", "set booktype 1", "click exportzip", "set periodtype 1", "set startperiod \"\"", "click exportzip",
                "set startperiod 102", "click exportzip", "confirm Yes", "wait", "progress", "click archivezip", "confirm Yes",
                "wait", "progress", "set elevouchertype 9000003", "set startdate \"\"", "set enddate \"\"", "click exportzip",
                "set startdate 2026-10-01", "click exportzip", "confirm Yes", "wait", "progress");
        String tips = "";
        // Only this form's tips are kept, with the 18-character "[evp_export] tip: " prefix
        // removed.
        for (String line : out.split("\n")) {
            tips += line.startsWith("[evp_export] tip: ") ? line.substring(18) : "";
        }
        // The tips in order: bank statements cannot be mixed with other types; choose an org; fill
        // in the type; choose a book type; choose a period type; choose a period; nothing to
        // export; maintain the archive class in the parameters; choose the statement month;
        // nothing to export.
        assertEquals("银行对账单和其他电子凭证不能一起生成，请重新勾选。请选择组织。请填写电子凭证类型。请选择账簿类型。请选择期间类型。"
                + "请选择期间。暂无需要引出的数据。请在【参数维护-电子凭证池】维护归档实现类。请选择对账单月份。暂无需要引出的数据。", tips);
    }

    @Test
    void archiveLogsEachOrgAndPeriodOrMonthAndCountsAllEngines() throws Exception {
        // Adds the archive class parameter, so archivezip runs an archive instead of giving the
        // tip seen in the test above.
        Db.conn().createStatement().execute("INSERT INTO t_stub_param (fid, fapp, fparamkey, fparamvalue)"
                + " VALUES (1, '3CNTEEJCIO6U', 'archiveclass', 'kd.fi.evp.Archive')");
        // K1 has no XBRL file: its batch fails and is counted
        String out = ConsoleSession.exec("open evp_export", "set orgs 11,12", "set elevouchertype 9000002,9000007,9000009",
                "set startperiod 101", "set endperiod 102", "click archivezip", "confirm Yes", "wait", "progress",
                "set elevouchertype 9000003", "set startdate 2026-11-01", "set enddate 2026-12-01", "click archivezip",
                "confirm Yes", "wait", "progress",
                "sql SELECT l.forgnumber, farchivedate, l.fallcount, fentitynumber, d.fallcount, fstatus FROM t_evp_archivelog l"
                        + " LEFT JOIN t_evp_archivedetail d ON d.fparentid = l.fid ORDER BY l.fid, fentitynumber",
                "sql SELECT fbillno, forgnumber, fallcount FROM t_evp_bkrs JOIN t_evp_archivedetail ON fbatchcode = farchivebatchcode ORDER BY fbillno",
                "open evp_invordreceiver_pc", "select 301", "op evpreversearchive",
                "sql SELECT r.fisarchive, forgnumber, fallcount FROM t_evp_invordreceiver r, t_evp_archivedetail"
                        + " WHERE r.fid = 301 AND fopdesc = 'evpreversearchive'");
        // Both summaries must appear: 5 records with 4 archived from the periodic run, and 4
        // archived from the bank statement run.
        assertTrue(out.contains("success: 本次归档数据共5条，成功4条。\n") && out.contains("success: 归档成功4条。\n"), out);
        // Ten log rows, one per org and period or month across both runs, each left-joined to its
        // details. A log with nothing to archive still appears with count 0 and null detail
        // columns, and the failed bank receipt entity has status 0.
        assertTrue(out.contains("\nA | 2026-11-01 | 3 | evp_bkerreceiver | 1 | 0\nA | 2026-11-01 | 3 | evp_efi | 1 | 1\n"
                + "A | 2026-11-01 | 3 | evp_invordreceiver | 1 | 1\nA | 2026-12-01 | 1 | evp_invordreceiver | 1 | 1\n"
                + "B | 2026-11-01 | 1 | evp_invordreceiver | 1 | 1\nB | 2026-12-01 | 0 | null | null | null\n"
                + "A | 2026-11-01 | 2 | evp_bkrs | 2 | 1\nA | 2026-12-01 | 1 | evp_bkrs | 1 | 1\nB | 2026-11-01 | 0 | null | null | null\n"
                + "B | 2026-12-01 | 1 | evp_bkrs | 1 | 1\n(10 row(s))"), out);
        // one batch code per org and month, that of the detail row
        assertTrue(out.contains("\nB1 | A | 2\nB2 | A | 2\nB3 | A | 1\nB4 | B | 1\n(4 row(s))"), out);
        // Reversing the archive of invoice 301 must clear its archive flag and write one
        // evpreversearchive detail row for org A with count 1.
        assertTrue(out.contains("operation evpreversearchive: success, ids [301]") && out.contains("\n0 | A | 1\n(1 row(s))"), out);
    }

    @Test
    void exportTaskListZipsTheSelectedTasksAndServesOne() throws Exception {
        // The export runs without a download, only to create the three tasks; their ids are then
        // read in org and period order.
        ConsoleSession.exec(EXPORT);
        long[] ids = new long[3];
        try (ResultSet rs = Db.conn().createStatement().executeQuery("SELECT fid FROM t_evp_exporttask ORDER BY forgid, fperiodid")) {
            // The loop stops after three ids or when the rows run out, whichever comes first; any
            // slot without a row stays 0.
            for (int i = 0; i < 3 && rs.next(); i++) {
                ids[i] = rs.getLong(1);
            }
        }
        // Exporting the second and third tasks must give one outer zip that holds exactly their
        // two zips.
        String out = download("open evp_exporttask", "select " + ids[1] + " " + ids[2], "item exportall");
        assertEquals(2, out.split("\n  receiver_").length - 1, out);
        assertTrue(out.contains("inv_ord_receiver_20261210_2_V2.xml") && out.contains("inv_ord_receiver_20261110_3_V3.xml"));
        // The first task's zipurl link serves that task's zip alone, which holds the e-invoice zip
        // and the issuer XML taken from the PDF.
        out = download("link zipurl " + ids[0]);
        assertTrue(out.matches("(?s).*\ndownloaded receiver_91A_\\d+_\\d+\\.zip to .*\n  efi_20261110_1_V1.zip\n.*inv_ord_issuer_20261110_1_V1.xml\n"), out);
    }
}
