/*
 * Runs a multi-party video call screen on top of the shared RtcManager singleton, with subclasses
 * supplying the layout, views and UI reactions through abstract hooks. onCreate reads the call
 * parameters, turns an idle status into ringing and connects the socket. Once permissions are
 * granted, allInitEvent either starts a fresh ringing call with preview and a timeout timer, or
 * resyncs a call already under way, and then registers the engine, notify and socket listeners.
 * Those listeners move their work onto the UI thread before touching the user list or the main
 * screen. User actions flip local flags, call RtcManager, notify the subclass and report to the
 * socket. hangUp is the shared teardown path: it resets the status to idle, detaches the listeners
 * and releases the engine 100 ms later before finishing.
 */
package com.ixbero.rtc.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.alivc.rtc.AliRtcEngine;
import com.ixbero.rtc.R;
import com.ixbero.rtc.RtcParam;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcConstants;
import com.ixbero.rtc.manager.RtcEngineEventListener;
import com.ixbero.rtc.manager.RtcEngineNotifyListener;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.auth.AuthCallback;
import com.ixbero.rtc.net.socket.SocketEventListener;
import com.ixbero.rtc.net.socket.message.ReceiveEvent;
import com.ixbero.rtc.net.socket.message.RtcUser;
import com.ixbero.rtc.util.BaseNetWorkStateChangeReceiver;
import com.ixbero.rtc.util.ImageCoverHelp;
import com.ixbero.rtc.util.NamedThreadFactory;
import com.ixbero.rtc.util.RtcUtil;
import com.ixbero.rtc.util.UserIdGenerator;
import com.ixbero.rtc.view.RtcCommonDialog;
import com.ixbero.rtc.view.chat.ChartUserAdapter;
import com.ixbero.rtc.view.chat.ChatUser;
import com.ixbero.rtc.view.itemdivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must return their views from the getters, because onCreate calls those getters only
 * once, right after initWidget. The main screen always shows the single ChatUser held by
 * RtcManager, and list clicks swap SurfaceViews between that object and the list entries.
 */
public abstract class BaseRtcMultiActivity extends AppCompatActivity implements OnItemClickListener {

    /**
     * Intent extra key under which a Serializable RtcParam is expected; initBundle reads it.
     */
    public static final String BUNDLE_KEY_RTC_PARAM = "BUNDLE_KEY_RTC_PARAM";
    public ChartUserAdapter mChartUserAdapter;
    /**
     * Matched in onRequestPermissionsResult so that only this class's own request is handled
     * there.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Period of the wait timer in seconds. The first tick runs at once (count 1), the next at 30 s
     * (count 2) and the third at 60 s (count 3), which ends the call, so an unanswered call times
     * out after about 60 seconds.
     */
    public static final int CALL_WAIT_TIME_DURATION = 30;
    /**
     * 等待呼叫的时间，用于超时挂断
     */
    public int waitTimeCount;
    /**
     * 等待通话接通定时任务
     */
    public ScheduledThreadPoolExecutor answerExecutor;
    /**
     * 是否授予所有权限
     */
    public boolean mGrantPermission = false;

    /**
     * 主讲人
     */
    public String hostId;
    /**
     * 我的用户ID
     */
    public String selfUserId;
    /**
     * 我的名称
     */
    public String selfUserName;
    /**
     * 房间号
     */
    public String roomId;
    /**
     * 静音
     */
    public boolean isMute = false;
    /**
     * 是否关闭摄像头
     */
    public boolean isCloseCamera;
    /**
     * 是否前置摄像头
     */
    public boolean isAheadCamera;

    /**
     * Stays null when the extras lack BUNDLE_KEY_RTC_PARAM, and then the id fields it would fill
     * stay null as well.
     */
    public RtcParam rtcParam;

    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy; its
     * callbacks have empty bodies.
     */
    public BaseNetWorkStateChangeListener mNetWorkStateChangeListener;

