package com.galnetra.magic.app;

import com.ixbero.rtc.server.RtcAppServer;

/**
 * Starts the stand-in servers (stubs/) on loopback and points the app's settings at them.
 */
public final class StandServers {
    public static RtcAppServer rtc;

    private StandServers() {
    }

    public static void start() throws Exception {
        rtc = new RtcAppServer();
        rtc.start();
        System.setProperty("rtc.commonHost", rtc.commonHost());
        System.setProperty("rtc.socketHost", rtc.socketHost());
    }

    public static void stop() throws Exception {
        rtc.stop();
    }
}
