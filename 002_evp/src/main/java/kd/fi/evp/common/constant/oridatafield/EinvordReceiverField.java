/*
 * Adds contract, matching-state, amortization-method and hasbeenfsos keys to the shared invoice
 * keys; InvordReceiverField declares the same four.
 */
package kd.fi.evp.common.constant.oridatafield;

public class EinvordReceiverField extends DigeleVoiceBaseField {
    public static final String CONTRACTNUMBER = "contractnumber";
    public static final String MATCHINGSTATE = "matchingstate";
    public static final String AMORTIZATIONMETHOD = "amortizationmethod";
    public static final String HASBEENFSOS = "hasbeenfsos";
}