    /**
     * These five views are null until onCreate has run initWidget and then the subclass getters.
     */
    public RecyclerView mUserChatRecyclerView;
    public FrameLayout mainPreviewContainer;
    public RelativeLayout mainClosePreviewContainer;
    public ImageView mainClosePreviewAvatar;
    public TextView tvDisplayViewName;

    /**
     * Set on RtcManager in allInitEvent and set back to null in hangUp, so callbacks stop reaching
     * this activity after teardown.
     */
    public RtcEngineEventListener mEventListener = new RtcEngineEventListener() {

        @Override
        public void onError() {
            runOnUiThread(() -> {
                Toast.makeText(BaseRtcMultiActivity.this, "通话连接异常", Toast.LENGTH_SHORT).show();
                hangUp();
            });
        }

        @Override
        public void onJoinChannelResult(boolean result) {
            // 加入房间结果返回后发送连接消息
            RtcManager.getInstance().sendRtcSocketAction("CONNECTION_PASS");
            runOnUiThread(() -> {
                if (result) {
                    // 加入房间成功
                    RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_ON);
                    callStatusUi();
                    // 展示本地视频
                    ChatUser local = mChartUserAdapter.createDataIfNull(selfUserId);
                    setLocalUserData(local);
                    mChartUserAdapter.updateData(local, true);
                    // 通话中向服务器请求最新用户信息
                    requestUserInfoFromSocket();
                } else {
                    Toast.makeText(BaseRtcMultiActivity.this, "通话连接异常", Toast.LENGTH_SHORT).show();
                    hangUp();
                }
            });
        }

        @Override
        public void onSubscribeResult(ChatUser chatUser) {
            // Null users are dropped, and subscribe and unsubscribe results refresh the list entry
            // in the same way.
            if (chatUser != null) {
                runOnUiThread(() -> mChartUserAdapter.updateData(chatUser, true));
            }
        }

        @Override
        public void onUnsubscribeResult(ChatUser chatUser) {
            if (chatUser != null) {
                runOnUiThread(() -> mChartUserAdapter.updateData(chatUser, true));
            }
        }

        // Bad-network and disconnect notices are ignored here; the call ends only through onError
        // or a socket close with the retry code.
        @Override
        public void onNetworkBad(String msg) {

        }

