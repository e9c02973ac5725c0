package backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.with;

/** Part of the stand-in for the app's backend: rest/sign, a guide's arrival/departure sign-ins at the trip's sites. */
public class Sign {
    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "signList": return Store.page(Store.newest(Store.rows("signs", "guideId", p.get("managerId")), "arriveDate").stream()
                    .map(s -> with(Store.copy(s), "itemName", Item.trip(s.optString("itemId")).optString("name"))).collect(Collectors.toList()), p);
            default: return null;
        }
    }
}
