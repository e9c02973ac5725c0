package backend;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The backend stand-in's state: the seed file's tables, held in memory and changed by the writes. */
public class Store {
    private static JSONObject db;

    public static synchronized JSONObject db() {
        if (db == null) reset();
        return db;
    }

    /** Reloads the seed data, dropping every write. */
    public static synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("seed.json", e);
        }
    }
}
