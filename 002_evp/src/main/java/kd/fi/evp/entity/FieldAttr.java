/*
 * Describes one field by its name, number and type, a gbname and gbnumber pair, and a visibility
 * setting, all kept as Strings behind plain getters and setters.
 */
package kd.fi.evp.entity;

public class FieldAttr {
    private String fieldname;
    private String fieldnumber;
    private String fieldtype;
    private String gbname;
    private String gbnumber;
    /**
     * Kept as a String rather than a boolean, so callers decide visibility by comparing text, and
     * an unset value is null.
     */
    private String isvisible;

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getFieldnumber() {
        return fieldnumber;
    }

    public void setFieldnumber(String fieldnumber) {
        this.fieldnumber = fieldnumber;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getGbname() {
        return gbname;
    }

    public void setGbname(String gbname) {
        this.gbname = gbname;
    }

    public String getGbnumber() {
        return gbnumber;
    }

    public void setGbnumber(String gbnumber) {
        this.gbnumber = gbnumber;
    }

    public String getIsvisible() {
        return isvisible;
    }

    public void setIsvisible(String isvisible) {
        this.isvisible = isvisible;
    }
}
