package backend;

import org.json.JSONObject;

import java.util.Map;

public class Business {
    static JSONObject handle(String method, Map<String, String> p) throws Exception {
        switch (method) {
            default: return null;
        }
    }
}
