/*
 * Holds one row of the linked-bill list as five mutable string fields, set and read through plain
 * bean accessors with no checks or conversion. The bill id is kept as a string like the other
 * fields.
 */
package kd.fi.evp.common.entity;

/**
 * One row of the linked-bill list: a voucher and a bill that points at it.
 */
public class VoucherBilllinkVo {
    private String org;
    private String voucherid;
    private String voucherno;
    private String billtype;
    /**
     * Stored and returned unchanged, so whatever string form the caller sets is what readers get
     * back.
     */
    private String billidstring;

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getVoucherid() {
        return voucherid;
    }

    public void setVoucherid(String voucherid) {
        this.voucherid = voucherid;
    }

    public String getVoucherno() {
        return voucherno;
    }

    public void setVoucherno(String voucherno) {
        this.voucherno = voucherno;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getBillidstring() {
        return billidstring;
    }

    public void setBillidstring(String billidstring) {
        this.billidstring = billidstring;
    }
}
