// Stand-in for the host platform: the temp file cache, files kept under the file store's tempfile/ folder.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.stub.FileStore;

/**
 * saveAsUrl copies the stream to tempfile/<random id>/<last path part of name> under the file
 * store and returns a download url carrying that id. The id is used as the file name when name is
 * blank or ends in "." or "..". compress zips the files the urls resolve to, naming repeats like
 * "a(2).txt", then saves the zip through saveAsUrl and deletes the scratch copy. getInputStream
 * opens the file a url resolves to.
 */
public class TempFileCache {

    /** Keeps the stream's bytes as a temp file named name; the timeout (seconds) is not enforced here. */
    public String saveAsUrl(String name, InputStream in, int timeout) {
        String id = "tempfile-" + UUID.randomUUID().toString().replace("-", "");
        Path file = FileStore.root().resolve("tempfile").resolve(id).resolve(fileName(name, id));
        try {
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "tempfile/download.do?configKey=redis.serversConfig&id=" + id;
    }

    /** Zips the temp files of the urls into one temp file named name, one entry per file by its name. */
    public String compress(String name, String[] urls, int timeout) {
        Path zip;
        try {
            zip = Files.createTempFile(FileStore.root(), "compress", ".zip");
            Set<String> names = new HashSet<>();
            try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out)) {
                for (String url : urls) {
                    Path src = FileStore.resolve(url);
                    String entry = src.getFileName().toString();
                    String base = entry;
                    for (int i = 2; !names.add(entry); i++) {
                        int dot = base.lastIndexOf('.');
                        entry = dot > 0 ? base.substring(0, dot) + "(" + i + ")" + base.substring(dot) : base + "(" + i + ")";
                    }
                    zos.putNextEntry(new ZipEntry(entry));
                    Files.copy(src, zos);
                    zos.closeEntry();
                }
            }
            try (InputStream in = Files.newInputStream(zip)) {
                return saveAsUrl(name, in, timeout);
            } finally {
                Files.deleteIfExists(zip);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream getInputStream(String url) {
        try {
            return Files.newInputStream(FileStore.resolve(url));
        } catch (IOException e) {
            throw new UncheckedIOException("no temp file for " + url, e);
        }
    }

    private static String fileName(String name, String id) {
        if (name == null || name.trim().isEmpty()) {
            return id;
        }
        String n = name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        return n.isEmpty() || n.equals("..") || n.equals(".") ? id : n;
    }
}
