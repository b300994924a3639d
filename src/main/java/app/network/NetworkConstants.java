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

    public static final String access$getTestBaseUrl$cp() {
        return testBaseUrl;
    }

    public static final String access$getPreBaseUrl$cp() {
        return preBaseUrl;
    }

    public static final String access$getReleaseBaseUrl$cp() {
        return releaseBaseUrl;
    }

    public static final String access$getVersionHeader$cp() {
        return versionHeader;
    }

    public static final String access$getDeviceTypeHeader$cp() {
        return deviceTypeHeader;
    }

    public static final String access$getToken$cp() {
        return TOKEN;
    }

    public static final String access$getUuid$cp() {
        return UUID;
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String getTestBaseUrl() {
            return NetworkConstants.access$getTestBaseUrl$cp();
        }

        @NotNull
        public final String getPreBaseUrl() {
            return NetworkConstants.access$getPreBaseUrl$cp();
        }

        @NotNull
        public final String getReleaseBaseUrl() {
            return NetworkConstants.access$getReleaseBaseUrl$cp();
        }

        @NotNull
        public final String getVersionHeader() {
            return NetworkConstants.access$getVersionHeader$cp();
        }

        @NotNull
        public final String getDeviceTypeHeader() {
            return NetworkConstants.access$getDeviceTypeHeader$cp();
        }

        @NotNull
        public final String getToken() {
            return NetworkConstants.access$getToken$cp();
        }

        @NotNull
        public final String getUuid() {
            return NetworkConstants.access$getUuid$cp();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
