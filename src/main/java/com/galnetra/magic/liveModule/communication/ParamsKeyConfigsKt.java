package com.galnetra.magic.liveModule.communication;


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
