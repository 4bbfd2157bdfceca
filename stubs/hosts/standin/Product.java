/*
 * Stand-in for the product's own HTTP server during Wi-Fi setup (the product opens a Wi-Fi access
 * point named after it, and the phone talks to it there): version, key, ping and profile under
 * /api/v1/device/. One product at a time is in setup mode, as the phone is joined to one access
 * point (setUp). It hands out a session key, answers pings with "WaitingForAuthentication" until
 * someone accepts on the product's controller (acceptOnController, or at once when set up so),
 * and takes the home network profile: plain ({tenantId, networkName, securityKey}) or secure
 * ({secureKey}, only after a key was handed out: the profile {networkname, securitykey, tenantid}
 * sealed with that key as the Wi-Fi library stand-in app.discovery.DeviceProvision seals it,
 * AES-GCM under the SHA-256 of the key, Base64 of nonce + ciphertext). Once it has a profile it
 * leaves setup mode and comes online: the cloud stand-in learns it (Devices.addProduct) with its
 * access-point name as device id, provisioned for the tenant the profile named. Its Wi-Fi module
 * joins the network the profile named: joins, given to setUp (a Bluetooth shower's join, say), is
 * told its name (and, should the module be reset from the cloud, null).
 */
package standin;

import com.google.gson.JsonObject;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.Http.ok;
import static standin.Http.str;

public final class Product {
    private final Devices devices;
    private final SecureRandom random = new SecureRandom();
    private String name;
    private String sku;
    private String firmware;
    private int outlets;
    private boolean accepted;
    private String sessionKey;
    private JsonObject profile;
    private Consumer<String> joins;

    Product(Devices devices) {
        this.devices = devices;
    }

    /** Puts a product in setup mode: its access point is named name; joins, unless null, is told the network it joins. */
    public synchronized void setUp(String name, String sku, String firmware, int outlets, boolean acceptAtOnce, Consumer<String> joins) {
        this.name = name;
        this.sku = sku;
        this.firmware = firmware;
        this.outlets = outlets;
        this.accepted = acceptAtOnce;
        this.sessionKey = null;
        this.profile = null;
        this.joins = joins;
    }

    /** Someone accepts the phone on the product's controller. */
    public synchronized void acceptOnController() {
        accepted = true;
    }

    /** The network profile the product was given (a secure one opened), or null. */
    public synchronized JsonObject profile() {
        return profile == null ? null : profile.deepCopy();
    }

    private String inSetup() {
        if (name == null) {
            throw new Http.Error(503, "No product is in setup mode", "unreachable");
        }
        return name;
    }

    void register(Http http) {
        String base = "/api/v1/device/";
        http.route("GET", base + "version", request -> {
            synchronized (this) {
                inSetup();
                JsonObject o = new JsonObject();
                o.addProperty("version", firmware);
                return ok(o);
            }
        });
        http.route("GET", base + "key", request -> {
            synchronized (this) {
                inSetup();
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(String.format("%02x", b));
                }
                sessionKey = hex.toString();
                JsonObject o = new JsonObject();
                o.addProperty("key", sessionKey);
                return ok(o);
            }
        });
        http.route("GET", base + "ping", request -> {
            synchronized (this) {
                inSetup();
                JsonObject o = new JsonObject();
                o.addProperty("status", accepted ? "Authenticated" : "WaitingForAuthentication");
                return ok(o);
            }
        });
        http.route("POST", base + "profile", request -> {
            JsonObject body = request.json();
            String device;
            String tenant;
            String network;
            Consumer<String> module;
            synchronized (this) {
                device = inSetup();
                if (body.has("secureKey")) {
                    if (sessionKey == null) {
                        throw new Http.Error(403, "Ask for a key first", "no_session");
                    }
                    body = open(str(body, "secureKey"));
                    tenant = str(body, "tenantid");
                    network = str(body, "networkname");
                    if (tenant == null || network == null) {
                        throw new Http.Error(400, "tenantid and networkname are required");
                    }
                } else {
                    tenant = str(body, "tenantId");
                    network = str(body, "networkName");
                    if (tenant == null || network == null) {
                        throw new Http.Error(400, "tenantId and networkName are required");
                    }
                }
                profile = body.deepCopy();
                name = null;
                module = joins;
            }
            Devices.Device d = devices.addProduct(device, sku, firmware, outlets);
            d.provisionedFor = tenant;
            d.module = module;
            if (module != null) {
                module.accept(network);
            }
            return new Http.Response(200, null);
        });
    }

    /** The profile sealed with the session key; 400 when it does not open with it. */
    private JsonObject open(String sealed) {
        try {
            byte[] bytes = Base64.getDecoder().decode(sealed == null ? "" : sealed);
            if (bytes.length < 12 + 16) {
                throw new IllegalArgumentException("too short");
            }
            byte[] key = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, Arrays.copyOf(bytes, 12)));
            String profile = new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
            return JsonParser.parseString(profile).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | JsonParseException | IllegalStateException e) {
            throw new Http.Error(400, "secureKey does not open with the session key", "bad_key");
        }
    }
}
