package unnamed;

import android.content.Context;

import com.galnetra.magic.liveModule.data.LiveApi;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import app.network.client.RetrofitFactory;
import app.network.presenter.SingletonHolder;
import app.runtime.ApplicationRuntime;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\u0000<\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u0000 \u00122\u00020\u0001:\u0001\u0012B\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u001a\u0010\u0007\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\n0\t0\b2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\r\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000e0\t0\b2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\u000f\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000e0\t0\b2\u0006\u0010\u0010\u001a\u00020\u0011R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0013"},
        d2 = {"LDataRepository;", "", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "dataSource", "LRemoteDataSource;", "checkPushUrlState", "Lio/reactivex/Single;", "Lcom/galnetra/network/bean/ResponseResult;", "Lcom/galnetra/magic/liveModule/model/LiveStatusData;", "jobId", "", "stopLive", "", "stopMeet", "request", "Lcom/galnetra/magic/liveModule/model/LivePushRequest;", "Companion", "liveModule_release"}
)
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
        LiveApi api = RetrofitFactory.INSTANCE.createRetrofit().create(LiveApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "RetrofitProvider.provide\u2026eate(LiveApi::class.java)");
        this.dataSource = new RemoteDataSource(api);
    }

    public LiveApiManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {

        @NotNull
        public final LiveApiManager getInstance() {
            return LiveApiManager.instance.getInstance(ApplicationRuntime.Companion.getApplicationContext());
        }


        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
