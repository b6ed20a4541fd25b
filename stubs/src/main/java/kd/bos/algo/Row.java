// Stand-in for the host platform: one row of a DataSet, read by field name (case-insensitive) or index.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.stub.SqlConvert;

/**
 * Looks up fields by name through the owning DataSet, which trims the name, ignores case and
 * throws IllegalArgumentException on an unknown field; the typed getters convert through
 * SqlConvert.
 */
public class Row {
    private final DataSet owner;
    private final Object[] values;

    Row(DataSet owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    public Object get(String field) {
        return values[owner.indexOf(field)];
    }

    public Object get(int index) {
        return values[index];
    }

    public String getString(String field) {
        return SqlConvert.toStr(get(field));
    }

    public Long getLong(String field) {
        return SqlConvert.toLong(get(field));
    }

    public Integer getInteger(String field) {
        return SqlConvert.toInt(get(field));
    }

    public BigDecimal getBigDecimal(String field) {
        return SqlConvert.toDecimal(get(field));
    }

    public Boolean getBoolean(String field) {
        return SqlConvert.toBool(get(field));
    }

    public Date getDate(String field) {
        return SqlConvert.toDate(get(field));
    }

    Object[] values() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        String[] names = owner.getFieldNames();
        for (int i = 0; i < names.length; i++) {
            text.append(i == 0 ? "" : ", ").append(names[i]).append('=').append(values[i]);
        }
        return text.append('}').toString();
    }
}
