// Stand-in for the host platform: a column of a list (field key and caption).
package kd.bos.list;

public class ListColumn {
    private String listFieldKey;
    private String caption;

    public ListColumn(String listFieldKey, String caption) {
        this.listFieldKey = listFieldKey;
        this.caption = caption;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public String getCaption() {
        return caption;
    }
}
