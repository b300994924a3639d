/*
 * Rebuilds each outgoing OkHttp request with shared headers before passing it down the chain.
 */
package app.network.client;

import app.network.NetworkConstants;
import app.request.headers.RequestHeadersUtilKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共请求头的拦截器
 */
public final class HeaderInterceptor implements Interceptor {

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        // addHeader appends to any headers the request already carries, so values set by a caller
        // stay. The names come from NetworkConstants, and the version and cookie values are read
        // again for every request.
        request = request.newBuilder()
                .addHeader(NetworkConstants.Companion.getDeviceTypeHeader(), "1")
                .addHeader(NetworkConstants.Companion.getDeviceTypeHeader(), "android")
                .addHeader(NetworkConstants.Companion.getVersionHeader(), RequestHeadersUtilKt.getAppVersion())
                .addHeader(NetworkConstants.Companion.getToken(), RequestHeadersUtilKt.getCookie())
                .build();
        // Only the rebuilt request is forwarded, so these headers reach the server and any later
        // interceptors.
        return chain.proceed(request);
    }
}
