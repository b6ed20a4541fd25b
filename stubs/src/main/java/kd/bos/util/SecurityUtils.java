// Stand-in for the host platform: path checks against traversal.
package kd.bos.util;

import java.nio.file.Paths;

public class SecurityUtils {
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        for (String part : path.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                throw new IllegalArgumentException("Illegal path: " + path);
            }
        }
        return Paths.get(path).normalize().toString();
    }
}
