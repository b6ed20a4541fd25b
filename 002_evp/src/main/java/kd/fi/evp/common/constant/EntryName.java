package kd.fi.evp.common.constant;

/**
 * 分录名
 */
public class EntryName {

    /** 银行回单 */
    public static final String BANK_RECEIPT = "evp_bkerreceiver";

    /** 航空客票行程单 */
    public static final String AIR_TICKET = "evp_atrreceiver";

    /** 铁路车票 */
    public static final String RAILWAY_TICKET = "evp_raireceiver";

    /** 增值税专用发票(基础版) */
    public static final String VAT_SPECIAL_INVOICE = "evp_invspclreceiver";

    /** 增值税普通发票(基础版) */
    public static final String VAT_PLAIN_INVOICE = "evp_invordreceiver";

    /** 全量数电增值税专用发票(基础版) */
    public static final String SPECIAL_INVOICE = "evp_einvspclreceiver";

    /** 全量数电增值税普通发票(基础版) */
    public static final String PLAIN_INVOICE = "evp_einvordreceiver";

    /** 非税收入通用票据 */
    public static final String NT_GENERAL_BILL = "evp_ntrevgpmreceiver";

    /** 道路通行费发票(基础版) */
    public static final String TOLLWAY_VAT_INVOICE = "evp_invtlfreceiver";

    /** 电子发票 */
    public static final String FI_ELE_BILL = "evp_efi";

    /** 电子会计凭证 */
    public static final String EVP_VOUCHER = "evp_voucher";

    /** 电子回单流水 */
    public static final String BANK_RS = "evp_bkrs";

}
