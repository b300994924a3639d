package com.galnetra.magic.app;

import collector.AnalyticsCollector;

import java.net.BindException;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the stand-in servers (stubs/) on loopback and points the app's settings at them.
 */
public final class StandServers {
    /** The analytics collector, on port 18093 (another if that is taken); {@link #collectorUrl()} is the logServer for init. */
    public static AnalyticsCollector collector;
    public static MockWebServer collectorServer;

    private StandServers() {
    }

    public static void start() throws Exception {
        if (collector == null) {
            collector = new AnalyticsCollector();
            try {
                collectorServer = new MockWebServer();
                collectorServer.setDispatcher(collector);
                collectorServer.start(InetAddress.getLoopbackAddress(), 18093);
            } catch (BindException e) {
                collectorServer = new MockWebServer();
                collectorServer.setDispatcher(collector);
                collectorServer.start(InetAddress.getLoopbackAddress(), 0);
            }
            System.out.println("< collector " + collectorUrl());
        }
    }

    public static String collectorUrl() {
        return "http://" + collectorServer.getHostName() + ":" + collectorServer.getPort();
    }

    public static void stop() throws Exception {
        if (collector != null) {
            collectorServer.shutdown();
            collector = null;
        }
    }
}
