package backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/** Part of the stand-in for the app's backend: rest/matters, a guide's daily reports (事项上报). */
public class Matters {
    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "report": return report(p);
            case "list": return Store.page(Store.newest(Store.rows("reports", "guideId", p.get("managerId")), "time").stream()
                    .map(r -> with(Store.copy(r), "strokeNumber", Item.trip(r.optString("itemId")).optString("itemNum"),
                            "itemName", Item.trip(r.optString("itemId")).optString("name"))).collect(Collectors.toList()), p);
            default: return null;
        }
    }

    static JSONObject report(Map<String, String> p) {
        if (Store.find("guides", "managerId", p.get("managerId")) == null || Item.trip(p.get("itemId")) == null) return Store.fail("行程不存在");
        if (Store.empty(p.get("content"))) return Store.fail("请填写上报内容");
        Store.add("reports", o("id", Store.nextId(Store.rows("reports", x -> true), "id"), "guideId", p.get("managerId").trim(),
                "itemId", p.get("itemId").trim(), "mattersType", p.getOrDefault("mattersType", ""), "content", p.get("content"),
                "images", p.getOrDefault("images", ""), "time", Store.empty(p.get("time")) ? Store.now() : p.get("time")));
        return Store.ok("上报成功");
    }
}
