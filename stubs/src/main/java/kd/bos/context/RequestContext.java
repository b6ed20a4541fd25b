// Stand-in for the host platform: the request context (one shared context, so background work sees it too;
// a job runs with its own copy whose user is the job's run-by user).
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private static final ThreadLocal<RequestContext> JOB = new ThreadLocal<>();

    private volatile long currUserId = 1L;
    private volatile String userName = "admin";
    private volatile long orgId = 1L;

    public static RequestContext get() {
        RequestContext job = JOB.get();
        return job != null ? job : CURRENT;
    }

    /** Runtime: runs a job's work with a copy of the context whose user is the run-by user (0: the context as is). */
    public static void runAs(long runByUserId, Runnable work) {
        if (runByUserId == 0) {
            work.run();
            return;
        }
        RequestContext job = new RequestContext();
        job.currUserId = runByUserId;
        job.userName = CURRENT.userName;
        job.orgId = CURRENT.orgId;
        JOB.set(job);
        try {
            work.run();
        } finally {
            JOB.remove();
        }
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public String getUserName() {
        return userName;
    }

    public long getOrgId() {
        return orgId;
    }

    /**
     * Tenant and account ids are fixed in this stub; the host returns those of the current
     * request.
     */
    public String getTenantId() {
        return "evp";
    }

    public String getAccountId() {
        return "evp";
    }

    public Lang getLang() {
        return Lang.get();
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
