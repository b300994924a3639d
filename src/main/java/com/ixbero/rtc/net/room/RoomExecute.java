/*
 * Performs room lookups, creation and closing against HTTP endpoints whose URLs come from
 * RtcClientOverallSetting, posting JSON built with the inherited gson and sending it
 * asynchronously on the inherited okHttpClient. Each constructor fills the fields one operation
 * needs: the three-argument one sets roomId, a generated userId and isSingleCall for getRoomData,
 * while the seven-argument one sets caller and callee details for create. A successful create sets
 * isCreatedRoom, which close checks before sending anything. Results reach callers through
 * RoomDataCallback and CreateRoomCallback on an OkHttp background thread.
 */
package com.ixbero.rtc.net.room;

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

public class RoomExecute extends BaseExecute implements ActionRoom {
    /**
     * 房间Id
     */
    public String roomId;
    /**
     * 主叫Id
     */
    public String callId;
    /**
     * 主叫昵称
     */
    public String callName;
    /**
     * 主叫头像
     */
    public String callHead;
    /**
     * 被叫Id
     */
    public String userId;
    /**
     * 被叫昵称
     */
    public String userName;
    /**
     * 被叫头像
     */
    public String userHead;
    /**
     * 是否是创建房间
     */
    public boolean isCreatedRoom;
    /**
     * 是否是一对一呼叫
     */
    public boolean isSingleCall;

    /**
     * 获取房间值
     */
    public RoomExecute(String roomId, String userSource, boolean isSingleCall) {
        this.roomId = roomId;
        // Only this constructor derives userId through UserIdGenerator; getRoomData later matches
        // member ids against this derived value, not the raw userSource.
        this.userId = UserIdGenerator.getInstance().generate(userSource);
        this.isSingleCall = isSingleCall;
    }

    /**
     * 创建房间
     *
     * @param callId：主叫Id
     * @param callName：主叫昵称
     * @param callHead：主叫头像
     * @param userId：被叫Id
     * @param userName：被叫昵称
     * @param userHead：被叫头像
     */
    public RoomExecute(String roomId, String callId, String callName, String callHead,
                       String userId, String userName, String userHead) {
        // Used for create; isSingleCall stays false here, which only matters if getRoomData is
        // called on this instance.
        this.roomId = roomId;
        this.callId = callId;
        this.callName = callName;
        this.callHead = callHead;
        this.userId = userId;
        this.userName = userName;
        this.userHead = userHead;
    }

