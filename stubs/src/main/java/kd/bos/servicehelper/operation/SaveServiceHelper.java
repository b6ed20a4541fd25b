// Stand-in for the host platform: saves data objects (insert or update, with entries and mulbasedata).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.SqlStore;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] dataEntities) {
        SqlStore.save(dataEntities);
        return dataEntities;
    }

    public static void update(DynamicObject dataEntity) {
        SqlStore.save(new DynamicObject[] {dataEntity});
    }
}
