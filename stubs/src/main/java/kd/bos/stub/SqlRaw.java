// Stand-in for the host platform: runs given SQL on the stand-in's database into a DataSet.
package kd.bos.stub;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.exception.KDException;

public final class SqlRaw {
    private SqlRaw() {
    }

    public static DataSet query(String sql, List<Object> params) {
        try (PreparedStatement statement = Db.conn().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, SqlQuery.jdbc(params.get(i)));
            }
            try (ResultSet result = statement.executeQuery()) {
                ResultSetMetaData meta = result.getMetaData();
                String[] names = new String[meta.getColumnCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = meta.getColumnLabel(i + 1).toLowerCase();
                }
                List<Object[]> rows = new ArrayList<>();
                while (result.next()) {
                    Object[] row = new Object[names.length];
                    for (int i = 0; i < names.length; i++) {
                        row[i] = SqlQuery.read(null, result.getObject(i + 1));
                    }
                    rows.add(row);
                }
                return new DataSet(names, rows);
            }
        } catch (SQLException e) {
            throw new KDException("SQL failed: " + e.getMessage() + "\nSQL: " + sql + "\nparams: " + params, e);
        }
    }
}
