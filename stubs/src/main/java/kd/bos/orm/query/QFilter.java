// Stand-in for the host platform: a query condition on property paths (turned into SQL by kd.bos.stub.SqlQuery).
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    /** Set by {@link #of}: an expression over property paths with '?' parameters. */
    private final String expression;
    private final Object[] expressionParams;
    private final List<Nest> nests = new ArrayList<>();

    /** A condition joined to this one with "and" or "or". */
    public static final class Nest implements Serializable {
        private final String op;
        private final QFilter filter;

        Nest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property == null ? null : property.trim();
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
        this.expression = null;
        this.expressionParams = null;
    }

    private QFilter(String expression, Object[] params) {
        this.property = null;
        this.cp = null;
        this.value = null;
        this.expression = expression;
        this.expressionParams = params == null ? new Object[0] : params;
    }

    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression, params);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Nest("and", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public String getExpression() {
        return expression;
    }

    public Object[] getExpressionParams() {
        return expressionParams;
    }

    public List<Nest> getNests() {
        return Collections.unmodifiableList(nests);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (expression != null) {
            text.append(expression);
            if (expressionParams.length > 0) {
                text.append(' ').append(Arrays.toString(expressionParams));
            }
        } else {
            Object shown = value instanceof Object[] ? Arrays.toString((Object[]) value) : value;
            text.append(property).append(' ').append(cp).append(' ').append(shown);
        }
        for (Nest nest : nests) {
            text.insert(0, '(').append(") ").append(nest.op).append(" (").append(nest.filter).append(')');
        }
        return text.toString();
    }
}
