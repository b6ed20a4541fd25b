/*
 * Declares the keys shared by the invoice receiver field classes that extend it: unique code,
 * seller, amounts without and with tax, tax, issue date, red-invoice flag, checked, booked, paid
 * and completed flags, electronic number, a period and year range, file, cost company and invoice
 * id.
 */
package kd.fi.evp.common.constant.oridatafield;

public class DigeleVoiceBaseField extends BaseOridataField {

    public static final String UNIQUECODE = "uniquecode";
    // 卖方名称
    public static final String NAMEOFSELLER = "nameofseller";
    // 卖方纳税人识别号
    public static final String TAXSOCIALCREDITCODE = "taxsocialcreditcode";
    //不含税金额
    public static final String TOTALAMOUNTEXCLUDINGTAX = "totalamountexcludingtax";
    //税额
    public static final String TOTALTAXAMOUNT = "totaltaxamount";
    //含税金额
    public static final String TAXINCLUDEDAMOUNTINFIGURE = "taxincludedamountinfigure";
    // 开票日期
    public static final String DATEOFISSUE = "dateofissue";
    /**
     * Red-invoice flag, under the same key as in TransportBaseField and FieleVoicebaseField.
     */
    public static final String ISREDINVOICE = "isredinvoice";
    //是否已验真
    public static final String HASBEENCHECKED = "hasbeenchecked";
    //是否已记账
    public static final String HASBEENBOOKED = "hasbeenbooked";
    public static final String HASBEENPAID = "hasbeenpaid";
    //电子发票号码
    public static final String ELECTRONICNUMBER = "electronicnumber";
    //是否已完成
    public static final String HASBEENCOMPLETED = "hasbeencompleted";
    /**
     * Begin and end period and year keys give a range, separate from the single inherited PERIOD
     * key.
     */
    public static final String BEGINPERIOD = "beginperiod";
    public static final String ENDPERIOD = "endperiod";
    public static final String BEGINYEAR = "beginyear";
    public static final String ENDYEAR = "endyear";
    public static final String FILE = "file";
    /**
     * Same cost-company and invoice-id keys that TransportBaseField declares.
     */
    public static final String COSTCOMPANY = "costcompany";
    public static final String INVOICEID = "invoiceid";

}
