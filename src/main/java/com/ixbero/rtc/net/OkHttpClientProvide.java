package com.ixbero.rtc.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用一个OkHttpClient
 */
public class OkHttpClientProvide {

    /**
     * volatile makes the double-checked lock publish only a fully built instance.
     */
    public static volatile OkHttpClientProvide INSTANCE;

    public OkHttpClient okHttpClient;

    public static OkHttpClientProvide getInstance() {
        if (INSTANCE == null) {
            synchronized (OkHttpClientProvide.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkHttpClientProvide();
                }
            }
        }
        return INSTANCE;
    }

    public OkHttpClientProvide() {
        // All callers share one client, its connection pool and its threads. Connect, read and
        // write each time out after 10 s.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
