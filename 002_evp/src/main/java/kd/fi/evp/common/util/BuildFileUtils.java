/*
 * Builds the JSON payloads used for electronic-voucher archiving from stored voucher and
 * source-document records, turns JSON into XBRL bytes, and pulls XBRL out of OFD or PDF files.
 * getVoucherJson runs two queries on evp_voucher: it first groups entry lines by voucher id, then
 * builds one header object per voucher, attaches that voucher's entry list and keys the result by
 * billid. getInvoiceJson reads the field mapping for one source table from evp_elevouchertype,
 * builds its select list from that mapping and queries the table. For evp_bkrs it runs a second
 * query and attaches reconcile-detail tuples to each header. json2Xbrl and extractXBRL hand off to
 * VoucherFileUtil and rethrow any failure as KDBizException, while getXbrlurls and notPoolDyns
 * split records by their isintopool and isdelete flags.
 */
package kd.fi.evp.common.util;

import api.VoucherFileUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.evp.common.constant.EVPFieldType;
import kd.fi.evp.entity.FieldAttr;
import kd.fi.evp.entity.OriginBillVo;

/**
 * @Description : 电子凭证归档:构造xbrl文件
 */
public class BuildFileUtils {


    /**
     * Only json2Xbrl writes to this logger.
     */
    private static final Log logger = LogFactory.getLog(BuildFileUtils.class);

    /**
     * Keys written into the voucher JSON by getVoucherJson; the first four go into each entry
     * line, the rest into the header object.
     */
    public static final String DEBITORCREDIT = "DebitOrCredit";
    public static final String NAMEOFGENERALLEDGERSUBJECT = "NameOfGeneralLedgerSubject";
    public static final String NAMEOFSUBSIDIARYLEDGERSUBJECT = "NameOfSubsidiaryLedgerSubject";
    public static final String RECORDEDAMOUNT = "RecordedAmount";
    public static final String UNIFIEDSOCIALCREDITCODEOFACCOUNTINGENTITY = "UnifiedSocialCreditCodeOfAccountingEntity";
    public static final String NAMEOFACCOUNTINGENTITY = "NameOfAccountingEntity";
    public static final String NUMBEROFACCOUNTINGDOCUMENTS = "NumberOfAccountingDocuments";
    public static final String POSTINGDATE = "PostingDate";
    public static final String ACCOUNTINGPERIOD = "AccountingPeriod";
    public static final String SUMMARYOFACCOUNTINGDOCUMENTS = "SummaryOfAccountingDocuments";
    public static final String INFORMATIONOFDEBITANDCREDITENTRYTUPLE = "InformationOfDebitAndCreditEntryTuple";
    public static final String INFORMATIONOFACCOUNTINGDOCUMENTSTUPLE = "InformationOfAccountingDocumentsTuple";

    /**
     * Property names read from each fieldentity row of the element type configuration in
     * getInvoiceJson.
     */
    public static final String GBNAME = "gbname";
    public static final String GBNUMBER = "gbnumber";
    public static final String FIELDNAME = "fieldname";
    public static final String FIELDNUMBER = "fieldnumber";
    public static final String FIELDTYPE = "fieldtype";
    public static final String DISPLAYPROP = "displayprop";
    public static final String ISVISIBLE = "isvisible";
    public static final String ISSYSPRESET = "issyspreset";

    /**
     * @Description: 解析json字符串，生成XBRL文件流
     * @Param: [json, configId]
     **/
    public static byte[] json2Xbrl(String json, String configId) {
        // Logs the complete JSON payload at info level, so large vouchers produce equally large
        // log lines.
        logger.info("json2Xbrl参数[json：{}，configId：{}]", json, configId);
        byte[] xbrlBytes = null;
        try {

            // A null result from VoucherFileUtil is not an error here; the method then returns
            // null instead of throwing.
            String xbrlStr = VoucherFileUtil.json2Xbrl(json, configId);
            if(null != xbrlStr){
                // getBytes with a charset name throws a checked exception, which the catch below
                // also converts.
                xbrlBytes = xbrlStr.getBytes("UTF-8");
            }
            return xbrlBytes;
        } catch (Exception e) {
            // Every failure, including a conversion failure, is rethrown with the stack trace text
            // placed in the localized message; the original exception is not passed on as a cause.
            throw new KDBizException(String.format(ResManager.loadKDString("解析xbrl文件失败{%s}。", "BuildFileUtils_0", "fi-evp-common", new Object[0]), ExceptionUtils.getExceptionStackTraceMessage(e)));
        }

    }



