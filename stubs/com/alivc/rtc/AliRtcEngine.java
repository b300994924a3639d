// Stand-in for the Alibaba RTC SDK's AliRtcEngine (the SDK is not served). A plain device stand-in: engines of this
// process that join the same channel (the conference id of their auth info) see each other. Joining reports the
// join result, then each side learns of the other: online, track available, and (auto-subscribe) the subscribe
// result. Muting the mic or camera, leaving, and being replaced by a newer join of the same user (bye) reach the
// other members as the SDK's notifications. Callbacks run on the engine's own thread. No media flows.
package com.alivc.rtc;

import android.content.Context;
import android.text.TextUtils;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliRtcEngine {

    public enum AliRtcVideoTrack {AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth}

    public enum AliRtcAudioTrack {AliRtcAudioTrackNo, AliRtcAudioTrackMic}

    public enum AliRtcNetworkQuality {Network_Excellent, Network_Good, Network_Poor, Network_Bad, Network_VeryBad, Network_Disconnected, Network_Unknow}

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
    }

    private static final Map<String, List<AliRtcEngine>> CHANNELS = new ConcurrentHashMap<>();

    public static void setH5CompatibleMode(int mode) {
    }

    public static AliRtcEngine getInstance(Context context) {
        return new AliRtcEngine();
    }

    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> new Thread(r, "AliRtcEngine"));
    private final Map<String, AliRtcRemoteUserInfo> remoteUsers = new ConcurrentHashMap<>();
    private AliRtcEngineEventListener listener;
    private AliRtcEngineNotify notify;
    private boolean autoPublish;
    private boolean autoSubscribe;
    private boolean cameraPublish = true;
    private boolean micMuted;
    private boolean cameraMuted;
    private String channel;
    private String userId;
    private String displayName;

    /**
     * Does nothing in this stub, while the SDK routes audio to the speakerphone or away from it.
     */
    public void enableSpeakerphone(boolean enable) {
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return uid == null ? null : remoteUsers.get(uid);
    }

    public String getUserId() {
        return userId;
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        if (channel != null) {
            return;
        }
        if (authInfo == null || TextUtils.isEmpty(authInfo.getToken()) || TextUtils.isEmpty(authInfo.getConferenceId())
                || TextUtils.isEmpty(authInfo.getUserId())) {
            callbacks.execute(() -> {
                if (listener != null) listener.onJoinChannelResult(-1);
            });
            return;
        }
        channel = authInfo.getConferenceId();
        userId = authInfo.getUserId();
        this.displayName = displayName;
        List<AliRtcEngine> members = CHANNELS.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>());
        for (AliRtcEngine other : members) {
            if (other.userId.equals(userId)) {
                other.bye();
            }
        }
        callbacks.execute(() -> {
            if (listener != null) listener.onJoinChannelResult(0);
        });
        for (AliRtcEngine other : members) {
            other.memberJoined(this);
            memberJoined(other);
        }
        members.add(this);
    }

    private void memberJoined(AliRtcEngine other) {
        remoteUsers.put(other.userId, new AliRtcRemoteUserInfo(other.userId, other.displayName));
        AliRtcAudioTrack audio = other.autoPublish && !other.micMuted ? AliRtcAudioTrack.AliRtcAudioTrackMic : AliRtcAudioTrack.AliRtcAudioTrackNo;
        AliRtcVideoTrack video = other.autoPublish && other.cameraPublish ? AliRtcVideoTrack.AliRtcVideoTrackCamera : AliRtcVideoTrack.AliRtcVideoTrackNo;
        boolean videoMuted = other.cameraMuted;
        String uid = other.userId;
        callbacks.execute(() -> {
            if (notify != null) notify.onRemoteUserOnLineNotify(uid);
            if (notify != null) notify.onRemoteTrackAvailableNotify(uid, audio, video);
            if (autoSubscribe && listener != null) listener.onSubscribeResult(uid, 0, video, audio);
            if (videoMuted && notify != null) notify.onUserVideoMuted(uid, true);
        });
    }

    private void memberLeft(String uid) {
        remoteUsers.remove(uid);
        callbacks.execute(() -> {
            if (notify != null) notify.onRemoteUserOffLineNotify(uid);
        });
    }

    private void bye() {
        leaveChannel();
        callbacks.execute(() -> {
            if (notify != null) notify.onBye(1);
        });
    }

    private void toOthers(java.util.function.Consumer<AliRtcEngine> event) {
        List<AliRtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            for (AliRtcEngine other : members) {
                if (other != this) event.accept(other);
            }
        }
    }

    /**
     * Binds nothing in this stub, while the SDK renders the local preview into the canvas's view.
     */
    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo info = remoteUsers.get(uid);
        if (info != null) {
            if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                info.screenCanvas = canvas;
            } else {
                info.cameraCanvas = canvas;
            }
        }
    }

    /**
     * Does nothing in this stub, while the SDK opens the camera and starts the local preview.
     */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void muteLocalMic(boolean mute) {
        micMuted = mute;
        String uid = userId;
        toOthers(other -> other.callbacks.execute(() -> {
            if (other.notify != null) other.notify.onUserAudioMuted(uid, mute);
        }));
    }

    public void configLocalCameraPublish(boolean publish) {
        cameraPublish = publish;
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        cameraMuted = mute;
        String uid = userId;
        toOthers(other -> other.callbacks.execute(() -> {
            if (other.notify != null) other.notify.onUserVideoMuted(uid, mute);
        }));
    }

    /**
     * Does nothing in this stub, while the SDK swaps between the front and back camera.
     */
    public void switchCamera() {
    }

    public void leaveChannel() {
        if (channel == null) {
            return;
        }
        List<AliRtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            members.remove(this);
            for (AliRtcEngine other : members) {
                other.memberLeft(userId);
            }
        }
        remoteUsers.clear();
        channel = null;
    }

    public void destroy() {
        leaveChannel();
        callbacks.shutdown();
    }
}
