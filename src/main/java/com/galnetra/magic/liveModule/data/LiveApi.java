package com.galnetra.magic.liveModule.data;

import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Single;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\u0007H'J\u001e\u0010\b\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\u0007H'J\u001e\u0010\n\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\u00040\u00032\b\b\u0001\u0010\u000b\u001a\u00020\fH'¨\u0006\r"}, d2 = {"Lcom/galnetra/magic/liveModule/data/LiveApi;", "", "checkPushUrlState", "Lio/reactivex/Single;", "Lcom/galnetra/network/bean/ResponseResult;", "Lcom/galnetra/magic/liveModule/model/LiveStatusData;", "jobId", "", "stopLive", "", "stopMeet", "params", "Lcom/galnetra/magic/liveModule/model/LivePushRequest;", "liveModule_release"}, k = 1, mv = {1, 1, 15})
public interface LiveApi {
    @GET("/mobile/production-manage/api/video/manager/get/streamStatus")
    @org.jetbrains.annotations.NotNull
    Single<ResponseResult<LiveStatusData>> checkPushUrlState(@Query("jobId") long jobId);

    @GET("/mobile/production-manage/api/video/manager/stop/livingStream/jobId")
    @org.jetbrains.annotations.NotNull
    Single<ResponseResult<Boolean>> stopLive(@Query("jobId") long jobId);

    @POST("/mobile/production-manage/api/meeting/stopMeeting")
    @org.jetbrains.annotations.NotNull
    Single<ResponseResult<Boolean>> stopMeet(@Body @org.jetbrains.annotations.NotNull LivePushRequest livePushRequest);
}
