package backend;

import org.json.JSONObject;

import java.util.Map;

/** Routes a POST to its area by path; each area answers on the form field {@code method}. */
public class Api {
    static JSONObject dispatch(String path, Map<String, String> p) throws Exception {
        String method = p.getOrDefault("method", "");
        synchronized (Store.class) {
            switch (path) {
                case "/rest/guide": return Guide.handle(method, p);
                case "/rest/business": return Business.handle(method, p);
                case "/rest/management": return Management.handle(method, p);
                default: return null;
            }
        }
    }
}
