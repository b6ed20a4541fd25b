package kd.fi.evp.common.constant;

/**
 * 电子会计字段类型
 *
 */
public class EVPFieldType {
	
	/** 文本 */
	public static final String TEXT = "1";
	
	/** 数字 */
	public static final String AMOUNT = "2";
	
	/** 基础资料 */
	public static final String BASEDATA = "3";
	
	/** 布尔值 */
	public static final String BOOL = "4";
	
	/** 日期 */
	public static final String DATETIME = "5";

}
