package app.network;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/galnetra/network/Constants;", "", "()V", "Companion", "network_release"}, k = 1, mv = {1, 1, 15})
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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
