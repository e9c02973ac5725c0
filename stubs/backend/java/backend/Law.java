package backend;

import org.json.JSONObject;

import java.util.Map;

/** Part of the stand-in for the app's backend: rest/law, the law enforcer's calls (a guide by ID card, a scanned trip, password). */
public class Law {
    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "guide.info": {
                JSONObject g = Store.find("guides", "idCard", p.get("idCard"));
                return g == null ? Store.fail("未查询到该导游信息") : Guide.profile(g);
            }
            case "update.password": return Store.updatePassword("laws", p, "comfirmPassword", "status");
            case "tour.detail": return Item.withTrip(p.get("itemId"), Item::itinerary);
            case "item.detail": return Item.withTrip(p.get("itemId"), Item::team);
            default: return null;
        }
    }
}
