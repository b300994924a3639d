package app.memory.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \u001b2\u00020\u0001:\u0002\u001b\u001cB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J&\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00142\f\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00140\u0016H\u0007J\u001e\u0010\u0017\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0018\u001a\u00020\u00142\u0006\u0010\u0019\u001a\u00020\u0004J\u001e\u0010\u001a\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0018\u001a\u00020\u00142\u0006\u0010\u0019\u001a\u00020\u0004R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u001d"},
        d2 = {
                "Lcom/galnetra/mix/videoplayer/GeneratorSvg;",
                "",
                "()V",
                "mInitFinishListener",
                "Lcom/galnetra/mix/videoplayer/GeneratorSvg$InitFinishListener;",
                "getMInitFinishListener",
                "()Lcom/galnetra/mix/videoplayer/GeneratorSvg$InitFinishListener;",
                "setMInitFinishListener",
                "(Lcom/galnetra/mix/videoplayer/GeneratorSvg$InitFinishListener;)V",
                "webview",
                "Landroid/webkit/WebView;",
                "getWebview",
                "()Landroid/webkit/WebView;",
                "setWebview",
                "(Landroid/webkit/WebView;)V",
                "generator",
                "",
                "context",
                "Landroid/content/Context;",
                "js",
                "",
                "resultCallback",
                "Landroid/webkit/ValueCallback;",
                "initSvgRender",
                "renderUrl",
                "initFinishListener",
                "reloadRender",
                "Companion",
                "InitFinishListener",
                "flutter_mix_player_release",
        },
        k = 1,
        mv = {1, 1, 15}
)
public final class SvgGenerator {

    @Nullable
    public InitFinishListener initFinishListener;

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
        synchronized (this) {
            Log.i("GeneratorSvg", "GeneratorSvg generator:js=  " + js);
            if (webView == null) {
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
            synchronized (this) {
                if (SvgGenerator.instance == null) {
                    synchronized (SvgGenerator.getLock()) {
                        if (SvgGenerator.instance == null) {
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
