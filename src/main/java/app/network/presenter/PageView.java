/*
 * Lets PageObserver show a toast, get a Context for string resources, and register subscriptions
 * with the page's CompositeDisposable.
 */
package app.network.presenter;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;

public interface PageView {

    void showToast(@NotNull String tip);

    @NotNull Context getCurContext();

    @NotNull CompositeDisposable compositeDisposable();
}
