/*
 * Stand-in for the weather service's current-weather endpoint (GET /v1/current.json?key&q&aqi).
 * It refuses a request without a key (401) or a place (400), and computes the weather it reports
 * from the place asked for and the time: a "lat,lon" place gets a temperature that falls with
 * latitude and follows the hour of the day there; any place gets humidity, wind and cloud cover
 * derived from its name and the current hour, and a condition that follows the cloud cover.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import static standin.Http.ok;

final class Weather {
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    void register(Http http) {
        http.route("GET", "/v1/current.json", request -> {
            String key = request.query.get("key");
            String place = request.query.get("q");
            if (key == null || key.isEmpty()) {
                throw new Http.Error(401, "API key is invalid or not provided", "invalid_key");
            }
            if (place == null || place.trim().isEmpty()) {
                throw new Http.Error(400, "Parameter q is missing", "invalid_query");
            }
            return ok(current(place.trim(), Instant.now()));
        });
    }

    static JsonObject current(String place, Instant now) {
        double latitude = 51.5;
        double longitude = 0;
        String name = place;
        String[] parts = place.split(",");
        if (parts.length == 2) {
            try {
                latitude = Double.parseDouble(parts[0].trim());
                longitude = Double.parseDouble(parts[1].trim());
                name = String.format("%.2f, %.2f", latitude, longitude);
            } catch (NumberFormatException ignored) {
                // a place name with a comma
            }
        }
        ZonedDateTime local = now.atZone(ZoneOffset.ofHours((int) Math.max(-12, Math.min(14, Math.round(longitude / 15)))));
        int hour = local.getHour();
        int seed = Math.abs((name.toLowerCase() + "@" + now.getEpochSecond() / 3600).hashCode());
        double temperature = Math.round((28 - Math.abs(latitude) * 0.4 + 6 * Math.sin((hour - 9) * Math.PI / 12)) * 10) / 10.0;
        int cloud = seed % 101;
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        location.addProperty("localtime_epoch", now.getEpochSecond());
        JsonObject condition = new JsonObject();
        boolean day = hour >= 6 && hour < 20;
        condition.addProperty("text", cloud < 20 ? (day ? "Sunny" : "Clear") : cloud < 60 ? "Partly cloudy" : cloud < 90 ? "Cloudy" : "Overcast");
        condition.addProperty("icon", "//weather.example/icons/" + (day ? "day/" : "night/") + (cloud / 20) + ".png");
        JsonObject current = new JsonObject();
        current.addProperty("temp_c", temperature);
        current.addProperty("humidity", 40 + seed % 51);
        current.addProperty("wind_dir", DIRECTIONS[seed % DIRECTIONS.length]);
        current.addProperty("wind_mph", (seed / 7) % 25 + 0.5);
        current.addProperty("cloud", cloud);
        current.add("condition", condition);
        JsonObject o = new JsonObject();
        o.add("location", location);
        o.add("current", current);
        return o;
    }
}
