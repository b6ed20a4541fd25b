/*
 * Runs a batch archive operation as a Callable task and reports the outcome through the
 * distributed export cache, keyed by page id. call() first runs setEntry. setEntry walks the map
 * of entity names to pk lists held by the log object, runs the archive operation one batch at a
 * time and adds up the successful pk ids in execResult. call() then stores either the error text
 * or that total under the page id.
 */
package kd.fi.evp.engine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.evp.common.cache.CacheHelper;
import kd.fi.evp.common.cache.CacheModule;
import kd.fi.evp.common.cache.DistributeCache;
import kd.fi.evp.common.constant.ComonConstant;
import kd.fi.evp.common.util.ArchiveUtils;
import kd.fi.evp.entity.ArchiveLogVo;
import kd.fi.evp.entity.ExecResult;

public class ArchiveEngineImpl implements Callable<ExecResult> {

    private final static Log logger = LogFactory.getLog(ArchiveEngineImpl.class);
    private DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.export);
    public static final int BATCHNUM=1000; //操作批处理单据数
    /**
     * Shared by the two methods: setEntry writes the count or the failure into it, and call()
     * reads it to decide which cache entry to write.
     */
    private ExecResult execResult = new ExecResult();

    private ArchiveLogVo archiveLogVo;

    public ArchiveEngineImpl(ArchiveLogVo logVo){

        this.archiveLogVo = logVo;
    }

    @Override
    public ExecResult call() {

        setEntry();
        // A failed run stores only the error message and a successful run stores only the count.
        // The count's key is the page id followed by the literal allcount.
        if(!execResult.getIsSuccess()){
            cache.put(archiveLogVo.getPageId()+ComonConstant.ERROR_MSG,execResult.getErrMsg());
        }else{
            cache.put(archiveLogVo.getPageId()+"allcount",Integer.toString(execResult.getSuccessCnt()));
        }
        return execResult;
    }

    private void setEntry(){


        Map<String,List<Object>> invoicemap = archiveLogVo.getInvoicemap();
        int allcount = 0;

        try {
            //invoicemap 存储数据格式 key 单据实体  values 单据pk list
            for(Map.Entry<String,List<Object>> entry:invoicemap.entrySet()){

                String entityname = entry.getKey();
                //批处理采集数量为1000
                List<Object> pks=entry.getValue();
                // Each inner list is passed to one executeOperate call, so the number of operation
                // calls per entity follows how spiltData divides the pk list by BATCHNUM.
                List<List<Object>> lists=ArchiveUtils.spiltData(pks,BATCHNUM);
                // One option set is built per entity and reused for each of its batches. It
                // carries the form-page flag, the archive log id and the page id into the
                // operation.
                OperateOption operateOption=OperateOption.create();
                operateOption.setVariableValue(ComonConstant.ISFORMPAGE,"1");
                operateOption.setVariableValue(ComonConstant.ARCHIVELOGID,Long.toString(archiveLogVo.getCurrentid()));
                operateOption.setVariableValue(ComonConstant.PAGEID,archiveLogVo.getPageId());

                for(List<Object> list:lists){

                    //获取没有采集过的发票对象
                    DynamicObject[] dyns=ArchiveUtils.notArchiveDyns(entityname,list);
                    OperationResult result = OperationServiceHelper.executeOperate(ComonConstant.EVPARCHIVE,
                            entityname,dyns,operateOption);
                    // Counts successful pk ids across all batches and all entities; a record the
                    // operation does not accept adds nothing.
                    allcount = allcount + result.getSuccessPkIds().size();
                }

            }

            // This is reached only after every batch has finished, so an exception in any batch
            // leaves the count unset and drops the partial total. In that case the catch below
            // records the stack trace instead.
            execResult.setSuccessCnt(allcount);

        } catch (Exception e) {

            execResult.setIsSuccess(false);
            execResult.setErrMsg(ExceptionUtils.getExceptionStackTraceMessage(e));
        }


    }



}
