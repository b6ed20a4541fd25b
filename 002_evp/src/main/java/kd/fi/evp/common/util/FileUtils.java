/*
 * Static helpers that move file bytes between URLs, the attachment file service, the temp-file
 * cache, the bos_attachment table, Base64 strings and local folders under user.home. Downloads
 * choose a source from the form of the URL string. Uploads store the bytes in the file service and
 * then save a bos_attachment row in a new transaction. Export flows build a per-account, per-user
 * folder that callers fill through writeToFile. They then zip the folder's direct children into a
 * separate .zip and delete the folder. Every local path goes through getFile, which rebuilds it
 * from FilenameUtils' full path and name.
 */
package kd.fi.evp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.evp.entity.Attach;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class FileUtils {

    private static final Log logger = LogFactory.getLog(FileUtils.class);

    /**
     * Strings starting with "http" that contain "configKey=" are read from the temp-file cache,
     * and other "http" strings are fetched through URL. Everything else goes to the attachment
     * file service. Because "https" also starts with "http", https URLs always take one of the
     * first two branches, never downLoadHttpsFile. A null urlstr throws NullPointerException at
     * startsWith.
     */
    public static byte[] downLoadAnyUrl(String urlstr) throws IOException {
        byte[] data = null;

        if (urlstr.startsWith("http")) {
            if (urlstr.contains("configKey=")) {
                data = downLoadCacheUrl(urlstr);
            } else {
                data = downLoadFromUrl(urlstr);
            }
        } else {
            data = downLoadHttpsFile(urlstr);
        }

        return data;
    }

    /**
     * The whole URL string is the cache key, and the stream is copied fully into memory. Close
     * failures in finally are only logged. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray after the finally block still returns the copied bytes.
     */
    public static byte[] downLoadCacheUrl(String urlstr) throws IOException {

        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        InputStream inputStream = cache.getInputStream(urlstr);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            IOUtils.copy(inputStream, bos);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                logger.error(e);
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }

        return bos.toByteArray();
    }

    /**
     * A malformed URL or a failed openStream propagates as IOException before the copy starts. An
     * error while closing the stream is discarded without logging.
     */
    public static byte[] downLoadFromUrl(String urlstr) throws IOException {

        URL url = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        url = new URL(urlstr);
        DataInputStream dataInputStream = new DataInputStream(url.openStream());
        try {
            IOUtils.copy(dataInputStream, bos);
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return bos.toByteArray();
    }

    /**
     * The argument is passed as the file-service path, and the download is written into memory, so
     * large files are held whole in the heap.
     */
    public static byte[] downLoadHttpsFile(String attachUrl) throws IOException {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        attachmentFileService.download(attachUrl, outStream, null);

        return outStream.toByteArray();
    }

    /**
     * Gives "/<tenant>/<account>/<day as yyyyMMdd>/<billType>/ori/" from the request context and
     * the current date. The same file uploaded on different days therefore lands in different
     * folders.
     */
    public static String getOriPath(String billType) {
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        return "/" + tenantId + "/" + accountId + "/" + DateFomatUtils.format(new Date(), "yyyyMMdd") + "/" + billType + "/" + "ori" + "/";
    }

    /**
     * Same layout as getOriPath but ending in "xbrl/". It is the folder uploadFile writes to.
     */
    public static String getXbrlPath(String billType) {
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        return "/" + tenantId + "/" + accountId + "/" + DateFomatUtils.format(new Date(), "yyyyMMdd") + "/" + billType + "/" + "xbrl" + "/";
    }

    /**
     * For example, originsys "SYS", billid 100 and filename "a.pdf" give "SYS_100_a.pdf". A null
     * billid is appended as "null".
     */
    public static String getAliasFileName(String originsys, Object billid, String filename) {
        return new StringBuilder().append(originsys).append("_").append(billid).append("_").append(filename).toString();
    }

    /**
     * The path uses originsys and oribillid, but the saved row links the file to billid and
     * billType. The returned value is the file-service id, which is also stored in ffileid.
     */
    public static String uploadOriFile(byte[] pdfData, String billid, String billType, String fileName, String originsys, Object oribillid) {
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        InputStream in = new ByteArrayInputStream(pdfData);

        // Takes the last dot-separated part: "report.v2.pdf" gives "pdf" and ".pdf" gives "pdf". A
        // name with no dot keeps the whole name, so "readme" gives "readme". For "a.", split drops
        // the trailing empty part, leaving one element, so extname is "a.".
        String extname = (fileName.split("\\.")).length > 1 ? (fileName.split("\\.")[fileName.split("\\.").length - 1]) : fileName;
        String url = "";

        String path = getOriPath(billType) + getAliasFileName(originsys, oribillid, fileName);
        // requiresNew runs the row save in its own transaction, apart from any caller transaction.
        // On any exception the handle is marked for rollback, the error is logged, and the
        // exception is rethrown to the caller.
        try (TXHandle txHandle = TX.requiresNew(FileUtils.class.getName())) {
            try {
                FileItem fileItem = new FileItem(fileName, path, in);
                url = attachmentFileService.upload(fileItem);

                MainEntityType type = EntityMetadataCache.getDataEntityType("bos_attachment");
                DynamicObject temp = (DynamicObject) type.createInstance();
                temp.set("fattachmentname", fileName);
                temp.set("fextname", extname);
                temp.set("fnumber", AttachmentServiceHelper.generateUid());
                temp.set("fcreatemen", UserServiceHelper.getCurrentUserId());
                temp.set("fcreatetime", new Date());
                // The size recorded is the length of the byte array, not a count read back from
                // the file service.
                temp.set("fattachmentsize", pdfData.length);
                temp.set("finterid", billid);
                temp.set("fbilltype", billType);
                temp.set("ffileid", url);
                temp.set("fattachmentpanel", "attachmentpanel");
                SaveServiceHelper.save(new DynamicObject[] { temp });
            } catch (Exception e) {
                logger.error(e);
                txHandle.markRollback();
                throw e;
            }
        }

        return url;
    }

    /**
     * Follows the same sequence as uploadOriFile, but writes under the xbrl folder with "CURRENT"
     * as the name prefix, keyed by billid. It also sets fbillstatus.
     */
    public static String uploadFile(byte[] pdfData, String billid, String billType, String fileName) {
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        InputStream in = new ByteArrayInputStream(pdfData);

        // Same extension rule as uploadOriFile: the last dot-separated part, or the whole name
        // when there is no dot.
        String extname = (fileName.split("\\.")).length > 1 ? (fileName.split("\\.")[fileName.split("\\.").length - 1]) : fileName;
        String url = "";

        //本系统生成的附件原始数据源用当前系统，防止不同系统附件重名覆盖
        String path = getXbrlPath(billType) + getAliasFileName("CURRENT", billid, fileName);
        // The separate transaction is rolled back on failure and the exception is rethrown, as in
        // uploadOriFile.
        try (TXHandle txHandle = TX.requiresNew(FileUtils.class.getName())) {
            try {
                FileItem fileItem = new FileItem(fileName, path, in);
                url = attachmentFileService.upload(fileItem);

                MainEntityType type = EntityMetadataCache.getDataEntityType("bos_attachment");
                DynamicObject temp = (DynamicObject) type.createInstance();
                temp.set("fnumber", AttachmentServiceHelper.generateUid());
                temp.set("fattachmentname", fileName);
                temp.set("fextname", extname);
                temp.set("fcreatemen", UserServiceHelper.getCurrentUserId());
                temp.set("fcreatetime", new Date());
                temp.set("fattachmentsize", pdfData.length);
                temp.set("finterid", billid);
                temp.set("fbilltype", billType);
                temp.set("ffileid", url);
                temp.set("fattachmentpanel", "attachmentpanel");
                // Only this upload sets fbillstatus to "1"; uploadOriFile leaves the field at its
                // default.
                temp.set("fbillstatus", "1");
                SaveServiceHelper.save(new DynamicObject[] { temp });
            } catch (Exception e) {
                logger.error(e);
                txHandle.markRollback();
                throw e;
            }
        }

        return url;
    }

    /**
     * Maps each file id in zipurls to its attachment name, limited to rows whose fbilltype equals
     * entity. Ids with no matching row are absent from the result. If several rows share an
     * ffileid, the one iterated last wins.
     */
    public static Map<String, String> getattachName(String entity, List<String> zipurls) {
        Map<String, String> returnmap = new HashMap<>(16);
        QFilter fileFilter = new QFilter("ffileid", "in", zipurls);
        QFilter billTypeFilter = new QFilter("fbilltype", "=", entity);
        DynamicObjectCollection dyns = QueryServiceHelper.query("bos_attachment", "ffileid, fattachmentname", new QFilter[] { fileFilter, billTypeFilter });
        for (DynamicObject dynamicObject : dyns) {
            returnmap.put(dynamicObject.getString("ffileid"), dynamicObject.getString("fattachmentname"));
        }

        return returnmap;
    }

    public static String toBase64Str(byte[] byteArr) {
        return Base64.getEncoder().encodeToString(byteArr);
    }

    /**
     * Uses the standard Base64 alphabet, and invalid input throws IllegalArgumentException.
     */
    public static byte[] Base64toByte(String fileStr) {
        return Base64.getDecoder().decode(fileStr);
    }

    /**
     * The folder segment joins account id, user id and orgnumber with no separator. For example,
     * account "a1", user 7 and org "ORG" give "a17ORG", followed by taskId. The folder is created
     * if missing, and the result of mkdirs is not checked.
     */
    public static String getLastXbrlDir(String orgnumber, String taskId) {
        String userHome = System.getProperty("user.home");
        String dirPath = userHome + File.separator + "EVPDOWNLOAD" + File.separator + RequestContext.get().getAccountId()
                + RequestContext.get().getCurrUserId() + orgnumber + File.separator + taskId;
        File file = getFile(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * Same scheme as getLastXbrlDir under EVPPOOLLIST, keyed by account id plus user id, then
     * pageid.
     */
    public static String getPoolDir(String pageid) {
        String userHome = System.getProperty("user.home");
        String dirPath = userHome + File.separator + "EVPPOOLLIST" + File.separator + RequestContext.get().getAccountId()
                + RequestContext.get().getCurrUserId() + File.separator + pageid;
        File file = getFile(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * Ensures the folder exists and returns the path unchanged.
     */
    public static String getXbrlWriteDir(String path) {
        File file = getFile(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;

    }

    /**
     * Null data is logged and ignored without creating the file. Otherwise any existing file is
     * overwritten. The parent folder must already exist, since FileOutputStream does not create
     * folders. Any write error becomes a KDBizException.
     */
    public static void writeToFile(byte[] data, String fileName) {
        if (null == data) {
            logger.error("writeToFile传入的字节数组为null");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(getFile(fileName));) {
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            logger.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("保存文件出错。", "FileUtils_2", "fi-evp-common", new Object[0]), ExceptionUtils.getExceptionStackTraceMessage(e)));
        }

    }

    /**
     * Joins FilenameUtils.getFullPath with getName. For example, "/home/u/x/a.txt" becomes
     * "/home/u/x/" plus "a.txt".
     */
    private static File getFile(String path) {
        return new File(FilenameUtils.getFullPath(path) + FilenameUtils.getName(path));
    }

    /**
     * Writes dirPath + ".zip" next to the folder, containing only the folder's direct children.
     * The folder is deleted afterwards whether zipping succeeded, failed or was skipped because
     * the folder was empty.
     */
    public static void zipSpecFile(String dirPath) {
        String zipName = dirPath + ".zip";
        File zipFile = getFile(zipName);
        File zipDir = getFile(dirPath);
        File[] fileList = zipDir.listFiles();
        if (null != fileList && fileList.length > 0) {
            try {
                zipFiles(fileList, zipFile);
            } catch (Exception e) {
                logger.error("文件压缩失败", e);
            }
        } else {
            logger.info(String.format("压缩的目标文件夹为空，%s", dirPath));
        }
        deleteFile(dirPath);
    }

    /**
     * Each entry is named by the file's simple name, so folder structure is flattened. Two files
     * with the same name, or a subfolder among srcFiles, raise an IOException. That exception ends
     * the loop with the files after it left out, and it is only logged.
     */
    private static void zipFiles(File[] srcFiles, File zipFile) {
        // 判断压缩后的文件存在不，不存在则创建
        if (!zipFile.exists()) {
            try {
                // createNewFile returns false if the file appeared between the exists check and
                // this call, which is reported as an error.
                if (!zipFile.createNewFile()) {
                    throw new KDBizException(
                            String.format(ResManager.loadKDString("创建文件出错，文件%s不合法。", "FileUtils_3", "fi-evp-common", new Object[0]), zipFile.getAbsolutePath()));
                }
            } catch (IOException e) {
                logger.error(e);
                throw new KDBizException(e.getMessage());
            }
        }

        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;

        try {
            // 创建 FileOutputStream 对象
            fileOutputStream = new FileOutputStream(zipFile);
            // 创建 ZipOutputStream
            zipOutputStream = new ZipOutputStream(fileOutputStream);

            // 创建 ZipEntry 对象
            // ZipEntry 表示 ZIP 文件中的每一个文件
            ZipEntry zipEntry = null;

            // 遍历文件数组，把文件数组添加到 ZipEntry 数组中
            for (File srcFile : srcFiles) {
                try (FileInputStream fileInputStream = new FileInputStream(srcFile)) {
                    zipEntry = new ZipEntry(srcFile.getName());
                    // 添加一个 ZIP 条目，并定位到输出流中的正确位置
                    zipOutputStream.putNextEntry(zipEntry);

                    int len = 0;
                    // Copies in 1024-byte chunks. A zero-length file gets an entry with no data
                    // because the loop ends on the first read.
                    byte[] buffer = new byte[1024];
                    // 当读到了文件末尾时 read 方法返回 -1
                    // 需要注意的是，在条目之间进行切换并没有关闭底层的文件，只有关闭到 ZIP 文件的 ZipOutputStream 对象的时候才需要关闭文件
                    while ((len = fileInputStream.read(buffer)) > 0) {
                        // 写入此输出流
                        zipOutputStream.write(buffer, 0, len);
                    }
                    // 关闭此输出流的当前条目
                    zipOutputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            logger.error(e);
        } finally {
            // Closing the ZipOutputStream writes the zip's central directory and closes the
            // underlying FileOutputStream. The second close below is then a no-op.
            if (zipOutputStream != null) {
                try {
                    // 关闭 ZipOutputStream 对象
                    zipOutputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }

            if (fileOutputStream != null) {
                try {
                    // 关闭 FileOutputStream 对象
                    fileOutputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * A path that does not exist is silently ignored.
     */
    public static void deleteFile(String deletePath) {
        File file = getFile(deletePath);
        if (file.exists()) {
            deleteKd(file);
        }
    }

    /**
     * Deletes depth-first: plain files first, then subfolders recursively, then the folder itself
     * once it is empty. The first delete that fails throws a KDBizException, and any entries not
     * yet reached stay on disk.
     */
    public static void deleteKd(File file) {
        if (!file.isDirectory()) {
            if (!file.delete()) {
                throw new KDBizException(String.format(ResManager.loadKDString("原文件%s无法删除。", "FileUtils_1", "fi-evp-common", new Object[0]), file.getAbsolutePath()));
            }

        } else if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (File delfile : fileList) {
                if (!delfile.isDirectory()) {
                    if (!delfile.delete()) {
                        throw new KDBizException(String.format(ResManager.loadKDString("原文件%s无法删除。", "FileUtils_1", "fi-evp-common", new Object[0]), delfile.getAbsolutePath()));
                    }
                } else if (delfile.isDirectory()) {
                    deleteKd(delfile);
                }
            }

            if (!file.delete()) {
                throw new KDBizException(String.format(ResManager.loadKDString("原文件%s无法删除。", "FileUtils_1", "fi-evp-common", new Object[0]), file.getAbsolutePath()));
            }
        }
    }

    /**
     * The zip is written to the account-and-user folder one level above the pageid folder. It
     * therefore never appears in the listing being zipped and survives the deletion of the pageid
     * folder. The millisecond timestamp separates repeated exports. An empty result map means
     * nothing was exported.
     */
    public static Map<String, String> exportPool(String pageid) {
        Map<String, String> exportResult = new HashMap<>();
        String zipFilePath = System.getProperty("user.home") + File.separator + "EVPPOOLLIST" + File.separator + RequestContext.get().getAccountId()
                + RequestContext.get().getCurrUserId() + File.separator + "receiver_" + DateFomatUtils.getDateString(new java.util.Date(), "yyyyMMddHHmmssSSS") + ".zip";
        File zipFile = getFile(zipFilePath);
        // getPoolDir also creates the folder, so the zip's parent folder exists before zipFiles
        // calls createNewFile. A fresh pageid gives an empty listing rather than null.
        String zipDirPath = getPoolDir(pageid);
        File zipDir = getFile(zipDirPath);
        File[] fileList = zipDir.listFiles();
        logger.info("exportPool filelistsize : {}", fileList == null ? 0 : fileList.length);
        if (null == fileList || fileList.length == 0) {
            logger.info(String.format("导出的文件为空，%s", zipDirPath));
            deleteFile(zipDirPath);
            return exportResult;
        }
        try {
            zipFiles(fileList, zipFile);
        } catch (Exception e) {
            logger.error("文件压缩失败", e);
        }

        // zipFiles logs its own IOExceptions, and a KDBizException from creating the zip is caught
        // above. So whether the file exists decides if fileName is returned.
        if (zipFile.exists()) {
            exportResult.put("fileName", zipFile.getPath());
        }

        deleteFile(zipDirPath);
        logger.info("文件压缩结果{}", SerializationUtils.toJsonString(exportResult));
        return exportResult;

    }

    /**
     * Like exportPool but the zip goes under EVPDOWNLOAD with orgnumber, milliseconds and taskId in
     * its name, so tasks of one org that end in the same millisecond do not share a name.
     */
    public static Map<String, String> exportNew(String orgnumber, String taskId) {
        Map<String, String> exportResult = new HashMap<>();
        String zipFilePath = System.getProperty("user.home") + File.separator + "EVPDOWNLOAD" + File.separator + "receiver_" + orgnumber + "_" + System.currentTimeMillis()
                + "_" + taskId + ".zip";
        File zipFile = getFile(zipFilePath);
        // This call creates EVPDOWNLOAD and the task folder, so the zip's parent exists before
        // zipFiles runs. The zip sits directly in EVPDOWNLOAD, outside the folder that is zipped
        // and then deleted.
        String zipDirPath = getLastXbrlDir(orgnumber, taskId);
        File zipDir = getFile(zipDirPath);
        File[] fileList = zipDir.listFiles();
        logger.info("exportNew filelistsize : {}", fileList == null ? 0 : fileList.length);
        if (null == fileList || fileList.length == 0) {
            logger.info(String.format("导出的文件为空，%s", zipDirPath));
            deleteFile(zipDirPath);
            return exportResult;
        }
        try {
            zipFiles(fileList, zipFile);
        } catch (Exception e) {
            logger.error("文件压缩失败", e);
        }

        // As in exportPool, the existence check decides whether fileName is returned, since
        // zipping errors are only logged.
        if (zipFile.exists()) {
            exportResult.put("fileName", zipFile.getPath());
        }

        deleteFile(zipDirPath);
        logger.info("文件压缩结果{}", SerializationUtils.toJsonString(exportResult));
        return exportResult;
    }

    /**
     * Returns the text after the last '/' or '\'; for a path ending in a separator, that is an
     * empty string.
     */
    public static String getName(String path) {
        return FilenameUtils.getName(path);
    }

    /**
     * Stores the stream in the temp-file cache under fileName and returns a URL for it. 5000 is
     * passed through as the cache call's third argument.
     */
    public static String saveAsUrl(InputStream in, String fileName) {
        return CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(fileName, in, 5000);
    }

    /**
     * 根据单据id获取附件url
     *
     * @param billType 附件所在单据类型
     * @param ids      附件所在单据id列表
     * @return Map<单据id,List<单据信息和附件信息>>
     */
    public static Map<Long, List<Attach>> getIdAndAttacheFiles(String billType, Set<Long> ids) {
        Map<Long, List<Attach>> map = new HashMap<>();

        List<QFilter> qfilters = new ArrayList<>();
        qfilters.add(new QFilter("fbilltype", "=", billType));
        // The ids are matched against finterid as strings. An empty ids set gives an empty
        // in-filter.
        qfilters.add(new QFilter("finterid", "in", ids.stream().map(x -> String.valueOf(x)).collect(Collectors.toSet())));

        // Names the dataset query. The try-with-resources closes the DataSet even if building an
        // Attach fails.
        String algoKey = "FileUtils.getIdAndAttaches";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey,
                "bos_attachment",
                "fextname,fbilltype,ffileid,finterid,fattachmentname",
                qfilters.toArray(new QFilter[0]),
                "finterid")) {
            for (Row row : dataSet) {
                Long id = row.getLong("finterid");
                Attach attach = new Attach();
                attach.setBillId(id);
                attach.setBillType(billType);
                attach.setExtName(row.getString("fextname"));
                attach.setFileName(row.getString("fattachmentname"));
                attach.setUrl(row.getString("ffileid"));
                // Groups attachments by bill id. Bills with no attachment are absent from the map
                // rather than mapped to an empty list.
                map.computeIfAbsent(id, value -> new ArrayList<>()).add(attach);
            }
        }

        return map;
    }
}
