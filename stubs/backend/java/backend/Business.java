package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/**
 * Part of the stand-in for the app's backend: rest/business, the travel agency (旅行社) role: sign-in, its trips
 * (as organiser or local agency), messages, appraisals, profile and saved location. A company's `type` is
 * "1" organising agency (组团社) or "2" local agency (地接社).
 */
public class Business {
    static final String[] DETAIL = {"images", "name", "address", "region", "level", "code", "site", "email", "dutyName", "dutyPhone",
            "linkName", "phone"};

    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "login": return Store.login("companies", p, null);
            case "item.list": return Store.page(Item.rows(trips(p.get("managerId"), p.get("status"), p.get("name"))), p);
            case "message": return Store.page(Store.newest(Store.rows("messages", m -> m.optString("to").equals(p.get("managerId"))
                    && (Store.empty(p.get("name")) || m.optString("name").contains(p.get("name").trim()))), "time"), p);
            case "about.myappraise": return withCompany(p, c -> appraisals(c, p, ""));
            case "tourist.appraise": return withCompany(p, c -> appraisals(c, p, p.getOrDefault("status", "")));
            case "my.detail": return withCompany(p, Business::detail);
            case "my.info": return withCompany(p, c -> with(Store.ok(""), "name", c.optString("name"), "username", c.optString("username"),
                    "linkName", c.optString("linkName"), "phone", c.optString("phone"), "latitude", c.optString("latitude"),
                    "longitude", c.optString("longitude")));
            case "update.password": return Store.updatePassword("companies", p, "comfirmPassword", "status");
            case "my.location": return withCompany(p, c -> with(Store.ok(""), "latitude", c.optString("latitude"), "longitude", c.optString("longitude")));
            case "comfirm.mylocation": return confirmLocation(p);
            case "tour.detail": return Item.withTrip(p.get("itemId"), Item::itinerary);
            default: return null;
        }
    }

    static JSONObject withCompany(Map<String, String> p, java.util.function.Function<JSONObject, JSONObject> f) {
        JSONObject c = Store.find("companies", "managerId", p.get("managerId"));
        return c == null ? Store.fail("旅行社不存在") : f.apply(c);
    }

    /** The company's trips, as organiser or local agency, of the status (any if empty) and matching the name (if any). */
    static List<JSONObject> trips(String companyId, String status, String name) {
        return Item.trips(t -> (t.optString("organiser").equals(companyId) || t.optString("local").equals(companyId))
                && Item.match(status, name).test(t));
    }

    static JSONObject detail(JSONObject c) {
        List<JSONObject> trips = trips(c.optString("managerId"), "", "");
        List<JSONObject> appraisals = Item.appraisalsOf(trips);
        JSONObject r = Store.ok("");
        for (String k : DETAIL) with(r, k, c.optString(k));
        return with(r, "totalScore", Store.score(Item.mean(appraisals, null)), "total", trips.size(),
                "peoplesSum", trips.stream().mapToInt(t -> t.optJSONArray("tourists").length()).sum(),
                "daysSum", trips.stream().mapToInt(Item::days).sum(), "appraisesSum", appraisals.size());
    }

    /** Tourists' appraisals of the company's trips, newest first; level "1" good (4+), "2" fair (3 to 4), "3" poor (below 3), else all. */
    static JSONObject appraisals(JSONObject c, Map<String, String> p, String level) {
        List<JSONObject> all = Item.appraisalsOf(trips(c.optString("managerId"), "", ""));
        List<JSONObject> rows = Store.newest(all.stream().filter(a -> {
            double s = Item.appraisalScore(a);
            return level.equals("1") ? s >= 4 : level.equals("2") ? s >= 3 && s < 4 : level.equals("3") ? s < 3 : true;
        }).map(a -> o("touristName", a.optString("name"), "touristScore", Store.score(Item.appraisalScore(a)), "time", a.optString("time"),
                "remark", a.optString("remark"), "itemName", Item.trip(a.optString("itemId")).optString("name"), "scoreId", a.optString("scoreId")))
                .collect(Collectors.toList()), "time");
        return with(Store.page(rows, p), "name", c.optString("name"), "address", c.optString("address"),
                "totalScore", Store.score(Item.mean(all, null)));
    }

    static JSONObject confirmLocation(Map<String, String> p) {
        JSONObject c = Store.find("companies", "managerId", p.get("managerId"));
        if (c == null || Store.empty(p.get("latitude")) || Store.empty(p.get("longitude")))
            return with(Store.fail("位置保存失败"), "managerId", "", "type", "");
        with(c, "latitude", p.get("latitude").trim(), "longitude", p.get("longitude").trim());
        return with(Store.ok("位置保存成功"), "managerId", c.optString("managerId"), "type", c.optString("type"));
    }
}
