/*
 * Checks BuildFileUtils and EVoucherModel against rows from evp.sql. The tests build the JSON of a
 * voucher, an invoice and a bank statement, turn the voucher JSON into XBRL, derive file names and
 * folder names from that JSON, find the XBRL URLs and the records not yet pooled, and pull an
 * embedded XBRL file out of a PDF. Each JSON check compares the whole toJSONString text, so key
 * order, number scale and the choice between number and string are all part of what is expected.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.filespecification.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDBizException;
import kd.bos.stub.Db;

class BuildFileUtilsTest {
    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
    }

    /**
     * Lets the expected JSON be written with single quotes: every ' becomes ", so no expected
     * value can contain an apostrophe.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    @Test
    void voucherJsonWithItsEntries() throws Exception {
        // Voucher ids go in as strings, and the result is keyed by the same string.
        JSONObject json = BuildFileUtils.getVoucherJson(Set.of("8001")).get("8001");
        // Voucher amounts come out as JSON numbers with ten decimals, and each debit or credit
        // line becomes one item of InformationOfDebitAndCreditEntryTuple.
        assertEquals(json("{'UnifiedSocialCreditCodeOfAccountingEntity':'USCC-A','NameOfAccountingEntity':'Firm A','id':1001,'org':101,"
                + "'NumberOfAccountingDocuments':'JZ-1','PostingDate':'2024-01-15 00:00:00','AccountingPeriod':'2024-01','SummaryOfAccountingDocuments':'Pay',"
                + "'InformationOfDebitAndCreditEntryTuple':[{'DebitOrCredit':'借','NameOfGeneralLedgerSubject':'Cash','NameOfSubsidiaryLedgerSubject':'Petty',"
                + "'RecordedAmount':100.0000000000},{'DebitOrCredit':'贷','NameOfGeneralLedgerSubject':'Revenue','NameOfSubsidiaryLedgerSubject':'Revenue',"
                + "'RecordedAmount':100.0000000000}]}"), json.toJSONString());
        // The XBRL comes back as bytes that are read as UTF-8, and the amount appears as the
        // element text with its full scale.
        assertTrue(new String(BuildFileUtils.json2Xbrl(json.toJSONString(), "voucher"), "UTF-8").contains(">100.0000000000</evp:RecordedAmount>"));
    }

    @Test
    void invoiceJsonOfTheTypesPresetFields() {
        // Invoices are keyed by their number ("I1"), not by their id, and unlike vouchers their
        // amounts come out as strings.
        JSONObject json = BuildFileUtils.getInvoiceJson("evp_invordreceiver", Set.of("I1")).get("I1");
        // Only the preset fields with a national-standard name: not the org, period and contract rows.
        assertEquals(json("{'UniqueCodeOfInvoice':'U1','TotalAmountExcludingTax':'10.5000000000','TotalTaxAmount':'1.5000000000','DateOfIssue':'2024-01-10',"
                + "'WhetherInvoiceIsRedInvoice':true,'Currency':'Yuan','seqno':'1','bookdate':'20240115','voucherid':'8001'}"), json.toJSONString());
        // The file name joins the type's prefix with bookdate, seqno and voucherid:
        // inv_ord_receiver + _20240115 + _1 + _8001 + .xml.
        assertEquals("inv_ord_receiver_20240115_1_8001.xml", EVoucherModel.createXBRLFilename(EVoucherModel.TICKETTYPEMAP.get("evp_invordreceiver"), json));
        // EVTABLEMAP leads from the prefix back to a key, and the name map gives the type's
        // display name for that key.
        assertEquals("增值税普通发票(基础版)", EVoucherModel.getNameMap().get(EVoucherModel.EVTABLEMAP.get("inv_ord_receiver")));
    }

    @Test
    void bankStatementJsonWithItsEntries() {
        // A reconcile line with no bookkeeping date still appears, with DateOfBookkeeping as an
        // empty string.
        JSONObject json = BuildFileUtils.getInvoiceJson("evp_bkrs", Set.of("B1")).get("B1");
        assertEquals(json("{'MonthOfBankReconciliationStatement':'01','Currency':'Yuan','seqno':'7','bookdate':'20240131',"
                + "'InformationOfReconcileDetailsTuple':[{'DateOfBookkeeping':'2024-01-05','BusinessSerialNumber':'S1','TransactionAmount':'5.0000000000',"
                + "'AccountBalance':'0.0000000000'},{'DateOfBookkeeping':'','BusinessSerialNumber':'S2','TransactionAmount':'6.0000000000',"
                + "'AccountBalance':'0.0000000000'}]}"), json.toJSONString());
        // The bank statement name has no voucher part: bkrs_receiver + _20240131 + _7 + .xml.
        assertEquals("bkrs_receiver_20240131_7.xml", EVoucherModel.createXBRLFilename(EVoucherModel.BKRS, json));
        // The folder name built from the path drops "_receiver" and the extension, which gives
        // bkrs_20240131_7.
        assertEquals("bkrs_20240131_7", EVoucherModel.createXBRLpath(EVoucherModel.createXBRLPath(EVoucherModel.BKRS, json)));
    }

    @Test
    void xbrlUrlsAndUnpooledRecordsOfAType() {
        // The input is record numbers but the result is keyed by id, and only I1 (2001) has an
        // XBRL URL.
        assertEquals(Set.of(2001L), BuildFileUtils.getXbrlurls("evp_invordreceiver", Set.of("I1", "I2")).keySet());
        // The first record of the type that is not yet pooled is 2002.
        assertEquals(2002L, BuildFileUtils.notPoolDyns("evp_invordreceiver").get(0).getPkValue());
    }

    @Test
    void xbrlOutOfAPdf(@TempDir Path dir) throws Exception {
        // Out of an OFD: see BuildEvoucherEngineImplTest.
        byte[] xbrl = "<xbrli:xbrl xmlns:xbrli=\"x\"/>".getBytes();
        // Builds a one-page PDF whose catalog names dictionary embeds the XBRL bytes as a.xml.
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            PDComplexFileSpecification spec = new PDComplexFileSpecification();
            spec.setFile("a.xml");
            spec.setEmbeddedFile(new PDEmbeddedFile(pdf, new ByteArrayInputStream(xbrl)));
            PDEmbeddedFilesNameTreeNode files = new PDEmbeddedFilesNameTreeNode();
            files.setNames(Map.of("a.xml", spec));
            // Without setNames on the catalog, the saved PDF would carry no embedded-file tree to
            // extract from.
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(pdf.getDocumentCatalog());
            names.setEmbeddedFiles(files);
            pdf.getDocumentCatalog().setNames(names);
            pdf.save(dir.resolve("a.pdf").toFile());
        }
        // The source path's extension is .pdf here, and the bytes written out must match the
        // embedded ones exactly.
        BuildFileUtils.extractXBRL(dir + "/a.pdf", dir + "/pdf.xml");
        assertArrayEquals(xbrl, Files.readAllBytes(dir.resolve("pdf.xml")));
        // A source file that doesn't exist surfaces as KDBizException rather than a checked I/O
        // exception.
        assertThrows(KDBizException.class, () -> BuildFileUtils.extractXBRL(dir + "/none.ofd", dir + "/none.xml"));
    }
}
