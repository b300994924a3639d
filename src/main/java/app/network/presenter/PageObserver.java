/*
 * Base observer for RxJava Single, Completable and Observable streams, tied to a PageView. Each
 * subscription is handed to the view's CompositeDisposable. The success callbacks do nothing until
 * a subclass overrides them. Errors become a toast: the server's JSON error message for HTTP
 * errors, otherwise the exception message, and a fallback string resource when neither exists.
 */
package app.network.presenter;

import app.network.R;
import app.network.client.GsonProvider;

import com.galnetra.network.bean.ErrorBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class PageObserver<T> implements SingleObserver<T>, CompletableObserver, Observer<T> {

    public final PageView pageView;

    public PageObserver(@NotNull PageView pageView) {
        Intrinsics.checkParameterIsNotNull(pageView, "pageView");
        this.pageView = pageView;
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean loading() {
        return true;
    }

    //------ SingleObserver Start

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        Intrinsics.checkParameterIsNotNull(d, "d");
        // Registering the Disposable lets the page cancel pending requests by disposing its
        // composite.
        this.pageView.compositeDisposable().add(d);
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        e.printStackTrace();
        String toastStr = e.getMessage();

        if (e instanceof HttpException) {
            try {
                Response<?> httpResponse = ((HttpException) e).response();
                String errStr = null;
                ResponseBody errorBody;
                // The error body is read once here; a missing response or body leaves errStr null.
                if (httpResponse != null && null != (errorBody = httpResponse.errorBody())) {
                    errStr = errorBody.string();
                }
                // With errStr null, Gson returns null and getMessage throws. That throw, or any
                // JSON parse failure, lands in the catch and leaves toastStr as the exception
                // message. A parsed ErrorBean without a message sets toastStr to null.
                toastStr = GsonProvider.INSTANCE.getGson().fromJson(errStr, ErrorBean.class).getMessage();
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }

        // A null message from either path falls back to the localized net_error string.
        if (toastStr == null) {
            toastStr = this.pageView.getCurContext().getString(R.string.net_error);
        }

        if (toastStr == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.pageView.showToast(toastStr);
    }

    //------ SingleObserver End

    //------ CompletableObserver Start

    @Override
    public void onComplete() {

    }

    //------ CompletableObserver End

    //------ Observer Start

    @Override
    public void onNext(T t) {

    }

    //------ Observer End

}
