package com.galnetra.magic.app;

import standin.LiveApiServer;

/**
 * Starts the stand-in servers (stubs/) on loopback and points the app's settings at them.
 */
public final class StandServers {
    /** The live API (stream status, stop live / meeting); the app's API host reaches it through the HTTP proxy setting. */
    public static LiveApiServer live;

    private StandServers() {
    }

    public static void start() throws Exception {
        live = new LiveApiServer();
        live.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(live.getPort()));
    }

    public static void stop() throws Exception {
        live.shutdown();
    }
}
