/*
 * Runs the one-to-one video call screen for both the calling and the called side; the inherited
 * isCall flag picks the labels, buttons and status handling, and launchCall and launchAnswer put
 * true or false in the chat-type extra. Clicks go first to the base class and then to the
 * inherited call actions, and callStatusUi switches between the pre-answer and in-call panels from
 * RtcManager's status. When a user's video stream is off, convertVideoOff covers that video with
 * the user's blurred head, head image and name, either in the full-screen cover from the layout or
 * in a separately inflated cover placed in the draggable small preview. The shrink button shows a
 * floating window built through FloatWindow and then finishes the screen; tapping the window
 * relaunches the screen through launchCall.
 */
package com.ixbero.rtc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixbero.rtc.util.ImageCoverHelp;
import com.ixbero.rtc.util.LogoUtil;
import com.ixbero.rtc.util.TimeUtils;
import com.ixbero.rtc.view.FingerMoveViewContainer;
import com.ixbero.rtc.view.chat.ChatUser;

/**
 * 视频通话页面(1v1模式)
 */
public class VideoChatSingleActivity extends BaseRtcSingleActivity implements View.OnClickListener {

    //通话方式
    public static final String BUNDLE_KEY_RTC_CHAT_TYPE = "BUNDLE_KEY_RTC_CHAT_TYPE";

    //通话面板-接听前
    public RelativeLayout rlAnswerBefore;
    //通话面板-接听后
    public RelativeLayout rlAnswerAfter;

    //单人通话-主页面父容器
    public FrameLayout mainPreviewContainer;


    //单人通话-悬浮可移动父容器
    public FingerMoveViewContainer movePreviewContainer;


    //主页面 视频关闭父容器
    public FrameLayout flMainVideoOffContainer;
    //悬浮可移动 视频关闭父容器
    public FrameLayout flMoveVideoOffContainer;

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

    //通话面板-主叫取消&被叫拒绝
    public ImageView ivRefuseAndCancel;

    //通话面板-被叫接听
    public ImageView ivAccept;

    //通话面板-主用户展示控件
    public TextView tvDisplayName;

    //视频通话-通话logo
    public ImageView ivChatHead;

    //视频通话-通话名称
    public TextView tvMeetingName;

    //视频通话-描述
    public TextView tvDescription;

    //视频通话-logo的文字
    public TextView tvChatHead;

    //视频通话-被叫接听控件容器
    public LinearLayout llAnswerAccept;

    //视频通话-主叫取消&被叫拒绝
    public TextView tvAnswerRefuse;


    @Override
    public int getContentView() {
        return R.layout.rtc_activty_layout_video_chat_single;
    }

    @Override
    public int[] getSoundRes() {
        return new int[]{R.raw.rtc_raw_call_ing, R.raw.rtc_raw_hang_up};
    }

    /**
     * The back key is swallowed, so the screen is left only through the cancel, refuse, hang-up or
     * shrink buttons.
     */
    @Override
    public void onBackPressed() {
        //不支持返回键
    }

    @Override
    public void performAuth(AuthCallback authCallback) {
        // actionAuth is only assigned in initData, so this must not run before initData has set
        // it.
        actionAuth.doAuth(authCallback);
    }

    @Override
    public FrameLayout getFullVideoContainer() {
        // The full-screen container holds the main video, and the draggable container returned
        // below holds the small preview.
        return mainPreviewContainer;
    }


    @Override
    public FingerMoveViewContainer getUserDisplayView() {
        return movePreviewContainer;
    }


    @Override
    public void initWidget() {

        //主页面父容器
        mainPreviewContainer = findViewById(R.id.fl_FullVideoContainer);



        //悬浮可移动父容器
        movePreviewContainer = findViewById(R.id.fl_small_video_container);

        // Accept is shown only to the called side; see llAnswerAccept below.
        ivAccept = findViewById(R.id.iv_answer_accept);
        //接听前取消
        ivRefuseAndCancel = findViewById(R.id.iv_answer_refuse);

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

        rlAnswerBefore = findViewById(R.id.rl_chat_before);
        rlAnswerAfter = findViewById(R.id.rl_answer_after);

        //会议头像
        ivChatHead = findViewById(R.id.iv_chat_head);
        //会议名称
        tvMeetingName = findViewById(R.id.tv_chat_name);
        //主用户名称
        tvDisplayName = findViewById(R.id.tv_display_name);
        //通话时间
        tvTime = findViewById(R.id.rtc_id_time);
        //通话描述
        tvDescription = findViewById(R.id.tv_chat_description);
        //接听前拒绝描述
        tvAnswerRefuse = findViewById(R.id.tv_answer_refuse);
        //头像文字
        tvChatHead = findViewById(R.id.tv_chat_head);
        //接听前接听容器
        llAnswerAccept = findViewById(R.id.ll_answer_accept_container);
        // The caller has no accept button, and the shared left button reads cancel for the caller
        // and refuse for the called side.
        llAnswerAccept.setVisibility(isCall ? View.GONE : View.VISIBLE);
        tvAnswerRefuse.setText(isCall ? R.string.rtc_string_cancel : R.string.rtc_string_refuse);
        //关闭的父窗口
        flMainVideoOffContainer = findViewById(R.id.fl_video_off_container);
        // The small-preview cover is inflated without a parent; convertVideoOff adds it to
        // movePreviewContainer and removes it as the stream state changes, while the main cover
        // already sits in the layout.
        flMoveVideoOffContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.rtc_layout_video_off_cover_chat_single, null);

