/*
 * Builds and launches the video chat screen for an outgoing call or an incoming answer.
 * CallBuilder and AnswerBuilder collect user, peer and room data, pass required fields through
 * requestObjectNotNull, store non-empty host addresses in the shared RtcClientOverallSetting
 * singleton, and return an RtcClient that wraps an RtcParam. rtc() then checks the network and
 * takes one of two paths. A call goes straight to the single chat screen. An answer is gated by
 * the optional callback and by state and timeout checks, then asks RoomExecute whether the room
 * exists before opening the single or multi screen.
 */
package com.ixbero.rtc;

import static com.ixbero.rtc.util.NullObjectCheck.requestObjectNotNull;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbero.rtc.activity.VideoChatMultiActivity;
import com.ixbero.rtc.activity.VideoChatSingleActivity;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcClientOverallSetting;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.room.RoomDataCallback;
import com.ixbero.rtc.net.room.RoomExecute;
import com.ixbero.rtc.util.RoomIdGenerator;
import com.ixbero.rtc.util.RtcLogTool;
import com.ixbero.rtc.util.RtcUtil;

public class RtcClient {

    /**
     * 通话超时时间3分钟
     */
    public static final long CALL_TIME_OUT_VALUE = 3 * 60 * 1000;

    /**
     * Static and mutable, so setTimeOut changes the limit for every client's later timeout checks;
     * it starts at 180000 ms.
     */
    public static long timeOut = CALL_TIME_OUT_VALUE;

    /**
     * 静态方法new
     */
    public static CallBuilder call(Context context) {
        return new CallBuilder(context);
    }

    /**
     * 静态方法new
     */
    public static AnswerBuilder answer(Context context) {
        return new AnswerBuilder(context);
    }

    /**
     * 获取通话状态
     */
    public static RtcChatStatus getCallState() {
        // Read from the RtcManager singleton; both canCall and canAnswer refuse unless this is
        // CHAT_IDLE.
        return RtcManager.getInstance().getRtcStatus();
    }

    /**
     * 距呼叫时间是否已超过超时时间
     */
    public static boolean callTimeOut(long callTime) {
        // Strictly greater than the limit. With callTime 1000000 and the default 180000, a current
        // time of 1180000 is not timed out, but 1180001 is. A callTime of 0 counts from the epoch
        // and is timed out.
        return System.currentTimeMillis() - callTime > timeOut;
    }

    /**
     * 设置通话超时时间
     */
    public static void setTimeOut(long timeOut) {
        // In milliseconds, like callTime and System.currentTimeMillis().
        RtcClient.timeOut = timeOut;
    }

    public Context context;
    public RtcParam rtcParam;

    /**
     * 是否单聊
     */
    public boolean isSingleCall;
    /**
     * 呼叫时间
     */
    public long callTime;
    /**
     * 外部条件判断
     */
    public RtcAnswerBeforeCallback answerBeforeCallback;

    /**
     * Defaults suit the call path: not single chat, callTime 0, no callback. Only CallBuilder uses
     * this constructor.
     */
    public RtcClient(Context context, RtcParam rtcParam) {
        this(context, rtcParam, false, 0, null);
    }

    public RtcClient(Context context, RtcParam rtcParam, boolean isSingleCall, long callTime, RtcAnswerBeforeCallback answerBeforeCallback) {
        this.context = context;
        this.rtcParam = rtcParam;
        this.isSingleCall = isSingleCall;
        this.callTime = callTime;
        this.answerBeforeCallback = answerBeforeCallback;
    }

