/*
 * Holds the network base URLs for three environments and the header names attached to requests,
 * exposed through getters on one shared Companion instance. The fields are public, static and not
 * final, so each getter returns whatever value the field holds at call time. A reassignment made
 * before RetrofitFactory or HeaderInterceptor reads a field therefore takes effect there.
 */
package app.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class NetworkConstants {

    @NotNull
    public static String testBaseUrl = "http://test.api.network.example";

    @NotNull
    public static String preBaseUrl = "https://pre-api.network.example";

    @NotNull
    public static String releaseBaseUrl = "https://api.network.example";

    @NotNull
    public static String versionHeader = "h-v";

    @NotNull
    public static String deviceTypeHeader = "h-device-type";

    @NotNull
    public static String TOKEN = "Cookie";

    @NotNull
    public static String UUID = "uuid";

    /**
     * Built with a null marker, which routes to the no-argument constructor; callers reach the
     * getters as NetworkConstants.Companion.getX().
     */
    public static final NetworkConstants.Companion Companion = new NetworkConstants.Companion(null);

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String getTestBaseUrl() {
            return NetworkConstants.testBaseUrl;
        }

        @NotNull
        public final String getPreBaseUrl() {
            return NetworkConstants.preBaseUrl;
        }

        @NotNull
        public final String getReleaseBaseUrl() {
            return NetworkConstants.releaseBaseUrl;
        }

        @NotNull
        public final String getVersionHeader() {
            return NetworkConstants.versionHeader;
        }

        @NotNull
        public final String getDeviceTypeHeader() {
            return NetworkConstants.deviceTypeHeader;
        }

        @NotNull
        public final String getToken() {
            return NetworkConstants.TOKEN;
        }

        @NotNull
        public final String getUuid() {
            return NetworkConstants.UUID;
        }

        /**
         * Accepts a marker argument, ignores it and delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
