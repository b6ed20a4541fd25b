/*
 * Names the keys of voucher lines: voucher number, book date and type, description, account and
 * detail account, debit or credit direction, booked amount, and an invoice type and number.
 */
package kd.fi.evp.common.constant.oridatafield;

/**
 * 凭证数据
 */
public class VoucherField extends BaseOridataField {

    public static final String NUMBER = "number";
    //记账日期
    public static final String BOOKDATE = "bookdate";
    public static final String BOOKTYPE = "booktype";
    /**
     * Redeclares PERIOD with the inherited value "period", so VoucherField.PERIOD still reads the
     * same key.
     */
    public static final String PERIOD = "period";
    //摘要
    public static final String VDESCRIPTION = "vdescription";
    //科目名称
    public static final String GLACCOUNTNAME = "glaccountname";
    //科目子目
    public static final String DETAILACCOUNTNAME = "detailaccountname";
    //借贷方向
    public static final String ENTRYDC = "entrydc";
    //记账金额
    public static final String BOOKEDAMOUNT = "bookedamount";
    /**
     * Invoice type and number tie a voucher line to an invoice.
     */
    public static final String INVOICETYPE = "invoicetype";
    public static final String INVOICENUMBER = "invoicenumber";

}
