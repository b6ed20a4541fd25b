// Stand-in for the host platform: the runtime's registry of open views, pending dialogs and background tasks, and its printing.
package kd.bos.stub;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.ProgressBar;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class Forms {
    /** Held by every console command and by background callbacks into views. */
    public static final Object LOCK = new Object();
    private static final AtomicInteger NUMBERS = new AtomicInteger();
    private static final List<View> VIEWS = new ArrayList<>();
    private static final Deque<Object[]> CONFIRMS = new ArrayDeque<>();
    private static final List<Task> TASKS = new ArrayList<>();
    private static View current;

    private Forms() {
    }

    /** A job started from a form (JobForm.dispatch), as the host's task list shows it. */
    public static final class Task {
        public final String id;
        public final JobFormInfo info;
        public final View view;
        public final TaskInfo taskInfo = new TaskInfo();
        public volatile String progressPageId;

        Task(String id, JobFormInfo info, View view) {
            this.id = id;
            this.info = info;
            this.view = view;
        }
    }

    public static synchronized void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static int nextNumber() {
        return NUMBERS.incrementAndGet();
    }

    /** Forgets every view, dialog and task (tests). */
    public static void reset() {
        synchronized (LOCK) {
            VIEWS.clear();
            CONFIRMS.clear();
            TASKS.clear();
            current = null;
        }
    }

    public static View current() {
        return current;
    }

    public static List<View> views() {
        return new ArrayList<>(VIEWS);
    }

    public static void setCurrent(View view) {
        current = view;
    }

    /** Opens a form: a list, a bill (by pk or new), a form, report, portal or card; plug-ins run in the host's order. */
    public static View open(FormShowParameter param, View parent, boolean card) {
        String formId = param.getFormId();
        if (param instanceof ListShowParameter && ((ListShowParameter) param).getBillFormId() != null) {
            formId = ((ListShowParameter) param).getBillFormId();
        }
        param.setFormId(formId);
        FormMeta meta = FormMeta.get(formId);
        if (meta == null) {
            throw new KDBizException("no form " + formId);
        }
        boolean byPk = param instanceof BaseShowParameter && (((BaseShowParameter) param).getPkId() != null
                || ((BaseShowParameter) param).getStatus() != null);
        String mode;
        List<String> plugins = new ArrayList<>();
        if (param instanceof ListShowParameter || meta.isList() && !byPk) {
            mode = "list";
            if (meta.isList()) {
                plugins.addAll(meta.getListPlugins());
            }
        } else if (meta.isBill() || meta.isList()) {
            mode = "bill";
            if (meta.isBill()) {
                plugins.addAll(meta.getPlugins());
            }
        } else {
            mode = meta.getKind();
            plugins.addAll(meta.getPlugins());
        }
        if (param instanceof BillShowParameter) {
            plugins.addAll(((BillShowParameter) param).getCustPlugins());
        }
        Object pk = param instanceof BaseShowParameter ? ((BaseShowParameter) param).getPkId() : null;
        if ("bill".equals(mode) && !SqlConvert.isEmptyId(pk)) {
            for (View open : VIEWS) {
                if (open.getMeta() == meta && "bill".equals(open.getMode()) && pk.equals(open.getModel().getDataEntity().getPkValue())) {
                    current = card ? current : open;
                    open.print("already open as view " + open.getNumber());
                    return open;
                }
            }
        }
        View view = "list".equals(mode) ? new ListView(meta) : new View(meta);
        View previous = current;
        VIEWS.add(view);
        if (!card) {
            current = view;
        }
        try {
            view.open(param, parent, mode, plugins);
        } catch (RuntimeException | Error e) {
            VIEWS.remove(view);
            current = previous;
            out("[" + formId + "] not opened");
            throw e;
        }
        return view;
    }

    static void remove(View view) {
        VIEWS.remove(view);
        if (current == view) {
            View parent = (View) view.getParentView();
            current = parent != null && VIEWS.contains(parent) ? parent : VIEWS.isEmpty() ? null : VIEWS.get(VIEWS.size() - 1);
            if (current != null && "card".equals(current.getMode())) {
                current = (View) current.getParentView();
            }
        }
    }

    static void pushConfirm(View view, ConfirmCallBackListener listener) {
        CONFIRMS.push(new Object[] {view, listener});
    }

    /** The console's answer to the latest open dialog. */
    public static void answer(MessageBoxResult result) {
        while (!CONFIRMS.isEmpty()) {
            Object[] pending = CONFIRMS.pop();
            View view = (View) pending[0];
            if (!view.isClosed()) {
                view.answerConfirm((ConfirmCallBackListener) pending[1], result);
                return;
            }
        }
        throw new KDBizException("no dialog is waiting for an answer");
    }

    /** Ticks every started progress bar of the open views. */
    public static void progress() {
        int ticks = 0;
        for (View view : views()) {
            for (FormMeta.Item item : view.getMeta().getItems()) {
                if ("progressbar".equals(item.type)) {
                    Control bar = view.getControl(item.key);
                    if (bar instanceof ProgressBar && ((ProgressBar) bar).isStarted() && !view.isClosed()) {
                        view.print("onProgress " + item.key);
                        ((ProgressBar) bar).tick();
                        ticks++;
                    }
                }
            }
        }
        if (ticks == 0) {
            out("no progress bar is running");
        }
    }

    /** JobForm.dispatch: runs the task in the background, then tells the view through its close callback. */
    public static void dispatch(JobFormInfo info, View view) {
        Task task = new Task(java.util.UUID.randomUUID().toString().replace("-", ""), info, view);
        task.taskInfo.setId(task.id);
        task.taskInfo.setJobId(info.getJobInfo().getId());
        task.taskInfo.setStatus("RUNNING");
        synchronized (TASKS) {
            TASKS.add(task);
        }
        String className = info.getJobInfo().getTaskClassname();
        view.print("task started: " + (info.getCaption() != null ? info.getCaption() : className));
        Map<String, Object> params = info.getJobInfo().getParams() == null ? new HashMap<>() : info.getJobInfo().getParams();
        Background.submit(() -> {
            String status = "COMPLETED";
            try {
                RequestContext.runAs(info.getJobInfo().getRunByUserId(),
                        () -> ((AbstractTask) newInstance(className)).execute(RequestContext.get(), params));
            } catch (RuntimeException | Error e) {
                status = "FAILED";
                out("task failed: " + e);
                e.printStackTrace();
            }
            synchronized (LOCK) {
                task.taskInfo.setStatus(status);
                task.taskInfo.setTaskEnd(true);
                view.print("task ended: " + status);
                for (View progress : views()) {
                    if (progress.getPageId().equals(task.progressPageId)) {
                        progress.getFormShowParameter().setCloseCallBack(null);
                        progress.close();
                    }
                }
                if (info.getCloseCallBack() != null && !view.isClosed()) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("taskinfo", SerializationUtils.toJsonString(task.taskInfo));
                    try {
                        view.fireClosedCallBack(info.getCloseCallBack(), data);
                    } catch (RuntimeException e) {
                        out("error: " + e.getMessage());
                    }
                }
            }
        });
    }

    /** The task the console's `task` clicks: the latest running one, else the latest. */
    public static Task task() {
        synchronized (TASKS) {
            for (int i = TASKS.size() - 1; i >= 0; i--) {
                if (!TASKS.get(i).taskInfo.isTaskEnd()) {
                    return TASKS.get(i);
                }
            }
            return TASKS.isEmpty() ? null : TASKS.get(TASKS.size() - 1);
        }
    }

    public static void clearTask(Task task) {
        synchronized (TASKS) {
            TASKS.remove(task);
        }
    }

    public static Object newInstance(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : Forms.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className + ": " + e, e);
        }
    }

    // ---------------------------------------------------------------- values

    /** A console value for a property: ids for basedata, "1,2" for multi, dates, empty for none. */
    public static Object parseValue(IDataEntityProperty property, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (property instanceof BasedataProp) {
            return parseId(((BasedataProp) property).getBaseEntityId(), text);
        }
        if (property instanceof MulBasedataProp) {
            List<Object> ids = new ArrayList<>();
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(parseId(((MulBasedataProp) property).getBaseEntityId(), part.trim()));
                }
            }
            return ids;
        }
        return text;
    }

    /** An id of that entity: as typed for string keys, else a number (a non-number is looked up as a `number`). */
    public static Object parseId(String entity, String text) {
        MainEntityType type = Meta.entity(entity);
        if (type != null && "string".equals(type.getPkType())) {
            return text;
        }
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        DynamicObject row = type != null && type.getProperty("number") != null
                ? QueryServiceHelper.queryOne(entity, "id", new QFilter("number", "=", text).toArray()) : null;
        if (row == null) {
            throw new KDBizException("no " + entity + " " + text);
        }
        return row.get("id");
    }

    /** Import: a JSON row into the model (entries as arrays of rows, basedata by id or number). */
    @SuppressWarnings("unchecked")
    static void fill(Model model, Map<String, Object> source) {
        MainEntityType type = model.getDataEntityType();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            IDataEntityProperty property = type.getProperty(entry.getKey());
            Object value = entry.getValue();
            if (property == null) {
                out("import: no field " + entry.getKey() + ", skipped");
            } else if (property instanceof EntryProp && value instanceof Collection) {
                DynamicObjectCollection rows = model.getEntryEntity(property.getName());
                for (Object item : (Collection<Object>) value) {
                    DynamicObject row = rows.addNew();
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) item).entrySet()) {
                        IDataEntityProperty p = row.getDataEntityType().getProperty(field.getKey());
                        if (p != null) {
                            row.set(field.getKey(), importValue(p, field.getValue()));
                        }
                    }
                }
            } else {
                model.setValue(entry.getKey(), importValue(property, value));
            }
        }
    }

    private static Object importValue(IDataEntityProperty property, Object value) {
        if (value == null || !(property instanceof BasedataProp || property instanceof MulBasedataProp)) {
            return value;
        }
        String ref = property instanceof BasedataProp ? ((BasedataProp) property).getBaseEntityId()
                : ((MulBasedataProp) property).getBaseEntityId();
        if (value instanceof Collection) {
            List<Object> ids = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                ids.add(item instanceof Number ? item : parseId(ref, String.valueOf(item)));
            }
            return ids;
        }
        return value instanceof Number ? value : parseId(ref, String.valueOf(value));
    }

    /** Stores an uploaded file and records it as an attachment of the record. */
    static String storeAttachment(String entity, Object pk, String panel, Path file) throws java.io.IOException {
        String name = file.getFileName().toString();
        String url;
        try (InputStream in = Files.newInputStream(file)) {
            url = FileServiceFactory.getAttachmentFileService().upload(
                    new FileItem(name, "/attachment/" + entity + "/" + pk + "/" + name, in));
        }
        MainEntityType type = Meta.entity("bos_attachment");
        if (type != null) {
            DynamicObject attachment = new DynamicObject(type);
            Object[][] values = {{"fattachmentname", name}, {"fextname", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name},
                {"fnumber", AttachmentServiceHelper.generateUid()}, {"fcreatemen", RequestContext.get().getCurrUserId()},
                {"fcreatetime", new Date()}, {"fattachmentsize", Files.size(file)}, {"finterid", String.valueOf(pk)},
                {"fbilltype", entity}, {"ffileid", url}, {"fattachmentpanel", panel}};
            for (Object[] value : values) {
                if (type.getProperty((String) value[0]) != null) {
                    attachment.set((String) value[0], value[1]);
                }
            }
            SaveServiceHelper.save(new DynamicObject[] {attachment});
        }
        return url;
    }

    /** A value as the transcript shows it. */
    public static String fmt(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            if (object.getDataEntityType() == null) {
                return object.toString();
            }
            if (object.getDataEntityType().getProperty("fbasedataid") != null) {
                return fmt(object.get("fbasedataid"));
            }
            if (!(object.getDataEntityType() instanceof MainEntityType)) {
                return "{" + rowText(object) + "}";
            }
            String shown = object.getDataEntityType().getProperty("name") != null ? object.getString("name")
                    : object.getDataEntityType().getProperty("number") != null ? object.getString("number") : null;
            return object.getPkValue() + (shown == null ? "" : "(" + shown + ")");
        }
        if (value instanceof Collection) {
            List<String> items = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                items.add(fmt(item));
            }
            return "[" + String.join(", ", items) + "]";
        }
        if (value instanceof Map) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                items.add(entry.getKey() + "=" + fmt(entry.getValue()));
            }
            return "{" + String.join(", ", items) + "}";
        }
        if (value instanceof Object[]) {
            return fmt(java.util.Arrays.asList((Object[]) value));
        }
        if (value instanceof Date) {
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /** A row's values, one `name=value` each. */
    public static String rowText(DynamicObject row) {
        List<String> parts = new ArrayList<>();
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            Object value = row.get(property.getName());
            parts.add(property.getName() + "=" + (value instanceof DynamicObjectCollection && property instanceof EntryProp
                    ? ((DynamicObjectCollection) value).size() + " row(s)" : fmt(value)));
        }
        return String.join(", ", parts);
    }
}
