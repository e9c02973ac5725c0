package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/**
 * Part of the stand-in for the app's backend: rest/management, the tourism bureau (管理) role: sign-in, every
 * trip with filters, reviews, statistics, profile. Trip types: internal 国内游, entry 入境游, outbound 出境游.
 */
public class Management {
    static final Map<String, String> TYPES = Map.of("internal", "国内游", "entry", "入境游", "outbound", "出境游");

    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "login": return Store.login("managers", p, "3");
            case "item.list": return Store.page(Item.rows(Item.trips(t -> Item.match(p.get("type"), p.get("name")).test(t) && filter(t, p))), p);
            case "item.info": return Item.withTrip(p.get("itemId"), Item::itinerary);
            case "personal.detail": {
                JSONObject m = Store.find("managers", "managerId", p.get("managerId"));
                return m == null ? Store.fail("用户不存在") : with(Store.ok(""), "photo", m.optString("photo"), "name", m.optString("name"),
                        "linkName", m.optString("linkName"), "account", m.optString("account"), "phone", m.optString("phone"), "email", m.optString("email"));
            }
            case "update.password": return Store.updatePassword("managers", p, "againPassword", "state");
            case "travel.review": return Store.page(Store.rows("items", "review", "0").stream() // oldest submission first
                    .filter(Item.match("", p.get("name"))).sorted(java.util.Comparator.comparing(t -> t.optString("submitted"))).map(t -> o("name", t.optString("name"),
                    "itemId", t.optString("itemId"), "time", t.optString("submitted"), "travel", Item.companyName(t.optString("organiser")),
                    "schedule", Item.dates(t), "departureCityName", t.optString("departureCity"), "people", t.optJSONArray("tourists").length(),
                    "type", TYPES.get(t.optString("type")))).collect(Collectors.toList()), p);
            case "emergency.review": return Store.page(Store.newest(Store.rows("emergencies", e -> Store.array(e, "resultList").length() == 0
                    && Item.match("", p.get("name")).test(Item.trip(e.optString("itemId")))),
                    "reportTime").stream().map(Management::emergency).collect(Collectors.toList()), p);
            case "tourist.source": return count(p, Management::touristCities);
            case "destination": return count(p, t -> repeat(t.optString("cityName"), t.optJSONArray("tourists").length()));
            case "item.num": return count(p, t -> repeat(Item.companyName(t.optString("organiser")), 1));
            case "region.list": return regions("inland");
            case "foreign.list": return regions("foreign");
            default: return null;
        }
    }

    /** The filter screen's choices: trip type (code or name), region, and departure date within [startDate, endDate]. */
    static boolean filter(JSONObject t, Map<String, String> p) {
        String type = p.get("itemType"), city = p.get("cityName"), day = Store.day(t.optString("departureDate"));
        return (Store.empty(type) || type.equals(t.optString("type")) || type.equals(TYPES.get(t.optString("type"))))
                && (Store.empty(city) || city.contains(t.optString("cityName")) || t.optString("cityName").contains(city.trim()))
                && (Store.empty(p.get("startDate")) || day.compareTo(Store.day(p.get("startDate"))) >= 0)
                && (Store.empty(p.get("endDate")) || day.compareTo(Store.day(p.get("endDate"))) <= 0);
    }

    static JSONObject emergency(JSONObject e) {
        JSONObject t = Item.trip(e.optString("itemId"));
        return o("infoId", e.optString("infoId"), "itemName", t.optString("name"), "itemNo", t.optString("itemNum"), "aroseDate", e.optString("aroseDate"),
                "aroseAddress", e.optString("aroseAddress"), "reportUser", e.optString("reportUser"), "reportTime", e.optString("reportTime"),
                "type", e.optString("emergencyType"), "content", e.optString("content"));
    }

    static List<String> touristCities(JSONObject t) {
        return Store.objects(t.optJSONArray("tourists")).stream().map(x -> x.optString("city")).collect(Collectors.toList());
    }

    static List<String> repeat(String name, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(name);
        return out;
    }

    /**
     * Statistics of the trips departing within [startDate, endDate] (open when empty): each trip gives the names it counts for;
     * {"total": count of all, "rows": [{"name", "value"}] largest first}.
     */
    static JSONObject count(Map<String, String> p, Function<JSONObject, List<String>> names) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject t : Store.rows("items", t -> filter(t, Map.of("startDate", p.getOrDefault("startDate", ""), "endDate", p.getOrDefault("endDate", "")))))
            for (String n : names.apply(t)) counts.merge(n, 1, Integer::sum);
        List<JSONObject> rows = counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .map(e -> o("name", e.getKey(), "value", e.getValue())).collect(Collectors.toList());
        return o("total", counts.values().stream().mapToInt(Integer::intValue).sum(), "rows", Store.array(rows));
    }

    static JSONObject regions(String table) {
        List<JSONObject> list = Store.rows(table, x -> true);
        return with(Store.ok(""), "total", list.size(), "list", Store.array(list));
    }
}
