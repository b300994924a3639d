/*
 * Runs the multi-party video call screen: it binds the layout views, sends each button click to
 * the call actions this class inherits, and shows the pre-answer or in-call panel according to the
 * status held by the RtcManager singleton. Leaving the screen by the back key or the shrink button
 * finishes the activity and shows a floating window built through FloatWindow on the application
 * context. Tapping that window relaunches this activity with the same RtcParam and hides the
 * window. The call timer is filled once from RtcManager's elapsed seconds and then refreshed
 * through a listener that posts each update to the view. Authentication goes through an
 * AuthExecute that initData builds from the global auth URL and the call parameters.
 */
package com.ixbero.rtc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.ixbero.rtc.R;
import com.ixbero.rtc.RtcParam;
import com.ixbero.rtc.floatwindow.FloatWindow;
import com.ixbero.rtc.floatwindow.PermissionListener;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcClientOverallSetting;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.auth.ActionAuth;
import com.ixbero.rtc.net.auth.AuthCallback;
import com.ixbero.rtc.net.auth.AuthExecute;
import com.ixbero.rtc.util.DensityUtil;
import com.ixbero.rtc.util.TimeUtils;

/**
 * 视频通话页面(多人模式)
 */
public class VideoChatMultiActivity extends BaseRtcMultiActivity implements View.OnClickListener {

    //通话面板-接听前
    public RelativeLayout rlAnswerBefore;
    //通话面板-接听后
    public RelativeLayout rlAnswerAfter;


    //多人通话-通话头像
    public ImageView ivHostHead;
    //多人通话-通话名称
    public TextView tvMeetingName;

    //多人通话-报告ID
    public String reportId;

    //多人通话-主用户展示控件
    public TextView tvDisplayName;

    //多人通话-渲染容器
    public RecyclerView rvMeetingUsers;

    //多人通话-放大渲染容器
    public FrameLayout fullWindow;

    //多人通话-预览界面关闭
    public RelativeLayout rcMainPreViewClose;

    //多人通话-预览界面头像
    public ImageView ivMainPreviewHead;


    //鉴权的Request
    public ActionAuth actionAuth;

    //通话时间控件
    public TextView tvTime;

    //挂断
    public ImageView ivHangUp;

    //静音
    public ImageView ivMute;

    //切换摄像头方向
    public ImageView ivCameraDirection;

    //通话界面收缩显示
    public ImageView ivScreenShrink;

    //摄像头开关
    public ImageView ivCamera;

    //通话面板-被叫拒绝
    public ImageView ivRefuse;

    //通话面板-被叫接听
    public ImageView ivAccept;


    @Override
    public int getContentView() {
        return R.layout.rtc_activty_layout_video_chat_multi;
    }


    @Override
    public void onBackPressed() {
        // The back key never leaves the call: it behaves exactly like the shrink button, finishing
        // the screen and showing the floating window.
        performShrinkScreen();
    }

    @Override
    public void performAuth(AuthCallback authCallback) {
        // actionAuth is only assigned in initData, so this must not run before initData, or
        // actionAuth is still null.
        actionAuth.doAuth(authCallback);
    }

    @Override
    public int[] getSoundRes() {
        return new int[]{R.raw.rtc_raw_call_ing, R.raw.rtc_raw_hang_up};
    }

    @Override
    public RecyclerView getUserDisplayView() {
        return rvMeetingUsers;
    }


    @Override
    public TextView getDisplayViewName() {
        return tvDisplayName;
    }


    @Override
    public FrameLayout getFullVideoContainer() {
        return fullWindow;
    }


    @Override
    public RelativeLayout getMainPreviewClose() {
        return rcMainPreViewClose;
    }

    @Override
    public ImageView getMainPreviewHead() {
        return ivMainPreviewHead;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With no call parameter, reportId stays null and is later passed as null to AuthExecute.
        if (rtcParam != null) {
            reportId = rtcParam.getReportId();
        }
    }


    /**
     * 通话界面收缩,产生小窗界面
     */
    private void performShrinkScreen() {
        // The activity finishes first and the window is shown after; the window is built on the
        // application context, so it stays up once this activity is gone.
        finish();
        showFloatView();
    }


    /**
     * 销毁小窗界面
     */
    private void destroyFloatView() {
        FloatWindow.destroy();
    }


