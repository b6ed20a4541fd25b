/*
 * Carries one export task: the page id and task number, the accounting organization, book type and
 * period, a book date, per-type counts, the export status and failure reason, the creator and
 * creation time, the download link of the compressed file, the voucherids and bkrsids sets,
 * invoice data and the book reconciliation date. Apart from getInvoiceNum, which adds up ten of
 * the counts, every method only stores or returns one field. All fields start null, so callers
 * must set those ten counts before asking for the total.
 */
package kd.fi.evp.entity;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ExportTaskVo {
    private String pageid;
    private String number;

    /**
     * 核算组织
     */
    private Long org;

    /**
     * 账簿类型
     */
    private Long booktype;

    /**
     * 会计期间
     */
    private Long period;

    private Date bookdate;

    /**
     * 凭证数量
     */
    private Integer vouchernum;

    /**
     * 进销项专用发票数量
     */
    private Integer einvspclnum;

    /**
     * 进销项普通发票数量
     */
    private Integer einvordnum;

    /**
     * 录入的专用发票数量
     */
    private Integer invspclnum;

    /**
     * 录入的普通发票数量
     */
    private Integer invordnum;

    /**
     * invtlnum, ntrenum, efinum, rainum, atrnum and bkernum have no use here beyond their
     * accessors and the getInvoiceNum sum, where a null in any of them makes the sum throw.
     */
    private Integer invtlnum;

    private Integer ntrenum;

    private Integer efinum;

    private Integer rainum;

    private Integer atrnum;

    private Integer bkernum;

    /**
     * 银行流水
     */
    private Integer bkrsnum;

    /**
     * 导出状态
     */
    private String status;

    /**
     * 失败原因
     */
    private String failreason;

    /**
     * 创建人
     */
    private Long creator;

    /**
     * 创建时间
     */
    private Date createtime;

    /**
     * 压缩文件下载链接
     */
    private String zipurl;

    /**
     * A Set, so adding the same id twice keeps one entry. Elements are typed Object, so ids of any
     * type can be stored.
     */
    private Set<Object> voucherids;

    /**
     * 发票数据
     */
    private Map<String, Map<Object, Object>> invoicemap;

    /**
     * Follows the same Set<Object> rules as voucherids.
     */
    private Set<Object> bkrsids;

    /**
     * 账簿对账日期
     */
    private Date recondate;

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getBooktype() {
        return booktype;
    }

    public void setBooktype(Long booktype) {
        this.booktype = booktype;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    public Date getBookdate() {
        return bookdate;
    }

    public void setBookdate(Date bookdate) {
        this.bookdate = bookdate;
    }

    public Integer getVouchernum() {
        return vouchernum;
    }

    public void setVouchernum(Integer vouchernum) {
        this.vouchernum = vouchernum;
    }

    public Integer getEinvspclnum() {
        return einvspclnum;
    }

    public void setEinvspclnum(Integer einvspclnum) {
        this.einvspclnum = einvspclnum;
    }

    public Integer getEinvordnum() {
        return einvordnum;
    }

    public void setEinvordnum(Integer einvordnum) {
        this.einvordnum = einvordnum;
    }

    public Integer getInvspclnum() {
        return invspclnum;
    }

    public void setInvspclnum(Integer invspclnum) {
        this.invspclnum = invspclnum;
    }

    public Integer getInvordnum() {
        return invordnum;
    }

    public void setInvordnum(Integer invordnum) {
        this.invordnum = invordnum;
    }

    public Integer getInvtlnum() {
        return invtlnum;
    }

    public void setInvtlnum(Integer invtlnum) {
        this.invtlnum = invtlnum;
    }

    public Integer getNtrenum() {
        return ntrenum;
    }

    public void setNtrenum(Integer ntrenum) {
        this.ntrenum = ntrenum;
    }

    public Integer getEfinum() {
        return efinum;
    }

    public void setEfinum(Integer efinum) {
        this.efinum = efinum;
    }

    public Integer getRainum() {
        return rainum;
    }

    public void setRainum(Integer rainum) {
        this.rainum = rainum;
    }

    public Integer getAtrnum() {
        return atrnum;
    }

    public void setAtrnum(Integer atrnum) {
        this.atrnum = atrnum;
    }

    public Integer getBkernum() {
        return bkernum;
    }

    public void setBkernum(Integer bkernum) {
        this.bkernum = bkernum;
    }

    public Integer getBkrsnum() {
        return bkrsnum;
    }

    public void setBkrsnum(Integer bkrsnum) {
        this.bkrsnum = bkrsnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailreason() {
        return failreason;
    }

    public void setFailreason(String failreason) {
        this.failreason = failreason;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public String getZipurl() {
        return zipurl;
    }

    public void setZipurl(String zipurl) {
        this.zipurl = zipurl;
    }

    public Set<Object> getVoucherids() {
        return voucherids;
    }

    public void setVoucherids(Set<Object> voucherids) {
        this.voucherids = voucherids;
    }

    /**
     * Adds ten counts and leaves out vouchernum and bkrsnum. Each Integer is unboxed before
     * adding, so any one that is null throws NullPointerException. For example, einvspclnum 2,
     * einvordnum 3 and the other eight at 0 give 5. The addition is int arithmetic, so a total
     * above Integer.MAX_VALUE wraps to a negative number before it is boxed.
     */
    public Integer getInvoiceNum() {
        return (einvspclnum + einvordnum + invordnum + invspclnum + invtlnum + bkernum + ntrenum + efinum + rainum
            + atrnum);
    }

    public Set<Object> getBkrsids() {
        return bkrsids;
    }

    public void setBkrsids(Set<Object> bkrsids) {
        this.bkrsids = bkrsids;
    }

    public Date getRecondate() {
        return recondate;
    }

    public void setRecondate(Date recondate) {
        this.recondate = recondate;
    }

    public Map<String, Map<Object, Object>> getInvoicemap() {
        return invoicemap;
    }

    public void setInvoicemap(Map<String, Map<Object, Object>> invoicemap) {
        this.invoicemap = invoicemap;
    }
}