        //接听前
        ivAccept.setOnClickListener(this);
        ivRefuseAndCancel.setOnClickListener(this);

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
            // The same call name fills the head text fallback, the meeting title and the display
            // name.
            LogoUtil.setLogo(this, rtcParam.getCallHead(), rtcParam.getCallName(), tvChatHead, ivChatHead);
            tvMeetingName.setText(rtcParam.getCallName());
            // The description differs for the two sides: an invitation being made versus one being
            // answered.
            tvDescription.setText(isCall ? R.string.rtc_string_invite_call : R.string.rtc_string_invite_answer);
            tvDisplayName.setText(rtcParam.getCallName());
        }

        // Unlike the multi-party screen, no report id is passed, and isCall is added so the
        // request knows which side this is.
        actionAuth = new AuthExecute(RtcClientOverallSetting.getInstance().getAuthUrl(),
                selfUserId, rtcParam.getUserToken(), null, roomId, isCall);
    }

    @Override
    public void onClick(View v) {
        // The base class handles each click first; the ids below are then matched here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_answer_refuse) {
            // One button serves both sides: the caller cancels by hanging up, and the called side
            // refuses.
            if (isCall) {
                //主叫取消
                actionHangUp();
            } else {
                //被叫拒绝
                actionRefuseAnswer();
            }

        } else if (id == R.id.iv_answer_accept) {
            actionAcceptCall();
        } else if (id == R.id.iv_camera_direction) {
            actionChangeCameraDirection();
        } else if (id == R.id.iv_answer_voice) {
            actionChangeMute();
        } else if (id == R.id.iv_answer_video) {
            actionSwitchCameraOpenState();
        } else if (id == R.id.iv_answer_hang_up) {
            // Force-hiding before hang-up keeps the small window from staying on screen once the
            // call ends.
            forceHideFloatView();
            actionHangUp();
        } else if (id == R.id.iv_screen_shrink) {
            performShrinkScreen();
        }
    }


    /**
     * 界面收缩,产生小窗界面
     */
    private void performShrinkScreen() {
        // Here the window is shown before the activity finishes, the reverse of the multi-party
        // screen's order.
        showFloatView();
        finish();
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
        // FloatWindow.get() is null until a window is built or after destroy, so the helpers check
        // it, except showFloatView, which builds one first.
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
        // Relies on initFloatWindow having registered the window so that get() now returns it.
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
        // Tapping reopens through launchCall, which puts true in the chat-type extra whichever
        // side this screen was first opened for, and then only hides the window so it can be shown
        // again.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动界面
                launchCall(v.getContext(), rtcParam);
                //隐藏浮窗
                hideFloatView();
            }
        });
        // The window is 115 by 120 dp, flush with the right screen edge and with its top 210 dp
        // above the bottom; at density 2 on a 720 px wide screen, x is 720 - 230 = 490.
        FloatWindow.with(getApplicationContext())
                .setView(floatView)
                .setWidth((int) DensityUtil.dpToPixel(this, 115))
                .setHeight((int) DensityUtil.dpToPixel(this, 120))
                .setX((int) (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPixel(this, 115)))
                .setY((int) (DensityUtil.getScreenHeight(this) - DensityUtil.dpToPixel(this, 210)))
                .setDesktopShow(false)
                .setFilter(false, VideoChatSingleActivity.class)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    // On a refused overlay permission this screen only hangs up; destroying the
                    // window is left to onDestroy once the status is idle.
                    @Override
                    public void onFail() {
                        //权限缺失直接挂断
                        actionHangUp();
                    }
                })
                .build();
    }

    /**
     * 启动主叫界面
     */
    public static void launchCall(Context context, RtcParam rtcParam) {
        Intent intent = new Intent();
        intent.setClass(context, VideoChatSingleActivity.class);
        intent.putExtra("BUNDLE_KEY_RTC_PARAM", rtcParam);
        // launchCall and launchAnswer differ only in this boolean: true for the caller, false for
        // the called side.
        intent.putExtra(BUNDLE_KEY_RTC_CHAT_TYPE, true);
        // Opened from the app context too (a native page, a push): a new task is needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 启动被叫界面
     */
    public static void launchAnswer(Context context, RtcParam rtcParam) {
        Intent intent = new Intent();
        intent.setClass(context, VideoChatSingleActivity.class);
        intent.putExtra("BUNDLE_KEY_RTC_PARAM", rtcParam);
        intent.putExtra(BUNDLE_KEY_RTC_CHAT_TYPE, false);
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
        // Both panels are hidden first, so a status not matched below, such as CHAT_IDLE, shows
        // neither.
        rlAnswerAfter.setVisibility(View.GONE);
        //显示相应的容器状态
        if (rtcStatus == RtcChatStatus.CALL_ING) {
            // Both an outgoing call still ringing and an incoming call waiting to be answered use
            // the pre-answer panel.
            rlAnswerBefore.setVisibility(View.VISIBLE);
        } else if (rtcStatus == RtcChatStatus.ANSWER_ING) {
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
    public void onCameraStateChange(boolean isCloseCamera) {
        // A true value means the camera is closed and shows the video-closed icon.
        if (isCloseCamera) {
            ivCamera.setImageResource(R.drawable.rtc_ic_video_close);
        } else {
            ivCamera.setImageResource(R.drawable.rtc_ic_video_open);
        }
    }

    @Override
    public void onMuteChange(boolean mute) {
        // A true mute shows the voice-closed icon, false the voice-open icon.
        if (mute) {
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
        // Only with no active call is the window destroyed; a shrink during a live call keeps it
        // alive after this activity finishes.
        if (RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_IDLE) {
            //产生主动关闭(比如关闭小窗，关闭提示(小窗的权限提示)，关闭(滑动最近任务栏)),会走这个逻辑
            destroyFloatView();
        }
    }

    @Override
    public void convertVideoOff(ChatUser chatUser, boolean isAtWindow) {
        // A null user is ignored; isAtWindow chooses the small draggable preview's cover,
        // otherwise the full-screen cover, and only the small one is attached or detached here.
        if (chatUser != null) {
            //容器
            FrameLayout flVideoOffContainer = isAtWindow ? flMoveVideoOffContainer : flMainVideoOffContainer;
            if (isAtWindow) {
                //小预览
                if (!chatUser.isOpenVideoStream()) {
                    //小预览添加
                    ViewParent viewParent = flMoveVideoOffContainer.getParent();
                    if (viewParent != null) {
                        if (viewParent instanceof FingerMoveViewContainer) {
                            ((FingerMoveViewContainer)viewParent).removeAllViews();
                        }
                        movePreviewContainer.removeView(flMoveVideoOffContainer);
                    }
                    // Added last, the cover is drawn above the other children of the small
                    // preview.
                    movePreviewContainer.addView(flMoveVideoOffContainer);
                } else {
                    //小预览移除
                    movePreviewContainer.removeView(flMoveVideoOffContainer);
                }
            }
            // For either position, a stream that is off fills and shows the cover and one that is
            // on hides it; for example, with isAtWindow false and the stream off, the full-screen
            // cover gets the user's name and head and becomes visible, and the small preview is
            // left untouched.
            if (!chatUser.isOpenVideoStream()) {
                //关闭视频流
                convertVideoOff(flVideoOffContainer, chatUser.getUserName(), chatUser.getUserHead());
                //无视频禁用
                flVideoOffContainer.setVisibility(View.VISIBLE);
            } else {
                //打开视频流
                //有视频禁用
                flVideoOffContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 视频关闭展示
     */
    private void convertVideoOff(FrameLayout container, String userName, String headUrl) {
        //模糊头像
        ImageView ivHeadBlur = container.findViewById(R.id.iv_chat_head_blur_video_off);
        //头像
        ImageView ivHead = container.findViewById(R.id.iv_chat_head_video_off);
        //头像text
        TextView tvHead = container.findViewById(R.id.tv_chat_head_video_off);
        // The three views are found inside the given container, so both cover layouts must contain
        // these ids; the blurred head uses the default user head as its fallback image.
        ImageCoverHelp.loadBlurCoverBackground(this, headUrl, R.drawable.rtc_ic_default_user_head,
                ivHeadBlur::setImageDrawable);
        LogoUtil.setLogo(this, headUrl, userName, tvHead, ivHead);
    }
}
