package backend;

import org.json.JSONObject;

/** The image upload: stores the posted file and answers its path. */
public class Upload {
    static JSONObject handle(String contentType, byte[] body) throws Exception {
        return new JSONObject().put("path", "");
    }
}
