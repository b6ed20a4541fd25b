// Stand-in for the host platform: turns property-path selects, QFilters and order-bys of an entity into SQL and runs them.
package kd.bos.stub;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public final class SqlQuery {
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("and", "or", "not", "null", "is", "in",
            "like", "as", "case", "when", "then", "else", "end", "between", "true", "false", "distinct", "asc", "desc",
            "exists", "select", "from", "where"));

    private final MainEntityType root;
    private final StringBuilder joins = new StringBuilder();
    private final Map<String, String> joinAliases = new HashMap<>();
    private final List<Object> params = new ArrayList<>();
    private int nextAlias = 1;

    /** A resolved column: its SQL and the property whose values it holds (null for an expression). */
    static final class Col {
        final String sql;
        final DynamicProperty property;

        Col(String sql, DynamicProperty property) {
            this.sql = sql;
            this.property = property;
        }
    }

    /** The rows of a select: names as the caller wrote them (aliases, else the paths). */
    public static final class Result {
        private final String[] names;
        private final DynamicProperty[] properties;
        private final List<Object[]> rows;
        private final String entity;

        Result(String entity, String[] names, DynamicProperty[] properties, List<Object[]> rows) {
            this.entity = entity;
            this.names = names;
            this.properties = properties;
            this.rows = rows;
        }

        public DataSet toDataSet() {
            return new DataSet(names, rows);
        }

        public DynamicObjectCollection toCollection() {
            DynamicObjectType type = new DynamicObjectType(entity);
            for (int i = 0; i < names.length; i++) {
                DynamicProperty property = properties[i] != null ? properties[i].copyAs(names[i]) : new TextProp();
                property.setName(names[i]);
                if (type.getProperty(names[i]) == null) {
                    type.addProperty(property);
                }
            }
            DynamicObjectCollection collection = new DynamicObjectCollection(type, null);
            for (Object[] row : rows) {
                DynamicObject object = new DynamicObject(type);
                for (int i = 0; i < names.length; i++) {
                    object.set(names[i], row[i]);
                }
                collection.add(object);
            }
            return collection;
        }
    }

    public SqlQuery(MainEntityType root) {
        this.root = root;
    }

    public static Result select(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        return new SqlQuery(SqlStore.entity(entity)).select(selectFields, filters, orderBy, top);
    }

    public Result select(String selectFields, QFilter[] filters, String orderBy, int top) {
        List<String> items = splitTopLevel(selectFields == null || selectFields.trim().isEmpty() ? "id" : selectFields);
        List<String> names = new ArrayList<>();
        List<Col> cols = new ArrayList<>();
        for (String item : items) {
            String[] exprAndAlias = aliasOf(item);
            names.add(exprAndAlias[1] != null ? exprAndAlias[1] : exprAndAlias[0]);
            cols.add(expression(exprAndAlias[0], null));
        }
        StringBuilder selectList = new StringBuilder();
        for (Col col : cols) {
            selectList.append(selectList.length() == 0 ? "" : ", ").append(col.sql);
        }
        List<Object> selectParams = new ArrayList<>(params);
        params.clear();
        String where = where(filters);
        String order = orderBy(orderBy, names);
        String sql = "SELECT " + selectList + " FROM " + root.getAlias() + " t0" + joins + where + order
                + (top > 0 ? " LIMIT " + top : "");
        List<Object> all = new ArrayList<>(selectParams);
        all.addAll(params);
        List<Object[]> rows = run(sql, all, cols.size());
        for (Object[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                row[i] = read(cols.get(i).property, row[i]);
            }
        }
        DynamicProperty[] properties = new DynamicProperty[cols.size()];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = cols.get(i).property;
        }
        return new Result(root.getName(), names.toArray(new String[0]), properties, rows);
    }

    /** Primary keys of the rows that match, in order, without repeats. */
    public List<Object> pks(QFilter[] filters, String orderBy, int top) {
        String where = where(filters);
        String order = orderBy(orderBy, null);
        String sql = "SELECT t0.fid FROM " + root.getAlias() + " t0" + joins + where + order;
        List<Object> pks = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (Object[] row : run(sql, params, 1)) {
            if (seen.add(row[0])) {
                pks.add(row[0]);
                if (top > 0 && pks.size() >= top) {
                    break;
                }
            }
        }
        return pks;
    }

    static List<Object[]> run(String sql, List<Object> params, int width) {
        try (PreparedStatement statement = Db.conn().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, jdbc(params.get(i)));
            }
            List<Object[]> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery()) {
                int columns = width > 0 ? width : result.getMetaData().getColumnCount();
                while (result.next()) {
                    Object[] row = new Object[columns];
                    for (int i = 0; i < columns; i++) {
                        row[i] = result.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new KDException("Query failed: " + e.getMessage() + "\nSQL: " + sql + "\nparams: " + params, e);
        }
    }

    /** A value as JDBC takes it. */
    static Object jdbc(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        if (value instanceof kd.bos.dataentity.entity.LocaleString) {
            return value.toString();
        }
        return value;
    }

    /** A value read from a column of this property, in the property's Java type. */
    static Object read(DynamicProperty property, Object value) {
        if (value instanceof java.sql.Clob) {
            value = SqlConvert.toStr(value);
        }
        if (property == null || property.getPropertyType() == null) {
            return value instanceof Date ? SqlConvert.toDate(value) : value;
        }
        return SqlConvert.to(property.getPropertyType(), value);
    }

    // ---- paths ----

    /** Resolves a property path ("a", "a.b", "entry.x", "a_id") to a column, adding the joins it needs. */
    Col column(String path) {
        String[] segments = path.trim().split("\\.");
        DynamicObjectType type = root;
        String alias = "t0";
        StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            boolean last = i == segments.length - 1;
            IDataEntityProperty property = type.getProperty(segment);
            if (property == null && segment.toLowerCase(Locale.ROOT).endsWith("_id") && last) {
                IDataEntityProperty base = type.getProperty(segment.substring(0, segment.length() - 3));
                if (base instanceof BasedataProp) {
                    return new Col(alias + "." + base.getAlias(), keyProperty((BasedataProp) base));
                }
            }
            if (property == null && i == 0) {
                for (IDataEntityProperty candidate : root.getProperties()) {
                    if (candidate instanceof EntryProp) {
                        DynamicObjectType rows = ((EntryProp) candidate).getDynamicCollectionItemPropertyType();
                        if (rows.getProperty(segment) != null) {
                            alias = join(candidate.getName(), rows.getAlias(), "fid", alias + ".fid");
                            type = rows;
                            prefix.append(candidate.getName()).append('.');
                            property = rows.getProperty(segment);
                            break;
                        }
                    }
                }
            }
            if (property == null) {
                throw new KDException("Entity " + root.getName() + " has no property " + path);
            }
            String keyColumn = type.getPrimaryKey().getAlias();
            prefix.append(property.getName());
            if (property instanceof EntryProp || property instanceof MulBasedataProp) {
                DynamicObjectType rows = property instanceof EntryProp
                        ? ((EntryProp) property).getDynamicCollectionItemPropertyType()
                        : ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
                alias = join(prefix.toString(), rows.getAlias(), "fid", alias + "." + keyColumn);
                type = rows;
                if (last) {
                    IDataEntityProperty key = property instanceof MulBasedataProp ? rows.getProperty("fbasedataid") : rows.getPrimaryKey();
                    return new Col(alias + "." + key.getAlias(), key instanceof BasedataProp
                            ? keyProperty((BasedataProp) key) : (DynamicProperty) key);
                }
            } else if (property instanceof BasedataProp) {
                BasedataProp ref = (BasedataProp) property;
                String fk = alias + "." + ref.getAlias();
                if (last || (i == segments.length - 2 && "id".equalsIgnoreCase(segments[i + 1]))) {
                    return new Col(fk, keyProperty(ref));
                }
                MainEntityType refType = ref.getComplexType();
                if (refType == null) {
                    throw new KDException("Entity " + ref.getBaseEntityId() + " (of " + path + ") does not exist");
                }
                alias = join(prefix.toString(), refType.getAlias(), "fid", fk);
                type = refType;
            } else {
                if (!last) {
                    throw new KDException("Entity " + root.getName() + ": " + path + " goes through a plain property");
                }
                return new Col(alias + "." + property.getAlias(), (DynamicProperty) property);
            }
            prefix.append('.');
        }
        throw new KDException("Entity " + root.getName() + ": bad path " + path);
    }

    private String join(String path, String table, String column, String onColumn) {
        String key = path.toLowerCase(Locale.ROOT);
        String alias = joinAliases.get(key);
        if (alias == null) {
            alias = "j" + nextAlias++;
            joinAliases.put(key, alias);
            joins.append(" LEFT JOIN ").append(table).append(' ').append(alias).append(" ON ").append(alias)
                    .append('.').append(column).append(" = ").append(onColumn);
        }
        return alias;
    }

    /** The property that describes a basedata's id column. */
    static DynamicProperty keyProperty(BasedataProp ref) {
        MainEntityType refType = ref.getComplexType();
        DynamicProperty key = refType != null && "string".equals(refType.getPkType()) ? new TextProp() : new LongProp();
        key.setName(ref.getName());
        key.setAlias(ref.getAlias());
        return key;
    }

    // ---- expressions ----

    /** Translates an expression over property paths: literals, functions and operators pass through, '?' takes the next parameter. */
    Col expression(String text, Object[] expressionParams) {
        String trimmed = text.trim();
        if (trimmed.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*") && !KEYWORDS.contains(trimmed.toLowerCase(Locale.ROOT))) {
            return column(trimmed);
        }
        StringBuilder sql = new StringBuilder();
        int paramIndex = 0;
        int i = 0;
        while (i < trimmed.length()) {
            char c = trimmed.charAt(i);
            if (c == '\'') {
                int end = i + 1;
                while (end < trimmed.length()) {
                    if (trimmed.charAt(end) == '\'') {
                        if (end + 1 < trimmed.length() && trimmed.charAt(end + 1) == '\'') {
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    end++;
                }
                sql.append(trimmed, i, Math.min(end + 1, trimmed.length()));
                i = end + 1;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i;
                while (end < trimmed.length() && (Character.isLetterOrDigit(trimmed.charAt(end))
                        || trimmed.charAt(end) == '_' || trimmed.charAt(end) == '.')) {
                    end++;
                }
                String word = trimmed.substring(i, end);
                int after = end;
                while (after < trimmed.length() && trimmed.charAt(after) == ' ') {
                    after++;
                }
                boolean function = after < trimmed.length() && trimmed.charAt(after) == '(';
                if (function || KEYWORDS.contains(word.toLowerCase(Locale.ROOT))) {
                    sql.append(word);
                } else {
                    sql.append(column(word).sql);
                }
                i = end;
            } else if (Character.isDigit(c)) {
                int end = i;
                while (end < trimmed.length() && (Character.isDigit(trimmed.charAt(end)) || trimmed.charAt(end) == '.')) {
                    end++;
                }
                sql.append(trimmed, i, end);
                i = end;
            } else if (c == '?') {
                if (expressionParams == null || paramIndex >= expressionParams.length) {
                    throw new KDException("Too few parameters for " + text);
                }
                sql.append('?');
                params.add(expressionParams[paramIndex++]);
                i++;
            } else {
                sql.append(c);
                i++;
            }
        }
        return new Col(sql.toString(), null);
    }

    // ---- filters ----

    String where(QFilter[] filters) {
        StringBuilder sql = new StringBuilder();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    sql.append(sql.length() == 0 ? " WHERE " : " AND ").append(filter(filter));
                }
            }
        }
        return sql.toString();
    }

    String filter(QFilter filter) {
        String sql;
        if (filter.getExpression() != null) {
            sql = "(" + expression(filter.getExpression(), filter.getExpressionParams()).sql + ")";
        } else {
            sql = compare(column(filter.getProperty()), filter.getCP(), filter.getValue());
        }
        for (QFilter.Nest nest : filter.getNests()) {
            sql = "(" + sql + " " + nest.getOp().toUpperCase(Locale.ROOT) + " " + filter(nest.getFilter()) + ")";
        }
        return sql;
    }

    private String compare(Col col, String cp, Object value) {
        switch (cp) {
            case "=":
                if (value == null) {
                    return col.sql + " IS NULL";
                }
                return col.sql + " = " + param(col, value);
            case "!=":
            case "<>":
                if (value == null) {
                    return col.sql + " IS NOT NULL";
                }
                return col.sql + " <> " + param(col, value);
            case "<":
            case "<=":
            case ">":
            case ">=":
                return col.sql + " " + cp + " " + param(col, value);
            case "like":
            case "not like":
                params.add(SqlConvert.toStr(value));
                return col.sql + " " + cp.toUpperCase(Locale.ROOT) + " ?";
            case "is null":
                return col.sql + " IS NULL";
            case "is not null":
                return col.sql + " IS NOT NULL";
            case "in":
            case "not in": {
                List<Object> values = values(value);
                boolean not = cp.startsWith("not");
                if (values.isEmpty()) {
                    return not ? "1=1" : "1=0";
                }
                StringBuilder sql = new StringBuilder(col.sql).append(not ? " NOT IN (" : " IN (");
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(param(col, values.get(i)));
                }
                return sql.append(')').toString();
            }
            default:
                throw new KDException("Comparison " + cp + " is not supported");
        }
    }

    private static List<Object> values(Object value) {
        List<Object> values = new ArrayList<>();
        if (value == null) {
            return values;
        }
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else {
            values.add(value);
        }
        return values;
    }

    /** Adds a filter value converted to the column's type; returns its placeholder. */
    private String param(Col col, Object value) {
        params.add(toColumn(col.property, value));
        return "?";
    }

    /** A value converted to what the column of this property stores. */
    static Object toColumn(IDataEntityProperty property, Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return null;
        }
        try {
            if (property instanceof BooleanProp) {
                Boolean flag = SqlConvert.toBool(value);
                return flag == null ? null : (flag ? "1" : "0");
            }
            if (property instanceof LongProp || property instanceof IntegerProp) {
                return SqlConvert.toLong(value);
            }
            if (property instanceof DecimalProp) {
                return SqlConvert.toDecimal(value);
            }
            if (property instanceof DateTimeProp) {
                Date date = SqlConvert.toDate(value);
                return date == null ? null : new Timestamp(date.getTime());
            }
            if (property instanceof TextProp || property instanceof kd.bos.entity.property.ComboProp) {
                return SqlConvert.toStr(value);
            }
        } catch (RuntimeException notConvertible) {
            return jdbc(value);
        }
        return jdbc(value);
    }

    // ---- order by ----

    String orderBy(String orderBy, List<String> names) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        for (String item : splitTopLevel(orderBy)) {
            String[] parts = item.trim().split("\\s+");
            String direction = parts.length > 1 && "desc".equalsIgnoreCase(parts[parts.length - 1]) ? " DESC"
                    : parts.length > 1 && "asc".equalsIgnoreCase(parts[parts.length - 1]) ? " ASC" : "";
            String path = direction.isEmpty() ? item.trim() : item.trim().substring(0, item.trim().lastIndexOf(' ')).trim();
            String expr;
            int position = names == null ? -1 : indexOfIgnoreCase(names, path);
            if (position >= 0 && root.getProperty(path) == null) {
                expr = String.valueOf(position + 1);
            } else {
                expr = expression(path, null).sql;
            }
            sql.append(sql.length() == 0 ? " ORDER BY " : ", ").append(expr).append(direction);
        }
        return sql.toString();
    }

    private static int indexOfIgnoreCase(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    // ---- text helpers ----

    /** Splits at commas outside parentheses and quotes. */
    static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        List<String> trimmed = new ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                trimmed.add(part.trim());
            }
        }
        return trimmed;
    }

    /** "expr", "expr alias" or "expr as alias" -> {expr, alias or null}. */
    static String[] aliasOf(String item) {
        String text = item.trim();
        int depth = 0;
        boolean quoted = false;
        int lastSpace = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ' ') {
                lastSpace = i;
            }
        }
        if (lastSpace < 0) {
            return new String[] {text, null};
        }
        String alias = text.substring(lastSpace + 1);
        String head = text.substring(0, lastSpace).trim();
        if (!alias.matches("[A-Za-z_][A-Za-z0-9_]*") || head.isEmpty() || "+-*/,=(<>|".indexOf(head.charAt(head.length() - 1)) >= 0) {
            return new String[] {text, null};
        }
        if (head.toLowerCase(Locale.ROOT).endsWith(" as")) {
            head = head.substring(0, head.length() - 3).trim();
        }
        return new String[] {head, alias};
    }
}
