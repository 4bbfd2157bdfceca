/*
 * Stand-in for the device side of the app's cloud REST server, in memory: the customers' homes and
 * the products in them, each product's configuration, state, settings, presets, usage and error
 * records, firmware releases, the control commands, feedback and the voice-assistant links. A
 * product becomes known when it reports itself (addProduct, called by the product stand-in when
 * its Wi-Fi setup completes, or by a test for a product already online); usage and errors are
 * what the product reported (addUsage, addError). Every reply is computed from that state; a
 * missing token (401), another customer's product (403) or an unknown one (404) is refused.
 * Commands change the product's documents as the product would, and answer with a correlation
 * record; a state change is also sent to the phones connected to the IoT hub stand-in for that
 * product, as the direct method "ExecuteControlCommand" with the state as the product reports it
 * (flags and valve 1's status packet) as payload; a diagnostics request is answered the same way
 * with the product's readings.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import static standin.Http.bool;
import static standin.Http.merge;
import static standin.Http.ok;
import static standin.Http.str;

public final class Devices {
    static final String DM = "/devices/api/v1/device-management/";
    static final String VOICE = "/devices/api/v1/voice-management/";
    static final String COMMANDS = "/platform/api/v1/commands/";
    private static final int PRESET_SLOTS = 10;
    /** How long (ms) a firmware install runs once a read first reported it: reads sent together fall within it, a later poll after it. */
    private static final long INSTALL_MS = 100;

    /** A product as the cloud knows it. */
    public static final class Device {
        public final String id;
        public final String sku;
        volatile String tenantId;
        public volatile String provisionedFor;
        volatile String logicalName;
        volatile String serialNumber;
        volatile String firmware;
        volatile boolean shareUsage = true;
        /** Its Wi-Fi module, told the network it joins (null: none), as the product's Wi-Fi setup gave it one (Product). */
        volatile Consumer<String> module;
        double hotInlet = 55;
        double coldInlet = 15;
        final long created = System.currentTimeMillis() / 1000;
        final JsonObject configuration = new JsonObject();
        final JsonObject state = new JsonObject();
        final JsonObject notifications = new JsonObject();
        final JsonObject scheduleOta = new JsonObject();
        final JsonObject firmwareUpdate = new JsonObject();
        /** When a read first reported the running install (ms; 0: not yet). */
        long installReported;
        final JsonObject[] presets = new JsonObject[PRESET_SLOTS];
        final List<JsonObject> usage = Collections.synchronizedList(new ArrayList<>());
        final List<JsonObject> errors = Collections.synchronizedList(new ArrayList<>());
        final List<JsonObject> commands = Collections.synchronizedList(new ArrayList<>());

        Device(String id, String sku) {
            this.id = id;
            this.sku = sku;
        }

        /** The owner's tenant id, or null while no customer has added it. */
        public String tenantId() {
            return tenantId;
        }

        public synchronized JsonObject configuration() {
            return configuration.deepCopy();
        }

        public synchronized JsonObject state() {
            return state.deepCopy();
        }

        /** The commands the app sent, oldest first, each with its "command" name. */
        public List<JsonObject> commands() {
            synchronized (commands) {
                return new ArrayList<>(commands);
            }
        }

        /** The usage records the server keeps for the product, oldest first. */
        public List<JsonObject> usage() {
            synchronized (usage) {
                return new ArrayList<>(usage);
            }
        }

        /** The product's valve is of another model (60: the pumped valve, which can be re-commissioned). */
        public synchronized void valveModel(String model) {
            configuration.getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("primaryValve").addProperty("model", model);
        }

        /** The water reaching the product: its hot and cold supplies, in °C (55 and 15 until set). */
        public synchronized void inletTemperatures(double hot, double cold) {
            hotInlet = hot;
            coldInlet = cold;
        }

        /** The preset slots (null: empty). */
        public synchronized JsonObject[] presets() {
            JsonObject[] copy = new JsonObject[PRESET_SLOTS];
            for (int i = 0; i < PRESET_SLOTS; i++) {
                copy[i] = presets[i] == null ? null : presets[i].deepCopy();
            }
            return copy;
        }

        JsonObject header() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("deviceId", id);
            o.addProperty("sku", sku);
            o.addProperty("tenantId", tenantId);
            return o;
        }

        JsonObject homeEntry() {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", id);
            o.addProperty("logicalName", logicalName);
            o.addProperty("sku", sku);
            o.addProperty("firmWare", firmware);
            o.addProperty("serialNumber", serialNumber);
            o.addProperty("isProvisioned", provisionedFor != null);
            o.addProperty("shareUsage", shareUsage);
            o.addProperty("createdTime", created);
            o.addProperty("isActive", true);
            o.addProperty("isEnabled", true);
            return o;
        }
    }

    private final Cloud cloud;
    private final IotHub hub;
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> customers = new ConcurrentHashMap<>();
    private final Map<String, String> firmwareReleases = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> voiceTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> voiceLinks = new ConcurrentHashMap<>();
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());

    Devices(Cloud cloud, IotHub hub) {
        this.cloud = cloud;
        this.hub = hub;
    }

    // region what a product or a test gives the server

    /**
     * A product reports itself to the cloud (when it comes online): its id, product type (sku),
     * firmware and number of outlets (1 to 3); its valve is of model 57 (a number, as the screens read it). Returns the product, or the one already known.
     */
    public Device addProduct(String deviceId, String sku, String firmware, int outlets) {
        return devices.computeIfAbsent(deviceId, id -> {
            Device d = new Device(id, sku);
            d.firmware = firmware;
            d.serialNumber = "SN-" + Integer.toHexString(id.hashCode() & 0xfffffff).toUpperCase();
            JsonObject valve = new JsonObject();
            valve.addProperty("status", "Online");
            valve.addProperty("firmware", firmware);
            valve.addProperty("model", "57");
            valve.addProperty("serialNo", d.serialNumber);
            valve.addProperty("manufacturingDate", LocalDate.ofInstant(Instant.ofEpochSecond(d.created), ZoneOffset.UTC).toString());
            valve.addProperty("commisioned", "1");
            valve.addProperty("commissioningState", "1");
            valve.addProperty("warmUp", "warmUpSelectedOutletsWithNoStartDelay");
            // The valve's factory limits, in the product's units (tenths of a degree, quarter litres).
            valve.addProperty("minimumOutletTemperature", "300");
            valve.addProperty("maximumOutletTemperature", "480");
            valve.addProperty("defaultOutletTemperature", "380");
            valve.addProperty("minimumFlowRate", "16");
            valve.addProperty("maximumFlowRate", "64");
            valve.addProperty("defaultFlowRate", "40");
            valve.addProperty("maximumRunTime", "1800");
            JsonArray outletList = new JsonArray();
            for (int i = 1; i <= Math.max(1, Math.min(3, outlets)); i++) {
                JsonObject outlet = new JsonObject();
                outlet.addProperty("outletId", String.valueOf(i));
                outlet.addProperty("outletType", "1");
                outlet.addProperty("outletFlag", "1");
                outletList.add(outlet);
            }
            valve.add("outlets", outletList);
            JsonObject fw = new JsonObject();
            fw.addProperty("version", firmware);
            fw.addProperty("latestVersion", firmware);
            // Its wireless controller, as the product reports it: settings 0-based (display mode 1 of 0-3, brightness 1 of
            // 0-2, single press), battery 7 (full).
            JsonObject ui = new JsonObject();
            for (String[] kv : new String[][] {{"status", "Connected"}, {"model", "WUI-1"}, {"firmware", "2.0.0"}, {"batteryLevel", "7"},
                    {"chargingIndicator", "0"}, {"displayMode", "1"}, {"screenBrightness", "1"}, {"startStopMode", "0"}}) {
                ui.addProperty(kv[0], kv[1]);
            }
            JsonObject about = new JsonObject();
            about.add("firmware", fw);
            about.add("primaryValve", valve);
            about.add("wirelessUI1", ui);
            // Its Wi-Fi module, which joins it to the cloud.
            JsonObject gateway = new JsonObject();
            gateway.addProperty("model", "WIFI-1");
            gateway.addProperty("firmware", firmware);
            about.add("gateway", gateway);
            JsonObject config = new JsonObject();
            config.add("about", about);
            d.configuration.add("config", config);
            d.configuration.addProperty("applicationSource", "Device");
            d.configuration.addProperty("createdTime", d.created);
            JsonObject inner = new JsonObject();
            inner.addProperty("currentSystemState", "0");
            inner.addProperty("presetOrExperienceId", "0");
            inner.addProperty("ready", "1");
            inner.addProperty("ioTActive", "1");
            inner.addProperty("ioTProvision", "1");
            inner.addProperty("firmwareUpdate", "0");
            JsonObject warmUp = new JsonObject();
            warmUp.addProperty("state", "0");
            inner.add("warmUpState", warmUp);
            // Never run yet: every outlet off, no set-points.
            JsonObject valve1 = new JsonObject();
            for (String key : new String[] {"out1", "out2", "out3", "pauseFlag", "errorFlag", "atTemp", "atFlow",
                    "temperatureSetpoint", "flowSetpoint"}) {
                valve1.addProperty(key, "0");
            }
            // No error: 1, as the app's error catalogue numbers it (0 is a value not set up).
            valve1.addProperty("errorCode", "1");
            inner.add("valve1", valve1);
            d.state.add("state", inner);
            d.state.addProperty("connectionState", "Connected");
            d.state.addProperty("createdTimestamp", d.created);
            d.scheduleOta.addProperty("isScheduleOTA", false);
            for (String key : new String[] {"sendOTANotification", "sendUsageTips",
                    "sendControllerBatteryNotification", "sendWarmupNotification"}) {
                d.notifications.addProperty(key, true);
            }
            return d;
        });
    }

    /** The product's record of one use: when, litres, seconds, blend and hot-inlet temperatures. */
    public void addUsage(String deviceId, Instant when, double volume, double seconds, double blendTemperature,
                         double hotInletTemperature) {
        JsonObject o = new JsonObject();
        o.addProperty("date", LocalDate.ofInstant(when, ZoneOffset.UTC).toString());
        o.addProperty("volume", volume);
        o.addProperty("onDuration", seconds);
        o.addProperty("averageBlendTemperature", blendTemperature);
        o.addProperty("hotInletTemperature", hotInletTemperature);
        known(deviceId).usage.add(o);
    }

    /** The product reports an error (active until a valve reset clears it). */
    public void addError(String deviceId, String valveId, String errorCode, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("valveId", valveId);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorDescription", description);
        o.addProperty("area", "Valve");
        o.addProperty("type", "Error");
        o.addProperty("isActive", true);
        known(deviceId).errors.add(o);
    }

    /** A firmware version released for a model (sku). */
    public void releaseFirmware(String sku, String version) {
        firmwareReleases.put(sku, version);
    }

    public Device device(String deviceId) {
        return devices.get(deviceId);
    }

    /** Feedback the app sent, oldest first. */
    public List<JsonObject> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** Whether the customer has linked the voice assistant ("google" or an Alexa skill name). */
    public boolean voiceLinked(String tenantId, String skill) {
        return Boolean.TRUE.equals(voiceLinks.get(tenantId + ":" + skill));
    }

    /** The customer links the Google assistant, which is done from Google's own app, not this one. */
    public void linkGoogle(String tenantId) {
        voiceLinks.put(tenantId + ":google", true);
    }

    // endregion

    private Device known(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) {
            throw new Http.Error(404, "No device " + deviceId, "device_not_found");
        }
        return d;
    }

    /** The product, which the request's token must be allowed to see. */
    private Device owned(Http.Request request, String deviceId) {
        Cloud.Session session = cloud.session(request);
        Device d = known(deviceId);
        if (session.userId != null && d.tenantId != null && !session.userId.equals(d.tenantId)) {
            throw new Http.Error(403, "The device belongs to another customer", "forbidden");
        }
        return d;
    }

    /** For commands: the body names the product and, if it names one, its owner. */
    private Device commanded(Http.Request request, JsonObject body) {
        String userId = cloud.signedInUser(request);
        Device d = known(str(body, "deviceId"));
        String tenant = str(body, "tenantId");
        if ((d.tenantId != null && !d.tenantId.equals(userId)) || (tenant != null && !tenant.equals(userId))) {
            throw new Http.Error(403, "The device belongs to another customer", "forbidden");
        }
        return d;
    }

    private static JsonObject correlation() {
        JsonObject o = new JsonObject();
        o.addProperty("correlationId", UUID.randomUUID().toString());
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    private JsonObject customer(String tenantId) {
        cloud.user(tenantId);
        return customers.computeIfAbsent(tenantId, id -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("tenantId", id);
            c.addProperty("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("waterUnits", "Litres");
            c.addProperty("temperatureUnit", "Celsius");
            c.addProperty("usageAcceptance", true);
            c.addProperty("diagnosticAcceptance", true);
            c.addProperty("pushNotification", true);
            c.addProperty("locationDataAcceptance", false);
            c.addProperty("isActive", true);
            JsonObject home = new JsonObject();
            home.addProperty("homeId", UUID.randomUUID().toString());
            home.addProperty("homeName", "Home");
            home.addProperty("createdTime", System.currentTimeMillis() / 1000);
            home.add("devices", new JsonArray());
            JsonArray homes = new JsonArray();
            homes.add(home);
            c.add("customerHome", homes);
            return c;
        });
    }

    private JsonObject home(String tenantId) {
        JsonObject home = customer(tenantId).getAsJsonArray("customerHome").get(0).getAsJsonObject();
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (tenantId.equals(d.tenantId)) {
                list.add(d.homeEntry());
            }
        }
        home.add("devices", list);
        return home;
    }

    private JsonObject customerView(String tenantId) {
        JsonObject c = customer(tenantId);
        home(tenantId);
        JsonObject view = c.deepCopy();
        view.addProperty("googleSmartHomeUser", voiceLinked(tenantId, "google") ? "True" : "False");
        return view;
    }

    void register(Http http) {
        http.route("GET", DM + "customer-device/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            return ok(customerView(tenant));
        });
        http.route("PATCH", DM + "customer-device/{tenantId}/device", this::homeDevice);
        http.route("POST", DM + "customer-device/{tenantId}/feedback", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            JsonObject body = request.json();
            body.addProperty("tenantId", tenant);
            feedback.add(body);
            return ok(new JsonObject());
        });
        http.route("GET", DM + "device-provisioning/{deviceId}/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            Device d = devices.get(request.params.get("deviceId"));
            boolean provisioned = d != null && tenant.equals(d.provisionedFor);
            JsonObject o = new JsonObject();
            o.addProperty("provisioned", provisioned);
            o.addProperty("isSuccess", provisioned);
            return ok(o);
        });
        http.route("GET", DM + "device-detail/{deviceId}", request -> {
            Cloud.Session session = cloud.session(request);
            String id = request.params.get("deviceId");
            Device d = devices.get(id);
            // A product in a home, or a phone its user registered (the phone joins the IoT hub as a device).
            boolean registered = (d != null && d.tenantId != null) || cloud.mobileRegistered(session.userId, id);
            JsonObject o = new JsonObject();
            o.addProperty("response", registered);
            o.addProperty("statusCode", 200);
            o.addProperty("message", registered ? "Registered" : d == null ? "Unknown device" : "Not registered");
            return ok(o);
        });
        http.route("GET", DM + "plt-configuration/{deviceId}", request -> ok(configuration(owned(request, request.params.get("deviceId")))));
        http.route("GET", DM + "gcs-configuration/{deviceId}", request -> {
            Device d = owned(request, request.params.get("deviceId"));
            synchronized (d) {
                JsonObject o = d.header();
                o.addProperty("applicationSource", "Device");
                o.add("firmwareUpdate", firmwareReport(d));
                o.addProperty("createdTime", d.created);
                return ok(o);
            }
        });
        http.route("GET", DM + "plt-state/{deviceId}", request -> ok(stateDoc(owned(request, request.params.get("deviceId")))));
        http.route("GET", DM + "gcs-state/gcsadvancestate/{deviceId}", request -> ok(stateDoc(owned(request, request.params.get("deviceId")))));
        http.route("POST", DM + "plt-state/{deviceId}/scheduleota", this::scheduleOta);
        http.route("POST", DM + "gcs-state/{deviceId}/scheduleota", this::scheduleOta);
        http.route("GET", DM + "plt-setting/{deviceId}", request -> ok(settingDoc(owned(request, request.params.get("deviceId")))));
        http.route("POST", DM + "plt-setting/{deviceId}/updatenotificationflags", request -> {
            Device d = owned(request, request.params.get("deviceId"));
            JsonObject flags = request.json().getAsJsonObject("pushNotiifcationRequest");
            if (flags == null) {
                throw new Http.Error(400, "pushNotiifcationRequest is required");
            }
            synchronized (d) {
                for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                    if (!e.getValue().isJsonNull() && e.getKey().startsWith("is")) {
                        String key = Character.toLowerCase(e.getKey().charAt(2)) + e.getKey().substring(3);
                        d.notifications.add(key, e.getValue().deepCopy());
                    }
                }
            }
            return ok(settingDoc(d));
        });
        http.route("GET", DM + "plt-preset/{deviceId}", request -> ok(presetDoc(owned(request, request.params.get("deviceId")), null)));
        http.route("GET", DM + "plt-preset/{deviceId}/{presetId}", request ->
                ok(presetDoc(owned(request, request.params.get("deviceId")), request.params.get("presetId"))));
        http.route("GET", DM + "plt-diagnostics/{deviceId}", request -> {
            Device d = owned(request, request.params.get("deviceId"));
            JsonObject o = d.header();
            o.addProperty("updatedTimestamp", System.currentTimeMillis() / 1000);
            JsonArray list = new JsonArray();
            synchronized (d.errors) {
                d.errors.forEach(e -> list.add(e.deepCopy()));
            }
            o.add("errorDetails", list);
            return ok(o);
        });
        http.route("DELETE", DM + "plt-diagnostics/{deviceId}", request -> {
            owned(request, request.params.get("deviceId")).errors.clear();
            return ok(new JsonObject());
        });
        http.route("GET", DM + "gcs-usage/{deviceId}", request -> ok(usage(request, "gcsUsageDataDetailsList")));
        http.route("GET", DM + "plt-usage/{deviceId}", request -> ok(usage(request, "pltUsageDataDetailsList")));
        http.route("POST", DM + "plt-outletoperation", request -> command(request, "outletoperation", (d, body) -> { }));

        http.route("POST", COMMANDS + "gcs/devicename", request -> command(request, "devicename", (d, body) -> { }));
        http.route("POST", COMMANDS + "plt/diagnostics", request -> {
            Http.Response answer = command(request, "diagnostics", (d, body) -> { });
            // The product answers with its readings through the hub.
            Device d = known(str(request.json(), "deviceId"));
            hub.push(d.id, diagnostics(d));
            return answer;
        });
        http.route("POST", COMMANDS + "plt/commission", request -> command(request, "commission", (d, body) -> {
            JsonObject valve = primaryValve(d);
            valve.addProperty("commissioningState", str(body, "state"));
            valve.addProperty("commisioned", str(body, "state"));
        }));
        http.route("POST", COMMANDS + "plt/valvereset", request -> command(request, "valvereset", (d, body) -> {
            synchronized (d.errors) {
                d.errors.forEach(e -> e.addProperty("isActive", false));
            }
            inner(d).addProperty("currentSystemState", "0");
            // A factory reset also takes the valve back as it left the factory: off, no presets.
            if ("factoryReset".equals(str(body, "operation"))) {
                for (String key : new String[] {"out1", "out2", "out3"}) {
                    inner(d).getAsJsonObject("valve1").addProperty(key, "0");
                }
                inner(d).addProperty("presetOrExperienceId", "0");
                java.util.Arrays.fill(d.presets, null);
            }
        }));
        http.route("POST", COMMANDS + "plt/writepreset", request -> command(request, "writepreset", this::writePreset));
        http.route("POST", COMMANDS + "plt/controlpreset", request -> command(request, "controlpreset", (d, body) -> {
            String preset = str(body, "preset");
            String action = String.valueOf(str(body, "action"));
            boolean start = !(action.equalsIgnoreCase("stop") || action.equalsIgnoreCase("off") || action.equals("0") || action.equalsIgnoreCase("false"));
            if (start) {
                int slot = slot(preset);
                if (d.presets[slot] == null) {
                    throw new Http.Error(400, "Preset " + preset + " is empty", "preset_empty");
                }
            }
            inner(d).addProperty("presetOrExperienceId", start ? preset : "0");
            inner(d).addProperty("currentSystemState", start ? "1" : "0");
            // The valve runs the preset's outlets at its set-points, or stops.
            JsonObject valve = inner(d).getAsJsonObject("valve1");
            for (int i = 0; i < PRESET_SLOTS; i++) {
                if (d.presets[i] != null) {
                    boolean running = start && i == slot(preset);
                    d.presets[i].addProperty("power", running ? "ON" : "OFF");
                    if (running) {
                        JsonObject group = d.presets[i].getAsJsonArray("groups").get(0).getAsJsonObject();
                        String setting = str(group, "valve1");
                        int b0 = Integer.parseInt(setting.substring(0, 2), 16);
                        applyValvePacket(valve, String.format("%02x%s%02x", b0 & 3, setting.substring(2), (b0 >> 2) & 7));
                    }
                }
            }
            if (!start) {
                for (String key : new String[] {"out1", "out2", "out3"}) {
                    valve.addProperty(key, "0");
                }
            }
        }));
        http.route("POST", COMMANDS + "plt/warmup", request -> command(request, "warmup", (d, body) ->
                primaryValve(d).addProperty("warmUp", str(body, "warmUp"))));
        http.route("POST", COMMANDS + "plt/solowritesystem", request -> command(request, "solowritesystem", (d, body) -> {
            JsonObject message = body.getAsJsonObject("message");
            applyValvePacket(inner(d).getAsJsonObject("valve1"), str(message, "packet"));
            inner(d).addProperty("configChangeIndent", String.valueOf(System.currentTimeMillis() / 1000));
        }));
        http.route("POST", COMMANDS + "plt/writeuiconfig", request -> command(request, "writeuiconfig", (d, body) -> {
            JsonObject ui = body.getAsJsonObject("pltUIConfigModel");
            JsonObject about = d.configuration.getAsJsonObject("config").getAsJsonObject("about");
            String name = ui == null ? null : str(ui, "ui");
            String key = name == null || name.isEmpty() ? null : Character.toLowerCase(name.charAt(0)) + name.substring(1);
            if (key == null || !about.has(key)) {
                throw new Http.Error(400, "pltUIConfigModel names no controller of this product");
            }
            // The controller takes the settings given (blank: unchanged) and reports them under its own names.
            JsonObject controller = about.getAsJsonObject(key);
            String[][] names = {{"backLight", "screenBrightness"}, {"hapticFeedback", "startStopMode"}, {"sounderVolume", "displayMode"}};
            for (String[] n : names) {
                String value = str(ui, n[0]);
                if (value != null && !value.isEmpty()) {
                    controller.addProperty(n[1], value);
                }
            }
        }));
        http.route("POST", COMMANDS + "plt/writeoutletconfig", request -> command(request, "writeoutletconfig", this::writeOutletConfig));
        http.route("POST", COMMANDS + "gcs/factoryreset", request -> command(request, "factoryreset", this::factoryReset));
        http.route("POST", COMMANDS + "plt/factoryreset", request -> command(request, "factoryreset", this::factoryReset));

        for (String family : new String[] {"gcs", "plt"}) {
            http.route("GET", "/platform/api/v1/firmware/" + family + "/{deviceId}", request -> ok(firmwareAvailability(owned(request, request.params.get("deviceId")))));
            http.route("POST", "/platform/api/v1/firmware/" + family + "/{deviceId}", this::updateFirmware);
        }

        http.route("GET", VOICE + "amazon-alexa/configuration/{skill}", request -> {
            cloud.session(request);
            String skill = request.params.get("skill");
            JsonObject o = new JsonObject();
            o.addProperty("skillId", "skill-" + skill);
            o.addProperty("clientId", "client-" + skill);
            o.addProperty("androidRedirectUri", "https://voice.example/" + skill + "/android");
            o.addProperty("appleiOSRedirectUri", "https://voice.example/" + skill + "/ios");
            o.addProperty("b2CPolicy", "B2C_1A_voice_link");
            o.addProperty("b2CClientId", "b2c-" + skill);
            o.addProperty("skillDP", skill);
            o.addProperty("amazonStage", "development");
            return ok(o);
        });
        http.route("POST", VOICE + "amazon-alexa/link-management/{skill}/b2c/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            JsonObject body = request.json();
            if (str(body, "amazonAuth") == null || str(body, "b2CAuth") == null) {
                throw new Http.Error(400, "amazonAuth and b2CAuth are required");
            }
            voiceTokens.put(tenant + ":" + request.params.get("skill"), body);
            return ok(voiceResult(true, "Tokens stored"));
        });
        http.route("POST", VOICE + "amazon-alexa/link-management/{skill}/link/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            String key = tenant + ":" + request.params.get("skill");
            if (!voiceTokens.containsKey(key)) {
                throw new Http.Error(400, "No account tokens stored for this skill", "not_authorised");
            }
            voiceLinks.put(key, true);
            return ok(voiceResult(true, "Linked"));
        });
        http.route("GET", VOICE + "amazon-alexa/link-management/{skill}/link/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            boolean linked = voiceLinked(tenant, request.params.get("skill"));
            return ok(voiceResult(linked, linked ? "Linked" : "Not linked"));
        });
        http.route("DELETE", VOICE + "amazon-alexa/link-management/{skill}/link/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            String key = tenant + ":" + request.params.get("skill");
            if (voiceLinks.remove(key) == null) {
                throw new Http.Error(404, "Not linked", "not_linked");
            }
            voiceTokens.remove(key);
            return ok(voiceResult(true, "Unlinked"));
        });
        http.route("DELETE", VOICE + "google-voice/link-management/unlink/{tenantId}", request -> {
            String tenant = request.params.get("tenantId");
            cloud.sessionFor(request, tenant);
            if (voiceLinks.remove(tenant + ":google") == null) {
                throw new Http.Error(404, "Not linked", "not_linked");
            }
            return ok(voiceResult(true, "Unlinked"));
        });
    }

    private static JsonObject voiceResult(boolean response, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        o.addProperty("statusCode", 200);
        o.addProperty("message", message);
        return o;
    }

    private interface Change {
        void apply(Device device, JsonObject body);
    }

    /** Checks the command's product and owner, applies it, keeps it, and pushes the new state. */
    private Http.Response command(Http.Request request, String name, Change change) {
        JsonObject body = request.json();
        Device d = commanded(request, body);
        synchronized (d) {
            change.apply(d, body);
            JsonObject kept = body.deepCopy();
            kept.addProperty("command", name);
            d.commands.add(kept);
        }
        hub.push(d.id, soloStatus(d));
        return ok(correlation());
    }

    /**
     * A set-point command's valve packet (4 bytes, hex): the valve id in the high bits of byte 0, the
     * temperature in tenths of a degree (the low 2 bits of byte 0 and byte 1), the flow in quarter
     * litres a minute (byte 2), then skip warm-up, pause, outlets 3, 2 and 1 (the low 5 bits of byte 3).
     * The valve takes it as its state.
     */
    static void applyValvePacket(JsonObject valve1, String packet) {
        if (packet == null || !packet.matches("[0-9a-fA-F]{8}")) {
            throw new Http.Error(400, "message.packet must be 8 hex digits", "invalid_packet");
        }
        int[] b = new int[4];
        for (int i = 0; i < 4; i++) {
            b[i] = Integer.parseInt(packet.substring(2 * i, 2 * i + 2), 16);
        }
        int tenths = ((b[0] & 0x03) << 8) | b[1];
        valve1.addProperty("temperatureSetpoint", String.valueOf(tenths / 10.0));
        valve1.addProperty("flowSetpoint", String.valueOf(b[2] / 4.0));
        valve1.addProperty("pauseFlag", String.valueOf((b[3] >> 3) & 1));
        valve1.addProperty("out3", String.valueOf((b[3] >> 2) & 1));
        valve1.addProperty("out2", String.valueOf((b[3] >> 1) & 1));
        valve1.addProperty("out1", String.valueOf(b[3] & 1));
    }

    /**
     * The state as the product reports it through the hub: the state's flags, the warm-up state as
     * text and valve 1 as its 8-byte status packet (at-flow and at-temperature bits and the set
     * temperature in tenths, the flow in quarters, error, pause and outlet bits, the outlet
     * temperature and flow, the error code).
     */
    private static JsonObject soloStatus(Device d) {
        synchronized (d) {
            JsonObject state = inner(d);
            JsonObject o = new JsonObject();
            for (String key : new String[] {"bleConnected", "firmwareUpdate", "blePairing", "ioTActive", "ioTProvision",
                    "configChangeIndent", "currentSystemState", "presetOrExperienceId", "totalVolume", "totalFlow"}) {
                o.add(key, state.has(key) ? state.get(key).deepCopy() : JsonNull.INSTANCE);
            }
            o.addProperty("warmUpState", str(state.getAsJsonObject("warmUpState"), "state"));
            JsonObject v = state.getAsJsonObject("valve1");
            int tenths = (int) Math.round(number(v, "temperatureSetpoint") * 10);
            int quarters = (int) Math.round(number(v, "flowSetpoint") * 4);
            boolean running = number(v, "out1") + number(v, "out2") + number(v, "out3") > 0;
            int[] b = new int[8];
            b[0] = ((int) number(v, "atFlow") << 3) | ((int) number(v, "atTemp") << 2) | ((tenths >> 8) & 3);
            b[1] = tenths & 0xff;
            b[2] = quarters & 0xff;
            b[3] = ((int) number(v, "errorFlag") << 7) | ((int) number(v, "pauseFlag") << 6)
                    | ((int) number(v, "out3") << 2) | ((int) number(v, "out2") << 1) | (int) number(v, "out1");
            b[4] = running ? (tenths >> 8) & 3 : 0;
            b[5] = running ? tenths & 0xff : 0;
            b[6] = running ? quarters / 4 : 0;
            b[7] = (int) number(v, "errorCode") & 0xff;
            StringBuilder packet = new StringBuilder();
            for (int x : b) {
                packet.append(String.format("%02x", x));
            }
            o.addProperty("valveStatus", packet.toString());
            return o;
        }
    }

    /**
     * The product's diagnostics message as it sends it through the hub, its readings in
     * data.attributes: its hot and cold supplies (inletTemperatures, in tenths); while an outlet runs, the
     * hot and cold motors (0 to 1600 steps) open as far as the set flow's share of 16 l/min, split
     * in the ratio that mixes the set temperature; closed otherwise.
     */
    private static JsonObject diagnostics(Device d) {
        synchronized (d) {
            JsonObject v = inner(d).getAsJsonObject("valve1");
            double hotShare = Math.max(0, Math.min(1, (number(v, "temperatureSetpoint") - d.coldInlet) / (d.hotInlet - d.coldInlet)));
            boolean running = number(v, "out1") + number(v, "out2") + number(v, "out3") > 0;
            double open = running ? Math.min(1, number(v, "flowSetpoint") / 16) * 1600 : 0;
            JsonObject readings = new JsonObject();
            readings.addProperty("hotInletTemperature", String.valueOf(Math.round(d.hotInlet * 10)));
            readings.addProperty("coldInletTemperature", String.valueOf(Math.round(d.coldInlet * 10)));
            readings.addProperty("hotMotorPosition", String.valueOf(Math.round(open * hotShare)));
            readings.addProperty("coldMotorPosition", String.valueOf(Math.round(open * (1 - hotShare))));
            readings.addProperty("outletState", running ? "1" : "0");
            JsonObject data = new JsonObject();
            data.addProperty("type", "diagnostics");
            data.addProperty("code", "0");
            data.add("attributes", new JsonArray());
            data.getAsJsonArray("attributes").add(readings);
            JsonObject o = new JsonObject();
            o.addProperty("messageid", UUID.randomUUID().toString());
            o.addProperty("deviceid", d.id);
            o.addProperty("tenantid", d.tenantId);
            o.addProperty("sku", d.sku);
            o.addProperty("type", "diagnostics");
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.add("data", data);
            return o;
        }
    }

    private static double number(JsonObject o, String name) {
        String value = str(o, name);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static JsonObject inner(Device d) {
        return d.state.getAsJsonObject("state");
    }

    private static JsonObject primaryValve(Device d) {
        return d.configuration.getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("primaryValve");
    }

    private JsonObject configuration(Device d) {
        synchronized (d) {
            JsonObject o = d.configuration.deepCopy();
            merge(o, d.header());
            o.add("firmwareUpdate", firmwareReport(d));
            return o;
        }
    }

    private JsonObject stateDoc(Device d) {
        synchronized (d) {
            JsonObject o = d.state.deepCopy();
            merge(o, d.header());
            o.addProperty("ioTHub", d.tenantId == null ? null : hub.connectionString(d.id));
            o.addProperty("updatedTimestamp", System.currentTimeMillis() / 1000);
            o.add("scheduleOTAConfiguration", d.scheduleOta.deepCopy());
            return o;
        }
    }

    private JsonObject settingDoc(Device d) {
        synchronized (d) {
            JsonObject o = d.header();
            o.addProperty("createdTime", d.created);
            o.addProperty("updatedTimestamp", System.currentTimeMillis() / 1000);
            JsonObject setting = new JsonObject();
            setting.add("notifications", d.notifications.deepCopy());
            JsonObject ota = new JsonObject();
            ota.add("isScheduleOTA", d.scheduleOta.get("isScheduleOTA"));
            ota.add("otaTimeFrameFrom", d.scheduleOta.get("otaTimeFrameFrom"));
            ota.add("otaTimeFrameTo", d.scheduleOta.get("otaTimeFrameTo"));
            setting.add("scheduleOTADetail", ota);
            o.add("setting", setting);
            return o;
        }
    }

    private Http.Response scheduleOta(Http.Request request) {
        Device d = owned(request, request.params.get("deviceId"));
        JsonObject body = request.json();
        Boolean on = bool(body, "isScheduleOTA");
        if (on == null) {
            throw new Http.Error(400, "isScheduleOTA is required");
        }
        if (on && (body.get("timeFrameFrom") == null || body.get("timeFrameTo") == null
                || body.get("timeFrameFrom").getAsLong() >= body.get("timeFrameTo").getAsLong())) {
            throw new Http.Error(400, "A schedule needs timeFrameFrom before timeFrameTo");
        }
        synchronized (d) {
            d.scheduleOta.addProperty("isScheduleOTA", on);
            d.scheduleOta.add("otaTimeFrameFrom", on ? body.get("timeFrameFrom") : null);
            d.scheduleOta.add("otaTimeFrameTo", on ? body.get("timeFrameTo") : null);
        }
        return ok(stateDoc(d));
    }

    private static int slot(String presetId) {
        try {
            int id = Integer.parseInt(String.valueOf(presetId).trim());
            if (id >= 1 && id <= PRESET_SLOTS) {
                return id - 1;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new Http.Error(400, "Preset ids run from 1 to " + PRESET_SLOTS, "invalid_preset");
    }

    private JsonObject presetDoc(Device d, String channel) {
        synchronized (d) {
            JsonObject o = d.header();
            o.addProperty("channel", channel == null ? "1" : channel);
            JsonArray list = new JsonArray();
            for (JsonObject preset : d.presets) {
                if (preset != null) {
                    list.add(preset.deepCopy());
                }
            }
            o.add("presets", list);
            // One value per outlet: its type ("0": the outlet is not in use).
            JsonArray values = new JsonArray();
            for (JsonElement e : primaryValve(d).getAsJsonArray("outlets")) {
                JsonObject value = new JsonObject();
                value.addProperty("code", str(e.getAsJsonObject(), "outletType"));
                value.addProperty("value", str(e.getAsJsonObject(), "outletType"));
                values.add(value);
            }
            o.add("values", values);
            return o;
        }
    }

    /**
     * Writes a preset slot; a preset with an empty name clears its slot. The slot keeps the preset as
     * the product reads it: name, time (seconds; 0 for a volume preset), volume, and valve 1's
     * 3-byte setting (outlets 3, 2, 1 and the temperature's high bits in byte 0, the temperature in
     * tenths of a degree with byte 1, the flow in quarter litres a minute in byte 2), one channel per
     * outlet.
     */
    private void writePreset(Device d, JsonObject body) {
        JsonObject written = body.getAsJsonObject("pltJalveVelModel");
        if (written == null) {
            throw new Http.Error(400, "pltJalveVelModel is required");
        }
        String presetId = str(written, "presetId");
        int slot = slot(presetId);
        String name = str(written, "name");
        if (name == null || name.trim().isEmpty()) {
            d.presets[slot] = null;
            return;
        }
        String valve1 = String.valueOf(str(written, "valve1"));
        if (!valve1.matches("[0-9a-fA-F]{6}")) {
            throw new Http.Error(400, "valve1 must be 6 hex digits", "invalid_preset");
        }
        int b0 = Integer.parseInt(valve1.substring(0, 2), 16);
        int tenths = ((b0 & 3) << 8) | Integer.parseInt(valve1.substring(2, 4), 16);
        int quarters = Integer.parseInt(valve1.substring(4, 6), 16);
        String time = str(written, "time") == null ? "0" : str(written, "time");
        String volume = str(written, "volume") == null ? "0" : str(written, "volume");
        JsonArray channels = new JsonArray();
        int outlets = primaryValve(d).getAsJsonArray("outlets").size();
        for (int i = 0; i < outlets; i++) {
            String on = String.valueOf((b0 >> (2 + i)) & 1);
            JsonObject channel = new JsonObject();
            channel.addProperty("state", on);
            channel.addProperty("selected", on);
            channel.addProperty("level", String.valueOf(tenths / 10));
            channel.addProperty("value", String.valueOf(quarters / 4));
            channel.addProperty("volume", volume);
            channel.addProperty("temperature", String.valueOf(tenths / 10));
            channel.addProperty("flowRate", String.valueOf(quarters / 4));
            channels.add(channel);
        }
        JsonObject group = new JsonObject();
        group.addProperty("valve1", valve1);
        group.add("channels", channels);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject preset = new JsonObject();
        preset.addProperty("id", String.valueOf(slot + 1));
        preset.addProperty("presetId", presetId);
        preset.addProperty("presetIndex", String.valueOf(slot + 1));
        preset.addProperty("name", name);
        preset.addProperty("time", time);
        preset.addProperty("duration", time);
        preset.addProperty("volume", volume);
        preset.addProperty("power", "OFF");
        preset.add("groups", groups);
        d.presets[slot] = preset;
    }

    private void writeOutletConfig(Device d, JsonObject body) {
        JsonObject config = body.getAsJsonObject("pltOutletConfigControlModel");
        if (config == null) {
            throw new Http.Error(400, "pltOutletConfigControlModel is required");
        }
        JsonObject valve = primaryValve(d);
        String outletId = str(config, "outLetId");
        JsonObject outlet = null;
        for (JsonElement e : valve.getAsJsonArray("outlets")) {
            if (e.getAsJsonObject().get("outletId").getAsString().equals(outletId)) {
                outlet = e.getAsJsonObject();
            }
        }
        if (outlet == null) {
            throw new Http.Error(400, "The device has no outlet " + outletId, "invalid_outlet");
        }
        if (config.has("outLetType") && !config.get("outLetType").isJsonNull()) {
            outlet.add("outletType", config.get("outLetType"));
        }
        if (config.has("outLetFlags") && !config.get("outLetFlags").isJsonNull()) {
            outlet.add("outletFlag", config.get("outLetFlags"));
        }
        for (String key : new String[] {"maximumOutletTemperature", "minimumOutletTemperature", "defaultOutletTemperature",
                "maximumFlowRate", "minimumFlowRate", "defaultFlowRate", "maximumRunTime"}) {
            if (config.has(key) && !config.get(key).isJsonNull()) {
                valve.add(key, config.get(key));
                outlet.add(key, config.get(key));
            }
        }
    }

    /**
     * The product's smart-home module forgets its setup and leaves its network; it stays in the customer's home until the app deletes it there,
     * and the usage the server recorded stays until that delete asks not to keep the device's data.
     */
    private void factoryReset(Device d, JsonObject body) {
        d.provisionedFor = null;
        d.logicalName = null;
        d.errors.clear();
        java.util.Arrays.fill(d.presets, null);
        hub.forget(d.id);
        if (d.module != null) {
            d.module.accept(null);
        }
    }

    /** Adds, renames or removes a product in the customer's home. */
    private Http.Response homeDevice(Http.Request request) {
        String tenant = request.params.get("tenantId");
        cloud.sessionFor(request, tenant);
        customer(tenant);
        JsonObject body = request.json();
        String operation = String.valueOf(str(body, "operation"));
        Device d = known(str(body, "deviceId"));
        String name = str(body, "logicalname") != null ? str(body, "logicalname") : str(body, "logicalName");
        synchronized (d) {
            if (d.tenantId != null && !d.tenantId.equals(tenant)) {
                throw new Http.Error(403, "The device belongs to another customer", "forbidden");
            }
            switch (operation) {
                case "Insert":
                    d.tenantId = tenant;
                    d.logicalName = name;
                    break;
                case "Update":
                    if (d.tenantId == null) {
                        throw new Http.Error(404, "The device is not in this home", "device_not_found");
                    }
                    if (name != null) {
                        d.logicalName = name;
                    }
                    break;
                case "Delete":
                    if (d.tenantId == null) {
                        throw new Http.Error(404, "The device is not in this home", "device_not_found");
                    }
                    d.tenantId = null;
                    if (Boolean.FALSE.equals(bool(body, "keepDeviceData"))) {
                        d.usage.clear();
                        d.errors.clear();
                        java.util.Arrays.fill(d.presets, null);
                    }
                    hub.forget(d.id);
                    break;
                default:
                    throw new Http.Error(400, "Unknown operation " + operation, "invalid_operation");
            }
            Boolean share = bool(body, "shareUsage");
            if (share != null && d.tenantId != null) {
                d.shareUsage = share;
            }
        }
        return ok(home(tenant).deepCopy());
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-M-d");

    /** Usage summed per day ("Day": keys yyyy-MM-dd) or month ("Month": yyyy-MM) over FromDate..ToDate. */
    private JsonObject usage(Http.Request request, String listName) {
        Device d = owned(request, request.params.get("deviceId"));
        String interval = request.query.get("Interval");
        LocalDate from;
        LocalDate to;
        try {
            // The app pads the month but not always the day (a month's range starts at "2024-12-1").
            from = LocalDate.parse(request.query.get("FromDate"), DATE);
            to = LocalDate.parse(request.query.get("ToDate"), DATE);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Http.Error(400, "FromDate and ToDate must be yyyy-MM-dd", "invalid_date");
        }
        if (!"Day".equals(interval) && !"Month".equals(interval)) {
            throw new Http.Error(400, "Interval must be Day or Month", "invalid_interval");
        }
        if (!d.shareUsage) {
            throw new Http.Error(403, "The customer does not share this device's usage", "usage_not_shared");
        }
        Map<String, double[]> buckets = new TreeMap<>();
        synchronized (d.usage) {
            for (JsonObject use : d.usage) {
                LocalDate day = LocalDate.parse(use.get("date").getAsString());
                if (day.isBefore(from) || day.isAfter(to)) {
                    continue;
                }
                String key = "Day".equals(interval) ? day.toString() : day.toString().substring(0, 7);
                double[] b = buckets.computeIfAbsent(key, k -> new double[] {0, 0, 0, 0, Double.MAX_VALUE, -Double.MAX_VALUE});
                double volume = use.get("volume").getAsDouble();
                b[0] += volume;
                b[1] += use.get("onDuration").getAsDouble();
                b[2] += use.get("averageBlendTemperature").getAsDouble() * volume;
                b[3] += 1;
                b[4] = Math.min(b[4], use.get("hotInletTemperature").getAsDouble());
                b[5] = Math.max(b[5], use.get("hotInletTemperature").getAsDouble());
            }
        }
        JsonArray details = new JsonArray();
        double[] volumes = new double[buckets.size()];
        double[] durations = new double[buckets.size()];
        double[] temps = new double[buckets.size()];
        double uses = 0;
        int i = 0;
        for (Map.Entry<String, double[]> e : buckets.entrySet()) {
            double[] b = e.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("intervalKey", e.getKey());
            o.addProperty("volume", b[0]);
            o.addProperty("onDuration", b[1]);
            o.addProperty("averageBlendTemperature", b[0] == 0 ? 0 : b[2] / b[0]);
            o.addProperty("numberOfTimesValveSwitchedOn", (int) b[3]);
            o.addProperty("maximumHotInletTemperature", b[5]);
            o.addProperty("minimumHotInletTemperature", b[4]);
            details.add(o);
            volumes[i] = b[0];
            durations[i] = b[1];
            temps[i] = b[0] == 0 ? 0 : b[2] / b[0];
            uses += b[3];
            i++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", d.id);
        o.addProperty("interval", interval);
        o.add(listName, details);
        summary(o, "Volume", volumes);
        summary(o, "OnDuration", durations);
        summary(o, "AverageBlendTemperature", temps);
        o.addProperty("avgNumberOfTimesValveSwitchedOn", buckets.isEmpty() ? 0 : uses / buckets.size());
        return o;
    }

    private static void summary(JsonObject o, String name, double[] values) {
        double max = 0;
        double min = 0;
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            max = i == 0 ? values[i] : Math.max(max, values[i]);
            min = i == 0 ? values[i] : Math.min(min, values[i]);
            sum += values[i];
        }
        o.addProperty("max" + name, max);
        o.addProperty("min" + name, min);
        o.addProperty("avg" + name, values.length == 0 ? 0 : sum / values.length);
    }

    private JsonObject firmwareAvailability(Device d) {
        String latest = firmwareReleases.getOrDefault(d.sku, d.firmware);
        JsonObject o = new JsonObject();
        o.addProperty("firmwareUpdateAvailable", newer(latest, d.firmware));
        o.addProperty("firmware", latest);
        o.addProperty("currentFirmware", d.firmware);
        o.addProperty("url", newer(latest, d.firmware) ? "https://firmware.example/" + d.sku + "/" + latest : null);
        return o;
    }

    /** Compares dotted version numbers part by part. */
    static boolean newer(String candidate, String current) {
        if (candidate == null || current == null) {
            return false;
        }
        String[] a = candidate.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Starts installing the released firmware the request names; the product reports it "Started" (see firmwareReport). */
    private Http.Response updateFirmware(Http.Request request) {
        Device d = owned(request, request.params.get("deviceId"));
        JsonObject body = request.json();
        String wanted = str(body, "firmwareNumber");
        String latest = firmwareReleases.get(d.sku);
        if (latest == null || !latest.equals(wanted) || !newer(latest, d.firmware)) {
            throw new Http.Error(400, "No firmware update " + wanted + " for this device", "no_update");
        }
        synchronized (d) {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            d.firmwareUpdate.addProperty("progress", "Started");
            d.firmwareUpdate.addProperty("status", "Started");
            d.firmwareUpdate.addProperty("version", latest);
            d.firmwareUpdate.addProperty("interface", "WiFi");
            d.firmwareUpdate.addProperty("firmwareType", str(body, "releaseTarget"));
            d.firmwareUpdate.addProperty("startTimestamp", now);
            d.firmwareUpdate.addProperty("lastUpdated", now);
            d.installReported = 0;
        }
        return ok(correlation());
    }

    /**
     * The product's update report in its configuration (the Wi-Fi app reads progress, the Bluetooth app
     * status): an install reads "Started" for INSTALL_MS from the first read that reports it (so reads
     * sent together agree), then the product runs the new version and reads "Completed".
     */
    private static JsonObject firmwareReport(Device d) {
        boolean installing = "Started".equals(str(d.firmwareUpdate, "progress"));
        long now = System.currentTimeMillis();
        if (installing && d.installReported == 0) {
            d.installReported = now;
        } else if (installing && now - d.installReported >= INSTALL_MS) {
            String version = str(d.firmwareUpdate, "version");
            d.firmwareUpdate.addProperty("progress", "Completed");
            d.firmwareUpdate.addProperty("status", "Completed");
            d.firmwareUpdate.addProperty("lastUpdated", String.valueOf(System.currentTimeMillis() / 1000));
            d.firmware = version;
            JsonObject about = d.configuration.getAsJsonObject("config").getAsJsonObject("about");
            about.getAsJsonObject("firmware").addProperty("version", version);
            about.getAsJsonObject("firmware").addProperty("latestVersion", version);
            primaryValve(d).addProperty("firmware", version);
        }
        return d.firmwareUpdate.deepCopy();
    }
}
