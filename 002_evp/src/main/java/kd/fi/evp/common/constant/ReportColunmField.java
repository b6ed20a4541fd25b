/*
 * Names the column keys of a report row: type, number, organization, a single period or a start
 * and end period, create and book dates, the source bill, the voucher, invoice number, currency,
 * entity name and credit code, and pool and XBRL flags.
 */
package kd.fi.evp.common.constant;

public class ReportColunmField {
    public static final String TYPE = "type";
    public static final String NUMBER = "number";
    public static final String ORG = "org";
    public static final String PERIOD = "period";
    public static final String STARTPERIOD = "startperiod";
    public static final String ENDPERIOD = "endperiod";
    public static final String CREATEDATE = "createdate";
    public static final String BOOKDATE = "bookdate";
    /**
     * The bill columns use "direct"-prefixed keys, so they differ from the plain "billno",
     * "billid" and "billtype" keys in BaseOridataField.
     */
    public static final String BILLNO = "directbillno";
    public static final String BILLID = "directbillid";
    public static final String BILLTYPE = "directbilltype";
    public static final String VOUCHERNUMBER = "vouchernumber";
    public static final String VOUCHERID = "voucherid";
    public static final String INVOICENUMBER = "invoicenumber";
    public static final String CURRENCY = "currency";
    public static final String ACCOUNTINGENTITYNAME = "accountingentityname";
    // 统一社会信用代码
    public static final String SOCIALCREDITCODE = "socialcreditcode";

    //  是否入池
    public static final String ISINTOPOOL = "isintopool";
    //  入池日期
    public static final String INTOPOOLDATE = "intopooldate";

    //  是否构建XBRL
    public static final String ISBUILDXBRL = "isbuildxbrl";


}
