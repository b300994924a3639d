package com.galnetra.magic.liveModule.data;

import app.network.callback.LoadListener;
import app.network.presenter.PageObserver;

import com.galnetra.magic.liveModule.base.BaseFlutterActivity;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import unnamed.BaseActivity;
import unnamed.LiveApiManager;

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
