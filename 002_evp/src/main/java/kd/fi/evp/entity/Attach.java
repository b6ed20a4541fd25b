/*
 * Carries one bill attachment as a mutable bean: the owning bill's id and type, plus the file's
 * name, extension and url. Each value is returned exactly as set, with no validation.
 */
package kd.fi.evp.entity;

/**
 * An attachment of a bill: the bill it belongs to and the file's name, extension and url.
 */
public class Attach {
    /**
     * A boxed Long, so it reads null until set; the other fields are plain strings.
     */
    private Long billId;
    private String billType;
    private String extName;
    private String fileName;
    private String url;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
