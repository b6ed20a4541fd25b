/*
 * Runs the pool operations (into pool, out of pool, soft delete, archive and reverse archive) on
 * invoices, vouchers and bank statements, then checks the table rows, the attachment rows, the
 * stored XBRL files and the export cache. Before every test the rows are loaded again from
 * opplugins.sql on the classpath, so each test starts from the same data even though the
 * operations change it. Archive results are checked through batch codes and through detail rows
 * written per org and per period or month.
 */
package kd.fi.evp.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.stub.Db;
import kd.bos.stub.FileStore;
import kd.fi.evp.common.cache.CacheHelper;
import kd.fi.evp.common.cache.CacheModule;
import kd.fi.evp.common.util.ArchiveUtils;
import kd.fi.evp.engine.ArchiveEngineImpl;
import kd.fi.evp.entity.ArchiveLogVo;

class PoolOpPluginTest {

    @BeforeEach
    void data() throws Exception {
        Db.reset();
        Db.runScript(Paths.get(getClass().getResource("/opplugins.sql").toURI()));
    }

    /** Rows of a query, columns joined by "|". */
    private static List<String> sql(String select) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement st = Db.conn().createStatement(); ResultSet rs = st.executeQuery(select)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * The option may be null, which runs the operation without page or log variables.
     */
    private static OperationResult op(String key, String entity, OperateOption option, Object... pks) {
        return OperationServiceHelper.executeOperate(key, entity, pks, option);
    }

    /**
     * The stored URL resolves to a file in the store, which is read as UTF-8.
     */
    private static String xbrl(String table, long id) throws Exception {
        String url = sql("select fxbrlurl from " + table + " where fid = " + id).get(0);
        return new String(Files.readAllBytes(FileStore.resolve(url)), "UTF-8");
    }

    @Test
    void intoPoolBuildsTheXbrlFileOfAnInvoiceAndAVoucher() throws Exception {
        // I2 is already in the pool, so only 301 succeeds and 302 gets the error message.
        OperationResult result = op("evpintopool", "evp_invordreceiver", null, 301L, 302L);
        assertEquals(Arrays.asList(301L), result.getSuccessPkIds());
        assertEquals("单据I2已入池或已删除。", result.getAllErrorInfo().get(0).getMessage());
        // The row only matches once the pool date is set, and it shows pooled, XBRL built and
        // operator 1.
        assertEquals("1|1|1", sql("select fisintopool, fisbuildxbrl, foperatorid from t_evp_invordreceiver where fid = 301 and fintopooldate is not null").get(0));
        assertTrue(xbrl("t_evp_invordreceiver", 301).contains("<evp:NameOfSeller contextRef=\"ctx\">丙公司</evp:NameOfSeller>"));
        // The attachment name joins bookdate 20240110, seqno 1 and voucher number V1.
        assertEquals("inv_ord_receiver_20240110_1_V1.xml|evp_invordreceiver", sql("select fattachmentname, fbilltype from t_bas_attachment where finterid = '301'").get(0));

        assertTrue(op("evpintopool", "evp_voucher", null, 201L).isSuccess());
        String voucher = xbrl("t_evp_voucher", 201);
        assertTrue(voucher.contains(">报销差旅费<") && voucher.contains(">甲公司<") && voucher.contains(">2024-01<"), voucher);
        // Splitting on the tuple tag gives one more part than it has matches, so subtracting 1
        // counts the two entry lines.
        assertEquals(2, voucher.split("<evp:InformationOfDebitAndCreditEntryTuple>").length - 1);
        assertTrue(voucher.contains(">管理费用<") && voucher.contains(">银行存款<"));
        assertEquals("voucher_20240115_记-1_V1.xml", sql("select fattachmentname from t_bas_attachment where finterid = '201'").get(0));

        // a type without its field configuration cannot be pooled
        result = op("evpintopool", "evp_bkrs", null, 404L);
        assertTrue(result.getAllErrorInfo().get(0).getMessage().startsWith("单据B4未取到生成XBRL的数据"));
        assertEquals("0", sql("select fisintopool from t_evp_bkrs where fid = 404").get(0));
    }

    @Test
    void outOfPoolRefusesArchivedRecordsAndSoftDeleteMarksDeleted() throws Exception {
        // Record 303 is marked archived directly in the table before the out-of-pool run.
        Db.conn().createStatement().execute("update t_evp_invordreceiver set fisarchive = '1' where fid = 303");
        OperationResult result = op("evpoutpool", "evp_invordreceiver", null, 302L, 303L);
        assertEquals(Arrays.asList(302L), result.getSuccessPkIds());
        assertEquals("单据I3已归档，不能出池。", result.getAllErrorInfo().get(0).getMessage());
        // 302 leaves the pool, while 303 stays pooled because it is archived.
        assertEquals(Arrays.asList("302|0", "303|1"), sql("select fid, fisintopool from t_evp_invordreceiver where fid in (302, 303)"));

        assertTrue(op("softdelete", "evp_invordreceiver", null, 301L).isSuccess());
        // Soft delete keeps the row and sets fisdelete to 1.
        assertEquals("1", sql("select fisdelete from t_evp_invordreceiver where fid = 301").get(0));
    }

