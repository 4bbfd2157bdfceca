/*
 * Starts the stand-ins for every outside host the app talks to over the network, on loopback, and
 * points the app at them: the cloud REST server with its token gateway and identity service
 * (Cloud, Devices), the weather service (Weather), the product's local Wi-Fi-setup server
 * (Product), all on one port, each on its own paths; and the IoT hub (IotHub), reached in this
 * process. It sets the setting app.hosts to "*=http://127.0.0.1:<port>", which sends every host the
 * app names to that port (the app's HostRedirectInterceptor and the identity client stand-in read
 * it). Tests: StandInHosts hosts = StandInHosts.start(); ... hosts.stop(). By hand: run main, which
 * prints the setting to give the app's JVM (-Dapp.hosts=... or APP_HOSTS=...).
 */
package standin;

import com.microsoft.azure.sdk.iot.device.HubEndpoints;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StandInHosts {
    public final Cloud cloud;
    public final Devices devices;
    public final Product product;
    public final IotHub hub;
    private final Http http;
    private final int port;

    private StandInHosts(int requestedPort) throws IOException {
        http = new Http();
        cloud = new Cloud();
        Weather weather = new Weather();
        port = http.start(requestedPort);
        hub = new IotHub("hub-" + port + ".standin.example");
        devices = new Devices(cloud, hub);
        product = new Product(devices);
        cloud.register(http);
        devices.register(http);
        product.register(http);
        weather.register(http);
        HubEndpoints.register(hub.hostName(), hub);
    }

    /** Starts every stand-in on a free loopback port and points the app at it. */
    public static StandInHosts start() {
        return start(0);
    }

    public static StandInHosts start(int port) {
        try {
            StandInHosts hosts = new StandInHosts(port);
            System.setProperty("app.hosts", hosts.hostsSetting());
            return hosts;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value of the app.hosts setting that points the app here. */
    public String hostsSetting() {
        return "*=" + origin();
    }

    public String origin() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        HubEndpoints.unregister(hub.hostName());
        if (hostsSetting().equals(System.getProperty("app.hosts"))) {
            System.clearProperty("app.hosts");
        }
        http.stop();
    }

    /** Runs the stand-ins until the process is stopped; the first argument is the port (default 8080). */
    public static void main(String[] args) throws InterruptedException {
        StandInHosts hosts = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in hosts at " + hosts.origin() + "; give the app -Dapp.hosts=" + hosts.hostsSetting());
        Thread.currentThread().join();
    }
}
