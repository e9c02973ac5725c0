package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/** Part of the stand-in for the app's backend: rest/guide (sign-in, registration, a guide's profile, complaints, appraisals, checks). */
public class Guide {
    static final String[] PROFILE = {"imgPath", "photo", "twPhoto", "name", "gender", "travelName", "nation", "idCard", "phone", "languages",
            "nlevel", "guideNo", "validTime", "leaderCard", "effectiveDate", "taiwanLeader", "taiwanLeaderDate", "passport", "passportDate",
            "kongMacao", "kongTaiwan"};

    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "login": return Store.login("guides", p, "0");
            case "isexit": return isExit(p);
            case "register": return register(p);
            case "guide.detail": return withGuide(p.get("managerId"), Guide::profile);
            case "guide.info": return withGuide(p.get("managerId"), Guide::info);
            case "update.password": return Store.updatePassword("guides", p, "comfirmPassword", "status");
            case "complain.list": return complainList(p);
            case "appraise.list": return appraiseList(p);
            case "appraise.detail": return appraiseDetail(p);
            case "point.list": return pointList(p);
            case "personate.list": return personate(p);
            default: return null;
        }
    }

    static JSONObject withGuide(String id, java.util.function.Function<JSONObject, JSONObject> f) {
        JSONObject g = Store.find("guides", "managerId", id);
        return g == null ? Store.fail("导游不存在") : f.apply(g);
    }

    static List<JSONObject> trips(String guideId) {
        return Item.trips(t -> Item.guidedBy(t, guideId));
    }

    static List<JSONObject> complaints(String guideId) {
        List<String> ids = trips(guideId).stream().map(t -> t.optString("itemId")).collect(Collectors.toList());
        return Store.rows("complaints", c -> ids.contains(c.optString("itemId")));
    }

    static List<JSONObject> checks(String guideId) {
        List<String> ids = trips(guideId).stream().map(t -> t.optString("itemId")).collect(Collectors.toList());
        return Store.rows("checks", c -> ids.contains(c.optString("itemId")));
    }

    /** The guide's card, licences and counters (also rest/law guide.info). */
    static JSONObject profile(JSONObject g) {
        String id = g.optString("managerId");
        JSONObject r = Store.ok("");
        for (String k : PROFILE) with(r, k, g.optString(k));
        List<JSONObject> trips = trips(id);
        return with(r, "total", trips.size(), "daysSum", trips.stream().mapToInt(Item::days).sum(),
                "peoplesSum", trips.stream().mapToInt(t -> t.optJSONArray("tourists").length()).sum(),
                "appraisesSum", Item.appraisalsOf(trips).size(), "complainsSum", complaints(id).size(),
                "mattersSum", Store.rows("reports", "guideId", id).size(), "emergencySum", Store.rows("emergencies", "guideId", id).size(),
                "score", Store.score(Item.mean(Item.appraisalsOf(trips), "guideService")));
    }

    static JSONObject info(JSONObject g) {
        String id = g.optString("managerId");
        return with(Store.ok(""), "photo", g.optString("imgPath"), "name", g.optString("name"), "travelName", g.optString("travelName"),
                "gender", g.optString("gender"), "username", g.optString("username"), "phone", g.optString("phone"),
                "idCard", g.optString("idCard"), "report", complaints(id).size(), "points", checks(id).size());
    }

    /** A guide known by ID card and not yet registered. */
    static JSONObject isExit(Map<String, String> p) {
        JSONObject g = Store.find("guides", "idCard", p.get("idCard"));
        if (g == null) return Store.fail("经查证您不是导游");
        return g.optString("username").isEmpty() ? Store.ok("验证通过") : Store.fail("该身份证已注册，请直接登录");
    }

    static JSONObject register(Map<String, String> p) {
        JSONObject r = isExit(p);
        if (!"success".equals(r.optString("status"))) return r;
        if (Store.empty(p.get("username")) || Store.empty(p.get("password"))) return Store.fail("用户名和密码不能为空");
        if (Store.find("guides", "username", p.get("username")) != null) return Store.fail("用户名已存在");
        JSONObject g = with(Store.find("guides", "idCard", p.get("idCard")), "username", p.get("username").trim(), "password", p.get("password"));
        return with(Store.ok("注册成功"), "managerId", g.optString("managerId"));
    }

    static JSONObject complainList(Map<String, String> p) {
        return Store.page(Store.newest(complaints(p.get("managerId")), "date").stream().map(c -> with(Store.copy(c),
                "itemName", Item.trip(c.optString("itemId")).optString("name"))).collect(Collectors.toList()), p);
    }

    /** A trip's appraisals: mean service mark, mean overall score, and one row per tourist. */
    static JSONObject appraiseList(Map<String, String> p) {
        List<JSONObject> all = Store.rows("appraisals", "itemId", p.get("itemId"));
        List<JSONObject> list = all.stream().map(a -> o("name", a.optString("name"), "score", Store.score(Item.appraisalScore(a)),
                "scoreId", a.optString("scoreId"), "remark", a.optString("remark"), "time", a.optString("time"))).collect(Collectors.toList());
        return o("guide", Store.score(Item.mean(all, "guideService")), "sum", Store.score(Item.mean(all, null)),
                "type", p.getOrDefault("type", ""), "total", list.size(), "list", Store.array(list));
    }

    static JSONObject appraiseDetail(Map<String, String> p) {
        JSONObject a = Store.find("appraisals", "scoreId", p.get("scoreId")), t = a == null ? null : Item.trip(a.optString("itemId"));
        if (t == null) return Store.fail("评价不存在");
        JSONObject r = with(Store.ok(""), "totalScore", Store.score(Item.appraisalScore(a)),
                "guide", Item.guides(t).stream().map(g -> g.optString("name")).collect(Collectors.joining(",")),
                "departureDate", t.optString("departureDate"), "returnDate", t.optString("returnDate"), "days", String.valueOf(Item.days(t)),
                "name", t.optString("name"), "remark", a.optString("remark"), "touristName", a.optString("name"), "time", a.optString("time"));
        for (String k : Item.SCORES) with(r, k, a.optString(k));
        return r;
    }

    /** Enforcement checks of the guide's trips, newest first; type "1" keeps those that found a problem. */
    static JSONObject pointList(Map<String, String> p) {
        List<JSONObject> all = checks(p.get("managerId")).stream().filter(c -> !"1".equals(p.get("type")) || "1".equals(c.optString("result")))
                .collect(Collectors.toList());
        return Store.page(Item.checks(Store.newest(all, "lawDate")), p);
    }

    /** Reports the trip to the tourist police of its destination (all of them if none there); the answer names them. */
    static JSONObject personate(Map<String, String> p) {
        JSONObject t = Item.trip(p.get("itemId"));
        if (t == null) return Store.fail("行程不存在");
        List<JSONObject> police = Store.rows("police", "city", t.optString("cityName"));
        if (police.isEmpty()) police = Store.rows("police", x -> true);
        with(t, "report", "1");
        return Store.ok("已向" + police.stream().map(x -> x.optString("name") + "（" + x.optString("phone") + "）").collect(Collectors.joining("、"))
                + "报备");
    }
}
