/*
 * Declares the keys common to the original-data field classes that extend it: organization,
 * period, currency, source system, creator, create date, bill and voucher links, accounting
 * entity, credit code, and delete and pool flags.
 */
package kd.fi.evp.common.constant.oridatafield;

public class BaseOridataField {

    public static final String ORG = "org";
    public static final String PERIOD = "period";
    public static final String CURRENCY = "currency";
    public static final String ORIGINSYS = "originsys";
    public static final String CREATOR = "creator";
    public static final String CREATEDATE = "createdate";
    public static final String ISDELETE = "isdelete";
    public static final String IS_INTO_POOL = "isintopool";
    public static final String BILLID = "billid";
    public static final String BILLNO = "billno";
    public static final String BILLTYPE = "billtype";
    public static final String ACCOUNTINGENTITYNAME = "accountingentityname";
    // 统一社会信用代码
    public static final String SOCIALCREDITCODE = "socialcreditcode";
    public static final String VOUCHERID = "voucherid";
    public static final String VOUCHERNO = "voucherno";
    /**
     * Same key as IS_INTO_POOL, so both names refer to the one "isintopool" field.
     */
    public static final String ISINTOPOOL = "isintopool";

}
