/*
 * Base for the request executors. Each instance holds the OkHttpClient from OkHttpClientProvide
 * and its own new Gson.
 */
package com.ixbero.rtc.net;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class BaseExecute {
    /**
     * 全局OkHttpClient
     */
    public OkHttpClient okHttpClient;
    public Gson gson;

    public BaseExecute() {
        okHttpClient = OkHttpClientProvide.getInstance().getOkHttpClient();
        gson = new Gson();
    }
}
