package com.galnetra.magicvideortc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galnetra.magicvideortc.model.VideoCallModel;
import com.galnetra.magicvideortc.utils.ParseVideoCallKt;
import com.ixbero.rtc.RtcClient;
import com.ixbero.rtc.manager.RtcClientOverallSetting;

import java.util.HashMap;

import app.util.NativePage;
import kotlin.Unit;

/**
 * The video-call module's part of the Application: follows the resumed Activity, sets the RTC hosts and
 * registers the native page that places a video call.
 */
public class VideoApplicationAttach {

    /** Native page (pushToNativePage) that places a 1:1 video call; args {"info": {userId, userName, callUserId, callUserName, callUserClientId}}. */
    public static final String PAGE_VIDEO_CALL = "videoCall";

    private final Application application;
    private final ActivityLifecycleManager lifecycleManager = new ActivityLifecycleManager();

    public VideoApplicationAttach(Application application) {
        this.application = application;
    }

    public void onCreate() {
        application.registerActivityLifecycleCallbacks(lifecycleManager);
        // Settings rtc.commonHost / rtc.socketHost point the module at another server (README).
        RtcClientOverallSetting.getInstance().setCommonHost(System.getProperty("rtc.commonHost", Constant.RTC_HOST_COMMON));
        RtcClientOverallSetting.getInstance().setSocketHost(System.getProperty("rtc.socketHost", Constant.RTC_HOST_SOCKET));
        // Flutter's args become a VideoCallModel; call ignores a null model.
        NativePage.Companion.registerPage(PAGE_VIDEO_CALL, (context, args) -> {
            call(context, ParseVideoCallKt.parseVideoCall(args));
            return Unit.INSTANCE;
        });
    }

    public void onTerminate() {
        // Only the lifecycle callbacks are removed here. The page registration and the host
        // settings remain.
        application.unregisterActivityLifecycleCallbacks(lifecycleManager);
    }

    private void call(Context context, VideoCallModel model) {
        // A null model places no call and leaves the saved user unchanged.
        if (model == null) {
            return;
        }
        // The calling user also answers the calls pushed to this device.
        prefs().edit().putString(Constant.KEY_USER_ID, model.getUserId())
                .putString(Constant.KEY_USER_NAME, model.getUserName()).apply();
        // apply writes to disk asynchronously, but reads in this process see the new user at once.
        RtcClient.call(context)
                .userId(model.getUserId())
                .userName(model.getUserName())
                .callId(model.getCallUserId())
                .callName(model.getCallUserName())
                .callCid(model.getCallUserClientId())
                .tenantId(Constant.RTC_TENANT_ID)
                .build()
                .rtc();
    }

    private SharedPreferences prefs() {
        // PushIntentService reads the answering user from this private file through getUserId and
        // getUserName.
        return application.getSharedPreferences("video_call", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        // This is null until a call has been placed from this device. Until then, pushed calls are
        // not answered.
        return prefs().getString(Constant.KEY_USER_ID, null);
    }

    public String getUserName() {
        return prefs().getString(Constant.KEY_USER_NAME, null);
    }
}
