/*
 * Adds only usage-confirmation and transfer-out keys to the shared invoice keys; unlike the other
 * invoice receiver classes here, it has no contract, matching, amortization or hasbeenfsos keys.
 */
package kd.fi.evp.common.constant.oridatafield;

/**
 * 通行费发票
 */
public class InvtlfReceiverField extends DigeleVoiceBaseField {

    public static final String HASBEENCONFIRMED = "hasbeenconfirmed";
    public static final String USAGECONFIRMATION = "usageconfirmation";
    public static final String USAGECONFIRMATIONPERIOD = "usageconfirmationperiod";
    public static final String ISTRANSFERREDOUT = "istransferredout";
    public static final String TRANSFERREDOUTAMOUNT = "transferredoutamount";

}
