/*
 * Runs one call session through a single shared manager that ties together the AliRtc engine, a
 * signalling WebSocket handler, ring tones played through SoundPool and a one-second call timer.
 * Engine callbacks are either passed straight to the registered event or notify listener, or moved
 * onto the Android main thread with RxJava, where remote video surfaces are built and the shared
 * userMap is updated. joinChannel and the preview reach the engine only after initRtcEngine has
 * created it. releaseAll tears down the socket, engine, sounds and timer, then clears INSTANCE so
 * the next getInstance builds a fresh manager.
 */
package com.ixbero.rtc.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.ixbero.rtc.net.socket.OkWebSocket;
import com.ixbero.rtc.net.socket.SocketEventListener;
import com.ixbero.rtc.net.socket.SocketHandler;
import com.ixbero.rtc.util.NamedThreadFactory;
import com.ixbero.rtc.util.RtcLogTool;
import com.ixbero.rtc.view.chat.ChatUser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.webrtc.model.SophonViewStatus;
import org.webrtc.sdk.SophonSurfaceView;

public class RtcManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * releaseAll sets it back to null.
     */
    public static volatile RtcManager INSTANCE;
    // video or audio calling status
    public RtcChatStatus callStatus = RtcChatStatus.CHAT_IDLE;
    // webSocket connect action event handler
    public SocketHandler socketHandler;
    // rtc client event listener
    public RtcEngineEventListener engineEventListener;
    /**
     * Receives remote user presence, track and mute notifications, while engineEventListener
     * receives join, subscribe, error and network callbacks.
     */
    public RtcEngineNotifyListener engineNotifyListener;
    // 每个用户的网络极差次数，累计10次则回调onNetworkBad
    public Map<String, Integer> networkBadCountMap;
    // sound player pool
    public SoundPool soundPool;
    // ring sound resource ids
    public int callingResId = -1, handUpResId = -1;
    /**
     * A value of -1 means no stream of that kind is playing; playSound starts a stream only while
     * its id is -1, and stopSound and releaseSound put it back to -1.
     */
    public int callingStreamId = -1, hangUpStreamId = -1;
    /**
     * Sample ids returned by SoundPool.load on the loader thread; they are volatile so the
     * load-complete listener and later play calls see them, and they stay 0 until loading runs.
     */
    public volatile int callingRingId, hangUpRingId;
    // rtc video call calling time
    public int callingTime;
    /**
     * Gets onCalling with the elapsed second count on each tick, called from the rtc-calling-time
     * thread rather than the main thread.
     */
    public RtcCallingTimeListener callingTimeListener;
    // rtc engine instance
    public AliRtcEngine mAliRtcEngine;
    // audio mute status
    public boolean isAudioMute = false;
    // video mute status
    public boolean isVideoMute = false;
    // front camera able status
    public boolean isAheadCamera = true;
    // user map, written from the engine thread and the main thread
    public Map<String, ChatUser> userMap = Collections.synchronizedMap(new LinkedHashMap<>());
    // main screen user info
    public ChatUser mainScreenUserData = new ChatUser();
    // local main canvas
    public AliRtcEngine.AliVideoCanvas mMainVideoCanvas;
    // executor service
    public ScheduledThreadPoolExecutor callingExecutor;

    {
        // Each manager gets its own one-thread scheduler; onJoinChannelResult schedules the call
        // timer on it and releaseAll shuts it down, so an instance created after releaseAll starts
        // with a fresh executor.
        callingExecutor = new ScheduledThreadPoolExecutor(1,
                new NamedThreadFactory("rtc-calling-time"));
    }

    /**
     * callStatus is also read by the ring-tone load listener to decide whether the calling ring
     * should start by itself.
     */
    public RtcChatStatus getRtcStatus() {
        return callStatus;
    }

    public void setRtcStatus(RtcChatStatus status) {
        callStatus = status;
    }

    /**
     * Passes userId both as the URL path segment and as the bearer token.
     */
    public void connectRtcSocket(String host, String userId) {
        connectRtcSocket(host, userId, userId);
    }

    /**
     * The URL is the configured socket base, a separator, host, a separator and userId; for
     * example base B, host "room1" and user "u7" give "B/room1/u7". Only the first call connects:
     * while socketHandler is set, later calls do nothing, even with a different host, and
     * closeRtcSocket does not clear it.
     */
    public void connectRtcSocket(String host, String userId, String bearerToken) {
        if (socketHandler == null) {
            String tokenized = RtcClientOverallSetting.getInstance().getSocketUrl() + File.separator + host
                    + File.separator + userId;
            socketHandler = new OkWebSocket(host, bearerToken, userId);
            socketHandler.connect(tokenized);
        }
    }

    /**
     * Closes with the normal close code and no reason text; socketHandler keeps its reference
     * afterwards.
     */
    public void closeRtcSocket() {
        if (socketHandler != null) {
            socketHandler.close(RtcConstants.CODE_CLOSE_NORMAL, null);
        }
    }

    /**
     * The action is dropped without notice when no socket handler has been created yet.
     */
    public void sendRtcSocketAction(String action) {
        if (socketHandler != null) {
            socketHandler.sendEvent(action);
        }
    }

    /**
     * Index 0 is the calling ring and index 1 the hang-up ring, and any extra elements are
     * ignored; both a null array and a too-short array raise NullPointerException.
     */
    public void setSoundResource(int[] soundResources) {
        if (soundResources == null || soundResources.length < 2) {
            throw new NullPointerException(
                    "soundResources must not be null or less than 2");
        }
        setSoundResource(soundResources[0],
                soundResources[1]);
    }

    /**
     * Only the raw resource ids are stored here; the samples are loaded lazily by the first
     * playSound, and -1 in either id turns playback off.
     */
    public void setSoundResource(int callingResId, int handUpResId) {
        this.callingResId = callingResId;
        this.handUpResId = handUpResId;
    }

    /**
     * The listener takes effect only if connectRtcSocket has already created the handler;
     * otherwise it is dropped.
     */
    public void setRtcSocketEventListener(SocketEventListener eventListener) {
        if (socketHandler != null) {
            socketHandler.registerSocketCallback(eventListener);
        }
    }

    public static RtcManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RtcManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RtcManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the engine once per manager, so repeated calls are no-ops while mAliRtcEngine is set.
     * The callbacks below capture the given context and use it to create remote surface views.
     */
    public void initRtcEngine(Context context) {
        if (mAliRtcEngine == null) {
            //开启H5兼容模式
            AliRtcEngine.setH5CompatibleMode(1);
            mAliRtcEngine = AliRtcEngine.getInstance(context.getApplicationContext());
            // Turns on speakerphone output, and the next call turns on automatic publishing and
            // subscribing, so remote tracks arrive without explicit subscribe calls.
            mAliRtcEngine.enableSpeakerphone(true);
            //开启自动订阅/发布
            mAliRtcEngine.setAutoPublishSubscribe(true,true);

            mAliRtcEngine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
                @Override
                public void onJoinChannelResult(int result) {
                    super.onJoinChannelResult(result);
                    // A result of 0 means the join succeeded; the timer then increments
                    // callingTime once a second, starting one second later, so after three ticks
                    // the listener has received onCalling(3).
                    if (result == 0) {
                        callingExecutor.scheduleAtFixedRate(getCallingRunnable(),1,1, TimeUnit.SECONDS);
                    }
                    if (engineEventListener != null) {
                        engineEventListener.onJoinChannelResult(result == 0);
                    }
                }

                @Override
                public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcAudioTrack audioTrack) {
                    super.onSubscribeResult(uid, result, videoTrack, audioTrack);
                    // Observable.just(1) only moves the work onto the main thread, where the
                    // surface views are created; the emitted value is ignored.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                // chatUser is null when the engine is gone or the engine has no
                                // info for uid, and the listener then receives null. A non-zero
                                // result calls onError instead.
                                ChatUser chatUser = updateRemoteDisplay(context, uid, audioTrack, videoTrack);
                                if (engineEventListener != null) {
                                    if (result == 0) {
                                        engineEventListener.onSubscribeResult(chatUser);
                                    } else {
                                        engineEventListener.onError();
                                    }
                                }
                            });
                }

                @Override
                public void onUnsubscribeResult(int result, String uid) {
                    super.onUnsubscribeResult(result, uid);
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                // An unsubscribe is treated as both tracks gone, so the user is
                                // marked with no voice or video and its camera surface is cleared.
                                ChatUser chatUser = updateRemoteDisplay(context, uid,
                                        AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                                        AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
                                if (engineEventListener != null) {
                                    if (result == 0) {
                                        engineEventListener.onUnsubscribeResult(chatUser);
                                    } else {
                                        engineEventListener.onError();
                                    }
                                }
                            });
                }

                @Override
                public void onOccurError(int error) {
                    // The error code is not passed on; every engine error becomes a plain onError.
                    super.onOccurError(error);
                    if (engineEventListener != null) {
                        engineEventListener.onError();
                    }
                }

                /**
                 * 上行断开时通知断网，下行极差累计10次时通知网络差
                 */
                @Override
                public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality txQuality, AliRtcEngine.AliRtcNetworkQuality rxQuality) {
                    super.onNetworkQualityChanged(uid, txQuality, rxQuality);
                    // Reported on every callback whose uplink quality is disconnected, with no
                    // counting or de-duplication.
                    if (txQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Disconnected) {
                        if (engineEventListener != null) {
                            engineEventListener.onNetworkDisconnect(uid);
                        }
                    }
                    // Keeps a per-uid count of very-bad downlink reports. For example, the tenth
                    // report for "a" brings the count to 10, which resets it to 0 and fires
                    // onNetworkBad, and the eleventh stores 1. Better readings do not reset the
                    // count.
                    if (rxQuality == AliRtcEngine.AliRtcNetworkQuality.Network_VeryBad) {
                        if (networkBadCountMap == null) {
                            networkBadCountMap = new HashMap<>();
                        }
                        Integer badCount = networkBadCountMap.get(uid);
                        if (badCount == null) {
                            badCount = 0;
                        }
                        badCount++;
                        if (badCount == 10) {
                            badCount = 0;
                            if (engineEventListener != null) {
                                engineEventListener.onNetworkBad(uid);
                            }
                        }
                        networkBadCountMap.put(uid, badCount);
                    }
                }
            });
            mAliRtcEngine.setRtcEngineNotify(new AliRtcEngineNotify() {
                @Override
                public void onRemoteUserOnLineNotify(String uid) {
                    super.onRemoteUserOnLineNotify(uid);
                    // Runs on the engine callback thread rather than the main thread. Without a
                    // canvas, the conversion marks voice and video off and clears the surface of
                    // any existing entry for this user.
                    AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                    ChatUser chatUser = convertRemoteUserInfo(remoteUserInfo);
                    userMap.put(chatUser.getUserId(), chatUser);
                    if (engineNotifyListener != null) {
                        engineNotifyListener.onRemoteUserOnLine(chatUser);
                    }
                }

                @Override
                public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
                    super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                    // Runs on the main thread; updateRemoteDisplay has already stored the user, so
                    // the put below stores the same entry again, and the listener is still called
                    // when chatUser is null.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                ChatUser chatUser = updateRemoteDisplay(context, uid, audioTrack, videoTrack);
                                if (chatUser != null) {
                                    userMap.put(chatUser.getUserId(), chatUser);
                                }
                                if (engineNotifyListener != null) {
                                    engineNotifyListener.onRemoteUserTrackAvailable(chatUser);
                                }
                            });
                }

                @Override
                public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
                    super.onRemoteUserUnPublish(engine, uid);
                    // Unpublishing is handled like unsubscribing: both tracks are treated as
                    // absent, so the stored user loses its streams and surface.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                ChatUser chatUser = updateRemoteDisplay(context, uid,
                                        AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                                        AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
                                if (chatUser != null) {
                                    userMap.put(chatUser.getUserId(), chatUser);
                                }
                                if (engineNotifyListener != null) {
                                    engineNotifyListener.onRemoteUserUnPublish(chatUser);
                                }
                            });
                }

                @Override
                public void onRemoteUserOffLineNotify(String uid) {
                    super.onRemoteUserOffLineNotify(uid);
                    // Removes the entry directly on the engine thread; the synchronized map lets
                    // this run alongside main-thread writes.
                    userMap.remove(uid);
                    if (engineNotifyListener != null) {
                        engineNotifyListener.onRemoteUserOffLine(uid);
                    }
                }

                @Override
                public void onBye(int i) {
                    // The bye reason code is ignored; any bye ends the call for the listener.
                    super.onBye(i);
                    if (engineNotifyListener != null) {
                        engineNotifyListener.onEnd();
                    }
                }

                /**
                 * 其他用户关闭麦克风的回调
                 *
                 * @param uid 远端用户ID
                 * @param b   麦克风是否关闭<p>
                 *            -true:远端用户关闭麦克风<p>
                 *            -false:远端用户开启麦克风
                 */
                @Override
                public void onUserAudioMuted(String uid, boolean b) {
                    // Only forwarded to the listener; no userMap state is changed for remote mute
                    // changes, and the same holds for video below.
                    super.onUserAudioMuted(uid, b);
                    if (engineNotifyListener != null) {
                        engineNotifyListener.onRemoteUserAudioMuted(uid, b);
                    }
                }

                /**
                 * 关闭摄像头采集的回调
                 *
                 * @param uid 远端用户ID
                 * @param b   摄像头是否关闭<p>
                 *            - true: 远端用户关闭摄像头采集<p>
                 *            - false: 远端用户开启摄像头采集
                 */
                @Override
                public void onUserVideoMuted(String uid, boolean b) {
                    super.onUserVideoMuted(uid, b);
                    if (engineNotifyListener != null) {
                        engineNotifyListener.onRemoteUserVideoMuted(uid, b);
                    }
                }
            });
        }
    }

    /**
     * 加入频道
     */
    public void joinChannel(AliRtcAuthInfo authInfo, String screenName) {
        // Ignored when initRtcEngine has not created the engine yet.
        if (mAliRtcEngine != null) {
            mAliRtcEngine.joinChannel(authInfo, screenName);
        }
    }

    /**
     * Once a canvas is set here, startPreview skips building its own view and only restarts the
     * preview.
     */
    public void setVideoCanvas(AliRtcEngine.AliVideoCanvas videoCanvas) {
        this.mMainVideoCanvas = videoCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getVideoCanvas() {
        return mMainVideoCanvas;
    }

    /**
     * The first call builds a SophonSurfaceView, wraps it in a canvas, binds it as the local
     * camera view and starts the preview; later calls only restart the preview and return the same
     * view. If the engine is missing on the first call, the view is still created and returned but
     * not bound.
     */
    public SophonSurfaceView startPreview(Context context) {
        if (mMainVideoCanvas == null) {
            SophonSurfaceView mainPreviewView = new SophonSurfaceView(context);
            mainPreviewView.setListener(new SophonSurfaceView.SophonSurfaceChange() {
                @Override
                public void onsurfaceCreated(SurfaceHolder holder, int width, int height, SophonViewStatus status) {
                    // The surface is switched to a translucent pixel format when it is created;
                    // the two z-order calls below keep it out of the on-top and media-overlay
                    // layers.
                    mainPreviewView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                }

                @Override
                public void onSurfaceChange(SurfaceHolder holder, int i, int i1, SophonViewStatus sophonViewStatus) {

                }

                @Override
                public void onSurfaceDestroyed(SurfaceHolder holder, SophonViewStatus status) {

                }
            });
            mainPreviewView.setZOrderOnTop(false);
            mainPreviewView.setZOrderMediaOverlay(false);

            mMainVideoCanvas = new AliRtcEngine.AliVideoCanvas();
            mMainVideoCanvas.view = mainPreviewView;
            if (mAliRtcEngine != null) {
                mAliRtcEngine.setLocalViewConfig(mMainVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                // An exception from starting the preview on this first path is caught and printed,
                // so the view is still returned.
                try {
                    mAliRtcEngine.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mAliRtcEngine.startPreview();
        }

        // Returns the view held by whichever canvas is current, including one supplied through
        // setVideoCanvas.
        return mMainVideoCanvas.view;
    }

    /**
     * The flag is stored even without an engine, so isAudioMute reports the last request.
     */
    public void muteLocalMic(boolean b) {
        isAudioMute = b;
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteLocalMic(b);
        }
    }

    /**
     * Unlike the mute methods, no local state is recorded for camera publishing.
     */
    public void configLocalCameraPublish(boolean b) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.configLocalCameraPublish(b);
        }
    }

    /**
     * 开启/关闭本地摄像头
     *
     * @param b true关闭本地摄像头 false开启本地摄像头
     */
    public void muteLocalCamera(boolean b, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        // As with the microphone, the flag is recorded before and regardless of the engine call.
        isVideoMute = b;
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteLocalCamera(b, videoTrack);
        }
    }

    /**
     * 是否关闭麦克风
     */
    public boolean isAudioMute() {
        return isAudioMute;
    }

    /**
     * 是否关闭摄像头
     */
    public boolean isVideoMute() {
        return isVideoMute;
    }

    /**
     * 视频通话切换前后置摄像头
     */
    public void switchCamera() {
        // The flag is flipped whether or not the engine exists; isAheadCamera reports it.
        isAheadCamera = !isAheadCamera;
        if (mAliRtcEngine != null) {
            mAliRtcEngine.switchCamera();
        }
    }

    /**
     * 用户转换
     */
    private ChatUser convertRemoteUserInfo(AliRtcRemoteUserInfo remoteUserInfo) {
        // The short form records no open streams and no surface.
        return convertRemoteUserInfo(remoteUserInfo, null, false, false);
    }

    /**
     * An existing ChatUser for the id is reused, so anyone holding that object sees the
     * overwritten id, display name, stream flags and surface.
     */
    private ChatUser convertRemoteUserInfo(AliRtcRemoteUserInfo remoteUserInfo, AliRtcEngine.AliVideoCanvas videoCanvas,
                                           boolean isOpenVoice, boolean isOpenVideo) {
        String userId = remoteUserInfo.getUserID();
        ChatUser chatUser = userMap.containsKey(userId) ? userMap.get(userId) : null;
        if (chatUser == null) {
            chatUser = new ChatUser();
        }
        chatUser.setUserId(userId);
        chatUser.setUserName(remoteUserInfo.getDisplayName());
        chatUser.setOpenVoiceStream(isOpenVoice);
        chatUser.setOpenVideoStream(isOpenVideo);
        chatUser.setCameraSurface(videoCanvas != null ? videoCanvas.view : null);
        return chatUser;
    }

    /**
     * 更新远端用户画面，返回对应的用户
     */
    private ChatUser updateRemoteDisplay(Context context, String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        // Returns null when the engine or its info for uid is missing, or for an unrecognised
        // track value. Screen video is bound to a canvas for the engine but never attached to the
        // user, so with a screen-only track and a microphone track the user gets voice on, video
        // on and a null camera surface.
        ChatUser subUser = null;
        // A callback still queued when releaseAll ran finds no engine, and so no user.
        AliRtcRemoteUserInfo userInfo = mAliRtcEngine != null ? mAliRtcEngine.getUserInfo(uid) : null;
        AliRtcEngine.AliVideoCanvas cameraR = null;
        if (userInfo == null) {
            return null;
        }
        AliRtcEngine.AliVideoCanvas cameraCanvas = userInfo.getCameraCanvas();
        AliRtcEngine.AliVideoCanvas screenCanvas = userInfo.getScreenCanvas();
        // With no video track, canvas setup is skipped and cameraR stays null, so the user's
        // camera surface is cleared.
        if (videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
            if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                cameraR = createCanvasIfNull(context, cameraCanvas);
                mAliRtcEngine.setRemoteViewConfig(cameraR, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                AliRtcEngine.AliVideoCanvas screenR = createCanvasIfNull(context, screenCanvas);
                mAliRtcEngine.setRemoteViewConfig(screenR, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                cameraR = createCanvasIfNull(context, cameraCanvas);
                mAliRtcEngine.setRemoteViewConfig(cameraR, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                AliRtcEngine.AliVideoCanvas screenR = createCanvasIfNull(context, screenCanvas);
                mAliRtcEngine.setRemoteViewConfig(screenR, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            } else {
                // An unknown track value leaves userMap untouched and returns no user.
                return null;
            }
        }
        // 只有摄像头画面会交给用户显示
        subUser = convertRemoteUserInfo(userInfo, cameraR, audioTrack != AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        // Stores the entry; when the user already existed, this is the same object that was
        // updated.
        userMap.put(subUser.getUserId(), subUser);
        return subUser;
    }

    /**
     * Reuses the engine's canvas only when both the canvas and its view exist; otherwise a new
     * canvas with a new surface view is made and no other fields are copied.
     */
    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(Context mContext, AliRtcEngine.AliVideoCanvas videoCanvas) {
        if (videoCanvas == null || videoCanvas.view == null) {
            videoCanvas = new AliRtcEngine.AliVideoCanvas();
            videoCanvas.view = new SophonSurfaceView(mContext);
        }
        return videoCanvas;
    }

    /**
     * On the first call it only creates the pool and starts loading both samples, so the requested
     * sound does not play on that call; the load listener may then start the calling ring. Later
     * calls play the requested sample.
     */
    private void playSound(Context context, int resId) {
        // Both resource ids must have been set through setSoundResource; otherwise the call only
        // logs and returns.
        if (callingResId == -1 || handUpResId == -1) {
            RtcLogTool.log("rtc manager have not sound resource!");
            return;
        }
        // 初始化声音池
        if (soundPool == null) {
            // A single-stream pool on the voice-call audio stream, so at most one ring plays at a
            // time.
            soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
            // Loading runs on a one-thread pool named rtc-load-sound, off the caller's thread.
            ThreadPoolExecutor singleThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(), new NamedThreadFactory("rtc-load-sound"));
            singleThreadPool.submit(() -> {
                callingRingId = soundPool.load(context, callingResId, 1);
                hangUpRingId = soundPool.load(context, handUpResId, 1);
            });
            // Fires once per loaded sample; only the calling sample triggers playback, and only
            // while the status is CALL_ING or ANSWER_ING.
            soundPool.setOnLoadCompleteListener((pool, ringId, status) -> {
                // 呼叫铃声加载完成时若仍在呼叫中则开始播放
                if (ringId == callingRingId) {
                    RtcManager rtcManager = RtcManager.getInstance();
                    RtcChatStatus rtcStatus = rtcManager.getRtcStatus();
                    if (rtcStatus == RtcChatStatus.ANSWER_ING || rtcStatus == RtcChatStatus.CALL_ING) {
                        playCallingSound(context);
                    }
                }
            });
        } else {
            // Because && binds tighter than ||, this reads as calling-and-not-playing or
            // hang-up-and-not-playing; for example, a second playCallingSound while the ring is
            // running finds callingStreamId set and does nothing.
            if (resId == callingRingId && callingStreamId == -1 || resId == hangUpRingId && hangUpStreamId == -1) {
                if (resId == callingRingId) {
                    // The calling ring loops without end (loop -1), while the hang-up ring below
                    // plays once (loop 0); both play at volume 0.1 on each side.
                    callingStreamId = soundPool.play(resId, 0.1F, 0.1F, 1, -1, 1);
                } else {
                    hangUpStreamId = soundPool.play(resId, 0.1F, 0.1F, 1, 0, 1);
                }
            }
        }
    }

    /**
     * 播放呼叫提示音
     */
    public void playCallingSound(Context context) {
        playSound(context, callingRingId);
    }

    /**
     * 播放挂断提示音
     */
    public void playHangUpSound(Context context) {
        playSound(context, hangUpRingId);
    }

    /**
     * Pauses the stream, then resets the matching id to -1 so the sound can be started again; any
     * id other than callingStreamId resets hangUpStreamId.
     */
    private void stopSound(int streamId){
        // 暂停指定的音频流
        if (soundPool != null) {
            soundPool.pause(streamId);
            if (streamId == callingStreamId) {
                callingStreamId = -1;
            } else {
                hangUpStreamId = -1;
            }
        }
    }

    /**
     * 停止拨号呼叫提示
     */
    public void stopCallingSound() {
        stopSound(callingStreamId);
    }

    /**
     * 停止挂断呼叫提示
     */
    public void stopHangUpSound() {
        stopSound(hangUpStreamId);
    }

    public void setCallingTimeListener(RtcCallingTimeListener callingTimeListener){
        this.callingTimeListener=callingTimeListener;
    }

    public int getCallingTime(){
        return callingTime;
    }

    /**
     * Each tick increments callingTime and reports the new value; ticks stop when releaseAll shuts
     * the executor down, since ScheduledThreadPoolExecutor cancels periodic tasks on shutdown by
     * default.
     */
    private Runnable getCallingRunnable(){
        return ()->{
            callingTime++;
            if (callingTimeListener!=null){
                callingTimeListener.onCalling(callingTime);
            }
        };
    }

    /**
     * Returns the live synchronized map, so iterating over it needs a synchronized block on the
     * map; on an instance after releaseAll it is null.
     */
    public Map<String, ChatUser> getUserMap() {
        return userMap;
    }

    public void setRtcEngineEventListener(RtcEngineEventListener rtcEngineEventListener) {
        this.engineEventListener = rtcEngineEventListener;
    }

    public void setRtcEngineNotifyListener(RtcEngineNotifyListener rtcEngineNotifyListener) {
        this.engineNotifyListener = rtcEngineNotifyListener;
    }

    /**
     * Overwrites any entry with the same id.
     */
    public void putUser(ChatUser localUser) {
        userMap.put(localUser.getUserId(), localUser);
    }

    public void setMainScreenUserData(ChatUser mainScreenUserData) {
        this.mainScreenUserData = mainScreenUserData;
    }

    public ChatUser getMainScreenUserData() {
        return mainScreenUserData;
    }

    /**
     * Leaves the channel before destroying the engine; clearing the field lets initRtcEngine build
     * a new one, and queued callbacks find no engine.
     */
    private void releaseEngine() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine.destroy();
            mAliRtcEngine = null;
        }
    }

    public boolean isAheadCamera() {
        return isAheadCamera;
    }

    /**
     * Does nothing when no pool was ever created, so resource ids set but never played keep their
     * values. Otherwise it resets all ids, pauses every stream, unloads both samples and releases
     * the pool, so a later playSound would build a new one.
     */
    public void releaseSound() {
        if (soundPool != null) {
            callingResId = -1;
            handUpResId = -1;
            callingStreamId = -1;
            hangUpStreamId = -1;
            soundPool.autoPause();
            soundPool.unload(callingRingId);
            soundPool.unload(hangUpRingId);
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Ignored when the engine has not been created.
     */
    public void stopPreview() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.stopPreview();
        }
    }

    /**
     * Sets the status to idle first, then closes the socket, releases the engine and sounds, and
     * resets the flags. Shutting down the executor stops further timer ticks. Clearing INSTANCE
     * makes the next getInstance build a manager with a new map, executor and idle status, while
     * code still holding this instance sees a null userMap and mainScreenUserData.
     */
    public void releaseAll() {
        callStatus = RtcChatStatus.CHAT_IDLE;
        closeRtcSocket();
        releaseEngine();
        releaseSound();
        isAudioMute = false;
        isVideoMute = false;
        isAheadCamera = true;
        userMap = null;
        mainScreenUserData = null;
        if (callingExecutor!=null&&!callingExecutor.isShutdown()){
            callingExecutor.shutdown();
        }
        callingExecutor=null;
        callingTime = 0;
        callingTimeListener = null;
        INSTANCE = null;
    }
}
