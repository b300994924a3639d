package com.galnetra.magic.app;

import com.ixbero.rtc.server.RtcAppServer;

import java.net.InetAddress;

import aliyun.oss.ObjectStore;
import collector.AnalyticsCollector;
import okhttp3.mockwebserver.MockWebServer;
import standin.LiveApiServer;

/**
 * Starts the stand-in servers (stubs/) on loopback and points the app's settings at them.
 */
public final class StandServers {
    /** The OSS object store (bucket "magic"); Dart's `init` passes {@link #ossEndPoint} as `endPoint`. */
    public static ObjectStore oss;
    public static String ossEndPoint;
    private static MockWebServer ossServer;
    public static RtcAppServer rtc;
    /** The live API (stream status, stop live / meeting); the app's API host reaches it through the HTTP proxy setting. */
    public static LiveApiServer live;
    /** The analytics collector; Dart's `init` passes {@link #logServer} as `logServer`. */
    public static AnalyticsCollector collector;
    public static String logServer;
    public static MockWebServer collectorServer;

    private StandServers() {
    }

    public static void start() throws Exception {
        ossServer = new MockWebServer();
        ossServer.setDispatcher(oss = new ObjectStore("magic"));
        // Listens on loopback only. The oss.port system property fixes the port; otherwise 0 takes
        // any free one.
        ossServer.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("oss.port", 0));
        // Built only after start(), once the port is known.
        ossEndPoint = "http://127.0.0.1:" + ossServer.getPort();
        System.out.println("< oss endPoint " + ossEndPoint);
        rtc = new RtcAppServer();
        rtc.start();
        System.setProperty("rtc.commonHost", rtc.commonHost());
        System.setProperty("rtc.socketHost", rtc.socketHost());
        live = new LiveApiServer();
        live.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(live.getPort()));
        collectorServer = new MockWebServer();
        collectorServer.setDispatcher(collector = new AnalyticsCollector());
        collectorServer.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("collector.port", 0));
        logServer = "http://127.0.0.1:" + collectorServer.getPort();
        System.out.println("< collector logServer " + logServer);
    }

    /**
     * Expects a completed start(); none of the fields is checked for null.
     */
    public static void stop() throws Exception {
        ossServer.shutdown();
        rtc.stop();
        live.shutdown();
        collectorServer.shutdown();
        collector = null;
    }
}
