/*
 * Defines display-mode codes and maps a field property name to one of them.
 */
package kd.fi.evp.common.constant;

/**
 * 字段显示属性
 */
public class DisplayProp {

    /** 展示编号 */
    public static final String NUMBER = "1";

    /** 展示名称 */
    public static final String NAME = "2";

    /** 展示编号-名称 */
    public static final String NUMBERANDNAME = "3";

    /** 展示长编码 */
    public static final String LONGNUMBER = "4";

    /** 展示长名称 */
    public static final String LONGNAME = "5";

    public static String getDisplayProp(String prop) {
        String res;
        // A switch on a null String throws NullPointerException, so prop must not be null.
        switch(prop) {
            case "number":
                res = NUMBER;
                break;
            case "name":
                res = NAME;
                break;
            case "longnumber":
                res = LONGNUMBER;
                break;
            case "fullname":
                res = LONGNAME;
                break;
            // Any other name, such as longname, yields code 3 rather than LONGNAME's 5; only
            // fullname maps to 5.
            default:
                res = NUMBERANDNAME;
                break;
        }
        return res;
    }
}
