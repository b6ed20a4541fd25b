/*
 * Adds tax rate, tax amount, amount-without-tax and issue-date keys to the shared transport keys.
 */
package kd.fi.evp.common.constant.oridatafield;

public class RaireceiverField extends TransportBaseField {

    public static final String TAXRATE = "taxrate";
    public static final String TAXAMOUNT = "taxamount";
    public static final String TOTALAMOUNTEXCLUDINGTAX = "totalamountexcludingtax";
    public static final String DATEOFISSUE = "dateofissue";

}
