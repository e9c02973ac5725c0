package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.o;
import static backend.Store.with;

/**
 * Part of the stand-in for the app's backend: rest/item (a guide's trips, itinerary, team, tourists,
 * complaints, checks, appraisals, buses), and the trip helpers the other areas share.
 */
public class Item {
    static final String[] STATES = {"", "行程中", "待出团", "已结束"};
    static final String[] SCORES = {"tourArrange", "hotelArrange", "cokingQuality", "shoppingArrange", "trafficService", "guideService"};
    static final String[] DAY_LISTS = {"siteList", "sceneryList", "hotelList", "shoppingList", "breakfastList", "lunchList", "dinnerList", "venuesList"};
    static final String[] SITE_KEYS = {"id", "name", "signArriveValue", "signLeaveValue", "departDate", "returnDate", "remake"};

    static JSONObject handle(String method, Map<String, String> p) {
        switch (method) {
            case "guide.itemlist": return itemList(p);
            case "guide.trip": return withTrip(p.get("itemId"), Item::itinerary);
            case "message": return Store.page(Store.newest(Store.rows("messages", "to", p.get("managerId")), "time"), p);
            case "guide.itemdetail": return withTrip(p.get("itemId"), Item::team);
            case "tourist.list": return withTrip(p.get("itemId"), Item::tourists);
            case "law.detail": return Store.page(checks(Store.rows("checks", "itemId", p.get("itemId"))), p);
            case "complain.list": return Store.page(Store.rows("complaints", "itemId", p.get("itemId")), p);
            case "guide.complain": return guideComplain(p);
            case "guide.appraise": return guideAppraise(p);
            case "save.bus": return saveBus(p);
            case "update.bus": return updateBus(p);
            default: return null;
        }
    }

    // ---- trip helpers ----

    /** Trips passing the test: current and upcoming ones soonest first, past ones newest first. */
    static List<JSONObject> trips(Predicate<JSONObject> test) {
        return Store.rows("items", test).stream().sorted(Comparator.comparing((JSONObject t) -> t.optString("status"))
                .thenComparing(t -> Long.parseLong(Store.day(t.optString("departureDate"))) * ("3".equals(t.optString("status")) ? -1 : 1)))
                .collect(Collectors.toList());
    }

    static boolean guidedBy(JSONObject t, String guideId) {
        return Store.strings(t.optJSONArray("guides")).contains(guideId);
    }

    /** Trips with the status (any if empty) whose name or number holds the search word (if any). */
    static Predicate<JSONObject> match(String status, String name) {
        return t -> (Store.empty(status) || t.optString("status").equals(status))
                && (Store.empty(name) || t.optString("name").contains(name.trim()) || t.optString("itemNum").contains(name.trim()));
    }

    static JSONObject trip(String itemId) {
        return Store.find("items", "itemId", itemId);
    }

    static JSONObject withTrip(String itemId, Function<JSONObject, JSONObject> f) {
        JSONObject t = trip(itemId);
        return t == null ? Store.fail("行程不存在") : f.apply(t);
    }

