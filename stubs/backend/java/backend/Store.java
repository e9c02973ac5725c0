package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: its state, the seed file's tables held in memory and
 * changed by the writes, plus the small helpers every area uses (look-ups, paging, answers, passwords).
 * The tests load Android's org.json (checked JSONException, no iteration), so reads go through opt*
 * and writes through {@link #with}.
 */
public class Store {
    /**
     * The server runs in the Robolectric sandbox (class loader) of the test that started it; tests in another sandbox
     * (another @Config) reach its state through this JVM-wide hook: {reset, state as JSON text, set a key}.
     */
    private static final String HOOK = "backend.store";
    private static Object[] own;
    private static JSONObject db;

    /** The serving state (a copy, when asked from another sandbox than the server's). */
    public static synchronized JSONObject db() {
        Object[] h = foreignHook();
        try {
            return h == null ? state() : new JSONObject(((java.util.function.Supplier<?>) h[1]).get().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed data, dropping every write. */
    public static synchronized void reset() {
        Object[] h = foreignHook();
        if (h == null) load();
        else ((Runnable) h[0]).run();
    }

    /**
     * Sets a top-level table of the serving state to a JSON value given as text, so that a test can empty a list,
     * drop a field from a row, or name calls in "failing" (their method, or "upload"), which are then answered with HTTP 500.
     */
    public static synchronized void set(String key, String json) {
        Object[] h = foreignHook();
        if (h == null) put(key, json);
        else ((java.util.function.BiConsumer<String, String>) h[2]).accept(key, json);
    }

    private static synchronized void put(String key, String json) {
        try {
            state().put(key, new org.json.JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether a test has named this call in "failing". */
    static boolean failing(String call) {
        return strings(state().optJSONArray("failing")).contains(call);
    }

    /** Called by the server once it listens: this class loader's state is the one served. */
    static synchronized void serve() {
        own = new Object[]{(Runnable) Store::load, (java.util.function.Supplier<String>) () -> state().toString(),
                (java.util.function.BiConsumer<String, String>) Store::put};
        System.getProperties().put(HOOK, own);
    }

    private static Object[] foreignHook() {
        Object h = System.getProperties().get(HOOK);
        return h instanceof Object[] && h != own ? (Object[]) h : null;
    }

    private static synchronized JSONObject state() {
        if (db == null) load();
        return db;
    }

    private static synchronized void load() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("seed.json", e);
        }
    }

    /** The rows of a table that pass the test, in seed order. */
    static List<JSONObject> rows(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : objects(state().optJSONArray(table))) if (test.test(r)) out.add(r);
        return out;
    }

    static List<JSONObject> rows(String table, String key, String value) {
        return rows(table, r -> r.optString(key).equals(value));
    }

    static JSONObject find(String table, String key, String value) {
        List<JSONObject> r = rows(table, key, value == null ? "" : value.trim());
        return r.isEmpty() ? null : r.get(0);
    }

    static void add(String table, JSONObject row) {
        state().optJSONArray(table).put(row);
    }

    /** Next numeric id: one more than the largest value of key among the rows. */
    static String nextId(Collection<JSONObject> rows, String key) {
        long max = 0;
        for (JSONObject r : rows) max = Math.max(max, Long.parseLong(r.optString(key, "0")));
        return String.valueOf(max + 1);
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    /** Sorted newest first by a date-time key (in place). */
    static List<JSONObject> newest(List<JSONObject> rows, String key) {
        rows.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
        return rows;
    }

    static JSONArray array(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    /** The array under key, created empty when absent. */
    static JSONArray array(JSONObject o, String key) {
        if (o.optJSONArray(key) == null) with(o, key, new JSONArray());
        return o.optJSONArray(key);
    }

    /** Puts the key/value pairs into o and returns it. */
    static JSONObject with(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject o(Object... kv) {
        return with(new JSONObject(), kv);
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** {"total":N,"list":[one page]}: page is 1-based; page or rows 0 (or absent) gives every row. */
    static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int page = num(p.get("page")), rows = num(p.get("rows"));
        boolean paged = page > 0 && rows > 0;
        int from = paged ? Math.min(all.size(), (page - 1) * rows) : 0, to = paged ? Math.min(all.size(), from + rows) : all.size();
        return o("total", all.size(), "list", array(all.subList(from, to)));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JSONObject ok(String msg) {
        return o("status", "success", "msg", msg);
    }

    static JSONObject fail(String msg) {
        return o("status", "fail", "msg", msg);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The digits of a date, so 2026-12-01, 2026/12/01 and 20261201 compare alike. */
    static String day(String date) {
        String d = date == null ? "" : date.replaceAll("[^0-9]", "");
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    static String score(double v) {
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    /** The sign-in of a user table: the user's id, type and name, or the failure with its message. */
    static JSONObject login(String table, Map<String, String> p, String type) {
        JSONObject u = empty(p.get("username")) ? null : find(table, "username", p.get("username"));
        if (u == null || !u.optString("password").equals(p.get("password"))) return fail("用户名或密码错误");
        return with(ok("登录成功"), "managerId", u.optString("managerId"), "type", type == null ? u.optString("type") : type,
                "name", u.optString("name"));
    }

    /** update.password of a user table; the answer's key is status, or state for the management area. */
    static JSONObject updatePassword(String table, Map<String, String> p, String confirmKey, String key) {
        JSONObject u = find(table, "managerId", p.get("managerId"));
        String msg = u == null ? "用户不存在" : !u.optString("password").equals(p.get("oldPassword")) ? "原密码错误"
                : empty(p.get("newPassword")) ? "新密码不能为空" : !p.get("newPassword").equals(p.get(confirmKey)) ? "两次输入的新密码不一致" : null;
        if (msg != null) return o(key, "fail", "msg", msg);
        with(u, "password", p.get("newPassword"));
        return o(key, "success", "msg", "密码修改成功");
    }
}
