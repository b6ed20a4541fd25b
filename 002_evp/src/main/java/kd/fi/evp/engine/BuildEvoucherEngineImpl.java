/*
 * Builds the XBRL export package for one export task as a Callable, then records the task and
 * hands the resulting zip to the page through the distributed export cache. setEntry first
 * resolves the organisation's export directory. A positive bkrsnum downloads the XBRL file of each
 * EVP_BKRS bill. Otherwise, for each entity in the invoice map, it downloads each bill's XBRL file
 * plus its attached file, extracts an issuer XBRL from the attachment and deletes it. Each bill's
 * folder is zipped. Only after that file phase does it save the task record, build and upload the
 * archive, store its URL, put it in the temp file cache and append that temp URL to the page's zip
 * list.
 */
package kd.fi.evp.engine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.evp.common.cache.CacheHelper;
import kd.fi.evp.common.cache.CacheModule;
import kd.fi.evp.common.cache.DistributeCache;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.BuildFileUtils;
import kd.fi.evp.common.util.EVoucherModel;
import kd.fi.evp.common.util.FileUtils;
import kd.fi.evp.entity.ExecResult;
import kd.fi.evp.entity.ExportTaskVo;
import kd.fi.evp.entity.OriginBillVo;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class BuildEvoucherEngineImpl implements Callable<ExecResult> {

    private final static Log logger = LogFactory.getLog(BuildEvoucherEngineImpl.class);

    private DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.export);
    private static final String ENTITY = "evp_exporttask";
    private ExecResult execResult = new ExecResult();
    private DynamicObject taskEntity;

    private ExportTaskVo exportTaskVo;

    /**
     * Creates an empty evp_exporttask record from entity metadata. It is filled and saved only
     * after all files are written, then updated with the zip URL or with a failure reason.
     */
    public BuildEvoucherEngineImpl(ExportTaskVo exportVo){
        MainEntityType type = EntityMetadataCache.getDataEntityType(ENTITY);
        this.taskEntity = (DynamicObject) type.createInstance();
        this.exportTaskVo=exportVo;
    }

    @Override
    public ExecResult call() {

        // Only a failure writes to the cache here. On success the page learns of the result
        // through the zip list that setEntry appends to.
        setEntry(taskEntity, exportTaskVo);
        if(!execResult.getIsSuccess()) {

            cache.put(exportTaskVo.getPageid()+ComonConstant.ERROR_MSG,execResult.getErrMsg());
        }

        return execResult;
    }

    /**
     * xbrl生成入口
     */
    private void setEntry(DynamicObject temp,ExportTaskVo taskVo){

        // The status is set to SUCCESS up front so that saveTaskDyn stores it. The file phase
        // never changes it, and a failure in the packaging phase later overwrites the record's
        // status with FAIL.
        taskVo.setStatus(ComonConstant.SUCCESS);
        DynamicObject orgdyn = QueryServiceHelper.queryOne("bos_org","uniformsocialcreditcode,number",
                new QFilter("id","=",taskVo.getOrg()).toArray());

        // The unified social credit code is preferred as the organisation's folder key, and the
        // org number is used when that code is blank. The same value is passed later to exportNew,
        // so both calls resolve the same directory.
        String orgnumber = orgdyn.getString("uniformsocialcreditcode");
        if(StringUtils.isBlank(orgnumber)){

            orgnumber = orgdyn.getString("number");
        }

        //获取xbrl 导出目录
        String lastDir = FileUtils.getLastXbrlDir(orgnumber,taskVo.getNumber());

        try {

            // A positive bkrsnum selects the EVP_BKRS branch, which writes only XBRL files;
            // otherwise each entity in the invoice map is processed together with its attached
            // files. saveTaskDyn makes the same test to choose which counts to store.
            if(taskVo.getBkrsnum()!=null&&taskVo.getBkrsnum().intValue()>0){

                String entityname =EVoucherModel.EVP_BKRS;
                Map<Object, OriginBillVo> urlMap = BuildFileUtils.getXbrlurls(entityname, taskVo.getBkrsids());
                List<String> xbrlurls = urlMap.values().stream()
                        .map(o -> o.getXbrlurl()).collect(Collectors.toList());

                List<String> allurls = new ArrayList<>(16);

                allurls.addAll(xbrlurls);

                //获取原始xbrl名称 兼容之前xbrl命名文件
                Map<String, String> filenamemap = FileUtils.getattachName(EVoucherModel.EVP_BKRS, allurls);

                for (Map.Entry<Object, OriginBillVo> entry : urlMap.entrySet()) {

                    OriginBillVo originBillVo = entry.getValue();

                    if(StringUtils.isEmpty(originBillVo.getXbrlurl())){

                        logger.error("xbrlurl_is_empty. billtype: {}, billid:{}",entityname,originBillVo.getBillid());
                        continue;
                    }

                    String xbrlName = filenamemap.get(originBillVo.getXbrlurl());
                    // Each XBRL file gets its own subfolder under lastDir, built from its name by
                    // createXBRLpath. zipSpecFile below compresses that same path, so both calls
                    // must be given the same name.
                    String fullurl = FileUtils.getXbrlWriteDir(lastDir+ File.separator +EVoucherModel.createXBRLpath(xbrlName));
                    byte[] xbrlbytes = FileUtils.downLoadHttpsFile(originBillVo.getXbrlurl());
                    FileUtils.writeToFile(xbrlbytes,fullurl+ File.separator+xbrlName);

                    //压缩xbrl文件
                    FileUtils.zipSpecFile(lastDir+ File.separator +EVoucherModel.createXBRLpath(xbrlName));

                }

            }else{

                Map<String, Map<Object, Object>> invoicemap = taskVo.getInvoicemap();

                for (Map.Entry<String, Map<Object, Object>> invoice : invoicemap.entrySet()) {

                    String entityname = invoice.getKey();
                    Map<Object, Object> invoiceVoucherMap = invoice.getValue();
                    // Only the keys of the per-entity map, the bill ids, are used to look up URLs;
                    // its values are not read.
                    Map<Object, OriginBillVo> urlMap = BuildFileUtils.getXbrlurls(entityname, invoiceVoucherMap.keySet());
                    List<String> xbrlurls = urlMap.values().stream()
                            .map(o -> o.getXbrlurl()).collect(Collectors.toList());

                    List<String> fileurls = urlMap.values().stream().map(o -> o.getFileurl())
                            .collect(Collectors.toList());
                    //获取原始xbrl名称 兼容之前xbrl命名文件
                    Map<String, String> xbrlnamemap = FileUtils.getattachName(entityname, xbrlurls);
                    Map<String, String> filenamemap = FileUtils.getattachName(entityname, fileurls);

                    // This test runs once per entity. The first entity whose XBRL URLs resolve to
                    // no names ends the whole run before anything is saved, even if files for
                    // earlier entities were already written.
                    if(xbrlnamemap.size() ==0){ //所有发票都无附件 不生成文件 提示ex
                        String err="taskid :"+taskVo.getNumber()+" xbrlfile not exist";
                        logger.error(err);
                        execResult.setIsSuccess(false);
                        execResult.setErrMsg(err);
                        return;
                    }

                    for (Map.Entry<Object, OriginBillVo> entry : urlMap.entrySet()) {

                        OriginBillVo originBillVo = entry.getValue();

                        if(StringUtils.isEmpty(originBillVo.getXbrlurl())){

                            logger.error("xbrl_is_empty. billtype: {}, billid:{}",entityname,originBillVo.getBillid());
                            continue;
                        }
                        byte[] xbrlbytes = null;
                        // A failed download marks the whole result as failed but only skips this
                        // bill. The loop goes on and the task is still saved and zipped, yet
                        // call() will cache the last such error.
                        try {
                            xbrlbytes = FileUtils.downLoadHttpsFile(originBillVo.getXbrlurl());
                        }catch (Exception e){

                            logger.error("xbrl_not_exist. billtype: {}, billid:{}, xbrl:{}",entityname,originBillVo.getBillid(),originBillVo.getXbrlurl());
                            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
                            execResult.setIsSuccess(false);
                            execResult.setErrMsg(ExceptionUtils.getExceptionStackTraceMessage(e));
                            continue;
                        }

                        String xbrlName = xbrlnamemap.get(originBillVo.getXbrlurl());

                        // A URL with no resolved name is skipped, because both the target folder
                        // and the file path are built from that name.
                        if(StringUtils.isBlank(xbrlName)){
                            logger.error("xbrl not exist. billtype: {} billid:{}",entityname,originBillVo.getBillid());
                            continue;
                        }

                        String fullurl = FileUtils.getXbrlWriteDir(lastDir+ File.separator +EVoucherModel.createXBRLpath(xbrlName));
                        FileUtils.writeToFile(xbrlbytes,fullurl+ File.separator+xbrlName);
                        String fileurl = originBillVo.getFileurl();
                        String filename = filenamemap.get(fileurl);
                        // A file whose name is not found is neither written nor extracted.
                        if(StringUtils.isNotEmpty(fileurl)){

                            byte[] filebytes = FileUtils.downLoadHttpsFile(fileurl);
                            if(filebytes!=null&&filebytes.length>0){

                                if(StringUtils.isNotEmpty(filename)){
                                    FileUtils.writeToFile(filebytes,fullurl+ File.separator+filename);

                                    // The issuer name replaces receiver with issuer, so
                                    // a_receiver.xml becomes a_issuer.xml. For EVP_EFI it instead
                                    // replaces efi with efi_issuer, so a_efi.xml becomes
                                    // a_efi_issuer.xml.
                                    String issuerFilename=fullurl+File.separator+xbrlName.replace("receiver","issuer");
                                    if(EVoucherModel.EVP_EFI.equals(entityname)){

                                        issuerFilename=fullurl+File.separator+xbrlName.replace("efi","efi_issuer");
                                    }

                                    // Any Throwable from extraction is only logged. A bad
                                    // attachment is therefore still deleted, and this bill's
                                    // folder is still zipped.
                                    try {
                                        BuildFileUtils.extractXBRL(fullurl+File.separator+filename,issuerFilename);
                                    }catch (Throwable t){

                                        logger.error(fullurl+File.separator+filename,t);
                                    }


                                    // The downloaded attachment is deleted once extraction has
                                    // been tried, so the folder keeps only the XBRL files.
                                    logger.info("issuername : {}",issuerFilename);
                                    //删除原文件
                                    FileUtils.deleteFile(fullurl+File.separator+filename);
                                }

                            }
                        }

                        //压缩xbrl文件
                        FileUtils.zipSpecFile(lastDir+ File.separator +EVoucherModel.createXBRLpath(xbrlName));
                    }
                }
            }

        } catch (Exception e) {

            // Any exception in the file phase ends the run before the task record is saved, so no
            // evp_exporttask row is written for it.
            logger.error(e);
            execResult.setIsSuccess(false);
            execResult.setErrMsg(ExceptionUtils.getExceptionStackTraceMessage(e));
            return;
        }

        //保存任务并生成压缩包
        String filePath="";
        InputStream cacheStream = null;
        InputStream uploadStream =null;

        try {

            // Saving first gives the record an id. loadSingle needs that id to fetch the persisted
            // copy, and the upload below uses it as the owning record id.
            Long logid=saveTaskDyn(temp,taskVo);
            //生成xbrl成功 更新任务日志字段 生成压缩包
            DynamicObject savedTask = BusinessDataServiceHelper.loadSingle(logid, ENTITY);
            // exportNew receives the same org key and task number as getLastXbrlDir. Its fileName
            // entry is the local path of the archive, which the finally block deletes.
            Map<String,String> result= FileUtils.exportNew(orgnumber,taskVo.getNumber());
            filePath=result.get("fileName");
            File file = new File(filePath);
            // Two separate streams are opened on the same file because toByteArray reads the
            // upload stream to its end. That stream can then no longer feed the temp file cache.
            cacheStream=new BufferedInputStream(new FileInputStream(file));
            uploadStream=new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = IOUtils.toByteArray(uploadStream);
            String url = FileUtils.uploadFile(bytes,savedTask.getString("id"), ENTITY, FilenameUtils.getName(filePath));
            // The zip URL is set on the reloaded record and written with update, so the stored row
            // carries it rather than temp.
            savedTask.set("zipurl",url);
            SaveServiceHelper.update(savedTask);

            //采集任务将压缩包以临时文件形式存入缓存
            TempFileCache filecache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            // The archive is stored in the temp file cache with a timeout argument of 12000. The
            // URL returned is the entry that is added to the page's zip list.
            String tempurl=filecache.saveAsUrl(FilenameUtils.getName(filePath),cacheStream,12000);

            // Appending to "ziplist" is a read, then modify, then write, so it is done under a
            // lock: concurrent tasks on the same page would otherwise overwrite each other's entries.
            synchronized (BuildEvoucherEngineImpl.class) {
            // The zip list is a JSON array of temp URLs stored under the page id plus ZIPLIST. The
            // first task for a page creates it with one entry, and later tasks append to it.
            if(cache.get(taskVo.getPageid()+ComonConstant.ZIPLIST)!=null){

                String listjson = cache.get(taskVo.getPageid()+ComonConstant.ZIPLIST);
                List<String> ziplist = SerializationUtils.fromJsonStringToList(listjson, String.class);
                ziplist.add(tempurl);
                cache.put(taskVo.getPageid()+ComonConstant.ZIPLIST,SerializationUtils.toJsonString(ziplist));
            }else{

                List<String> ziplist = new ArrayList<>(16);
                ziplist.add(tempurl);
                cache.put(taskVo.getPageid()+ComonConstant.ZIPLIST,SerializationUtils.toJsonString(ziplist));
            }
            }
        } catch (Exception e) {

            logger.error(e);
            temp.set("status",ComonConstant.FAIL);
            String err = ExceptionUtils.getExceptionStackTraceMessage(e);
            // The stack trace is cut to 500 characters, the same limit saveTaskDyn applies, so a
            // 1200-character trace keeps only its first 500 characters.
            err = err.length()>500?err.substring(0,500):err;
            temp.set("failreason",err);
            SaveServiceHelper.update(temp);
            execResult.setIsSuccess(false);
            execResult.setErrMsg(ExceptionUtils.getExceptionStackTraceMessage(e));
            return;
        }finally {
            if (cacheStream != null) {
                try {
                    cacheStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }

            }
            if (uploadStream != null) {
                try {
                    uploadStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }

            }
            FileUtils.deleteFile(filePath);
        }

    }

    /**
     * Copies the task's fields onto temp, saves it and returns the id assigned by the save, with
     * failure reasons cut to 500 characters. The bkrsnum test repeats setEntry's branch choice.
     * The EVP_BKRS case stores getRecondate in booktype along with bkrsnum and bookdate. The other
     * case stores booktype, the period, the voucher count and the per-type invoice counts.
     */
    private static Long saveTaskDyn(DynamicObject temp, ExportTaskVo taskVo) {

        temp.set("createtime",taskVo.getCreatetime());
        temp.set("creator",taskVo.getCreator());
        temp.set("status",taskVo.getStatus());

        if(taskVo.getFailreason()!=null){
            temp.set("failreason",taskVo.getFailreason().length()>500?
                    taskVo.getFailreason().substring(0,500):taskVo.getFailreason());
        }

        temp.set("number",taskVo.getNumber());
        temp.set("org",taskVo.getOrg());
        temp.set("zipurl",taskVo.getZipurl());
        if(taskVo.getBkrsnum()!=null&&taskVo.getBkrsnum().intValue()>0){

            temp.set("booktype",taskVo.getRecondate());
            temp.set("bkrsnum",taskVo.getBkrsnum());
            temp.set("bookdate",taskVo.getBookdate());
        }else{
            temp.set("booktype",taskVo.getBooktype());
            temp.set("period",taskVo.getPeriod());
            temp.set("vouchernum",taskVo.getVouchernum());
            temp.set("einvspclnum",taskVo.getEinvspclnum());
            temp.set("einvordnum",taskVo.getEinvordnum());
            temp.set("invspclnum",taskVo.getInvspclnum());
            temp.set("invordnum",taskVo.getInvordnum());
            temp.set("invtlnum",taskVo.getInvtlnum());
            temp.set("ntrenum",taskVo.getNtrenum());
            temp.set("efinum",taskVo.getEfinum());
            temp.set("rainum",taskVo.getRainum());
            temp.set("atrnum",taskVo.getAtrnum());
            temp.set("bkernum",taskVo.getBkernum());
        }
        SaveServiceHelper.save(new DynamicObject[]{temp});
        return temp.getLong("id");
    }

}
