// Stand-in for the host platform: application parameters, read from the rows of stub_param.
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {

    /**
     * The value of the app's parameter key: the row of the param's org if there is one, else the
     * row with no org; null when neither exists. Read afresh on each call.
     */
    public static Object loadAppParameterFromCache(AppParam param, String key) {
        long orgId = param.getOrgId() == null ? 0L : param.getOrgId();
        String orgless = null;
        for (DynamicObject row : QueryServiceHelper.query("stub_param", "org,paramvalue",
                new QFilter[] { new QFilter("app", "=", param.getAppId()), new QFilter("paramkey", "=", key) }, "id")) {
            long rowOrg = row.getLong("org");
            if (orgId != 0L && rowOrg == orgId) {
                return row.getString("paramvalue");
            }
            if (rowOrg == 0L && orgless == null) {
                orgless = row.getString("paramvalue");
            }
        }
        return orgless;
    }
}
