package com.galnetra.magic.liveModule.base;

import android.content.Context;

import com.galnetra.magic.liveModule.utils.ComponentUtilKt;

import org.jetbrains.annotations.NotNull;

import app.network.presenter.PageView;
import io.flutter.app.FlutterActivity;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the Flutter screens that start live requests: a PageView whose requests are disposed with it.
 */
public class BaseFlutterActivity extends FlutterActivity implements PageView {
    /**
     * Requests started from this screen add their subscriptions here, so they end together with
     * the screen.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void showToast(@NotNull String tip) {
        ComponentUtilKt.toast(this, tip, true);
    }

    @Override
    @NotNull
    public Context getCurContext() {
        return this;
    }

    @Override
    @NotNull
    public CompositeDisposable compositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the pending requests before the Activity is destroyed, so no callback
        // reaches a dead screen.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
