/*
 * Sends a call invitation push to one callee as two chained HTTP requests, and can later send a
 * hang-up for that call. push first posts the tenant ID to the AppId URL. On a successful reply,
 * realPush stores the returned app ID, posts the invitation to the push URL and keeps the reply's
 * PushData list. hangUp reuses that app ID and the first PushData's collapse ID, so it should
 * follow a successful push; if called earlier it sends app ID 0 and no collapse ID. Every URL
 * comes from RtcClientOverallSetting, and every request is asynchronous.
 */
package com.ixbero.rtc.net.push;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixbero.rtc.manager.RtcClientOverallSetting;
import com.ixbero.rtc.net.BaseExecute;
import com.ixbero.rtc.net.BaseResult;
import com.ixbero.rtc.util.RtcLogTool;
import com.ixbero.rtc.util.UserIdGenerator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 连麦推送
 */
public class PushExecute extends BaseExecute implements ActionPush {
    /**
     * Set by realPush from the AppId reply and 0 until then; hangUp sends whatever value is
     * present when it runs.
     */
    public long appId;
    /**
     * 推送成功数据
     */
    public List<PushData> pushData;
    /**
     * 房间ID
     */
    public String roomId;
    /**
     * 自己ID
     */
    public String selfUserId;
    /**
     * 自己名称
     */
    public String selfUserName;
    /**
     * 自己头像
     */
    public String selfUserHead;
    /**
     * 被叫人
     */
    public String callUserId;
    /**
     * 被叫人通道ID
     */
    public String callUserClientId;
    /**
     * 租户ID
     */
    public String tenantId;

    /**
     * Only stores the call details; no request is made until push or hangUp is called.
     */
    public PushExecute(String roomId, String selfUserId, String selfUserName, String selfUserHead, String callUserId, String callUserClientId, String tenantId) {
        super();
        this.roomId = roomId;
        this.selfUserId = selfUserId;
        this.selfUserName = selfUserName;
        this.selfUserHead = selfUserHead;
        this.callUserId = callUserId;
        this.callUserClientId = callUserClientId;
        this.tenantId = tenantId;
    }

