/*
 * Names the keys of an export task record: its number, organization, book type, period and book
 * date, one result count per document type, status, failure reason, creator, creation time and the
 * zip file's URL.
 */
package kd.fi.evp.common.constant.oridatafield;

public class ExportTask {
    public static final String NUMBER = "number";
    public static final String ORG = "org";
    public static final String BOOKTYPE = "booktype";
    public static final String PERIOD = "period";
    public static final String BOOKDATE = "bookdate";
    /**
     * The voucher count comes first; each count key after it corresponds to one type code in
     * InvoiceType, for example EINVSPCLNUM to EINV_SPCL_RECEIVER and BKRSNUM to BKRS.
     */
    public static final String VOUCHERNUM = "vouchernum";
    public static final String EINVSPCLNUM = "einvspclnum";
    public static final String EINVORDNUM = "einvordnum";//增值税电子普通结果数
    public static final String INVSPCLNUM = "invspclnum";
    public static final String INVORDNUM = "invordnum";
    public static final String INVTLNUM = "invtlnum";
    public static final String NTRENUM = "ntrenum";
    public static final String EFINUM = "efinum";//数电发票
    public static final String RAINUM = "rainum";//航空行程单
    public static final String ATRNUM = "atrnum";//铁路车票
    public static final String BKERNUM = "bkernum";//银行回单
    public static final String BKRSNUM = "bkrsnum";//银行流水
    public static final String STATUS = "status";
    public static final String FAILREASON = "failreason";
    public static final String CREATOR = "creator";
    public static final String CREATETIME = "createtime";
    public static final String ZIPURL = "zipurl";
}