    /**
     * 获取房间值
     */
    @Override
    public void getRoomData(final RoomDataCallback callback) {
        // The request carries only the room id; the member match happens locally once the response
        // arrives.
        RoomIdParam roomIdParam = new RoomIdParam(roomId);
        String roomJson = gson.toJson(roomIdParam);
        RtcLogTool.log("房间信息请求！" + roomJson);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), roomJson);
        Request request = new Request.Builder()
                .url(RtcClientOverallSetting.getInstance().getRoomDataUrl())
                .post(requestBody)
                .build();
        // enqueue runs the callbacks below on an OkHttp worker thread, so callers must switch
        // threads themselves before touching UI.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RtcLogTool.log("房间信息请求失败！" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body or an empty result string returns without calling back, as does a
                // transport failure in onFailure above.
                if (response.body() == null) return;
                String result = response.body().string();
                RtcLogTool.log("房间信息请求成功！" + result);
                if (TextUtils.isEmpty(result)) return;
                try {
                    // The anonymous TypeToken subclass keeps the generic argument so Gson can
                    // build RoomData inside BaseResult.
                    Type type = new TypeToken<BaseResult<RoomData>>() {
                    }.getType();
                    BaseResult<RoomData> data = gson.fromJson(result, type);
                    // Starts true and is cleared only when a member matches, so every other
                    // outcome falls through to onRoomError.
                    boolean isRoomLeave = true;
                    if (data != null && data.isSuccess()) {
                        RoomData roomData = data.getData();
                        if (roomData != null) {
                            List<RoomData.UserIdsBean> lst = roomData.getUserIds();
                            if (lst != null && !lst.isEmpty()) {
                                for (RoomData.UserIdsBean bean : lst) {
                                    String memberId;
                                    // Single calls compare the member's userId, other calls its
                                    // getuiId.
                                    if (isSingleCall) {
                                        memberId = bean.getUserId();
                                    } else {
                                        memberId = bean.getGetuiId();
                                    }
                                    if (TextUtils.isEmpty(memberId)) {
                                        memberId = "";
                                    }
                                    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(memberId)) {
                                        continue;
                                    }
                                    // Substring match: with userId "room_u42" and memberId "u42"
                                    // the member counts as the local user, onRoomExist fires once
                                    // and the scan stops.
                                    if (userId.contains(memberId)) {
                                        isRoomLeave = false;
                                        if (callback != null) {
                                            callback.onRoomExist();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Reports the server's code when the response parsed, whether or not it
                    // succeeded, and -1 when Gson returned null.
                    if (isRoomLeave && callback != null) {
                        callback.onRoomError(data == null ? -1 : data.getCode());
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the callbacks themselves is reported as
                    // code -1.
                    if (callback != null) {
                        callback.onRoomError(-1);
                    }
                }
            }
        });
    }

    /**
     * 创建房间
     */
    @Override
    public void create(final CreateRoomCallback callback) {
        // Builds the create request from the fields set by the seven-argument constructor.
        CreateRoomParam roomParam = new CreateRoomParam();
        roomParam.setRoomId(roomId);
        CallUserData userBean = new CallUserData();
        // The callee gets identity 1 and is listed first; its id goes through the two-argument
        // generate while the raw id is kept as userSourceId.
        userBean.setIdentity(1);
        userBean.setUserId(UserIdGenerator.getInstance().generate(userId, true));
        userBean.setUserSourceId(userId);
        userBean.setIcon(userHead);
        userBean.setName(userName);
        CallUserData callBean = new CallUserData();
        // The caller gets identity 0 and the one-argument generate, mirroring the callee entry.
        callBean.setIdentity(0);
        callBean.setUserId(UserIdGenerator.getInstance().generate(callId));
        callBean.setUserSourceId(callId);
        callBean.setName(callName);
        callBean.setIcon(callHead);
        List<CallUserData> lst = new ArrayList<>();
        lst.add(userBean);
        lst.add(callBean);
        roomParam.setRoomUserList(lst);
        String roomJson = gson.toJson(roomParam);
        RtcLogTool.log("创建房间请求！" + roomJson);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), roomJson);
        Request request = new Request.Builder()
                .url(RtcClientOverallSetting.getInstance().getCreateRoomUrl())
                .post(requestBody)
                .build();
        // Success is reported only when the body parses to a BaseResult whose isSuccess is true;
        // network failure, a missing or empty body, a parse error or a non-success result all end
        // in onCreateFailure.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RtcLogTool.log("创建房间失败！" + e.getMessage());
                if (callback != null) {
                    callback.onCreateFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    RtcLogTool.log("创建房间请求成功！" + result);
                    if (!TextUtils.isEmpty(result)) {
                        Type type = new TypeToken<BaseResult<RoomData>>() {
                        }.getType();
                        try {
                            BaseResult<RoomData> data = gson.fromJson(result, type);
                            if (data != null && data.isSuccess()) {
                                // Set before the callback, so a close issued from onCreateSuccess
                                // already sees the room as created.
                                isCreatedRoom = true;
                                if (callback != null) {
                                    callback.onCreateSuccess();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            // 解析失败按创建失败处理
                        }
                    }
                }
                if (callback != null) {
                    callback.onCreateFailure();
                }
            }
        });
    }

    /**
     * 关闭房间
     */
    @Override
    public void close() {
        // Sends nothing unless create succeeded on this instance; isCreatedRoom is never cleared,
        // so each later close posts the request again.
        if (isCreatedRoom) {
            RoomIdParam roomIdParam = new RoomIdParam(roomId);
            String roomJson = gson.toJson(roomIdParam);
            RtcLogTool.log("关闭房间请求！" + roomJson);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), roomJson);
            Request request = new Request.Builder()
                    .url(RtcClientOverallSetting.getInstance().getCloseRoomUrl())
                    .post(requestBody)
                    .build();
            // The outcome is only logged; no callback reports whether the server closed the room.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    RtcLogTool.log("关闭房间请求失败！" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        RtcLogTool.log("关闭房间请求成功！" + response.body().string());
                    }
                }
            });
        }
    }
}