    /**
     * Second step of push, running on the OkHttp thread that delivered the AppId reply. It reports
     * onPushSuccess only when the reply parses and its isSuccess flag is true; otherwise it
     * reports onPushFailure.
     */
    private void realPush(final PushCallback callback, long appId) {
        this.appId = appId;
        PushParam pushParam = new PushParam();
        // The looked-up app ID, not the tenantId field, goes into the push's tenantId as a decimal
        // string; for example 12345 becomes "12345".
        pushParam.setTenantId(String.valueOf(appId));
        pushParam.setTitle(selfUserName);
        pushParam.setAlert("正在邀请您视频通话");

        PushParam.ConnectionPushRequestBean connectionPushRequestBean = new PushParam.ConnectionPushRequestBean();
        // The host ID is derived from the caller's own ID through UserIdGenerator with the flag
        // true. The callee's ID below is sent unchanged.
        connectionPushRequestBean.setHostId(UserIdGenerator.getInstance().generate(selfUserId, true));
        connectionPushRequestBean.setLiveTitle(selfUserName);
        connectionPushRequestBean.setIcon(selfUserHead);
        connectionPushRequestBean.setRoomId(roomId);
        // singleCall is fixed at 1 and reportId keeps its default of 0. Both are primitives, so
        // Gson always writes them.
        connectionPushRequestBean.setSingleCall(1);
        // The start date is the send time in epoch milliseconds.
        connectionPushRequestBean.setStartDate(System.currentTimeMillis());
        pushParam.setConnectionPushRequest(connectionPushRequestBean);

        // Exactly one recipient, made of the callee's user ID and channel client ID.
        PushParam.UserInfoListBean userInfoListBean = new PushParam.UserInfoListBean();
        userInfoListBean.setClientId(callUserClientId);
        userInfoListBean.setUserId(callUserId);
        List<PushParam.UserInfoListBean> userInfoListBeans = new ArrayList<>();
        userInfoListBeans.add(userInfoListBean);
        pushParam.setUserInfoList(userInfoListBeans);

        String body = gson.toJson(pushParam);
        RtcLogTool.log("连麦推送请求！" + body);
        RequestBody httpBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // Unlike the authentication request, no token header is attached here.
        Request request = new Request.Builder().url(RtcClientOverallSetting.getInstance().getPushUrl()).post(httpBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RtcLogTool.log("连麦推送失败！" + e.getMessage());
                if (callback != null) {
                    callback.onPushFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked; the body's isSuccess flag decides the outcome.
                if (response.body() != null) {
                    String res = response.body().string();
                    RtcLogTool.log("连麦推送成功！" + res);
                    if (!TextUtils.isEmpty(res)) {
                        Type baseRes = new TypeToken<BaseResult<List<PushData>>>() {
                        }.getType();
                        try {
                            BaseResult<List<PushData>> baseResult = gson.fromJson(res, baseRes);
                            if (baseResult != null && baseResult.isSuccess()) {
                                // Kept for hangUp. It may be null or empty if the reply carried no
                                // data, and hangUp checks for both.
                                pushData = baseResult.getData();
                                if (callback != null) {
                                    callback.onPushSuccess();
                                }
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached for a null or empty body, JSON that fails to parse (the exception is
                // swallowed above) or isSuccess false; each case reports failure.
                if (callback != null) {
                    callback.onPushFailure();
                }
            }
        });
    }

    /**
     * Fire-and-forget cancellation for the same callee. Both failures and replies are only logged,
     * so the caller learns nothing of the result.
     */
    @Override
    public void hangUp() {
        HangUpParam hangUpParam = new HangUpParam();
        hangUpParam.setAppId(appId);
        hangUpParam.setRealName(selfUserName);
        List<HangUpParam.UserInfoListBean> userInfoListBeans = new ArrayList<>();
        HangUpParam.UserInfoListBean userInfoListBean = new HangUpParam.UserInfoListBean();
        // Only the first PushData's collapse ID is used. With no push data the field stays null.
        if (pushData != null && !pushData.isEmpty()) {
            userInfoListBean.setApnsCollapseId(pushData.get(0).getApnsCollapseId());
        }
        userInfoListBean.setClientId(callUserClientId);
        userInfoListBean.setUserId(callUserId);
        userInfoListBeans.add(userInfoListBean);
        hangUpParam.setUserInfoList(userInfoListBeans);

        String body = gson.toJson(hangUpParam);
        RtcLogTool.log("挂断请求参数！" + body);

        RequestBody httpBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder().url(RtcClientOverallSetting.getInstance().getHangUpUrl()).post(httpBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RtcLogTool.log("挂断请求失败！" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read, and thereby closed, only so it can be logged.
                if (response.body() != null) {
                    String res = response.body().string();
                    RtcLogTool.log("挂断请求成功！" + res);
                }
            }
        });
    }

    /**
     * First step: looks up the app ID for tenantId. Only a successful reply with non-null data
     * continues to realPush, which then reports the outcome. Otherwise this stage reports
     * onPushFailure itself, and no invitation is sent.
     */
    @Override
    public void push(final PushCallback callback) {
        AppIdParam appIdParam = new AppIdParam();
        appIdParam.setTenantId(tenantId);

        String body = gson.toJson(appIdParam);
        RtcLogTool.log("请求AppId！" + body);

        RequestBody httpBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // The AppId URL, like the push and hang-up URLs, is read from RtcClientOverallSetting each
        // time a request is built.
        Request request = new Request.Builder().url(RtcClientOverallSetting.getInstance().getAppIdUrl()).post(httpBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RtcLogTool.log("请求AppId！" + e.getMessage());
                if (callback != null) {
                    callback.onPushFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String res = response.body().string();
                    RtcLogTool.log("请求AppId！" + res);
                    if (!TextUtils.isEmpty(res)) {
                        Type baseRes = new TypeToken<BaseResult<AppIdData>>() {
                        }.getType();
                        try {
                            BaseResult<AppIdData> baseResult = gson.fromJson(res, baseRes);
                            if (baseResult != null && baseResult.isSuccess()) {
                                AppIdData appIdData = baseResult.getData();
                                if (appIdData != null) {
                                    // Returning hands reporting over to realPush; falling through
                                    // would also send onPushFailure.
                                    realPush(callback, appIdData.getAppId());
                                    return;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (callback != null) {
                    callback.onPushFailure();
                }
            }
        });
    }
}
