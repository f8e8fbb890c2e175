/*
 * The stand-in server's records (see StubServer): tables of JSON records, loaded from the data file
 * and kept in memory, so what one call writes the next one reads back. Two conventions hold for
 * every table: a record with an "accounts" array is seen only by those accounts, and a field
 * "x@user" ({account: value}) gives each account its own value of x (finishState, isRead, status …).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Store(Path file) throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonElement s = d.remove("settings");
        settings = s == null ? new JsonObject() : s.getAsJsonObject();
        d.entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(r -> t(e.getKey()).add(r.getAsJsonObject())));
    }

    /** The table of that name (empty when the data file has none). */
    public List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of the table whose field has that value, or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject r : t(table)) {
            if (s(r, field).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    /** Adds a record, giving it the next free number under idField when it has none. */
    public JsonObject add(String table, String idField, JsonObject r) {
        if (idField != null && !r.has(idField)) {
            long max = 0;
            for (JsonObject o : t(table)) {
                max = Math.max(max, n(o, idField));
            }
            r.addProperty(idField, max + 1);
        }
        t(table).add(r);
        return r;
    }

    /** Stores a file's bytes in the files table and returns its id. */
    public String addFile(String name, String type, byte[] bytes) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("type", type);
        f.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        return s(add("files", "id", f), "id");
    }

    public byte[] fileBytes(JsonObject f) {
        return Base64.getMimeDecoder().decode(s(f, "base64"));
    }

    /** The table's records that the account may see, each as that account sees it. */
    public List<JsonObject> view(String table, String account) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : t(table)) {
            if (visible(r, account)) {
                l.add(forUser(r, account));
            }
        }
        return l;
    }

    public static boolean visible(JsonObject r, String account) {
        JsonArray a = r.getAsJsonArray("accounts");
        if (a == null) {
            return true;
        }
        for (JsonElement e : a) {
            if (e.getAsString().equalsIgnoreCase(account)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the record with each "x@user" field resolved to the account's own value of x. */
    public static JsonObject forUser(JsonObject r, String account) {
        JsonObject c = r.deepCopy();
        c.remove("accounts");
        for (String k : r.keySet()) {
            if (k.endsWith("@user")) {
                JsonElement v = c.remove(k).getAsJsonObject().get(account);
                if (v != null) {
                    c.add(k.substring(0, k.length() - 5), v);
                }
            }
        }
        return c;
    }

    /** Sets the account's own value of the record's field x (kept under "x@user"). */
    public static void setFor(JsonObject r, String field, String account, JsonElement v) {
        if (!r.has(field + "@user")) {
            r.add(field + "@user", new JsonObject());
        }
        r.getAsJsonObject(field + "@user").add(account, v);
    }

    /** A field as text ("" when absent or null). */
    public static String s(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (0 when absent or not a number). */
    public static long n(JsonObject r, String field) {
        try {
            return (long) Double.parseDouble(s(r, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
