// Stand-in for the host platform: rows read into memory; iterating consumes them, like the host's data set.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final String[] fieldNames;
    private final List<Row> rows = new ArrayList<>();
    private int cursor;

    /** Runtime: a data set of these field names and rows (each row's values in field order). */
    public DataSet(String[] fieldNames, List<Object[]> rowValues) {
        this.fieldNames = fieldNames.clone();
        for (Object[] values : rowValues) {
            rows.add(new Row(this, values));
        }
    }

    /** Runtime: the field names, in order. */
    public String[] getFieldNames() {
        return fieldNames.clone();
    }

    int indexOf(String field) {
        String name = field == null ? "" : field.trim();
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No field " + field + " in " + Arrays.toString(fieldNames));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows.get(cursor++);
    }

    /** The rows not read yet, as a new data set; this one is left as it is. */
    public DataSet copy() {
        return new DataSet(fieldNames, remaining());
    }

    /** Sorted by the fields ("name" or "name desc"); the result holds the rows not read yet. */
    public DataSet orderBy(String[] fields) {
        List<Object[]> values = remaining();
        Comparator<Object[]> order = null;
        for (String field : fields) {
            String[] parts = field.trim().split("\\s+");
            int index = indexOf(parts[0]);
            Comparator<Object[]> one = (a, b) -> compare(a[index], b[index]);
            if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                one = one.reversed();
            }
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) {
            values.sort(order);
        }
        cursor = rows.size();
        return new DataSet(fieldNames, values);
    }

    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(this, right);
    }

    @Override
    public void close() {
        cursor = rows.size();
    }

    List<Object[]> remaining() {
        List<Object[]> values = new ArrayList<>();
        for (int i = cursor; i < rows.size(); i++) {
            values.add(rows.get(i).values());
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        return compare(a, b) == 0;
    }
}
