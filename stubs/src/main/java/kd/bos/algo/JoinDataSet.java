// Stand-in for the host platform: a join of two data sets, built with on(..), select(..), finish().
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects key pairs through on() and the chosen fields through select(), where "a b" or "a as b"
 * renames a as b. finish() takes the unread rows of both sides and closes both. For each left row
 * it gives one row per right row whose key values all compare equal (a null never matches), or one
 * row with nulls on the right when none does. Without select() it gives all left fields and no
 * right ones.
 */
public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> keys = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        keys.add(new String[] {leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    /** Each left row with every matching right row (or nulls when none matches). */
    public DataSet finish() {
        String[] lf = leftFields != null ? leftFields : left.getFieldNames();
        String[] rf = rightFields != null ? rightFields : new String[0];
        List<Object[]> leftRows = left.remaining();
        List<Object[]> rightRows = right.remaining();
        left.close();
        right.close();
        String[] names = new String[lf.length + rf.length];
        List<Object[]> result = new ArrayList<>();
        for (int i = 0; i < lf.length; i++) {
            names[i] = alias(lf[i]);
        }
        for (int i = 0; i < rf.length; i++) {
            names[lf.length + i] = alias(rf[i]);
        }
        for (Object[] l : leftRows) {
            boolean matched = false;
            for (Object[] r : rightRows) {
                boolean match = true;
                for (String[] key : keys) {
                    if (!DataSet.same(l[left.indexOf(key[0])], r[right.indexOf(key[1])])) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    matched = true;
                    result.add(combine(l, r, lf, rf));
                }
            }
            if (!matched) {
                result.add(combine(l, null, lf, rf));
            }
        }
        return new DataSet(names, result);
    }

    private Object[] combine(Object[] l, Object[] r, String[] lf, String[] rf) {
        Object[] values = new Object[lf.length + rf.length];
        for (int i = 0; i < lf.length; i++) {
            values[i] = l[left.indexOf(field(lf[i]))];
        }
        for (int i = 0; i < rf.length; i++) {
            values[lf.length + i] = r == null ? null : r[right.indexOf(field(rf[i]))];
        }
        return values;
    }

    /** "a" or "a b" / "a as b": the source field. */
    private static String field(String spec) {
        return spec.trim().split("\\s+")[0];
    }

    /** "a" or "a b" / "a as b": the result name. */
    private static String alias(String spec) {
        String[] parts = spec.trim().split("\\s+");
        return parts[parts.length - 1];
    }
}
