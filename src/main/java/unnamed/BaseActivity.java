package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.galnetra.magic.liveModule.utils.ComponentUtilKt;

import org.jetbrains.annotations.NotNull;

import app.network.presenter.PageView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the native screens: a PageView for the requests it starts, which are disposed with it.
 */
public class BaseActivity extends AppCompatActivity implements PageView {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void showToast(@NotNull String tip) {
        ComponentUtilKt.toast(this, tip, true);
    }

    @Override
    @NotNull
    public Context getCurContext() {
        // The activity itself, so toasts and requests made for this page use its context.
        return this;
    }

    @Override
    @NotNull
    public CompositeDisposable compositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    protected void onDestroy() {
        // clear rather than dispose: the running subscriptions end, and the composite can still
        // take new ones.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
