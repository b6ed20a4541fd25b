// Stand-in for the host platform: loads entity metadata from entity/<number>.json on the classpath.
package kd.bos.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;

public final class Meta {
    private static final Map<String, Optional<MainEntityType>> CACHE = new ConcurrentHashMap<>();

    private Meta() {
    }

    /** The entity of that number, or null when no entity/<number>.json exists. */
    public static MainEntityType entity(String number) {
        if (number == null || number.trim().isEmpty()) {
            return null;
        }
        return CACHE.computeIfAbsent(number.trim(), Meta::load).orElse(null);
    }

    /** Numbers of every entity on the classpath. */
    public static List<String> entityNumbers() {
        return new ArrayList<>(resources("entity", ".json").keySet());
    }

    /** The files of a classpath folder (in directories and jars) with the suffix, by name without it. */
    public static TreeMap<String, URL> resources(String folder, String suffix) {
        TreeMap<String, URL> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = Meta.class.getClassLoader().getResources(folder);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                    for (File file : files == null ? new File[0] : files) {
                        if (file.getName().endsWith(suffix)) {
                            found.put(file.getName().substring(0, file.getName().length() - suffix.length()), file.toURI().toURL());
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            int start = folder.length() + 1;
                            if (name.startsWith(folder + "/") && name.endsWith(suffix) && name.indexOf('/', start) < 0) {
                                found.put(name.substring(start, name.length() - suffix.length()),
                                        new URL("jar:" + connection.getJarFileURL() + "!/" + name));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static Optional<MainEntityType> load(String number) {
        try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("entity/" + number + ".json")) {
            if (in == null) {
                return Optional.empty();
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Optional.of(build(JSON.parseObject(text, Feature.OrderedField)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read entity " + number, e);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Bad metadata of entity " + number + ": " + e.getMessage(), e);
        }
    }

    public static MainEntityType build(JSONObject json) {
        String number = json.getString("number");
        String billNo = json.getString("billNo");
        MainEntityType type;
        if (billNo != null) {
            BillEntityType bill = new BillEntityType(number);
            bill.setBillNo(billNo);
            type = bill;
        } else {
            type = new MainEntityType(number);
        }
        type.setAlias(json.getString("alias") != null ? json.getString("alias") : "t_" + number);
        type.setDisplayName(new LocaleString(json.getString("name") != null ? json.getString("name") : number));
        String pkType = "string".equalsIgnoreCase(json.getString("pkType")) ? "string" : "long";
        type.setPkType(pkType);
        type.addProperty(simple("string".equals(pkType) ? new TextProp() : new LongProp(), "id", "fid", null));
        type.setPrimaryKeyName("id");
        addProperties(type, json.getJSONArray("properties"));
        JSONObject operations = json.getJSONObject("operations");
        if (operations != null) {
            for (String key : operations.keySet()) {
                List<String> plugins = new ArrayList<>();
                JSONObject op = operations.getJSONObject(key);
                JSONArray names = op == null ? null : op.getJSONArray("plugins");
                if (names != null) {
                    for (int i = 0; i < names.size(); i++) {
                        plugins.add(names.getString(i));
                    }
                }
                type.getOperations().put(key, plugins);
            }
        }
        return type;
    }

    private static void addProperties(DynamicObjectType owner, JSONArray properties) {
        if (properties == null) {
            return;
        }
        for (int i = 0; i < properties.size(); i++) {
            JSONObject json = properties.getJSONObject(i);
            String name = json.getString("name");
            String kind = json.getString("type") == null ? "text" : json.getString("type").toLowerCase();
            String column = json.getString("column");
            String caption = json.getString("caption");
            DynamicProperty property;
            switch (kind) {
                case "text": {
                    TextProp text = new TextProp();
                    if (json.getInteger("length") != null) {
                        text.setMaxLength(json.getInteger("length"));
                    }
                    property = text;
                    break;
                }
                case "integer":
                    property = new IntegerProp();
                    break;
                case "long":
                    property = new LongProp();
                    break;
                case "decimal":
                    property = new DecimalProp();
                    break;
                case "amount":
                    property = new AmountProp();
                    break;
                case "boolean":
                    property = new BooleanProp();
                    break;
                case "date":
                    property = new DateProp();
                    break;
                case "datetime":
                    property = new DateTimeProp();
                    break;
                case "combo": {
                    ComboProp combo = new ComboProp();
                    JSONArray items = json.getJSONArray("items");
                    List<ValueMapItem> list = new ArrayList<>();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            JSONObject item = items.getJSONObject(j);
                            list.add(new ValueMapItem(item.getString("imageKey"), item.getString("value"),
                                    new LocaleString(item.getString("caption"))));
                        }
                    }
                    combo.setComboItems(list);
                    property = combo;
                    break;
                }
                case "basedata": {
                    BasedataProp ref = new BasedataProp();
                    ref.setBaseEntityId(json.getString("ref"));
                    if (json.getString("display") != null) {
                        ref.setDisplayProp(json.getString("display"));
                    }
                    property = ref;
                    if (column == null) {
                        column = "f" + name + "id";
                    }
                    break;
                }
                case "mulbasedata": {
                    MulBasedataProp multi = new MulBasedataProp();
                    multi.setBaseEntityId(json.getString("ref"));
                    DynamicObjectType rows = new DynamicObjectType(name);
                    rows.setAlias(json.getString("table") != null ? json.getString("table") : owner.getAlias() + "_" + name);
                    rows.addProperty(simple(new LongProp(), "id", "fpkid", null));
                    rows.setPrimaryKeyName("id");
                    BasedataProp item = new BasedataProp();
                    item.setBaseEntityId(json.getString("ref"));
                    if (json.getString("display") != null) {
                        item.setDisplayProp(json.getString("display"));
                    }
                    rows.addProperty(simple(item, "fbasedataid", "fbasedataid", null));
                    multi.setItemType(rows);
                    property = multi;
                    column = rows.getAlias();
                    break;
                }
                case "entry": {
                    EntryProp entry = new EntryProp();
                    EntityType rows = new EntityType(name);
                    rows.setAlias(json.getString("alias") != null ? json.getString("alias") : owner.getAlias() + "_" + name);
                    rows.setDisplayName(new LocaleString(caption));
                    rows.addProperty(simple(new LongProp(), "id", "fentryid", null));
                    rows.addProperty(simple(new IntegerProp(), "seq", "fseq", null));
                    rows.setPrimaryKeyName("id");
                    addProperties(rows, json.getJSONArray("properties"));
                    entry.setItemType(rows);
                    property = entry;
                    column = rows.getAlias();
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown property type " + kind + " of " + name);
            }
            owner.addProperty(simple(property, name, column == null ? "f" + name : column, caption));
        }
    }

    private static DynamicProperty simple(DynamicProperty property, String name, String column, String caption) {
        property.setName(name);
        property.setAlias(column);
        property.setDisplayName(new LocaleString(caption));
        return property;
    }
}