        @Override
        public void onNetworkDisconnect(String msg) {

        }
    };

    /**
     * Remote-side events coming from the engine; registered and cleared together with
     * mEventListener.
     */
    public RtcEngineNotifyListener mEngineNotify = new RtcEngineNotifyListener() {
        @Override
        public void onEnd() {
            // The remote side ended the call, so the same teardown runs as for a local hang-up.
            runOnUiThread(() -> hangUp());
        }

        @Override
        public void onRemoteUserAudioMuted(String userId, boolean isMute) {
            runOnUiThread(() -> {
                mChartUserAdapter.updateDataAudioMute(userId, isMute);
            });
        }

        @Override
        public void onRemoteUserOffLine(String userId) {
            runOnUiThread(() -> mChartUserAdapter.removeData(userId, true));
        }

        @Override
        public void onRemoteUserOnLine(ChatUser chatUser) {
            if (chatUser != null) {
                // The list update is posted to the UI thread, but the user-info request below is
                // sent on the callback's own thread.
                runOnUiThread(() -> mChartUserAdapter.updateData(chatUser, true));
                // 通话中向服务器请求最新用户信息
                requestUserInfoFromSocket();
            }
        }

        @Override
        public void onRemoteUserTrackAvailable(ChatUser chatUser) {
            if (chatUser != null) {
                // Posted through the RecyclerView instead of runOnUiThread. Setting the same
                // adapter again makes the RecyclerView drop and rebind all of its item views
                // before this user's entry is updated.
                mUserChatRecyclerView.post(() -> {
                    mUserChatRecyclerView.setAdapter(mChartUserAdapter);
                    mChartUserAdapter.updateData(chatUser, true);
                });
            }
        }

        @Override
        public void onRemoteUserUnPublish(ChatUser chatUser) {
            if (chatUser != null) {
                runOnUiThread(() -> {
                    mUserChatRecyclerView.setAdapter(mChartUserAdapter);
                    mChartUserAdapter.updateData(chatUser, true);
                });
            }
        }

        @Override
        public void onRemoteUserVideoMuted(String userId, boolean isMute) {
            runOnUiThread(() -> {
                // The list flag is updated first because notifyMainVideoEnable copies the flags
                // from that list entry.
                mChartUserAdapter.updateDataVideoMute(userId, isMute);
                // 对方关闭视频时有可能在主屏显示，如果是则刷新一下主屏
                notifyMainVideoEnable(userId);
            });
        }
    };

    /**
     * Runs only after all three permissions are granted, called either from onCreate or from
     * onRequestPermissionsResult.
     */
    private void allInitEvent() {
        // A horizontal strip with transparent dividers before the first item, between items and
        // after the last item.
        mUserChatRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mUserChatRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.rtc_dimen_user_list_decoration)
                .color(Color.TRANSPARENT)
                .showFirstDivider()
                .showLastDivider()
                .build());
        mChartUserAdapter = new ChartUserAdapter();
        mChartUserAdapter.setOnItemClickListener(this);
        mUserChatRecyclerView.setAdapter(mChartUserAdapter);

        ChatUser mainScreenUserData = RtcManager.getInstance().getMainScreenUserData();
        // ANSWER_ING means the call is still ringing: either onCreate just moved it there from
        // CHAT_IDLE, or it was ringing already. Any other status means a call is connecting or
        // under way, so the engine is not initialised again.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.ANSWER_ING) {
            // 首先初始化基类数据，如果已经在通话状态则不需要初始化引擎
            initData();
            // 如果没有在通话状态则需要初始化引擎，开启预览
            RtcManager.getInstance().initRtcEngine(getApplicationContext());
            // Preview starts before setLocalUserData, so the video canvas that RtcManager holds at
            // that point supplies the local surface.
            RtcManager.getInstance().startPreview(this);
            // 主屏先展示本地数据
            setLocalUserData(mainScreenUserData);
            // 处于呼叫状态需要启动超时挂断的定时任务
            startAnswerIngWaitTimer();
        } else {
            // 发送向服务器请求最新的用户信息
            requestUserInfoFromSocket();
            // 主屏显示的数据在列表中的位置
            mChartUserAdapter.setSelectPreviewPosition(mChartUserAdapter.getData().indexOf(mainScreenUserData.getUserId()));
        }
        // 设置监听
        RtcManager.getInstance().setRtcEngineEventListener(mEventListener);
        // Registered on both paths, replacing any listeners that an earlier instance set.
        RtcManager.getInstance().setRtcEngineNotifyListener(mEngineNotify);
        RtcManager.getInstance().setRtcSocketEventListener(mSocketEventListener);
        // 回显主屏
        displayOnMainScreen(mainScreenUserData);
    }

    /**
     * 所有和主屏相关的数据都集中到这里
     */
    private void displayOnMainScreen(ChatUser mainUser) {
        // A null user leaves the main screen unchanged.
        if (mainUser == null) {
            return;
        }
        SurfaceView mainSurfaceView = mainUser.getCameraSurface();
        if (mainSurfaceView != null) {
            // A View can have only one parent. The surface is detached from its current
            // FrameLayout parent, and the main container is emptied, before addView so that it is
            // not added twice.
            ViewParent mainViewParent = mainSurfaceView.getParent();
            if (mainViewParent != null) {
                // 先从原父布局中移除，再清空主屏容器，避免重复添加
                if (mainViewParent instanceof FrameLayout) {
                    ((FrameLayout) mainViewParent).removeAllViews();
                }
                mainPreviewContainer.removeAllViews();
            }
            mainPreviewContainer.addView(mainSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Both flags false keep the main surface in the normal layer behind the window, so
            // views and other surfaces can draw over it.
            mainSurfaceView.setZOrderOnTop(false);
            mainSurfaceView.setZOrderMediaOverlay(false);
        }
        // 视频关闭时展示用户头像
        mainClosePreviewContainer.setVisibility(View.INVISIBLE);
        // The overlay is hidden first and shown again only when the user's video is off. The
        // loader's callback then puts the blurred head image into the avatar view.
        if (!mainUser.isOpenVideoStream()) {
            mainClosePreviewContainer.setVisibility(View.VISIBLE);
            ImageCoverHelp.loadBlurCoverBackground(this, mainUser.getUserHead(), R.drawable.rtc_ic_default_user_head, drawable -> mainClosePreviewAvatar.setImageDrawable(drawable));
        }
    }

    /**
     * 处理socket消息：连接关闭、重连以及房间事件
     */
    public SocketEventListener mSocketEventListener = new SocketEventListener() {

        @Override
        public void onClose(int reason) {
            // Only CODE_CLOSE_RETRY ends the call; other close reasons are ignored.
            if (reason == RtcConstants.CODE_CLOSE_RETRY) {
                runOnUiThread(() -> {
                    Toast.makeText(BaseRtcMultiActivity.this, "网络中断", Toast.LENGTH_SHORT).show();
                    hangUp();
                });
            }
        }

        @Override
        public void onConnectRetry() {
            // Reconnecting only shows a long toast, and the call continues.
            runOnUiThread(() -> Toast.makeText(BaseRtcMultiActivity.this, "网络重连中", Toast.LENGTH_LONG).show());
        }

        @Override
        public void onReceiveEvent(ReceiveEvent receiveEvent) {
            if (receiveEvent != null) {
                // Events are handled on the UI thread because they change flags, the adapter and
                // the main screen.
                runOnUiThread(() -> handleSocketEvent(receiveEvent));
            }
        }
    };

    /**
     * Maps server event names to local actions. The toggles run only when the state differs, so a
     * repeated command does nothing. For example, with isMute false, AUDIO_OFF toggles isMute to
     * true and reports "AUDIO_OFF_APP", and a second AUDIO_OFF is ignored.
     */
    private void handleSocketEvent(ReceiveEvent receiveEvent) {
        if (receiveEvent == null) {
            return;
        }
        String event = receiveEvent.getEvent();
        if (TextUtils.equals(event, "AUDIO_ON")) {
            // 开启音频
            if (isMute) {
                actionChangeMute();
            }
        } else if (TextUtils.equals(event, "AUDIO_OFF")) {
            // 关闭音频
            if (!isMute) {
                actionChangeMute();
            }
        } else if (TextUtils.equals(event, "VIDEO_ON")) {
            // 开启摄像头
            if (isCloseCamera) {
                actionSwitchCameraOpenState();
            }
        } else if (TextUtils.equals(event, "VIDEO_OFF")) {
            // 关闭摄像头
            if (!isCloseCamera) {
                actionSwitchCameraOpenState();
            }
        } else if (TextUtils.equals(event, "CAT_CONNECT")) {
            // 收到挂断事件
            hungUpToast();
            // The toast is chosen from the status before hangUp moves it to CHAT_OFF and then
            // CHAT_IDLE.
            hangUp();
        } else if (TextUtils.equals(event, "CONNECTION_TIMEOUT")) {
            hungUpToast();
            hangUp();
        } else if (TextUtils.equals("GET_USER_INFO", event) || TextUtils.equals("RETURN_USER_INFO", event)) {
            // The request and the reply both carry the room's user list. A missing or empty list
            // leaves the adapter as it is.
            if (receiveEvent.getData() != null && receiveEvent.getData().getRoomResponse() != null) {
                List<RtcUser> userList = receiveEvent.getData().getRoomResponse().getUserIds();
                if (userList != null && !userList.isEmpty()) {
                    if (mChartUserAdapter != null) {
                        mChartUserAdapter.updateUserInfo(userList);
                    }
                }
            }
        }
    }

    /**
     * @param userId 视频状态改变的id
     */
    private void notifyMainVideoEnable(String userId) {
        // The flags are copied into the main-screen object only when it shows userId. For example,
        // if the main screen shows "u2" and u2 turns its video off, the copied flag is false and
        // displayOnMainScreen shows the avatar overlay.
        ChatUser mainScreenUserData = RtcManager.getInstance().getMainScreenUserData();
        ChatUser data = mChartUserAdapter.createDataIfNull(userId);
        if (TextUtils.equals(userId, mainScreenUserData.getUserId())) {
            mainScreenUserData.setOpenVoiceStream(data.isOpenVoiceStream());
            mainScreenUserData.setOpenVideoStream(data.isOpenVideoStream());
            displayOnMainScreen(mainScreenUserData);
        }
    }

    private void requestUserInfoFromSocket() {
        // The server's answer arrives as a socket event and is handled by the user-info branch of
        // handleSocketEvent.
        RtcManager.getInstance().sendRtcSocketAction("GET_USER_INFO");
    }

    private void setLocalUserData(ChatUser data) {
        // Changes the passed object in place. When no video canvas exists, the object keeps
        // whatever surface it already had.
        data.setUserId(selfUserId);
        data.setUserName("我");
        if (RtcManager.getInstance().getVideoCanvas() != null) {
            data.setCameraSurface(RtcManager.getInstance().getVideoCanvas().view);
        }
        data.setOpenVoiceStream(!isMute);
        data.setOpenVideoStream(!isCloseCamera);
    }

    /**
     * 启动等待定时器
     */
    private void startAnswerIngWaitTimer() {
        // Does nothing unless the call is still ringing. An existing executor is reused instead of
        // being replaced.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.ANSWER_ING) {
            if (answerExecutor == null) {
                answerExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("rtc-answer"));
            }
            // The count is changed only inside runOnUiThread, so waitTimeCount is read and written
            // only on the UI thread. At count 3 the code tells the server about the timeout and
            // hangs up, and hangUp stops this timer.
            answerExecutor.scheduleAtFixedRate(() -> {
                runOnUiThread(() -> {
                    waitTimeCount++;
                    switch (waitTimeCount) {
                        case 2:
                            break;
                        case 3:
                            // 视为超时，发送连接超时的消息
                            RtcManager.getInstance().sendRtcSocketAction("CONNECTION_TIMEOUT");
                            hangUp();
                            break;
                        default:
                            if (waitTimeCount > 3) {
                                stopAnswerWaitTimer();
                            }
                            break;
                    }
                });
            }, 0, CALL_WAIT_TIME_DURATION, TimeUnit.SECONDS);
        }
    }

    /**
     * 关闭计时
     */
    private void stopAnswerWaitTimer() {
        // Safe to call repeatedly because of the null check. shutdown stops further periodic runs,
        // and nulling the reference lets a later start create a new executor.
        if (answerExecutor != null) {
            if (!answerExecutor.isShutdown()) {
                answerExecutor.shutdown();
                answerExecutor = null;
            }
        }
    }

    /**
     * Called once in onCreate with RtcManager's stored state and again after every local toggle.
     */
    public abstract void onMuteChange(boolean isMute);

    public abstract void onCameraStateChange(boolean isClose);

    public abstract void onChangeCameraDirection(boolean isAhead);

    /**
     * Called right after RtcManager's status changes, and in onCreate, so the subclass can show
     * controls for the current status.
     */
    public abstract void callStatusUi();
    /**
     * 查询获取鉴权的认证
     */
    public abstract void performAuth(AuthCallback authCallback);

    /**
     * Layout resource passed to setContentView before initWidget runs.
     */
    public abstract int getContentView();

    public abstract void initWidget();

    /**
     * Called only on the ringing path of allInitEvent, before the engine is initialised.
     */
    public abstract void initData();

    /**
     * 获取音乐播放资源
     */
    public abstract int[] getSoundRes();

    /**
     * 获取用户列表的RecyclerView
     */
    public abstract RecyclerView getUserDisplayView();

    public abstract RelativeLayout getMainPreviewClose();

    /**
     * This getter and the others like it are called once in onCreate, after initWidget.
     */
    public abstract FrameLayout getFullVideoContainer();

    public abstract ImageView getMainPreviewHead();

    public abstract TextView getDisplayViewName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initWidget and the getters, and
        // initBundle must fill roomId, selfUserId and hostId before connectRtcSocket uses them.
        super.onCreate(savedInstanceState);
        // 窗口状态保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentView());

        if (getIntent() != null) {
            initBundle(getIntent().getExtras());
        }
        initWidget();
        mainPreviewContainer = getFullVideoContainer();
        mainClosePreviewContainer = getMainPreviewClose();
        mainClosePreviewAvatar = getMainPreviewHead();
        tvDisplayViewName = getDisplayViewName();
        mUserChatRecyclerView = getUserDisplayView();

        // A status other than CHAT_IDLE means this activity is showing an existing call again, so
        // the socket connection and the ringing sound are left as they are.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_IDLE) {
            RtcManager.getInstance().setRtcStatus(RtcChatStatus.ANSWER_ING);
            // 只有不在通话中才需要连接socket，否则socket保持一个状态
            RtcManager.getInstance().connectRtcSocket(roomId, UserIdGenerator.getInstance().generate(selfUserId), hostId);
            RtcManager.getInstance().setSoundResource(getSoundRes());
            RtcManager.getInstance().playCallingSound(this);
        }

        callStatusUi();

        // The local flags are read from RtcManager so a recreated screen matches the engine's
        // state, and each hook draws it.
        isMute = RtcManager.getInstance().isAudioMute();
        onMuteChange(isMute);

        isCloseCamera = RtcManager.getInstance().isVideoMute();
        onCameraStateChange(isCloseCamera);

        isAheadCamera = RtcManager.getInstance().isAheadCamera();
        onChangeCameraDirection(isAheadCamera);

        // 权限判断
        mGrantPermission = RtcUtil.checkPermission(this, Manifest.permission.CAMERA)
                && RtcUtil.checkPermission(this, Manifest.permission.RECORD_AUDIO)
                && RtcUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Camera, microphone and storage must all be granted; otherwise setup waits for
        // onRequestPermissionsResult.
        if (mGrantPermission) {
            allInitEvent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    PERMISSION_REQUEST_CODE);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkStateChangeListener = new BaseNetWorkStateChangeListener();
        // Registered whether or not permissions are granted, which matches the unconditional
        // unregister in onDestroy.
        registerReceiver(mNetWorkStateChangeListener, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The engine is not released here; only hangUp releases it.
        super.onDestroy();
        if (mNetWorkStateChangeListener != null) {
            unregisterReceiver(mNetWorkStateChangeListener);
        }
        stopAnswerWaitTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Builds a list of the denied permissions' names joined by "和", and substring cuts off the
        // trailing separator. For example, if the camera and the microphone are denied, the
        // builder holds "camera和mic和" and the shown text is "camera和mic". An empty grantResults
        // array leaves result false and also leads to allInitEvent.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean result = false;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = true;
                    builder.append(RtcUtil.getPermissionName(permissions[i])).append("和");
                }
            }
            if (result) {
                // 提示权限使用声明
                RtcCommonDialog.newBuilder(this)
                        .setTitle(R.string.rtc_string_apply_permission)
                        .setContent(getString(R.string.rtc_string_apply_content, builder.toString().substring(0, builder.length() - 1)))
                        .setConfirm(R.string.rtc_string_apply_confirm)
                        .setOnDialogClickListener(new RtcCommonDialog.OnDialogClickListener() {
                            @Override
                            public void onCancelClick() {
                                // Cancelling the dialog rejects the call, which tells the server
                                // and tears the call down.
                                actionRefuseAnswer();
                            }

                            @Override
                            public void onConfirmClick() {
                                // Confirming opens this app's system settings page and then
                                // rejects the call as well, so the call ends on both dialog
                                // buttons.
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                actionRefuseAnswer();
                            }

                            @Override
                            public void onContentInput(String input) {

                            }
                        })
                        .build().show();
            } else {
                allInitEvent();
            }
        }
    }

    /**
     * 根据传入的RtcParam获取必要参数
     */
    public void initBundle(Bundle bundle) {
        // 获取传入的通话参数
        rtcParam = (RtcParam) bundle.getSerializable(BUNDLE_KEY_RTC_PARAM);
        // Without an RtcParam, the id, name, room and host fields all stay null.
        if (rtcParam != null) {
            // 自己的ID和名称
            selfUserId = rtcParam.getUserId();
            selfUserName = rtcParam.getUserName();
            // 房间ID
            roomId = rtcParam.getRoomId();
            // 呼叫ID作为主讲人ID
            hostId = rtcParam.getCallId();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull
            View view, int position) {
        // Clicking the item already on the main screen does nothing.
        if (mChartUserAdapter.getSelectPreviewPosition() == position) {
            return;
        }
        // Swaps the main screen with the clicked user. For example, with A on the main screen
        // holding surface SA and B clicked holding SB: A's list entry gets SA back, the main
        // object takes B's fields and SB, SB moves into the main container, and B's entry drops SB
        // so the list does not attach it again.
        ChatUser userData = mChartUserAdapter.getUserData(position);
        if (userData != null) {
            ChatUser mainScreenUserData = RtcManager.getInstance().getMainScreenUserData();
            // 主屏原来的SurfaceView还给列表中对应的用户
            ChatUser dataParent = mChartUserAdapter.createDataIfNull(mainScreenUserData.getUserId());
            dataParent.setCameraSurface(mainScreenUserData.getCameraSurface());
            // 将选中用户的数据复制到主屏数据
            mainScreenUserData.setOpenVideoStream(userData.isOpenVideoStream());
            mainScreenUserData.setOpenVoiceStream(userData.isOpenVoiceStream());
            mainScreenUserData.setUserHead(userData.getUserHead());
            mainScreenUserData.setUserId(userData.getUserId());
            mainScreenUserData.setUserName(userData.getUserName());
            mainScreenUserData.setCameraSurface(userData.getCameraSurface());

            displayOnMainScreen(mainScreenUserData);
            // 当前的位置数据的SurfaceView从Data中摘除
            userData.setCameraSurface(null);
            tvDisplayViewName.setText(userData.getUserName());
        }
        // 刷新焦点Item
        mChartUserAdapter.setSelectPreviewPosition(position);
        mChartUserAdapter.notifyDataSetChanged();
    }

    public void actionAcceptCall() {
        // CHAT_CONNECTION lasts until onJoinChannelResult sets CHAT_ON or hangs up.
        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_CONNECTION);
        callStatusUi();
        stopAnswerWaitTimer();
        RtcManager.getInstance().stopCallingSound();
        performAuth(authInfo -> {
            if (authInfo != null) {
                if (selfUserId == null) {
                    // The id from auth is used only when the intent did not provide one.
                    selfUserId = authInfo.getUserId();
                }
                RtcManager.getInstance().joinChannel(authInfo, selfUserName);
            }
        });
    }

    public void actionRefuseAnswer() {
        // Rejecting and hanging up send different socket actions but run the same teardown.
        RtcManager.getInstance().sendRtcSocketAction("CONNECTION_REJECT");
        hangUp();
    }

    public void actionHangUp() {
        RtcManager.getInstance().sendRtcSocketAction("CAT_CONNECT");
        hangUp();
    }

    /**
     * Called from the UI and from remote AUDIO_ON and AUDIO_OFF events. In both cases the new
     * state is reported as an "_APP" action.
     */
    public void actionChangeMute() {
        isMute = !isMute;
        onMuteChange(isMute);
        // 设置麦克风的开启和关闭
        RtcManager.getInstance().muteLocalMic(isMute);
        // 静音状态刷新
        if (mChartUserAdapter != null) {
            mChartUserAdapter.updateDataAudioMute(selfUserId, isMute);
        }
        ChatUser mainScreenUserData = RtcManager.getInstance().getMainScreenUserData();
        // 主屏是自己时同步更新主屏的语音状态
        if (TextUtils.equals(mainScreenUserData.getUserId(), selfUserId)) {
            mainScreenUserData.setOpenVoiceStream(!isMute);
        }
        RtcManager.getInstance().sendRtcSocketAction(isMute ? "AUDIO_OFF_APP" : "AUDIO_ON_APP");
    }

    /**
     * Closing stops publishing, mutes the camera track and stops the preview; opening reverses
     * each of these steps. notifyMainVideoEnable then redraws the main screen if it shows the
     * local user.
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

        // UI修改
        if (mChartUserAdapter != null) {
            mChartUserAdapter.updateDataVideoMute(selfUserId, isCloseCamera);
        }
        // 大屏更新
        notifyMainVideoEnable(selfUserId);
        RtcManager.getInstance().sendRtcSocketAction(isCloseCamera ? "VIDEO_OFF_APP" : "VIDEO_ON_APP");
    }

    /**
     * The direction flag is flipped and shown before RtcManager switches the camera.
     */
    public void actionChangeCameraDirection() {
        // 关闭摄像头时不允许翻转
        if (isCloseCamera) {
            Toast.makeText(this, "摄像头已关闭", Toast.LENGTH_SHORT).show();
            return;
        }
        isAheadCamera = !isAheadCamera;
        onChangeCameraDirection(isAheadCamera);
        RtcManager.getInstance().switchCamera();
    }

    /**
     * Each step depends on the one before. The timer is stopped so it cannot fire during teardown.
     * CHAT_OFF lets the subclass show the ended state. CHAT_IDLE lets the next onCreate start a
     * fresh call. Clearing the listeners stops late callbacks, and the engine is released 100 ms
     * later, just before finish.
     */
    public void hangUp() {
        // 关闭所有计时和定时器
        stopAnswerWaitTimer();
        // 首先修改通话的状态，更新view变化
        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_OFF);
        callStatusUi();
        // 清空dataList
        if (mChartUserAdapter != null) {
            mChartUserAdapter.setList(new ArrayList<>());
        }
        // 修改状态为空闲状态
        RtcManager.getInstance().setRtcStatus(RtcChatStatus.CHAT_IDLE);
        // 停止呼叫铃声
        RtcManager.getInstance().stopCallingSound();
        // 播放挂断铃声
        RtcManager.getInstance().playHangUpSound(this);
        // 移除引擎监听
        RtcManager.getInstance().setRtcEngineEventListener(null);
        RtcManager.getInstance().setRtcEngineNotifyListener(null);
        // 延时释放引擎
        new Handler().postDelayed(() -> {
            // 释放引擎和清理所有相关的变量
            RtcManager.getInstance().releaseAll();
            finish();
        }, 100L);
    }

    public void hungUpToast() {
        // The same toast is shown for ringing and for an active call; other statuses show nothing.
        // Callers must run this before hangUp resets the status.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.ANSWER_ING) {
            Toast.makeText(this, "对方已挂断，通话结束", Toast.LENGTH_SHORT).show();
        } else if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON) {
            Toast.makeText(this, "对方已挂断，通话结束", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiver subclass with empty callbacks; onCreate registers it for connectivity broadcasts
     * and onDestroy unregisters it.
     */
    class BaseNetWorkStateChangeListener extends BaseNetWorkStateChangeReceiver {

        public BaseNetWorkStateChangeListener() {
        }

        @Override
        public void onNetStateChange(int netMobile) {
        }

        @Override
        public void isNetAvailable(boolean isNetAvailable) {
        }
    }

}
