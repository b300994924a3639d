/*
 * Runs a camera live-push screen for one live session. It reads the orientation, push URL, live id
 * and meeting flag from the launching intent. It then builds a LivePushController and hands its
 * pusher to a listener helper and a connectivity receiver, and registers a phone-state helper. The
 * preview surface's callbacks and touches are forwarded to the controller. A main-thread handler
 * does two jobs: one second after creation it toggles pushing, and while the screen is resumed it
 * polls the server every five seconds. Closing goes through LiveCloseDialog and, when the network
 * allows, a stop request whose success callback finishes the activity.
 */
package com.galnetra.magic.liveModule

import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.network.callback.AbstractLoadListener
import app.prefs.PreferenceStore
import app.base.stats.LiveStatistics

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum
import com.alivc.live.pusher.AlivcLivePushError
import com.alivc.live.pusher.AlivcLivePushStats
import com.alivc.live.pusher.AlivcLivePusher
import com.alivc.live.pusher.SurfaceStatus
import com.galnetra.magic.liveModule.data.LivePushRequestHandler
import com.galnetra.magic.liveModule.dialogs.LiveCloseDialog
import com.galnetra.magic.liveModule.manager.ProgressDialogManager
import com.galnetra.magic.liveModule.model.LiveStatusData
import com.galnetra.magic.liveModule.utils.NO_NETWORK
import com.galnetra.magic.liveModule.utils.formatSize
import com.galnetra.magic.liveModule.utils.getAPNType
import com.galnetra.magic.liveModule.utils.getWindowHeight
import com.galnetra.magic.liveModule.utils.getWindowWidth
import com.galnetra.magic.liveModule.utils.dip2px
import com.galnetra.magic.liveModule.utils.showNetworkExceptionToast
import com.galnetra.magic.liveModule.utils.toast
import com.galnetra.network.bean.ResponseResult

import unnamed.BaseActivity

/**
 * Acts as the listener for its own views, the preview surface, push events, the close dialog and
 * phone-call changes, so all of these feed back into the same controller and view fields.
 */
