/*
 * Shared function object that builds a LiveApiManager from a Context, serving as the factory for
 * LiveApiManager's SingletonHolder.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class LiveRepositoryFactory extends Lambda<LiveApiManager> implements Function1<Context, LiveApiManager> {
    public static final LiveRepositoryFactory INSTANCE = new LiveRepositoryFactory();

    @Override
    @NotNull
    public final LiveApiManager invoke(@NotNull Context it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new LiveApiManager(it, null);
    }

    public LiveRepositoryFactory() {
        // The arity of 1 passed to Lambda matches invoke's single Context argument.
        super(1);
    }
}
