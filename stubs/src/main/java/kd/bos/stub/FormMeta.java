// Stand-in for the host platform: form metadata read from form/<id>.json on the classpath (the runtime's form loader).
package kd.bos.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.entity.MainEntityType;

/**
 * One form: kind (form, bill, list, billlist, report, portal, card), entity or own fields, caption,
 * plug-ins, items (controls), cards and operations. An entity number without a form file is a plain
 * bill of that entity.
 */
public final class FormMeta {
    private static final Map<String, Optional<FormMeta>> CACHE = new ConcurrentHashMap<>();

    /** A control of the form. */
    public static final class Item {
        public final String key;
        public final String type;
        public final String parent;
        public final String caption;
        /** The operation the item runs when clicked (optional). */
        public final String op;

        Item(JSONObject json) {
            key = json.getString("key");
            type = json.getString("type") == null ? "field" : json.getString("type").toLowerCase();
            parent = json.getString("parent");
            caption = json.getString("caption");
            op = json.getString("op");
        }
    }

    private final String id;
    private final String kind;
    private final String entity;
    private final String caption;
    private final String app;
    private final String queryPlugin;
    private final List<String> plugins;
    private final List<String> listPlugins;
    private final List<String> filterColumns;
    private final List<String> listColumns;
    private final List<Item> items = new ArrayList<>();
    private final List<String[]> cards = new ArrayList<>();
    private final JSONObject operations;
    private final JSONArray fields;
    private final Map<String, Object> defaults = new java.util.LinkedHashMap<>();
    private volatile MainEntityType ownType;

    private FormMeta(String id, JSONObject json) {
        this.id = id;
        this.kind = json.getString("kind") == null ? "form" : json.getString("kind").toLowerCase();
        String bound = json.getString("entity");
        this.entity = bound == null && !"form".equals(kind) && ("bill".equals(kind) || kind.contains("list")) ? id : bound;
        this.caption = json.getString("caption") == null ? id : json.getString("caption");
        String defaultApp = id.contains("_") ? id.substring(0, id.indexOf('_')) : id;
        this.app = json.getString("app") == null ? defaultApp : json.getString("app");
        this.queryPlugin = json.getString("queryPlugin");
        this.plugins = strings(json.getJSONArray("plugins"));
        this.listPlugins = strings(json.getJSONArray("listPlugins"));
        this.filterColumns = json.containsKey("filterColumns") ? strings(json.getJSONArray("filterColumns")) : null;
        this.listColumns = json.containsKey("listColumns") ? strings(json.getJSONArray("listColumns")) : null;
        JSONArray itemArray = json.getJSONArray("items");
        for (int i = 0; itemArray != null && i < itemArray.size(); i++) {
            items.add(new Item(itemArray.getJSONObject(i)));
        }
        JSONArray cardArray = json.getJSONArray("cards");
        for (int i = 0; cardArray != null && i < cardArray.size(); i++) {
            JSONObject card = cardArray.getJSONObject(i);
            cards.add(new String[] {card.getString("key"), card.getString("formId")});
        }
        this.operations = json.getJSONObject("operations") == null ? new JSONObject() : json.getJSONObject("operations");
        this.fields = json.getJSONArray("fields") == null ? new JSONArray() : json.getJSONArray("fields");
        for (int i = 0; i < fields.size(); i++) {
            if (fields.getJSONObject(i).containsKey("default")) {
                defaults.put(fields.getJSONObject(i).getString("name"), fields.getJSONObject(i).get("default"));
            }
        }
        if (json.getJSONObject("defaults") != null) {
            defaults.putAll(json.getJSONObject("defaults"));
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** The form of that id: its file, or a plain bill when the id is an entity number; else null. */
    public static FormMeta get(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        return CACHE.computeIfAbsent(id.trim(), FormMeta::load).orElse(null);
    }

    /** The form bound to an entity: the form of that id, else the (bill) form whose entity it is. */
    public static FormMeta ofEntity(String number) {
        if (exists(number)) {
            return get(number);
        }
        FormMeta found = null;
        for (String formId : formIds()) {
            FormMeta meta = get(formId);
            if (meta != null && number.equals(meta.entity) && (found == null || meta.isBill() && !found.isBill())) {
                found = meta;
            }
        }
        return found != null ? found : get(number);
    }

    private static boolean exists(String id) {
        return FormMeta.class.getClassLoader().getResource("form/" + id + ".json") != null;
    }

    private static Optional<FormMeta> load(String id) {
        try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("form/" + id + ".json")) {
            if (in == null) {
                MainEntityType type = Meta.entity(id);
                if (type == null) {
                    return Optional.empty();
                }
                JSONObject plain = new JSONObject();
                plain.put("kind", "bill");
                plain.put("entity", id);
                plain.put("caption", type.getDisplayName().getLocaleValue());
                return Optional.of(new FormMeta(id, plain));
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Optional.of(new FormMeta(id, JSON.parseObject(text, Feature.OrderedField)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read form " + id, e);
        }
    }

    /** Ids of every form file on the classpath. */
    public static List<String> formIds() {
        return new ArrayList<>(Meta.resources("form", ".json").keySet());
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getEntity() {
        return entity;
    }

    public String getCaption() {
        return caption;
    }

    public String getApp() {
        return app;
    }

    public String getQueryPlugin() {
        return queryPlugin;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    /** Plug-ins of the list side: listPlugins of a billlist, plugins of a list. */
    public List<String> getListPlugins() {
        return "list".equals(kind) ? plugins : listPlugins;
    }

    public List<Item> getItems() {
        return Collections.unmodifiableList(items);
    }

    public Item item(String key) {
        for (Item item : items) {
            if (item.key.equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /** Portal cards: {key, formId}. */
    public List<String[]> getCards() {
        return cards;
    }

    /** Common filter columns of a list (null: the default). */
    public List<String> getFilterColumns() {
        return filterColumns;
    }

    /** Columns of a list (null: the default). */
    public List<String> getListColumns() {
        return listColumns;
    }

    /** Values a new record starts with: "default" of a field, or the form's "defaults" map. */
    public Map<String, Object> getDefaults() {
        return defaults;
    }

    /** A form operation's setting ("type", "entry"), or null. */
    public JSONObject operation(String key) {
        return operations.getJSONObject(key);
    }

    public boolean isList() {
        return "list".equals(kind) || "billlist".equals(kind);
    }

    public boolean isBill() {
        return "bill".equals(kind) || "billlist".equals(kind);
    }

    /** The entity behind the form: its bound entity, or one made of its own fields. */
    public MainEntityType entityType() {
        if (entity != null) {
            MainEntityType type = Meta.entity(entity);
            if (type == null) {
                throw new IllegalStateException("form " + id + ": no entity " + entity);
            }
            return type;
        }
        if (ownType == null) {
            JSONObject json = new JSONObject(true);
            json.put("number", id);
            json.put("alias", "t_form_" + id);
            json.put("properties", fields);
            ownType = Meta.build(json);
        }
        return ownType;
    }
}
