/*
 * Stand-in for the product provisioning part of an outside Wi-Fi connection library (the app
 * names it under renamed packages; no registry serves it). Only the members the app calls.
 *
 * connectDevice finds the product behind the Wi-Fi access point the phone is joined to: it asks
 * the product's own HTTP server, at the host named after the access point, for its version
 * (GET http://<access point>/api/v1/device/version), and reports it (onDeviceFound, to the
 * callback given to setDeviceDiscoveryCallback; null when no product answers). It then seals the
 * home network profile (JSON) with the session key the product handed out (GET .../key), and hands
 * the sealed profile back (onDeviceConnected) for the app to send as the profile's secureKey.
 * Sealing: AES-GCM with the SHA-256 of the session key as key; the result is Base64 of a 12-byte
 * nonce followed by the ciphertext and its tag. The product-setup stand-in opens it the same way.
 * Hosts are sent where the setting app.hosts (Java system property, else the environment variable
 * APP_HOSTS: comma-separated host=origin pairs, host "*" for every host) points them, as the
 * app's own requests are. The request runs on its own thread; callbacks come on the main thread.
 */
package app.discovery;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.network.HostRedirectInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceProvision {
    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceDiscoveryCallback discoveryCallback;

    public void setDeviceDiscoveryCallback(Context context, DeviceDiscoveryCallback callback) {
        this.discoveryCallback = callback;
    }

    public void connectDevice(Context context, DeviceDiscoveryCallback callback, String networkJson, String secureKey) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = wifi.isWifiEnabled() ? wifi.getConnectionInfo() : null;
        String accessPoint = joined == null || joined.getNetworkId() == -1 ? null : joined.getSSID().replace("\"", "");
        new Thread(() -> {
            String version = accessPoint == null ? null : version(accessPoint);
            DiscoveredDevice device = version == null ? null : new DiscoveredDevice(accessPoint, version);
            main.post(() -> {
                if (discoveryCallback != null) {
                    discoveryCallback.onDeviceFound(device, device == null ? null : secureKey);
                }
            });
            if (device != null) {
                String sealed = secureKey == null ? null : seal(networkJson, secureKey);
                main.post(() -> callback.onDeviceConnected(sealed));
            }
        }, "device-provision").start();
    }

    /** The firmware version the product's server reports, or null when it does not answer. */
    private static String version(String accessPoint) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HostRedirectInterceptor.Companion.redirect("http://" + accessPoint + "/api/v1/device/version")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                return new JSONObject(read(connection.getInputStream())).optString("version", null);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String seal(String text, String sessionKey) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
