// Stand-in for the host platform: id generation from the stand-in database's one sequence.
package kd.bos.servicehelper;

import kd.bos.stub.Db;

public class DBServiceHelper {
    public static long genGlobalLongId() {
        return Db.newId();
    }

    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Db.newId();
        }
        return ids;
    }
}
