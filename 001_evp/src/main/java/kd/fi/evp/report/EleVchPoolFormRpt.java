/*
 * Report plugin for the electronic voucher pool. It swaps the filter fields by voucher type,
 * limits the filter grid to report fields, checks queries, opens bills from hyperlinks, and
 * exports selected vouchers as a zip. setView builds an OrgBookFillService over the org, book
 * type, period type, period and date field keys. The later event handlers all call into that
 * service, so they rely on setView having run first. Choosing type "evp_bkrs" (statements) shows a
 * start/end date range. Every other type shows book type, period type and start/end periods.
 * verifyQuery checks whichever set is visible. The export downloads XBRL and attachment files per
 * bill into a directory keyed by the page id, zips them, saves the zip as a URL and opens it.
 */
package kd.fi.evp.report;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.report.ReportListModel;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.SecurityUtils;
import kd.fi.evp.common.util.BuildFileUtils;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.EVoucherModel;
import kd.fi.evp.common.util.FileUtils;
import kd.fi.evp.common.util.ReportUtil;
import kd.fi.evp.entity.OriginBillVo;
import kd.fi.evp.formplugin.OrgBookFillService;

/**
 * Handles both form events and report-list hyperlink clicks. The toolbar is wired to itemClick
 * through the listener added in registerListener.
 */
public class EleVchPoolFormRpt extends AbstractReportFormPlugin implements HyperLinkClickListener {
    private static final Log logger = LogFactory.getLog(EleVchPoolFormRpt.class);

    private static final String ENTITY = "evp_elevchpool";
    private static final String FILTERGRIDAP = "filtergridap";
    /**
     * Keys of the filter form fields. The same keys are handed to OrgBookFillService, so renaming
     * a form field means changing it here.
     */
    private static final String Q_ORG = "orgs";
    private static final String TYPE = "type";
    private static final String QTYPE = "qtype";
    private static final String STARTDATE = "startdate";
    private static final String ENDDATE = "enddate";
    private static final String STARTPERIOD = "periodstart";
    private static final String ENDPERIOD = "periodend";
    private static final String BOOKTYPE = "booktype";
    private static final String PERIODTYPE = "periodtype";
    private static final String EXPORTZIP = "exportzip";
    private static final String INTOPOOL = "intopool";


    /**
     * Created in setView and shared by every later handler; it is null until setView runs.
     */
    private OrgBookFillService fillService;

    @Override
    public void setView(IFormView view) {
        super.setView(view);
        // The constructor takes the keys of the org, book type, period type, start period and end
        // period fields. The date keys are added afterwards through setDateKey on the object that
        // init returns.
        fillService = new OrgBookFillService(Q_ORG, BOOKTYPE, PERIODTYPE, STARTPERIOD, ENDPERIOD);
        fillService.init(view).setDateKey(STARTDATE, ENDDATE);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //注册组织、账簿类型、期间类型、期间选择监听
        fillService.registerOrgSelectListener();
        fillService.registerBookTypeSelectListener();
        fillService.registerPeriodTypeSelectListener();
        fillService.registerPeriodSelectListener();
        //报表超链接及工具栏监听
        ReportList reportList = this.getControl("reportlistap");
        reportList.addHyperClickListener(this);
        Toolbar bar = this.getControl("toolbarap");
        bar.addItemClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Called before binding so the defaults filled in by the service show when the form first
        // renders.
        fillService.setDefaultVal();
    }

    /**
     * Only "evp_bkrs" counts as non-finance; any other value, null included, returns true.
     */
    private boolean isFinance(String qType){
        return !"evp_bkrs".equals(qType);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Visibility is set first, then the filter grid is rebuilt for the bound type. Rows are
        // not cleared, so a saved filter condition survives opening the form.
        this.changeVisibleByBillType();
        this.flushFilterGridAp(false);
    }

