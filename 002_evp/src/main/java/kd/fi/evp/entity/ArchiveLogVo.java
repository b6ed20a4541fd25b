/*
 * Holds the header of one archive run: the page it came from, the organization number and name,
 * the operation name and description, a total count, the archive date, grouped invoice data, a
 * current id, and the book type's id, name and number. Only the default constructor exists, so
 * every reference field starts null and allcount starts at 0 until it is set.
 */
package kd.fi.evp.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ArchiveLogVo {
    private String pageId;
    private String orgnumber;
    private String orgname;
    private String opname;
    private String opdesc;
    /**
     * Primitive int, unlike the boxed counts in the other log class, so it can never be null and
     * reads 0 when never set.
     */
    private int allcount;
    private Date archivedate;
    /**
     * Each String key maps to a list of objects. The getter and setter hand over the same map
     * reference, so a change made through one holder is seen by every other holder.
     */
    private Map<String, List<Object>> invoicemap;
    private Long currentid;
    private Long booktypeid;
    private String booktypename;
    private String booktypenumber;

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getOpdesc() {
        return opdesc;
    }

    public void setOpdesc(String opdesc) {
        this.opdesc = opdesc;
    }

    public String getOrgnumber() {
        return orgnumber;
    }

    public void setOrgnumber(String orgnumber) {
        this.orgnumber = orgnumber;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public Date getArchivedate() {
        return archivedate;
    }

    public void setArchivedate(Date archivedate) {
        this.archivedate = archivedate;
    }

    public Map<String, List<Object>> getInvoicemap() {
        return invoicemap;
    }

    public void setInvoicemap(Map<String, List<Object>> invoicemap) {
        this.invoicemap = invoicemap;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Long getCurrentid() {
        return currentid;
    }

    public void setCurrentid(Long currentid) {
        this.currentid = currentid;
    }

    public Long getBooktypeid() {
        return booktypeid;
    }

    public void setBooktypeid(Long booktypeid) {
        this.booktypeid = booktypeid;
    }

    public String getBooktypename() {
        return booktypename;
    }

    public void setBooktypename(String booktypename) {
        this.booktypename = booktypename;
    }

    public String getBooktypenumber() {
        return booktypenumber;
    }

    public void setBooktypenumber(String booktypenumber) {
        this.booktypenumber = booktypenumber;
    }
}
