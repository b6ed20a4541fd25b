/*
 * Translates between short ticket-type keys and the evp_ entity names that hold those tickets, and
 * builds XBRL names from a ticket's JSON. Two static maps are filled once at class load, one in
 * each direction. EvpDapUtil.getRationBill walks the keys of TICKETTYPEMAP as table names.
 * createXBRLPath and createXBRLFilename both read bookdate, seqno and voucherid from the same JSON
 * and join them with SPLIT_LINE, and createXBRLpath cuts the extension back off a file name.
 */
package kd.fi.evp.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.QueryServiceHelper;

public class EVoucherModel {
    /**
     * Short ticket-type key to evp_ entity name, with 11 entries put by the first static block
     * below; for example "atr_receiver" maps to "evp_atrreceiver".
     */
    public static final Map<String, String> EVTABLEMAP = new HashMap<>(16);

    /**
     * Exact inverse of EVTABLEMAP, built by the second static block, so its keys are the 11 evp_
     * entity names.
     */
    public static final Map<String, String> TICKETTYPEMAP = new HashMap<>(16);


    /**
     * Split
     */
    public static final String SPLIT_LINE = "_";

    /*
     * atr_receiver
     */
    public static final String ATR_RECEIVER = "atr_receiver";

    /*
     * rai_receiver
     */
    public static final String RAI_RECEIVER = "rai_receiver";

    /**
     * bkrs
     */
    public static final String BKRS = "bkrs";

    /*
     * bker_receiver
     */
    public static final String BKER_RECEIVER = "bker_receiver";
    /*
     * inv_ord_receiver
     */
    public static final String INV_ORD_RECEIVER = "inv_ord_receiver";

    /*
     * inv_spcl_receiver
     */
    public static final String INV_SPCL_RECEIVER = "inv_spcl_receiver";

    /*
     * inv_tlf_receiver
     */
    public static final String INV_TLF_RECEIVER = "inv_tlf_receiver";

    /*
     * ntrev_gpm_receiver
     */
    public static final String NTREV_GPM_RECEIVER = "ntrev_gpm_receiver";

    public static final String EINV_ORD_RECEIVER = "einv_ord_receiver";

    public static final String EINV_SPCL_RECEIVER = "einv_spcl_receiver";

    /**
     * efi
     */
    public static final String EFI = "efi";

    /*
     * Evp_atrreceiver
     */
    public static final String EVP_ATRRECEIVER = "evp_atrreceiver";

    /*
     * Evp_raireceiver
     */
    public static final String EVP_RAIRECEIVER = "evp_raireceiver";

    /**
     * bkrs
     */
    public static final String EVP_BKRS = "evp_bkrs";

    /*
     * Evp_bkerreceiver
     */
    public static final String EVP_BKERRECEIVER = "evp_bkerreceiver";
    /*
     * Evp_invordreceiver
     */
    public static final String EVP_INVORDRECEIVER = "evp_invordreceiver";

    /*
     * Evp_invspclreceiver
     */
    public static final String EVP_INVSPCLRECEIVER = "evp_invspclreceiver";

    /*
     * Evp_invtlfreceiver
     */
    public static final String EVP_INVTLFRECEIVER = "evp_invtlfreceiver";

    /*
     * Evp_einvordreceiver
     */
    public static final String EVP_EINVORDRECEIVER = "evp_einvordreceiver";

    /*
     * Evp_einvspclreceiver
     */
    public static final String EVP_EINVSPCLRECEIVER = "evp_einvspclreceiver";

    /*
     * Evp_ntrevgpmreceiver
     */
    public static final String EVP_NTREVGPMRECEIVER = "evp_ntrevgpmreceiver";

    public static final String EVP_EFI = "evp_efi";

    /*
     * Evp_voucher
     */
    public static final String EVP_VOUCHER = "evp_voucher";

    static {
        // The evp_ name is not always the key with a prefix: underscores are dropped
        // ("inv_spcl_receiver" becomes "evp_invspclreceiver"), while "bkrs" keeps its form as
        // "evp_bkrs".
        EVTABLEMAP.put(ATR_RECEIVER, EVP_ATRRECEIVER);
        EVTABLEMAP.put(RAI_RECEIVER, EVP_RAIRECEIVER);
        EVTABLEMAP.put(BKRS, EVP_BKRS);
        EVTABLEMAP.put(BKER_RECEIVER, EVP_BKERRECEIVER);
        EVTABLEMAP.put(INV_ORD_RECEIVER, EVP_INVORDRECEIVER);
        EVTABLEMAP.put(INV_SPCL_RECEIVER, EVP_INVSPCLRECEIVER);
        EVTABLEMAP.put(INV_TLF_RECEIVER, EVP_INVTLFRECEIVER);
        EVTABLEMAP.put(EINV_ORD_RECEIVER, EVP_EINVORDRECEIVER);
        EVTABLEMAP.put(EINV_SPCL_RECEIVER, EVP_EINVSPCLRECEIVER);
        EVTABLEMAP.put(NTREV_GPM_RECEIVER, EVP_NTREVGPMRECEIVER);
        EVTABLEMAP.put(EFI, EVP_EFI);
    }


