/*
 * Stand-in for the Wi-Fi helper of an outside Wi-Fi connection library (the app names it under
 * renamed packages; no registry serves it). Only the members the app calls. One helper per
 * application context (getInstance; platinum is the Wi-Fi setup screen's name for the same
 * helper). It scans the Wi-Fi networks around (addListener, start: each listener gets the scan
 * results, on the main thread; reset and clear stop the scan and drop the listeners), and
 * disconnect leaves the product's access point the phone is joined to and takes the phone back
 * to its own saved network, answering on the main thread through the listener. The work is done
 * through the platform's WifiManager (in tests Robolectric's: its scan results, saved networks
 * and connection).
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import app.connection.DisconnectError;
import app.connection.DisconnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContextCache {

    /** Gets the networks a scan found. */
    public interface ScanListener {
        void onScanResults(List<ScanResult> results);
    }

    private static ContextCache instance;

    private final Context context;
    private final WifiManager wifi;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver scanReceiver;

    private ContextCache(Context context) {
        this.context = context;
        this.wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized ContextCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ContextCache(app);
        }
        return instance;
    }

    public static ContextCache platinum(Context context) {
        return getInstance(context);
    }

    public ContextCache addListener(ScanListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Starts a scan; the listeners get its results when the platform has them. */
    public void start() {
        if (scanReceiver == null) {
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    deliver();
                }
            };
            context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        if (!wifi.startScan()) {
            // No new scan now: the platform's last results stand.
            main.post(this::deliver);
        }
    }

    private void deliver() {
        List<ScanResult> found = wifi.getScanResults();
        List<ScanResult> results = found == null ? new ArrayList<>() : new ArrayList<>(found);
        for (ScanListener listener : listeners) {
            listener.onScanResults(results);
        }
    }

    /** Stops the scan and drops the listeners. */
    public void reset() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        listeners.clear();
    }

    /** The provisioning screen's name for reset. */
    public void clear() {
        reset();
    }

    /** Leaves the network the phone is joined to (the product's access point) for its own saved network. */
    public void disconnect(DisconnectListener listener) {
        DisconnectError error = leaveAccessPoint();
        main.post(() -> {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFailure(error);
            }
        });
    }

    private DisconnectError leaveAccessPoint() {
        if (!wifi.isWifiEnabled()) {
            return DisconnectError.WIFI_DISABLED;
        }
        WifiInfo joined = wifi.getConnectionInfo();
        int accessPoint = joined == null ? -1 : joined.getNetworkId();
        if (accessPoint == -1) {
            return DisconnectError.NOT_CONNECTED;
        }
        WifiConfiguration own = null;
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        for (WifiConfiguration network : saved == null ? new ArrayList<WifiConfiguration>() : saved) {
            if (network.networkId != accessPoint) {
                own = network;
                break;
            }
        }
        if (own == null) {
            return DisconnectError.NO_SAVED_NETWORK;
        }
        wifi.disableNetwork(accessPoint);
        wifi.enableNetwork(own.networkId, true);
        wifi.reconnect();
        WifiInfo now = wifi.getConnectionInfo();
        return now != null && now.getNetworkId() == own.networkId ? null : DisconnectError.RECONNECT_FAILED;
    }
}
