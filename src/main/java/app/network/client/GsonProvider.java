/*
 * Shares one Gson built with default settings, so every caller gets the same instance. getGson
 * checks that instance for null before returning it.
 */
package app.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GsonProvider {

    public static final GsonProvider INSTANCE = new GsonProvider();

    public static final Gson gson = new GsonBuilder().create();

    @NotNull
    public final Gson getGson() {
        Gson gson = GsonProvider.gson;
        Intrinsics.checkExpressionValueIsNotNull(gson, "gson");
        return gson;
    }
}
