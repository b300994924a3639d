package com.galnetra.magic.liveModule.data;

import app.network.callback.LoadListener;
import app.network.presenter.PageObserver;

import com.galnetra.magic.liveModule.base.BaseFlutterActivity;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import kotlin.Metadata;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import unnamed.BaseActivity;
import unnamed.LiveApiManager;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000:\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0016\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fJ\u0016\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u00102\u0006\u0010\u000e\u001a\u00020\u000fJ\u001c\u0010\u0011\u001a\u00020\u000b2\u0014\u0010\u0012\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00060\u0005\u0018\u00010\u0004J\u001c\u0010\u0013\u001a\u00020\u000b2\u0014\u0010\u0012\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u0005\u0018\u00010\u0004J\u001c\u0010\u0014\u001a\u00020\u000b2\u0014\u0010\u0012\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u0005\u0018\u00010\u0004J\u0016\u0010\u0015\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fJ\u0016\u0010\u0015\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u00102\u0006\u0010\u000e\u001a\u00020\u000fJ\u0016\u0010\u0016\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fR\u001c\u0010\u0003\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00060\u0005\u0018\u00010\u0004X\u0082\u000e¢\u0006\u0002\n\u0000R\u001c\u0010\u0007\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u0005\u0018\u00010\u0004X\u0082\u000e¢\u0006\u0002\n\u0000R\u001c\u0010\t\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u0005\u0018\u00010\u0004X\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\u0017"}, d2 = {"Lcom/galnetra/magic/liveModule/data/LivePushRequestHandler;", "", "()V", "mCheckCallback", "Lcom/galnetra/network/base/NoLoginResponseHandleCallback;", "Lcom/galnetra/network/bean/ResponseResult;", "Lcom/galnetra/magic/liveModule/model/LiveStatusData;", "mStopLiveCallback", "", "mStopMeetCallback", "checkPushUrlState", "", "activity", "LBaseActivity;", "jobId", "", "Lcom/galnetra/magic/liveModule/base/BaseFlutterActivity;", "setCheckResponseCallback", "callback", "setOnResponseDataCallback", "setOnStopLiveCallback", "stopLive", "stopMeet", "liveModule_release"}, k = 1, mv = {1, 1, 15})
public final class LivePushRequestHandler {
    public LoadListener<ResponseResult<LiveStatusData>> mCheckCallback;
    public LoadListener<ResponseResult<Boolean>> mStopLiveCallback;
    public LoadListener<ResponseResult<Boolean>> mStopMeetCallback;

    public final void stopLive(@org.jetbrains.annotations.NotNull BaseActivity activity, long jobId) {
        LiveApiManager.Companion.getInstance().stopLive(jobId).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                LoadListener noLoginResponseHandleCallback;
                super.onSubscribe(d);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.showLoading();
                }
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull ResponseResult<Boolean> t) {
                LoadListener noLoginResponseHandleCallback;
                LoadListener successCallback;
                super.onSuccess(t);
                if (t.getSuccess()) {
                    successCallback = LivePushRequestHandler.this.mStopLiveCallback;
                    if (successCallback != null) {
                        successCallback.loadSuccess(t);
                        return;
                    }
                    return;
                }
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadFail(t.getMsg());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                LoadListener noLoginResponseHandleCallback;
                super.onError(e);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadException(e);
                }
            }
        });
    }

    public final void setCheckResponseCallback(@org.jetbrains.annotations.Nullable LoadListener<ResponseResult<LiveStatusData>> callback) {
        this.mCheckCallback = callback;
    }

    public final void setOnResponseDataCallback(@org.jetbrains.annotations.Nullable LoadListener<ResponseResult<Boolean>> callback) {
        this.mStopMeetCallback = callback;
    }

    public final void setOnStopLiveCallback(@org.jetbrains.annotations.Nullable LoadListener<ResponseResult<Boolean>> callback) {
        this.mStopLiveCallback = callback;
    }

    public final void stopMeet(@org.jetbrains.annotations.NotNull BaseActivity activity, long jobId) {
        LiveApiManager.Companion.getInstance().stopMeet(new LivePushRequest(jobId)).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                LoadListener noLoginResponseHandleCallback;
                super.onSubscribe(d);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopMeetCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.showLoading();
                }
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull ResponseResult<Boolean> t) {
                LoadListener noLoginResponseHandleCallback;
                LoadListener successCallback;
                super.onSuccess(t);
                if (t.getSuccess()) {
                    successCallback = LivePushRequestHandler.this.mStopMeetCallback;
                    if (successCallback != null) {
                        successCallback.loadSuccess(t);
                        return;
                    }
                    return;
                }
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopMeetCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadFail(t.getMsg());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                LoadListener noLoginResponseHandleCallback;
                super.onError(e);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopMeetCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadException(e);
                }
            }
        });
    }

    public final void checkPushUrlState(@org.jetbrains.annotations.NotNull BaseActivity activity, long jobId) {
        LiveApiManager.Companion.getInstance().checkPushUrlState(jobId).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageObserver<ResponseResult<LiveStatusData>>(activity) {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull ResponseResult<LiveStatusData> t) {
                LoadListener noLoginResponseHandleCallback;
                LoadListener successCallback;
                super.onSuccess(t);
                if (t.getSuccess()) {
                    successCallback = LivePushRequestHandler.this.mCheckCallback;
                    if (successCallback != null) {
                        successCallback.loadSuccess(t);
                        return;
                    }
                    return;
                }
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mCheckCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadFail(t.getMsg());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                LoadListener noLoginResponseHandleCallback;
                super.onError(e);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mCheckCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadException(e);
                }
            }
        });
    }

    public final void stopLive(@org.jetbrains.annotations.NotNull BaseFlutterActivity activity, long jobId) {
        LiveApiManager.Companion.getInstance().stopLive(jobId).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                LoadListener noLoginResponseHandleCallback;
                super.onSubscribe(d);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.showLoading();
                }
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull ResponseResult<Boolean> t) {
                LoadListener noLoginResponseHandleCallback;
                LoadListener successCallback;
                super.onSuccess(t);
                if (t.getSuccess()) {
                    successCallback = LivePushRequestHandler.this.mStopLiveCallback;
                    if (successCallback != null) {
                        successCallback.loadSuccess(t);
                        return;
                    }
                    return;
                }
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadFail(t.getMsg());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                LoadListener noLoginResponseHandleCallback;
                super.onError(e);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mStopLiveCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadException(e);
                }
            }
        });
    }

    public final void checkPushUrlState(@org.jetbrains.annotations.NotNull BaseFlutterActivity activity, long jobId) {
        LiveApiManager.Companion.getInstance().checkPushUrlState(jobId).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageObserver<ResponseResult<LiveStatusData>>(activity) {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull ResponseResult<LiveStatusData> t) {
                LoadListener noLoginResponseHandleCallback;
                LoadListener successCallback;
                super.onSuccess(t);
                if (t.getSuccess()) {
                    successCallback = LivePushRequestHandler.this.mCheckCallback;
                    if (successCallback != null) {
                        successCallback.loadSuccess(t);
                        return;
                    }
                    return;
                }
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mCheckCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadFail(t.getMsg());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                LoadListener noLoginResponseHandleCallback;
                super.onError(e);
                noLoginResponseHandleCallback = LivePushRequestHandler.this.mCheckCallback;
                if (noLoginResponseHandleCallback != null) {
                    noLoginResponseHandleCallback.loadException(e);
                }
            }
        });
    }
}
