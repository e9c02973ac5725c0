package backend;

import org.json.JSONObject;

import java.util.Comparator;
import java.util.Map;

import static backend.Store.o;

/**
 * Part of the stand-in for the app's backend: the geocoder at config's webserviceGeoAPI. Reverse-geocodes
 * location=lon,lat to the nearest named place of the seed's table, in AMap's answer shape.
 */
public class Geo {
    static JSONObject handle(Map<String, String> p) {
        String[] ll = p.getOrDefault("location", "").split(",");
        double lon, lat;
        try {
            lon = Double.parseDouble(ll[0].trim());
            lat = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return o("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
        }
        double k = Math.cos(Math.toRadians(lat));
        JSONObject place = Store.rows("places", x -> true).stream().min(Comparator.comparingDouble(x ->
                Math.pow((x.optDouble("lon") - lon) * k, 2) + Math.pow(x.optDouble("lat") - lat, 2))).orElse(null);
        return o("status", "1", "info", "OK", "infocode", "10000",
                "regeocode", o("formatted_address", place == null ? "" : place.optString("name")));
    }
}
