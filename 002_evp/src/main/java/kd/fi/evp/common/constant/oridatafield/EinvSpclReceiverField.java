/*
 * Extends the shared invoice keys with contract, matching-state, amortization and hasbeenfsos
 * keys, plus usage-confirmation and transfer-out keys.
 */
package kd.fi.evp.common.constant.oridatafield;

public class EinvSpclReceiverField extends DigeleVoiceBaseField {
    public static final String CONTRACTNUMBER = "contractnumber";
    public static final String MATCHINGSTATE = "matchingstate";
    public static final String AMORTIZATIONMETHOD = "amortizationmethod";
    public static final String HASBEENFSOS = "hasbeenfsos";
    /**
     * These confirmation and transfer-out keys repeat unchanged in InvSpclReceiver and
     * InvtlfReceiverField.
     */
    public static final String HASBEENCONFIRMED = "hasbeenconfirmed";
    public static final String USAGECONFIRMATION = "usageconfirmation";
    public static final String USAGECONFIRMATIONPERIOD = "usageconfirmationperiod";
    public static final String ISTRANSFERREDOUT = "istransferredout";
    public static final String TRANSFERREDOUTAMOUNT = "transferredoutamount";
}
