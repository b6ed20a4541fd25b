// Stand-in for the host platform: the file service, storing files under the file store's folder.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import kd.bos.stub.FileStore;

public class FileService {

    /** Stores the item at its path (an existing file there is replaced); the URL is that path. */
    public String upload(FileItem item) {
        String url = item.getPath().replace('\\', '/');
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        Path target = FileStore.resolve(url);
        try {
            Files.createDirectories(target.getParent());
            Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }

    public void download(String url, OutputStream out, String userAgent) throws IOException {
        Path file = FileStore.resolve(url);
        if (!Files.isRegularFile(file)) {
            throw new IOException("no file at " + url);
        }
        Files.copy(file, out);
    }
}