    /**
     * 强制隐藏小窗界面(用于当前通话率被结束了,自动会弹出小窗,这时候需要手动隐藏掉小窗)
     */
    private void forceHideFloatView() {
        // FloatWindow.get() is null until a window has been built or after destroy, so every
        // helper except showFloatView checks it before use.
        if (FloatWindow.get() != null) {
            FloatWindow.get().forceHide();
        }
    }

    /**
     * 显示小窗界面
     */
    private void showFloatView() {
        //初始化
        if (FloatWindow.get() == null) {
            initFloatWindow();
        }
        // Relies on initFloatWindow having registered a window, so get() returns it here.
        FloatWindow.get().show();
    }


    /**
     * 隐藏小窗界面
     */
    private void hideFloatView() {
        if (FloatWindow.get() != null) {
            FloatWindow.get().hide();
        }
    }

    /**
     * 初始化小窗界面
     */
    private void initFloatWindow() {
        //floatView
        View floatView = LayoutInflater.from(this).inflate(R.layout.rtc_layout_float_view, null, false);
        // Tapping the small window reopens the call screen with the current rtcParam and only
        // hides the window, so the same window can be shown again on the next shrink.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动页面
                launchSelf(v.getContext(), rtcParam);
                //隐藏浮窗
                hideFloatView();
            }
        });
        // The window is 115 by 120 dp, flush with the right edge (x is screen width minus its 115
        // dp width) and with its top 210 dp above the bottom; for example, on a 1080 px wide
        // screen at density 3, 115 dp is 345 px, so x is 735.
        FloatWindow.with(getApplicationContext())
                .setView(floatView)
                .setWidth((int) DensityUtil.dpToPixel(this, 115))
                .setHeight((int) DensityUtil.dpToPixel(this, 120))
                .setX((int) (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPixel(this, 115)))
                .setY((int) (DensityUtil.getScreenHeight(this) - DensityUtil.dpToPixel(this, 210)))
                .setDesktopShow(false)
                .setFilter(false, VideoChatMultiActivity.class)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    // Without the overlay permission no small window can exist, and the call
                    // screen has already been finished, so the window is destroyed and the call is
                    // hung up.
                    @Override
                    public void onFail() {
                        //权限缺失销毁浮动窗口
                        destroyFloatView();
                        //权限缺失直接挂断
                        actionHangUp();
                    }
                })
                .build();
    }


    @Override
    public void initWidget() {

        fullWindow = findViewById(R.id.fl_FullVideoContainer);

        rvMeetingUsers = findViewById(R.id.rv_chat_users);


        ivAccept = findViewById(R.id.iv_answer_accept);
        //接听前拒绝
        ivRefuse = findViewById(R.id.iv_answer_refuse);

        //接听后静音
        ivMute = findViewById(R.id.iv_answer_voice);

        //接听后挂断
        ivHangUp = findViewById(R.id.iv_answer_hang_up);

        //接听后视频
        ivCamera = findViewById(R.id.iv_answer_video);

        //接听后方向
        ivCameraDirection = findViewById(R.id.iv_camera_direction);

        //接听后屏幕收缩
        ivScreenShrink = findViewById(R.id.iv_screen_shrink);

        // At most one of these two panels is visible at a time; callStatusUi decides which.
        rlAnswerBefore = findViewById(R.id.rl_chat_before);
        rlAnswerAfter = findViewById(R.id.rl_answer_after);

        //会议头像
        ivHostHead = findViewById(R.id.iv_chat_head);
        //会议名称
        tvMeetingName = findViewById(R.id.tv_chat_name);
        //主用户名称
        tvDisplayName = findViewById(R.id.tv_display_name);
        //通话时间
        tvTime = findViewById(R.id.rtc_id_time);
        //预览界面关闭
        rcMainPreViewClose = findViewById(R.id.rl_main_preview_close);
        //预览界面头像模糊
        ivMainPreviewHead = findViewById(R.id.iv_main_head_blur);

        //接听前
        ivAccept.setOnClickListener(this);
        ivRefuse.setOnClickListener(this);

        //接听后
        ivMute.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivHangUp.setOnClickListener(this);
        ivCameraDirection.setOnClickListener(this);
        ivScreenShrink.setOnClickListener(this);

        //填入本次通话计时时间
        tvTime.setText(TimeUtils.formatMs(RtcManager.getInstance().getCallingTime() * 1000));
        //通话时间监听
        RtcManager.getInstance()
                .setCallingTimeListener((time) -> tvTime.post(() -> tvTime.setText(TimeUtils.formatMs(time * 1000))));
    }

    @Override
    public void initData() {

        if (rtcParam != null) {
            String callHead = rtcParam.getCallHead();
            // The placeholder head is shown while the image loads or when callHead gives nothing
            // to load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.rtc_ic_default_head);
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .load(callHead)
                    .into(ivHostHead);
            //会议名称
            if (!TextUtils.isEmpty(rtcParam.getRoomName())) {
                // The room name view is only made visible when a name exists; otherwise it keeps
                // the visibility set in the layout.
                tvMeetingName.setText(rtcParam.getRoomName());
                tvMeetingName.setVisibility(View.VISIBLE);
            }
        }

        // selfUserId and roomId come from the base class; reportId is the value taken from
        // rtcParam in initBundle.
        actionAuth = new AuthExecute(RtcClientOverallSetting.getInstance().getAuthUrl(),
                selfUserId, rtcParam.getUserToken(), reportId, roomId);
    }

    @Override
    public void onClick(View v) {

        // Accept and refuse belong to the pre-answer panel; the other buttons belong to the
        // in-call panel.
        int id = v.getId();

        if (id == R.id.iv_answer_refuse) {
            actionRefuseAnswer();
        } else if (id == R.id.iv_answer_accept) {
            actionAcceptCall();
        } else if (id == R.id.iv_camera_direction) {
            actionChangeCameraDirection();
        } else if (id == R.id.iv_answer_voice) {
            actionChangeMute();
        } else if (id == R.id.iv_answer_video) {
            actionSwitchCameraOpenState();
        } else if (id == R.id.iv_answer_hang_up) {
            // The window is force-hidden before hanging up, so ending the call does not leave the
            // small window on screen.
            forceHideFloatView();
            actionHangUp();
        } else if (id == R.id.iv_screen_shrink) {
            performShrinkScreen();
        }
    }


    /**
     * 启动通话界面
     */
    public static void launchSelf(Context context, RtcParam rtcParam) {
        Intent intent = new Intent();
        intent.setClass(context, VideoChatMultiActivity.class);
        // The extra key is written as a literal string; the single-call launchers use the same
        // literal.
        intent.putExtra("BUNDLE_KEY_RTC_PARAM", rtcParam);
        // Opened from the app context too (a native page, a push): a new task is needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void callStatusUi() {
        //当前状态
        RtcChatStatus rtcStatus = RtcManager.getInstance().getRtcStatus();
        //重置容器状态
        rlAnswerBefore.setVisibility(View.GONE);
        // Both panels are hidden first, so any status not matched below, such as CALL_ING or
        // CHAT_IDLE, shows neither panel.
        rlAnswerAfter.setVisibility(View.GONE);
        //显示相应的容器状态
        if (rtcStatus == RtcChatStatus.ANSWER_ING) {
            // Only an incoming call waiting to be answered shows the accept and refuse panel here;
            // connecting, connected and error states all use the in-call panel.
            rlAnswerBefore.setVisibility(View.VISIBLE);
        } else if (rtcStatus == RtcChatStatus.CHAT_CONNECTION) {
            rlAnswerAfter.setVisibility(View.VISIBLE);
        } else if (rtcStatus == RtcChatStatus.CHAT_ON) {
            rlAnswerAfter.setVisibility(View.VISIBLE);
        } else if (rtcStatus == RtcChatStatus.CHAT_ERROR) {
            rlAnswerAfter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraStateChange(boolean isClose) {
        // The icon shows the camera's state: with the camera closed it shows the "close" icon.
        if (isClose) {
            ivCamera.setImageResource(R.drawable.rtc_ic_video_close);
        } else {
            ivCamera.setImageResource(R.drawable.rtc_ic_video_open);
        }
    }

    @Override
    public void onMuteChange(boolean mute) {
        if (mute) {
            // A true mute shows the voice-closed icon, false the voice-open icon.
            ivMute.setImageResource(R.drawable.rtc_ic_voice_close);
        } else {
            ivMute.setImageResource(R.drawable.rtc_ic_voice_open);
        }
    }

    @Override
    public void onChangeCameraDirection(boolean isFront) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window is destroyed only when no call is active; during a live call, finishing this
        // screen by shrinking keeps the small window.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_IDLE) {
            //产生主动关闭(比如关闭小窗，关闭提示(小窗的权限提示)，关闭(滑动最近任务栏)),会走这个逻辑
            destroyFloatView();
        }
    }


}
