/*
 * Dialog logic that lists voucher-to-bill links and opens the source bill of a clicked row.
 * afterBindData takes the JSON string from the params custom parameter, and ShowData replaces the
 * entryentity rows with one row per VoucherBilllinkVo. A hyperlink click turns the row's bill type
 * name back into a type number through evp_elevouchertype, uses that number as entity and form id,
 * finds the bill whose billid equals the row's bill id string and shows it read-only in a modal
 * window. Clicking the billidstring control closes the dialog.
 */
package kd.fi.evp.formplugin.bill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.evp.common.entity.VoucherBilllinkVo;

public class LinkBillListPlugin extends AbstractFormPlugin implements HyperLinkClickListener {

	private static final String ENTITYNAME = "entryentity";

	@Override
	public void initialize() {
		super.initialize();
		// Grid hyperlinks go to hyperLinkClick; billidstring gets both a click and a button-click
		// listener, and click handles its key by closing the view.
		EntryGrid entryGrid = this.getView().getControl(ENTITYNAME);
		entryGrid.addHyperClickListener(this);
		this.addClickListeners("billidstring");
		TextEdit text = this.getControl("billidstring");
		text.addButtonClickListener(this);

	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);

		switch (((Control) evt.getSource()).getKey()) {
		case "billidstring":
			this.getView().close();
			break;
		default:
			break;

		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		FormShowParameter parameter = this.getView().getFormShowParameter();
		String params = (String) parameter.getCustomParam("params");
		this.ShowData(params);
	}

	private void ShowData(String params) {

		// A null or empty parameter leaves the entry rows as they are.
		if (StringUtils.isEmpty(params)) {
			return;
		}
		this.getModel().getDataEntity(true);
		DynamicObjectCollection collection = this.getModel().getEntryEntity(ENTITYNAME);
		// Clearing first keeps a repeated bind from duplicating rows.
		collection.clear();

		List<VoucherBilllinkVo> voucherBilllinkVos = SerializationUtils.fromJsonStringToList(params,
				VoucherBilllinkVo.class);
		voucherBilllinkVos.forEach(v -> {
			DynamicObject row = (DynamicObject) collection.getDynamicObjectType().createInstance();
			row.set("org", v.getOrg());
			row.set("voucherid", v.getVoucherid());
			row.set("voucherno", v.getVoucherno());
			row.set("billtype", v.getBilltype());
			row.set("billidstring", v.getBillidstring());
			collection.add(row);
		});

		// The collection is written back and the grid refreshed so the rebuilt rows appear.
		this.getModel().setValue(ENTITYNAME, collection);
		this.getView().updateView(ENTITYNAME);
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		// The row is taken from the entry's current row index, not from the event.
		int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTITYNAME);
		String billidString = (String) this.getModel().getValue("billidstring", rowIndex);
		// 跳转到源单,需要三个参数：billtype,formid,pkid

		Map<String, String> numbermap = new HashMap<>(16);
		// All voucher types are loaded on each click and keyed by name, because rows hold the
		// display name; two types with the same name leave only the later number.
		DynamicObjectCollection typedyns = QueryServiceHelper.query("evp_elevouchertype", "number, name", null);
		for (DynamicObject dynamicObject : typedyns) {
			numbermap.put(dynamicObject.getString("name"), dynamicObject.getString("number"));
		}

		String billtype = numbermap.get((String) this.getModel().getValue("billtype", rowIndex));
		// 未关联单据的凭证行没有可跳转的源单
		if (StringUtils.isBlank(billtype)) {
			return;
		}
		// The type number serves as the entity to search; when no bill has this billid the click
		// ends without a message.
		DynamicObject dynamicObject = QueryServiceHelper.queryOne(billtype, "id",
				new QFilter("billid", "=", billidString).toArray());
		if (dynamicObject == null) {
			return;
		}

		BaseShowParameter parameter = new BaseShowParameter();
		parameter.setPkId(dynamicObject.getLong("id"));
		parameter.setFormId(billtype);
		parameter.setStatus(OperationStatus.VIEW);
		// The source bill opens in view status only, with evp_voucher as its parent form.
		parameter.setParentFormId("evp_voucher");

		parameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(parameter);

	}

}
