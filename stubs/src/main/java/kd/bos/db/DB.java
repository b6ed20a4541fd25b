// Stand-in for the host platform: plain SQL on the stand-in's database.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;

import kd.bos.algo.DataSet;
import kd.bos.stub.SqlRaw;

public class DB {
    /** Runs the SQL with its parameters; field names are the result's column labels. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return SqlRaw.query(sql, params == null ? new ArrayList<>() : Arrays.asList(params));
    }
}