    static {
        // Each pair is the reverse of a pair above, so looking a key up in EVTABLEMAP and then the
        // result in TICKETTYPEMAP gives the key back.
        TICKETTYPEMAP.put(EVP_ATRRECEIVER, ATR_RECEIVER);
        TICKETTYPEMAP.put(EVP_RAIRECEIVER, RAI_RECEIVER);
        TICKETTYPEMAP.put(EVP_BKRS, BKRS);
        TICKETTYPEMAP.put(EVP_BKERRECEIVER, BKER_RECEIVER);
        TICKETTYPEMAP.put(EVP_INVORDRECEIVER, INV_ORD_RECEIVER);
        TICKETTYPEMAP.put(EVP_INVSPCLRECEIVER, INV_SPCL_RECEIVER);
        TICKETTYPEMAP.put(EVP_INVTLFRECEIVER, INV_TLF_RECEIVER);
        TICKETTYPEMAP.put(EVP_EINVORDRECEIVER, EINV_ORD_RECEIVER);
        TICKETTYPEMAP.put(EVP_EINVSPCLRECEIVER, EINV_SPCL_RECEIVER);
        TICKETTYPEMAP.put(EVP_NTREVGPMRECEIVER, NTREV_GPM_RECEIVER);
        TICKETTYPEMAP.put(EVP_EFI, EFI);
    }

    /**
     * Reads every row of evp_elevouchertype (no filter) on each call and maps number to name; if
     * two rows share a number the later one wins, and an empty table gives an empty map.
     */
    public static Map<String, String> getNameMap() {
        Map<String, String> namemap = new HashMap<>(16);
        DynamicObjectCollection typedyns = QueryServiceHelper.query("evp_elevouchertype", "number, name", null);
        for (DynamicObject dynamicObject : typedyns) {
            namemap.put(dynamicObject.getString("number"), dynamicObject.getString("name"));
        }
        return namemap;
    }

    /**
     * Missing JSON keys come back from getString as null and print as "null". Here seqno and
     * voucherid are joined with no separator: ticketType "bkrs", bookdate "D", seqno "7",
     * voucherid "99" gives "bkrs_D_799", and with an empty voucherid gives "bkrs_D_7".
     */
    public static String createXBRLPath(String ticketType, JSONObject json) {
        String date = json.getString("bookdate");
        String voucherid = json.getString("voucherid");
        String seqno = json.getString("seqno");

        if (StringUtils.isNotEmpty(voucherid)) {
            return ticketType + SPLIT_LINE + date + SPLIT_LINE + seqno + voucherid;
        } else {
            return ticketType + SPLIT_LINE + date + SPLIT_LINE + seqno;
        }
    }

    public static String createXBRLFilename(String ticketType, JSONObject json) {
        String date = json.getString("bookdate");
        String voucherid = json.getString("voucherid");
        String seqno = json.getString("seqno");
        // Only the leading segment changes for bkrs, so the switch below falls to default and
        // seqno stays the JSON "seqno" value. A null ticketType makes the switch throw
        // NullPointerException.
        if (BKRS.equals(ticketType)) {
            ticketType = "bkrs_receiver";
        }
        // Air, railway and bker tickets use their own number field in place of seqno, and the
        // result is null if that field is absent.
        switch (ticketType) {
            case ATR_RECEIVER:
                seqno = json.getString("ElectronicInvoiceAirTransportReceiptNumber");
                break;
            case RAI_RECEIVER:
                seqno = json.getString("ElectronicInvoiceRailwayETicketNumber");
                break;
            case BKER_RECEIVER:
                seqno = json.getString("IdentifyingCode");
                break;
            default:
                break;
        }
        // Unlike createXBRLPath, voucherid gets its own separator. For example "rai_receiver",
        // bookdate "D", railway number "123" and voucherid "5" give "rai_receiver_D_123_5.xml".
        if (StringUtils.isNotEmpty(voucherid)) {
            return ticketType + SPLIT_LINE + date + SPLIT_LINE + seqno + SPLIT_LINE + voucherid + ".xml";
        } else {
            return ticketType + SPLIT_LINE + date + SPLIT_LINE + seqno + ".xml";
        }
    }


    /**
     * Keeps the text before the first dot, so "a_b.xml" becomes "a_b" and "a.b.xml" becomes "a". A
     * name with no dot is returned whole, and a null name gives "".
     */
    public static String createXBRLpath(String filename) {
        if (filename == null) {
            return "";
        }
        return filename.split("\\.")[0];
    }

}
