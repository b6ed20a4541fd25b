/*
 * Supplies the fixed default subsystem id for electronic invoice ownership.
 */
package kd.fi.evp.common;

/**
 * 电子发票归属子系统
 *
 */

public class OriginSystemServiceHelper {

	/**
	 * 获取默认子系统id
	 */
	public static long getDefaultSystemId() {
		return 100000;
	}
}
