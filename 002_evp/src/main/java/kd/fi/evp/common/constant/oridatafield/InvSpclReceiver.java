/*
 * Declares the same nine keys, with the same values, as EinvSpclReceiverField, on top of the
 * shared invoice keys from DigeleVoiceBaseField.
 */
package kd.fi.evp.common.constant.oridatafield;

public class InvSpclReceiver  extends DigeleVoiceBaseField {
    public static final String CONTRACTNUMBER = "contractnumber";
    public static final String MATCHINGSTATE = "matchingstate";
    public static final String AMORTIZATIONMETHOD = "amortizationmethod";
    public static final String HASBEENFSOS = "hasbeenfsos";
    /**
     * Confirmation keys hold whether usage was confirmed, the confirmation itself and its period.
     */
    public static final String HASBEENCONFIRMED = "hasbeenconfirmed";
    public static final String USAGECONFIRMATION = "usageconfirmation";
    public static final String USAGECONFIRMATIONPERIOD = "usageconfirmationperiod";
    public static final String ISTRANSFERREDOUT = "istransferredout";
    public static final String TRANSFERREDOUTAMOUNT = "transferredoutamount";
}
