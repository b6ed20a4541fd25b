// Stand-in for the host platform: the local folder behind the file service and the temp file cache.
package kd.bos.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class FileStore {
    private static final String TEMP_DIR = "tempfile";
    private static Path root;

    private FileStore() {
    }

    public static synchronized void setRoot(Path dir) {
        try {
            root = Files.createDirectories(dir.toAbsolutePath().normalize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder files are stored under; a new temp folder unless the console or a test set one. */
    public static synchronized Path root() {
        if (root == null) {
            try {
                root = Files.createTempDirectory("evp-files").toAbsolutePath();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return root;
    }

    /**
     * The file a URL names: a temp file cache URL (with "configKey=" and "id=") resolves to the file
     * kept under tempfile/ID/; any other URL is a path relative to the root.
     */
    public static Path resolve(String url) {
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("no file url");
        }
        Path base = root();
        if (url.contains("configKey=")) {
            String id = param(url, "id");
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("temp file url without id: " + url);
            }
            Path dir = inside(base, base.resolve(TEMP_DIR).resolve(id));
            if (Files.isDirectory(dir)) {
                try (Stream<Path> files = Files.list(dir)) {
                    return files.filter(Files::isRegularFile).findFirst().orElse(dir.resolve(id));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return dir.resolve(id);
        }
        String path = url.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return inside(base, base.resolve(path));
    }

    private static Path inside(Path base, Path p) {
        Path n = p.normalize();
        if (!n.startsWith(base)) {
            throw new IllegalArgumentException("url leaves the file folder: " + p);
        }
        return n;
    }

    private static String param(String url, String name) {
        int q = url.indexOf('?');
        for (String part : url.substring(q + 1).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                return part.substring(eq + 1);
            }
        }
        return null;
    }
}
