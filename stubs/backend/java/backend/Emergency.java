package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/**
 * Part of the stand-in for the app's backend: rest/emergency, the guide's emergency reports and their handling.
 * An event is handled (state "1") once it has handling results; list type "1" gives the unhandled, "0" the handled.
 */
public class Emergency {
    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "type": {
                JSONObject g = Store.find("guides", "managerId", p.get("managerId"));
                return with(Store.ok(""), "list", Store.array(Store.rows("emergencyTypes", x -> true)),
                        "managerName", g == null ? "" : g.optString("name"), "phone", g == null ? "" : g.optString("phone"));
            }
            case "report": return report(p);
            case "list": return Store.page(Store.newest(Store.rows("emergencies", e -> e.optString("guideId").equals(p.get("managerId"))
                    && (Store.empty(p.get("type")) || state(e).equals("1") == p.get("type").equals("0"))), "aroseDate").stream()
                    .map(Emergency::row).collect(Collectors.toList()), p);
            case "info": {
                JSONObject e = Store.find("emergencies", "infoId", p.get("infoId"));
                return e == null ? Store.fail("事件不存在") : with(row(e), "status", "success");
            }
            default: return null;
        }
    }

    static String state(JSONObject e) {
        return Store.array(e, "resultList").length() > 0 ? "1" : "0";
    }

    static JSONObject row(JSONObject e) {
        JSONObject t = Item.trip(e.optString("itemId"));
        return o("infoId", e.optString("infoId"), "content", e.optString("content"), "emergencyType", e.optString("emergencyType"),
                "phone", e.optString("phone"), "itemName", t.optString("name"), "itemNo", t.optString("itemNum"), "time", e.optString("aroseDate"),
                "aroseAddress", e.optString("aroseAddress"), "reportUser", e.optString("reportUser"), "reportTime", e.optString("reportTime"),
                "state", state(e), "images", e.optString("images"), "resultList", Store.array(e, "resultList"));
    }

    /** A new event: emergencyType holds the chosen types' keys, comma-joined; images the uploaded paths. */
    static JSONObject report(Map<String, String> p) {
        if (Store.find("guides", "managerId", p.get("managerId")) == null || Item.trip(p.get("itemId")) == null) return Store.fail("行程不存在");
        if (Store.empty(p.get("emergencyType"))) return Store.fail("请选择事件类型");
        if (Store.empty(p.get("content"))) return Store.fail("请填写事件描述");
        String types = java.util.Arrays.stream(p.get("emergencyType").split(",")).map(k -> {
            JSONObject t = Store.find("emergencyTypes", "skey", k);
            return t == null ? k.trim() : t.optString("name");
        }).collect(Collectors.joining(","));
        Store.add("emergencies", o("infoId", Store.nextId(Store.rows("emergencies", x -> true), "infoId"), "guideId", p.get("managerId").trim(),
                "itemId", p.get("itemId").trim(), "emergencyType", types, "content", p.get("content"),
                "aroseDate", Store.empty(p.get("aroseDate")) ? Store.now() : p.get("aroseDate"), "aroseAddress", p.getOrDefault("aroseAddress", ""),
                "reportUser", p.getOrDefault("reportUser", ""), "phone", p.getOrDefault("phone", ""), "reportTime", Store.now(),
                "images", p.getOrDefault("images", ""), "resultList", new JSONArray()));
        return Store.ok("应急事件上报成功");
    }
}
