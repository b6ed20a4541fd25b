// Stand-in for the host platform: attachment services.
package kd.bos.servicehelper;

import java.util.UUID;

public class AttachmentServiceHelper {
    /** A new unique attachment uid. */
    public static String generateUid() {
        return "rc-upload-" + UUID.randomUUID().toString().replace("-", "");
    }
}
