/*
 * Gathers the short type codes, one string per kind of ticket, bank document or invoice, in one
 * place so each type is always spelled the same way wherever it has to be named.
 */
package kd.fi.evp.common.constant;

/**
 * 发票类型简称(参考单据编号单据类型标签）
 */
public class InvoiceType {

    public static final String ATR_RECEIVER = "atr_receiver"; // 铁路车票(向导入)

    public static final String RAI_RECEIVER = "rai_receiver"; // 航空行程单(向导入)

    public static final String BKRS = "bkrs"; // 银行流水

    public static final String BKER_RECEIVER = "bker_receiver"; // 银行回单(向导入)

    public static final String INV_ORD_RECEIVER = "inv_ord_receiver"; // 纸质发票(向导入)

    public static final String INV_SPCL_RECEIVER = "inv_spcl_receiver"; // 纸质专票(向导入)

    public static final String INV_TLF_RECEIVER = "inv_tlf_receiver"; // 纸质通行费发票(向导入)

    public static final String NTREV_GPM_RECEIVER = "ntrev_gpm_receiver"; // 海关缴款书回单(向导入)

    public static final String EINV_ORD_RECEIVER = "einv_ord_receiver"; // 增值税电子普通发票(向导入)

    public static final String EINV_SPCL_RECEIVER = "einv_spcl_receiver"; // 增值税电子专用发票(向导入)

    /**
     * EFI, like BKRS, has no "_receiver" suffix, unlike every other code in this class.
     */
    public static final String EFI = "efi"; // 电子发票

}
