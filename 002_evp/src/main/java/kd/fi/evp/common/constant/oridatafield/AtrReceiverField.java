/*
 * Adds fare, issuing party, issue date and a checked flag to the shared transport keys.
 */
package kd.fi.evp.common.constant.oridatafield;

public class AtrReceiverField extends TransportBaseField {

    public static final String HASBEENCHECKED = "hasbeenchecked";
    public static final String FARE = "fare";
    public static final String ISSUEPARTY = "issueparty";
    public static final String ISSUEDATE = "issuedate";

}
