// Stand-in for the host platform: the in-memory H2 database, its tables made from all entity metadata.
package kd.bos.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;

public final class Db {
    private static final String URL = "jdbc:h2:mem:evp;DB_CLOSE_DELAY=-1;MODE=MySQL";
    private static final long FIRST_ID = 10_000_001L;
    private static final AtomicLong IDS = new AtomicLong(FIRST_ID);
    private static Connection connection;
    private static boolean ready;
    /** Table -> its BIGINT key column, to keep new ids above the ids that scripts inserted. */
    private static final Map<String, String> LONG_KEYS = new LinkedHashMap<>();

    private Db() {
    }

    /** The one shared connection (auto-commit); do not close it. Creates the database on first use. */
    public static synchronized Connection conn() {
        try {
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(URL, "sa", "");
                connection.setAutoCommit(true);
            }
            if (!ready) {
                ready = true;
                createTables();
                runPresets();
                raiseIds();
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException("Database: " + e.getMessage(), e);
        }
    }

    /** Runs a user's data file (plain SQL statements). */
    public static void runScript(Path sqlFile) {
        execute("RUNSCRIPT FROM '" + sqlFile.toAbsolutePath().toString().replace("'", "''") + "' CHARSET 'UTF-8'");
        raiseIds();
    }

    /** Drops everything; the next conn() starts afresh. */
    public static synchronized void reset() {
        if (connection != null) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("DROP ALL OBJECTS");
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        ready = false;
        LONG_KEYS.clear();
        IDS.set(FIRST_ID);
    }

    /** The next id of the one long sequence. */
    public static long newId() {
        return IDS.getAndIncrement();
    }

    /** Moves the sequence past the largest long key in the tables. */
    private static synchronized void raiseIds() {
        try (Statement statement = conn().createStatement()) {
            for (Map.Entry<String, String> table : LONG_KEYS.entrySet()) {
                try (java.sql.ResultSet max = statement.executeQuery("SELECT MAX(" + table.getValue() + ") FROM " + table.getKey())) {
                    if (max.next() && max.getLong(1) >= IDS.get()) {
                        IDS.set(max.getLong(1) + 1);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static void execute(String sql) {
        try (Statement statement = conn().createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\nSQL: " + sql, e);
        }
    }

    private static void createTables() throws SQLException {
        Map<String, Map<String, String>> tables = new LinkedHashMap<>();
        for (String number : Meta.entityNumbers()) {
            MainEntityType type = Meta.entity(number);
            if (type != null) {
                collect(type, "fid", null, tables);
            }
        }
        try (Statement statement = connection.createStatement()) {
            for (Map.Entry<String, Map<String, String>> table : tables.entrySet()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getKey()).append(" (");
                boolean first = true;
                for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                    sql.append(first ? "" : ", ").append(column.getKey()).append(' ').append(column.getValue());
                    first = false;
                }
                statement.execute(sql.append(')').toString());
                for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                    statement.execute("ALTER TABLE " + table.getKey() + " ADD COLUMN IF NOT EXISTS " + column.getKey() + " "
                            + column.getValue().replace(" PRIMARY KEY", ""));
                }
            }
        }
    }

    /** Columns of the type's table (and of its entries and mulbasedata tables). */
    private static void collect(DynamicObjectType type, String keyColumn, String parentKey, Map<String, Map<String, String>> tables) {
        Map<String, String> columns = tables.computeIfAbsent(type.getAlias(), k -> new LinkedHashMap<>());
        boolean stringKey = type instanceof MainEntityType && "string".equals(((MainEntityType) type).getPkType());
        columns.putIfAbsent(keyColumn, (stringKey ? "VARCHAR(64)" : "BIGINT") + " PRIMARY KEY");
        if (!stringKey) {
            LONG_KEYS.putIfAbsent(type.getAlias(), keyColumn);
        }
        if (parentKey != null) {
            columns.putIfAbsent("fid", parentKey);
        }
        for (IDataEntityProperty property : type.getProperties()) {
            String column = property.getAlias();
            if (property == type.getPrimaryKey()) {
                continue;
            }
            if (property instanceof EntryProp) {
                DynamicObjectType rows = ((EntryProp) property).getDynamicCollectionItemPropertyType();
                collect(rows, "fentryid", stringKey ? "VARCHAR(64)" : "BIGINT", tables);
                tables.get(rows.getAlias()).putIfAbsent("fseq", "INT");
            } else if (property instanceof MulBasedataProp) {
                DynamicObjectType rows = ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
                collect(rows, "fpkid", stringKey ? "VARCHAR(64)" : "BIGINT", tables);
            } else if (column != null && !"fseq".equals(column)) {
                columns.putIfAbsent(column, sqlType(property));
            }
        }
    }

    static String sqlType(IDataEntityProperty property) {
        if (property instanceof BasedataProp) {
            MainEntityType ref = ((BasedataProp) property).getComplexType();
            return ref != null && "string".equals(ref.getPkType()) ? "VARCHAR(64)" : "BIGINT DEFAULT 0";
        }
        if (property instanceof BooleanProp) {
            return "CHAR(1) DEFAULT '0'";
        }
        if (property instanceof LongProp) {
            return "BIGINT DEFAULT 0";
        }
        if (property instanceof IntegerProp) {
            return "INT DEFAULT 0";
        }
        if (property instanceof DecimalProp) {
            return "DECIMAL(23,10) DEFAULT 0";
        }
        if (property instanceof DateTimeProp) {
            return "TIMESTAMP";
        }
        if (property instanceof ComboProp) {
            return "VARCHAR(255)";
        }
        int length = property instanceof TextProp ? ((TextProp) property).getMaxLength() : 2000;
        return "VARCHAR(" + length + ")";
    }

    private static void runPresets() throws SQLException {
        TreeMap<String, URL> scripts = Meta.resources("preset", ".sql");
        try {
            for (URL script : scripts.values()) {
                Path copy = Files.createTempFile("preset", ".sql");
                try (InputStream in = script.openStream()) {
                    Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
                }
                try (Statement statement = connection.createStatement()) {
                    statement.execute("RUNSCRIPT FROM '" + copy.toAbsolutePath().toString().replace("'", "''") + "' CHARSET 'UTF-8'");
                } catch (SQLException e) {
                    throw new SQLException("Preset " + script + ": " + e.getMessage(), e);
                } finally {
                    Files.deleteIfExists(copy);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
