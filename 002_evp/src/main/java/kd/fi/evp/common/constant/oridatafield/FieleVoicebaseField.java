/*
 * Declares the keys of an electronic invoice record: its e-invoice id, bill date, paid amount,
 * red-invoice, checked and booked flags, file, cost company and invoice id.
 */
package kd.fi.evp.common.constant.oridatafield;

public class FieleVoicebaseField extends BaseOridataField {

    /**
     * EINVOICEID and INVOICEID are distinct keys, "einvoiceid" and "invoiceid".
     */
    public static final String EINVOICEID = "einvoiceid";
    public static final String BILLDATE = "billdate";
    public static final String PAIDAMT = "paidamt";
    public static final String ISREDINVOICE = "isredinvoice";
    //是否已验真
    public static final String HASBEENCHECKED = "hasbeenchecked";
    //是否已记账
    public static final String HASBEENBOOKED = "hasbeenbooked";
    public static final String FILE = "file";
    public static final String COSTCOMPANY = "costcompany";
    public static final String INVOICEID = "invoiceid";

}
