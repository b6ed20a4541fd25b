// Stand-in for the host platform: inline size of a shown form.
package kd.bos.form;

public class StyleCss {
    /**
     * This stub ignores width and height; the platform sizes the shown form by them.
     */
    public void setWidth(String width) {
    }

    public void setHeight(String height) {
    }
}