    static int days(JSONObject t) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(t.optString("departureDate")), LocalDate.parse(t.optString("returnDate"))) + 1;
    }

    static String dates(JSONObject t) {
        return t.optString("departureDate") + "至" + t.optString("returnDate");
    }

    static String companyName(String id) {
        JSONObject c = Store.find("companies", "managerId", id);
        return c == null ? "" : c.optString("name");
    }

    static List<JSONObject> guides(JSONObject t) {
        return Store.strings(t.optJSONArray("guides")).stream().map(g -> Store.find("guides", "managerId", g)).collect(Collectors.toList());
    }

    /** One row of a trip list. */
    static JSONObject row(JSONObject t) {
        return o("itemId", t.optString("itemId"), "name", t.optString("name"), "remark", t.optString("remark"),
                "state", STATES[Store.num(t.optString("status"))], "type", t.optString("type"), "status", t.optString("status"),
                "abnormal", t.optString("abnormal"), "date", dates(t));
    }

    static List<JSONObject> rows(List<JSONObject> trips) {
        return trips.stream().map(Item::row).collect(Collectors.toList());
    }

    /** The day-by-day itinerary: every day with all eight row lists, every row with all its keys. */
    static JSONObject itinerary(JSONObject t) {
        JSONArray days = new JSONArray();
        for (JSONObject d : Store.objects(t.optJSONArray("days"))) {
            JSONObject day = new JSONObject(), c = Store.copy(d);
            for (String k : DAY_LISTS) {
                JSONArray list = Store.array(c, k);
                for (JSONObject row : Store.objects(list)) {
                    boolean site = k.equals("sceneryList") || k.equals("hotelList") || k.equals("shoppingList");
                    for (String f : site ? SITE_KEYS : k.equals("venuesList") ? new String[]{"remake"} : new String[0])
                        if (!row.has(f)) with(row, f, "");
                    if (site && !row.has("signArriveType")) with(row, "signArriveType", "0");
                    if (site && !row.has("signLeaveType")) with(row, "signLeaveType", "0");
                }
                with(day, k, list);
            }
            days.put(day);
        }
        return with(Store.ok(""), "itemId", t.optString("itemId"), "name", t.optString("name"), "state", STATES[Store.num(t.optString("status"))],
                "days", String.valueOf(days(t)), "departureDate", t.optString("departureDate"), "returnDate", t.optString("returnDate"),
                "report", t.optString("report"), "abnormal", t.optString("abnormal"), "type", t.optString("type"), "list", days);
    }

    /** The team facts: numbers, agencies, guides (leaders on an outbound trip), buses. "itemId" holds the trip number. */
    static JSONObject team(JSONObject t) {
        JSONArray entry = new JSONArray(), guides = new JSONArray();
        if (!t.optString("local").isEmpty()) entry.put(o("name", companyName(t.optString("local"))));
        for (String n : Store.strings(t.optJSONArray("entry"))) entry.put(o("name", n));
        for (JSONObject g : guides(t)) guides.put(o("name", g.optString("name"), "idCard", g.optString("idCard"), "phone", g.optString("phone")));
        JSONObject r = with(Store.ok(""), "itemId", t.optString("itemNum"), "name", t.optString("name"), "type", t.optString("type"),
                "peopleNum", String.valueOf(t.optJSONArray("tourists").length()), "departureDate", t.optString("departureDate"),
                "returnDate", t.optString("returnDate"), "days", String.valueOf(days(t)),
                "receiveDate", t.optString("departureDate") + " 08:00", "sendDate", t.optString("returnDate") + " 18:00",
                "trip", t.optString("trip"), "departureCity", t.optString("departureCity"), "remark", t.optString("remark"),
                "goList", Store.array(t, "goList"), "retList", Store.array(t, "retList"), "entryList", entry,
                "traList", new JSONArray().put(o("name", companyName(t.optString("organiser")))),
                t.optString("type").equals("outbound") ? "leaderList" : "guideList", guides);
        return Store.array(t, "buses").length() > 0 ? with(r, "busList", t.optJSONArray("buses")) : r;
    }

    static JSONObject tourists(JSONObject t) {
        List<JSONObject> list = Store.objects(t.optJSONArray("tourists")).stream()
                .map(x -> o("name", x.optString("name"), "sex", x.optString("sex"), "phone", x.optString("phone"))).collect(Collectors.toList());
        return o("total", list.size(), "list", Store.array(list));
    }

    /** Enforcement checks as list rows, with their trip's name, days and dates. */
    static List<JSONObject> checks(List<JSONObject> checks) {
        return checks.stream().map(c -> {
            JSONObject t = trip(c.optString("itemId"));
            return with(Store.copy(c), "itemName", t.optString("name"), "days", String.valueOf(days(t)), "itemDate", dates(t));
        }).collect(Collectors.toList());
    }

    /** An appraisal's overall score: the mean of its six marks. */
    static double appraisalScore(JSONObject a) {
        double s = 0;
        for (String k : SCORES) s += Double.parseDouble(a.optString(k, "0"));
        return s / SCORES.length;
    }

    /** The mean of one mark (or of the overall score when key is null); 0 without appraisals. */
    static double mean(List<JSONObject> appraisals, String key) {
        return appraisals.stream().mapToDouble(a -> key == null ? appraisalScore(a) : Double.parseDouble(a.optString(key, "0"))).average().orElse(0);
    }

    static List<JSONObject> appraisalsOf(List<JSONObject> trips) {
        List<String> ids = trips.stream().map(t -> t.optString("itemId")).collect(Collectors.toList());
        return Store.rows("appraisals", a -> ids.contains(a.optString("itemId")));
    }

    static List<JSONObject> buses() {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : Store.rows("items", x -> true)) all.addAll(Store.objects(t.optJSONArray("buses")));
        return all;
    }

    // ---- calls ----

    /** The guide's trips of one state; the current list also says whether a trip still lacks its buses. */
    static JSONObject itemList(Map<String, String> p) {
        String guide = p.getOrDefault("managerId", "");
        JSONObject r = Store.page(rows(trips(t -> guidedBy(t, guide) && match(p.get("type"), p.get("name")).test(t))), p);
        List<JSONObject> noBus = trips(t -> guidedBy(t, guide) && t.optString("status").equals("1")
                && !t.optString("type").equals("outbound") && Store.array(t, "buses").length() == 0);
        if (!"1".equals(p.get("type")) || noBus.isEmpty()) return with(r, "exitBus", 0, "type", "", "itemId", 0, "itemNum", "");
        JSONObject t = noBus.get(0);
        return with(r, "exitBus", 1, "type", t.optString("type"), "itemId", Integer.parseInt(t.optString("itemId")), "itemNum", t.optString("itemNum"));
    }

    static JSONObject guideComplain(Map<String, String> p) {
        String guide = p.getOrDefault("managerId", "");
        return Store.page(rows(trips(t -> guidedBy(t, guide) && match(p.get("type"), null).test(t)
                && !Store.rows("complaints", "itemId", t.optString("itemId")).isEmpty())), p);
    }

    /** The guide's service appraisals, of trips with the status `type` (any if empty); "score" is the mean service mark. */
    static JSONObject guideAppraise(Map<String, String> p) {
        String guide = p.getOrDefault("managerId", "");
        List<JSONObject> all = appraisalsOf(trips(t -> guidedBy(t, guide) && match(p.get("type"), null).test(t)));
        List<JSONObject> rows = Store.newest(all.stream().map(a -> o("scoreId", a.optString("scoreId"), "itemId", a.optString("itemId"),
                "itemName", trip(a.optString("itemId")).optString("name"), "touristName", a.optString("name"), "score", a.optString("guideService"),
                "totalScore", Store.score(appraisalScore(a)), "remark", a.optString("remark"), "time", a.optString("time")))
                .collect(Collectors.toList()), "time");
        return with(Store.page(rows, p), "score", Store.score(mean(all, "guideService")));
    }

    /** Adds the buses of the comma-joined, index-aligned bus/driver/phone lists to the trip. */
    static JSONObject saveBus(Map<String, String> p) {
        JSONObject t = trip(p.get("itemId"));
        if (t == null) return Store.fail("行程不存在");
        String[] bus = p.getOrDefault("bus", "").split(","), driver = p.getOrDefault("driver", "").split(","), phone = p.getOrDefault("phone", "").split(",");
        if (Store.empty(bus[0]) || driver.length != bus.length || phone.length != bus.length) return Store.fail("请填写完整的车辆信息");
        for (int i = 0; i < bus.length; i++)
            Store.array(t, "buses").put(o("id", Store.nextId(buses(), "id"), "busNum", bus[i].trim(), "busCompany", "",
                    "driverName", driver[i].trim(), "driverPhone", phone[i].trim()));
        return Store.ok("车辆信息上报成功");
    }

    static JSONObject updateBus(Map<String, String> p) {
        JSONObject b = buses().stream().filter(x -> x.optString("id").equals(p.get("id"))).findFirst().orElse(null);
        if (b == null) return Store.fail("车辆不存在");
        if (Store.empty(p.get("bus"))) return Store.fail("车牌号不能为空");
        with(b, "busNum", p.get("bus"), "driverName", p.getOrDefault("driver", ""), "driverPhone", p.getOrDefault("phone", ""),
                "busCompany", p.getOrDefault("company", ""));
        return Store.ok("车辆信息更新成功");
    }
}