class LivePushActivity : BaseActivity(), View.OnClickListener,
    SurfaceHolder.Callback,
    View.OnTouchListener,
    LivePushListenerHelper.OnLivePushListener,
    LiveCloseDialog.OnLiveCloseClickListener,
    PhoneStateChangedListenerHelper.OnAnswerChangedListener {

    /**
     * Delay between server status polls: 5 * 1000 = 5000 ms.
     */
    private val INTERVAL_DURATION = 5 * 1000L
    /**
     * Delay in milliseconds before the first push toggle after onCreate.
     */
    private val PUSH_DELAY = 1 * 1000L
    private val MSG_CHECH_PUSH_URL_STATE = 0
    private val MSG_PUSH_START = 1
    /**
     * Taken from the intent. When the extra is absent it stays false, so the landscape layout is
     * used.
     */
    private var isPortrait = false
    private var mPushUrl: String? = null
    private var sv_preview: SurfaceView? = null//预览SurfaceView
    private var tv_realTimeCodeRate: TextView? = null
    private var tv_flow: TextView? = null
    private var iv_lightSwitch: ImageView? = null
    private var iv_autoFocus: ImageView? = null
    private var iv_playState: ImageView? = null
    private var iv_cameraSwitch: ImageView? = null
    private var iv_focusHint: ImageView? = null
    private var isAutoFocusOpen = true
    private var isLightOpen = false
    private var tv_duration: Chronometer? = null//计时器
    private var tv_liveState: TextView? = null
    private var isStartPushShowed = false
    /**
     * Elapsed-realtime stamp taken in onPause. Zero means no pause is waiting to be subtracted
     * from the chronometer.
     */
    private var mPauseTime: Long = 0
    private var mFlError: FrameLayout? = null
    private var tv_pauseHint: TextView? = null
    /**
     * Runs on the main looper, so both messages may touch views and the controller directly.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private var mHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it?.what) {
            MSG_CHECH_PUSH_URL_STATE -> {
                checkPushUrlState()
                //继续倒计时轮询
                sendCheckMsg()
            }

            // The first push is started through pushSwitch, the same toggle the play button uses,
            // rather than by a dedicated start call.
            MSG_PUSH_START -> {
                mLivePushController?.pushSwitch()
                LiveStatistics.reportPushStart(mLiveId.toString())
            }
        }
        false
    })
    /**
     * getData sets this to -1 when the intent has no id. The value is sent with stop and status
     * requests.
     */
    private var mLiveId: Long = 0
    private var mDP10 = 0
    private var mDP20 = 0
    /**
     * Half of the window height left over after fitting a 16:9 area to the window width; onResume
     * uses it for landscape margins.
     */
    private var mAverageMargin = 0
    private var rl_topBar: RelativeLayout? = null
    /**
     * Becomes true once the pusher reports PUSHED. After that, status polls stop calling
     * startPush.
     */
    private var mPushInit = false
    /**
     * Front and back are tracked here, not read back from the SDK. Any value other than the front
     * id flips to front on the next switch.
     */
    private var mCameraId = 0

    /**
     * 是否为会议推流
     */
    private var isMeet = false
    /**
     * Set only by a forced close. It blocks every later close dialog, so a user-opened dialog can
     * appear again but nothing appears after a forced one.
     */
    private var mIsCloseDialogShow = false

    private var mConnectivityChangedReceiver: ConnectivityChangedReceiver? = null
    private var mPhoneStateChangedListenerHelper: PhoneStateChangedListenerHelper? = null
    private var mLivePusherListenerHelper: LivePushListenerHelper? = null
    private var mLivePushController: LivePushController? = null
    /**
     * Threshold in kbps: a rate of 499 is drawn red and 500 is drawn white.
     */
    private val LOW_CODE_RATE = 500
    private var mRequestHandler: LivePushRequestHandler? = null

    /**
     * The order of steps matters. getData must run before inits, because the controller is built
     * from isPortrait and the push URL. The orientation and window features are set before
     * setContentView, which Android requires for requestWindowFeature. Views are found before
     * listeners are attached to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses integer arithmetic. For a 1080-wide, 2340-high window, 1080 * 16 / 9 = 1920, so the
        // margin is (2340 - 1920) / 2 = 210 px.
        mAverageMargin = (getWindowHeight(this) - getWindowWidth(this) * 16 / 9) / 2
        mDP20 = dip2px(this, 20)
        mDP10 = dip2px(this, 10)
        getData()
        inits()
        setOrientation(isPortrait)
        if (isPortrait) {
            //竖屏
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(R.layout.activity_live_push_portrait)
        } else {
            //横屏
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(R.layout.activity_live_push_landscape)

            rl_topBar = findViewById(R.id.rl_top_bar)
        }
        findViews()
        setListener()
        // Schedules the first push toggle; onPause drops it if the activity pauses within this
        // delay.
        mHandler.sendEmptyMessageDelayed(MSG_PUSH_START, PUSH_DELAY)
        // Runs after inits because the receiver needs the controller's pusher.
        registerConnection()
    }

    private fun inits() {
        // The controller owns the pusher. Every helper below is given that same pusher instance.
        mLivePushController = LivePushController(applicationContext, isPortrait)
        mLivePushController?.setPushUrl(mPushUrl)
        mLivePushController?.inits()
        mLivePusherListenerHelper = LivePushListenerHelper(applicationContext)
        mLivePusherListenerHelper?.attachLivePusher(mLivePushController?.livePusher)
        mPhoneStateChangedListenerHelper = PhoneStateChangedListenerHelper()
        // The phone helper is registered with this activity here; setListener later makes the
        // activity its callback target.
        mPhoneStateChangedListenerHelper?.register(this)
        mRequestHandler = LivePushRequestHandler()
    }


    /**
     * Gives the receiver the pusher and URL so it can act on network changes. onDestroy detaches
     * and unregisters it.
     */
    private fun registerConnection() {
        mConnectivityChangedReceiver = ConnectivityChangedReceiver()
        mConnectivityChangedReceiver?.attachLivePusher(mLivePushController?.livePusher)
        mConnectivityChangedReceiver?.setPushUrl(mPushUrl)
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(mConnectivityChangedReceiver, filter)
    }

    private fun findViews() {
        tv_realTimeCodeRate = findViewById(R.id.tv_real_time_code_rate)
        tv_flow = findViewById(R.id.tv_flow)
        tv_duration = findViewById(R.id.tv_duration)
        tv_liveState = findViewById(R.id.tv_live_state)
        iv_lightSwitch = findViewById(R.id.iv_light_switch)
        iv_autoFocus = findViewById(R.id.iv_auto_focus)
        iv_playState = findViewById(R.id.iv_play_state)
        iv_cameraSwitch = findViewById(R.id.iv_camera_switch)
        sv_preview = findViewById(R.id.sv_preview)
        tv_pauseHint = findViewById(R.id.tv_pause_hint)
        iv_focusHint = findViewById(R.id.iv_focus_hint)
        mFlError = findViewById(R.id.fl_error_bg)

        // Fires on every layout pass and is never removed, so the controller always gets the
        // latest measured preview size, including after rotation.
        sv_preview?.viewTreeObserver?.addOnGlobalLayoutListener {
            if (sv_preview != null && mLivePushController != null) {
                mLivePushController!!.setPreviewSize(
                    sv_preview!!.measuredWidth,
                    sv_preview!!.measuredHeight
                )
            }
        }


    }

    /**
     * The id is persisted right away. stopLive writes -1 back when the session ends.
     */
    private fun getData() {
        intent?.apply {
            isPortrait = getBooleanExtra(KEY_ORIENTATION, false)
            mPushUrl = getStringExtra(KEY_PUSH_URL)
            mLiveId = getLongExtra(KEY_ID, -1)
            isMeet = getBooleanExtra(KEY_MEET_FLAG, false)
        }
        // Stores -1 when the intent carried no id.
        PreferenceStore.saveJobId(mLiveId)
    }

    private fun setListener() {

        sv_preview?.holder?.addCallback(this)
        mLivePusherListenerHelper?.setListener()
        findViewById<View>(R.id.tv_close)?.setOnClickListener(this)
        iv_lightSwitch?.setOnClickListener(this)
        iv_autoFocus?.setOnClickListener(this)
        iv_playState?.setOnClickListener(this)
        iv_cameraSwitch?.setOnClickListener(this)
        sv_preview?.setOnTouchListener(this)
        mLivePusherListenerHelper?.setOnLivePushListener(this)
        mPhoneStateChangedListenerHelper?.setOnAnswerChangedListener(this)

        // Handles the response to a stop request. Only a true result ends the session; a false
        // result just dismisses the loading dialog.
        mRequestHandler?.setOnResponseDataCallback(object :
            AbstractLoadListener<ResponseResult<Boolean>>() {
            override fun loadException(e: Throwable?) {
                showProgressDialog(false)
                showNetworkExceptionToast(applicationContext, e)
            }

            override fun loadFail(t: String?) {
                showProgressDialog(false)
                toast(applicationContext, t)
            }

            override fun showLoading() {
                showProgressDialog(true)
            }

            override fun loadSuccess(d: ResponseResult<Boolean>?) {
                showProgressDialog(false)
                d?.apply {
                    if (d.data!!) {
                        stopLive()
                    }
                }
            }
        })


        // Has the same handling as the stop callback above and ends the session only when the
        // server returns true.
        mRequestHandler?.setOnStopLiveCallback(object :
            AbstractLoadListener<ResponseResult<Boolean>>() {
            override fun loadException(e: Throwable?) {
                showProgressDialog(false)
                showNetworkExceptionToast(applicationContext, e)
            }

            override fun loadFail(t: String?) {
                showProgressDialog(false)
                toast(applicationContext, t)
            }

            override fun showLoading() {
                showProgressDialog(true)
            }

            override fun loadSuccess(d: ResponseResult<Boolean>?) {
                showProgressDialog(false)
                d?.apply {
                    if (d.data!!) {
                        stopLive()
                    }
                }
            }
        })

        //检查推流状态回调
        mRequestHandler?.setCheckResponseCallback(object :
            AbstractLoadListener<ResponseResult<LiveStatusData>>() {
            // The periodic check shows no loading dialog and ignores exceptions, so polling stays
            // silent unless the server says the live has ended or returns a failure.
            override fun showLoading() {

            }

            override fun loadException(e: Throwable?) {

            }

            override fun loadSuccess(d: ResponseResult<LiveStatusData>?) {
                if (d!!.data!!.isFinish()) {
                    //直播已结束，强制关闭
                    showCloseDialog(true, false)
                }
            }

            // A failure with a message uses the delete wording; an empty or null message uses the
            // plain force-close wording. Both paths force-close the session.
            override fun loadFail(d: String?) {
                //检查失败
                if (!d.isNullOrEmpty()) {
                    showCloseDialog(true, true)
                } else {
                    showCloseDialog(true, false)
                }
            }

        })
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.apply {

            // A single pointer goes to the tap detector, two or more to the pinch detector.
            // Returning false lets the touch continue to other handlers.
            mLivePushController?.handleTouchEvent(event, pointerCount < 2)
        }
        // The touch is not consumed.
        return false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The controller is told about size or format changes and about destruction; it decides
        // how the pusher reacts.
        mLivePushController?.updateSurfaceState(SurfaceStatus.CHANGED)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The preview starts only once a drawing surface exists, not in onCreate.
        mLivePushController?.previewLive(sv_preview)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mLivePushController?.updateSurfaceState(SurfaceStatus.DESTROYED)
    }

    /**
     * 设置屏幕方向
     * true -->垂直方向
     * false -->水平方向
     */
    private fun setOrientation(orientation: Boolean) {
        // Passing true gives portrait; false gives landscape.
        requestedOrientation =
            if (orientation) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_close -> {
                //弹出关闭确认对话框
                showCloseDialog(false, false)
            }

            R.id.iv_light_switch -> {
                //闪光灯开关
                isLightOpen = !isLightOpen
                mLivePushController?.setFlash(isLightOpen)
                iv_lightSwitch?.setImageResource(if (isLightOpen) R.mipmap.icon_light_open else R.mipmap.icon_light_close)
            }

            R.id.iv_auto_focus -> {
                //自动调焦开关
                isAutoFocusOpen = !isAutoFocusOpen
                mLivePushController?.setAutoFocus(isAutoFocusOpen)
                iv_autoFocus?.setImageResource(if (isAutoFocusOpen) R.mipmap.icon_focus_open else R.mipmap.icon_focus_close)
            }

            R.id.iv_play_state -> {
                // With no network, the button only shows a toast and neither the push nor the icon
                // changes.
                if (NO_NETWORK == getAPNType(applicationContext)) {
                    //当前无网络
                    toast(
                        applicationContext,
                        R.string.live_module_network_exception_action_hint
                    )
                    return
                }
                val currentTime = System.currentTimeMillis()
                // The icon is chosen after the toggle from isSuspend: a suspended push shows the
                // play icon and the pause hint.
                mLivePushController?.pushSwitch()
                if (mLivePushController != null) {
                    //暂停和开启直播
                    if (mLivePushController!!.isSuspend()) {
                        iv_playState?.setImageResource(R.mipmap.icon_live_play)
                        tv_pauseHint?.visibility = View.VISIBLE
                    } else {
                        iv_playState?.setImageResource(R.mipmap.icon_live_pause)
                        tv_pauseHint?.visibility = View.GONE
                    }
                    Log.i("pushSwitch  ", (System.currentTimeMillis() - currentTime).toString())
                }
            }

            R.id.iv_camera_switch -> {
                //摄像头开关
                cameraSwitch()
            }
        }
    }

    /**
     * Flips the locally tracked camera id before asking the controller to switch.
     */
    private fun cameraSwitch() {
        mCameraId = if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.cameraId) {
            AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.cameraId
        } else {
            AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.cameraId
        }
        mLivePushController?.switchCamera()
        // Runs after the current UI work. The flash button is clickable only on the back camera;
        // its selected state is cleared on the front camera and restored from isLightOpen on the
        // back. isLightOpen itself is never changed here.
        iv_cameraSwitch?.post {
            val isFront = mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.cameraId
            iv_lightSwitch?.isClickable = !isFront
            if (isFront) {
                iv_lightSwitch?.isSelected = false
            } else {
                iv_lightSwitch?.isSelected = isLightOpen
            }
        }
    }

    /**
     * 点击预览区域时显示对焦框
     */
    private fun setFocusArea(event: MotionEvent?) {
        if (isAutoFocusOpen && event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (sv_preview != null) {
                val location = IntArray(2)
                sv_preview?.getLocationOnScreen(location)
                val focusArea = mLivePushController?.getFocusArea(
                    event,
                    dip2px(applicationContext, 79),
                    location
                )
                if (focusArea != null) {
                    iv_focusHint?.setPadding(focusArea[0], focusArea[1], focusArea[2], focusArea[3])
                    iv_focusHint?.visibility = View.VISIBLE
                    iv_focusHint?.clearAnimation()
                    iv_focusHint?.startAnimation(
                        mLivePushController?.getAnimation(object :
                            LivePushController.OnAnimationComplishListener {
                            override fun onAnimationComplish() {
                                iv_focusHint?.visibility = View.GONE
                            }
                        })
                    )
                }
            }
        }
    }

    override fun showToast(msg: String) {
    }

    /**
     * Restarts the status poll that onPause cancelled and resumes the chronometer after
     * subtracting the paused time.
     */
    override fun onResume() {
        super.onResume()
        startDurationTimer()
        mLivePushController?.onResume()
        sendCheckMsg()
        // rl_topBar is only found in landscape, which matches this branch. Each side gets the
        // average margin plus 30 dp, and the top bar gets the average margin plus 10 dp.
        if (!isPortrait) {
            (iv_lightSwitch?.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                mAverageMargin + mDP20 + mDP10
            (iv_cameraSwitch?.layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                mAverageMargin + mDP20 + mDP10
            (rl_topBar?.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                mAverageMargin + mDP10
            (rl_topBar?.layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                mAverageMargin + mDP10
        }
    }

    override fun onPause() {
        super.onPause()
        mLivePushController?.onPause()
        mPauseTime = SystemClock.elapsedRealtime()
        tv_duration?.stop()
        // Clears both message types, the pending status poll and any first push toggle not yet
        // sent.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onSDKError(pusher: AlivcLivePusher?, error: AlivcLivePushError?) {
        // Push callbacks are posted to the UI thread before any view is touched.
        runOnUiThread {
            tv_liveState?.text = getString(R.string.live_module_sdk_exception)
        }
    }

    override fun onSystemError(pusher: AlivcLivePusher?, error: AlivcLivePushError?) {
        runOnUiThread { tv_liveState?.text = getString(R.string.live_module_network_exception) }
    }

    /**
     * A hang-up resumes pushing only when onCallRinging marked a ringing call. The flag is cleared
     * afterwards so a later hang-up does not toggle again.
     */
    override fun onAnswerChanged(isHangUp: Boolean) {
        mLivePushController?.apply {
            //挂断重新推流
            if (isHangUp && isCallRinged()) {
                pushSwitch()
                setCallRingring(false)
            }
        }
    }

    /**
     * The ringing flag is set before stopping, so the next hang-up knows to restart the push.
     */
    override fun onCallRinging() {
        mLivePushController?.setCallRingring(true)
        mLivePushController?.stop()
    }

    override fun onStateChanged(stateMsg: String?) {
        runOnUiThread {
            // States arrive as display strings and are matched against the same resources. The
            // sender must use these exact strings, and an unmatched message changes nothing.
            when (stateMsg) {
                getString(R.string.live_module_live) -> {
                    mFlError?.visibility = View.GONE
                    // A live state still shows the pause text when the controller reports a
                    // suspended push.
                    if (mLivePushController != null && tv_liveState != null) {
                        val msgId =
                            if (mLivePushController!!.isSuspend()) R.string.live_module_live_pause else R.string.live_module_live
                        tv_liveState!!.text = getString(msgId)
                    }
                }

                getString(R.string.live_module_live_network_reconnect_fail) -> {
                    tv_liveState?.text = stateMsg
                    //显示重连提示
                    mFlError?.visibility = View.VISIBLE
                    //显示播放按钮
                    iv_playState?.setImageResource(R.mipmap.icon_live_play)
                }

                getString(R.string.live_module_live_network_disconnection) -> {
                    tv_liveState?.text = stateMsg
                    //显示重连提示
                    mFlError?.visibility = View.VISIBLE
                    //显示播放按钮
                    iv_playState?.setImageResource(R.mipmap.icon_live_play)
                }

                getString(R.string.live_module_live_pause) -> {
                    tv_liveState?.text = stateMsg
                    //不显示重连提示
                    mFlError?.visibility = View.GONE
                }

                // Only the icon changes here. The error overlay stays until a live state message
                // hides it.
                getString(R.string.live_module_live_reconnect_success) -> {
                    //显示暂停按钮
                    iv_playState?.setImageResource(R.mipmap.icon_live_pause)
                }
            }
        }
    }

    override fun onRealTimeCodeRate(codeRate: Int) {
        Log.i("onRealTimeCodeRate", codeRate.toString())
        // The controller's running flow is updated before it is read for the total shown below.
        mLivePushController?.updateCurrentFlow(codeRate)
        runOnUiThread {
            tv_realTimeCodeRate?.text = "${codeRate}kbps"
            val colorId =
                if (codeRate < LOW_CODE_RATE) R.color.live_module_text_red else android.R.color.white
            tv_realTimeCodeRate?.setTextColor(resources.getColor(colorId))
            tv_flow?.apply {
                text = "${getString(R.string.live_module_total_flow)}${
                    formatSize(mLivePushController?.getCurrentFlow()!! * 128)
                }"
            }
            //开始直播
            if (codeRate > 0)
                tv_liveState?.text = getString(R.string.live_module_live)
            // Only the first rate report starts the chronometer and enables the play button,
            // because the flag is never reset.
            if (!isStartPushShowed) {
                isStartPushShowed = true
                showStartPush()
            }
        }
    }

    /**
     * 推流成功操作
     */
    private fun showStartPush() {
        //开始计时
        tv_duration?.base = SystemClock.elapsedRealtime()
        tv_duration?.start()

        //切换为暂停状态
        iv_playState?.setImageResource(R.mipmap.icon_live_pause)
        iv_playState?.isEnabled = true

    }

    /**
     * 开始计时器
     */
    private fun startDurationTimer() {
        tv_duration?.apply {

            if (mPauseTime > 0) {
                base += SystemClock.elapsedRealtime() - mPauseTime
                tv_duration?.start()

                mPauseTime = 0
            }
        }
    }

    override fun onPushStateChanged(isStarted: Boolean) {
        // Only a stop is handled: the rate display resets to 0 kbps in red until the next report.
        if (!isStarted) {
            runOnUiThread {
                tv_realTimeCodeRate?.text = "0kbps"
                tv_realTimeCodeRate?.setTextColor(resources.getColor(R.color.live_module_text_red))
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and opens the close dialog. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog(false, false)
            return true
        }
        return false
    }

    // Back from the back-pressed callback (e.g. gesture back) opens the close confirmation too;
    // the dialog decides whether the screen closes.
    override fun onBackPressed() {
        showCloseDialog(false, false)
    }

    /**
     * Does nothing while a forced-close dialog is up or the activity is finishing. For example, a
     * failed check with a message leads to (true, true): the delete message, the force-close title
     * and an OK button.
     */
    private fun showCloseDialog(isForceClose: Boolean, isDelete: Boolean) {
        if (!mIsCloseDialogShow && !isFinishing) {
            val closeDialog = LiveCloseDialog()
            var msg = getString(R.string.live_module_force_close_msg)
            // The chosen message is only applied on the forced path. A user-opened dialog keeps
            // the dialog's own text.
            if (isDelete) {
                msg = getString(R.string.live_module_force_delete_msg)
            }
            if (isForceClose) {
                val title = getString(R.string.live_module_force_close_title)
                closeDialog.setTitle(title)
                closeDialog.setMessage(msg)
                closeDialog.setOnOkShow(true)
                //停止直播
                mLivePushController?.stop()
                //设置强制关闭标识
                mLivePushController?.setLiveForceClose()
                //移除定时心跳
                mHandler.removeCallbacksAndMessages(null)
                // Pushing stops and the poll is removed before the dialog appears, so no further
                // check can open a second dialog.
                mIsCloseDialogShow = true
            }
            closeDialog.setOnLiveCloseClickListener(this)
            closeDialog.show(supportFragmentManager, "liveClose")
        }
    }

    /**
     * A forced close ends locally, without a request. Otherwise, with a network, a meeting or live
     * stop request is sent and its success callback finishes the activity. Without a network, the
     * activity ends locally.
     */
    override fun onLiveCloseClick() {
        LiveStatistics.onCloseDialogResult(false)
        //强制关闭不需要发送请求
        if (mLivePushController != null) {
            if (mLivePushController!!.isLiveForceClose()) {
                stopLive()
                return
            }
        }
        //判断当前网络状况来确定是否请求停止直播
        if (getAPNType(applicationContext) != NO_NETWORK) {
            if (isMeet) {
                mRequestHandler?.stopMeet(this, mLiveId)
            } else {
                mRequestHandler?.stopLive(this, mLiveId)
            }
        } else {
            //无网络，直接关闭直播间
            stopLive()
        }
    }

    override fun onLiveCloseCancel() {
        LiveStatistics.onCloseDialogResult(true)
    }

    /**
     * Clears the saved id, stops the pusher and returns RESULT_OK to the caller.
     */
    private fun stopLive() {
        //将保存的id还原
        PreferenceStore.saveJobId(-1)
        toast(applicationContext, R.string.live_module_live_finish_hint)
        mLivePushController?.stop()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Uses one shared manager, so show and dismiss calls from any callback act on the same dialog.
     */
    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            ProgressDialogManager.getInstance()
                .showProgressDialog(
                    supportFragmentManager,
                    getString(R.string.live_module_loading_tip)
                )
        } else {
            ProgressDialogManager.getInstance().dismiss()
        }
    }

    /**
     * One poll fires after five seconds, and the handler schedules the next, so polling continues
     * until onPause or a forced close clears the queue.
     */
    private fun sendCheckMsg() {
        //检查推流状态
        mHandler.sendEmptyMessageDelayed(MSG_CHECH_PUSH_URL_STATE, INTERVAL_DURATION)
    }

    /**
     * The server check is sent on every poll. Until the pusher's status string equals PUSHED, each
     * poll also calls startPush with the stored URL.
     */
    private fun checkPushUrlState() {
        mRequestHandler?.checkPushUrlState(this, mLiveId)
        if (mPushInit) {
            return
        }
        mPushInit = mLivePushController?.mLivePusher?.currentStatus.toString() == AlivcLivePushStats.PUSHED.toString()
        if (!mPushInit) {
            mLivePushController?.mLivePusher?.startPush(mPushUrl)
        }
    }

    override fun onDestroy() {
        // The receiver is detached from the pusher before it is unregistered, and the controller
        // is released only after that.
        mConnectivityChangedReceiver?.detachLivePusher()
        unregisterReceiver(mConnectivityChangedReceiver)
        mConnectivityChangedReceiver = null
        mLivePushController?.release()
        mLivePushController = null
        super.onDestroy()
    }

}