    @Test
    void archiveWritesABatchAndADetailPerOrgAndPeriodOrMonth() throws Exception {
        // archivelogid becomes the fparentid of the detail rows, and pageid is where the failed
        // batch count goes in the cache.
        OperateOption option = OperateOption.create();
        option.setVariableValue("archivelogid", "77");
        option.setVariableValue("pageid", "page1");
        OperationResult result = op("evparchive", "evp_invordreceiver", option, 301L, 302L, 303L, 304L, 305L, 306L);
        assertEquals("单据I1未入池、已归档或已删除，不能归档。", result.getAllErrorInfo().get(0).getMessage());
        // Five of the six ids count as success, I6 among them, though only four of them end up
        // archived.
        assertEquals(5, result.getSuccessPkIds().size());
        List<String> codes = sql("select farchivebatchcode from t_evp_invordreceiver where fisarchive = '1' and farchivedate is not null order by fid");
        assertEquals(4, codes.size());
        // The first two archived records share a batch, and the four records fall into three
        // batches.
        assertEquals(codes.get(0), codes.get(1));
        assertEquals(3, codes.stream().distinct().count());
        // I6 has no XBRL file: its batch fails, is counted for the archive page and left unarchived
        assertEquals("1", CacheHelper.getDistributeCache(CacheModule.export).get("page1errorCnt"));
        List<String> details = sql("select forgnumber, fallcount, fsuccesscnt, fstatus, fbatchcode from t_evp_archivedetail"
                + " where fparentid = 77 and fopdesc = 'evparchive' order by forgnumber, fallcount desc, fstatus desc");
        // Ordered by org, count and status: org A has batches of 2 and 1 and org B one of 1, and
        // the failed B batch comes last.
        assertEquals(Arrays.asList("A|2|2|1|" + codes.get(0), "A|1|1|1|" + codes.get(2), "B|1|1|1|" + codes.get(3)), details.subList(0, 3));
        assertTrue(details.get(3).startsWith("B|1|0|0|"));
        // without the archive page the failure is an error of the operation
        assertEquals("单据I6没有XBRL文件，不能归档。", op("evparchive", "evp_invordreceiver", null, 306L).getAllErrorInfo().get(0).getMessage());

        // The three bank statements go into two batches, with detail rows counting 2 and 1.
        assertTrue(op("evparchive", "evp_bkrs", option, 401L, 402L, 403L).isSuccess());
        assertEquals(2, sql("select distinct farchivebatchcode from t_evp_bkrs where fisarchive = '1'").size());
        assertEquals(Arrays.asList("2", "1"), sql("select fallcount from t_evp_archivedetail where fentitynumber = 'evp_bkrs' order by fallcount desc"));
    }

    @Test
    void reverseArchiveUndoesTheBatches() throws Exception {
        op("evparchive", "evp_invordreceiver", null, 302L, 303L, 304L);
        // 302 and 304 are the records in the two different batches of that run.
        List<String> codes = sql("select farchivebatchcode from t_evp_invordreceiver where fid in (302, 304) order by fid");
        OperationResult result = op("evpreversearchive", "evp_invordreceiver", null, 301L, 302L, 303L, 304L);
        assertEquals("单据I1未归档。", result.getAllErrorInfo().get(0).getMessage());
        // Reverse archive clears the flag, the date and the batch code, and leaves the records in
        // the pool.
        assertEquals(Arrays.asList("0|null|null|1", "0|null|null|1", "0|null|null|1"),
                sql("select fisarchive, farchivedate, farchivebatchcode, fisintopool from t_evp_invordreceiver where fid in (302, 303, 304)"));
        // Each reversed batch gets its own detail row, with counts 2 and 1.
        assertEquals(Arrays.asList("反归档|A|2|" + codes.get(0), "反归档|A|1|" + codes.get(1)), sql("select fopname, forgnumber, fallcount, fbatchcode"
                + " from t_evp_archivedetail where fopdesc = 'evpreversearchive' order by fallcount desc"));
    }

    @Test
    void archiveEngineArchivesAPeriodAndCountsIt() throws Exception {
        // Saving the log first gives the id that the detail rows then carry as fparentid.
        ArchiveLogVo log = ArchiveUtils.buildTicketTask(1L, 101L, Arrays.asList("evp_invordreceiver"), 11L, "A", "甲");
        log.setPageId("page2");
        log.setCurrentid(ArchiveUtils.saveArchiveLog(log));
        assertTrue(new ArchiveEngineImpl(log).call().getIsSuccess());
        // Two records, 302 and 303, are archived, and the count reaches the cache under page2.
        assertEquals("2", CacheHelper.getDistributeCache(CacheModule.export).get("page2allcount"));
        assertEquals(Arrays.asList("2|2|1"), sql("select fallcount, fsuccesscnt, fstatus from t_evp_archivedetail where fparentid = " + log.getCurrentid()));
        assertEquals(Arrays.asList("302", "303"), sql("select fid from t_evp_invordreceiver where fisarchive = '1' order by fid"));
    }
}
