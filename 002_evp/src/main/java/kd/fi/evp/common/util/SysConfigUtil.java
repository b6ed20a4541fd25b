/*
 * Reads application parameter values for a fixed cloud id and app id. getString asks the finance
 * bill parameter utility first and falls back to the cached app parameter of the root organization
 * when that value is blank or the call fails, while getBoolean has no fallback.
 */
package kd.fi.evp.common.util;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.fi.fa.business.util.FiBillParamUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SysConfigUtil {

    private static final Log logger = LogFactory.getLog(SysConfigUtil.class);

    public static final String ARCHIVECLASS =  "archiveclass";
    public static final String PULLDATA =  "pulldata";
    public static final String COULDID =  "83bfebc8000002ac";
    public static final String APPID =  "3CNTEEJCIO6U";

    public static String getString(String key) {
        // 优先读取财务参数，取不到时读取应用参数
        String value = "";
        try {
            value = FiBillParamUtil.getStringValue(COULDID, APPID, key, null, false);
            if(StringUtils.isBlank(value)) {
                AppParam appParam = new AppParam(APPID, "10", OrgUnitServiceHelper.getRootOrgId(), 0L);
                value = (String) SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
            }
        } catch (Exception | NoClassDefFoundError e) {
            // Any Exception or NoClassDefFoundError is logged and the same app-parameter read is
            // used instead; an exception from that read is not caught and reaches the caller.
            logger.error(e);
            AppParam appParam = new AppParam(APPID, "10", OrgUnitServiceHelper.getRootOrgId(), 0L);
            value = (String) SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
        }
        return value;
    }

    public static boolean getBoolean(String key) {
        return FiBillParamUtil.getBooleanValue(COULDID, APPID, key, null);
    }
}
