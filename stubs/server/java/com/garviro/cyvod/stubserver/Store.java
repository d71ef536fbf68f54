/*
 * Stand-in for the app's web service (stubs/server): the in-memory store. It is seeded at start
 * from stubs/server/data/seed.json (tables = the file's arrays of objects) and lives as long as
 * the server; writes change it and later reads show them. Records are org.json objects; the
 * sets inside a record (likes, members, followers...) are arrays of user ids.
 */
package com.garviro.cyvod.stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    static final String TRUE = json("True");
    static final String FALSE = json("False");
    static final String EMPTY = "[]";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** URL path (relative to the site root) of each seed file -> file name in data/files. */
    final Map<String, String> files = new HashMap<>();
    /** Industry categories, "A农林牧渔业" .. "T国际组织". */
    final List<String> menlei = new ArrayList<>();

    Store(Path seedFile) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = seed.get(key);
            if (value instanceof JSONArray && !key.equals("menlei")) {
                List<JSONObject> rows = new ArrayList<>();
                JSONArray a = (JSONArray) value;
                for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
                tables.put(key, rows);
            }
        }
        JSONObject f = seed.getJSONObject("files");
        for (Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            files.put(k, f.getString(k));
        }
        JSONArray m = seed.getJSONArray("menlei");
        for (int i = 0; i < m.length(); i++) menlei.add(m.getString(i));
    }

    List<JSONObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : t(table)) if (p.test(o)) out.add(o);
        return out;
    }

    JSONObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JSONObject o : t(table)) if (value.equals(o.optString(key))) return o;
        return null;
    }

    /** Next numeric id of a table: one more than the largest. */
    String nextId(String table, String key) {
        long max = 0;
        for (JSONObject o : t(table)) {
            try {
                max = Math.max(max, Long.parseLong(o.optString(key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    JSONObject add(String table, JSONObject row) {
        t(table).add(row);
        return row;
    }

    JSONObject user(String id) {
        return find("users", "UserId", id);
    }

    /** A user by UserName or Email (the app sends either as "account" or "email"). */
    JSONObject account(String account) {
        if (account == null) return null;
        for (JSONObject u : t("users")) {
            if (account.equals(u.optString("UserName")) || account.equalsIgnoreCase(u.optString("Email"))) return u;
        }
        return null;
    }

    String userName(String id) {
        JSONObject u = user(id);
        return u == null ? "" : u.optString("UserName");
    }

    String imageName(String id) {
        JSONObject u = user(id);
        return u == null ? "" : u.optString("imageName");
    }

    // ---- record helpers ----

    /** A request value, or null when it is missing, empty or the text "null" (a logged-out user). */
    static String opt(JSONObject info, String key) {
        String v = info.optString(key, "").trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    static JSONObject row(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject copy(JSONObject o, String... keys) {
        JSONObject c = new JSONObject();
        for (String k : keys) put(c, k, o.opt(k) == null ? "" : o.opt(k));
        return c;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONArray set(JSONObject rec, String field) {
        JSONArray a = rec.optJSONArray(field);
        if (a == null) {
            a = new JSONArray();
            put(rec, field, a);
        }
        return a;
    }

    static boolean has(JSONObject rec, String field, String id) {
        JSONArray a = set(rec, field);
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(id)) return true;
        return false;
    }

    static int count(JSONObject rec, String field) {
        return set(rec, field).length();
    }

    static void add(JSONObject rec, String field, String id) {
        if (!has(rec, field, id)) set(rec, field).put(id);
    }

    static void remove(JSONObject rec, String field, String id) {
        JSONArray a = set(rec, field);
        for (int i = a.length() - 1; i >= 0; i--) if (a.optString(i).equals(id)) a.remove(i);
    }

    /** Adds the id to the set, or removes it when present; true when it is now in the set. */
    static boolean toggle(JSONObject rec, String field, String id) {
        if (has(rec, field, id)) {
            remove(rec, field, id);
            return false;
        }
        add(rec, field, id);
        return true;
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static boolean contains(String text, String part) {
        return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
        Collections.reverse(rows); // rows of the same second: the later one first (the sort is stable)
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString(timeKey)).reversed());
        return rows;
    }

    /** d as a JSON array text. */
    static String arr(List<JSONObject> rows) {
        return json(new JSONArray(rows));
    }

    /** JSON text as ASP.NET writes it: '/' is not escaped (org.json's toString writes "\/"). */
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                b.append(b.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(o.opt(k)));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) b.append(i == 0 ? "[" : ",").append(json(a.opt(i)));
            return a.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (v == null || v == JSONObject.NULL) return "null";
        if (!(v instanceof String)) return String.valueOf(v);
        b.append('"');
        for (char c : ((String) v).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** One page of rows: PageNo counts from 0; no PageSize means all. */
    static List<JSONObject> page(List<JSONObject> rows, JSONObject info) {
        int size = number(info, "PageSize", -1);
        if (size < 0) return rows;
        int from = Math.max(0, number(info, "PageNo", 0)) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int number(JSONObject info, String key, int fallback) {
        try {
            return Integer.parseInt(info.optString(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
