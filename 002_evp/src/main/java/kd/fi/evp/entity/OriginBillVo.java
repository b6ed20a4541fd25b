/*
 * Pairs a bill id with two URLs, xbrlurl and fileurl. billid is typed Object, so it holds an id of
 * whatever type the caller supplies.
 */
package kd.fi.evp.entity;

public class OriginBillVo {
    private Object billid;
    private String xbrlurl;
    private String fileurl;

    public Object getBillid() {
        return billid;
    }

    public void setBillid(Object billid) {
        this.billid = billid;
    }

    public String getXbrlurl() {
        return xbrlurl;
    }

    public void setXbrlurl(String xbrlurl) {
        this.xbrlurl = xbrlurl;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