    /**
     * 跳转拨打/接听页面
     */
    public void rtc() {

        // A missing parameter object makes rtc() do nothing, with no log or callback.
        if (rtcParam == null) {
            return;
        }
        RtcLogTool.log("开始跳转接听/拨打页面");
        // Without internet the only feedback is a toast; the answer callback is not told.
        if (RtcUtil.hasInternet(context)) {
            //拨打还是接听
            if (rtcParam.isCall()) {
                //拨打页面
                if (canCall(rtcParam)) {
                    RtcLogTool.log("进入拨打页面");
                    // Outgoing calls always open the single chat screen, whatever isSingleCall
                    // holds.
                    VideoChatSingleActivity.launchCall(requestObjectNotNull(context, "context"), requestObjectNotNull(rtcParam, "rtcParam"));
                } else {
                    RtcLogTool.log("条件不足，无法进入拨打页面");
                }
            } else {
                //由外部判断是否允许进入接听页面
                if (answerBeforeCallback != null) {
                    // The callback can veto an answer; when it refuses, nothing more happens apart
                    // from the log.
                    if (answerBeforeCallback.canAnswer()) {
                        RtcLogTool.log("外部条件满足，进入接听页面");
                        answer();
                    } else {
                        RtcLogTool.log("外部条件不足，无法进入接听页面");
                    }
                } else {
                    // With no callback registered, the answer proceeds straight to the state and
                    // room checks.
                    answer();
                }
            }
        } else {
            Toast.makeText(context, R.string.rtc_string_no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean canCall(RtcParam rtcParam) {
        // The call path needs no room id or timeout check here, because CallBuilder derives the
        // room id itself.
        return rtcParam != null && !TextUtils.isEmpty(rtcParam.getUserId()) && getCallState() == RtcChatStatus.CHAT_IDLE;
    }

    private boolean canAnswer(RtcParam rtcParam) {
        // All five must hold: param present, user id and room id non-empty, chat idle, and
        // callTime within timeOut.
        return rtcParam != null && !TextUtils.isEmpty(rtcParam.getUserId()) && !TextUtils.isEmpty(rtcParam.getRoomId())
                && getCallState() == RtcChatStatus.CHAT_IDLE && !RtcClient.callTimeOut(callTime);
    }

    /**
     * 接听：查询房间是否存在，存在则进入接听页面
     */
    private void answer() {
        // When these checks fail, only a log is written; roomError is not called on this branch.
        if (canAnswer(rtcParam)) {
            RtcLogTool.log("进入接听页面");
            // A screen is launched only from onRoomExist. isSingleCall is sent to RoomExecute and
            // also picks the screen.
            new RoomExecute(rtcParam.getRoomId(), rtcParam.getUserId(), isSingleCall).getRoomData(new RoomDataCallback() {
                @Override
                public void onRoomExist() {

                    if (isSingleCall) {
                        VideoChatSingleActivity.launchAnswer(requestObjectNotNull(context, "context"), requestObjectNotNull(rtcParam, "rtcParam"));
                    } else {
                        VideoChatMultiActivity.launchSelf(requestObjectNotNull(context, "context"), requestObjectNotNull(rtcParam, "rtcParam"));
                    }
                }

                @Override
                public void onRoomError(int code) {
                    RtcLogTool.log("错误码：" + code);
                    // roomError is reached only when RoomExecute reports an error code, and only
                    // if a callback was supplied.
                    if (answerBeforeCallback != null) {
                        answerBeforeCallback.roomError();
                    }
                }
            });
        } else {
            RtcLogTool.log("条件不足，无法进入接听页面");
        }
    }

    /**
     * Collects the caller-side fields through chained setters; build() turns them into an RtcParam
     * marked as a call.
     */
    public static class CallBuilder {

        public Context context;
        public String userId;
        public String userToken;
        public String userName;
        public String userHead;
        public String callId;
        public String callCid;
        public String callName;
        public String callHead;
        public String tenantId;
        public String socketHost;
        public String commonHost;

        public CallBuilder(Context context) {
            this.context = context;
        }

        /**
         * Forces the call flag so rtc() takes the call branch, and uses the two-argument
         * constructor.
         */
        public RtcClient build(RtcParam rtcParam) {
            rtcParam.setCall(true);
            return new RtcClient(context, rtcParam);
        }

        /**
         * userId, userName, callId, callCid, callName and tenantId go through
         * requestObjectNotNull. userHead, userToken and callHead may be left null.
         */
        public RtcClient build() {

            RtcParam rtcParam = new RtcParam();

            //用户信息
            rtcParam.setUserId(requestObjectNotNull(userId, "userId"));
            rtcParam.setUserName(requestObjectNotNull(userName, "userName"));
            rtcParam.setUserHead(userHead);
            rtcParam.setUserToken(userToken);
            //呼叫信息
            rtcParam.setCallId(requestObjectNotNull(callId, "callId"));
            rtcParam.setCallCid(requestObjectNotNull(callCid, "callUserClientId"));
            rtcParam.setCallName(requestObjectNotNull(callName, "callName"));
            rtcParam.setCallHead(callHead);

            // The room id is derived from callId and userId by the RoomIdGenerator singleton
            // instead of being supplied. It runs after both ids have passed requestObjectNotNull.
            rtcParam.setRoomId(RoomIdGenerator.getInstance().generate(callId, userId));

            rtcParam.setTenantId(requestObjectNotNull(tenantId, "tenantId"));
            RtcClientOverallSetting overallSetting = RtcClientOverallSetting.getInstance();
            // An empty or null host leaves the value already stored in the singleton. The check
            // below reads that stored value, so a host set by an earlier build satisfies it.
            if (!TextUtils.isEmpty(socketHost)) {
                overallSetting.setSocketHost(socketHost);
            }
            // This runs after socketHost may already have been written, so the singleton can be
            // changed even if the commonHost check below does not pass.
            requestObjectNotNull(overallSetting.getSocketHost(), "socketHost");

            if (!TextUtils.isEmpty(commonHost)) {
                overallSetting.setCommonHost(commonHost);
            }
            requestObjectNotNull(overallSetting.getCommonHost(), "commonHost");
            return build(rtcParam);
        }

        public CallBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public CallBuilder userToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public CallBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public CallBuilder userHead(String userHead) {
            this.userHead = userHead;
            return this;
        }

        public CallBuilder callId(String callId) {
            this.callId = callId;
            return this;
        }

        public CallBuilder callCid(String callCid) {
            this.callCid = callCid;
            return this;
        }

        public CallBuilder callName(String callName) {
            this.callName = callName;
            return this;
        }

        public CallBuilder callHead(String callHead) {
            this.callHead = callHead;
            return this;
        }

        public CallBuilder tenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public CallBuilder socketHost(String socketHost) {
            this.socketHost = socketHost;
            return this;
        }

        public CallBuilder commonHost(String commonHost) {
            this.commonHost = commonHost;
            return this;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Collects the answering side's fields. hostId, hostName and hostHead describe the other party
     * and are stored in the call fields of RtcParam.
     */
    public static class AnswerBuilder {

        public Context context;

        public String userId;
        public String userToken;
        public String userName;
        //对方信息
        public String hostId;
        public String hostHead;
        public String hostName;

        public String roomId;
        public String roomName;
        public String socketHost;
        public String commonHost;
        public String reportId;
        public long callTime;
        public boolean isSingleCall;
        public RtcAnswerBeforeCallback answerBeforeCallback;

        public AnswerBuilder(Context context) {
            this.context = context;
        }

        /**
         * Leaves the call flag untouched, so rtc() takes the answer branch only when
         * rtcParam.isCall() is false. Carries isSingleCall, callTime and the callback into the
         * client.
         */
        public RtcClient build(RtcParam rtcParam) {
            return new RtcClient(context, rtcParam, isSingleCall, callTime, answerBeforeCallback);
        }

        /**
         * Only userId, hostId and roomId go through requestObjectNotNull. Unlike CallBuilder,
         * tenantId is never set.
         */
        public RtcClient build() {

            RtcParam rtcParam = new RtcParam();

            rtcParam.setUserId(requestObjectNotNull(userId, "userId"));
            rtcParam.setUserName(userName);
            rtcParam.setUserToken(userToken);

            rtcParam.setCallId(requestObjectNotNull(hostId, "hostId"));
            rtcParam.setCallName(hostName);
            rtcParam.setCallHead(hostHead);

            // Here the room id comes from the caller instead of being generated, since the
            // answerer joins an existing room.
            rtcParam.setRoomId(requestObjectNotNull(roomId, "roomId"));
            rtcParam.setRoomName(roomName);
            rtcParam.setReportId(reportId);

            // Same host handling as CallBuilder: non-empty values overwrite the shared singleton,
            // and the stored values are then checked.
            RtcClientOverallSetting overallSetting = RtcClientOverallSetting.getInstance();
            if (!TextUtils.isEmpty(socketHost)) {
                overallSetting.setSocketHost(socketHost);
            }
            requestObjectNotNull(overallSetting.getSocketHost(), "socketHost");

            if (!TextUtils.isEmpty(commonHost)) {
                overallSetting.setCommonHost(commonHost);
            }
            requestObjectNotNull(overallSetting.getCommonHost(), "commonHost");

            return build(rtcParam);
        }


        public AnswerBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public AnswerBuilder userToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public AnswerBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public AnswerBuilder hostId(String hostId) {
            this.hostId = hostId;
            return this;
        }

        public AnswerBuilder hostHead(String hostHead) {
            this.hostHead = hostHead;
            return this;
        }

        public AnswerBuilder hostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public AnswerBuilder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public AnswerBuilder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public AnswerBuilder socketHost(String socketHost) {
            this.socketHost = socketHost;
            return this;
        }

        public AnswerBuilder commonHost(String commonHost) {
            this.commonHost = commonHost;
            return this;
        }

        public AnswerBuilder reportId(String reportId) {
            this.reportId = reportId;
            return this;
        }

        /**
         * Epoch milliseconds when the call started. If left at 0, canAnswer treats the call as
         * timed out and refuses.
         */
        public AnswerBuilder callTime(long callTime) {
            this.callTime = callTime;
            return this;
        }

        /**
         * Chooses the single chat screen when true and the multi chat screen otherwise, once the
         * room is found.
         */
        public AnswerBuilder isSingleCall(boolean isSingleCall) {
            this.isSingleCall = isSingleCall;
            return this;
        }

        /**
         * Optional. It can block answering through canAnswer and is told of room query errors
         * through roomError.
         */
        public AnswerBuilder answerBeforeCallback(RtcAnswerBeforeCallback answerBeforeCallback) {
            this.answerBeforeCallback = answerBeforeCallback;
            return this;
        }

    }

}
