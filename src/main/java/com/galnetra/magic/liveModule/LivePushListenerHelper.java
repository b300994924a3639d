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

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
  
  public static abstract interface OnLivePushListener
  {
    public abstract void onPushStateChanged(boolean isPushing);
    
    public abstract void onRealTimeCodeRate(int codeRate);
    
    public abstract void onSDKError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error);
    
    public abstract void onStateChanged(@Nullable String stateMsg);
    
    public abstract void onSystemError(@Nullable AlivcLivePusher pusher, @Nullable AlivcLivePushError error);
  }
}
