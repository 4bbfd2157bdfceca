/*
 * Stand-in for the weather service's current-weather endpoint (GET /v1/current.json?key&q&aqi).
 * It refuses a request without a key (401) or a place (400), and computes the weather it reports
 * from the place asked for and the time: a "lat,lon" place gets a temperature that falls with
 * latitude and follows the hour of the day there; any place gets humidity, wind and cloud cover
 * derived from its name and the current hour, and a condition that follows the cloud cover.
 * The condition's icon (//weather.example/icons/{day|night}/{0-4}.png, fetched through the
 * app.hosts setting) is a plain placeholder PNG: one filled disc, yellow by day and dark blue by
 * night, turning greyer with each fifth of cloud cover.
 */
package standin;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import javax.imageio.ImageIO;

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
        http.route("GET", "/icons/{time}/{cloud}", request -> {
            String time = request.params.get("time");
            String cloud = request.params.get("cloud");
            if (!(time.equals("day") || time.equals("night")) || !cloud.matches("[0-4]\\.png")) {
                throw new Http.Error(404, "No such icon");
            }
            return new Http.Response(200, "image/png", icon(time.equals("day"), cloud.charAt(0) - '0'));
        });
    }

    /** A 64-pixel disc on a clear ground, its colour from the time of day, greyed by the cloud level. */
    static byte[] icon(boolean day, int cloudLevel) {
        int[] clear = day ? new int[]{0xF5, 0xC5, 0x18} : new int[]{0x1F, 0x3A, 0x7A};
        int[] rgb = new int[3];
        for (int i = 0; i < 3; i++) {
            rgb[i] = clear[i] + (0x9E - clear[i]) * cloudLevel / 4;
        }
        int colour = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int dx = x - 32;
                int dy = y - 32;
                image.setRGB(x, y, dx * dx + dy * dy < 28 * 28 ? colour : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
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
