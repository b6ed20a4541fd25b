// Stand-in for the host platform: runs an entity's operation (save, delete, enable, disable, or one its metadata declares) with its plug-ins.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDException;
import kd.bos.stub.SqlStore;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        return run(operationKey, SqlStore.entity(entityNumber), dataEntities == null ? new DynamicObject[0] : dataEntities, option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        MainEntityType type = SqlStore.entity(entityNumber);
        List<DynamicObject> loaded = SqlStore.load(type, pks == null ? new ArrayList<>() : Arrays.asList(pks));
        OperationResult result = run(operationKey, type, loaded.toArray(new DynamicObject[0]), option);
        if (pks != null && loaded.size() < pks.length) {
            Set<Object> found = new HashSet<>();
            for (DynamicObject object : loaded) {
                found.add(String.valueOf(object.getPkValue()));
            }
            for (Object pk : pks) {
                if (!found.contains(String.valueOf(pk))) {
                    OperateErrorInfo error = new OperateErrorInfo("DataNotFound", ErrorLevel.Error, pk);
                    error.setMessage("Data " + pk + " of " + entityNumber + " does not exist.");
                    result.getAllErrorInfo().add(error);
                }
            }
            result.setBillCount(pks.length);
        }
        return result;
    }

    private static OperationResult run(String key, MainEntityType type, DynamicObject[] objects, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setOperateKey(key);
        result.setBillCount(objects.length);
        boolean builtIn = "save".equals(key) || "delete".equals(key) || "enable".equals(key) || "disable".equals(key);
        if (!builtIn && !type.getOperations().containsKey(key)) {
            throw new KDException("Entity " + type.getName() + " has no operation " + key);
        }
        OperateOption options = option == null ? OperateOption.create() : option;
        // Only beginOperationTransaction is raised on each plug-in here. The platform also runs
        // the operation's validators and the other plug-in events, such as
        // beforeExecuteOperationTransaction and afterExecuteOperationTransaction, which this stub
        // never calls.
        for (String className : type.getOperations().getOrDefault(key, new ArrayList<>())) {
            AbstractOperationServicePlugIn plugin = create(className);
            plugin.setOption(options);
            plugin.setOperationResult(result);
            plugin.beginOperationTransaction(new BeginOperationTransactionArgs(key, objects));
        }
        Set<String> failed = new HashSet<>();
        for (OperateErrorInfo error : result.getAllErrorInfo()) {
            failed.add(String.valueOf(error.getPkValue()));
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (DynamicObject object : objects) {
            if (!failed.contains(String.valueOf(object.getPkValue()))) {
                passed.add(object);
            }
        }
        if ("delete".equals(key)) {
            List<Object> pks = new ArrayList<>();
            for (DynamicObject object : passed) {
                pks.add(object.getPkValue());
            }
            SqlStore.delete(type, pks);
        } else {
            if ("enable".equals(key) || "disable".equals(key)) {
                for (DynamicObject object : passed) {
                    object.set("enable", "enable".equals(key) ? "1" : "0");
                }
            }
            SqlStore.save(passed.toArray(new DynamicObject[0]));
        }
        for (DynamicObject object : passed) {
            result.getSuccessPkIds().add(object.getPkValue());
        }
        return result;
    }

    private static AbstractOperationServicePlugIn create(String className) {
        try {
            return (AbstractOperationServicePlugIn) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDException("Cannot create operation plug-in " + className + ": " + e, e);
        }
    }
}
