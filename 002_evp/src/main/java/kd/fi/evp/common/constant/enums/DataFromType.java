/*
 * Enumerates where a record came from, each source with a one-character code.
 */
package kd.fi.evp.common.constant.enums;

public enum DataFromType {

    API("0"),ADD("1"),SYS_PULL("2");

    private String value;

    DataFromType(String value){this.value = value;}

    public String getValue(){return value;}

    /**
     * Any other code, null included, falls back to ADD; for example "5" gives ADD.
     */
    public static DataFromType fromValue(String value){
        if ("0".equals(value))
            return API;
        else if ("1".equals(value))
            return ADD;
        else if ("2".equals(value))
            return SYS_PULL;
        else
            return ADD;
    }
}
