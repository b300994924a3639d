/*
 * Keeps one WebView that loads a render page and runs JavaScript in it, shared through a lazily
 * created instance from Companion.getInstance(). initSvgRender must run first: it builds the view,
 * attaches PageFinishedClient and loads the URL, and that client's page-finished event calls the
 * stored InitFinishListener. reloadRender reloads the same view, and evaluateJs returns script
 * results through a ValueCallback. reloadRender and evaluateJs lock on the instance; initSvgRender
 * does not.
 */
package app.memory.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvgGenerator {

    /**
     * Each init or reload call overwrites this listener, and it is read when a page finishes, so
     * only the latest caller's listener is notified.
     */
    @Nullable
    public InitFinishListener initFinishListener;

    /**
     * While this is null, evaluateJs answers null and reloadRender throws; initSvgRender creates
     * the view once.
     */
    @Nullable
    public WebView webView;

    public static SvgGenerator instance;

    public static final Object lock;

    public static final InstanceAccessor Companion = new InstanceAccessor(null);

    /**
     * 初始化web端
     */
    public final void initSvgRender(@NotNull Context context, @NotNull String renderUrl, @NotNull InitFinishListener initFinishListener) {
        this.initFinishListener = initFinishListener;
        // Later calls skip loading and notify the new listener at once; if the first load is still
        // running, that listener is notified again when the load finishes.
        if (webView == null) {
            webView = new WebView(context);
            WebView view = webView;
            if (view != null) {
                WebSettings settings = view.getSettings();
                if (settings == null) {
                    throw new NullPointerException();
                } else {
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                settings.setJavaScriptEnabled(true);

                // The client is set before loadUrl so that the first page-finished event reaches
                // the listener.
                view.setWebViewClient(new PageFinishedClient(this));
                view.loadUrl(renderUrl);
            } else {
                throw new NullPointerException();
            }
        } else {
            InitFinishListener listener = this.initFinishListener;
            if (listener != null) {
                listener.onInitFinished();
            }
        }
    }

    /**
     * 重新加载web端
     */
    public final void reloadRender(@NotNull Context context, @NotNull String renderUrl, @NotNull InitFinishListener initFinishListener) {
        synchronized (this) {
            this.initFinishListener = initFinishListener;
            Log.i("GeneratorSvg", "reloadRender:" + renderUrl);
            if (webView != null) {
                // clearCache(true) also removes cached files on disk, so the reload fetches its
                // resources anew.
                webView.clearCache(true);
            }

            if (webView != null) {
                webView.loadUrl(renderUrl);
            } else {
                throw new NullPointerException();
            }
        }
    }

    /**
     * 在web端执行js并回调结果
     */
    @TargetApi(19)
    public final void evaluateJs(
            @NotNull Context context, @NotNull String js, @NotNull ValueCallback<String> resultCallback) {
        // The lock covers only issuing the call: the result reaches resultCallback later, on the
        // UI thread.
        synchronized (this) {
            Log.i("GeneratorSvg", "GeneratorSvg generator:js=  " + js);
            if (webView == null) {
                // Without a view the caller is still answered, with null.
                resultCallback.onReceiveValue(null);
                Log.i("GeneratorSvg", "you should initSvgRender ");
            } else {
                if (webView != null) {
                    webView.evaluateJavascript(js, resultCallback);
                    Log.i("GeneratorSvg", "GeneratorSvg loadUrl evaluateJavascript webview != null");
                } else {
                    throw new NullPointerException();
                }
            }

            Log.i("GeneratorSvg", "GeneratorSvg loadUrl success");
        }
    }

    public SvgGenerator() {
    }

    /**
     * 供单例创建使用的构造器，标记参数不使用
     */
    public SvgGenerator(DefaultConstructorMarker marker) {
        this();
    }

    public static final Object getLock() {
        return lock;
    }

    public static final void setInstance(SvgGenerator instance) {
        SvgGenerator.instance = instance;
    }

    @Nullable
    public final WebView getWebView() {
        return webView;
    }

    public final void setWebView(@Nullable WebView webView) {
        this.webView = webView;
    }

    @Nullable
    public final InitFinishListener getInitFinishListener() {
        return this.initFinishListener;
    }

    public final void setInitFinishListener(@Nullable InitFinishListener initFinishListener) {
        this.initFinishListener = initFinishListener;
    }

    static {
        lock = new Object();
    }

    /**
     * Fired when the page finishes loading, or at once when initSvgRender finds an existing view.
     */
    public interface InitFinishListener {
        void onInitFinished();
    }

    public static final class InstanceAccessor {

        public InstanceAccessor() {
        }

        /**
         * 标记参数不使用
         */
        public InstanceAccessor(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final SvgGenerator getInstance() {
            // The null check is repeated under the class lock so that concurrent first calls
            // create only one instance.
            synchronized (this) {
                if (SvgGenerator.instance == null) {
                    synchronized (SvgGenerator.getLock()) {
                        if (SvgGenerator.instance == null) {
                            // The marker argument is ignored, so this is the same as new
                            // SvgGenerator().
                            SvgGenerator.setInstance(new SvgGenerator(null));
                        }
                    }
                }

                if (SvgGenerator.instance != null) {
                    return SvgGenerator.instance;
                } else {
                    throw new NullPointerException();
                }
            }
        }
    }
}
