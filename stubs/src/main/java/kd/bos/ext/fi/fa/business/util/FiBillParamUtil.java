// Stand-in for the outside library (finance bill parameters): reads the same parameter rows as SystemParamServiceHelper.
package kd.bos.ext.fi.fa.business.util;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class FiBillParamUtil {

    /** The app's parameter for the org (null org: the row with no org); the cloud id is not needed here. */
    public static String getStringValue(String cloudId, String appId, String key, Long orgId, boolean useCache) {
        Object value = SystemParamServiceHelper.loadAppParameterFromCache(new AppParam(appId, "10", orgId, 0L), key);
        return value == null ? null : value.toString();
    }

    /** True when the parameter is "true" or "1". */
    public static boolean getBooleanValue(String cloudId, String appId, String key, Long orgId) {
        String value = getStringValue(cloudId, appId, key, orgId, true);
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
