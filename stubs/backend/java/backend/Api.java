package backend;

import org.json.JSONObject;

import java.util.Map;

/** Part of the stand-in for the app's backend: routes a POST to its area by path; each area answers on the form field {@code method}. */
public class Api {
    static JSONObject dispatch(String path, Map<String, String> p) throws Exception {
        String method = p.getOrDefault("method", "");
        synchronized (Store.class) {
            if (Store.failing(method)) throw new IllegalStateException("failing: " + method);
            switch (path) {
                case "/rest/guide": return Guide.handle(method, p);
                case "/rest/item": return Item.handle(method, p);
                case "/rest/business": return Business.handle(method, p);
                case "/rest/law": return Law.handle(method, p);
                case "/rest/management": return Management.handle(method, p);
                case "/rest/sign": return Sign.handle(method, p);
                case "/rest/matters": return Matters.handle(method, p);
                case "/rest/emergency": return Emergency.handle(method, p);
                case "/geocode/regeo": return Geo.handle(p);
                default: return null;
            }
        }
    }
}
