package com.galnetra.magic.liveModule.communication;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\n\n\u0000\n\u0002\u0010\u000e\n\u0002\b\t\"\u0014\u0010\u0000\u001a\u00020\u0001X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\u0002\u0010\u0003\"\u0014\u0010\u0004\u001a\u00020\u0001X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0003\"\u0014\u0010\u0006\u001a\u00020\u0001X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\u0007\u0010\u0003\"\u0014\u0010\b\u001a\u00020\u0001X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\t\u0010\u0003¨\u0006\n"}, d2 = {"KEY_ARGS", "", "getKEY_ARGS", "()Ljava/lang/String;", "KEY_INFO", "getKEY_INFO", "KEY_LIVE", "getKEY_LIVE", "KEY_PAGE_URL", "getKEY_PAGE_URL", "liveModule_release"}, k = 2, mv = {1, 1, 15})
public final class ParamsKeyConfigsKt {

    @org.jetbrains.annotations.NotNull
    public static final String KEY_ARGS = "args";

    @org.jetbrains.annotations.NotNull
    public static final String KEY_INFO = "info";

    @org.jetbrains.annotations.NotNull
    public static final String KEY_LIVE = "live";

    @org.jetbrains.annotations.NotNull
    public static final String KEY_PAGE_URL = "pageUrl";

    @org.jetbrains.annotations.NotNull
    public static final String getKEY_ARGS() {
        return KEY_ARGS;
    }

    @org.jetbrains.annotations.NotNull
    public static final String getKEY_INFO() {
        return KEY_INFO;
    }

    @org.jetbrains.annotations.NotNull
    public static final String getKEY_LIVE() {
        return KEY_LIVE;
    }

    @org.jetbrains.annotations.NotNull
    public static final String getKEY_PAGE_URL() {
        return KEY_PAGE_URL;
    }
}
