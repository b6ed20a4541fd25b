/*
 * Declares the keys common to the ticket receiver classes that extend it: invoice number,
 * red-invoice, booked and deducted flags, deduction tax period, file, cost company and invoice id.
 */
package kd.fi.evp.common.constant.oridatafield;

public class TransportBaseField extends BaseOridataField {

    public static final String INVOICENUMBER = "invoicenumber";
    public static final String ISREDINVOICE = "isredinvoice";
    //是否已记账
    public static final String HASBEENBOOKED = "hasbeenbooked";
    //是否已抵扣
    public static final String HASBEENDEDUCTED = "hasbeendeducted";
    /**
     * Tax period of the deduction, paired with HASBEENDEDUCTED.
     */
    public static final String DEDUCTIONTAXPERIOD = "deductiontaxperiod";
    public static final String FILE = "file";
    public static final String COSTCOMPANY = "costcompany";
    public static final String INVOICEID = "invoiceid";

}
