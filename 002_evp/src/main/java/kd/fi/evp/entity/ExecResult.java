/*
 * Reports the outcome of one execution: a success flag, how many items succeeded, the ids that
 * failed and an error message.
 */
package kd.fi.evp.entity;

import java.util.Set;

public class ExecResult {
    /**
     * Starts true, so a new result reads as successful until set false; successCnt starts at 0 and
     * errIds at null.
     */
    private Boolean isSuccess = true;
    private int successCnt;
    private Set<Long> errIds;
    private String errMsg;

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Set<Long> getErrIds() {
        return errIds;
    }

    public void setErrIds(Set<Long> errIds) {
        this.errIds = errIds;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getSuccessCnt() {
        return successCnt;
    }

    public void setSuccessCnt(int successCnt) {
        this.successCnt = successCnt;
    }
}
