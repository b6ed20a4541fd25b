/*
 * Holds the permission item identifiers for the import, export, new, view, pull-data, delete and
 * plan-execution actions as opaque strings.
 */
package kd.fi.evp.common.constant;

public class PermissionItem {
    public static final String IMPORT = "4730fc9f000003ae";

    public static final String EXPORT = "4730fc9f000004ae";

    public static final String NEW = "47156aff000000ac";

    public static final String VIEW = "47150e89000000ac";

    public static final String PULLDATA= "3J/LR//UD/LX";

    public static final String DELETE = "4715e1f1000000ac";

    // 方案执行
    public static final String EXECPLAN = "3ZN2GFGXZ/S7";

}
