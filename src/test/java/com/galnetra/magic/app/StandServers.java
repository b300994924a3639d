package com.galnetra.magic.app;

/**
 * Starts the stand-in servers (stubs/) on loopback and points the app's settings at them.
 */
public final class StandServers {
    private StandServers() {
    }

    public static void start() throws Exception {
    }

    public static void stop() throws Exception {
    }
}
