/*
 * Runs one two-party audio and video call screen, with subclasses supplying the layout, ringtones
 * and the UI reactions to call state. The caller creates a room, pushes an invitation and connects
 * the signalling socket; when the callee's CONNECTION_PASS arrives, actionCall authenticates and
 * joins the channel. The callee connects the socket in onCreate and joins the channel through
 * actionAcceptCall, which makes the engine send CONNECTION_PASS back. Call status, the user shown
 * on the main screen and the map of the other user are shared through the RtcManager singleton.
 * Engine, notify and socket listeners feed events to the UI thread, and every ending path funnels
 * into hangUp.
 */
package com.ixbero.rtc.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alivc.rtc.AliRtcEngine;
import com.ixbero.rtc.R;
import com.ixbero.rtc.RtcParam;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcConstants;
import com.ixbero.rtc.manager.RtcEngineEventListener;
import com.ixbero.rtc.manager.RtcEngineNotifyListener;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.auth.AuthCallback;
import com.ixbero.rtc.net.push.ActionPush;
import com.ixbero.rtc.net.push.PushCallback;
import com.ixbero.rtc.net.push.PushExecute;
import com.ixbero.rtc.net.room.CreateRoomCallback;
import com.ixbero.rtc.net.room.RoomExecute;
import com.ixbero.rtc.net.socket.SocketEventListener;
import com.ixbero.rtc.net.socket.message.ReceiveData;
import com.ixbero.rtc.net.socket.message.ReceiveEvent;
import com.ixbero.rtc.util.BaseNetWorkStateChangeReceiver;
import com.ixbero.rtc.util.NamedThreadFactory;
import com.ixbero.rtc.util.RtcUtil;
import com.ixbero.rtc.util.UserIdGenerator;
import com.ixbero.rtc.view.FingerMoveViewContainer;
import com.ixbero.rtc.view.RtcCommonDialog;
import com.ixbero.rtc.view.chat.ChatUser;

