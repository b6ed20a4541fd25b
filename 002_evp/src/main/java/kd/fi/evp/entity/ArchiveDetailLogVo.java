/*
 * Carries one detail row of an archive operation: the parent record's id, the operation name and
 * description, the organization and entity numbers, the entity name, a status, a batch code, an
 * error message, and a total and success count. Every field is filled at once by the only
 * constructor and can then be changed one at a time through setters. No no-argument constructor
 * exists, so each new instance needs all eleven values.
 */
package kd.fi.evp.entity;

public class ArchiveDetailLogVo {
    private Long parentid;
    private String opname;
    private String opdesc;
    private String orgnumber;
    private String entitynumber;
    private String entityname;
    private String status;
    private String batchcode;
    private String errmsg;
    private Integer allcount;
    private Integer successcnt;

    /**
     * Arguments are stored in field declaration order. Several neighbouring parameters are
     * Strings, so swapping two of them still compiles. A null allcount is accepted here but makes
     * getAllcount throw later.
     */
    public ArchiveDetailLogVo(Long parentid, String opname, String opdesc, String orgnumber, String entitynumber,
        String entityname, String status, String batchcode, String errmsg, Integer allcount, Integer successcnt) {
        this.parentid = parentid;
        this.opname = opname;
        this.opdesc = opdesc;
        this.orgnumber = orgnumber;
        this.entitynumber = entitynumber;
        this.entityname = entityname;
        this.status = status;
        this.batchcode = batchcode;
        this.errmsg = errmsg;
        this.allcount = allcount;
        this.successcnt = successcnt;
    }

    public String getEntitynumber() {
        return entitynumber;
    }

    public void setEntitynumber(String entitynumber) {
        this.entitynumber = entitynumber;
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

    /**
     * Returns int while the field is Integer, so the value is auto-unboxed. A null allcount,
     * possible through the constructor or setAllcount(Integer), throws NullPointerException here.
     */
    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public Long getParentid() {
        return parentid;
    }

    public void setParentid(Long parentid) {
        this.parentid = parentid;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBatchcode() {
        return batchcode;
    }

    public void setBatchcode(String batchcode) {
        this.batchcode = batchcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Integer getSuccesscnt() {
        return successcnt;
    }

    public void setSuccesscnt(Integer successcnt) {
        this.successcnt = successcnt;
    }

    /**
     * Overloads setAllcount(int). A call with a primitive int binds to the int version and one
     * with an Integer binds here; only this one can store null.
     */
    public void setAllcount(Integer allcount) {
        this.allcount = allcount;
    }
}
