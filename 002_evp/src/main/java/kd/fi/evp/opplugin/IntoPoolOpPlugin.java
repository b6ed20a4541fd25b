/*
 * Puts records into the pool. It first refuses records already in the pool or deleted, then
 * fetches build data for all their bill ids in one call. The voucher entity uses the voucher json,
 * other entities the invoice json of their type. Each record's json is rendered to XBRL and
 * uploaded as an attachment, and the record is then marked in the pool with its date and operator.
 * A record whose data is missing, or whose build or upload throws, gets its own error and stays
 * unchanged while the others go on.
 */
package kd.fi.evp.opplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.evp.common.util.BuildFileUtils;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.EVoucherModel;
import kd.fi.evp.common.util.FileUtils;

/**
 * 入池：按单据类型的字段配置（凭证按凭证及分录）生成XBRL文件，存为附件并标记入池
 */
public class IntoPoolOpPlugin extends AbstractPoolOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<DynamicObject> dyns = accept(e.getDataEntities(), d -> d.getBoolean("isintopool") || d.getBoolean("isdelete"),
                ResManager.loadKDString("单据%s已入池或已删除。", "IntoPoolOpPlugin_0", "fi-evp-common", new Object[0]));
        if (dyns.isEmpty()) {
            return;
        }
        String entity = dyns.get(0).getDataEntityType().getName();
        boolean voucher = EVoucherModel.EVP_VOUCHER.equals(entity);
        // The voucher entity has a fixed ticket type; other entities look theirs up by entity
        // name.
        String ticketType = voucher ? "voucher" : EVoucherModel.TICKETTYPEMAP.get(entity);
        // A set, so records sharing a bill id cost one lookup and share one json.
        Set<Object> billids = new HashSet<>(16);
        for (DynamicObject dyn : dyns) {
            // Bill ids are collected as strings, and the lookup below uses the same string, so the
            // returned maps must be keyed by the string id.
            billids.add(dyn.getString("billid"));
        }
        Map<Object, JSONObject> jsons;
        // A type without a field configuration cannot be built; each of its records then fails below.
        try {
            jsons = voucher ? BuildFileUtils.getVoucherJson(billids) : BuildFileUtils.getInvoiceJson(entity, billids);
        } catch (RuntimeException ex) {
            jsons = Collections.emptyMap();
        }
        for (DynamicObject dyn : dyns) {
            String billid = dyn.getString("billid");
            JSONObject json = jsons.get(billid);
            if (json == null) {
                addError(dyn.getPkValue(), String.format(ResManager.loadKDString("单据%s未取到生成XBRL的数据，请检查电子凭证类型的字段配置。",
                        "IntoPoolOpPlugin_1", "fi-evp-common", new Object[0]), dyn.getString("billno")));
                continue;
            }
            try {
                // Built before anything is set on the record, so a build failure leaves its flags
                // untouched.
                byte[] xbrl = BuildFileUtils.json2Xbrl(json.toJSONString(), ticketType);
                // The voucher json holds no file name parts, so the name is taken from the record.
                JSONObject name = json;
                if (voucher) {
                    name = new JSONObject();
                    // The date as yyyyMMdd, for example 2024-01-10 gives 20240110; a null book
                    // date gives an empty string.
                    name.put("bookdate", DateFomatUtils.getDateString(dyn.getDate("bookdate"), "yyyyMMdd"));
                    name.put("seqno", dyn.getString("voucherno"));
                    name.put("voucherid", billid);
                }
                // The file is stored against this record's id and entity; the name comes from the
                // ticket type and the name parts chosen above.
                String url = FileUtils.uploadFile(xbrl, dyn.getString("id"), entity, EVoucherModel.createXBRLFilename(ticketType, name));
                // The flags are set only after the upload returned, so a record counts as pooled
                // only with a url.
                dyn.set("xbrlurl", url);
                dyn.set("isbuildxbrl", true);
                dyn.set("isintopool", true);
                dyn.set("intopooldate", new Date());
                dyn.set("operator", UserServiceHelper.getCurrentUserId());
            } catch (RuntimeException ex) {
                // The exception's own message becomes the record's error text.
                addError(dyn.getPkValue(), ex.getMessage());
            }
        }
    }
}
