package com.galnetra.magic.liveModule.data;

import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;


import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Single;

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
