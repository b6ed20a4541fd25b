// Stand-in for the host platform: applications by number (the stand-in knows the one app, "evp").
package kd.bos.entity;

import kd.bos.exception.KDException;

public class AppMetadataCache {
    /** The id of app "evp" (permission rows name this id). */
    private static final String EVP_APP_ID = "evp";

    public static AppInfo getAppInfo(String appNumber) {
        if ("evp".equals(appNumber)) {
            return new AppInfo(EVP_APP_ID);
        }
        throw new KDException("App " + appNumber + " does not exist.");
    }
}
