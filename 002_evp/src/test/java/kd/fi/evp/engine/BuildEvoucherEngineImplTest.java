/*
 * Checks the export of electronic vouchers. A stored invoice gets an XBRL file and an OFD that
 * embeds an issuer XBRL, and the engine then builds one zip for the task. The zip must be
 * reachable both through the cache URL listed for the page and through the zipurl of the task row.
 * A record with no XBRL must give an error message and no task row. The class loads the data and
 * sets the file roots once, so the second test relies on I3 never having been given an XBRL file.
 */
package kd.fi.evp.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.*;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Db;
import kd.bos.stub.FileStore;
import kd.fi.evp.common.cache.*;
import kd.fi.evp.common.util.FileUtils;
import kd.fi.evp.entity.ExportTaskVo;

class BuildEvoucherEngineImplTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
        FileStore.setRoot(dir.resolve("files"));
        System.setProperty("user.home", dir.toString());
    }

    @Test
    void exportZipsEachRecordsXbrlWithTheIssuerXbrlOfItsOfd() throws Exception {
        // The OFD is built as a zip holding the XBRL under Doc_0/Attachs/issuer.xml.
        byte[] xbrl = "<xbrli:xbrl xmlns:xbrli=\"x\"/>".getBytes();
        ByteArrayOutputStream ofd = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(ofd)) {
            zip.putNextEntry(new ZipEntry("Doc_0/Attachs/issuer.xml"));
            zip.write(xbrl);
        }
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle(2001L, "evp_invordreceiver");
        // The XBRL is stored under the receiver file name, which the issuer entry name is derived
        // from.
        invoice.set("xbrlurl", FileUtils.uploadFile(xbrl, "I1", "evp_invordreceiver", "inv_ord_receiver_20240115_1_8001.xml"));
        invoice.set("fileurl_tag", FileUtils.uploadOriFile(ofd.toByteArray(), "I1", "evp_invordreceiver", "inv.ofd", "SYS", "I1"));
        // Saving is what lets the engine read the new xbrlurl and fileurl_tag.
        SaveServiceHelper.update(invoice);
        ExportTaskVo task = new ExportTaskVo();
        task.setPageid("page1");
        task.setNumber("T1");
        task.setOrg(101L);
        task.setInvordnum(1);
        // The map runs from type to record number to voucher id.
        task.setInvoicemap(Map.of("evp_invordreceiver", Map.of("I1", "8001")));
        assertTrue(new BuildEvoucherEngineImpl(task).call().getIsSuccess());
        DynamicObject row = QueryServiceHelper.queryOne("evp_exporttask", "status,org,invordnum,zipurl", new QFilter("number", "=", "T1").toArray());
        // The task row is saved with status 1, org 101 and invordnum 1.
        assertEquals("1 101 1", row.getString("status") + " " + row.getString("org") + " " + row.getString("invordnum"));
        // The page's "ziplist" cache entry is a JSON list of temporary URLs, and the first of them
        // is the export.
        String temp = SerializationUtils.fromJsonStringToList(CacheHelper.getDistributeCache(CacheModule.export).get("page1ziplist"), String.class).get(0);
        byte[] zip = FileUtils.downLoadCacheUrl(temp);
        assertArrayEquals(zip, FileUtils.downLoadHttpsFile(row.getString("zipurl")));
        // A zip per record: its XBRL and the issuer XBRL out of its OFD.
        Set<String> entries = new TreeSet<>();
        // The first entry of the outer zip is the record's own zip, and a second ZipInputStream
        // reads the entries nested in it.
        ZipInputStream outer = new ZipInputStream(new ByteArrayInputStream(zip));
        entries.add(outer.getNextEntry().getName());
        ZipInputStream inner = new ZipInputStream(outer);
        for (ZipEntry entry = inner.getNextEntry(); entry != null; entry = inner.getNextEntry()) {
            entries.add(entry.getName());
        }
        // The issuer name replaces receiver with issuer in the record's file name.
        assertEquals("[inv_ord_issuer_20240115_1_8001.xml, inv_ord_receiver_20240115_1_8001.xml, inv_ord_receiver_20240115_1_8001.zip]",
                entries.toString());
    }

    @Test
    void recordsWithoutXbrlGiveNoTask() {
        ExportTaskVo task = new ExportTaskVo();
        task.setPageid("page2");
        task.setNumber("T2");
        task.setOrg(102L);
        task.setInvoicemap(Map.of("evp_invordreceiver", Map.of("I3", "8009")));
        // I3 has no XBRL file, so the call fails, the message goes under "page2errorMsg", and no
        // task row is written.
        assertFalse(new BuildEvoucherEngineImpl(task).call().getIsSuccess());
        assertEquals("taskid :T2 xbrlfile not exist", CacheHelper.getDistributeCache(CacheModule.export).get("page2errorMsg"));
        assertNull(QueryServiceHelper.queryOne("evp_exporttask", "id", new QFilter("number", "=", "T2").toArray()));
    }
}
