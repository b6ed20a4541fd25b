// Stand-in for the host platform: the runtime's view of a shown form, bill, list, report, portal or card, and the host's order of plug-in events.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.PieChart;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.report.ReportListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** A shown form. Mode: form, bill, list, report, portal or card. Prints one line per event. */
public class View implements IFormView, IReportView {
    protected final FormMeta meta;
    private final int number;
    private final String pageId;
    private FormShowParameter param;
    private View parent;
    private String mode;
    private OperationStatus status;
    private Model model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, List<ItemClickListener>> itemListeners = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private final Set<String> hidden = new HashSet<>();
    private final Set<String> disabled = new HashSet<>();
    private final List<View> cards = new ArrayList<>();
    private volatile boolean closed;
    private Object returnData;
    // list state
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private Object focusPk;
    private DynamicObjectCollection listRows = new DynamicObjectCollection();
    private final ControlFilters controlFilters = new ControlFilters();
    private final List<CommonFilterColumn> filterColumns = new ArrayList<>();
    private final List<ListColumn> listColumns = new ArrayList<>();
    private ListDataProvider provider;

    public View(FormMeta meta) {
        this.meta = meta;
        this.number = Forms.nextNumber();
        this.pageId = java.util.UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- opening

    /** Runtime: sets the view up and runs the opening events in the host's order. */
    public void open(FormShowParameter parameter, View parentView, String viewMode, List<String> pluginClasses) {
        this.param = parameter;
        this.parent = parentView;
        this.mode = viewMode;
        parameter.setPageId(pageId);
        if (parameter.getAppId() == null) {
            parameter.setAppId(meta.getApp());
        }
        Object pk = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        OperationStatus given = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getStatus() : null;
        boolean load = "bill".equals(mode) && !SqlConvert.isEmptyId(pk) && given != OperationStatus.ADDNEW;
        this.status = given != null ? given : load ? OperationStatus.EDIT : OperationStatus.ADDNEW;
        this.model = new Model(this, meta.entityType());
        for (String className : pluginClasses) {
            plugins.add((AbstractFormPlugin) Forms.newInstance(className));
        }
        print("open " + meta.getId() + " \"" + (param.getCaption() != null ? param.getCaption() : meta.getCaption())
                + "\" as " + mode + ("bill".equals(mode) ? " " + status : "") + " (" + param.getOpenStyle().getShowType() + ")" + ", view " + number
                + (parent != null ? " (parent view " + parent.number + ")" : "")
                + (param.getCustomParams().isEmpty() ? "" : ", params " + param.getCustomParams()));
        fire("setView", AbstractFormPlugin.class, p -> p.setView(this));
        fire("initialize", AbstractFormPlugin.class, AbstractFormPlugin::initialize);
        fire("registerListener", AbstractFormPlugin.class, p -> p.registerListener(new EventObject(this)));
        fire("preOpenForm", AbstractFormPlugin.class, p -> p.preOpenForm(new PreOpenFormEventArgs(this)));
        if ("list".equals(mode)) {
            loadList(true);
        } else if (load) {
            model.load(pk);
            fire("afterLoadData", AbstractFormPlugin.class, p -> p.afterLoadData(new EventObject(this)));
        } else {
            model.createNewData();
            model.setSilent(true);
            try {
                meta.getDefaults().forEach(model::setValue);
            } finally {
                model.setSilent(false);
                model.setDataChanged(false);
            }
            fire("createNewData", AbstractFormPlugin.class, p -> p.createNewData(new BizDataEventArgs(this)));
            fire("afterCreateNewData", AbstractFormPlugin.class, p -> p.afterCreateNewData(new EventObject(this)));
        }
        fire("beforeBindData", AbstractFormPlugin.class, p -> p.beforeBindData(new EventObject(this)));
        fire("afterBindData", AbstractFormPlugin.class, p -> p.afterBindData(new EventObject(this)));
        if ("portal".equals(mode)) {
            for (String[] card : meta.getCards()) {
                FormShowParameter cardParam = new FormShowParameter();
                cardParam.setFormId(card[1]);
                cards.add(Forms.open(cardParam, this, true));
            }
        }
    }

    private <T> void fire(String event, Class<T> pluginClass, Consumer<T> call) {
        print(event);
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (pluginClass.isInstance(plugin)) {
                call.accept(pluginClass.cast(plugin));
            }
        }
    }

    /** Prints one line of this view. */
    public void print(String line) {
        Forms.out("[" + meta.getId() + "] " + line);
    }

    // ---------------------------------------------------------------- IFormView

    public String getPageId() {
        return pageId;
    }

    public String getEntityId() {
        return meta.getEntity() != null ? meta.getEntity() : meta.getId();
    }

    public FormShowParameter getFormShowParameter() {
        return param;
    }

    public IDataModel getModel() {
        return model;
    }

