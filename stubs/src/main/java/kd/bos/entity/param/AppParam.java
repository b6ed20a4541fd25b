// Stand-in for the host platform: which application parameters to read (app, org view, org, account book).
package kd.bos.entity.param;

public class AppParam {
    private final String appId;
    private final Long orgId;

    /**
     * View type and account book are dropped.
     */
    public AppParam(String appId, String viewType, Long orgId, Long actBookId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public Long getOrgId() {
        return orgId;
    }
}
