// Stand-in for the host platform: the console that plays the host's client; reads commands from stdin and prints one line per event.
package kd.bos.stub;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Options: --data FILE.sql (repeatable), --files DIR, --user ID, --org ID. Commands (one a line, `#`
 * starts a comment): open, set, click, item, op, select, row, link, f7, confirm, progress, wait,
 * query, show, views, view, close, upload, import, task, download, sql.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        List<Path> data = new ArrayList<>();
        Long user = null;
        Long org = null;
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (args[i]) {
                case "--data":
                    data.add(Paths.get(value));
                    i++;
                    break;
                case "--files":
                    FileStore.setRoot(Paths.get(value));
                    i++;
                    break;
                case "--user":
                    user = Long.parseLong(value);
                    i++;
                    break;
                case "--org":
                    org = Long.parseLong(value);
                    i++;
                    break;
                default:
                    System.err.println("unknown option " + args[i]
                            + "; use --data FILE.sql (repeatable), --files DIR, --user ID, --org ID");
                    System.exit(2);
            }
        }
        Db.conn();
        for (Path file : data) {
            Db.runScript(file);
            Forms.out("data " + file + " loaded");
        }
        if (user != null) {
            RequestContext.get().setCurrUserId(user);
            try {
                DynamicObject row = QueryServiceHelper.queryOne("bos_user", "name", new QFilter("id", "=", user).toArray());
                if (row != null) {
                    RequestContext.get().setUserName(row.getString("name"));
                }
            } catch (RuntimeException e) {
                // no user name to show
            }
        }
        if (org != null) {
            RequestContext.get().setOrgId(org);
        }
        Forms.out("user " + RequestContext.get().getCurrUserId() + ", org " + RequestContext.get().getOrgId()
                + ", files " + FileStore.root());
        run(System.in);
        Background.awaitAll();
    }

    /** Runs the commands of the stream to its end. */
    public static void run(InputStream input) throws java.io.IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line.trim();
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            Forms.out("> " + command);
            execute(command);
        }
    }

    /** Runs one command; its errors are printed. */
    public static void execute(String line) {
        try {
            List<String> words = tokens(line);
            if ("wait".equals(words.get(0))) {
                Background.awaitAll();
                Forms.out("background work done");
                return;
            }
            synchronized (Forms.LOCK) {
                command(words, line);
            }
        } catch (KDException e) {
            Forms.out("error: " + e.getMessage());
        } catch (Throwable e) {
            Throwable cause = e.getCause() != null && e instanceof IllegalStateException ? e.getCause() : e;
            Forms.out("error: " + cause);
            e.printStackTrace();
        }
    }

    private static void command(List<String> words, String line) throws Exception {
        String name = words.get(0);
        String a1 = words.size() > 1 ? words.get(1) : null;
        String a2 = words.size() > 2 ? words.get(2) : null;
        if ("open".equals(name)) {
            open(need(a1, "open FORMID [pk=ID] [status=addnew|edit|view] [NAME=VALUE ...]"), words.subList(2, words.size()));
            return;
        }
        if ("confirm".equals(name)) {
            String answer = need(a1, "confirm Yes|No");
            Forms.answer("yes".equalsIgnoreCase(answer) || "ok".equalsIgnoreCase(answer) ? MessageBoxResult.Yes
                    : "cancel".equalsIgnoreCase(answer) ? MessageBoxResult.Cancel : MessageBoxResult.No);
            return;
        }
        if ("progress".equals(name)) {
            Forms.progress();
            return;
        }
        if ("views".equals(name)) {
            for (View view : Forms.views()) {
                Forms.out((view == Forms.current() ? "* " : "  ") + view + " \"" + view.getMeta().getCaption() + "\"");
            }
            return;
        }
        if ("view".equals(name)) {
            int number = Integer.parseInt(need(a1, "view N"));
            for (View view : Forms.views()) {
                if (view.getNumber() == number) {
                    Forms.setCurrent(view);
                    Forms.out("current view: " + view);
                    return;
                }
            }
            throw new KDBizException("no open view " + number);
        }
        if ("task".equals(name)) {
            task();
            return;
        }
        if ("download".equals(name)) {
            download(need(a1, "download URL FILE"), Paths.get(need(a2, "download URL FILE")));
            return;
        }
        if ("sql".equals(name)) {
            sql(line.substring(3).trim());
            return;
        }
        View view = Forms.current();
        if (view == null) {
            throw new KDBizException("no open view; open a form first");
        }
        switch (name) {
            case "set":
                view.set(need(a1, "set FIELD VALUE [ROW]"), a2, words.size() > 3 ? Integer.parseInt(words.get(3)) : -1);
                break;
            case "click":
                view.click(need(a1, "click KEY"));
                break;
            case "item":
                view.itemClick(need(a1, "item KEY"));
                break;
            case "op":
                view.doOperation(need(a1, "op KEY"));
                break;
            case "select":
                view.select(words.subList(1, words.size()));
                break;
            case "row":
                view.setCurrentRow(need(a1, "row ENTRY INDEX"), Integer.parseInt(need(a2, "row ENTRY INDEX")));
                break;
            case "link":
                view.link(need(a1, "link FIELD [ROW]"), a2);
                break;
            case "f7":
                view.f7(need(a1, "f7 FIELD"));
                break;
            case "query":
                view.query();
                break;
            case "show":
                view.show(a1);
                break;
            case "close":
                view.close();
                break;
            case "upload":
                view.upload(need(a1, "upload KEY FILE"), Paths.get(need(a2, "upload KEY FILE")));
                break;
            case "import":
                importFile(view, Paths.get(need(a1, "import FILE")));
                break;
            default:
                throw new KDBizException("unknown command " + name + " (open, set, click, item, op, select, row, link, f7, "
                        + "confirm, progress, wait, query, show, views, view, close, upload, import, task, download, sql)");
        }
    }

    private static String need(String value, String usage) {
        if (value == null) {
            throw new KDBizException("usage: " + usage);
        }
        return value;
    }

    private static void open(String formId, List<String> args) {
        FormMeta meta = FormMeta.get(formId);
        if (meta == null) {
            throw new KDBizException("no form " + formId);
        }
        String pk = null;
        String status = null;
        Map<String, Object> params = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq <= 0) {
                throw new KDBizException("open: expected NAME=VALUE, got " + arg);
            }
            String key = arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            if ("pk".equals(key)) {
                pk = value;
            } else if ("status".equals(key)) {
                status = value;
            } else {
                params.put(key, param(value));
            }
        }
        FormShowParameter show;
        if (pk != null || status != null) {
            BillShowParameter bill = new BillShowParameter();
            MainEntityType type = meta.getEntity() == null ? null : Meta.entity(meta.getEntity());
            bill.setPkId(pk == null ? null : type != null && "string".equals(type.getPkType()) ? pk : (Object) Long.parseLong(pk));
            bill.setStatus(status == null ? null : OperationStatus.valueOf(status.toUpperCase()));
            show = bill;
        } else if (meta.isList()) {
            ListShowParameter list = new ListShowParameter();
            list.setBillFormId(formId);
            show = list;
        } else {
            show = new FormShowParameter();
        }
        show.setFormId(formId);
        show.setCustomParams(params);
        Forms.open(show, null, false);
    }

    /** A custom parameter: numbers as Long, true/false, a,b as a list, else text. */
    private static Object param(String value) {
        if (value.contains(",")) {
            List<Object> list = new ArrayList<>();
            for (String part : value.split(",")) {
                list.add(param(part.trim()));
            }
            return list;
        }
        if (value.matches("-?\\d{1,18}")) {
            return Long.parseLong(value);
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf(value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void importFile(View view, Path file) throws java.io.IOException {
        JSONArray array = JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            rows.add(new LinkedHashMap<>((Map<String, Object>) array.getJSONObject(i)));
        }
        view.importRows(rows);
    }

    private static void task() {
        Forms.Task task = Forms.task();
        if (task == null) {
            throw new KDBizException("no background task");
        }
        Forms.out("task " + (task.info.getCaption() == null ? task.id : task.info.getCaption()) + ": "
                + task.taskInfo.getStatus());
        if (task.info.getClickClassName() == null) {
            return;
        }
        AbstractTaskClick click = (AbstractTaskClick) Forms.newInstance(task.info.getClickClassName());
        click.bind(task);
        ClickEventArgs e = new ClickEventArgs(click);
        click.click(e);
        if (e.isClearTask()) {
            Forms.clearTask(task);
            Forms.out("task cleared from the task list");
        }
    }

    private static void download(String url, Path target) throws java.io.IOException {
        Path source = FileStore.resolve(url);
        if (!Files.isRegularFile(source)) {
            throw new KDBizException("no file at " + url);
        }
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        Forms.out("downloaded " + source.getFileName() + " to " + target + " (" + Files.size(target) + " bytes)");
        if (target.toString().toLowerCase().endsWith(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(target))) {
                entries(zip, "  ");
            }
        }
    }

    /** Prints the entries of a zip, and those of the zips inside it further indented. */
    private static void entries(ZipInputStream zip, String indent) throws java.io.IOException {
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            Forms.out(indent + entry.getName());
            if (entry.getName().toLowerCase().endsWith(".zip")) {
                entries(new ZipInputStream(zip), indent + "  ");
            }
        }
    }

    private static void sql(String query) throws java.sql.SQLException {
        String lower = query.toLowerCase();
        if (!lower.startsWith("select") && !lower.startsWith("with")) {
            throw new KDBizException("sql: only SELECT");
        }
        try (Statement statement = Db.conn().createStatement(); ResultSet rs = statement.executeQuery(query)) {
            ResultSetMetaData columns = rs.getMetaData();
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= columns.getColumnCount(); i++) {
                names.add(columns.getColumnLabel(i).toLowerCase());
            }
            Forms.out(String.join(" | ", names));
            int count = 0;
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= names.size(); i++) {
                    values.add(Forms.fmt(rs.getObject(i)));
                }
                Forms.out(String.join(" | ", values));
                count++;
            }
            Forms.out("(" + count + " row(s))");
        }
    }

    /** Words of a command; "double quotes" keep spaces, "" is an empty word. */
    static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    tokens.add(word.toString());
                    word = null;
                }
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        if (word != null) {
            tokens.add(word.toString());
        }
        return tokens;
    }
}
