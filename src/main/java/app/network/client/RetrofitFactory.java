/*
 * Builds the Retrofit client from an OkHttp client with HeaderInterceptor, an RxJava 2 call
 * adapter on the io scheduler, a Gson converter and a base URL. The base URL is chosen from an
 * environment name stored in SharedPreferences. createRetrofit calls createHttpClient and
 * getBaseUrl each time, so every call yields a new client and uses the environment value stored at
 * that moment.
 */
package app.network.client;

import android.content.Context;
import android.util.Log;

import app.network.NetworkConstants;
import app.runtime.ApplicationRuntime;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitFactory {

    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private final OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
         return builder
                .addInterceptor(new HeaderInterceptor())
                .build();
    }

    @NotNull
    public final String getBaseUrl() {

        // Reads the file name and "flutter." key prefix used by Flutter's shared_preferences
        // plugin; a missing key yields "Debug".
        String env = ApplicationRuntime.Companion.getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.magic_env", "Debug");

        Intrinsics.checkExpressionValueIsNotNull(env, "ApplicationRuntime.appli\u2026\"flutter.magic_env\", env)");
        Log.i("magic_env", "magic_env:" + env);
        String baseUrl;
        // Each case label is compared with the hash, then confirmed with equals. A hash hit whose
        // equals fails falls through to the next case and finally to default. For example, "Pre"
        // selects the pre URL, while "Staging" or "release" (different case) match no case and get
        // the test URL.
        switch(env.hashCode()) {
            case -1539719193:
                if (env.equals("Release")) {
                    baseUrl = NetworkConstants.Companion.getReleaseBaseUrl();
                    break;
                }
            case 65906227:
                if (env.equals("Debug")) {
                    baseUrl = NetworkConstants.Companion.getTestBaseUrl();
                    break;
                }
            case 80515:
                if (env.equals("Pre")) {
                    baseUrl = NetworkConstants.Companion.getPreBaseUrl();
                    break;
                }
            default:
                baseUrl = NetworkConstants.Companion.getTestBaseUrl();
        }
        return baseUrl;
    }

    @NotNull
    public final Retrofit createRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(this.createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(this.getBaseUrl())
                .build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     \u2026\n                .build()");
        return retrofit;
    }
}
