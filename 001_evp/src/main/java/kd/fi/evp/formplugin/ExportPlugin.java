/*
 * Drives a form that exports or archives pooled electronic vouchers for chosen organizations,
 * either by book type and period range or, when the only selected voucher type is evp_bkrs, by a
 * month range of reconciliation dates. A click validates the fields and asks for confirmation; the
 * confirm callback disables the buttons, queues a coordinating job on a two-thread pool and starts
 * the progress bar. That job builds one task per organization and period (or month), submits the
 * non-empty ones to a shared five-thread pool, waits for every result, then writes an error text
 * and a finish flag into a distributed cache under keys made of the page id plus a suffix. Each
 * progress poll reads that flag; once it is set, the poll shows the error, the download or the
 * archive counts, then clears the keys and re-enables the buttons.
 */
package kd.fi.evp.formplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.util.ExceptionUtils;
import kd.fi.evp.common.cache.CacheHelper;
import kd.fi.evp.common.cache.CacheModule;
import kd.fi.evp.common.cache.DistributeCache;
import kd.fi.evp.common.util.ArchiveUtils;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.SysConfigUtil;
import kd.fi.evp.engine.ArchiveEngineImpl;
import kd.fi.evp.engine.BuildEvoucherEngineImpl;
import kd.fi.evp.entity.ArchiveLogVo;
import kd.fi.evp.entity.ExecResult;
import kd.fi.evp.entity.ExportTaskVo;

/**
 * Implements the progress listener so the progress bar's polling calls onProgress, which is the
 * only place a finished background run is reported back to the user.
 */
