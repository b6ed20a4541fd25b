/*
 * Downloads the archives recorded on evp_exporttask records and hands them to the browser. The
 * exportall item gathers the selected rows' keys and keeps only tasks whose status is "1". It
 * downloads each zipurl, stores each file in the temp-file cache under its attachment name, and
 * compresses them into one archive named by the current time, which it then opens. Clicking a
 * zipurl hyperlink in the list downloads that single archive the same way and opens it directly.
 */
package kd.fi.evp.formplugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.FileUtils;

public class ExportZipListPlugin extends AbstractListPlugin {
    private static final Log logger = LogFactory.getLog(ExportZipListPlugin.class);

    private static final String EXPORTALL = "exportall";
    private static final String ENTITY = "evp_exporttask";

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(EXPORTALL);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        switch (key) {
            case EXPORTALL:
                export();
                break;

            default:
                break;
        }
    }

    private void export() {
        ListSelectedRowCollection listSelectedRows = ((ListView) getView()).getSelectedRows();

        // With no rows selected the export does nothing.
        if (listSelectedRows.size() <= 0) {
            return;
        }
        List<Object> taskIds = new ArrayList<>(16);
        for (ListSelectedRow listSelectedRow : listSelectedRows) {
            taskIds.add(listSelectedRow.getPrimaryKeyValue());
        }
        List<DynamicObject> tasks = findurls(ENTITY, taskIds);

        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        List<String> zipurls = tasks.stream().map(o -> o.getString("zipurl")).collect(Collectors.toList());
        // The attachment names for all URLs are looked up in one call, keyed by zipurl, before any
        // download starts.
        Map<String, String> attachname = FileUtils.getattachName(ENTITY, zipurls);

        List<String> urls = new ArrayList<>(16);
        String endurl = "";
        try {
            for (String zipurl : zipurls) {
                byte[] bytes = FileUtils.downLoadHttpsFile(zipurl);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                // Each downloaded file is cached with a time-out argument of 60, while the
                // combined archive the user opens gets 7200.
                urls.add(cache.saveAsUrl(attachname.get(zipurl), inputStream, 60));
            }

            endurl = cache.compress(DateFomatUtils.getDateString(new Date(), "yyyyMMddHHmmssSSS") + ".zip",
                    urls.toArray(new String[0]), 7200);
        } catch (Exception e) {
            logger.error(e);
            getView().showErrorNotification(ResManager.loadKDString("引出失败。", "ExportZipListPlugin_1", "fi-evp-common", new Object[0]));
            return;
        }

        getView().openUrl(endurl);
    }

    /**
     * Queries the rows by id and then drops, in memory, every row whose status is not "1". The org
     * number is read under the alias orgnumber but is not used here.
     */
    private List<DynamicObject> findurls(String entity, List<Object> ids) {
        List<DynamicObject> returnlist = new ArrayList<>(16);

        QFilter qFilter = new QFilter("id", "in", ids);
        DynamicObjectCollection dyns = QueryServiceHelper.query(entity, "id,zipurl,org.number orgnumber,status",
                new QFilter[]{qFilter});
        for (DynamicObject dynamicObject : dyns) {
            if ("1".equals(dynamicObject.getString("status"))) {
                returnlist.add(dynamicObject);
            }
        }
        return returnlist;
    }

    /**
     * Loads the full record of the clicked row before checking which field was clicked. Only the
     * zipurl field leads to a download.
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String hyperLinkName = args.getHyperLinkClickEvent().getFieldName();

        ListSelectedRow currentRow = ((ListView) getView()).getCurrentSelectedRowInfo();
        Object pkObject = currentRow.getPrimaryKeyValue();
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pkObject, ENTITY);

        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        switch (hyperLinkName) {
            case "zipurl":
                String zipurl = dynamicObject.getString("zipurl");
                byte[] bytes = null;
                try {
                    bytes = FileUtils.downLoadHttpsFile(zipurl);
                } catch (IOException e) {
                    logger.error(e);
                    getView().showErrorNotification(ResManager.loadKDString("引出失败。", "ExportZipListPlugin_1", "fi-evp-common", new Object[0]));
                    return;
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                Map<String, String> attachname = FileUtils.getattachName(ENTITY, Collections.singletonList(zipurl));
                String url = cache.saveAsUrl(attachname.get(zipurl), inputStream, 60);
                getView().openUrl(url);
                break;

            default:
                break;
        }

        // The event is cancelled for every hyperlink, not only zipurl, so the list's default
        // hyperlink action never runs.
        args.setCancel(true);
    }

}
