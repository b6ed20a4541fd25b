// Stand-in for the host platform: deletes data objects by pk.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.entity.MainEntityType;
import kd.bos.stub.SqlStore;

public class DeleteServiceHelper {
    public static int delete(MainEntityType type, Object[] pks) {
        return SqlStore.delete(type, Arrays.asList(pks));
    }
}