    /**
     * @Description: 提取xbrl
     */
    public static void extractXBRL(String ofdFilePath, String xbrlPath) {
        try {

            // Dispatch depends on a case-sensitive file suffix. A path ending in ".OFD" or any
            // other extension matches neither branch, so the method returns without writing
            // anything and without an error.
            if (ofdFilePath.endsWith(".ofd")) {
                VoucherFileUtil.extractXBRLFromOFD(ofdFilePath, xbrlPath);
            } else if (ofdFilePath.endsWith(".pdf")) {
                VoucherFileUtil.extractXBRLFromPDF(ofdFilePath, xbrlPath);
            }
        } catch (Exception e) {
            throw new KDBizException(String.format(ResManager.loadKDString("解析xbrl文件失败{%s}。", "BuildFileUtils_3", "fi-evp-common", new Object[0]), ExceptionUtils.getExceptionStackTraceMessage(e)));
        }
    }

    /**
     * @Description : 构造凭证的json参数
     * @Param : [billIds]：billIds
     **/
    public static Map<Object, com.alibaba.fastjson.JSONObject> getVoucherJson(Set<Object> billIds) {

        // The same billid filter limits both the entry query and the header query, so both see the
        // same set of vouchers.
        QFilter voucherFilter = new QFilter("billid", "in", billIds);


        // 查询分录字段
        Map<Long, List<Map<String, Object>>> voucherentityJson = new HashMap<>(16);
        // Each result row is one entry line, so a header id appears once for each of its entries.
        String voucherEntryFields = "id, entryentity.amountdc, entryentity.glaccountname, entryentity.detailaccountname, entryentity.bookedamount";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getVoucherJson",
                "evp_voucher", voucherEntryFields, new QFilter[]{voucherFilter}, null)) {

            for (Row row : dataSet) {
                Long id = row.getLong("id");
                // Entries are grouped under their header id and keep the row order of the DataSet.
                List<Map<String, Object>> eneityList = voucherentityJson.computeIfAbsent(id, value -> new ArrayList<>());
                Map<String, Object> eneityMap = new LinkedHashMap<>(16);
                // Only an amountdc of "1" gives the debit label; any other value, including an
                // empty one, gives the credit label.
                eneityMap.put(DEBITORCREDIT, "1".equals(row.getString("entryentity.amountdc")) ? ResManager.loadKDString("借", "BuildFileUtils_1", "fi-evp-common", new Object[0]) : ResManager.loadKDString("贷", "BuildFileUtils_2", "fi-evp-common", new Object[0]));
                eneityMap.put(NAMEOFGENERALLEDGERSUBJECT, row.getString("entryentity.glaccountname"));
                eneityMap.put(NAMEOFSUBSIDIARYLEDGERSUBJECT, row.getString("entryentity.detailaccountname"));
                eneityMap.put(RECORDEDAMOUNT, row.getBigDecimal("entryentity.bookedamount"));
                eneityList.add(eneityMap);

            }

        }


        // 查询主表
        Map<Object, JSONObject> voucherJson = new HashMap<>(16);
        // The alias "org.id org" lets the organisation id be read below as the column "org".
        String voucherFields = "id,billid,org.id org,org.uniformsocialcreditcode,org.ffirmname,org.city.name,voucherno,bookdate,vdescription,period.number";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getVoucherJson",
                "evp_voucher", voucherFields, new QFilter[]{voucherFilter}, null)) {


            for (Row row : dataSet) {

                // The id is kept as an Object. It serves as the lookup key into the entry map, and
                // a voucher without entry rows gets a null entry tuple.
                Object id = row.get("id");

                // A LinkedHashMap backing keeps keys in insertion order when the JSON is
                // serialized.
                JSONObject mainJson = new JSONObject(new LinkedHashMap<>());
                mainJson.put(UNIFIEDSOCIALCREDITCODEOFACCOUNTINGENTITY, row.getString("org.uniformsocialcreditcode"));
                mainJson.put(NAMEOFACCOUNTINGENTITY, row.getString("org.ffirmname"));
                mainJson.put("id", id);
                mainJson.put("org",row.getLong("org"));
                mainJson.put(NUMBEROFACCOUNTINGDOCUMENTS, row.getString("voucherno"));
                mainJson.put(POSTINGDATE, DateFomatUtils.getTimeStr(row.getDate("bookdate")));
                // The period number is reshaped by dealPeriodNumber, for example "202403" becomes
                // "2024-03".
                mainJson.put(ACCOUNTINGPERIOD, dealPeriodNumber(row.getString("period.number")));
                mainJson.put(SUMMARYOFACCOUNTINGDOCUMENTS, row.getString("vdescription"));
                mainJson.put(INFORMATIONOFDEBITANDCREDITENTRYTUPLE, voucherentityJson.get(id));

                // Results are keyed by the source billid rather than the voucher id, so two
                // vouchers with the same billid leave only the later row.
                voucherJson.put(row.get("billid"), mainJson);

            }

        }

        return voucherJson;
    }

    /**
     * Takes the first four characters as the year and the next two as the month. For example,
     * "20240315" gives "2024-03", and anything after the sixth character is dropped. Values
     * shorter than six characters are returned unchanged.
     */
    private static String dealPeriodNumber(String periodNumber) {
        if (!StringUtils.isEmpty(periodNumber) && periodNumber.length() >= 6) {
            periodNumber = periodNumber.substring(0, 4) + "-" + periodNumber.substring(4, 6);
        }
        return periodNumber;
    }

    /**
     * @Description : 构造原始单据、回单、银行流水、销货发票等的json参数
     * @Param : [invoiceTable, sourceIds]：invoiceTable，sourceIds
     **/
    public static Map<Object, JSONObject> getInvoiceJson(String invoiceTable, Set<Object> sourceIds) {
        // Keyed by the source billid; each value holds the configured national-standard fields
        // plus seqno, bookdate and voucherid.
        Map<Object, JSONObject> returnMap = new HashMap<>(16);

        QFilter invoiceFilter = new QFilter("billid", "in", sourceIds);

        // Selects the element type whose number equals the table name, keeping only preset fields
        // whose gbname is not a single space.
        QFilter typeFilter = new QFilter("number", "=", invoiceTable);
        QFilter presetFilter = new QFilter("fieldentity.issyspreset", "=", "1");
        QFilter gbnameFilter = new QFilter("fieldentity.gbname", "!=", " ");

        List<FieldAttr> fieldAttrs = new ArrayList<>(12);

        DynamicObject voucherType = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype",
                new QFilter[]{typeFilter, presetFilter, gbnameFilter});
        DynamicObjectCollection dyns = (DynamicObjectCollection) voucherType.get("fieldentity");

        // Each configured field row becomes one FieldAttr, and the order of these drives both the
        // select list and the JSON key order.
        for (DynamicObject dObject : dyns) {
            // 字段名称、字段编码、国标名称、国标代码、字段类型
            FieldAttr fieldAttr = new FieldAttr();
            fieldAttr.setFieldname(dObject.getString(FIELDNAME));
            fieldAttr.setFieldnumber(dObject.getString(FIELDNUMBER));
            fieldAttr.setGbname(dObject.getString(GBNAME));
            fieldAttr.setGbnumber(dObject.getString(GBNUMBER));
            fieldAttr.setFieldtype(dObject.getString(FIELDTYPE));
            fieldAttrs.add(fieldAttr);
        }

        List<String> selectFields = new ArrayList<>(16);
        // 查询字段
        for (FieldAttr fieldAttr : fieldAttrs) {

            // Base-data fields are selected as their name and aliased back to the field number.
            // For example, "currency" becomes "currency.name currency", so getJsonValue can read
            // the column by its plain field number.
            if (EVPFieldType.BASEDATA.equals(fieldAttr.getFieldtype())) {
                // 基础资料带出名称
                selectFields.add(fieldAttr.getFieldnumber() + ".name " + fieldAttr.getFieldnumber());
            } else {
                selectFields.add(fieldAttr.getFieldnumber());
            }
        }

        // billid and bookdate are always appended, even if the configuration already lists them.
        // seqno and voucherid are added only when that exact string is not yet present.
        selectFields.add("billid");

        selectFields.add("bookdate");

        if (!selectFields.contains("seqno")) {
            selectFields.add("seqno");
        }
        if (!selectFields.contains("voucherid")) {
            selectFields.add("voucherid");
        }
        selectFields.add("id");
        // 如果是银行对账单，那么需要处理reconcile_details明细，分层处理
        if ("evp_bkrs".equals(invoiceTable)) {
            // Maps each header id to its billid as a string, so the entry rows, which only carry
            // id, can be grouped by billid.
            Map<Long, String> idAndbillid = new HashMap<>(16);
            // 银行对账单的主表数据
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getInvoiceJson",
                    invoiceTable, String.join(",", selectFields), new QFilter[]{invoiceFilter}, null)) {
                for (Row row : dataSet) {

                    idAndbillid.put(row.getLong("id"), row.getString("billid"));
                    JSONObject json = new JSONObject(new LinkedHashMap<>());
                    for (FieldAttr fieldAttr : fieldAttrs) {
                        json.put(fieldAttr.getGbnumber(), getJsonValue(row, fieldAttr));
                    }
                    // reconmonth is not added to the select list here, so it must come from the
                    // configured fields. A one-character month is zero-padded, so "3" becomes "03"
                    // while "12" stays as it is, and a null value would fail on length().
                    json.put("MonthOfBankReconciliationStatement", row.getString("reconmonth").length() == 1 ? "0" + row.getString("reconmonth") : row.getString("reconmonth"));


                    json.put("seqno", row.getString("seqno"));
                    // Header bookdate uses yyyyMMdd, while reconcile-line dates below use
                    // yyyy-MM-dd.
                    json.put("bookdate", DateFomatUtils.getDateString(row.getDate("bookdate"), "yyyyMMdd"));
                    json.put("voucherid", row.getString("voucherid"));
                    returnMap.put(row.get("billid"), json);

                }
            }

            Map<String, List<JSONObject>> entryJsonMap = new HashMap<>(16);
            // 银行对账单，获取分录数据
            String entryFields = "id, entryentity.ebookdate bookdate, entryentity.businessproductstype businessproductstype, entryentity.businessserialnumber businessserialnumber, entryentity.sourcevouchertype sourcevouchertype,"
                    + "entryentity.sourcevouchernumber sourcevouchernumber, entryentity.electronicreceiptinfo electronicreceiptinfo, entryentity.creditordebit creditordebit, entryentity.transactionamount transactionamount,"
                    + "entryentity.balancedirect balancedirect, entryentity.accountbalance accountbalance, entryentity.transactioncode transactioncode, entryentity.counterpartyaccount counterpartyaccount, entryentity.counterpartyname counterpartyname,"
                    + "entryentity.depositorybank depositorybank, entryentity.bookkeeper bookkeeper, entryentity.booktime booktime, entryentity.accountjournal accountjournal, entryentity.otherinfo otherinfo, entryentity.electronicreceiptnumber electronicreceiptnumber";
            // Queries the same table again, restricted to the header ids collected above. Each
            // entry column is aliased to a short name, and each row is one reconcile line.
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getVoucherJson",
                    invoiceTable, entryFields, new QFilter("id", "in", idAndbillid.keySet()).toArray(), null)) {

                for (Row row : dataSet) {


                    // 银行对账单的分录详细信息
                    JSONObject json = new JSONObject(new LinkedHashMap<>());

                    // A missing bookkeeping date becomes an empty string rather than null.
                    json.put("DateOfBookkeeping", row.getDate("bookdate") == null ? "" : DateFomatUtils.getDateString(row.getDate("bookdate"), "yyyy-MM-dd"));
                    json.put("TypesOfBusinessProducts", row.getString("businessproductstype"));
                    json.put("BusinessSerialNumber", row.getString("businessserialnumber"));
                    json.put("TypeOfSourceDocument", row.getString("sourcevouchertype"));
                    json.put("NumberOfSourceDocument", row.getString("sourcevouchernumber"));
                    json.put("NotesOfBankElectronicReceipt", row.getString("electronicreceiptinfo"));
                    json.put("IdentificationOfCreditOrDebit", row.getString("creditordebit"));
                    json.put("TransactionAmount", row.getString("transactionamount"));
                    json.put("DebitOrCreditOfBalance", row.getString("balancedirect"));
                    json.put("AccountBalance", row.getString("accountbalance"));
                    json.put("TransactionCode", row.getString("transactioncode"));
                    json.put("AccountOfCounterparty", row.getString("counterpartyaccount"));
                    json.put("NameOfCounterparty", row.getString("counterpartyname"));
                    json.put("DepositoryBankOfCounterparty", row.getString("depositorybank"));
                    json.put("Bookkeeper", row.getString("bookkeeper"));
                    json.put("TimeOfBookkeeping", row.getString("booktime"));
                    json.put("JournalAccountOfBookkeeping", row.getString("accountjournal"));
                    json.put("OtherAccountingInformation", row.getString("otherinfo"));
                    json.put("NumberOfBankElectronicReceipt", row.getString("electronicreceiptnumber"));

                    // Groups each reconcile line under the billid of its header, found through the
                    // id-to-billid map.
                    entryJsonMap.computeIfAbsent(idAndbillid.get(row.getLong("id")), value -> new ArrayList<>()).add(json);

                }
            }

            // Runs only after both queries, so every header is in returnMap before its lines are
            // attached. A header with no lines gets a null tuple.
            for (Map.Entry<Object, JSONObject> entry : returnMap.entrySet()) {
                entry.getValue().put("InformationOfReconcileDetailsTuple", entryJsonMap.get(entry.getKey()));
            }


        } else {
            // Non-bank tables produce one flat object per row keyed by billid; if several rows
            // share a billid, the last row wins.
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getVoucherJson",
                    invoiceTable, String.join(",", selectFields), new QFilter[]{invoiceFilter}, null)) {
                for (Row row : dataSet) {

                    // 原始凭证的分录详细信息
                    JSONObject json = new JSONObject(new LinkedHashMap<>());

                    for (FieldAttr fieldAttr : fieldAttrs) {
                        json.put(fieldAttr.getGbnumber(), getJsonValue(row, fieldAttr));
                    }

                    json.put("seqno", row.getString("seqno"));
                    json.put("bookdate", DateFomatUtils.getDateString(row.getDate("bookdate"), "yyyyMMdd"));
                    json.put("voucherid", row.getString("voucherid"));
                    returnMap.put(row.get("billid"), json);

                }
            }

        }

        return returnMap;
    }

    /**
     * Converts one column by its configured type. TEXT, AMOUNT and BASEDATA are returned as
     * strings, BASEDATA being the aliased name. BOOL is returned as a boolean and DATETIME as
     * yyyy-MM-dd, or "" when empty. Any other type gives null, and a null field type throws
     * NullPointerException from the string switch.
     */
    private static Object getJsonValue(Row row, FieldAttr fieldAttr) {
        switch (fieldAttr.getFieldtype()) {
            case EVPFieldType.TEXT:
            case EVPFieldType.AMOUNT:
                return row.getString(fieldAttr.getFieldnumber());
            case EVPFieldType.BASEDATA:
                return row.getString(fieldAttr.getFieldnumber());
            case EVPFieldType.BOOL:
                return row.getBoolean(fieldAttr.getFieldnumber());
            case EVPFieldType.DATETIME:
                return row.getDate(fieldAttr.getFieldnumber()) == null ? "" : DateFomatUtils.getDateString(row.getDate(fieldAttr.getFieldnumber()), "yyyy-MM-dd");
            default:
                return null;

        }
    }

    /**
     * @Description : 查询待归档数据对应入池单据的xbrlurl
     * @Param : [entityname, keySet]：单据实体名，单据的billid
     **/
    public static Map<Object, OriginBillVo> getXbrlurls(String entityname, Set<Object> keySet) {
        // Keyed by each pool record's own id; the billid is carried inside the value object
        // instead.
        Map<Object, OriginBillVo> returnMap = new HashMap<>(16);

        QFilter billFilter = new QFilter("billid", "in", keySet);
        // Only records that are in the pool and not deleted are returned, with both flags compared
        // as the strings "1" and "0".
        QFilter poolFilter = new QFilter("isintopool", "=", "1");
        QFilter deleteFilter = new QFilter("isdelete", "=", "0");

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("BuildFileUtils.getXbrlurls",
                entityname, "id,billid,xbrlurl,fileurl_tag", new QFilter[]{billFilter, poolFilter, deleteFilter}, null)) {
            for (Row row : dataSet) {

                OriginBillVo obv = new OriginBillVo();
                obv.setBillid(row.get("billid"));
                obv.setXbrlurl(row.getString("xbrlurl"));
                // The fileurl_tag column is stored in the value object's fileurl property.
                obv.setFileurl(row.getString("fileurl_tag"));
                returnMap.put(row.get("id"), obv);
            }
        }


        return returnMap;
    }

    /**
     * @Description : 获取未入池的单据
     * @Param : [entityname]：单据实体名
     **/
    public static List<DynamicObject> notPoolDyns(String entityname) {

        // This is the opposite of the pool filter in getXbrlurls: records not yet in the pool and
        // not deleted.
        QFilter qFilter = new QFilter("isintopool", "=", "0");
        qFilter.and(new QFilter("isdelete", "=", "0"));

        // Only these properties are loaded on each returned object.
        String selectFields = "id,billid,voucherno,isintopool,operator,xbrlurl,voucherid,intopooldate,period";

        DynamicObject[] dyns = BusinessDataServiceHelper.load(entityname, selectFields, qFilter.toArray());

        // Arrays.asList returns a fixed-size list backed by the array, so callers that add or
        // remove elements get UnsupportedOperationException.
        return Arrays.asList(dyns);
    }

}
