/*
 * Uploads files into a file store rooted in a temporary directory and checks the URLs, the
 * attachment rows, downloads, zipped pool exports, temporary cache URLs and base64. user.home
 * points at that temporary directory too, so files placed under the home directory stay inside it.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.stub.Db;
import kd.bos.stub.FileStore;

class FileUtilsTest {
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
    void uploadsWithTheirAttachmentRows() throws Exception {
        byte[] data = "<xbrl/>".getBytes();
        String url = FileUtils.uploadFile(data, "2001", "evp_invordreceiver", "a.xml");
        // The URL is the type's XBRL folder followed by CURRENT_, the record id and the file name,
        // for example CURRENT_2001_a.xml.
        assertEquals(FileUtils.getXbrlPath("evp_invordreceiver") + "CURRENT_2001_a.xml", url);
        String ori = FileUtils.uploadOriFile(data, "2001", "evp_invordreceiver", "b.ofd", "SYS", 42);
        // Original files are named with the alias built from the system code, 42 and the name.
        assertEquals(FileUtils.getOriPath("evp_invordreceiver") + FileUtils.getAliasFileName("SYS", 42, "b.ofd"), ori);
        assertArrayEquals(data, FileUtils.downLoadAnyUrl(ori));
        // The attachment row is found by its file id, which equals the returned URL, and it
        // records extension xml and status 1.
        DynamicObject row = QueryServiceHelper.queryOne("bos_attachment", "fextname,fbillstatus", new QFilter("ffileid", "=", url).toArray());
        assertEquals("xml 1", row.getString("fextname") + " " + row.getString("fbillstatus"));
        // URLs are mapped to their original names, and "/none", which has no attachment row, is
        // left out.
        assertEquals(Map.of(url, "a.xml", ori, "b.ofd"), FileUtils.getattachName("evp_invordreceiver", List.of(url, ori, "/none")));
        // Record 2001 now has both uploads, the xml and the ofd.
        assertEquals(2, FileUtils.getIdAndAttacheFiles("evp_invordreceiver", Set.of(2001L)).get(2001L).size());
    }

    @Test
    void poolPageFilesZippedIntoOneExport() throws Exception {
        FileUtils.writeToFile(new byte[] {1}, FileUtils.getPoolDir("page1") + File.separator + "x.xml");
        // The export gives a map whose "fileName" is the path of the zip of the page's pool
        // folder.
        String zip = FileUtils.exportPool("page1").get("fileName");
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals("x.xml", file.entries().nextElement().getName());
        }
        // A second export of the same page finds nothing to zip and gives an empty map, as does an
        // export with no files.
        assertEquals(Map.of(), FileUtils.exportPool("page1"));
        assertEquals(Map.of(), FileUtils.exportNew("A", "T1"));
        // The zip is saved under a temporary URL and read back through the cache download to the
        // same bytes.
        String temp = FileUtils.saveAsUrl(Files.newInputStream(Path.of(zip)), FileUtils.getName(zip));
        assertArrayEquals(Files.readAllBytes(Path.of(zip)), FileUtils.downLoadCacheUrl(temp));
        assertArrayEquals(new byte[] {1, 2}, FileUtils.Base64toByte(FileUtils.toBase64Str(new byte[] {1, 2})));
    }
}