public class ExportPlugin extends AbstractFormPlugin implements ProgresssListener {
    private static final Log log = LogFactory.getLog(ExportPlugin.class);
    //引出和归档任务的固定线程池,pool:5
    private static  ThreadPool threadPoolCash = ThreadPools.newFixedThreadPool("fi/evp/BuildEvoucherEngineImpl", 5);
    /**
     * Runs the coordinating job from confirmCallBack, which blocks on futures from threadPoolCash;
     * with two threads, a third page that confirms waits in the queue before its job even starts.
     */
    private static  ThreadPool threadPool = ThreadPools.newFixedThreadPool("fi/evp/exportzip", 2);
    /**
     * Shared between the background job and onProgress; each key is the page id with a suffix
     * appended, for example page id "p1" gives "p1isFinish", so concurrent pages never read each
     * other's results.
     */
    private DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.export);
    private String appId = AppMetadataCache.getAppInfo("evp").getId();
    /**
     * Suffix of the key whose value is "true" once the background job has ended, whether it
     * succeeded or failed.
     */
    public static final String IS_FINISH = "isFinish";
    /**
     * Suffix of the key holding the job's error text; blank or absent means success.
     */
    public static final String ERROR_MSG = "errorMsg";
    /**
     * Page-cache key for this page's id, stored so the worker thread and later requests build the
     * same cache keys.
     */
    public static final String PAGEID = "pageid";
    private static final String ENTITY = "evp_export";
    private static final String ELEVOUCHERTYPE = "elevouchertype";
    private static final String EXPORT = "exportzip";
    private static final String ARCHIVE = "archivezip";

    private static final String ORGS = "orgs";
    private static final String BOOKTYPE = "booktype";
    private static final String PERIODTYPE = "periodtype";
    private static final String STARTPERIOD = "startperiod";
    private static final String ENDPERIOD = "endperiod";
    private static final String STARTDATE = "startdate";
    private static final String ENDDATE = "enddate";
    private static final String RECONDATE = "recondate";
    /**
     * Keeps the organization, book type, period type, start/end period and start/end date fields
     * filled and consistent with each other.
     */
    private OrgBookFillService periodFillService;

    @Override
    public void setView(IFormView formView) {
        super.setView(formView);
        periodFillService = new OrgBookFillService(ORGS, BOOKTYPE, PERIODTYPE, STARTPERIOD, ENDPERIOD);
        this.periodFillService.init(formView).setDateKey(STARTDATE, ENDDATE);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.addProgressListener(this);
        this.addClickListeners(EXPORT);
        this.addClickListeners(ARCHIVE);
        this.periodFillService.registerOrgSelectListener();
        this.periodFillService.registerBookTypeSelectListener();
        this.periodFillService.registerPeriodTypeSelectListener();
        this.periodFillService.registerPeriodSelectListener();
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        this.getPageCache().put(PAGEID, getView().getPageId());
        // Looks up the voucher type whose elevchid is "bker" to preselect it as the default type.
        DynamicObject bkerType = QueryServiceHelper.queryOne("evp_elevouchertype","id",new QFilter("elevchid","=",
                "bker").toArray());
        // The voucher type field is multi-select, so the default is set as an array of ids.
        this.getModel().setValue(ELEVOUCHERTYPE, new Long[]{bkerType.getLong("id")});
        this.periodFillService.setDefaultVal();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The busy label stays hidden until setPage(false) shows it for a running job.
        this.getView().setVisible(Boolean.FALSE, new String[]{"labelap"});
        this.calculateOrgCount(((DynamicObjectCollection) this.getModel().getValue(ORGS)).size());
        changeVisibleByBillType();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (key) {
            case ELEVOUCHERTYPE:
                DynamicObjectCollection billTypes = (DynamicObjectCollection) newValue;
                if (billTypes != null && billTypes.size() > 0) {
                    // With exactly evp_bkrs selected, both dates are set to the first day of the
                    // current month; for example a change made on 15 March sets start and end to 1
                    // March, and the export later widens that end date to the whole month.
                    changeVisibleByBillType();
                    if(isbkrs()){
                        Date now = new Date();
                        Date firstMonthDay = DateFomatUtils.getFirstMonthDay(now);
                        getModel().setValue(STARTDATE,firstMonthDay);
                        getModel().setValue(ENDDATE,firstMonthDay);
                    }
                }
                break;
            case ORGS:
                DynamicObjectCollection orgdyns = (DynamicObjectCollection) this.getModel().getValue(ORGS);
                if (!orgdyns.isEmpty()) {
                    List<Long> orgs = orgdyns.stream().map(o -> o.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
                    this.periodFillService.setValByOrg(orgs);
                    this.calculateOrgCount(((DynamicObjectCollection) this.getModel().getValue(ORGS)).size());
                }
                break;
            case PERIODTYPE:
            case STARTPERIOD:
            case ENDPERIOD:
            case STARTDATE:
            case ENDDATE:
                this.periodFillService.propertyChanged(key, newValue);
                break;
            case BOOKTYPE:
                // Period type and periods depend on the book type, so all three are cleared rather
                // than left pointing at a period of the old book.
                this.getModel().setValue(PERIODTYPE, null);
                this.getModel().setValue(STARTPERIOD, null);
                this.getModel().setValue(ENDPERIOD, null);
                break;
            default:
                break;
        }
    }
    /**
     * True only when exactly one type is selected and its number is evp_bkrs; a null value or an
     * empty collection gives false.
     */
    private boolean isbkrs(){
        if(getModel().getValue(ELEVOUCHERTYPE) == null){
            return false;
        }
        DynamicObjectCollection evtCol = (DynamicObjectCollection) this.getModel().getValue(ELEVOUCHERTYPE);
        List<String> tableNames =  evtCol.stream().map(o -> o.getDynamicObject("fbasedataid").getString("number")).collect(Collectors.toList());
        return tableNames.size() == 1 && "evp_bkrs".equals(tableNames.get(0));
    }
    /**
     * True when the value is null, or when at least one type is selected and none is evp_bkrs; an
     * empty collection gives false, just like isbkrs.
     */
    private boolean isNotbkrs(){
        if(getModel().getValue(ELEVOUCHERTYPE) == null){
            return true;
        }
        DynamicObjectCollection evtCol = (DynamicObjectCollection) this.getModel().getValue(ELEVOUCHERTYPE);
        List<String> tableNames =  evtCol.stream().map(o -> o.getDynamicObject("fbasedataid").getString("number")).collect(Collectors.toList());
        return tableNames.size() >= 1 && !tableNames.contains("evp_bkrs");
    }
    /**
     * Picks which field group is shown. Example: selecting evp_bkrs together with evp_efi makes
     * isbkrs false (two entries) and isNotbkrs false (contains evp_bkrs), so the else branch warns
     * and clears the selection.
     */
    private void changeVisibleByBillType(){
        if(isbkrs()) {
            getView().setVisible(false,new String[]{BOOKTYPE,PERIODTYPE,STARTPERIOD,ENDPERIOD});
            getView().setVisible(true,new String[]{STARTDATE,ENDDATE});
        } else if(isNotbkrs()) {
            getView().setVisible(true,new String[]{BOOKTYPE,PERIODTYPE,STARTPERIOD,ENDPERIOD});
            getView().setVisible(false,new String[]{STARTDATE,ENDDATE});
        } else {
            this.getView().showTipNotification(ResManager.loadKDString( "银行对账单和其他电子凭证不能一起生成，请重新勾选。","ExportPlugin_11", "fi-evp-common",new Object[0]));
            // Clearing the field fires propertyChanged again with a null value, which the size
            // check there stops, so this does not loop.
            getModel().setValue(ELEVOUCHERTYPE,null);
            getView().setVisible(true,new String[]{BOOKTYPE,PERIODTYPE,STARTPERIOD,ENDPERIOD});
            getView().setVisible(false,new String[]{STARTDATE,ENDDATE});
        }
    }

    @Override
    public void onProgress(ProgressEvent progressEvent) {
        String pageId = getPageCache().get(PAGEID);
        boolean isFinish = Boolean.parseBoolean(cache.get(pageId + IS_FINISH));
        if (isFinish) {
            String errorMsg = cache.get(pageId + ERROR_MSG);
            if (StringUtils.isNotBlank(errorMsg)) {
                //取得错误信息
                this.getView().showTipNotification(errorMsg);
            } else {
                // The operation kind comes from the page cache, written by the worker thread, so
                // the poll knows which result keys to read.
                if(EXPORT.equals(this.getPageCache().get("opdesc")) ){
                    if (cache.get(pageId + "ziplist") != null) {
                        String listjson = cache.get(pageId + "ziplist");
                        List<String> ziplist = SerializationUtils.fromJsonString(listjson, List.class);
                        TempFileCache filecache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                        String endurl = "";
                        // A single file is opened directly; several files are first compressed
                        // into one temporary zip named by the current timestamp, with 7200 passed
                        // as its cache timeout.
                        if (ziplist.size() == 1) {
                            endurl = ziplist.get(0);
                        } else {
                            endurl = filecache.compress(DateFomatUtils.getDateString(new Date(), "yyyyMMddHHmmssSSS") + ".zip", ziplist.toArray(new String[0]), 7200);
                        }
                        this.getView().openUrl(endurl);
                    }
                    this.getView().showSuccessNotification(ResManager.loadKDString("操作成功。","ExportPlugin_14", "fi-evp-common",new Object[0]),20000);
                }
                if(ARCHIVE.equals(this.getPageCache().get("opdesc"))) {
                    if (cache.get(pageId + "allcount") != null) {
                        String allcount = cache.get(pageId + "allcount");
                        if (cache.get(pageId + "errorCnt") != null) {
                            String errcnt = cache.get(pageId + "errorCnt");
                            // Example: allcount "10" and errorCnt "3" report 10 records in total
                            // and 7 succeeded. When allcount is absent no count message is shown.
                            int successcount = Integer.parseInt(allcount) - Integer.parseInt(errcnt);
                            String message = String.format(ResManager.loadKDString("本次归档数据共%1$s条，成功%2$s条。",
                                    "ExportPlugin_16", "fi-evp-common", new Object[0]),
                                    allcount, Integer.toString(successcount));
                            this.getView().showSuccessNotification(message, 50000);
                        } else {
                            String message = String.format(ResManager.loadKDString("归档成功%s条。",
                                    "ExportPlugin_15", "fi-evp-common", new Object[0]), allcount);
                            this.getView().showSuccessNotification(message, 50000);
                        }
                    }
                }
            }
            // Runs for both error and success so the page always returns to its idle state once
            // the flag is seen.
            stopProgressBar();
        }
    }
    /**
     * Removes every result key of this page; without clearing the finish flag, the next run's
     * first poll would report the previous outcome immediately.
     */
    private void stopProgressBar(){
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.stop();
        String pageId = getPageCache().get(PAGEID);
        cache.remove(pageId + IS_FINISH);
        cache.remove(pageId + ERROR_MSG);
        cache.remove(pageId + "allcount");
        cache.remove(pageId + "errorCnt");
        cache.remove(pageId + "ziplist");
        setPage(true);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        boolean isbkrs = isbkrs();
        if(!checkParam(isbkrs)){
            return;
        }

        if (EXPORT.equals(key)) {
            this.getView().showConfirm(ResManager.loadKDString("已入池数据才能生成zip文件，请确认原始数据是否已入池。","ExportPlugin_4","fi-evp-common",new Object[0] ), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(EXPORT));
        }
        if (ARCHIVE.equals(key)) {
            this.getView().showConfirm(ResManager.loadKDString( "只能归档已入池数据且归档后不能删除。","ExportPlugin_5", "fi-evp-common",new Object[0] ), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(ARCHIVE));
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String pageId = getPageCache().get(PAGEID);
        String key = evt.getCallBackId();
        MessageBoxResult result = evt.getResult();
        if (MessageBoxResult.Yes.equals(result)) {
            showkey(key);
            setPage(false);
            Thread thread = new Thread(){
                @Override
                public void run() {
                    String err = null;
                    try{
                        if (EXPORT.equals(key)) {
                            // Written before the long work so a poll that sees the finish flag can
                            // already tell export results from archive results.
                            getPageCache().put("opdesc",EXPORT );
                            if(isbkrs()){
                                err = splitBkrsAndoutOutput();
                            }else {
                                err = splitAndoutOutput();
                            }
                        }
                        if (ARCHIVE.equals(key)) {
                            getPageCache().put("opdesc",ARCHIVE );
                            //检查归档配置信息
                            String archiveclass=  SysConfigUtil.getString("archiveclass");
                            // A missing archive class setting ends the run at once with its
                            // message; the early return skips the shared puts below, so the flag
                            // and message are written here instead.
                            if(StringUtils.isBlank(archiveclass)){
                                err = ResManager.loadKDString("请在【参数维护-电子凭证池】维护归档实现类。","ExportPlugin_9", "fi-evp-common",new Object[0]);
                                cache.put(pageId + ERROR_MSG, err);
                                cache.put(pageId + IS_FINISH, "true");
                                return;
                            }
                            if(isbkrs()){
                                err = archiveBkrs();
                            }else {
                                err = archiveTicket();
                            }
                        }
                        // A null or empty err means success. onProgress treats any non-blank text
                        // as an error. It is written before the finish flag that the poll reads.
                        cache.put(pageId + ERROR_MSG, err);
                        cache.put(pageId + IS_FINISH, "true");

                    }catch (Exception e){
                        // Any exception from the task builders becomes the error text, so the poll
                        // still sees a finish flag and the page is not left disabled.
                        cache.put(pageId + ERROR_MSG, ExceptionUtils.getExceptionStackTraceMessage(e));
                        cache.put(pageId + IS_FINISH, "true");
                    }
                }

            };
            // The Thread subclass is used only as a Runnable: it is queued on threadPool, never
            // started itself.
            threadPool.execute(thread);
            ProgressBar bar = this.getView().getControl("progressbarap");
            // The bar starts after the job is queued; its polls end only when onProgress finds the
            // finish flag.
            bar.start();
        }
    }

    /**
     * false disables both action buttons and shows the busy label; true reverses both.
     */
    private void setPage(boolean finish) {
        this.getView().setEnable(finish, new String[]{EXPORT, ARCHIVE});
        this.getView().setVisible(!finish, new String[]{"labelap"});
    }
    /**
     * Builds one task per organization and period, for example two orgs and three periods give six
     * tasks. Only tasks with a positive document count are submitted, and the sum of all counts
     * decides between the no-data text and waiting on the submitted futures.
     */
    private String splitAndoutOutput() {
        StringBuilder err = new StringBuilder();
        DynamicObjectCollection orgCol = (DynamicObjectCollection) this.getModel().getValue(ORGS);
        Long startPeriodId = (Long) this.getModel().getValue("startperiod_id");
        Long endPeriodId = (Long) this.getModel().getValue("endperiod_id");
        DynamicObjectCollection evtCol = (DynamicObjectCollection) this.getModel().getValue(ELEVOUCHERTYPE);
        List<String> entityNames = evtCol.stream().map(o -> o.getDynamicObject("fbasedataid").getString("number")).collect(Collectors.toList());
        List<Future<ExecResult>> resultList = new ArrayList<>(16);
        Long booktTypeId = (Long)this.getModel().getValue("booktype_id");
        Long periodTypeId = (Long) this.getModel().getValue("periodtype_id");
        int allcount = 0;
        for (DynamicObject dynamicObject : orgCol) {
            Long orgid = dynamicObject.getDynamicObject("fbasedataid").getLong("id");
            // The period list depends only on the form's period fields, so every organization gets
            // the same periods.
            List<Long> periodIds = getPeriodIds(startPeriodId, endPeriodId, periodTypeId);
            for (Long periodId : periodIds) {
                ExportTaskVo exportTaskVo = buildTask(entityNames, orgid, booktTypeId, periodId);
                int tempcount=exportTaskVo.getInvoiceNum();
                allcount += tempcount;
                if (tempcount > 0&&exportTaskVo.getInvoiceNum()>0) {
                    resultList.add(threadPoolCash.submit(new BuildEvoucherEngineImpl(exportTaskVo)));
                }
            }
        }
        //无需导出数据
        if (allcount == 0) {
            // This non-blank text is returned as the error, so onProgress shows it as a tip rather
            // than a success message.
            return err.append(ResManager.loadKDString("暂无需要引出的数据。","ExportPlugin_13", "fi-evp-common",new Object[0] )).toString();
        } else {
            // Each get blocks until that task ends, so this method returns, and the finish flag is
            // written, only after every submitted task has finished.
            for (Future<ExecResult> taskResult : resultList) {
                try {
                    if (!taskResult.get().getIsSuccess()) {
                        // Messages from several failed tasks are appended without a separator.
                        err.append(taskResult.get().getErrMsg());
                        log.error(taskResult.get().getErrMsg() + "--" + taskResult.get().getErrIds());
                    }
                } catch (Exception e1) {
                    // A failure to obtain one result is appended as a stack trace, and the loop
                    // goes on to the remaining futures.
                    err.append(ExceptionUtils.getExceptionStackTraceMessage(e1));
                }
            }
            return err.toString();
        }
    }
    /**
     * Same flow as splitAndoutOutput, but each task covers one organization and one month of
     * reconciliation dates instead of a period.
     */
    private String splitBkrsAndoutOutput() {
        StringBuilder err = new StringBuilder();
        DynamicObjectCollection orgCol = (DynamicObjectCollection) this.getModel().getValue(ORGS);
        Date startdate = (Date) this.getModel().getValue(STARTDATE);
        Date endate = (Date) this.getModel().getValue(ENDDATE);
        // The dates are widened to whole months before splitting; for example 10 Jan to 5 Mar
        // becomes 1 Jan to the last day of March.
        startdate = DateFomatUtils.getFirstMonthDay(startdate);
        endate = DateFomatUtils.getLastMonthDay(endate);

        Map<Date, Date> dateMap = DateFomatUtils.getIntervalTimeByMonth(startdate, endate);
        List<Future<ExecResult>> resultList = new ArrayList<>(16);
        int allcount = 0;
        for (DynamicObject dynamicObject : orgCol) {
            Long orgid = dynamicObject.getDynamicObject("fbasedataid").getLong("id");
            // Each map entry gives a start and end date that buildBkrsTask uses as the lower and
            // upper bound of one query.
            for (Map.Entry<Date,Date> entry : dateMap.entrySet()){
                ExportTaskVo exportTaskVo = buildBkrsTask(entry.getKey(),entry.getValue(),orgid);
                allcount += exportTaskVo.getBkrsnum();
                if(exportTaskVo.getBkrsnum() > 0){
                    resultList.add(threadPoolCash.submit(new BuildEvoucherEngineImpl(exportTaskVo)));
                }
            }
        }
        if (allcount == 0) {
            err.append(ResManager.loadKDString("暂无需要引出的数据。","ExportPlugin_10", "fi-evp-common",new Object[0] ));
            return err.toString();
        } else {
            for (Future<ExecResult> taskResult : resultList) {
                try {
                    if (!taskResult.get().getIsSuccess()) {
                        err.append(taskResult.get().getErrMsg());
                        log.error(taskResult.get().getErrMsg() + "--" + taskResult.get().getErrIds());
                    }
                } catch (Exception e1) {
                    err.append(ExceptionUtils.getExceptionStackTraceMessage(e1));
                }
            }
            return err.toString();
        }
    }

    /**
     * Same org by period loop as splitAndoutOutput, but each entry becomes an archive log built
     * and saved through ArchiveUtils, and the saved log's id is stored on it before the engine is
     * submitted.
     */
    private String archiveTicket(){
        StringBuilder err = new StringBuilder();
        DynamicObjectCollection orgCol = (DynamicObjectCollection) this.getModel().getValue(ORGS);
        Long startPeriodId = (Long) this.getModel().getValue("startperiod_id");
        Long endPeriodId = (Long) this.getModel().getValue("endperiod_id");
        DynamicObjectCollection evtCol = (DynamicObjectCollection) this.getModel().getValue(ELEVOUCHERTYPE);
        List<String> entityNames = evtCol.stream().map(o -> o.getDynamicObject("fbasedataid").getString("number")).collect(Collectors.toList());
        List<Future<ExecResult>> resultList = new ArrayList<>(16);
        Long booktTypeId = (Long)this.getModel().getValue("booktype_id");
        // The book type is non-null here because checkParam rejects an empty book type outside
        // evp_bkrs mode.
        String booktTypeName = ((DynamicObject)this.getModel().getValue(BOOKTYPE)).getString("name");
        String booktTypeNumber = ((DynamicObject)this.getModel().getValue(BOOKTYPE)).getString("number");
        Long periodTypeId = (Long) this.getModel().getValue("periodtype_id");
        int allcount = 0;
        for (DynamicObject dynamicObject : orgCol) {

            Long orgid = dynamicObject.getDynamicObject("fbasedataid").getLong("id");
            String orgnumber = dynamicObject.getDynamicObject("fbasedataid").getString("number");
            String orgname = dynamicObject.getDynamicObject("fbasedataid").getString("name");
            List<Long> periodIds = getPeriodIds(startPeriodId, endPeriodId, periodTypeId);
            for (Long periodId : periodIds) {
                ArchiveLogVo archiveLogVo = ArchiveUtils.buildTicketTask(booktTypeId,periodId,entityNames, orgid,orgnumber,orgname);
                archiveLogVo.setPageId( getPageCache().get(PAGEID));
                // The log is saved for every org and period, including those whose count is zero
                // and which are therefore never submitted.
                archiveLogVo.setCurrentid(ArchiveUtils.saveArchiveLog(archiveLogVo));
                archiveLogVo.setBooktypeid(booktTypeId);
                archiveLogVo.setBooktypename(booktTypeName);
                archiveLogVo.setBooktypenumber(booktTypeNumber);
                allcount += archiveLogVo.getAllcount();
                if (archiveLogVo.getAllcount() > 0) {
                    resultList.add(threadPoolCash.submit(new ArchiveEngineImpl(archiveLogVo)));
                }
            }
        }
        //无归档数据
        if (allcount == 0) {
            // With nothing to archive, no allcount key is written, so onProgress shows this text
            // as a tip and no count message.
            return  err.append(ResManager.loadKDString("暂无需要归档的数据。","ExportPlugin_12", "fi-evp-common",new Object[0] )).toString();
        } else {
            for (Future<ExecResult> taskResult : resultList) {
                try {
                    if (!taskResult.get().getIsSuccess()) {
                        err.append(taskResult.get().getErrMsg());
                        log.error(taskResult.get().getErrMsg() + "--" + taskResult.get().getErrIds());
                    }
                } catch (Exception e1) {
                    err.append(ExceptionUtils.getExceptionStackTraceMessage(e1));
                }
            }
            // Each engine puts only its own count, so the total is put once all have ended.
            cache.put(getPageCache().get(PAGEID) + "allcount", Integer.toString(allcount));
            return  err.toString();
        }
    }

    /**
     * Month-based archive counterpart of archiveTicket, using the same date widening and splitting
     * as splitBkrsAndoutOutput.
     */
    private String archiveBkrs() {
        StringBuilder err = new StringBuilder();
        DynamicObjectCollection orgCol = (DynamicObjectCollection) this.getModel().getValue(ORGS);
        Date startdate = (Date) this.getModel().getValue(STARTDATE);
        Date endate = (Date) this.getModel().getValue(ENDDATE);
        startdate = DateFomatUtils.getFirstMonthDay(startdate);
        endate = DateFomatUtils.getLastMonthDay(endate);
        Map<Date,Date> dateMap = DateFomatUtils.getIntervalTimeByMonth(startdate,endate);
        List<Future<ExecResult>> resultList = new ArrayList<>(16);
        int allcount = 0;
        for (DynamicObject dynamicObject : orgCol) {
            String orgnumber = dynamicObject.getDynamicObject("fbasedataid").getString("number");
            Long orgid = dynamicObject.getDynamicObject("fbasedataid").getLong("id");
            String orgname = dynamicObject.getDynamicObject("fbasedataid").getString("name");
            for(Map.Entry<Date,Date> entry : dateMap.entrySet()){
                ArchiveLogVo archiveLogVo =  ArchiveUtils.buildBkrsTask(entry.getKey(),entry.getValue(),orgid,orgnumber,orgname);
                archiveLogVo.setPageId( getPageCache().get(PAGEID));
                archiveLogVo.setCurrentid(ArchiveUtils.saveArchiveLog(archiveLogVo));
                allcount +=  archiveLogVo.getAllcount();
                if (archiveLogVo.getAllcount() > 0) {
                    resultList.add(threadPoolCash.submit(new ArchiveEngineImpl(archiveLogVo)));
                }
            }
        }
        //无归档数据
        if (allcount == 0) {
            err.append(ResManager.loadKDString("暂无需要归档的数据。","ExportPlugin_12", "fi-evp-common",new Object[0] ));
            return err.toString();
        } else {
            for (Future<ExecResult> taskResult : resultList) {
                try {
                    if (!taskResult.get().getIsSuccess()) {
                        err.append(taskResult.get().getErrMsg());
                        log.error(taskResult.get().getErrMsg() + "--" + taskResult.get().getErrIds());
                    }
                } catch (Exception e1) {
                    err.append(ExceptionUtils.getExceptionStackTraceMessage(e1));
                }
            }
            // Written after every future has been drained, so onProgress sees the grand total
            // together with the finish flag.
            cache.put(getPageCache().get(PAGEID) + "allcount", Integer.toString(allcount));
            return err.toString();
        }
    }

    /**
     * Two-stage query. It first collects the bill ids of pooled, non-deleted vouchers for the
     * organization, book type and period, then for each selected type gathers the pooled,
     * non-deleted rows pointing at those vouchers.
     */
    private ExportTaskVo buildTask(List<String> entityNames, Long orgid, Long booktTypeId,Long periodId){
        ExportTaskVo exportTaskVo = new ExportTaskVo();
        exportTaskVo.setPageid(getPageCache().get(PAGEID));
        // A global long id gives each task a distinct number.
        exportTaskVo.setNumber(Long.toString(DBServiceHelper.genGlobalLongId()));
        exportTaskVo.setOrg(orgid);
        exportTaskVo.setBooktype(booktTypeId);
        exportTaskVo.setPeriod(periodId);
        exportTaskVo.setCreatetime(new Date());
        exportTaskVo.setCreator(RequestContext.get().getCurrUserId());
        //组织id+记账类型Id+期间 获取凭证ids
        Set<Object> sourcevIds = new HashSet<>(16);
        // The pooled and not-deleted filters are reused in the second query, so every selected
        // type must have the isintopool and isdelete fields.
        QFilter qFilter = new QFilter("isintopool", "=","1");
        QFilter qFilter1 = new QFilter("period","=", periodId);
        QFilter qFilter2= new QFilter("isdelete","=","0");
        QFilter qFilter3 = new QFilter("org","=", orgid);
        QFilter qFilter4 = new QFilter("booktype","=", booktTypeId);
        try (DataSet set = QueryServiceHelper.queryDataSet(this.getClass().getName(), "evp_voucher",
                "billid",new QFilter[]{qFilter,qFilter1,qFilter2,qFilter3,qFilter4},null);){
            if(set!=null){
                for (Row row : set) {
                    sourcevIds.add(row.get("billid"));
                }
            }
        }
        //根据凭证id 获取单据id
        Map<String, Map<Object,Object>> invoiceMap = new HashMap<>(16);
        QFilter invoiceFilter = new QFilter("voucherid","in",sourcevIds);
        for (String entityName : entityNames) {
            try (DataSet set  = QueryServiceHelper.queryDataSet(this.getClass().getName(),entityName,
                "voucherid, billid",new QFilter[]{qFilter,invoiceFilter,qFilter2},null);){
                if(set!=null){
                    for (Row row : set) {
                        // Maps type name to a map from bill id to voucher id; a repeated bill id
                        // overwrites its entry, so the counts below are counts of distinct bill
                        // ids.
                        invoiceMap.computeIfAbsent(entityName, value -> new HashMap<>()).
                        put(row.get("billid"),row.get("voucherid"));
                    }
                }
            }
        }
        exportTaskVo.setVoucherids(sourcevIds);
        exportTaskVo.setInvoicemap(invoiceMap);
        exportTaskVo.setVouchernum(sourcevIds.size());
        // Each count is zero when its type was not selected or returned no rows, because then the
        // type has no map entry.
        exportTaskVo.setAtrnum(invoiceMap.get("evp_atrreceiver") == null ? 0 :  invoiceMap.get("evp_atrreceiver").size());
        exportTaskVo.setRainum(invoiceMap.get("evp_raireceiver") == null ? 0 : invoiceMap.get("evp_raireceiver").size());
        exportTaskVo.setInvordnum(invoiceMap.get("evp_invordreceiver") == null ? 0 :  invoiceMap.get("evp_invordreceiver").size());
        exportTaskVo.setInvspclnum(invoiceMap.get("evp_invspclreceiver") == null ? 0 :  invoiceMap.get("evp_invspclreceiver").size());
        exportTaskVo.setEinvordnum(invoiceMap.get("evp_einvordreceiver") == null ? 0 : invoiceMap.get("evp_einvordreceiver").size());
        exportTaskVo.setEinvspclnum(invoiceMap.get("evp_einvspclreceiver") == null ? 0 :  invoiceMap.get("evp_einvspclreceiver").size());
        exportTaskVo.setInvtlnum(invoiceMap.get("evp_invtlfreceiver") == null ? 0 :  invoiceMap.get("evp_invtlfreceiver").size());
        exportTaskVo.setNtrenum(invoiceMap.get("evp_ntrevgpmreceiver") == null ? 0 :  invoiceMap.get("evp_ntrevgpmreceiver").size());
        exportTaskVo.setEfinum(invoiceMap.get("evp_efi") == null ? 0 :  invoiceMap.get("evp_efi").size());
        /* 银行单据 */
        exportTaskVo.setBkernum(invoiceMap.get("evp_bkerreceiver") == null ? 0 : invoiceMap.get("evp_bkerreceiver").size());
        return exportTaskVo;
    }

    /**
     * Collects the bill ids of pooled, non-deleted evp_bkrs rows for one organization whose
     * reconciliation date is at least startdate and strictly before enddate.
     */
    private ExportTaskVo buildBkrsTask(Date startdate, Date enddate, Long orgid) {
        ExportTaskVo exportTaskVo = new ExportTaskVo();
        exportTaskVo.setPageid(getPageCache().get(PAGEID));
        exportTaskVo.setNumber(Long.toString(DBServiceHelper.genGlobalLongId()));
        exportTaskVo.setOrg(orgid);
        exportTaskVo.setCreatetime(new Date());
        exportTaskVo.setCreator(RequestContext.get().getCurrUserId());
        //组织id+对账日期区间 获取对账单ids
        Set<Object> bkrsIds = new HashSet<>(16);
        QFilter qFilter = new QFilter("isintopool", "=","1");
        QFilter qFilter3= new QFilter("isdelete","=","0");
        QFilter qFilter1 = new QFilter(RECONDATE,">=",startdate);
        QFilter qFilter2 = new QFilter(RECONDATE,"<", enddate);
        QFilter qFilter4 = new QFilter("org","=", orgid);
        try (DataSet set = QueryServiceHelper.queryDataSet(this.getClass().getName(), "evp_bkrs",
                "billid",new QFilter[]{qFilter,qFilter1,qFilter2,qFilter3,qFilter4},null);){
            if(set!=null){
                for (Row row : set) {
                    bkrsIds.add(row.get("billid"));
                }
            }
        }
        // Both the book date and the reconciliation date of the task carry the start of the range.
        exportTaskVo.setBookdate(startdate);
        exportTaskVo.setRecondate(startdate);
        exportTaskVo.setBkrsids(bkrsIds);
        exportTaskVo.setBkrsnum(bkrsIds.size());
        return exportTaskVo;
    }

    /**
     * Selects periods by id value: every period of the given type whose id lies between the two
     * ids inclusive, in ascending id order. A start id above the end id gives an empty list, so no
     * task is built.
     */
    private static List<Long> getPeriodIds(Long startPeriodId, Long endPeriodId, Long periodTypeId) {
        List<Long> periodIds = new ArrayList<>();
        String algoKey = ExportPlugin.class.getName() + ".getPeriodIds";
            //获取期间集合
        try (DataSet set = QueryServiceHelper.queryDataSet(algoKey, "bd_period",
                "id",new QFilter[]{new QFilter("id", ">=", startPeriodId),
                new QFilter("id", "<=", endPeriodId),
                new QFilter("periodtype", "=", periodTypeId)},"id")){
            for (Row row : set) {
                periodIds.add(row.getLong("id"));
            }
        }
         return periodIds;
    }


    /**
     * Sets the busy label text to match the confirmed operation before the label becomes visible.
     */
    private void showkey(String key) {
        if (EXPORT.equals(key)) {
            ((Label) this.getControl("labelap")).setText(ResManager.loadKDString("正在引出，请稍候...","ExportPlugin_18", "fi-evp-common",new Object[0] ));
        }
        if (ARCHIVE.equals(key)) {
            ((Label) this.getControl("labelap")).setText(ResManager.loadKDString("正在归档，请稍候...","ExportPlugin_19", "fi-evp-common",new Object[0] ));
        }
    }
    /**
     * Shows the organization count, with a localized suffix added only for simplified or
     * traditional Chinese; for example three organizations show as "3" in any other language.
     */
    private void calculateOrgCount(int orgCount) {
        String homeSuffix = "";
        if (Lang.get().equals(Lang.zh_CN) || Lang.get().equals(Lang.zh_TW)) {
            homeSuffix =  ResManager.loadKDString("家","ExportPlugin_17", "fi-evp-common",new Object[0] );
        }
        ((Label) this.getControl("total")).setText(orgCount + homeSuffix);

    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Organizations and voucher
     * types are always required; evp_bkrs mode then needs both dates, while the other mode needs
     * the book type, the period type and both periods.
     */
    private boolean checkParam(boolean isbkrs) {
        IDataModel model = this.getView().getModel();
        DynamicObjectCollection orgs = (DynamicObjectCollection) model.getValue(ORGS);
        DynamicObjectCollection eletypes = (DynamicObjectCollection) model.getValue(ELEVOUCHERTYPE);
        if (null == orgs || orgs.size() == 0) {
            this.getView().showTipNotification( ResManager.loadKDString("请选择组织。","ExportPlugin_7", "fi-evp-common",new Object[0]));
            return false;
        } else if (null == eletypes || eletypes.size() == 0) {
            this.getView().showTipNotification( ResManager.loadKDString("请填写电子凭证类型。","ExportPlugin_8", "fi-evp-common", new Object[0]));
            return false;
        }  else {
            if(isbkrs) {
                if(getModel().getValue(STARTDATE) == null || getModel().getValue(ENDDATE) == null){
                    getView().showTipNotification(ResManager.loadKDString("请选择对账单月份。","ExportPlugin_1", "fi-evp-common",new Object[0]));
                    return false;
                }
            } else {
                DynamicObject bookType = (DynamicObject) model.getValue(BOOKTYPE);
                if (null == bookType) {
                    this.getView().showTipNotification( ResManager.loadKDString("请选择账簿类型。","ExportPlugin_6", "fi-evp-common", new Object[0]));
                    return false;
                }
                DynamicObject periodType = (DynamicObject) model.getValue(PERIODTYPE);
                if (null == periodType) {
                    this.getView().showTipNotification( ResManager.loadKDString("请选择期间类型。","ExportPlugin_2", "fi-evp-common",new Object[0]));
                    return false;
                }
                if (getModel().getValue(STARTPERIOD) == null || getModel().getValue(ENDPERIOD) == null) {
                    this.getView().showTipNotification( ResManager.loadKDString("请选择期间。", "ExportPlugin_3","fi-evp-common",new Object[0]));
                    return false;
                }
            }
            return true;
        }
    }



}
