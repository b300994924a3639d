/*
 * Turns a WebView page-load completion into SvgGenerator's ready signal: it logs the URL and calls
 * whichever init listener the generator currently holds.
 */
package app.memory.render;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jetbrains.annotations.Nullable;

public final class PageFinishedClient extends WebViewClient {

    public final SvgGenerator svgGenerator;

    public PageFinishedClient(SvgGenerator svgGenerator) {
        this.svgGenerator = svgGenerator;
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        super.onPageFinished(view, url);
        Log.i("GeneratorSvg", "onPageFinished:" + url);
        // The listener is read at finish time, so a listener set while the page was loading, for
        // example by reloadRender, is the one called.
        SvgGenerator.InitFinishListener listener = svgGenerator.getInitFinishListener();
        if (listener != null) {
            listener.onInitFinished();
        }
    }
}