    private void changeVisibleByBillType(){
        // Expects QTYPE to hold a value; the number of the selected type decides which field group
        // is visible.
        String qType = ((DynamicObject) this.getModel().getValue(QTYPE)).getString("number");
        if ("evp_bkrs".equals(qType)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{BOOKTYPE, PERIODTYPE, STARTPERIOD, ENDPERIOD});
            this.getView().setVisible(Boolean.TRUE, new String[]{STARTDATE, ENDDATE});
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{BOOKTYPE, PERIODTYPE, STARTPERIOD, ENDPERIOD});
            this.getView().setVisible(Boolean.FALSE, new String[]{STARTDATE, ENDDATE});
        }
    }

    /**
     * 刷新过滤条件面板
     */
    private void flushFilterGridAp(boolean isClearRow) {
        FilterGrid filterGrid = this.getView().getControl(FILTERGRIDAP);
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        FilterCondition fc = filterGridState.getFilterCondition();
        if(isClearRow) fc.getFilterRow().clear();
        EntityTypeUtil util = new EntityTypeUtil();
        // Returning here leaves the grid's columns and entity as they were.
        if(null == this.getModel().getValue(QTYPE)){//未选择单据类型，直接退出
            return;
        }
        String qType = ((DynamicObject) this.getModel().getValue(QTYPE)).getString("number");
        // The type number doubles as the entity number, whose metadata supplies the candidate
        // filter columns.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(qType);
        List<Map<String, Object>> filterColumns = util.getFilterColumns(entityType);
        filterColumnList(filterColumns, qType, fc);
        filterGrid.setFilterColumns(filterColumns);
        filterGrid.setEntityNumber(qType);
        // The filtered columns, entity number and condition are written back, then updateView
        // pushes the grid to the client.
        filterGrid.SetValue(fc);
        this.getView().updateView(FILTERGRIDAP);
    }

    /**
     * Keeps only the columns whose fieldName is in the field list ReportUtil builds for the type.
     * It also drops saved filter rows on fields that are no longer offered, so the condition never
     * refers to a hidden column. For example, with a list of "billno" and "amount", a "creator"
     * column and any row on "creator" are both removed.
     */
    private void filterColumnList(List<Map<String, Object>> filterColumns, String qType, FilterCondition fc) {
        List<String> fieldList = new ArrayList<>(20);
        ReportUtil.buildOriVoiceSelect(fieldList, qType);
        Iterator<Map<String, Object>> iter = filterColumns.iterator();
        while (iter.hasNext()){
            Map<String, Object> column = iter.next();
            String fieldName = (String) column.get("fieldName");
            if (!fieldList.contains(fieldName)){
                iter.remove();
            }
        }
        fc.getFilterRow().removeIf(row -> !fieldList.contains(row.getFieldName()));
    }

    /**
     * Only the first entry of the change set is read.
     */
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        Object newValue = e.getChangeSet()[0].getNewValue();
        if (QTYPE.equals(propertyName)) {
            // A null type, from clearing the field, changes nothing.
            DynamicObject billType = (DynamicObject)newValue;
            if (billType != null) {
                String qType = billType.getString("number");
                this.changeVisibleByBillType();
                if (!isFinance(qType)) {
                    // Switching to the statement type sets both the start and end date to the
                    // first day of the current month.
                    Date now = new Date();
                    Date firstMonthDay = DateFomatUtils.getFirstMonthDay(now);
                    this.getModel().setValue(STARTDATE, firstMonthDay);
                    this.getModel().setValue(ENDDATE, firstMonthDay);
                }

                // Rows are cleared because the old filter fields belong to the previous entity.
                flushFilterGridAp(true);
            }
        } else if (Q_ORG.equals(propertyName)) {
            // Multi-select basedata: each entry holds the org under "fbasedataid". An empty
            // selection skips the service call, so the existing book and period values stay.
            DynamicObjectCollection orgdyns = (DynamicObjectCollection)this.getModel().getValue(Q_ORG);
            if (!orgdyns.isEmpty()) {
                List<Long> orgs = orgdyns.stream().map((o) -> {
                    return o.getDynamicObject("fbasedataid").getLong("id");
                }).collect(Collectors.toList());
                fillService.setValByOrg(orgs);
            }
        } else if (PERIODTYPE.equals(propertyName)){
            // Changes to period type, periods and dates are all forwarded to the service.
            fillService.propertyChanged(propertyName, newValue);
        } else if (STARTPERIOD.equals(propertyName)){
            fillService.propertyChanged(propertyName, newValue);
        } else if (ENDPERIOD.equals(propertyName)){
            fillService.propertyChanged(propertyName, newValue);
        } else if (STARTDATE.equals(propertyName)){
            fillService.propertyChanged(propertyName, newValue);
        } else if (ENDDATE.equals(propertyName)){
            fillService.propertyChanged(propertyName, newValue);
        } else if (BOOKTYPE.equals(propertyName)){
            //清空期间类型、起始期间、结束期间
            this.getModel().setValue(PERIODTYPE, null);
            this.getModel().setValue(STARTPERIOD, null);
            this.getModel().setValue(ENDPERIOD, null);
        }
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        super.verifyQuery(queryParam);
        FilterInfo filterInfo = queryParam.getFilter();
        if(filterInfo.getDynamicObjectCollection(Q_ORG) == null){
            this.getView().showTipNotification(ResManager.loadKDString("请选择组织。",
                "EleVchOriginFormRpt_0", "fi-evp-common"));
            return false;
        }

        if(null == filterInfo.getValue(QTYPE)){
            this.getView().showTipNotification(ResManager.loadKDString("请选择电子凭证类型。",
                "EleVchOriginFormRpt_1", "fi-evp-common"));
            return false;
        }
        // The type number comes from the model, not from filterInfo, which was only checked for
        // presence.
        String qType = ((DynamicObject) this.getModel().getValue(QTYPE)).getString("number");
        if ("evp_bkrs".equals(qType)){
            //校验startdate、enddate
            if(null == filterInfo.getValue(STARTDATE) || null == filterInfo.getValue(ENDDATE)){
                this.getView().showTipNotification(ResManager.loadKDString("请填写对账单月份。",
                    "EleVchOriginFormRpt_3", "fi-evp-common"));
                return false;
            }
        } else {
            //账簿类型、起始期间、结束期间都不能为空
            if(null == filterInfo.getValue(BOOKTYPE)){
                this.getView().showTipNotification(ResManager.loadKDString("请选择账簿类型。",
                    "EleVchOriginFormRpt_5", "fi-evp-common"));
                return false;
            }
            if(null == filterInfo.getValue(STARTPERIOD) || null == filterInfo.getValue(ENDPERIOD)){
                this.getView().showTipNotification(ResManager.loadKDString("请填写期间范围。",
                    "EleVchOriginFormRpt_4", "fi-evp-common"));
                return false;
            }
        }
        return true;
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        String fieldName = event.getFieldName();
        int rowIndex = event.getRowIndex();
        ReportList reportList = (ReportList)event.getSource();
        IReportListModel reportModel = reportList.getReportModel();
        DynamicObject rowData = reportModel.getRowData(rowIndex);
        switch(fieldName) {
            case "number":
                //在新页签打开单据详情
                String number = rowData.getString("number");
                String type = rowData.getString(TYPE);
                if (StringUtils.isNotEmpty(number)){
                    // The bill number is the type's prefix followed by the bill id. For example,
                    // if the prefix is "P" and the number is "P123", the id is 123. replace
                    // removes every occurrence of the prefix, and parseLong throws if anything
                    // other than digits remains.
                    Long id = Long.parseLong(number.replace(ReportUtil.getNumberPrefixByType(type), ""));
                    MainEntityType entityType = EntityMetadataCache.getDataEntityType(type);
                    // Opens the "_pc" form of the type in view mode. The caption is the entity
                    // display name plus "_" plus the bill number.
                    showTabForm(type + "_pc", entityType.getDisplayName().getLocaleValue() + "_" + number, id);
                }
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if (StringUtils.equals(INTOPOOL, key)) {
        }

        // Export builds the zip from all rows currently in the report list, not from a selection.
        if (StringUtils.equals(EXPORTZIP, key)) {
            ReportList control = this.getControl("reportlistap");
            ReportListModel reportModel = (ReportListModel) control.getReportModel();
            int rowCount = reportModel.getRowCount();
            // An empty report stops the export with a tip.
            if (rowCount == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("查询无数据。",
                    "EleVchPoolFormRpt_7", "fi-evp-common"));
                return;
            }
            // The type is read from the first row. The whole export assumes every row shares this
            // one voucher type.
            DynamicObject firstRow = reportModel.getRowData(0);
            String type = firstRow.getString(TYPE);
            DynamicObjectCollection dyns = reportModel.getRowData(0, rowCount);

            // Bill ids are collected into a set, so a bill that appears on several rows is
            // exported once.
            Set<Object> billids = dyns.stream().map(o -> o.getString("billid")).collect(Collectors.toSet());

            // The page id keys both the working directory and the later exportPool call, keeping
            // concurrent pages apart.
            String pageid = this.getView().getPageId();
            String lastDir = FileUtils.getPoolDir(pageid);
            // The ticket type is used only in log messages.
            String tickteType = EVoucherModel.TICKETTYPEMAP.get(type);
            try {
                // Statements export only the XBRL file for each bill; there is no attachment and
                // no issuer-side extraction.
                if ("evp_bkrs".equals(type)) {
                    Map<Object, OriginBillVo> urlMap= BuildFileUtils.getXbrlurls(type, billids);
                    List<String> xbrlurls = urlMap.values().stream().map((o) -> {
                        return o.getXbrlurl();
                    }).collect(Collectors.toList());
                    List<String> allurls = new ArrayList(16);
                    allurls.addAll(xbrlurls);
                    Map<String, String> filenamemap = FileUtils.getattachName("evp_bkrs", allurls);
                    Iterator<Map.Entry<Object, OriginBillVo>> entryIter = urlMap.entrySet().iterator();
                    while (entryIter.hasNext()) {
                        Map.Entry<Object, OriginBillVo> entry = entryIter.next();
                        OriginBillVo originBillVo = entry.getValue();
                        String xbrlName = filenamemap.get(originBillVo.getXbrlurl());
                        // The write directory is derived from the XBRL file name, so each bill
                        // gets its own subdirectory under lastDir.
                        String fullurl = FileUtils.getXbrlWriteDir(lastDir + File.separator + EVoucherModel.createXBRLpath(xbrlName));

                        // A bill without an XBRL URL is logged, and zipSpecFile is still called
                        // for its path.
                        if (StringUtils.isNotEmpty(originBillVo.getXbrlurl())) {
                            byte[] xbrlbytes = FileUtils.downLoadHttpsFile(originBillVo.getXbrlurl());
                            FileUtils.writeToFile(xbrlbytes, fullurl + File.separator + xbrlName);
                        } else {
                            logger.error("xbrl_is_empty. billtype: {}, billid:{}", new Object[]{tickteType, originBillVo.getBillid()});
                        }

                        FileUtils.zipSpecFile(lastDir + File.separator + EVoucherModel.createXBRLpath(xbrlName));
                    }
                } else {
                    // For other types, each bill has an XBRL file and an attachment file. The maps
                    // from getattachName translate each URL to its attachment file name.
                    Map<Object, OriginBillVo> urlMap = BuildFileUtils.getXbrlurls(type, billids);
                    List<String> xbrlurls = urlMap.values().stream().map((o) -> {
                        return o.getXbrlurl();
                    }).collect(Collectors.toList());
                    List<String> fileurls = urlMap.values().stream().map((o) -> {
                        return o.getFileurl();
                    }).collect(Collectors.toList());
                    Map<String, String> xbrlnamemap = FileUtils.getattachName(type, xbrlurls);
                    Map<String, String> filenamemap = FileUtils.getattachName(type, fileurls);
                    // If none of the XBRL URLs resolves to an attachment name, the whole export is
                    // abandoned with a tip.
                    if (xbrlnamemap.size() == 0) {
                        this.getView().showTipNotification(ResManager.loadKDString("xbrl文件在附件上不存在。",
                            "EleVchPoolFormRpt_6", "fi-evp-common"));
                        return;
                    }

                    Iterator<Map.Entry<Object, OriginBillVo>> entryIter = urlMap.entrySet().iterator();
                    while (entryIter.hasNext()) {
                        Map.Entry<Object, OriginBillVo> entry = entryIter.next();
                        OriginBillVo originBillVo = entry.getValue();
                        // Here a bill without an XBRL URL is logged and skipped entirely, so
                        // nothing is written or zipped for it.
                        if (StringUtils.isEmpty(originBillVo.getXbrlurl())) {
                            logger.error("xbrl_is_empty. billtype: {}, billid:{}", new Object[]{tickteType, originBillVo.getBillid()});
                        } else {
                            byte[] xbrlbytes = FileUtils.downLoadHttpsFile(originBillVo.getXbrlurl());
                            String xbrlName = xbrlnamemap.get(originBillVo.getXbrlurl());
                            String fullurl = FileUtils.getXbrlWriteDir(lastDir + File.separator + EVoucherModel.createXBRLpath(xbrlName));
                            FileUtils.writeToFile(xbrlbytes, fullurl + File.separator + xbrlName);
                            logger.info("xbrlName : {}", fullurl + File.separator + xbrlName);
                            // The attachment goes into the same directory as its XBRL. It is only
                            // processed when it downloads with at least one byte.
                            String fileurl = originBillVo.getFileurl();
                            String filename = filenamemap.get(fileurl);
                            if (StringUtils.isNotEmpty(fileurl)) {
                                byte[] filebytes = FileUtils.downLoadHttpsFile(fileurl);
                                if (filebytes != null && filebytes.length > 0) {
                                    FileUtils.writeToFile(filebytes, fullurl + File.separator + filename);
                                    logger.info("filename : {}", fullurl + File.separator + filename);
                                    if (StringUtils.isNotEmpty(filename)) {
                                        //生成行用户版本XBRL_filename
                                        String issuerFilename = fullurl + File.separator + xbrlName.replace("receiver", "issuer");
                                        if ("evp_efi".equals(type))
                                            issuerFilename = fullurl + File.separator + xbrlName.replace("efi", "efi_issuer");
                                        // Extracts an XBRL document from the downloaded attachment
                                        // into the issuer-named file.
                                        BuildFileUtils.extractXBRL(fullurl + File.separator + filename, issuerFilename);
                                        logger.info("issuername : {}", issuerFilename);
                                    }
                                }
                            }

                            // The downloaded attachment is deleted after the extraction and before
                            // the directory is zipped.
                            FileUtils.deleteFile(fullurl + File.separator + filename);
                            FileUtils.zipSpecFile(lastDir + File.separator + EVoucherModel.createXBRLpath(xbrlName));
                        }
                    }
                }
            } catch (IOException e) {
                // Any IOException from downloading, writing or zipping ends the export with a
                // failure tip; no zip is offered.
                logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
                this.getView().showTipNotification(ResManager.loadKDString("引出zip文件失败。",
                    "EleVchPoolFormRpt_4", "fi-evp-common"));
                return;
            }

            // The result is read for its "fileName" entry, the path of the zip to hand to the
            // user.
            Map<String, String> result = FileUtils.exportPool(pageid);
            DynamicObjectCollection orgdyns = (DynamicObjectCollection)this.getModel().getValue(Q_ORG);
            List<Long> orgs = orgdyns.stream().map((o) -> {
                return o.getDynamicObject("fbasedataid").getLong("id");
            }).collect(Collectors.toList());
            String filename = "";
            // With exactly one org, the name carries that org's unified social credit code, or the
            // org number when the code is blank. For example, code "ABC" gives
            // receiver_ABC_<millis>.zip. No orgs or several orgs give receiver_<millis>.zip.
            if (orgs.size() == 1) {
                DynamicObject orgDyn = BusinessDataServiceHelper.loadSingleFromCache(orgs.get(0), "bos_org", "uniformsocialcreditcode,number");
                String orgUnionCode = orgDyn.getString("uniformsocialcreditcode");
                if (StringUtils.isBlank(orgUnionCode)) {
                    orgUnionCode = orgDyn.getString("number");
                }
                filename = "receiver_" + orgUnionCode + "_" + System.currentTimeMillis() + ".zip";
            } else {
                filename = "receiver_" + System.currentTimeMillis() + ".zip";
            }

            if (!result.isEmpty()) {
                String filePath = result.get("fileName");
                if (StringUtils.isNotBlank(filePath)) {
                    // The path is normalized before it is opened.
                    File file = new File(SecurityUtils.normalize(filePath));

                    try {
                        // This expands try-with-resources by hand. A close failure that follows an
                        // earlier exception is added as suppressed; otherwise the close exception
                        // itself propagates.
                        InputStream in = new BufferedInputStream(new FileInputStream(file));
                        Throwable primaryException = null;

                        try {
                            // The zip is saved under the chosen filename and opened by URL to
                            // start the download. The success tip stays for 5000 ms.
                            String url = FileUtils.saveAsUrl(in, filename);
                            this.getView().openUrl(url);
                            this.getView().showSuccessNotification(ResManager.loadKDString("导出成功。", "EleVchPoolFormRpt_14", "fi-evp-common"), 5000);
                        } catch (Throwable t) {
                            primaryException = t;
                            throw t;
                        } finally {
                            if (in != null) {
                                if (primaryException != null) {
                                    try {
                                        in.close();
                                    } catch (Throwable closeException) {
                                        primaryException.addSuppressed(closeException);
                                    }
                                } else {
                                    in.close();
                                }
                            }

                        }
                    } catch (IOException e) {
                        // IOException from opening or reading the zip is rethrown as a business
                        // exception carrying the same message.
                        throw new KDBizException(e.getMessage());
                    } finally {
                        // The generated zip is deleted whether saving succeeded or failed.
                        FileUtils.deleteFile(filePath);
                    }
                }
            }

        }
    }
    /**
     * Opens the given form in view mode on a new main tab, loading the record whose primary key is
     * pkValue. The parent form id is copied from the report's own show parameter. A null formName
     * keeps the default caption.
     */
    private void showTabForm(String formId, String formName, Object pkValue) {
        IReportView view = this.getView();
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setPkId(pkValue);
        parameter.setFormId(formId);
        if (null != formName) {
            parameter.setCaption(formName);
        }

        parameter.setParentFormId(view.getFormShowParameter().getParentFormId());
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(parameter);
    }

    @Override
    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
        super.processRowData(gridPK, rowData, queryParam);
    }
}