    public IFormView getParentView() {
        return parent == null || parent.closed ? null : parent;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = createControl(key);
            if (control == null) {
                return null;
            }
            control.bind(this, key);
            controls.put(key, control);
        }
        return (T) control;
    }

    private Control createControl(String key) {
        FormMeta.Item item = meta.item(key);
        String type = item != null ? item.type : null;
        if (type == null && "billlistap".equals(key) && "list".equals(mode)) {
            type = "billlist";
        } else if (type == null && "reportlistap".equals(key) && "report".equals(mode)) {
            type = "reportlist";
        } else if (type == null && ("toolbarap".equals(key) || "tbmain".equals(key))) {
            type = "toolbar";
        }
        switch (type == null ? "field" : type) {
            case "label":
                return new Label();
            case "toolbar":
                return new Toolbar();
            case "entrygrid":
                return new EntryGrid();
            case "billlist":
                return new BillList();
            case "reportlist":
                return new ReportList();
            case "filtergrid":
                return new FilterGrid();
            case "progressbar":
                return new ProgressBar();
            case "attachmentpanel":
                return new AttachmentPanel();
            case "piechart":
                return new PieChart();
            case "barchart":
                return new BarChart();
            case "field":
                break;
            default:
                return new Control();
        }
        IDataEntityProperty property = model.getProperty(key);
        if (property instanceof MulBasedataProp) {
            return new MulBasedataEdit();
        } else if (property instanceof BasedataProp) {
            return new BasedataEdit();
        } else if (property instanceof ComboProp) {
            return new ComboEdit();
        } else if (property instanceof EntryProp) {
            return new EntryGrid();
        } else if (property instanceof TextProp) {
            return new TextEdit();
        }
        return property != null || item != null ? new Control() : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IClientViewProxy.class) {
            return (T) (IClientViewProxy) this::invokeControlMethod;
        }
        return serviceClass.isInstance(model) ? (T) model : null;
    }

    private void invokeControlMethod(String key, String methodName, Object... args) {
        print("client " + key + "." + methodName);
        if ("trigger".equals(methodName)) {
            for (View card : cards) {
                if (!card.closed) {
                    card.bindAgain();
                }
            }
        }
    }

    /** Runtime: the bind events again (a card refreshed by its portal). */
    public void bindAgain() {
        fire("beforeBindData", AbstractFormPlugin.class, p -> p.beforeBindData(new EventObject(this)));
        fire("afterBindData", AbstractFormPlugin.class, p -> p.afterBindData(new EventObject(this)));
    }

    public void showForm(FormShowParameter parameter) {
        Forms.open(parameter, this, false);
    }

    public void close() {
        if (closed) {
            return;
        }
        fire("beforeClosed", AbstractFormPlugin.class, p -> p.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
        for (View card : cards) {
            card.closed = true;
            Forms.remove(card);
        }
        Forms.remove(this);
        print("closed, view " + number);
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null && parent != null && !parent.closed) {
            parent.fireClosedCallBack(callBack, returnData);
        }
    }

    /** Runtime: a child form closed or a task ended; the named plug-in hears it. */
    public void fireClosedCallBack(CloseCallBack callBack, Object data) {
        print("closedCallBack " + callBack.getActionId() + (data == null ? "" : " with " + Forms.fmt(data)));
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (callBack.getClassName() == null || plugin.getClass().getName().equals(callBack.getClassName())) {
                plugin.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), data));
            }
        }
    }

    public void returnDataToParent(Object data) {
        this.returnData = data;
        print("returnDataToParent " + Forms.fmt(data));
    }

    public void updateView(String key) {
        if (controls.get(key) instanceof EntryGrid) {
            ((EntryGrid) controls.get(key)).selectRows(new int[0]);
        }
        print("updateView " + key);
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (Boolean.TRUE.equals(visible)) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
        print("setVisible " + visible + " " + String.join(",", keys));
    }

    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            if (Boolean.TRUE.equals(enable)) {
                disabled.remove(key);
            } else {
                disabled.add(key);
            }
        }
        print("setEnable " + enable + " " + String.join(",", keys));
    }

    public void openUrl(String url) {
        // Only prints the address, whereas the platform opens it in a browser window.
        print("openUrl " + url);
    }

    public void showMessage(String message) {
        // Prints the text as a console line, whereas the platform shows it in a message box on the
        // client.
        print("message: " + message);
    }

    public void showTipNotification(String message) {
        print("tip: " + message);
    }

    public void showTipNotification(String message, int delay) {
        // The delay is ignored here, whereas the platform keeps the tip on screen for that many
        // milliseconds.
        showTipNotification(message);
    }

    public void showSuccessNotification(String message) {
        print("success: " + message);
    }

    public void showSuccessNotification(String message, int delay) {
        // The delay is dropped here, whereas the platform uses it as the display time of the
        // notice.
        showSuccessNotification(message);
    }

    public void showErrorNotification(String message) {
        print("error: " + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(message, options, ConfirmTypes.Default, listener);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        print("confirm (" + options + "): " + message + "  -> answer with: confirm Yes|No");
        Forms.pushConfirm(this, listener);
    }

    /** Runtime: the console's answer to a confirm of this view. */
    public void answerConfirm(ConfirmCallBackListener listener, MessageBoxResult result) {
        print("confirmCallBack " + listener.getCallBackId() + " " + result);
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (listener.getClassName() == null || plugin.getClass().getName().equals(listener.getClassName())) {
                plugin.confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
            }
        }
    }

    public void showOperationResult(OperationResult result) {
        // Only a one-line summary of the result is printed, whereas the platform shows the result
        // and its errors in a dialog.
        print("operation result: " + describe(result));
    }

    public void sendFormAction(IFormView view) {
        // Nothing is sent and the line is only printed, whereas the platform pushes the other
        // view's pending client actions to the browser.
        print("sendFormAction to " + ((View) view).meta.getId());
    }

    /** Runtime: a plug-in asks to hear the clicks of a toolbar item. */
    public void addItemClickListener(String key, ItemClickListener listener) {
        List<ItemClickListener> list = itemListeners.computeIfAbsent(key, k -> new ArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void firePropertyChanged(PropertyChangedArgs args) {
        print("propertyChanged " + args.getProperty().getName() + " = " + Forms.fmt(args.getChangeSet()[0].getNewValue()));
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.propertyChanged(args);
        }
    }

    // ---------------------------------------------------------------- console actions

    public int getNumber() {
        return number;
    }

    public String getMode() {
        return mode;
    }

    public FormMeta getMeta() {
        return meta;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<View> getCards() {
        return cards;
    }

    /** Refuses a control that is hidden, disabled or inside a hidden or disabled container. */
    private void checkUsable(String key, boolean edit) {
        for (String k = key; k != null; k = meta.item(k) == null ? null : meta.item(k).parent) {
            if (hidden.contains(k)) {
                throw new KDBizException(key + " is not visible");
            }
            if (disabled.contains(k)) {
                throw new KDBizException(key + " is not enabled");
            }
        }
        if (edit && status == OperationStatus.VIEW) {
            throw new KDBizException(key + " is read-only (view status)");
        }
    }

    public void click(String key) {
        checkUsable(key, false);
        Control control = getControl(key);
        if (control == null) {
            throw new KDBizException("no control " + key);
        }
        print("click " + key);
        for (ClickListener listener : new ArrayList<>(control.getClickListeners())) {
            listener.click(new EventObject(control));
        }
        runItemOp(key);
    }

    public void itemClick(String key) {
        checkUsable(key, false);
        FormMeta.Item item = meta.item(key);
        if (item == null && !itemListeners.containsKey(key)) {
            throw new KDBizException("no toolbar item " + key);
        }
        String bar = item != null ? item.parent : null;
        Control barControl = bar != null ? getControl(bar) : null;
        Set<ItemClickListener> listeners = new LinkedHashSet<>(itemListeners.getOrDefault(key, new ArrayList<>()));
        if (bar != null) {
            listeners.addAll(itemListeners.getOrDefault(bar, new ArrayList<>()));
        }
        if (barControl instanceof Toolbar) {
            listeners.addAll(((Toolbar) barControl).getItemClickListeners());
        }
        for (AbstractFormPlugin plugin : plugins) {
            if ("list".equals(mode) && plugin instanceof AbstractListPlugin
                    || plugin instanceof AbstractBillPlugIn && "tbmain".equals(bar)) {
                listeners.add(plugin);
            }
        }
        print("itemClick " + key);
        ItemClickEvent event = new ItemClickEvent(barControl != null ? barControl : this, key);
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (listeners.remove(plugin)) {
                plugin.itemClick(event);
            }
        }
        for (ItemClickListener listener : listeners) {
            listener.itemClick(event);
        }
        runItemOp(key);
    }

    private void runItemOp(String key) {
        FormMeta.Item item = meta.item(key);
        if (item != null && item.op != null && !closed) {
            doOperation(item.op);
        }
    }

    /** A form operation: beforeDoOperation, the operation, afterDoOperation with its result. */
    public void doOperation(String key) {
        com.alibaba.fastjson.JSONObject setting = meta.operation(key);
        String type = setting != null && setting.getString("type") != null ? setting.getString("type") : key;
        for (FormMeta.Item item : meta.getItems()) {
            if (key.equals(item.op) && (hidden.contains(item.key) || disabled.contains(item.key))) {
                throw new KDBizException("operation " + key + " is not available (" + item.key + " is "
                        + (hidden.contains(item.key) ? "hidden" : "disabled") + ")");
            }
        }
        AbstractOperate operate = "save".equals(type) ? new Save(key)
                : "deleteentry".equals(type) ? new DeleteEntry(key) : new AbstractOperate(key) {
                };
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire("beforeDoOperation " + key, AbstractFormPlugin.class, p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            print("operation " + key + " cancelled");
            return;
        }
        OperationResult result = runOperation(key, type, setting);
        if (result != null) {
            print("operation " + key + ": " + describe(result));
        }
        fire("afterDoOperation " + key, AbstractFormPlugin.class,
                p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, key, result)));
    }

    private OperationResult runOperation(String key, String type, com.alibaba.fastjson.JSONObject setting) {
        String entity = getEntityId();
        MainEntityType entityType = model.getDataEntityType();
        String entryKey = setting != null && setting.getString("entry") != null ? setting.getString("entry") : firstEntry();
        switch (type) {
            case "modify":
                status = OperationStatus.EDIT;
                print("status " + status);
                return null;
            case "deleteentry": {
                DynamicObjectCollection rows = model.getEntryEntity(entryKey);
                EntryGrid grid = getControl(entryKey);
                int[] selected = grid == null || grid.getSelectRows().length == 0
                        ? (rows.isEmpty() ? new int[0] : new int[] {model.getEntryCurrentRowIndex(entryKey)})
                        : grid.getSelectRows();
                for (int i = selected.length - 1; i >= 0; i--) {
                    rows.remove(selected[i]);
                }
                model.updateEntryCache(rows);
                if (grid != null) {
                    grid.selectRows(new int[0]);
                }
                print("entry " + entryKey + ": " + selected.length + " row(s) deleted");
                return null;
            }
            case "newentry": {
                DynamicObjectCollection rows = model.getEntryEntity(entryKey);
                rows.add(new DynamicObject(rows.getDynamicObjectType()));
                model.updateEntryCache(rows);
                model.setEntryCurrentRowIndex(entryKey, rows.size() - 1);
                updateView(entryKey);
                print("entry " + entryKey + ": row " + (rows.size() - 1) + " added");
                return null;
            }
            default:
                break;
        }
        boolean entityOp = "save".equals(type) || "delete".equals(type) || "enable".equals(type)
                || "disable".equals(type) || entityType.getOperations().containsKey(key);
        if (!entityOp || "form".equals(mode) || "report".equals(mode) || "portal".equals(mode) || "card".equals(mode)) {
            return null;
        }
        OperateOption option = OperateOption.create();
        if ("list".equals(mode)) {
            if (selectedRows.isEmpty()) {
                throw new KDBizException("请选择要执行的数据。");
            }
            OperationResult result = OperationServiceHelper.executeOperate(key, entity, selectedRows.getPrimaryKeyValues(), option);
            if ("delete".equals(type)) {
                selectedRows.clear();
                refresh();
            }
            return result;
        }
        if ("save".equals(type) && status == OperationStatus.VIEW) {
            throw new KDBizException("the record is open read-only (view status)");
        }
        DynamicObject data = model.getDataEntity();
        OperationResult result = "delete".equals(type)
                ? OperationServiceHelper.executeOperate(key, entity, new Object[] {data.getPkValue()}, option)
                : OperationServiceHelper.executeOperate(key, entity, new DynamicObject[] {data}, option);
        if (result != null && result.isSuccess() && "save".equals(type)) {
            model.setDataChanged(false);
            status = OperationStatus.EDIT;
        }
        return result;
    }

    private String firstEntry() {
        for (IDataEntityProperty property : model.getDataEntityType().getProperties()) {
            if (property instanceof EntryProp) {
                return property.getName();
            }
        }
        return null;
    }

    /** The console's `set`: a field of the model, a list filter, or a filter grid row. */
    public void set(String key, String text, int row) {
        Control control = getControl(key);
        if (control instanceof FilterGrid) {
            ((FilterGrid) control).getFilterGridState().getFilterCondition().getFilterRow().clear();
            if (text != null && !text.isEmpty()) {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("^\\s*([\\w.]+)\\s*(>=|<=|!=|<>|=|>|<|like |in )\\s*(.*)$").matcher(text);
                if (!m.matches()) {
                    throw new KDBizException("filter row: FIELD OP VALUE, e.g. billno=A001");
                }
                ((FilterGrid) control).getFilterGridState().getFilterCondition().getFilterRow()
                        .add(new kd.bos.entity.filter.SimpleFilterRow(m.group(1), m.group(2).trim(), m.group(3)));
            }
            print("filter grid " + key + ": " + ((FilterGrid) control).getFilterGridState().getFilterCondition().getFilterRow());
            return;
        }
        if ("list".equals(mode)) {
            setListFilter(key, text);
            refresh();
            return;
        }
        IDataEntityProperty property = model.getProperty(key);
        if (property == null || property == model.getDataEntityType().getPrimaryKey()) {
            throw new KDBizException("no field " + key);
        }
        checkUsable(key, true);
        model.setValue(key, Forms.parseValue(property, text), row);
    }

    /** The console's `select` on a list (pks) or an entry (row indexes). */
    public void select(List<String> args) {
        if (!args.isEmpty() && model.getDataEntityType().getProperty(args.get(0)) instanceof EntryProp) {
            String entry = args.get(0);
            int[] rows = args.subList(1, args.size()).stream().mapToInt(Integer::parseInt).toArray();
            int size = model.getEntryEntity(entry).size();
            for (int r : rows) {
                if (r < 0 || r >= size) {
                    throw new KDBizException("entry " + entry + " has no row " + r);
                }
            }
            EntryGrid grid = getControl(entry);
            grid.selectRows(rows);
            if (rows.length > 0) {
                model.setEntryCurrentRowIndex(entry, rows[rows.length - 1]);
            }
            print("selected rows of " + entry + ": " + java.util.Arrays.toString(grid.getSelectRows()));
            return;
        }
        if (!"list".equals(mode)) {
            throw new KDBizException("select: give an entry and row indexes, or open a list");
        }
        selectedRows.clear();
        for (String arg : args) {
            Object pk = rowPk(arg);
            selectedRows.add(new ListSelectedRow(pk));
            focusPk = pk;
        }
        print("selected " + java.util.Arrays.toString(selectedRows.getPrimaryKeyValues()));
    }

    private Object rowPk(String text) {
        for (DynamicObject row : listRows) {
            if (String.valueOf(row.get("id")).equals(text)) {
                return row.get("id");
            }
        }
        throw new KDBizException("the list shows no row with id " + text);
    }

    /** The console's `row`. */
    public void setCurrentRow(String entry, int row) {
        model.setEntryCurrentRowIndex(entry, row);
        print("current row of " + entry + ": " + row);
    }

    /** The console's `link`: a hyperlink in a list row (pk), an entry row or a report row (index). */
    public void link(String field, String rowText) {
        if ("list".equals(mode)) {
            Object pk = rowText != null ? rowPk(rowText) : focusPk != null ? focusPk
                    : !listRows.isEmpty() ? listRows.get(0).get("id") : null;
            if (pk == null) {
                throw new KDBizException("the list is empty");
            }
            focusPk = pk;
            int index = 0;
            for (int i = 0; i < listRows.size(); i++) {
                if (pk.equals(listRows.get(i).get("id"))) {
                    index = i;
                }
            }
            BillList list = getControl("billlistap");
            HyperLinkClickArgs args = new HyperLinkClickArgs(
                    new BillListHyperLinkClickEvent(list, field, index, new ListSelectedRow(pk)));
            fire("billListHyperLinkClick " + field + " (id " + pk + ")", AbstractListPlugin.class,
                    p -> p.billListHyperLinkClick(args));
            if (!args.isCancel()) {
                BillShowParameter show = new BillShowParameter();
                show.setFormId(meta.getId());
                show.setPkId(pk);
                show.setStatus(OperationStatus.EDIT);
                showForm(show);
            }
            return;
        }
        int row = rowText == null ? -1 : Integer.parseInt(rowText);
        List<HyperLinkClickListener> listeners;
        Control source;
        EntryProp entry = model.entryOf(field);
        if ("report".equals(mode)) {
            ReportList list = getControl("reportlistap");
            source = list;
            listeners = list.getHyperClickListeners();
            row = Math.max(row, 0);
            if (row >= list.getReportModel().getRowCount()) {
                throw new KDBizException("the report has no row " + row);
            }
        } else if (entry != null) {
            EntryGrid grid = getControl(entry.getName());
            source = grid;
            listeners = grid.getHyperClickListeners();
            if (row >= 0) {
                model.setEntryCurrentRowIndex(entry.getName(), row);
            }
            row = model.getEntryCurrentRowIndex(entry.getName());
        } else {
            throw new KDBizException("no hyperlink " + field);
        }
        print("hyperLinkClick " + field + " row " + row);
        HyperLinkClickEvent event = new HyperLinkClickEvent(source, field, row);
        for (HyperLinkClickListener listener : new ArrayList<>(listeners)) {
            listener.hyperLinkClick(event);
        }
    }

    /** The console's `f7`: the listeners add filters, then the rows they allow are printed. */
    public void f7(String field) {
        IDataEntityProperty property = model.getProperty(field);
        String ref = property instanceof BasedataProp ? ((BasedataProp) property).getBaseEntityId()
                : property instanceof MulBasedataProp ? ((MulBasedataProp) property).getBaseEntityId() : null;
        if (ref == null) {
            throw new KDBizException(field + " is not a basedata field");
        }
        checkUsable(field, true);
        ListShowParameter show = new ListShowParameter();
        show.setFormId(ref);
        show.setBillFormId(ref);
        show.setMultiSelect(property instanceof MulBasedataProp);
        BasedataEdit edit = getControl(field);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, show);
        print("beforeF7Select " + field);
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            print("f7 " + field + " cancelled");
            return;
        }
        List<QFilter> filters = new ArrayList<>(event.getCustomQFilters());
        filters.addAll(show.getListFilterParameter().getQFilters());
        MainEntityType refType = Meta.entity(ref);
        StringBuilder select = new StringBuilder("id");
        for (String name : new String[] {"number", ((BasedataProp) (property instanceof BasedataProp ? property
                : ((MulBasedataProp) property).getDynamicCollectionItemPropertyType().getProperty("fbasedataid")))
                .getDisplayProp()}) {
            if (refType.getProperty(name) != null && select.indexOf("," + name) < 0) {
                select.append(',').append(name);
            }
        }
        DynamicObjectCollection rows = QueryServiceHelper.query(ref, select.toString(), filters.toArray(new QFilter[0]), "id");
        print("f7 " + field + " (" + ref + (show.isMultiSelect() ? ", multi" : "") + "): " + rows.size() + " row(s)");
        for (DynamicObject row : rows) {
            print("  " + Forms.rowText(row));
        }
    }

    /** The console's `upload`: the panel's listeners, then the file is stored as the record's attachment. */
    public void upload(String key, java.nio.file.Path file) throws java.io.IOException {
        Control control = getControl(key);
        if (!(control instanceof AttachmentPanel)) {
            throw new KDBizException(key + " is not an attachment panel");
        }
        AttachmentPanel panel = (AttachmentPanel) control;
        String name = file.getFileName().toString();
        kd.bos.form.control.events.UploadEvent event = new kd.bos.form.control.events.UploadEvent(panel);
        print("beforeUpload " + key + " " + name);
        for (kd.bos.form.control.events.UploadListener listener : new ArrayList<>(panel.getUploadListeners())) {
            listener.beforeUpload(event);
        }
        if (!event.isCancel()) {
            print("upload " + key + " " + name);
            for (kd.bos.form.control.events.UploadListener listener : new ArrayList<>(panel.getUploadListeners())) {
                listener.upload(event);
            }
        }
        if (event.isCancel()) {
            print("upload cancelled");
            return;
        }
        Object pk = model.getDataEntity().getPkValue();
        if (SqlConvert.isEmptyId(pk)) {
            throw new KDBizException("save the record before uploading");
        }
        print("attachment stored: " + Forms.storeAttachment(getEntityId(), pk, key, file));
    }

    /** The console's `import`: JSON rows into this bill's entity, with the import events, then saved. */
    public void importRows(List<Map<String, Object>> rows) {
        if (!"bill".equals(mode)) {
            throw new KDBizException("import needs an open bill");
        }
        fire("initImportData", AbstractFormPlugin.class,
                p -> p.initImportData(new kd.bos.entity.datamodel.events.InitImportDataEventArgs(this, rows)));
        DynamicObject original = model.getDataEntity();
        try {
            int n = 0;
            for (Map<String, Object> source : rows) {
                n++;
                model.setDataEntity(new DynamicObject(model.getDataEntityType()));
                model.setSilent(true);
                try {
                    Forms.fill(model, source);
                    fire("afterImportData", AbstractFormPlugin.class,
                            p -> p.afterImportData(new kd.bos.entity.datamodel.events.ImportDataEventArgs(this)));
                } finally {
                    model.setSilent(false);
                }
                OperationResult result = OperationServiceHelper.executeOperate("save", getEntityId(),
                        new DynamicObject[] {model.getDataEntity()}, OperateOption.create());
                print("import row " + n + ": " + describe(result));
            }
        } finally {
            model.setDataEntity(original);
        }
    }

    // ---------------------------------------------------------------- lists

    private void loadList(boolean first) {
        List<QFilter> custom = new ArrayList<>();
        fire("setFilter", AbstractListPlugin.class, p -> p.setFilter(new SetFilterEvent(this, custom)));
        MainEntityType type = model.getDataEntityType();
        if (first) {
            List<String> names = meta.getFilterColumns();
            if (names == null) {
                names = new ArrayList<>();
                if (type.getProperty("org") instanceof BasedataProp) {
                    names.add("org.name");
                }
            }
            names.forEach(n -> filterColumns.add(new CommonFilterColumn(n)));
            List<FilterColumn> columns = new ArrayList<>(filterColumns);
            fire("filterContainerInit", AbstractListPlugin.class, p -> p.filterContainerInit(
                    new FilterContainerInitArgs(new FilterContainerInitEvent(columns))));
            for (CommonFilterColumn column : filterColumns) {
                if (column.getDefaultValue() != null && !column.getDefaultValue().isEmpty()) {
                    setListFilter(column.getFieldName(), column.getDefaultValue());
                }
            }
            for (String key : meta.getListColumns() != null ? meta.getListColumns() : defaultColumns(type)) {
                listColumns.add(new ListColumn(key));
            }
            fire("beforeCreateListColumns", AbstractListPlugin.class,
                    p -> p.beforeCreateListColumns(new BeforeCreateListColumnsArgs(listColumns)));
            BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
            fire("beforeCreateListDataProvider", AbstractListPlugin.class, p -> p.beforeCreateListDataProvider(args));
            provider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        }
        List<QFilter> filters = new ArrayList<>();
        if (param instanceof ListShowParameter) {
            filters.addAll(((ListShowParameter) param).getListFilterParameter().getQFilters());
        }
        filters.addAll(custom);
        for (Map.Entry<String, List<Object>> entry : controlFilters.getFilters().entrySet()) {
            String field = entry.getKey().endsWith(".id") ? entry.getKey().substring(0, entry.getKey().length() - 3) : entry.getKey();
            filters.add(new QFilter(field, "in", entry.getValue()));
        }
        String select = "id" + listColumns.stream().map(ListColumn::getListFieldKey).filter(k -> !"id".equals(k))
                .map(k -> "," + k).collect(Collectors.joining());
        provider.setQuery(getEntityId(), select, filters.toArray(new QFilter[0]), "id");
        listRows = provider.getData(0, Integer.MAX_VALUE);
        Set<Object> shown = listRows.stream().map(r -> r.get("id")).collect(Collectors.toSet());
        selectedRows.removeIf(r -> !shown.contains(r.getPrimaryKeyValue()));
        focusPk = shown.contains(focusPk) ? focusPk : null;
        print("list data: " + listRows.size() + " row(s)" + (controlFilters.getFilters().isEmpty() ? ""
                : ", filter " + controlFilters.getFilters()));
        for (DynamicObject row : listRows) {
            print("  " + Forms.rowText(row));
        }
    }

    private static List<String> defaultColumns(MainEntityType type) {
        List<String> keys = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof BasedataProp) {
                keys.add(property.getName() + "." + ((BasedataProp) property).getDisplayProp());
            } else if (!(property instanceof EntryProp) && !(property instanceof MulBasedataProp)) {
                keys.add(property.getName());
            }
        }
        return keys;
    }

    private void setListFilter(String field, String text) {
        String head = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
        IDataEntityProperty property = model.getDataEntityType().getProperty(head);
        if (property == null) {
            throw new KDBizException("no filter field " + field);
        }
        List<Object> values = new ArrayList<>();
        for (String part : text == null ? new String[0] : text.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(property instanceof BasedataProp ? Forms.parseId(((BasedataProp) property).getBaseEntityId(), part.trim())
                        : Forms.parseValue(property, part.trim()));
            }
        }
        controlFilters.setFilter(property instanceof BasedataProp ? head + ".id" : head, values);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void refresh() {
        print("refresh");
        loadList(false);
    }

    public void clearSelection() {
        selectedRows.clear();
        print("clearSelection");
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        Object pk = getFocusRowPkId();
        return pk == null ? null : new ListSelectedRow(pk);
    }

    public Object getFocusRowPkId() {
        if (focusPk != null) {
            return focusPk;
        }
        return selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1).getPrimaryKeyValue();
    }

    public String getEntityTypeId() {
        return getEntityId();
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    // ---------------------------------------------------------------- reports

    /** The console's `query`: verifyQuery, the query plug-in's query and columns, processRowData. */
    public void query() {
        if (!"report".equals(mode)) {
            throw new KDBizException("query needs an open report");
        }
        List<FilterGrid> grids = new ArrayList<>();
        for (FormMeta.Item item : meta.getItems()) {
            if ("filtergrid".equals(item.type)) {
                grids.add(getControl(item.key));
            }
        }
        ReportQueryParam queryParam = new ReportQueryParam(new FilterInfo(model, grids));
        boolean[] ok = {true};
        fire("verifyQuery", AbstractReportFormPlugin.class, p -> ok[0] = ok[0] && p.verifyQuery(queryParam));
        if (!ok[0]) {
            print("query refused");
            return;
        }
        AbstractReportListDataPlugin queryPlugin = (AbstractReportListDataPlugin) Forms.newInstance(meta.getQueryPlugin());
        print("query " + queryPlugin.getClass().getSimpleName());
        DataSet dataSet;
        try {
            dataSet = queryPlugin.query(queryParam, null);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new KDBizException("query failed: " + t);
        }
        List<AbstractReportColumn> columns = queryPlugin.getColumns(new ArrayList<>());
        DynamicObjectCollection rows = toRows(dataSet);
        fire("processRowData", AbstractReportFormPlugin.class, p -> p.processRowData("reportlistap", rows, queryParam));
        ReportList list = getControl("reportlistap");
        ((ReportListModel) list.getReportModel()).setData(rows, columns);
        printReport();
    }

    private void printReport() {
        ReportListModel data = (ReportListModel) ((ReportList) getControl("reportlistap")).getReportModel();
        print("report columns: " + data.getColumns());
        print("report rows: " + data.getRowCount());
        for (int i = 0; i < data.getRowCount(); i++) {
            print("  " + i + ": " + Forms.rowText(data.getRowData(i)));
        }
    }

    private static DynamicObjectCollection toRows(DataSet dataSet) {
        String[] names = dataSet.getFieldNames();
        List<Object[]> values = new ArrayList<>();
        for (Row row : dataSet) {
            Object[] v = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                v[i] = row.get(i);
            }
            values.add(v);
        }
        dataSet.close();
        DynamicObjectType type = new DynamicObjectType("report");
        for (int i = 0; i < names.length; i++) {
            Object sample = null;
            for (Object[] v : values) {
                sample = sample != null ? sample : v[i];
            }
            DynamicProperty property = sample instanceof Long ? new LongProp() : sample instanceof Integer ? new IntegerProp()
                    : sample instanceof java.math.BigDecimal ? new DecimalProp() : sample instanceof Boolean ? new BooleanProp()
                    : sample instanceof java.util.Date ? new DateTimeProp() : new TextProp();
            property.setName(names[i]);
            type.addProperty(property);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        for (Object[] v : values) {
            DynamicObject row = new DynamicObject(type);
            for (int i = 0; i < names.length; i++) {
                row.set(names[i], v[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- show

    /** The console's `show`: the model, a field, an entry's rows, list or report rows, chart data. */
    public void show(String key) {
        if (key == null) {
            if ("list".equals(mode)) {
                print("list: " + listRows.size() + " row(s), selected " + java.util.Arrays.toString(selectedRows.getPrimaryKeyValues()));
                listRows.forEach(r -> print("  " + Forms.rowText(r)));
                return;
            }
            if ("report".equals(mode) && ((ReportList) getControl("reportlistap")).getReportModel().getRowCount() > 0) {
                printReport();
            }
            for (IDataEntityProperty property : model.getDataEntityType().getProperties()) {
                Object value = model.getDataEntity().get(property.getName());
                print("  " + property.getName() + " = " + (property instanceof EntryProp
                        ? ((DynamicObjectCollection) value).size() + " row(s)" : Forms.fmt(value)));
            }
            for (View card : cards) {
                card.meta.getItems().stream().filter(i -> card.getControl(i.key) instanceof kd.bos.form.chart.Chart).forEach(i -> card.show(i.key));
            }
            return;
        }
        Control control = getControl(key);
        if (control instanceof kd.bos.form.chart.Chart) {
            print("chart " + key + ": " + ((kd.bos.form.chart.Chart) control).getShown());
        } else if (control instanceof Label) {
            print("label " + key + ": " + ((Label) control).getText());
        } else if (model.getDataEntityType().getProperty(key) instanceof EntryProp) {
            DynamicObjectCollection rows = model.getEntryEntity(key);
            int current = model.getEntryCurrentRowIndex(key);
            int[] selected = ((EntryGrid) control).getSelectRows();
            print("entry " + key + ": " + rows.size() + " row(s), current " + (rows.isEmpty() ? "-" : current)
                    + ", selected " + java.util.Arrays.toString(selected));
            for (int i = 0; i < rows.size(); i++) {
                print("  " + i + ": " + Forms.rowText(rows.get(i)));
            }
        } else if (control instanceof FilterGrid) {
            print("filter grid " + key + " (" + ((FilterGrid) control).getEntityNumber() + "): "
                    + ((FilterGrid) control).getFilterGridState().getFilterCondition().getFilterRow());
        } else if (model.getProperty(key) != null) {
            print(key + " = " + Forms.fmt(model.getValue(key)));
        } else {
            throw new KDBizException("nothing to show for " + key);
        }
    }

    static String describe(OperationResult result) {
        if (result == null) {
            return "no result";
        }
        StringBuilder sb = new StringBuilder(result.isSuccess() ? "success" : "failed");
        sb.append(", ids ").append(result.getSuccessPkIds());
        for (OperateErrorInfo error : result.getAllErrorInfo()) {
            sb.append("; ").append(error.getMessage());
        }
        return sb.toString();
    }

    /** The per-page cache. */
    private static final class PageCache implements IPageCache {
        private final Map<String, String> map = new ConcurrentHashMap<>();

        public String get(String key) {
            return map.get(key);
        }

        public void put(String key, String value) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }
    }

    @Override
    public String toString() {
        return number + " " + meta.getId() + " (" + mode + ")";
    }
}
