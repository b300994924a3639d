package com.galnetra.magic.liveModule;

import android.content.Context;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = {"\0p\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\r\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u001f\n\u0002\u0018\u0002\n\u0002\b\n\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u00042\u00020\u0005:\u0001WB\u000f\u0012\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u00a2\u0006\u0002\u0010\bJ\u0010\u0010\u0014\u001a\u00020\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\rJ\b\u0010\u0017\u001a\u00020\u0015H\u0016J\b\u0010\u0018\u001a\u00020\u0015H\u0016J8\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001a2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001d2\u0006\u0010\u001f\u001a\u00020\u001d2\u0006\u0010 \u001a\u00020\u001d2\u0006\u0010!\u001a\u00020\u001aH\u0016J\b\u0010\"\u001a\u00020\u0015H\u0016J\b\u0010#\u001a\u00020\u0015H\u0016J(\u0010$\u001a\u00020\u001d2\u0006\u0010%\u001a\u00020\u001d2\u0006\u0010&\u001a\u00020\u001d2\u0006\u0010'\u001a\u00020\u001d2\u0006\u0010(\u001a\u00020\u001aH\u0016J\u0010\u0010)\u001a\u00020\u00152\u0006\u0010*\u001a\u00020+H\u0016J@\u0010,\u001a\u00020\u00152\u0006\u0010-\u001a\u00020.2\u0006\u0010/\u001a\u00020.2\u0006\u00100\u001a\u00020.2\u0006\u00101\u001a\u00020.2\u0006\u00102\u001a\u00020.2\u0006\u00103\u001a\u00020.2\u0006\u00104\u001a\u00020.H\u0016J\u0006\u00105\u001a\u00020\u0015J\"\u00106\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\r2\u0006\u00107\u001a\u00020\u001d2\u0006\u00108\u001a\u00020\u001dH\u0016J\"\u00109\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\r2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001dH\u0016J\u0012\u0010:\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010;\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\"\u0010<\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\r2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001dH\u0016J\u0012\u0010=\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010>\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010?\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010@\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010A\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010B\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010C\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010D\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010E\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010F\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010G\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010H\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010I\u001a\u00020\u000f2\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010J\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010K\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010L\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u001c\u0010M\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\r2\b\u0010\u001c\u001a\u0004\u0018\u00010NH\u0016J\u0012\u0010O\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u0012\u0010P\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\rH\u0016J\u001c\u0010Q\u001a\u00020\u00152\b\u0010\u001b\u001a\u0004\u0018\u00010\r2\b\u0010\u001c\u001a\u0004\u0018\u00010NH\u0016J\u0006\u0010R\u001a\u00020\u0015J\u000e\u0010S\u001a\u00020\u00152\u0006\u0010T\u001a\u00020\u000bJ\u000e\u0010U\u001a\u00020\u00152\u0006\u0010V\u001a\u00020\u000fR\u0010\u0010\t\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006X"}, d2 = {"Lcom/galnetra/magic/liveModule/LivePushListenerHelper;", "Lcom/alivc/component/custom/AlivcLivePushCustomDetect;", "Lcom/alivc/component/custom/AlivcLivePushCustomFilter;", "Lcom/alivc/live/pusher/AlivcLivePushInfoListener;", "Lcom/alivc/live/pusher/AlivcLivePushErrorListener;", "Lcom/alivc/live/pusher/AlivcLivePushNetworkListener;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "mContext", "mListener", "Lcom/galnetra/magic/liveModule/LivePushListenerHelper$OnLivePushListener;", "mLivePusher", "Lcom/alivc/live/pusher/AlivcLivePusher;", "mPushUrl", "", "mTaoBeautyFilter", "Lcom/alivc/live/filter/TaoBeautyFilter;", "mTaoFaceFilter", "Lcom/alivc/live/detect/TaoFaceFilter;", "attachLivePusher", "", "livePusher", "customDetectCreate", "customDetectDestroy", "customDetectProcess", "", "p0", "p1", "", "p2", "p3", "p4", "p5", "customFilterCreate", "customFilterDestroy", "customFilterProcess", "inputTexture", "textureWidth", "textureHeight", "extra", "customFilterSwitch", "on", "", "customFilterUpdateParam", "fSkinSmooth", "", "fWhiten", "fWholeFacePink", "fThinFaceHorizontal", "fCheekPink", "fShortenFaceVertical", "fBigEye", "detachLivePusher", "onAdjustBitRate", "curBr", "targetBr", "onAdjustFps", "onConnectFail", "onConnectionLost", "onDropFrame", "onFirstAVFramePushed", "onFirstFramePreviewed", "onNetworkPoor", "onNetworkRecovery", "onPacketsLost", "onPreviewStarted", "onPreviewStoped", "onPushPauesed", "onPushRestarted", "onPushResumed", "onPushStarted", "onPushStoped", "onPushURLAuthenticationOverdue", "onReconnectFail", "onReconnectStart", "onReconnectSucceed", "onSDKError", "Lcom/alivc/live/pusher/AlivcLivePushError;", "onSendDataTimeout", "onSendMessage", "onSystemError", "setListener", "setOnLivePushListener", "listener", "setPushUrl", "pushUrl", "OnLivePushListener", "liveModule_release"}, k = 1, mv = {1, 1, 15})
public final class LivePushListenerHelper
  implements AlivcLivePushCustomDetect, AlivcLivePushCustomFilter, AlivcLivePushInfoListener, AlivcLivePushErrorListener, AlivcLivePushNetworkListener
{
  public AlivcLivePusher mLivePusher;
  public String mPushUrl;
  public OnLivePushListener mListener;
  public Context mContext;
  public TaoBeautyFilter mTaoBeautyFilter;
  public TaoFaceFilter mTaoFaceFilter;
  
  public LivePushListenerHelper(@Nullable Context context)
  {
    this.mContext = context;
  }
  
  public final void attachLivePusher(@Nullable AlivcLivePusher livePusher)
  {
    this.mLivePusher = livePusher;
  }
  
  public final void detachLivePusher()
  {
    this.mLivePusher = null;
  }
  
  public final void setOnLivePushListener(@NotNull OnLivePushListener listener)
  {
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    this.mListener = listener;
  }
  
  public final void setListener()
  {
    AlivcLivePusher pusher = this.mLivePusher;
    if (pusher != null) {
      pusher.setCustomDetect(this);
    }
    pusher = this.mLivePusher;
    if (pusher != null) {
      pusher.setCustomFilter(this);
    }
    pusher = this.mLivePusher;
    if (pusher != null) {
      pusher.setLivePushInfoListener(this);
    }
    pusher = this.mLivePusher;
    if (pusher != null) {
      pusher.setLivePushErrorListener(this);
    }
    pusher = this.mLivePusher;
    if (pusher != null) {
      pusher.setLivePushNetworkListener(this);
    }
  }
  
  public final void setPushUrl(@NotNull String pushUrl)
  {
    Intrinsics.checkParameterIsNotNull(pushUrl, "pushUrl");
    this.mPushUrl = pushUrl;
  }
  
  @Override
  public void customDetectCreate()
  {
    this.mTaoFaceFilter = new TaoFaceFilter(this.mContext);
    TaoFaceFilter faceFilter = this.mTaoFaceFilter;
    if (faceFilter != null) {
      faceFilter.customDetectCreate();
    }
  }
  
  @Override
  public void customDetectDestroy()
  {
    TaoFaceFilter faceFilter = this.mTaoFaceFilter;
    if (faceFilter != null) {
      faceFilter.customDetectDestroy();
    }
    this.mTaoFaceFilter = null;
  }
  
  @Override
  public long customDetectProcess(long data, int width, int height, int rotation, int format, long extra)
  {
    TaoFaceFilter faceFilter = this.mTaoFaceFilter;
    if (faceFilter != null)
    {
      return faceFilter.customDetectProcess(data, width, height, rotation, format, extra);
    }
    return 0L;
  }
  
  @Override
  public void customFilterCreate()
  {
    this.mTaoBeautyFilter = new TaoBeautyFilter();
    TaoBeautyFilter beautyFilter = this.mTaoBeautyFilter;
    if (beautyFilter != null) {
      beautyFilter.customFilterCreate();
    }
  }
  
  @Override
  public void customFilterDestroy()
  {
    TaoBeautyFilter beautyFilter = this.mTaoBeautyFilter;
    if (beautyFilter != null) {
      beautyFilter.customFilterDestroy();
    }
    this.mTaoBeautyFilter = null;
  }
  
  @Override
  public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra)
  {
    TaoBeautyFilter beautyFilter = this.mTaoBeautyFilter;
    if (beautyFilter != null)
    {
      inputTexture = beautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
    }
    return inputTexture;
  }
  
  @Override
  public void customFilterSwitch(boolean on)
  {
    TaoBeautyFilter beautyFilter = this.mTaoBeautyFilter;
    if (beautyFilter != null) {
      beautyFilter.customFilterSwitch(on);
    }
  }
  
  @Override
  public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal, float fCheekPink, float fShortenFaceVertical, float fBigEye)
  {
    TaoBeautyFilter beautyFilter = this.mTaoBeautyFilter;
    if (beautyFilter != null) {
      beautyFilter.customFilterUpdateParam(fSkinSmooth, fWhiten, fWholeFacePink, fThinFaceHorizontal, fCheekPink, fShortenFaceVertical, fBigEye);
    }
  }
  
  @Override
  public void onAdjustBitRate(@Nullable AlivcLivePusher pusher, int curBr, int targetBr)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null) {
      listener.onRealTimeCodeRate(curBr);
    }
  }
  
  @Override
  public void onAdjustFps(@Nullable AlivcLivePusher pusher, int curFps, int targetFps) {}
  
  @Override
  public void onConnectFail(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onConnectionLost(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_network_disconnection) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(false);
    }
  }
  
  @Override
  public void onDropFrame(@Nullable AlivcLivePusher pusher, int countBefore, int countAfter) {}
  
  @Override
  public void onFirstAVFramePushed(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onFirstFramePreviewed(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onNetworkPoor(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_network_weak) : null);
    }
  }
  
  @Override
  public void onNetworkRecovery(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live) : null);
    }
  }
  
  @Override
  public void onPacketsLost(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onPreviewStarted(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onPreviewStoped(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onPushPauesed(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_pause) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(false);
    }
  }
  
  @Override
  public void onPushRestarted(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onPushResumed(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(true);
    }
  }
  
  @Override
  public void onPushStarted(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(true);
    }
  }
  
  @Override
  public void onPushStoped(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_pause) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(false);
    }
  }
  
  @Override
  @NotNull
  public String onPushURLAuthenticationOverdue(@Nullable AlivcLivePusher pusher)
  {
    String pushUrl = this.mPushUrl;
    if (pushUrl == null) {
      Intrinsics.throwNpe();
    }
    return pushUrl;
  }
  
  @Override
  public void onReconnectFail(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_network_reconnect_fail) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(false);
    }
  }
  
  @Override
  public void onReconnectStart(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onReconnectSucceed(@Nullable AlivcLivePusher pusher)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live) : null);
    }
    listener = this.mListener;
    if (listener != null)
    {
      listener.onStateChanged(this.mContext != null ? this.mContext.getString(R.string.live_module_live_reconnect_success) : null);
    }
    listener = this.mListener;
    if (listener != null) {
      listener.onPushStateChanged(true);
    }
  }
  
  @Override
  public void onSDKError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null) {
      listener.onSDKError(pusher, error);
    }
  }
  
  @Override
  public void onSendDataTimeout(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onSendMessage(@Nullable AlivcLivePusher pusher) {}
  
  @Override
  public void onSystemError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error)
  {
    OnLivePushListener listener = this.mListener;
    if (listener != null) {
      listener.onSystemError(pusher, error);
    }
  }
  
  @Metadata(bv={1, 0, 3}, d1={"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\bH&J\u001c\u0010\t\u001a\u00020\u00032\b\u0010\n\u001a\u0004\u0018\u00010\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH&J\u0012\u0010\u000e\u001a\u00020\u00032\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H&J\u001c\u0010\u0011\u001a\u00020\u00032\b\u0010\n\u001a\u0004\u0018\u00010\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH&\u00a8\u0006\u0012"}, d2={"Lcom/galnetra/magic/liveModule/LivePushListenerHelper$OnLivePushListener;", "", "onPushStateChanged", "", "isPushing", "", "onRealTimeCodeRate", "codeRate", "", "onSDKError", "p0", "Lcom/alivc/live/pusher/AlivcLivePusher;", "p1", "Lcom/alivc/live/pusher/AlivcLivePushError;", "onStateChanged", "stateMsg", "", "onSystemError", "liveModule_release"}, k=1, mv={1, 1, 15})
  public static abstract interface OnLivePushListener
  {
    public abstract void onPushStateChanged(boolean isPushing);
    
    public abstract void onRealTimeCodeRate(int codeRate);
    
    public abstract void onSDKError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error);
    
    public abstract void onStateChanged(@Nullable String stateMsg);
    
    public abstract void onSystemError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error);
  }
}
