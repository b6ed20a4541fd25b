/*
 * Adds contract, matching-state, amortization-method and hasbeenfsos keys to the shared invoice
 * keys, the same four as EinvordReceiverField.
 */
package kd.fi.evp.common.constant.oridatafield;

/**
 * 纸质发票
 */
public class InvordReceiverField extends DigeleVoiceBaseField {
    public static final String CONTRACTNUMBER = "contractnumber";
    public static final String MATCHINGSTATE = "matchingstate";
    public static final String AMORTIZATIONMETHOD = "amortizationmethod";
    public static final String HASBEENFSOS = "hasbeenfsos";

}
