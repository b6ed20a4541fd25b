// Stand-in for the host platform: the result of an operation: success pks and errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private String operateKey;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    /**
     * Drops the count, unlike the platform's result.
     */
    public void setBillCount(int billCount) {
    }

    /** True when the operation ran and no object failed. */
    public boolean isSuccess() {
        return allErrorInfo.isEmpty();
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    @Override
    public String toString() {
        return "OperationResult{" + operateKey + ", success=" + isSuccess() + ", pks=" + successPkIds
                + ", errors=" + allErrorInfo + "}";
    }
}
