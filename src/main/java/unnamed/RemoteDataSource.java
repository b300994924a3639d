/*
 * Implements the live data source by passing each call straight to the wrapped LiveApi and
 * returning its Single unchanged.
 */
package unnamed;

import com.galnetra.magic.liveModule.data.LiveApi;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;

public final class RemoteDataSource implements LiveDataSource {
    public final LiveApi api;

    @Override
    @NotNull
    public Single<ResponseResult<LiveStatusData>> checkPushUrlState(long jobId) {
        return api.checkPushUrlState(jobId);
    }

    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> stopLive(long jobId) {
        return api.stopLive(jobId);
    }

    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> stopMeet(@NotNull LivePushRequest params) {
        // Only stopMeet checks its argument, because jobId is a primitive long and cannot be null.
        Intrinsics.checkParameterIsNotNull(params, "params");
        return api.stopMeet(params);
    }

    public RemoteDataSource(@NotNull LiveApi httpApi) {
        // A null api is rejected at construction, so the delegating methods can call it without
        // further checks.
        Intrinsics.checkParameterIsNotNull(httpApi, "httpApi");
        api = httpApi;
    }
}
