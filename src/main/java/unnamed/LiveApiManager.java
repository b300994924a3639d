/*
 * Exposes three live-stream calls as RxJava Singles: checking push URL state, stopping a live, and
 * stopping a meeting. Each call is delegated to a RemoteDataSource built over a Retrofit-created
 * LiveApi. Callers reach an instance through Companion.getInstance, which passes the application
 * context to a SingletonHolder whose factory is LiveRepositoryFactory.
 */
package unnamed;

import android.content.Context;

import com.galnetra.magic.liveModule.data.LiveApi;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import app.network.client.RetrofitFactory;
import app.network.presenter.SingletonHolder;
import app.runtime.ApplicationRuntime;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;

public final class LiveApiManager {
    public final Context context;
    public final RemoteDataSource dataSource;
    public static final LiveApiManager.Companion Companion = new LiveApiManager.Companion(null);
    public static final SingletonHolder<LiveApiManager, Context> instance = new SingletonHolder<>(LiveRepositoryFactory.INSTANCE);


    @NotNull
    public final Single<ResponseResult<LiveStatusData>> checkPushUrlState(long jobId) {
        return this.dataSource.checkPushUrlState(jobId);
    }


    @NotNull
    public final Single<ResponseResult<Boolean>> stopLive(long jobId) {
        return this.dataSource.stopLive(jobId);
    }


    @NotNull
    public final Single<ResponseResult<Boolean>> stopMeet(@NotNull LivePushRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        return this.dataSource.stopMeet(request);
    }

    public LiveApiManager(Context context) {
        this.context = context;
        // Each manager creates its own Retrofit and binds the LiveApi interface to it. The
        // following check throws if create returns null.
        LiveApi api = RetrofitFactory.INSTANCE.createRetrofit().create(LiveApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "RetrofitProvider.provide\u2026eate(LiveApi::class.java)");
        this.dataSource = new RemoteDataSource(api);
    }

    /**
     * LiveRepositoryFactory calls this constructor; the marker is ignored and only the context is
     * forwarded.
     */
    public LiveApiManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {

        @NotNull
        public final LiveApiManager getInstance() {
            // Always uses the application context from ApplicationRuntime, so callers never supply
            // a Context.
            return LiveApiManager.instance.getInstance(ApplicationRuntime.Companion.getApplicationContext());
        }


        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
