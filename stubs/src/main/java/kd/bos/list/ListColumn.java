// Stand-in for the host platform: a column of a list (its field key).
package kd.bos.list;

public class ListColumn {
    private String listFieldKey;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }
}