import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseRtcSingleActivity extends AppCompatActivity implements CreateRoomCallback, PushCallback, FingerMoveViewContainer.MoveViewClick {

    /**
     * Extras key under which the launching Intent must put a serializable RtcParam; initBundle
     * reads it back.
     */
    public static final String BUNDLE_KEY_RTC_PARAM = "BUNDLE_KEY_RTC_PARAM";
    /**
     * Request code matched in onRequestPermissionsResult so only this screen's camera, microphone
     * and storage request is handled.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    //是否获取到权限
    public boolean mGrantPermission = false;
    //RTC当前是否静音
    public boolean isMute = false;
    //RTC当前是否关闭摄像头
    public boolean isCloseCamera;
    //是否点击前置摄像头
    public boolean isAheadCamera;
    //是否为呼叫
    public boolean isCall;
    /**
     * Counts ticks of the answer wait timer, one tick at start and one every 30 seconds; the value
     * 3 marks a timeout and is also read by hungUpToast to tell "not answered" from "rejected".
     */
    public int waitTimeCount;

    /**
     * Filled by initBundle from the Intent; the identity and room fields below are copied out of
     * it and stay null when it is absent.
     */
    public RtcParam rtcParam;
    /**
     * Only created on the calling side; hangUp closes it when present.
     */
    public RoomExecute roomExecute;
    /**
     * Created in onCreateSuccess after the room exists; hangUp uses it to withdraw the invitation
     * only while still ringing.
     */
    public ActionPush pushExecute;
    public String roomId;
    public String tenantId;
    public String callUserId;
    public String callUserClientId;
    public String callUserName;
    public String callUserHead;
    public String selfUserId;
    public String selfUserName;
    public String selfUserHead;

    //操作通话界面的布局的容器
    public FrameLayout mainPreviewContainer;
    /**
     * Floating, draggable container that shows the user who is not on the main screen; tapping it
     * swaps the two views through onClick.
     */
    public FingerMoveViewContainer movePreviewContainer;

    //获取用于装摄像头的SurfaceView 的视图布局容器,主视图
    public abstract FrameLayout getFullVideoContainer();

    //获取用于装摄像头的SurfaceView 的视图布局容器,悬浮视图
    public abstract FingerMoveViewContainer getUserDisplayView();

    //通话状态UI展示
    public abstract void callStatusUi();

    //是否静音状态改变时UI展示
    public abstract void onMuteChange(boolean isMute);

    //是否切换前/后置摄像头状态改变时UI展示
    public abstract void onChangeCameraDirection(boolean isAheadCamera);

    //摄像头开启状态改变时UI展示
    public abstract void onCameraStateChange(boolean isCloseCamera);

    //获取通话界面布局
    public abstract int getContentView();

    //呼叫/接听铃声
    public abstract int[] getSoundRes();

    //视频关闭的时候改变视频显示视图，是显示默认头像还是黑屏
    public abstract void convertVideoOff(ChatUser user, boolean isAtWindow);

    //初始化数据
    public abstract void initData();

    //初始化控件
    public abstract void initWidget();

    //执行鉴权操作
    public abstract void performAuth(AuthCallback authCallback);

    /**
     * Registered for connectivity broadcasts at the end of onCreate and unregistered in onDestroy.
     */
    public BaseNetWorkStateChangeListener mNetWorkStateChangeListener;

    //网络状态改变广播
    class BaseNetWorkStateChangeListener extends BaseNetWorkStateChangeReceiver {
        @Override
        public void onNetStateChange(int state) {

        }

        @Override
        public void isNetAvailable(boolean isAvailable) {
        }
    }

    //初始化所有的参数；判断摄像头权限等操作
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flag keeps the screen from sleeping during a call; the content view must be set
        // before initWidget and the container getters can find their views.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentView());
        if (getIntent() != null) {
            // Bundle is read before anything checks isCall, roomId or the user ids, since every
            // later step depends on them.
            initBundle(getIntent().getExtras());
        }

        initWidget();

        // 初始化摄像头画面窗口,这是RTC中需要渲染的画布,即SurfaceView
        mainPreviewContainer = getFullVideoContainer();
        movePreviewContainer = getUserDisplayView();
        // This activity becomes the click handler, so a tap on the floating view arrives in
        // onClick.
        movePreviewContainer.setMoveViewClick(this);

        // Only a fresh call (status idle) sets the ringing status, connects the socket and starts
        // the ringtone; a screen recreated mid-call skips this and only redraws from the status
        // already held by RtcManager.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_IDLE) {
            if (isCall) {
                RtcManager.getInstance().setRtcStatus(RtcChatStatus.CALL_ING);
            } else {
                RtcManager.getInstance().setRtcStatus(RtcChatStatus.ANSWER_ING);
                // The callee connects the socket at once with both ids, while the caller waits
                // until the push succeeds; the caller's id is generated with the flag true on both
                // sides, matching onPushSuccess.
                RtcManager.getInstance().connectRtcSocket(roomId,
                        UserIdGenerator.getInstance().generate(selfUserId),
                        UserIdGenerator.getInstance().generate(callUserId, true));
                RtcManager.getInstance().setRtcSocketEventListener(mSocketEventListener);
            }
            RtcManager.getInstance().setSoundResource(getSoundRes());
            RtcManager.getInstance().playCallingSound(BaseRtcSingleActivity.this);
        }

        callStatusUi();

        // Mute, camera-off and camera-direction flags are read back from RtcManager rather than
        // defaulted, so a recreated screen shows the current state.
        isMute = RtcManager.getInstance().isAudioMute();
        onMuteChange(isMute);

        isCloseCamera = RtcManager.getInstance().isVideoMute();
        onCameraStateChange(isCloseCamera);

        isAheadCamera = RtcManager.getInstance().isAheadCamera();
        onChangeCameraDirection(isAheadCamera);

        //判断RTC所需权限是否获取到
        mGrantPermission = RtcUtil.checkPermission(this, Manifest.permission.CAMERA)
                && RtcUtil.checkPermission(this, Manifest.permission.RECORD_AUDIO)
                && RtcUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With all three permissions granted the call starts now; otherwise it starts from
        // onRequestPermissionsResult once the user grants them all.
        if (mGrantPermission) {
            allInitEvent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkStateChangeListener = new BaseNetWorkStateChangeListener();
        registerReceiver(mNetWorkStateChangeListener, filter);
    }

    /**
     * Sets up the engine, local preview, wait timer and room creation, but only while the status
     * is ringing (CALL_ING or ANSWER_ING). Listeners are attached and the main user is drawn in
     * every case, so a screen reopened during a call reattaches to the live session.
     */
    private void allInitEvent() {
        RtcChatStatus status = RtcManager.getInstance().getRtcStatus();
        ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();

        //呼叫中或等待接听时初始化引擎和本地预览
        if (status == RtcChatStatus.ANSWER_ING || status == RtcChatStatus.CALL_ING) {
            // initData runs before the engine is initialised so subclass state is ready for the
            // preview and the display calls below.
            initData();
            //初始入口
            RtcManager.getInstance().initRtcEngine(getApplicationContext());
            RtcManager.getInstance().startPreview(this);
            // Fills the main screen user with the local id, name and preview surface before it is
            // drawn.
            setLocalUserData(mainUser);
            ChatUser remoteUser = RtcManager.getInstance().getUserMap().get(callUserId);
            displayOnMoveScreen(remoteUser);
            // Starts the 30-second ring timeout on both sides; it is stopped when the remote
            // stream is subscribed or the call hangs up.
            startAnswerIngWaitTimer();
            // Only the caller creates the room; success continues in onCreateSuccess, which pushes
            // the invitation.
            if (isCall) {
                roomExecute = new RoomExecute(roomId, callUserId, callUserName, callUserHead,
                        selfUserId, selfUserName, selfUserHead);
                roomExecute.create(BaseRtcSingleActivity.this);
            }
        }

        // Listeners are set after engine initialisation and unset in hangUp, so engine events stop
        // reaching this screen once a hang-up starts.
        RtcManager.getInstance().setRtcEngineEventListener(mEventListener);
        RtcManager.getInstance().setRtcEngineNotifyListener(mEngineNotify);
        RtcManager.getInstance().setRtcSocketEventListener(mSocketEventListener);
        displayOnMainScreen(mainUser);
    }

    public RtcEngineEventListener mEventListener = new RtcEngineEventListener() {
        @Override
        public void onError() {
            // Engine callbacks are posted to the UI thread because the toast and hangUp touch
            // views.
            runOnUiThread(() -> {
                Toast.makeText(BaseRtcSingleActivity.this, "通话连接异常", Toast.LENGTH_SHORT).show();
                hangUp();
            });
        }

        @Override
        public void onJoinChannelResult(boolean result) {
            // CONNECTION_PASS is sent before the join result is checked; on the caller's side
            // handleSocketEvent reacts to this action from the callee's id by calling actionCall.
            RtcManager.getInstance().sendRtcSocketAction("CONNECTION_PASS");

            runOnUiThread(() -> {
                if (result) {
                    ChatUser chatUser = new ChatUser();
                    setLocalUserData(chatUser);
                } else {
                    Toast.makeText(BaseRtcSingleActivity.this, "通话连接异常", Toast.LENGTH_SHORT).show();
                    hangUp();
                }
            });
        }

        @Override
        public void onSubscribeResult(ChatUser user) {
            runOnUiThread(() -> {
                // Subscribing the remote stream is what moves the status to CHAT_ON, the state
                // hungUpToast and the UI treat as a connected call.
                RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_ON);
                // Simulates a tap on the floating view so the remote user is moved to the main
                // screen and the local preview to the floating window.
                onClick(movePreviewContainer);
                //准备通话，通话连接中移除计时器
                stopAnswerWaitTimer();

                // Only the caller hears a ringback tone at this point; the callee already stopped
                // its ringtone in actionAcceptCall.
                if (isCall) {
                    //移除拨打电话铃声
                    RtcManager.getInstance().stopCallingSound();
                    //呼叫方刷新通话状态界面
                    callStatusUi();
                }
            });
        }

        @Override
        public void onUnsubscribeResult(ChatUser user) {

        }

        @Override
        public void onNetworkDisconnect(String userId) {
            // When this device itself has no internet the event is ignored here, so only the
            // peer's disconnect ends the call through this path.
            boolean internet = RtcUtil.hasInternet(BaseRtcSingleActivity.this);
            if (!internet)
                return;

            // Peer's engine id uses the flag true when this side answers and false when it calls,
            // matching how each side connects the socket.
            String calleeUserId = UserIdGenerator.getInstance().generate(callUserId, !isCall);
            if (TextUtils.equals(userId, calleeUserId)) {
                runOnUiThread(() -> {
                    Toast.makeText(BaseRtcSingleActivity.this, "对方网络中断", Toast.LENGTH_SHORT).show();
                    hangUp();
                });
            }
        }

        @Override
        public void onNetworkBad(String userId) {
            String calleeUserId = UserIdGenerator.getInstance().generate(callUserId, !isCall);
            if (TextUtils.equals(userId, calleeUserId)) {
                runOnUiThread(() -> {
                    Toast.makeText(BaseRtcSingleActivity.this, "对方网络缓慢", Toast.LENGTH_SHORT).show();
                });
            }
        }
    };

    public RtcEngineNotifyListener mEngineNotify = new RtcEngineNotifyListener() {
        @Override
        public void onRemoteUserOnLine(ChatUser remoteUser) {

        }

        // Peer going offline or stopping publishing both end the call through onEnd.
        @Override
        public void onRemoteUserOffLine(String uid) {
            onEnd();
        }

        @Override
        public void onRemoteUserUnPublish(ChatUser remoteUser) {
            onEnd();
        }

        @Override
        public void onRemoteUserTrackAvailable(ChatUser user) {
            // A stream that becomes available is drawn in whichever container already holds that
            // user, chosen by comparing with the main screen user.
            runOnUiThread(() -> {
                ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();
                if (TextUtils.equals(user.getUserId(), mainUser.getUserId())) {
                    displayOnMainScreen(user);
                } else {
                    displayOnMoveScreen(user);
                }
            });
        }

        @Override
        public void onRemoteUserAudioMuted(String uid, boolean isMute) {

        }

        @Override
        public void onRemoteUserVideoMuted(String uid, boolean isMute) {
            // Updates the stream flag before redrawing so convertVideoOff can pick an avatar or a
            // black screen; users found neither on the main screen nor in the map are ignored.
            runOnUiThread(() -> {
                ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();
                if (TextUtils.equals(uid, mainUser.getUserId())) {
                    mainUser.setOpenVideoStream(!isMute);
                    displayOnMainScreen(mainUser);
                } else {
                    ChatUser remoteUser = RtcManager.getInstance().getUserMap().get(uid);
                    if (remoteUser != null) {
                        remoteUser.setOpenVideoStream(!isMute);
                        displayOnMoveScreen(remoteUser);
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            runOnUiThread(() -> {
                hangUp();
            });
        }
    };

    /**
     * 将人在主布局上显示，这个需要点击悬浮视图，进行切换
     */
    private void displayOnMainScreen(ChatUser chatUser) {
        // Attaches the user's camera surface to the full-size container. A view can have only one
        // parent, so the surface is first detached by clearing its old FrameLayout parent, and the
        // main container is cleared so the two users never stack there. A null surface just
        // empties the container. Z-order flags are false so the floating surface, set on top,
        // stays visible above it.
        if (chatUser == null)
            return;

        convertVideoOff(chatUser, false);
        SurfaceView surfaceView = chatUser.getCameraSurface();
        if (surfaceView != null) {
            ViewParent remoteCameraParent = surfaceView.getParent();
            if (remoteCameraParent != null) {
                if (remoteCameraParent instanceof FrameLayout) {
                    ((FrameLayout) remoteCameraParent).removeAllViews();
                }
                mainPreviewContainer.removeAllViews();
            }
            mainPreviewContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            mainPreviewContainer.removeAllViews();
        }
    }

    /**
     * Mirrors displayOnMainScreen for the floating window, with the surface forced on top and as a
     * media overlay so it draws above the main surface; convertVideoOff runs after the view is
     * placed, with isAtWindow true.
     */
    private void displayOnMoveScreen(ChatUser chatUser) {
        if (chatUser == null)
            return;

        SurfaceView surfaceView = chatUser.getCameraSurface();
        if (surfaceView != null) {
            ViewParent localCameraParent = surfaceView.getParent();
            if (localCameraParent != null) {
                if (localCameraParent instanceof FrameLayout) {
                    ((FrameLayout) localCameraParent).removeAllViews();
                }
                movePreviewContainer.removeAllViews();
            }
            movePreviewContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        } else {
            movePreviewContainer.removeAllViews();
        }
        convertVideoOff(chatUser, true);
    }

    public SocketEventListener mSocketEventListener = new SocketEventListener() {
        @Override
        public void onClose(int code) {
            // Only the retry close code ends the call; other close codes are ignored here.
            if (code == RtcConstants.CODE_CLOSE_RETRY) {
                runOnUiThread(() -> {
                    Toast.makeText(BaseRtcSingleActivity.this, "网络中断", Toast.LENGTH_SHORT).show();
                    hangUp();
                });
            }
        }

        @Override
        public void onReceiveEvent(ReceiveEvent receiveEvent) {
            // Events are handed to the UI thread because handling them shows toasts and may run
            // hangUp.
            if (receiveEvent == null)
                return;
            runOnUiThread(() -> {
                handleSocketEvent(receiveEvent);
            });
        }

        @Override
        public void onConnectRetry() {
            runOnUiThread(() -> {
                Toast.makeText(BaseRtcSingleActivity.this, "网络重连中", Toast.LENGTH_LONG).show();
            });
        }
    };

    //处理接收到的消息
    private void handleSocketEvent(ReceiveEvent receiveEvent) {
        if (receiveEvent == null)
            return;

        String action = receiveEvent.getEvent();

        // Reject, cancel and timeout from the peer all show the status-dependent toast and hang
        // up.
        if (TextUtils.equals(action, "CONNECTION_REJECT")
                || TextUtils.equals(action, "CAT_CONNECT")) {
            hungUpToast();
            hangUp();
        } else if (TextUtils.equals(action, "CONNECTION_TIMEOUT")) {
            hungUpToast();
            hangUp();
        } else if (TextUtils.equals(action, "CONNECTION_PASS")) {
            // Only the caller in CALL_ING reacts to CONNECTION_PASS, and only when it comes from
            // the callee's id generated without a flag; that is the callee joining, which triggers
            // this side's own join.
            if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CALL_ING) {
                ReceiveData data = receiveEvent.getData();
                if (data == null)
                    return;
                String userId = data.getUserId();
                if (TextUtils.equals(userId, UserIdGenerator.getInstance().generate(callUserId))) {
                    runOnUiThread(this::actionCall);
                }
            }
        }
    }

    private void requestUserInfoFromSocket() {
        RtcManager.getInstance().sendRtcSocketAction("GET_USER_INFO");
    }

    @Override
    public void onClick(View v) {
        // Swaps who is on the main screen. If the main user is the callee the one to promote is
        // the local user, otherwise the callee. The map is cleared and then holds only the user
        // moving to the floating window, so it always contains just the non-main user. Nothing
        // changes if that user is not in the map yet.
        if (v == movePreviewContainer) {
            ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();
            String calledId = UserIdGenerator.getInstance()
                    .generate(this.callUserId);
            if (TextUtils.equals(calledId, mainUser.getUserId())) {
                calledId = UserIdGenerator.getInstance().generate(selfUserId);
            }
            Map<String, ChatUser> map = RtcManager.getInstance().getUserMap();
            ChatUser remoteUser = map.get(calledId);
            if (remoteUser != null) {
                map.clear();
                map.put(mainUser.getUserId(), mainUser);
                RtcManager.getInstance().setMainScreenUserData(remoteUser);

                displayOnMainScreen(remoteUser);
                displayOnMoveScreen(mainUser);
            }
        }
    }

    //设置自己的本地视图数据
    private void setLocalUserData(ChatUser chatUser) {
        // Local user is always named "我"; the surface comes from the engine's video canvas when
        // one exists, and the stream flags mirror the current mute and camera flags.
        chatUser.setUserId(UserIdGenerator.getInstance().generate(selfUserId));
        chatUser.setUserName("我");
        if (RtcManager.getInstance().getVideoCanvas() != null) {
            chatUser.setCameraSurface(RtcManager.getInstance().getVideoCanvas().view);
        }
        chatUser.setOpenVoiceStream(!isMute);
        chatUser.setOpenVideoStream(!isCloseCamera);
    }

    //初始化数据
    public void initBundle(Bundle bundle) {
        this.rtcParam = (RtcParam) bundle.getSerializable(BUNDLE_KEY_RTC_PARAM);
        if (rtcParam != null) {
            selfUserId = rtcParam.getUserId();
            selfUserName = rtcParam.getUserName();
            selfUserHead = rtcParam.getUserHead();
            callUserId = rtcParam.getCallId();
            callUserName = rtcParam.getCallName();
            callUserHead = rtcParam.getCallHead();
            callUserClientId = rtcParam.getCallCid();
            roomId = rtcParam.getRoomId();
            tenantId = rtcParam.getTenantId();
            isCall = rtcParam.isCall();
        }
    }

    /**
     * Caller-side join, run after the callee's CONNECTION_PASS. If no user id was passed in, the
     * one returned by authentication is used; a null auth result leaves the call ringing until the
     * timer or a hang-up ends it.
     */
    public void actionCall() {
        performAuth(authInfo -> {
            if (authInfo != null) {
                if (selfUserId == null)
                    selfUserId = authInfo.getUserId();

                RtcManager.getInstance().joinChannel(authInfo, selfUserName);
            }
        });
    }

    //接听电话时点击接听按钮
    public void actionAcceptCall() {
        //接听的时候设置该状态
        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_CONNECTION);
        // Status becomes CHAT_CONNECTION before joining, so the UI leaves the incoming-call state
        // while the channel is still being joined.
        callStatusUi();
        //停止来电铃声
        RtcManager.getInstance().stopCallingSound();

        //这里进行身份验证

        performAuth(authInfo -> {
            if (authInfo != null) {
                if (selfUserId == null) {
                    selfUserId = authInfo.getUserId();
                }
                //进行加入房间channel操作
                RtcManager.getInstance().joinChannel(authInfo, selfUserName);
            }
        });
    }

    //创建房间成功，通知对方推送消息
    @Override
    public void onCreateSuccess() {
        // Invitation needs the room that now exists; on success onPushSuccess connects the
        // caller's socket.
        pushExecute = new PushExecute(roomId, selfUserId, selfUserName, selfUserHead,
                callUserId, callUserClientId, tenantId);
        pushExecute.push(this);
    }

    @Override
    public void onCreateFailure() {
        // Failure to create the room or push the invitation ends the call at once, on the UI
        // thread because hangUp touches views.
        runOnUiThread(this::hangUp);
    }

    @Override
    public void onPushSuccess() {
        //推送成功后连接信令socket
        RtcManager.getInstance().connectRtcSocket(roomId, UserIdGenerator.getInstance().generate(selfUserId, true));
        RtcManager.getInstance().setRtcSocketEventListener(mSocketEventListener);
    }

    @Override
    public void onPushFailure() {
        runOnUiThread(this::hangUp);
    }

    /**
     * Caller sends CAT_CONNECT_BATCH and callee CONNECTION_REJECT so the peer's handleSocketEvent
     * ends its side too, then the local call ends.
     */
    public void actionHangUp() {
        if (isCall) {
            RtcManager.getInstance().sendRtcSocketAction("CAT_CONNECT_BATCH");
        } else {
            RtcManager.getInstance().sendRtcSocketAction("CONNECTION_REJECT");
        }
        hangUp();
    }

    public boolean isHangUpped = false;
    /**
     * Many paths can call this (errors, socket events, the timer, buttons), so the flag makes
     * every call after the first a no-op. Status goes to CHAT_OFF so callStatusUi can draw the
     * ended state, then to CHAT_IDLE so a new call can start in onCreate. Engine release and
     * finish are delayed 200 ms, which gives the hang-up sound started just before time to begin.
     */
    public void hangUp() {
        if (isHangUpped)
            return;
        isHangUpped = true;
        //呼叫挂断
        if(isCall){
            if (roomExecute != null)
                roomExecute.close();
            // The invitation is withdrawn only while still ringing; once connected there is
            // nothing pending to cancel.
            if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CALL_ING && pushExecute != null) {
                pushExecute.hangUp();
            }
        }

        stopAnswerWaitTimer();

        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_OFF);

        //移除电话界面上的拨打电话界面
        callStatusUi();

        movePreviewContainer.removeAllViews();
        movePreviewContainer.setVisibility(View.GONE);

        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_IDLE);

        RtcManager.getInstance().stopCallingSound();

        RtcManager.getInstance().playHangUpSound(this);

        RtcManager.getInstance().setRtcEngineEventListener(null);
        RtcManager.getInstance().setRtcEngineNotifyListener(null);

        new Handler().postDelayed(() -> {
            RtcManager.getInstance().releaseAll();
            finish();
        }, 200);
    }

    /**
     * Toast text depends on the status at the moment the call ends. For a caller still ringing,
     * waitTimeCount 3 means the timer expired and shows "not answered"; any other count means the
     * callee refused.
     */
    public void hungUpToast() {
        RtcChatStatus status = RtcManager.getInstance().getRtcStatus();
        if (status == RtcChatStatus.ANSWER_ING) {
            Toast.makeText(this, "对方已挂断，通话结束", Toast.LENGTH_SHORT).show();
        } else if (status == RtcChatStatus.CHAT_ON) {
            Toast.makeText(this, "对方已挂断，通话结束", Toast.LENGTH_SHORT).show();
        } else if (status == RtcChatStatus.CALL_ING) {
            if (waitTimeCount == 3) {
                Toast.makeText(this, "对方未接听", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "对方已拒绝，通话结束", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //等待接听的计时间隔，单位秒
    public static final int CALL_WAIT_TIME_DURATION = 30;
    /**
     * Single-thread scheduler for the ring timeout; stopAnswerWaitTimer shuts it down and nulls
     * it, so the next start makes a new one.
     */
    public ScheduledThreadPoolExecutor answerExecutor;

    //接听计时
    private void startAnswerIngWaitTimer() {
        // Status is captured once here, so the tick below keeps checking the status from when the
        // timer started even after it changes.
        RtcChatStatus status = RtcManager.getInstance().getRtcStatus();
        if (status == RtcChatStatus.ANSWER_ING || status == RtcChatStatus.CALL_ING) {
            if (answerExecutor == null) {
                answerExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("rtc-answer"));
            }
            // Initial delay 0 with a 30-second period: the first tick makes the count 1, at 30 s
            // it becomes 2 and the caller sees the "phone may be away" toast, at 60 s it becomes
            // 3, CONNECTION_TIMEOUT is sent to the peer and the call ends. Each tick runs on the
            // UI thread because of the toasts.
            answerExecutor.scheduleAtFixedRate(() -> runOnUiThread(() -> {
                waitTimeCount++;

                if (waitTimeCount == 2) {
                    if (status == RtcChatStatus.CALL_ING) {
                        Toast.makeText(BaseRtcSingleActivity.this, "对方可能手机不在身边", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (waitTimeCount == 3) {
                    RtcManager.getInstance().sendRtcSocketAction("CONNECTION_TIMEOUT");
                    hungUpToast();
                    hangUp();
                    return;
                }

                if (waitTimeCount > 3) {
                    stopAnswerWaitTimer();
                }

            }), 0, CALL_WAIT_TIME_DURATION, TimeUnit.SECONDS);
        }
    }

    /**
     * Shutdown cancels the periodic task under the executor's default policy; nulling it lets the
     * null check in startAnswerIngWaitTimer create a fresh executor.
     */
    private void stopAnswerWaitTimer() {
        if (answerExecutor != null && !answerExecutor.isShutdown()) {
            answerExecutor.shutdown();
            answerExecutor = null;
        }
    }

    /**
     * Flag, subclass UI and microphone change together; the main user's voice flag is only updated
     * when the local user is on the main screen, and the peer is told through the socket.
     */
    public void actionChangeMute() {
        isMute = !isMute;
        onMuteChange(isMute);
        RtcManager.getInstance().muteLocalMic(isMute);
        ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();
        if (TextUtils.equals(mainUser.getUserId(), UserIdGenerator.getInstance().generate(selfUserId))) {
            mainUser.setOpenVoiceStream(!isMute);
        }
        RtcManager.getInstance().sendRtcSocketAction(isMute ? "AUDIO_OFF_APP" : "AUDIO_ON_APP");
    }

    //改变摄像头的前置或者是后置
    public void actionChangeCameraDirection() {
        // Switching cameras while the camera is off is refused with a toast, leaving the direction
        // flag unchanged.
        if (isCloseCamera) {
            Toast.makeText(this, "摄像头已关闭", Toast.LENGTH_SHORT).show();
            return;
        }
        isAheadCamera = !isAheadCamera;
        onChangeCameraDirection(isAheadCamera);
        RtcManager.getInstance().switchCamera();
    }

    /**
     * Closing the camera stops publishing, mutes the camera track and stops the preview; opening
     * reverses all three and restarts the preview. The local user, on the main screen or in the
     * floating map, then gets a null surface when closed so its container is emptied, or the
     * canvas view when opened, and the peer is told with VIDEO_OFF_APP or VIDEO_ON_APP.
     */
    public void actionSwitchCameraOpenState() {
        isCloseCamera = !isCloseCamera;
        if (isCloseCamera) {
            RtcManager.getInstance().configLocalCameraPublish(false);
            RtcManager.getInstance().muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            RtcManager.getInstance().stopPreview();
        } else {
            RtcManager.getInstance().configLocalCameraPublish(true);
            RtcManager.getInstance().muteLocalCamera(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            RtcManager.getInstance().startPreview(this);
        }

        onCameraStateChange(isCloseCamera);

        ChatUser mainUser = RtcManager.getInstance().getMainScreenUserData();
        String localUserId = UserIdGenerator.getInstance().generate(selfUserId);
        boolean isLocalMain = TextUtils.equals(mainUser.getUserId(), localUserId);
        if (isLocalMain) {
            mainUser.setCameraSurface(isCloseCamera ? null : RtcManager.getInstance().getVideoCanvas().view);
            mainUser.setOpenVideoStream(!isCloseCamera);
            displayOnMainScreen(mainUser);
        } else {
            ChatUser localUser = RtcManager.getInstance().getUserMap().get(localUserId);
            if (localUser != null) {
                localUser.setCameraSurface(isCloseCamera ? null : RtcManager.getInstance().getVideoCanvas().view);
                localUser.setOpenVideoStream(!isCloseCamera);
                displayOnMoveScreen(localUser);
            }
        }

        RtcManager.getInstance().sendRtcSocketAction(isCloseCamera ? "VIDEO_OFF_APP" : "VIDEO_ON_APP");
    }

    /**
     * Callee's refusal: the peer is sent CONNECTION_REJECT before the local call ends.
     */
    public void actionRefuseAnswer() {
        RtcManager.getInstance().sendRtcSocketAction("CONNECTION_REJECT");
        hangUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate, so it is unregistered here to avoid leaking it
        // once the activity is destroyed. The wait timer goes with the screen; a screen created
        // again while the call still rings starts its own.
        if (mNetWorkStateChangeListener != null) {
            unregisterReceiver(mNetWorkStateChangeListener);
        }
        stopAnswerWaitTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied permission's name is appended with the separator "和". Example: if camera and
        // microphone are denied the builder holds "A和B和", and dropping the last character gives
        // "A和B" for the dialog text.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            StringBuilder reject = new StringBuilder();
            boolean isReject = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    reject.append(RtcUtil.getPermissionName(permissions[i]));
                    reject.append("和");
                    isReject = true;
                }
            }

            // Both dialog buttons end the call through actionRefuseAnswer; confirm first opens
            // this app's settings page so the user can grant the permissions for the next call.
            if (isReject) {//有权限被拒绝
                RtcCommonDialog.newBuilder(this)
                        .setTitle(R.string.rtc_string_apply_permission)
                        .setContent(getString(R.string.rtc_string_apply_content,
                                reject.toString().substring(0, reject.length() - 1)))
                        .setConfirm(R.string.rtc_string_apply_confirm)
                        .setOnDialogClickListener(new RtcCommonDialog.OnDialogClickListener() {
                            @Override
                            public void onContentInput(String content) {

                            }

                            @Override
                            public void onCancelClick() {
                                actionRefuseAnswer();
                            }

                            @Override
                            public void onConfirmClick() {
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                                startActivity(intent);
                                actionRefuseAnswer();
                            }
                        })
                        .build()
                        .show();
            } else {//权限全部同意，进行初始化
                // Only when every requested permission is granted does the call start, through the
                // same path onCreate takes when they were already held.
                allInitEvent();

            }
        }
    }
}
