/*
 * List logic behind the linkbill button: for the selected electronic vouchers it gathers their
 * related bills and opens the evp_linkbill form modally with the rows as JSON. Vouchers are
 * matched to bills through their billid value, which EvpDapUtil.getRationBill maps per bill type;
 * a matched voucher yields one row per bill, an unmatched one a single row with blank bill type
 * and bill id. LinkBillListPlugin.afterBindData reads the same params custom parameter back.
 */
package kd.fi.evp.formplugin.bill;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.evp.common.entity.VoucherBilllinkVo;
import kd.fi.evp.common.util.EVoucherModel;
import kd.fi.evp.common.util.EvpDapUtil;

/**
 * 电子凭证列表插件
 *
 * 
 */
public class EvpVoucherListPlugin extends AbstractListPlugin {

	private static final String LINKBILL = "linkbill";
	private static final String EVP_LINKBILL = "evp_linkbill";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// Registration is what routes the linkbill toolbar key into itemClick.
		this.addItemClickListeners(LINKBILL);
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String key = evt.getItemKey();
		if (LINKBILL.equals(key)) {
			ListSelectedRowCollection listSelectedRows = ((ListView) this.getView()).getSelectedRows();
			if (listSelectedRows.size() == 0) {
				return;
			}
			Object[] voucherpks = listSelectedRows.getPrimaryKeyValues();
			// Only the selected primary keys are loaded; org.name is aliased to org so each row
			// carries the organization name rather than its id.
			DynamicObjectCollection dyns = QueryServiceHelper.query("evp_voucher", "id, billid, org.name org, voucherno",
					new QFilter("id", "in", voucherpks).toArray());

			List<VoucherBilllinkVo> params = new ArrayList<>(16);

			// The set holds the vouchers' billid values, which are what getRationBill and the
			// matching loop below compare against.
			Set<String> voucherids = dyns.stream().map(d -> d.getString("billid")).collect(Collectors.toSet());
			// 拿到所有关联凭证分录的单据
			Map<String, Map<String, String>> rationBill = EvpDapUtil.getRationBill(voucherids);
			Set<String> enableVids = new HashSet<>(16);
			Map<String, String> namemap = EVoucherModel.getNameMap();

			for (DynamicObject voucherDyn : dyns) {
				String voucherid = voucherDyn.getString("billid");
				String voucherno = voucherDyn.getString("voucherno");
				String org = voucherDyn.getString("org");

				// rationBill has the shape bill type → (bill id → voucher id) and is walked in
				// full for each voucher: for billid v1 and {T: {b1: v1, b2: v2}}, only b1 yields a
				// row, its type name taken from namemap.
				for (Map.Entry<String, Map<String, String>> entry : rationBill.entrySet()) {
					String billtype = entry.getKey();
					for (Map.Entry<String, String> tempentry : entry.getValue().entrySet()) {
						String billidString = tempentry.getKey();
						String vid = tempentry.getValue();
						if (vid.equals(voucherid)) {
							VoucherBilllinkVo voucherBilllinkVo = new VoucherBilllinkVo();
							voucherBilllinkVo.setOrg(org);
							voucherBilllinkVo.setVoucherid(voucherid);
							voucherBilllinkVo.setVoucherno(voucherno);
							voucherBilllinkVo.setBilltype(namemap.get(billtype));
							voucherBilllinkVo.setBillidstring(billidString);

							params.add(voucherBilllinkVo);

							enableVids.add(vid);
						}
					}
				}
			}
			// 剔除掉已经有了关联单据的凭证
			dyns.removeIf(dyn -> enableVids.contains(dyn.getString("billid")));
			// 对于未关联单据的凭证，单独添加
			if (dyns.size() > 0) {
				for (DynamicObject dyn : dyns) {
					String voucherid = dyn.getString("billid");
					String voucherno = dyn.getString("voucherno");
					String org = dyn.getString("org");
					VoucherBilllinkVo voucherBilllinkVo = new VoucherBilllinkVo();
					voucherBilllinkVo.setOrg(org);
					voucherBilllinkVo.setVoucherid(voucherid);
					voucherBilllinkVo.setVoucherno(voucherno);
					voucherBilllinkVo.setBilltype("");
					voucherBilllinkVo.setBillidstring("");
					params.add(voucherBilllinkVo);
				}
			}

			// params is empty only when the query returned no vouchers, because each queried
			// voucher adds at least one row above.
			if (params.size() > 0) {
				FormShowParameter parameter = new FormShowParameter();
				parameter.setFormId(EVP_LINKBILL);
				parameter.getOpenStyle().setShowType(ShowType.Modal);
				// The list travels as a JSON string so the opened form can rebuild it with
				// SerializationUtils.fromJsonStringToList.
				parameter.setCustomParam("params", SerializationUtils.toJsonString(params));
				this.getView().showForm(parameter);
			} else {
				this.getView().showTipNotification(ResManager.loadKDString("选择的凭证没有关联的票据。",
						"EvpVoucherListPlugin_1", "fi-evp-common"));
			}

		}

	}

}
